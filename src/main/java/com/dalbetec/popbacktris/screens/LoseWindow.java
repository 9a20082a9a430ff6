/*
 * A game-over panel owned by GameScreen: a background with four buttons along its bottom and
 * labels for the best and current scores, scaled to the HUD width. show turns ads on, saves
 * ScoreManager.totalScore as the new highscore when it beats the stored one, submits it and
 * unlocks score achievements when signed in to Play Games, toggles the new-best label and then
 * fills the score labels. click sends each button to restart, the menu, the store listing or the
 * leaderboard.
 */
package com.dalbetec.popbacktris.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dalbetec.libs.screens.MainScreen;
import com.dalbetec.libs.utilsznevs.PrefencesDalbetec;
import com.dalbetec.libs.utilsznevs.RelativePosition;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.libs.utilsznevs.SoundPlayer;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.libs.utilsznevs.actorentity.VisibleGroup;
import com.dalbetec.popbacktris.GameClass;
import com.dalbetec.popbacktris.gameobjects.ScoreManager;

public class LoseWindow extends VisibleGroup {

    private SpriteActor windowBackground;
    private SpriteActor restartBtn;
    private SpriteActor homeBtn;
    private SpriteActor rateBtn;
    private SpriteActor leaderBtn;
    private Label highNameLbl;
    private Label scoreNameLbl;
    private Label scoreLbl;
    private Label highLbl;
    private Label infoLbl;

    private GameScreen gameScreen;

    public LoseWindow(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        // initSprites runs first because the labels are positioned on windowBackground.
        initSprites();
        initLabels();
        // The scale is the HUD width over 960, worked out in float because getWidth returns a
        // float: a 480-wide HUD gives 0.5.
        float scale = gameScreen.gameScreen.game.hud.getWidth() / 960;
        setScale(scale);
    }

    private void initLabels() {
        Label.LabelStyle style = new Label.LabelStyle(ResourceManager.font, Color.WHITE);
        highNameLbl = new Label("", style);
        highNameLbl.setAlignment(Align.center);
        highNameLbl.setFontScale(0.8f);
        highNameLbl.setText("Best score");
        highNameLbl.setColor(0.1f,0.6f,0.88f,1);

        scoreNameLbl = new Label("", style);
        scoreNameLbl.setAlignment(Align.center);
        scoreNameLbl.setFontScale(0.8f);
        scoreNameLbl.setText("Score");
        scoreNameLbl.setColor(0.66f,0.81f,0.11f,1);

        highLbl = new Label("", style);
        highLbl.setAlignment(Align.center);
        highLbl.setFontScale(1f);

        scoreLbl = new Label("", style);
        scoreLbl.setAlignment(Align.center);
        scoreLbl.setFontScale(1f);

        infoLbl = new Label("", style);
        infoLbl.setAlignment(Align.center);
        infoLbl.setFontScale(0.9f);
        infoLbl.setText("New best score!!!");
        infoLbl.setColor(0.8f, 0.2f, 0.2f, 1);

        // From the panel's centre, the labels stack downward: best-score title at 140, best value
        // at 70, score title at 0, score value at -70 and the new-best note at -150.
        RelativePosition.setRelativePosOnComponent(RelativePosition.HorizontalAlign.Middle,RelativePosition.VerticalAlign.Middle,0,140,
                highNameLbl,windowBackground);

        RelativePosition.setRelativePosOnComponent(RelativePosition.HorizontalAlign.Middle,RelativePosition.VerticalAlign.Middle,0,0,
                scoreNameLbl,windowBackground);

        RelativePosition.setRelativePosOnComponent(RelativePosition.HorizontalAlign.Middle,RelativePosition.VerticalAlign.Middle,0,70,
                highLbl,windowBackground);

        RelativePosition.setRelativePosOnComponent(RelativePosition.HorizontalAlign.Middle,RelativePosition.VerticalAlign.Middle,0,-70,
                scoreLbl,windowBackground);

        RelativePosition.setRelativePosOnComponent(RelativePosition.HorizontalAlign.Middle,RelativePosition.VerticalAlign.Middle,0,-150,
                infoLbl,windowBackground);

        // Labels are added after the sprites from initSprites, so they draw on top of the
        // background.
        addActor(highLbl); addActor(scoreLbl); addActor(highNameLbl); addActor(scoreNameLbl);
        addActor(infoLbl);
    }

    private void initSprites() {
        windowBackground = new SpriteActor(MainScreen.backgroundAtlas.findRegion("GameOverBack"));
        restartBtn = new SpriteActor(MainScreen.textureAtlas.findRegion("RestartButton"));
        homeBtn = new SpriteActor(MainScreen.textureAtlas.findRegion("HomeButton"));
        rateBtn = new SpriteActor(MainScreen.textureAtlas.findRegion("RateButton"));
        leaderBtn = new SpriteActor(MainScreen.textureAtlas.findRegion("LeaderboardButton"));

        float yOffset = 50;
        // add positioning
        RelativePosition.setRelativePosOnComponent(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.Bottom, -homeBtn.getWidth()/2.5f, yOffset, homeBtn, windowBackground);
        RelativePosition.setRelativePosOnComponent(RelativePosition.HorizontalAlign.Middle, RelativePosition.VerticalAlign.Bottom, homeBtn.getWidth()/1.8f, yOffset, rateBtn, windowBackground);
        RelativePosition.setRelativePosOnComponent(RelativePosition.HorizontalAlign.Middle, RelativePosition.VerticalAlign.Bottom, -homeBtn.getWidth()/1.8f, yOffset, leaderBtn, windowBackground);
        RelativePosition.setRelativePosOnComponent(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Bottom, -homeBtn.getWidth()/2.5f, yOffset, restartBtn, windowBackground);

        // The background is added before the buttons, so scene2d draws it beneath them.
        addActor(windowBackground);
        addActor(restartBtn);
        addActor(homeBtn);
        addActor(rateBtn);
        addActor(leaderBtn);
    }

    @Override
    public void click(Actor actor) {
        if(actor == restartBtn) {
            // Ads are turned off before restarting, since show turned them on for this panel.
            GameClass.googleServices.showAds(false);
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            gameScreen.restartGame();
        }
        else if(actor == homeBtn) {
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            gameScreen.gameScreen.changeScreen(MainScreen.ScreenType.MenuPause);
        }
        else if(actor == rateBtn){
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            // Opens the game's store listing through the platform's URI handler.
            Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.dalbetec.popbacktris.android");
        }
        else if(actor == leaderBtn){
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            // The stored highscore is submitted before the leaderboard opens, so the board
            // includes it.
            if(GameClass.googleServices.getSignedInGPGS()) {
                GameClass.googleServices.submitScoreGPGS(PrefencesDalbetec.getHighscore());
                GameClass.googleServices.getLeaderboardGPGS();
            }
            else{
                // After a login attempt, submission and the leaderboard follow only if sign-in is
                // already reported as done.
                GameClass.googleServices.loginGPGS();
                if(GameClass.googleServices.getSignedInGPGS()) {
                    GameClass.googleServices.submitScoreGPGS(PrefencesDalbetec.getHighscore());
                    GameClass.googleServices.getLeaderboardGPGS();
                }
            }
        }
    }

    @Override
    public void update(float delta) {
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

        // Ads stay on while this panel is shown, until restart turns them off.
        GameClass.googleServices.showAds(true);
        // Update score and leaderboard
        if(PrefencesDalbetec.getHighscore() < ScoreManager.totalScore) {
            PrefencesDalbetec.saveHighscore(ScoreManager.totalScore);

            if(GameClass.googleServices.getSignedInGPGS()){
                GameClass.googleServices.submitScoreGPGS(PrefencesDalbetec.getHighscore());
                // Each threshold is checked separately, so the unlocks add up: a highscore of
                // 12000 unlocks the first three achievements.
                if(PrefencesDalbetec.getHighscore() >= 1000)
                    GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_1");
                if(PrefencesDalbetec.getHighscore() >= 5000)
                    GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_2");
                if(PrefencesDalbetec.getHighscore() >= 10000)
                    GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_3");
                if(PrefencesDalbetec.getHighscore() >= 15000)
                    GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_4");
                if(PrefencesDalbetec.getHighscore() >= 20000)
                    GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_5");
                if(PrefencesDalbetec.getHighscore() >= 25000)
                    GameClass.googleServices.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_6");
            }
            // Show label
            infoLbl.setVisible(true);
        } else
            infoLbl.setVisible(false);

        // The labels are filled after any save, so a score of 1200 over an old best of 900 shows
        // 1200 in both.
        scoreLbl.setText(""+ScoreManager.totalScore);
        highLbl.setText(""+PrefencesDalbetec.getHighscore());
    }

    @Override
    public void dispose(){
        super.dispose();
        windowBackground.dispose();
        restartBtn.dispose();
        homeBtn.dispose();
        rateBtn.dispose();
    }
}
