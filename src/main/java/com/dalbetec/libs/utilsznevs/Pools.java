/*
 * Hands out SpriteActor and Gem objects from two libGDX pools and records each one in a public
 * array of live objects. Callers release an object by setting its isRemoving flag. update, which
 * the main screen runs each frame, then resets, frees and unlists every flagged object, while
 * reset does the same for all listed objects. dispose disposes every listed object and empties the
 * arrays without returning anything to the pools.
 */
package com.dalbetec.libs.utilsznevs;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteBody;
import com.dalbetec.popbacktris.gameobjects.Gem;

import java.util.Iterator;

public class Pools {
    public static Array<SpriteActor> spriteActors = new Array<SpriteActor>();
    private static SpriteActorPool spriteActorPool = new SpriteActorPool();
    public static Array<Gem> gems = new Array<Gem>();
    private static GemPool gemPool = new GemPool();

    public static SpriteActor getSpriteActor() {
        SpriteActor actor = spriteActorPool.obtain();
        // Listed so that update and reset can find it later.
        spriteActors.add(actor);
        return actor;
    }

    public static Gem getGem() {
        Gem actor = gemPool.obtain();
        gems.add(actor);
        return actor;
    }

    public static void dispose() {
        disposeActorArray(spriteActors);
        disposeActorArray(gems);
    }

    public static void update() {
        updateActorPool(spriteActors, spriteActorPool);
        updateActorPool(gems, gemPool);
    }

    public static void reset() {
        resetActorArray(spriteActors, spriteActorPool);
        resetActorArray(gems, gemPool);
    }

    private static <T extends SpriteBody> void disposeArray(Array<T> array) {
        if (array != null) {
            for (T elem : array) {
                elem.dispose();
            }
            array.clear();
        }
    }

    private static <T extends SpriteActor> void disposeActorArray(Array<T> array) {
        if (array != null) {
            for (T elem : array) {
                // Disposed objects are dropped from the list, not freed, so the pool never hands
                // them out again.
                elem.dispose();
            }
            array.clear();
        }
    }

    private static <T extends SpriteBody> void updatePool(Array<T> array, Pool<T> pool) {
        Iterator<T> i = array.iterator();
        while (i.hasNext()) {
            T elem = i.next();
            if (elem.isRemoving) {
                elem.reset();
                pool.free(elem);
                i.remove();
            }
        }
    }

    private static <T extends SpriteActor> void updateActorPool(Array<T> array, Pool<T> pool) {
        Iterator<T> i = array.iterator();
        while (i.hasNext()) {
            T elem = i.next();
            // The Array iterator supports remove, so flagged objects leave the list during the
            // loop while the rest keep their order.
            if (elem.isRemoving) {
                // The object's own reset runs before it goes back to the pool.
                elem.reset();
                pool.free(elem);
                i.remove();
            }
        }
    }

    private static <T extends SpriteBody> void resetArray(Array<T> array, Pool<T> pool) {
        Iterator<T> i = array.iterator();
        while (i.hasNext()) {
            T elem = i.next();
            elem.reset();
            pool.free(elem);
            i.remove();
        }
    }

    private static <T extends SpriteActor> void resetActorArray(Array<T> array, Pool<T> pool) {
        Iterator<T> i = array.iterator();
        while (i.hasNext()) {
            T elem = i.next();
            // Unlike update, this returns every listed object, flagged or not.
            elem.reset();
            pool.free(elem);
            i.remove();
        }
    }

    /**
     * newObject runs only when the pool has no free object, so the pool grows as needed.
     */
    private static class GemPool extends Pool<Gem> {
        @Override
        protected Gem newObject() {
            return new Gem();
        }
    }

    private static class SpriteActorPool extends Pool<SpriteActor> {
        @Override
        protected SpriteActor newObject() {
            return new SpriteActor();
        }
    }
}
