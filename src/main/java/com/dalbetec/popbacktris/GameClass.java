/*
 * Runs the libGDX application lifecycle. create builds one sprite batch, which the world stage (a
 * fit viewport over the virtual-size camera) and the HUD both draw with. It then hides ads,
 * initializes the resource manager and preferences, and opens MainScreen as its last step. Every
 * lifecycle method except resize catches any exception, reports it through the static resolver and
 * exits the app.
 */
package com.dalbetec.popbacktris;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.dalbetec.libs.gpgs.ActionResolver;
import com.dalbetec.libs.screens.MainScreen;
import com.dalbetec.libs.utilsznevs.Pools;
import com.dalbetec.libs.utilsznevs.PrefencesDalbetec;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.libs.utilsznevs.StaticValues;
import com.dalbetec.libs.utilsznevs.hud.HUD;

public class GameClass extends Game implements ApplicationListener {
    /**
     * Set by the constructor; every catch block calls it, so it must be non-null before any
     * lifecycle method runs.
     */
    public static ActionResolver googleServices;

    public static boolean DEBUG = true;

    public SpriteBatch batch;
    public Stage stage;
    public OrthographicCamera camera;
    public float[] size;
    public HUD hud;

    /**
     * The resolver is stored statically, so the most recently constructed game's resolver is the
     * one all code sees.
     */
    public GameClass(ActionResolver googleServices) {GameClass.googleServices = googleServices;}

    @Override
    public void create() {
        try {

            batch = new SpriteBatch();
            size = StaticValues.getVirtualSize();
            camera = new OrthographicCamera(size[0], size[1]);
            stage = new Stage(new FitViewport(size[0], size[1], camera), batch);
            hud = new HUD(batch);

            googleServices.showAds(false);
            ResourceManager.initManger();
            PrefencesDalbetec.loadPrefs();

            // Standard alpha blending: the drawn colour is weighted by its alpha and what lies
            // beneath by one minus that alpha.
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            // Catching the back key keeps Android's back button from leaving the app on its own.
            Gdx.input.setCatchBackKey(true);
            this.setScreen(new MainScreen(this));

        } catch (Exception e) {
            googleServices.sendError(e);
            Gdx.app.exit();
        }
    }

    @Override
    public void render() {
        try {
            super.render();
        } catch (Exception e) {
            googleServices.sendError(e);
            Gdx.app.exit();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Unlike the other lifecycle methods, an exception here is not caught or reported.
        super.resize(width, height);
    }

    @Override
    public void pause() {
        try {
            super.pause();
        } catch (Exception e) {
            googleServices.sendError(e);
            Gdx.app.exit();
        }
    }

    @Override
    public void resume() {
        try {
            // Resumes the current screen, if there is one.
            super.resume();
            // Opens a fresh MainScreen when none is active, so resuming never leaves the game
            // without a screen.
            if (this.getScreen() == null) this.setScreen(new MainScreen(this));
        } catch (Exception e) {
            googleServices.sendError(e);
            Gdx.app.exit();
        }
    }

    @Override
    public void dispose() {
        try {
            // The screen is hidden first so it stops using the batch and pooled objects before
            // they are disposed below; hiding disposes it and the HUD.
            this.setScreen(null);
            stage.dispose();
            ResourceManager.dispose();
            Pools.dispose();
            // The batch goes after the stage, since the stage was built to draw with it.
            batch.dispose();
            super.dispose();

        } catch (Exception e) {
            googleServices.sendError(e);
            Gdx.app.exit();
        }
    }
}
