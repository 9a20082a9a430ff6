/*
 * Holds the last touch point and a state of 1 for down, 0 for up, or -1 once update clears it; the
 * coordinates persist.
 */
package com.dalbetec.libs.utilsznevs;

public class MyTouchEvent {
    private int touchState = -1;
    public float x = 0;
    public float y = 0;

    public void touch(float x, float y, boolean isTouchDown) {
        touchState = isTouchDown ? 1 : 0;
        this.x = x;
        this.y = y;
    }

    public int getState() {
        return touchState;
    }

    public void update() {
        touchState = -1;
    }
}
