package com.dalbetec.libs.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalbetec.popbacktris.GameClass;

/**
 * Base of the game's screens: holds the game and the frame time that render spends in fixed
 * steps, and keeps the frame rate near 60.
 */
public abstract class AbstractScreen implements Screen {
    public GameClass game;
    /**
     * Frame time not yet spent in 1/60 s steps.
     */
    protected float accumulator = 0;
    private long frameStart = TimeUtils.nanoTime();

    public AbstractScreen(GameClass game) {
        this.game = game;
    }

    /**
     * Sleeps out what is left of a 1/60 s frame since the last call.
     */
    protected void limitFPS() {
        // Nanoseconds left of the 1/60 s frame (1000000000 / 60 = 16666666) since the last frame
        // start; zero or less after a long frame, and then there is no sleep.
        long sleep = frameStart + 1000000000L / 60 - TimeUtils.nanoTime();
        if (sleep > 0) {
            try {
                // Thread.sleep takes whole milliseconds plus the leftover nanoseconds, 0 to
                // 999999.
                Thread.sleep(sleep / 1000000, (int) (sleep % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Timed after the sleep, so the next frame counts from now and a long frame is not made
        // up.
        frameStart = TimeUtils.nanoTime();
    }
}
