/*
 * Draws one texture region through a Sprite, centred on the actor's position plus an offset, with
 * flip, tint and alpha read from actor state at draw time. The recorded source region lets reset
 * and displace rebuild or shift the region. The recorded source size lets scaleSize resize
 * relative to the size set when a region was assigned. Hit testing and overlap checks use the same
 * offset as drawing.
 */
package com.dalbetec.libs.utilsznevs.actorentity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class SpriteActor extends VisibleActor {

    private Sprite sprite;

    /**
     * Only setSprite and the one-argument setSpriteWithSize record these; reset and displace build
     * the sprite region from them.
     */
    public int srcX, srcY, srcW, srcH;
    private boolean isFlipX, isFlipY;
    private float offsetX, offsetY;
    /**
     * Set by the sized setter, and scaleSize multiplies these rather than the current size, so
     * scaling does not compound: source 64x32, scaleSize(2) gives 128x64, then scaleSize(0.5)
     * gives 32x16.
     */
    public float sourceWidth, sourceHeight;

    /**
     * This class only clears these flags, in the constructor and in reset; nothing here reads
     * them.
     */
    public boolean isIgnoreSort, isRemoving;

    public SpriteActor() {
        isFlipX = isFlipY = false;
        offsetX = offsetY = 0;
        sourceWidth = sourceHeight = 0;
        isIgnoreSort = isRemoving = false;
        this.sprite = new Sprite();
        // Code that reads the actor's user object gets this SpriteActor back.
        setUserObject(this);
    }

    public SpriteActor(TextureRegion tReg) {
        this();
        this.setSpriteWithSize(tReg);
    }

    public SpriteActor(TextureRegion tReg, float w, float h) {
        this();
        this.setSpriteWithSize(tReg, w, h);
    }

    public void scaleSize(float scale) {
        // Source size is zero until a sized region is assigned, so scaling before that gives a
        // zero size.
        this.setSize(this.sourceWidth * scale, this.sourceHeight * scale);
    }

    public void scaleSizeX(float scale) {
        this.setWidth(this.sourceWidth * scale);
    }

    public void scaleSizeY(float scale) {
        this.setHeight(this.sourceHeight * scale);
    }

    /**
     * A null region hides the actor and keeps the previous region. The actor size is unchanged, so
     * a frame with other pixel dimensions is stretched to the current size.
     */
    public void setSprite(TextureRegion tReg) {
        if (tReg == null) {
            this.setVisible(false);
        } else {
            this.sprite.setRegion(tReg);
            this.srcX = this.sprite.getRegionX();
            this.srcY = this.sprite.getRegionY();
            this.srcW = this.sprite.getRegionWidth();
            this.srcH = this.sprite.getRegionHeight();
        }
    }

    public void setSpriteWithSize(TextureRegion tReg) {
        if (tReg == null) {
            this.setVisible(false);
        } else {
            // Uses the region's pixel dimensions as the size, then records the source rectangle
            // from the sprite once its region has been set.
            this.setSpriteWithSize(tReg, tReg.getRegionWidth(), tReg.getRegionHeight());
            this.srcX = this.sprite.getRegionX();
            this.srcY = this.sprite.getRegionY();
            this.srcW = this.sprite.getRegionWidth();
            this.srcH = this.sprite.getRegionHeight();
        }
    }

    public void setSpriteWithSize(TextureRegion tReg, float w, float h) {
        if (tReg == null) {
            this.setVisible(false);
        } else {
            // A non-positive dimension is derived from the other to keep the region's aspect
            // ratio: for a 40x20 region with w=0 and h=10, w = 10/20*40 = 20.
            if (w <= 0) {
                w = h / tReg.getRegionHeight() * tReg.getRegionWidth();
            } else if (h <= 0) {
                h = w / tReg.getRegionWidth() * tReg.getRegionHeight();
            }

            this.sprite.setRegion(tReg);
            this.setSize(w, h);
            this.sourceWidth = this.getWidth();
            this.sourceHeight = this.getHeight();
        }
    }

    public Sprite getSprite() {
        return this.sprite;
    }

    /**
     * Keeps the RGB tint and replaces only alpha; drawActor passes the whole colour to the batch.
     */
    public void setAlpha(float alpha) {
        this.setColor(this.getColor().r, this.getColor().g, this.getColor().b, alpha);
    }

    public float getAlpha() {
        return this.getColor().a;
    }

    /**
     * Only stores the wanted flip; drawActor flips the sprite to match when it draws.
     */
    public void setFlip(boolean isFlipX, boolean isFlipY) {
        this.isFlipX = isFlipX;
        this.isFlipY = isFlipY;
    }

    public boolean isFlipX() {
        return this.isFlipX;
    }

    public boolean isFlipY() {
        return this.isFlipY;
    }

    /**
     * Shifts drawing, the hit box and the overlap rectangle without moving the actor's position.
     */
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

    /**
     * Clears actions and listeners, restores transform and flags, and leaves the actor hidden. The
     * source region is restored, which undoes any displace.
     */
    public void reset() {
        this.clear();
        this.setScale(1f);
        this.setRotation(0);
        this.setPosition(0, 0);
        this.setFlip(false, false);
        this.setOffset(0, 0);
        this.setVisible(false);
        this.setAlpha(1f);
        isIgnoreSort = isRemoving = false;
        this.sprite.setRegion(srcX, srcY, srcW, srcH);
    }

    // shifts and resizes the sprite region relative to the stored source region
    public void displace(int offX, int offY, int offW, int offH) {
        // For source 0,0,32,32, displace(4,0,-8,0) gives region 4,0,24,32.
        this.sprite.setRegion(srcX + offX, srcY + offY, srcW + offW, srcH + offH);
    }

    public boolean isOverlapActor(SpriteActor otherSpr) {
        boolean result;
        if (otherSpr == null) {
            result = false;
        } else {
            // Axis-aligned rectangles with their corner at position plus offset and the unscaled
            // width and height; scale and rotation are not applied.
            Rectangle rect = new Rectangle(getX() + offsetX, getY() + offsetY, getWidth(), getHeight());
            Rectangle rectAct = new Rectangle(otherSpr.getX() + otherSpr.offsetX, otherSpr.getY() + otherSpr.offsetY , otherSpr.getWidth(), otherSpr.getHeight());
            result = rect.overlaps(rectAct);
        }
        return result;
    }

//  actor region
    @Override
    public void update(float delta) {}

    @Override
    public void drawActor(Batch bath, float alpha) {
        // The sprite is nulled by disposeAll and has no texture until a region is set; either case
        // skips drawing.
        if (this.sprite != null && this.sprite.getTexture() != null) {
            // flip() toggles the sprite's state, so comparing it with the wanted flag first keeps
            // it from flipping back and forth each frame.
            if (this.isFlipX != this.sprite.isFlipX()) {
                this.sprite.flip(true, false);
            }

            if (this.isFlipY != this.sprite.isFlipY()) {
                this.sprite.flip(false, true);
            }

            // The actor colour carries tint and alpha into the batch and stays set on the batch
            // after this call.
            bath.setColor(this.getColor());

            // The position is the sprite's centre: with x=100, width 40 and offsetX 0, it spans 80
            // to 120. The origin defaults to the centre, so rotation and scale pivot there.
            bath.draw(this.sprite,
                    this.getX() - this.getWidth() / 2 + this.offsetX,
                    this.getY() - this.getHeight() / 2 + this.offsetY,
                    this.getWidth() / 2 + this.getOriginX(),
                    this.getHeight() / 2 + this.getOriginY(),
                    this.getWidth(),
                    this.getHeight(),
                    this.getScaleX(),
                    this.getScaleY(),
                    this.getRotation()
            );
        }
    }

    @Override
    public void hideAll() {}

    @Override
    public void showAll() {}

    @Override
    public void disposeAll() {
        // Detaches from the parent and drops the sprite, so any later drawActor skips drawing.
        this.remove();
        this.sprite = null;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (!this.isVisible()) return null;

        // When a touchable hit is asked for, only actors with Touchable.enabled qualify.
        if (touchable && this.getTouchable() != Touchable.enabled) return null;

        // The box is centred on the local origin shifted by the offset, like the drawn sprite:
        // width 40 and offsetX 5 accept x in [-15, 25).
        if (x >= -this.getWidth() / 2 + this.offsetX && x < this.getWidth() / 2 + this.offsetX
                && y >= -this.getHeight() / 2 + this.offsetY && y < this.getHeight() / 2 + this.offsetY) {

            return this;
        }

        return null;
    }
}
