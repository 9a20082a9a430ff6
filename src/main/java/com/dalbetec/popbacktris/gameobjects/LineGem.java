/*
 * Fills a row of gem slots one at a time on a spawn timer, over a background image. Each tick
 * takes a gem from the pool, gives it a random colour, places it in the next slot and fades it in.
 * Once every slot is filled, the next tick sets isFull and stops spawning. spawnTime and numType
 * are static, so all lines share them: nextLine changes them and reset restores them.
 */
package com.dalbetec.popbacktris.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dalbetec.libs.utilsznevs.Pools;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.libs.utilsznevs.TimerDalbetec;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.popbacktris.screens.GameScreen;

public class LineGem extends Group
{
    private SpriteActor background;
    public Gem[] line;
    public boolean isFull = false;
    private int curGem = 0;
    private TimerDalbetec timerSpawn;
    /**
     * The timer's total is this base plus any extra passed to setSpawnTime.
     */
    public static float spawnTime = 0.3f;
    /**
     * Inclusive upper bound of the colour draw: 3 allows colours 0..3, and the maximum of 5 covers
     * Gem's six colours.
     */
    public static int numType = 3;


    public LineGem(int width)
    {
        line = new Gem[width];
        background = new SpriteActor();
        this.addActor(background);
        // The timer is only started later, by startSpawn or resetLine.
        timerSpawn = new TimerDalbetec(spawnTime);
        this.setSize(width * Gem.wGem, Gem.hGem);
        initBackground();
    }

    private void initBackground()
    {
        background.setSpriteWithSize(ResourceManager.get("BackgroundAtlas", TextureAtlas.class).findRegion("BoardBackground"), 712, 72);

        // Centres the background using the size set from the gem width; the group then takes the
        // background's size.
        background.setPosition(this.getWidth()/2 - Gem.wGem/2, this.getHeight()/2 - Gem.hGem/2);
        this.setSize(background.getWidth(),background.getHeight());
    }


    public void setSpawnTime(float addSpawnTime)
    {
        // For example, an extra of 0.2 on the base of 0.3 gives 0.5 seconds per gem, and 0
        // restores the base.
        timerSpawn.totalTime = spawnTime + addSpawnTime;
    }

    public void startSpawn()
    {
        timerSpawn.startTimer();
    }

    @Override
    public void act(float delta)
    {
        if (!this.isVisible() || GameScreen.isLose) return;

        super.act(delta);

        timerSpawn.update(delta);
        // The timer keeps updating once the line is full, but no more gems are spawned.
        if(!isFull)
        if (timerSpawn.isFinished())
        {

            lineProcess();
            timerSpawn.stopTimer();
            timerSpawn.startTimer();
        }
    }

    private void lineProcess()
    {

        // The line is flagged full one interval after its last gem appears, not at once.
        if (curGem > line.length - 1)
        {
            isFull = true;
            timerSpawn.stopTimer();
        } else
        {
            int typeNum = MathUtils.random(0, numType);

            line[curGem] = Pools.getGem();
            line[curGem].show();
            line[curGem].setType(typeNum);
            // Slot x is index * (1 + offset) * gem width, so gems are spaced by the screen's
            // offset ratio.
            line[curGem].setPosition(curGem * (1f + GameScreen.offset) * Gem.wGem, 0);
            // Disabled so update ignores the gem while it fades in from alpha 0 over 1.2 s.
            line[curGem].setEnabled(false);
            line[curGem].setAlpha(0);
            line[curGem].addAction(Actions.fadeIn(1.2f));
            this.addActor(line[curGem]);

            curGem++;
        }
    }
    public void nextLine(int numLevel)
    {
        // At level 1 the base drops by one eighth (0.3 to 0.2625); the timer only picks this up on
        // the next setSpawnTime call.
        if(numLevel==1)
        spawnTime -= spawnTime/8;
        if(numLevel == 3)
            numType = 4;
        else if(numLevel == 5)
            numType = 5;
    }

    public void resetLine()
    {
        curGem = 0;
        isFull = false;
        for (int i = 0; i < line.length; i++)
        {
            // Only the slots are cleared: the gems stay as children of the group and are not
            // disposed.
            line[i] = null;
        }
        timerSpawn.startTimer();
    }

    public void reset()
    {
        resetLine();
        spawnTime = 0.3f;
        numType = 3;
        // Applies the restored 0.3 base to the timer, since resetLine started it with the old
        // total.
        setSpawnTime(0);
    }

    public void dispose()
    {
        for (int i = 0; i < line.length; i++)
        {
            if (line[i] != null)
            {
                // Only gems still held in slots are disposed.
                line[i].dispose();
                line[i] = null;
            }
        }
        background.dispose();
    }
}
