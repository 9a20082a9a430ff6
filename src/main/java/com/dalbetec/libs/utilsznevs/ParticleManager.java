package com.dalbetec.libs.utilsznevs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.utils.Array;

/**
 * One particle effect, loaded once by init, whose copies are taken from a pool for each burst and
 * given back when they finish.
 */
public class ParticleManager {
    private static ParticleEffect effect;
    private static ParticleEffectPool pool;
    /**
     * Running bursts; each one leaves this list only by being freed back to the pool.
     */
    private static Array<PooledEffect> effects = new Array<PooledEffect>();

    public static void init() {
        effect = new ParticleEffect();
        // The image named in the effect file sits beside it.
        effect.load(Gdx.files.internal("particle.p"), Gdx.files.internal(""));
        // The pool starts with room for 8 idle effects and keeps at most 64 of them; obtain still
        // works past that.
        pool = new ParticleEffectPool(effect, 8, 64);
    }

    /**
     * Starts a burst at x, y in the coordinates of the batch that update draws with.
     */
    public static void create(float x, float y) {
        // The pool hands out effects already started.
        PooledEffect pooledEffect = pool.obtain();
        pooledEffect.setPosition(x, y);
        effects.add(pooledEffect);
    }

    /**
     * Call while the batch is drawing: advances and draws every running burst and frees the
     * finished ones.
     */
    public static void update(Batch batch, float delta) {
        // Runs backwards so that removing index i does not skip the burst after it.
        for (int i = effects.size - 1; i >= 0; i--) {
            PooledEffect pooledEffect = effects.get(i);
            pooledEffect.draw(batch, delta);
            if (pooledEffect.isComplete()) {
                // Freed before it leaves the list; from then on create may hand the same object
                // out again.
                pooledEffect.free();
                effects.removeIndex(i);
            }
        }
    }

    /**
     * Frees every running burst, finished or not, so none is drawn again.
     */
    public static void reset() {
        for (PooledEffect pooledEffect : effects) {
            pooledEffect.free();
        }
        effects.clear();
    }

    public static void dispose() {
        reset();
        // The null check lets dispose run before init or more than once.
        if (effect != null) effect.dispose();
        effect = null;
    }
}
