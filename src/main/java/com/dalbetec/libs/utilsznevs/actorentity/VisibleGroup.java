/*
 * Group version of the visible actor: act and draw skip the group, and so every child, while
 * invisible, then call update and drawActor after the children. show, hide and dispose pair a
 * visibility change or clear with the showAll, hideAll and disposeAll hooks, which do nothing
 * here.
 */
package com.dalbetec.libs.utilsznevs.actorentity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class VisibleGroup extends Group implements IVisibleActor {

//    group region
    @Override
    public void act(float delta) {
        if (this.isVisible()) {
            super.act(delta);
            update(delta);
        }
    }

    public void draw(Batch bath, float alpha) {
        if (this.isVisible()) {
            super.draw(bath, alpha);
            drawActor(bath, alpha);
        }
    }

    public void checkClick(Actor clicked) {
        if (this.isVisible()) {
            this.click(clicked);
        }
    }

    public void hide() {
        this.setVisible(false);
        this.hideAll();
    }

    public void show() {
        this.setVisible(true);
        this.showAll();
    }

    public void dispose() {
        // disposeAll runs while the children are still attached; clear then removes children,
        // actions and listeners.
        this.disposeAll();
        this.clear();
    }

    @Override
    public void update(float delta) {}

    @Override
    public void drawActor(Batch bath, float alpha) {}

    @Override
    public void showAll() {}

    @Override
    public void hideAll() {}

    @Override
    public void disposeAll() {}

    @Override
    public void click(Actor clicked) {}
}
