/*
 * Shows a bonus button with a progress bar beneath it. A 2-second timer switches between a waiting
 * phase and an offer phase. On entering an offer, act picks a random bonus type and shows its
 * image over the button; a click on that image passes the type to GameScreen.checkBonus. On
 * leaving an offer, resetBonus restores the line's base spawn time and hides the image. The bar
 * fills while waiting and drains while offering.
 */
package com.dalbetec.popbacktris.gameobjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dalbetec.libs.screens.MainScreen;
import com.dalbetec.libs.utilsznevs.ProgressBarDalbetec;
import com.dalbetec.libs.utilsznevs.RelativePosition;
import com.dalbetec.libs.utilsznevs.TimerDalbetec;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.popbacktris.screens.GameScreen;

public class BonusPower extends Group
{
    /**
     * Atlas region names indexed by bonus type; descriptions holds the matching text at the same
     * index, and index 9 is the random-bonus image.
     */
    public static final String[] nameBonus = {"BonusFast", "BonusSlow","ScoreBonus", "BonusChangeColor", "BonusRayVertical", "BonusRayHorizontal", "BonusExplode", "SuperRayVertical", "SuperRayHorizontal", "RandomBonus"};
    public static final String[] descriptions = {"Speed up", "Speed down","Score bonus", "Change the color\n of the jelly", "Vertical ray\n blows the jelly", "Horizontal ray\n blows the jelly", "Explode the\n field(3x3)", "Vertical rays\n blows the jelly","Horizontal rays\n blows the jelly","Random bonus"};
    private SpriteActor button;
    private SpriteActor bonusImage;
    private ProgressBarDalbetec bonusBar;
    private boolean isBonus = false;
    private TimerDalbetec timer;
    /**
     * Stays -1 until the first offer; after that it lies in 0..10.
     */
    public int bonusType = -1;
    private GameScreen gridBoard;

    public BonusPower(GameScreen gridBoard)
    {
        this.gridBoard = gridBoard;
        timer = new TimerDalbetec(2f);
        timer.startTimer();
        initBar();
    }

    private void initBar()
    {
        button = new SpriteActor(MainScreen.textureAtlas.findRegion("BonusButton"));
        button.setSize(60 * 3, 60 * 3);
        this.addActor(button);
        bonusImage = new SpriteActor(MainScreen.textureAtlas.findRegion("BonusFast"));
        bonusImage.setVisible(false);
        // The image sits exactly over the button, which is why clicks are checked against the
        // image.
        bonusImage.setPosition(button.getX(), button.getY());
        this.addActor(bonusImage);
        SpriteActor barFull = new SpriteActor(MainScreen.textureAtlas.findRegion("BonusBarFull"));
        barFull.setOffset(9, -2);
        bonusBar = new ProgressBarDalbetec(new SpriteActor(MainScreen.textureAtlas.findRegion("BonusBar")), barFull);
        bonusBar.setScale(0.5f);

        this.addActor(bonusBar);

        RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.None, RelativePosition.VerticalAlign.Bottom, 0, 20, bonusBar, button);

        // The group takes the button's 180x180 size, so the bar below it is not counted.
        this.setSize(button.getWidth(), button.getHeight());
    }

    public void checkClick(Actor act)
    {
        if(act == bonusImage)
        {
            gridBoard.checkBonus(bonusType);
        }
    }

    public void hideBonus()
    {
        bonusImage.setVisible(false);
    }

    private void resetBonus()
    {
        // Passing 0 sets the line's timer back to the base spawn time, dropping any extra time a
        // bonus added.
        gridBoard.lineGem.setSpawnTime(0);
        hideBonus();
    }

    public void reset()
    {
        // Returns to the waiting phase with a full 2 seconds to run.
        timer.restartTimer();
        resetBonus();
        isBonus = false;
    }

    @Override
    public void act(float delta)
    {
        // Nothing advances while hidden or after a loss, including the timer.
        if (!this.isVisible() || GameScreen.isLose) return;

        super.act(delta);

        if (timer.isFinished())
        {
            timer.restartTimer();
            isBonus = !isBonus;

            if (isBonus)
            {
                // a random bonus shows the "RandomBonus" image and hides the real type
                int num = nameBonus.length - 1;
                // There is a 10% chance of a hidden type: half of those draw from 0..10, the rest
                // from 9..10, and the image stays at index 9. Otherwise a type in 0..8 is drawn
                // and shown as itself.
                if(MathUtils.randomBoolean(0.1f))
                {
                    if(MathUtils.randomBoolean()) bonusType = MathUtils.random(0, 10);
                    else  bonusType = MathUtils.random(9, 10);
                }
                else
                {
                    bonusType = MathUtils.random(0, 8);
                    num = bonusType;
                }
                TextureRegion region = MainScreen.textureAtlas.findRegion(nameBonus[num]);

                bonusImage.setSpriteWithSize(region, 60 * 3, 60 * 3);
                bonusImage.setVisible(true);

            }
            else  resetBonus();
        }
        // The timer is updated after the finished check, so the next phase begins on the frame
        // after it runs out.
        timer.update(delta);
        // With 0.5 of 2 seconds gone, the bar reads 0.25 while waiting but 0.75 while offering,
        // then drains toward 0.
        bonusBar.setProgress(!isBonus ? (timer.time / timer.totalTime) : ((timer.totalTime-timer.time) / timer.totalTime));
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if (!this.isVisible()) return;
        super.draw(batch, parentAlpha);
    }

    /**
     * The fields are nulled, so act must not be called afterwards, since it uses bonusBar.
     */
    public void dispose()
    {
        bonusBar.dispose();
        bonusBar = null;

        button.dispose();
        button = null;

        bonusImage.dispose();
        bonusImage = null;

        this.clear();
    }
}
