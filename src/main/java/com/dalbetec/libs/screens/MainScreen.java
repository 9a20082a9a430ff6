/*
 * Runs the whole game on one screen by keeping four views (loading, menu/pause, game and about) on
 * a shared stage and HUD, with changeScreen showing exactly one of them over a common background
 * sprite. show creates only the loading view; initScreens then fetches the atlases, wires input
 * and builds the other views, and it must run before changeScreen or a touch, since both use the
 * background and every view without checks. render acts both stages in fixed 1/60 s steps, drives
 * the menu background zoom, returns finished pooled actors and then draws. Pausing from the game
 * view, by the platform or the back key, shows an interstitial and returns to the menu.
 */
package com.dalbetec.libs.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dalbetec.libs.utilsznevs.Pools;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.popbacktris.GameClass;
import com.dalbetec.popbacktris.screens.AboutScreen;
import com.dalbetec.popbacktris.screens.GameScreen;
import com.dalbetec.popbacktris.screens.LoadingScreen;
import com.dalbetec.popbacktris.screens.MenuPauseScreen;

public class MainScreen extends AbstractScreen {
    /**
     * Static, and null until initScreens fetches both atlases from ResourceManager by name.
     */
    public static TextureAtlas textureAtlas;
    public static TextureAtlas backgroundAtlas;
    public LoadingScreen loadingScreen;
    public GameScreen gridBoard;
    public MenuPauseScreen menuStatic;
    public AboutScreen aboutScreen;
    /**
     * Set true on each entry to the game view and never cleared here.
     */
    public boolean isStart = false;
    public ScreenType screenType;
    /**
     * Screen aspect ratio divided by 9:16, set in show: 1080x1920 gives 1, while 720x1600 gives
     * 0.45 / 0.5625 = 0.8.
     */
    float zoom = 1;
    /**
     * World units the debug keys move the camera per rendered frame while held.
     */
    private final float speedCamera = 20;
    private Click listener;
    private SpriteActor background;

    public MainScreen(GameClass game) {
        super(game);
    }

    /**
     * Every switch starts from the same state: background visible at scale 1 with its plain region
     * and no running action, and all four views hidden. The case then shows one view and may swap
     * the region.
     */
    public void changeScreen(ScreenType screenType) {
        this.screenType = screenType;
        background.show();
        menuStatic.hide();
        gridBoard.hide();
        aboutScreen.hide();
        loadingScreen.hide();
        background.clearActions();
        background.setScale(1);
        background.setSprite(backgroundAtlas.findRegion("Background"));
        switch (screenType) {
            case MenuPause:
                GameClass.googleServices.setTrackerScreenName("com.dalbetec.popbacktris.screens.MenuPauseScreen", "MenuPauseScreen", "Enter");
                // Starts the menu zoom; render reverses it at 1.4, so this first rise lasts 8 s at
                // 0.05 per second.
                background.addAction(Actions.scaleTo(1.5f, 1.5f, 10));
                menuStatic.show();
                break;
            case GameScreen:
                GameClass.googleServices.setTrackerScreenName("com.dalbetec.popbacktris.screens.GameScreen", "GameScreen", "Enter");
                gridBoard.show();
                isStart = true;
                // The game and about views use a separate still background region.
                background.setSprite(backgroundAtlas.findRegion("GameBackground"));
                break;
            case AboutScreen:
                GameClass.googleServices.setTrackerScreenName("com.dalbetec.popbacktris.screens.AboutScreen", "AboutScreen", "Enter");
                aboutScreen.show();
                background.setSprite(backgroundAtlas.findRegion("GameBackground"));
                break;
            case LoadingScreen:
                loadingScreen.show();
                // The loading view is drawn without any background.
                background.hide();
                break;
        }
    }

    @Override
    public void show() {
        // Ads stay hidden while the screen starts.
        GameClass.googleServices.showAds(false);

        zoom = ((float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight()) / ((float) 9 / 16);

        // Only the loading view exists after show; the others come from initScreens.
        loadingScreen = new LoadingScreen(this);
    }

    public void initScreens() {
        // One listener sits on both the stage and the HUD, so a touch on either reaches the views'
        // checkClick.
        listener = new Click();
        game.stage.addListener(listener);
        game.hud.addListener(listener);
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The HUD is added first, so it sees each input before the game stage.
        inputMultiplexer.addProcessor(game.hud);
        inputMultiplexer.addProcessor(game.stage);
        Gdx.input.setInputProcessor(inputMultiplexer);
        textureAtlas = ResourceManager.get("TextureAtlas", TextureAtlas.class);
        backgroundAtlas = ResourceManager.get("BackgroundAtlas", TextureAtlas.class);
        initBackground();
        aboutScreen = new AboutScreen(this);
        aboutScreen.hide();
        gridBoard = new GameScreen(this);
        gridBoard.hide();
        menuStatic = new MenuPauseScreen(this);
        // screenType is still null here, so the background zoom in render stays off until
        // changeScreen is called.
        GameClass.googleServices.setTrackerScreenName("com.dalbetec.popbacktris.screens.MenuPauseScreen", "MenuPauseScreen", "Enter");
    }

    private void initBackground() {
        background = new SpriteActor(backgroundAtlas.findRegion("Background"));
        // Placed at the stage's centre point.
        background.setPosition(game.stage.getWidth() / 2, game.stage.getHeight() / 2);
        game.stage.addActor(background);
    }

    @Override
    public void render(float delta) {
        if (GameClass.DEBUG) {
            // Debug only: WASD pans by speedCamera and Q/E change the zoom by 0.2 per frame while
            // held; the cast assumes the stage uses an OrthographicCamera.
            if (Gdx.input.isKeyPressed(Keys.A))
                game.stage.getCamera().position.x -= speedCamera;
            if (Gdx.input.isKeyPressed(Keys.D))
                game.stage.getCamera().position.x += speedCamera;
            if (Gdx.input.isKeyPressed(Keys.W))
                game.stage.getCamera().position.y += speedCamera;
            if (Gdx.input.isKeyPressed(Keys.S))
                game.stage.getCamera().position.y -= speedCamera;
            if (Gdx.input.isKeyPressed(Keys.Q))
                ((OrthographicCamera) game.stage.getCamera()).zoom += 0.2f;
            if (Gdx.input.isKeyPressed(Keys.E))
                ((OrthographicCamera) game.stage.getCamera()).zoom -= 0.2f;

            if (Gdx.input.isKeyPressed(Keys.R)) ;
            if (Gdx.input.isKeyPressed(Keys.UP)) ;
            if (Gdx.input.isKeyPressed(Keys.DOWN)) ;
            if (Gdx.input.isKeyPressed(Keys.LEFT)) ;
            if (Gdx.input.isKeyPressed(Keys.RIGHT)) ;
        }
        // Cleared every frame, even one too short for a step; a view may clear again as it acts.
        Gdx.gl.glClearColor(0.53F, 0.41F, 0.60F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Leftover time carries into the next frame: a 0.04 s frame runs two steps and keeps about
        // 0.0067 s, and a remainder equal to exactly one step waits because the comparison is
        // strict.
        accumulator += delta;
        // fixed 60 steps per second
        while (accumulator > 1 / 60f) {
            accumulator -= 1 / 60f;
            // The HUD acts before the game stage in each step.
            game.hud.act(1 / 60f);
            game.stage.act(1 / 60f);

            // The zoom only ping-pongs on the menu, so the game and about views keep a still
            // background. It reverses once the scale reaches 1 or 1.4 or more; the zoom down has
            // ended by the time the scale is back at 1.
            if (background != null && screenType == ScreenType.MenuPause) {
                if (background.getScaleX() <= 1) {
                    background.clearActions();
                    background.addAction(Actions.scaleTo(1.5f, 1.5f, 10));
                } else if (background.getScaleX() >= 1.4f) {
                    background.clearActions();
                    background.addAction(Actions.scaleTo(1, 1, 10));
                }
            }
        }
        // Runs once per frame after all steps, so actors flagged for removal during any step
        // return to their pools before drawing.
        Pools.update();
        // The HUD is drawn after the stage, so it appears on top.
        game.stage.draw();
        game.hud.draw();

        limitFPS();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {
        // Only the game view reacts; a pause on any other view changes nothing.
        if (screenType == ScreenType.GameScreen) {
            GameClass.googleServices.showOrLoadInterstitial();
            changeScreen(ScreenType.MenuPause);
        }
    }

    @Override
    public void resume() {
        // Any resume goes through the loading view. While the first load is still running,
        // before initScreens, that view is already up and the others do not exist yet.
        if (menuStatic != null) changeScreen(ScreenType.LoadingScreen);
    }

    @Override
    public void hide() {
        // Leaving this screen disposes it and every view.
        dispose();
    }

    @Override
    public void dispose() {
        // Views are null-checked because dispose may run before initScreens has built them; the
        // pools and HUD are disposed in any case.
        Pools.dispose();
        if (background != null) background.dispose();
        game.hud.dispose();
        if (gridBoard != null) gridBoard.dispose();
        if (menuStatic != null) menuStatic.dispose();
        if (aboutScreen != null) aboutScreen.dispose();
        if (loadingScreen != null) loadingScreen.dispose();
    }

    public enum ScreenType {
        MenuPause, GameScreen, AboutScreen, LoadingScreen
    }

    class Click extends ClickListener {

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            // Back takes the same path as a platform pause, so it acts only in the game view;
            // returning false leaves the key unhandled for other listeners.
            if (keycode == Input.Keys.BACK) {
                pause();
            }
            return false;
        }

        @Override
        public boolean keyUp(InputEvent event, int keycode) {
            return false;
        }

        @Override
        public boolean keyTyped(InputEvent event, char character) {
            return false;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            boolean checkClick = false;

            // The listener actor is the root group of the stage or HUD the listener was added to,
            // and x and y are in its coordinates.
            Group group = (Group) event.getListenerActor();
            // The hit test considers touchable actors only.
            Actor actor = group.hit(x, y, true);

            if (actor != null) {
                checkClick = true;

                // Every view gets the hit actor, hidden or not, and each one decides whether the
                // actor belongs to it.
                menuStatic.checkClick(actor);
                gridBoard.checkClick(actor);
                aboutScreen.checkClick(actor);
            }
            // True keeps this listener as the touch's focus for touchUp and touchDragged; a miss
            // returns false.
            return checkClick;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {

        }
    }
}
