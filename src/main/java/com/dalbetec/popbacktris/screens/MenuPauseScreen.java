/*
 * Builds the menu and pause overlay: a title and nine button sprites are added to the game's HUD,
 * laid out around a central play button, animated every frame, and matched by identity in click.
 * The constructor runs a fixed order: it creates the sprites, adds them as children and places
 * them, then loops and starts the background music. Button indexes follow the texture name order
 * in initSprites, and click, initPositions and show all rely on those indexes. The music and sound
 * buttons write preferences, while the leaderboard and achievement buttons sign in to the game
 * services if needed, push the saved high score and open the matching view.
 */
package com.dalbetec.popbacktris.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dalbetec.libs.screens.MainScreen;
import com.dalbetec.libs.utilsznevs.PrefencesDalbetec;
import com.dalbetec.libs.utilsznevs.RelativePosition;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.libs.utilsznevs.SoundPlayer;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.libs.utilsznevs.actorentity.VisibleGroup;
import com.dalbetec.popbacktris.GameClass;

public class MenuPauseScreen extends VisibleGroup {

    /**
     * Owner screen; it supplies the HUD, screen switching, the board reset by the restart button,
     * and the isStart flag read in show.
     */
    private MainScreen gameScreen;
    /**
     * Buttons in nameTexture order: 0 play, 1 music, 2 sound, 3 rate, 4 leaderboard, 5 quit, 6
     * restart, 7 help, 8 achievements.
     */
    private Array<SpriteActor> spriteActors;

    /**
     * Kept outside spriteActors, so update pulses its scale instead of wobbling its rotation.
     */
    private SpriteActor titleSA;

    public MenuPauseScreen(MainScreen gameScreen) {
        this.gameScreen = gameScreen;
        // spriteActors is filled here, and the two calls after it read it by index, so this must
        // run first.
        initSprites();
        addAllTogame();
        initPositions();
        ResourceManager.get("Background", Music.class).setLooping(true);
        SoundPlayer.playMusic(ResourceManager.get("Background", Music.class));

    }

    private void initSprites() {

        // Reordering these names shifts every index used in addAllTogame, initPositions, click and
        // show.
        String[] nameTexture = {"PlayButton", "MusicButton", "SoundButton", "RateButton", "LeaderboardButton", "QuitButton", "RestartButton", "HelpButton","AchievmentButton"};

        spriteActors = new Array<>();
        // The group joins the HUD before its children are built; the HUD's width and height anchor
        // the title and the bottom-row buttons.
        gameScreen.game.hud.addActor(this);

        titleSA = new SpriteActor(MainScreen.textureAtlas.findRegion("Title"), 600, 0);
        RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Middle, RelativePosition.VerticalAlign.Top, 0, 20, titleSA, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
        addActor(titleSA);

        for (int i = 0; i < nameTexture.length; i++) {

            spriteActors.add(new SpriteActor(MainScreen.textureAtlas.findRegion(nameTexture[i]), 182, 0));
        }

        for (SpriteActor spriteActor : spriteActors) {
            // Starts each wobble toward +5 or -5 degrees over 0.7 to 2 seconds; update keeps it
            // going by reversing the target once a limit is reached.
            spriteActor.addAction(Actions.rotateTo(MathUtils.randomBoolean() ? 5 : -5, MathUtils.random(0.7f, 2), Interpolation.fade));
        }

    }

    private void addAllTogame() {

        for (SpriteActor spriteActor : spriteActors) {
            addActor(spriteActor);
        }

        //restart button
        spriteActors.get(6).hide();
    }

    private void initPositions() {
        //Main Button
        spriteActors.get(0).scaleSize(1.5f);
        // The play button is scaled by 1.5 and centred before the leaderboard and rate buttons are
        // placed 10 away on its left and right.
        RelativePosition.setRelativePosMiddle(0, 0, spriteActors.get(0), gameScreen.game.hud.getWidth(),
                gameScreen.game.hud.getHeight());

        RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.None, 10, 0, spriteActors.get(4), spriteActors.get(0));
        RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.None, 10, 0, spriteActors.get(3), spriteActors.get(0));

        RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.Bottom, 10, 10, spriteActors.get(5), gameScreen.game.hud.getWidth()
                , gameScreen.game.hud.getHeight());

        // The sprites match the saved preferences at build time; click swaps them again on each
        // toggle.
        if (PrefencesDalbetec.getIsMusic())
            spriteActors.get(1).setSprite(MainScreen.textureAtlas.findRegion("MusicButton"));
        else
            spriteActors.get(1).setSprite(MainScreen.textureAtlas.findRegion("MusicButtonOff"));

        if (PrefencesDalbetec.getIsSound())
            spriteActors.get(2).setSprite(MainScreen.textureAtlas.findRegion("SoundButton"));
        else
            spriteActors.get(2).setSprite(MainScreen.textureAtlas.findRegion("SoundButtonOff"));

        //Help button
        RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Bottom, 10, 10, spriteActors.get(7), gameScreen.game.hud.getWidth()
                , gameScreen.game.hud.getHeight());

        //Restart Button
        RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.None,RelativePosition.VerticalAlign.Bottom,0,80,spriteActors.get(6),spriteActors.get(0));

        //Music and Sound Buttons
        RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.Top, 20, -spriteActors.get(2).getHeight() / 2, spriteActors.get(1),spriteActors.get(6));
        // Both are offset by half the sound button's height and hang from the restart button, so
        // restart must be placed first, even while it is hidden.
        RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Top, 20, -spriteActors.get(2).getHeight() / 2, spriteActors.get(2),spriteActors.get(6));

        //Achiev Button
        RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Middle, RelativePosition.VerticalAlign.Bottom, 0, 10, spriteActors.get(8), gameScreen.game.hud.getWidth()
                , gameScreen.game.hud.getHeight());

    }

    /**
     * Unlocks every threshold the saved high score reaches, so a high score of 12000 unlocks the
     * first three of the six; it does nothing when not signed in.
     */
    private void saveAchiev(){
        if(GameClass.googleServices.getSignedInGPGS()){
            GameClass.googleServices.submitScoreGPGS(PrefencesDalbetec.getHighscore());
            if(PrefencesDalbetec.getHighscore()>=1000)
            GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_1");
            if(PrefencesDalbetec.getHighscore()>=5000)
                GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_2");
            if(PrefencesDalbetec.getHighscore()>=10000)
                GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_3");
            if(PrefencesDalbetec.getHighscore()>=15000)
                GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_4");
            if(PrefencesDalbetec.getHighscore()>=20000)
                GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_5");
            if(PrefencesDalbetec.getHighscore()>=25000)
                GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_6");
        }
    }
    @Override
    public void click(Actor actor) {
        // Buttons are matched by reference, so a click on the title or on any other actor falls
        // through every branch.
        if (actor == spriteActors.get(0)) {
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            gameScreen.changeScreen(MainScreen.ScreenType.GameScreen);
        } else if (actor == spriteActors.get(1)) {
            // The flipped value is saved first and then read back, so the sprite and playback
            // follow the stored state.
            PrefencesDalbetec.saveMusic(!PrefencesDalbetec.getIsMusic());
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            if (PrefencesDalbetec.getIsMusic()) {
                spriteActors.get(1).setSprite(MainScreen.textureAtlas.findRegion("MusicButton"));
                ResourceManager.get("Background", Music.class).play();
            } else {
                spriteActors.get(1).setSprite(MainScreen.textureAtlas.findRegion("MusicButtonOff"));
                if (ResourceManager.get("Background", Music.class).isPlaying()) {
                    // Paused rather than stopped; update resumes playback only while the music
                    // preference is on.
                    ResourceManager.get("Background", Music.class).pause();
                }

            }
        } else if (actor == spriteActors.get(2)) {
            PrefencesDalbetec.saveSound(!PrefencesDalbetec.getIsSound());
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            if (PrefencesDalbetec.getIsSound())
                spriteActors.get(2).setSprite(MainScreen.textureAtlas.findRegion("SoundButton"));
            else
                spriteActors.get(2).setSprite(MainScreen.textureAtlas.findRegion("SoundButtonOff"));
        } else if (actor == spriteActors.get(3)) {
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.dalbetec.popbacktris.android");
        } else if (actor == spriteActors.get(4)) {
            // Signs in when needed; only if the sign-in check then reports success does it submit
            // the score, unlock achievements and open the leaderboard, otherwise the click just
            // plays the sound.
            if(GameClass.googleServices.getSignedInGPGS()){
                GameClass.googleServices.submitScoreGPGS(PrefencesDalbetec.getHighscore());
                saveAchiev();
                GameClass.googleServices.getLeaderboardGPGS();
            }else {
                GameClass.googleServices.loginGPGS();
                if(GameClass.googleServices.getSignedInGPGS()){
                    GameClass.googleServices.submitScoreGPGS(PrefencesDalbetec.getHighscore());
                    saveAchiev();
                    GameClass.googleServices.getLeaderboardGPGS();
                }
            }
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
        } else if (actor == spriteActors.get(5)) {
            // Quit exits the application without playing the click sound.
            Gdx.app.exit();
        } else if (actor == spriteActors.get(6)) {
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            // The board is reset before the switch, so the game screen opens on a fresh game.
            gameScreen.gridBoard.restartGame();
            gameScreen.changeScreen(MainScreen.ScreenType.GameScreen);
        } else if(actor== spriteActors.get(7)){
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            gameScreen.changeScreen(MainScreen.ScreenType.AboutScreen);
        }else if(actor == spriteActors.get(8)){
            // Same sign-in flow as the leaderboard branch, ending in the achievements view.
            if(GameClass.googleServices.getSignedInGPGS()){
                GameClass.googleServices.submitScoreGPGS(PrefencesDalbetec.getHighscore());
                saveAchiev();
                GameClass.googleServices.getAchievementsGPGS();
            }else {
                GameClass.googleServices.loginGPGS();
                if(GameClass.googleServices.getSignedInGPGS()){
                    GameClass.googleServices.submitScoreGPGS(PrefencesDalbetec.getHighscore());
                    saveAchiev();
                    GameClass.googleServices.getAchievementsGPGS();
                }
            }
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
        }
    }

    /**
     * Has no drawing of its own; everything visible is the child actors added in the constructor.
     */
    @Override
    public void drawActor(Batch batch, float parentAlpha) {

    }

    @Override
    public void update(float delta) {

        // Restarts the background track on any frame where it has stopped while music is enabled.
        if (PrefencesDalbetec.getIsMusic() && !ResourceManager.get("Background", Music.class).isPlaying())
            SoundPlayer.playMusic(ResourceManager.get("Background", Music.class));

        // The title scale swings between 0.8 and 1, taking 4 seconds each way: at or below 0.8 it
        // heads to 1, and at or above 1 it heads back to 0.8.
        if (titleSA.getScaleX() <= 0.8f) {
            titleSA.clearActions();
            titleSA.addAction(Actions.scaleTo(1, 1, 4, Interpolation.fade));
        } else if (titleSA.getScaleX() >= 1) {
            titleSA.clearActions();
            titleSA.addAction(Actions.scaleTo(0.8f, 0.8f, 4, Interpolation.fade));
        }

        for (SpriteActor spriteActor : spriteActors) {
            // At +5 degrees or more the target flips to -5 with a fresh random duration, such as
            // 1.3 s, and the reverse happens at -5; clearActions drops the old rotation before the
            // new one is added.
            if (spriteActor.getRotation() >= 5) {
                spriteActor.clearActions();
                spriteActor.addAction(Actions.rotateTo(-5, MathUtils.random(0.7f, 2), Interpolation.fade));
            } else if (spriteActor.getRotation() <= -5) {
                spriteActor.clearActions();
                spriteActor.addAction(Actions.rotateTo(5, MathUtils.random(0.7f, 2), Interpolation.fade));
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void show() {
        super.show();

        // Ads are requested every time the menu is shown.
        GameClass.googleServices.showAds(true);

        // Restart is offered only mid-game, meaning a game has started and is not lost.
        if (gameScreen.isStart && !GameScreen.isLose) {
            spriteActors.get(6).show();
        } else spriteActors.get(6).hide();

    }

    @Override
    public void dispose() {

        // After disposal the list is null, so this instance must not be clicked, updated or shown
        // again.
        for (int i = 0; i < spriteActors.size; i++) {
            spriteActors.get(i).dispose();
        }
        spriteActors.clear();
        spriteActors = null;
        super.dispose();
    }
}
