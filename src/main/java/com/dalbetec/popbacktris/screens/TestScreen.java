/*
 * A visible group whose click, update, draw and hide, show and dispose hooks all do nothing.
 */
package com.dalbetec.popbacktris.screens;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dalbetec.libs.utilsznevs.actorentity.IVisibleActor;
import com.dalbetec.libs.utilsznevs.actorentity.VisibleGroup;

/**
 * Each override is empty and does not call super.
 */
public class TestScreen extends VisibleGroup implements IVisibleActor {

    @Override
    public void click(Actor actor) {

    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void drawActor(Batch batch, float parentAlpha) {

    }

    @Override
    public void hideAll() {

    }

    @Override
    public void showAll() {

    }

    @Override
    public void disposeAll() {

    }
}
