/*
 * A paged help screen that lists each bonus power as a picture with its description, numOnPage
 * entries per page, over a board background with back, next and home buttons. The constructor
 * attaches the group to the HUD, adds the background and buttons, positions the buttons, then
 * builds one hidden group per page; the pictures are placed relative to homeButton, so
 * initPositions has to run before initTables. click steps curPage, clamps it to the page range and
 * shows only that page, and show resets to the first page each time the screen opens.
 */
package com.dalbetec.popbacktris.screens;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dalbetec.libs.screens.MainScreen;
import com.dalbetec.libs.utilsznevs.RelativePosition;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.libs.utilsznevs.SoundPlayer;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.libs.utilsznevs.actorentity.VisibleGroup;
import com.dalbetec.popbacktris.GameClass;
import com.dalbetec.popbacktris.gameobjects.BonusPower;

public class AboutScreen extends VisibleGroup {

    private SpriteActor prevArrow;
    private SpriteActor nextArrow;
    private SpriteActor homeButton;
    private int numOnPage = 3;
    /**
     * One group per page, each holding up to numOnPage picture and label pairs; the index is
     * curPage.
     */
    private VisibleGroup[] pics;
    private int curPage = 0;
    private int totalNum = 0;

    public MainScreen gameScreen;

    public AboutScreen(MainScreen gameScreen) {
        this.gameScreen = gameScreen;
        gameScreen.game.hud.addActor(this);
        // Load sprites
        prevArrow = new SpriteActor(MainScreen.textureAtlas.findRegion("LeftButton"));
        nextArrow = new SpriteActor(MainScreen.textureAtlas.findRegion("RightButton"));
        homeButton = new SpriteActor(MainScreen.textureAtlas.findRegion("HomeButton"));

        initBackground();
        addActor(prevArrow);
        addActor(nextArrow);
        addActor(homeButton);
        initPositions();
        initTables();
    }

    private void initBackground() {
        SpriteActor background = new SpriteActor(ResourceManager.get("BackgroundAtlas", TextureAtlas.class).findRegion("BoardBackground"), gameScreen.game.hud.getWidth() * 0.98f, 820f);
        addActor(background);
        RelativePosition.setRelativePosMiddle(0, 0, background, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
    }

    private void initTables() {
        // The float cast keeps the fraction so the ceiling counts a partial last page: 7 bonuses
        // over 3 per page gives 2.33, so 3 pages, where integer division would give 2 and drop the
        // seventh entry.
        totalNum = MathUtils.ceil(((float)BonusPower.nameBonus.length / numOnPage));
        pics = new VisibleGroup[totalNum];

        for(int i = 0; i < pics.length; i++){
            pics[i] = new VisibleGroup();
            for(int j = 0; j < numOnPage; j++){
                // Flat index into both nameBonus and descriptions, so descriptions needs at least
                // as many entries as nameBonus; page 1, slot 2 gives 3 * 1 + 2 = 5.
                int cPos = numOnPage * i + j;
                // Only the last page can run past the end of the list; it stops early with fewer
                // entries.
                if(cPos >= BonusPower.nameBonus.length) break;
                // The atlas region is looked up by the bonus name itself, so each name needs a
                // matching region.
                SpriteActor pic = new SpriteActor(MainScreen.textureAtlas.findRegion(BonusPower.nameBonus[cPos]),200,200);
                // Each slot sits 270 units further along from homeButton than the one before,
                // starting at 50, so the slots stack in a column.
                RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Bottom, -150, 50 + j * 270, pic, homeButton);
                pics[i].addActor(pic);

                Label.LabelStyle style = new Label.LabelStyle(ResourceManager.font, Color.WHITE);
                Label label = new Label("", style);
                label.setAlignment(Align.left);
                label.setFontScale(0.7f);
                label.setText(BonusPower.descriptions[cPos]);
                // The description is placed just right of its picture, centred on it vertically.
                RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Middle, 20, 0, label, pic);
                pics[i].addActor(label);
            }
            addActor(pics[i]);
            // Every page starts hidden; show or click picks the one to display.
            pics[i].hide();
        }
    }

    private void initPositions() {
        RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.Bottom, 10, 10, prevArrow, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
        RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Bottom, 10, 10, nextArrow, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
        RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.Top, 10, 10, homeButton, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
    }

    @Override
    public void click(Actor actor) {
        if(actor == prevArrow){
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            curPage--;
        }
        else if(actor == nextArrow){
            SoundPlayer.playSound(ResourceManager.get("Click", Sound.class));
            curPage++;
        }
        else if(actor == homeButton){
            SoundPlayer.playSound(ResourceManager.get("Backclick", Sound.class));
            gameScreen.changeScreen(MainScreen.ScreenType.MenuPause);
        }

        // Both arrows are shown first, and then the arrow at a bound is hidden again. Because this
        // runs for any click, a home click also refreshes the page.
        prevArrow.show(); nextArrow.show();
        // Clamping keeps pics[curPage] in range: with 3 pages, pressing next on page 1 gives 2 =
        // totalNum - 1, which hides the next arrow.
        if(curPage <= 0) {curPage = 0; prevArrow.hide(); }
        else if(curPage >= totalNum - 1){ curPage = totalNum - 1; nextArrow.hide(); }
        for(int i = 0; i < pics.length; i++){
            pics[i].hide();
        }
        pics[curPage].show();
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
        // Ads are switched off while this screen is visible.
        GameClass.googleServices.showAds(false);
        // Reopening the screen always starts from the first page, so the back arrow is hidden,
        // the next arrow shown and any page left open before is hidden.
        curPage = 0; prevArrow.hide(); nextArrow.show();
        for(int i = 0; i < pics.length; i++){
            pics[i].hide();
        }
        pics[curPage].show();
    }

    @Override
    public void dispose(){
        prevArrow.dispose();
        nextArrow.dispose();
        homeButton.dispose();
        for(int i = 0; i < pics.length; i++){
            // Entries are nulled after disposal, so a second dispose skips them.
            if(pics[i]!=null) { pics[i].dispose(); pics[i] = null; }
        }

        super.dispose();
    }

}
