/*
 * Groups sprite and animation actors around a Box2D body. Each visible frame it copies the body's
 * position and angle onto the group, so attached children follow the simulation. As a
 * Pool.Poolable, reset hides and detaches the group, resets each listed sprite and animation, and
 * destroys the body. The body's user data points back at this group while attached. dispose
 * releases the body and children and nulls both child lists.
 */
package com.dalbetec.libs.utilsznevs.actorentity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class SpriteBody extends VisibleGroup implements Pool.Poolable {

    private Body body;
    public boolean isRemoving, isIgnoreSort;
    /**
     * Only used here to pass an offset to animations in setAnimations.
     */
    private float offsetX, offsetY;

    /**
     * These lists let show, hide, reset and scaling reach the children. addSprite also attaches
     * the actor to the group, but addAnim and initAnims only add to the list.
     */
    private Array<SpriteAnimation> anims;
    private Array<SpriteActor> sprites;

    public SpriteBody() {
        isRemoving = false;
        offsetX = offsetY = 0;
        isIgnoreSort = false;
        anims = new Array<SpriteAnimation>();
        sprites = new Array<SpriteActor>();
        this.setUserObject(this);
    }

    public void setOffset(float ofX, float ofY) {
        offsetX = ofX;
        offsetY = ofY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @Override
    public void show() {
        if (sprites != null) {
            for (SpriteActor spriteActor : sprites) {
                spriteActor.show();
            }
        }

        if (anims != null) {
            for (SpriteAnimation spriteAnim : anims) {
                spriteAnim.show();
            }
        }

        this.setVisible(true);
    }

    @Override
    public void hide() {
        if (sprites != null) {
            for (SpriteActor spriteActor : sprites) {
                spriteActor.hide();
            }
        }

        if (anims != null) {
            for (SpriteAnimation spriteAnim : anims) {
                spriteAnim.hide();
            }
        }

        this.setVisible(false);
    }

    public void initAnims(SpriteAnimation[] addAnims) {
        for (int i = 0; i < addAnims.length; i++) {
            this.addAnim(addAnims[i]);
        }
    }

    public void addAnim(SpriteAnimation sAnim) {
        anims.add(sAnim);
    }

    @Override
    public void dispose() {
        this.remove();
        this.disposeBody();
        this.disposeSprites();
        this.disposeAnims();
    }

    public void setBody(Body body) {
        // A null body is ignored. An existing body is destroyed first, so the group holds at most
        // one. Position is copied at once so the group does not draw at a stale spot before the
        // next update.
        if (body != null) {
            this.disposeBody();

            this.body = body;
            body.setUserData(this);
            this.setPosition(body.getPosition().x, body.getPosition().y);
        }
    }

    public Body getBody() {
        return this.body;
    }

    public SpriteActor addSprite(SpriteActor sActor) {
        sprites.add(sActor);
        this.addActor(sActor);
        return sActor;
    }

    /**
     * Only empties the list; the actors stay attached as children of the group.
     */
    public void removeSprites() {
        for (int i = sprites.size - 1; i >= 0; i--) {
            sprites.removeIndex(i);
        }
    }

    public void removeSprite(int index) {
        // Detaches the actor and drops it from the list; an out-of-range index makes Array throw.
        this.removeActor(sprites.get(index));
        sprites.removeIndex(index);
    }

    public SpriteActor getSprite(int index) {
        return sprites.get(index);
    }

    public void setAnimations(Array<SpriteAnimation> sAnims) {
        //  hide and detach old anims
        for (SpriteAnimation spriteAnimation : anims) {
            spriteAnimation.hide();
            this.removeActor(spriteAnimation);
        }

        //  init new anims
        anims.clear();
        anims.addAll(sAnims);

        //  show new anims
        for (SpriteAnimation spriteAnimation : anims) {
            spriteAnimation.resetAnim();
            spriteAnimation.show();
            spriteAnimation.setOffset(offsetX, offsetY);
            this.addActor(spriteAnimation);
        }
    }

    public void setAnimation(SpriteAnimation sAnim){
        // Unlike setAnimations, this does not hide the old animations or show the new one, and
        // applies no offset; the new animation keeps its own visibility.
        for (SpriteAnimation spriteAnimation : anims) {
            this.removeActor(spriteAnimation);
        }

        anims.clear();
        anims.add(sAnim);

        for (SpriteAnimation spriteAnimation : anims) {
            spriteAnimation.resetAnim();
            this.addActor(spriteAnimation);
        }
    }

    public void scaleSize(float scale) {
        if (anims != null) {
            for (SpriteAnimation spriteAnimation : anims) {
                // Each child scales from its own source size.
                spriteAnimation.scaleSize(scale);
            }
        }

        if (sprites != null) {
            for (SpriteActor spriteActor : sprites) {
                spriteActor.scaleSize(scale);
            }
        }
    }

    /**
     * Children are reset too, which leaves each listed child hidden. Visibility is set directly
     * rather than through hide.
     */
    @Override
    public void reset() {
        isRemoving = false;

        if (sprites != null) {
            for (SpriteActor spriteActor : sprites) {
                spriteActor.reset();
            }
        }

        if (anims != null) {
            for (SpriteAnimation spriteAnim : anims) {
                spriteAnim.reset();
            }
        }

        this.remove();
        this.setRotation(0);
        this.setVisible(false);
        this.disposeBody();
        isIgnoreSort = false;
    }

    public void disposeBody() {
        if (this.body != null){
            // User data is cleared before the body is destroyed in its own world. The reference is
            // then dropped, so a second call does nothing.
            this.body.setUserData(null);
            this.body.getWorld().destroyBody(this.body);
            this.body = null;
        }
    }

    public void disposeSprites() {
        if (sprites != null) {
            // After the lists are nulled, the null checks in show, hide, reset and scaleSize skip
            // them.
            for (int i = 0; i < sprites.size; i++) {
                sprites.get(i).dispose();
            }

            sprites.clear();
            sprites = null;
        }
    }

    public void disposeAnims() {
        if (anims != null) {
            for (int i = 0; i < anims.size; i++) {
                anims.get(i).dispose();
            }

            anims.clear();
            anims = null;
        }
    }

//  body region
    @Override
    public void update(float delta) {
    // Box2D gives the angle in radians and the actor uses degrees: pi/2 becomes 90.
    if (body != null) {
        // update Box2D to Libgdx coordinates
        this.setPosition(body.getPosition().x, body.getPosition().y);
        this.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }
    }

    /**
     * Children are drawn by Group.draw, which VisibleGroup.draw calls before this hook.
     */
    @Override
    public void drawActor(Batch bath, float alpha) {
    }
}
