/*
 * Keeps sprite actors, each paired with a text description, in a map keyed by the actor. Of the
 * overridden methods, only disposeAll has an effect: it empties that map.
 */
package com.dalbetec.libs.windowutils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dalbetec.libs.utilsznevs.actorentity.IVisibleActor;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.libs.utilsznevs.actorentity.VisibleGroup;

import java.util.HashMap;
import java.util.Map;

public class ListWindow extends VisibleGroup implements IVisibleActor {
    private Map<SpriteActor, String> items = new HashMap<>();

    /**
     * If the actor is already a key, its description is replaced, not added twice.
     */
    public void addItem(SpriteActor pic, String description) {
        items.put(pic,description);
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
    public void update(float delta) {

    }

    @Override
    public void click(Actor act) {

    }

    @Override
    public void disposeAll() {
        // Only the map entries are dropped; the actors themselves are not disposed here.
        items.clear();
    }
}
