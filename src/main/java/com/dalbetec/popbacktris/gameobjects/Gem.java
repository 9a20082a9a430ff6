/*
 * Draws a coloured gem whose type indexes one of six atlas regions. update advances a small state
 * machine. Moving uses a scene2d moveTo action, and update snaps the gem onto its target once it
 * comes within 0.1 on both axes. A dying gem becomes Die on the next update and is hidden on every
 * update after that. Disabled gems skip update entirely.
 */
package com.dalbetec.popbacktris.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dalbetec.libs.screens.MainScreen;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;

public class Gem extends SpriteActor
{
    public static enum GemState
    {
        Wait, Move, Clicked, Dying, Die;
    }

    /**
     * Type index to region name; setType with a value outside 0..5 throws.
     */
    private static String[] nameGem = new String[]
            {
                    "Blue",
                    "Red",
                    "Gray",
                    "Green",
                    "Purple",
                    "Yellow"
            };

    /**
     * Duration in seconds of each move action.
     */
    private static float speed = 0.4f;
    /**
     * Allowed distance on each axis before a moving gem snaps to its target.
     */
    private static float fault = 0.1f;
    /**
     * Read when the class loads, so the "TextureAtlas" resource must already be loaded before Gem
     * is first used.
     */
    public static float wGem = ResourceManager.get("TextureAtlas", TextureAtlas.class).findRegion("Blue").getRegionWidth();
    public static float hGem = ResourceManager.get("TextureAtlas", TextureAtlas.class).findRegion("Blue").getRegionHeight();

    public int type;

    public GemState state = GemState.Wait;

    private boolean isEnable = true;

    private Vector2 targetPos = new Vector2();

    private Action moveAction;

    public void setType(int typeNum)
    {
        type = typeNum;
        setSpriteWithSize(MainScreen.textureAtlas.findRegion(nameGem[typeNum]), 64, 0);
    }

    @Override
    public void reset()
    {
        // Puts a reused gem back into an enabled Wait state.
        super.reset();
        isEnable = true;
        state = GemState.Wait;

    }

    @Override
    public void update(float delta)
    {
        if (!isEnable) return;

        switch (state)
        {
            case Move:
            {
                // For example, with the target at (128, 0) and the gem at (127.95, 0.02), both
                // axes fall within 0.1, so the gem snaps.
                if (this.getX() < targetPos.x + fault && this.getX() > targetPos.x - fault && this.getY() < targetPos.y + fault && this.getY() > targetPos.y - fault)
                {
                    stopMove();
                }
                break;
            }
            case Dying:
            {
                state = GemState.Die;
                break;
            }
            case Die:
            {
                hide();
                break;
            }
        }
    }

    public void setEnabled(boolean isEnable)
    {
        this.isEnable = isEnable;
    }

    public void dying()
    {
        state = GemState.Dying;
    }

    public void waitAction()
    {
        state = GemState.Wait;
    }

    public void changePosition(Vector2 newPos)
    {
        // While moving, the gem is shifted by the change in target, so its offset from the target
        // is kept. For example, at x=50 heading to 100, a new target of 164 puts it at 114, and a
        // full 0.4 s move then starts.
        if (state == GemState.Move)
        {
            clearActions();
            setPosition(getX() + (newPos.x - targetPos.x), getY() + (newPos.y - targetPos.y));
            moveTo(newPos);
        } else
        {
            setPosition(newPos.x, newPos.y);
        }
    }

    public void moveTo(Vector2 newPos)
    {
        state = GemState.Move;
        // Keeps a reference to the caller's vector, so changing that vector later moves the target
        // too.
        targetPos = newPos;
        moveAction = Actions.moveTo(targetPos.x, targetPos.y, speed, Interpolation.circle);
        addAction(moveAction);
    }

    private void stopMove()
    {
        state = GemState.Wait;
        setPosition(targetPos.x, targetPos.y);
        if (moveAction != null) removeAction(moveAction);
        // Also removes any other actions, such as a running fade.
        clearActions();
    }

    public void click()
    {
        // Only an idle gem can become Clicked; moving or dying gems ignore clicks.
        if (state == GemState.Wait) state = GemState.Clicked;
    }
}
