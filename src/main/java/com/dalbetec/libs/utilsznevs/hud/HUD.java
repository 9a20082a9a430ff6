/*
 * Builds a stage for the HUD using a fit viewport of the virtual size. It points the shared
 * batch's projection at a camera centred on the origin.
 */
package com.dalbetec.libs.utilsznevs.hud;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.dalbetec.libs.utilsznevs.StaticValues;

public class HUD extends Stage
{
    /**
     * Read once, when the class is loaded, so every HUD gets the same virtual size.
     */
    private static float[] screenSize = StaticValues.getVirtualSize();

    public HUD(Batch batch)
    {
        super(new FitViewport(screenSize[0], screenSize[1]), batch);
        OrthographicCamera hudCamera = new OrthographicCamera(screenSize[0], screenSize[1]);
        hudCamera.position.set(0, 0, 0);
        getBatch().setProjectionMatrix(hudCamera.combined);
    }
}
