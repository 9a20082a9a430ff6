/*
 * Plays a TextureRegion animation on a SpriteActor by adding frame time to stateTime and setting
 * the sprite region to the key frame for that time. Setting an animation restarts time at zero and
 * sizes the actor from the first frame; later frames are drawn at that size.
 */
package com.dalbetec.libs.utilsznevs.actorentity;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpriteAnimation extends SpriteActor implements IVisibleActor {

    private Animation<TextureRegion> animation;
    protected float stateTime = 0;

    public SpriteAnimation() {}

    public SpriteAnimation(Animation<TextureRegion> anima) {
        this.setAnimation(anima);
    }

    public void setAnimation(Animation<TextureRegion> anima) {
        this.animation = anima;
        this.resetAnim();

            this.setSpriteWithSize(anima.getKeyFrame(stateTime));
    }

    public void setAnimation(Animation<TextureRegion> anima, float w, float h) {
        this.animation = anima;
        this.resetAnim();

        this.setSpriteWithSize(anima.getKeyFrame(stateTime), w, h);
    }

    public Animation<TextureRegion> getAnimation() {
        return this.animation;
    }

    public boolean isAnimationFinished() {
        return this.animation.isAnimationFinished(this.stateTime);
    }

    public void resetAnim() {
        stateTime = 0;
    }

    @Override
    public void update(float delta) {
        // Runs only while visible, through VisibleActor.act, so hidden animations pause instead of
        // advancing.
        stateTime += delta;

        //  update sprite
        this.setSprite(this.animation.getKeyFrame(stateTime));
    }
}
