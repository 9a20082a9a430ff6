/*
 * Base actor that runs the update and drawActor hooks only while visible, after the standard Actor
 * act and draw, so hidden actors neither advance nor render. Clicks reach click only when visible,
 * and dispose clears actions and listeners.
 */
package com.dalbetec.libs.utilsznevs.actorentity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class VisibleActor extends Actor implements IVisibleActor {

    public void hide() {
        this.setVisible(false);
    }

    public void show() {
        this.setVisible(true);
    }

    public void checkClick(Actor clicked) {
        if (this.isVisible()) {
            this.click(clicked);
        }
    }

//    actor region
    @Override
    public void act(float delta) {
        if (this.isVisible()) {
            super.act(delta);
            update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (this.isVisible()) {
            super.draw(batch, parentAlpha);
            drawActor(batch, parentAlpha);
        }
    }

    public void dispose() {
        this.clear();
    }

    @Override
    public void update(float delta) {}

    @Override
    public void drawActor(Batch bath, float alpha) {}

    @Override
    public void click(Actor clicked) {}
}
