/*
 * Shows a logo and a rotating icon while the game's assets load through the shared asset manager.
 * The constructor loads the loading-screen atlas synchronously so its regions are at hand, then
 * queues everything else. update polls the manager each frame; once loading is done it builds the
 * other screens once and switches to the menu. dispose releases the loading atlas.
 */
package com.dalbetec.popbacktris.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dalbetec.libs.screens.MainScreen;
import com.dalbetec.libs.utilsznevs.RelativePosition;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.libs.utilsznevs.actorentity.VisibleGroup;

public class LoadingScreen extends VisibleGroup {

    private SpriteActor loadingIcon;
    private SpriteActor logo;
    private boolean isLoaded = false;

    public MainScreen gameScreen;

    public LoadingScreen(MainScreen gameScreen) {

        this.gameScreen = gameScreen;
        gameScreen.game.hud.addActor(this);
        ResourceManager.manager.load("loading.txt", TextureAtlas.class);  // The loading screen assets.
        // finishLoading blocks until the atlas is ready, which the get call below needs. It runs
        // before the other assets are queued, so only this atlas is waited on.
        ResourceManager.manager.finishLoading();
        ResourceManager.loadResources();  // Load everything else.

        TextureAtlas atlas = ResourceManager.manager.get("loading.txt", TextureAtlas.class);
        loadingIcon = new SpriteActor(atlas.findRegion("LoadingIcon"));
        RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Bottom, 10, 10, loadingIcon, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
        logo = new SpriteActor(atlas.findRegion("CompanyLogo"));
        RelativePosition.setRelativePosMiddle(0, 0, logo, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
        addActor(logo);
        addActor(loadingIcon);
    }

    @Override
    public void click(Actor actor) {
    }

    @Override
    public void update(float delta) {
        // manager.update() returns true once the queue is empty. The isLoaded flag keeps
        // initScreens from running more than once, even if this branch is reached on later frames.
        if(ResourceManager.manager.update()) {
            // This branch can run on several frames before the screen change takes effect.
            if(!isLoaded){isLoaded=true; gameScreen.initScreens();}
            gameScreen.changeScreen(MainScreen.ScreenType.MenuPause);
        }

        // The angle grows by 30 degrees on every update, not scaled by delta, so the spin speed
        // follows the frame rate.
        loadingIcon.setRotation(loadingIcon.getRotation() + 30);

        // Clears the colour buffer to a fixed colour on each update before drawing.
        Gdx.gl.glClearColor(0.33f, 0.74f, 0.77f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void drawActor(Batch batch, float parentAlpha) {
    }

    @Override
    public void hide(){
        super.hide();
    }

    @Override
    public void show(){
        super.show();
    }

    @Override
    public void dispose(){
        // The atlas is unloaded only while it is still loaded.
        if(ResourceManager.manager.isLoaded("loading.txt"))
            ResourceManager.manager.unload("loading.txt");
        super.dispose();
    }

}
