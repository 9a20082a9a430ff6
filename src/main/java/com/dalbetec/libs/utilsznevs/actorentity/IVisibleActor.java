/*
 * Declares the per-frame update and draw hooks, child show, hide and dispose hooks, and click
 * handling that scene actors implement.
 */
package com.dalbetec.libs.utilsznevs.actorentity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public interface IVisibleActor {

    void update(float delta);

    void drawActor(Batch batch, float parentAlpha);

    void showAll();

    void hideAll();

    void disposeAll();

    void click(Actor actor);
}
