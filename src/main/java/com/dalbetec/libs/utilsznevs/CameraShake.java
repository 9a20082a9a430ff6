/*
 * Shakes one camera at a time through static state: shake records the camera, its rest position,
 * the power and the duration. update, called each frame, moves the camera by a random offset that
 * fades linearly to zero. Once the duration has passed, reset puts the camera back at rest and
 * releases it.
 */
package com.dalbetec.libs.utilsznevs;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class CameraShake {
    private static float currentRumbleTime;
    private static float rumbleX;
    private static float rumbleY;
    private static float rumbleTime;
    private static float rumblePower;
    private static float currentRumblePower;

    private static Vector3 sourcePos;
    private static boolean isShaking = false;
    private static Camera cam;

    public static void update(float dt) {
        if (isShaking && cam != null) {
            if (currentRumbleTime <= rumbleTime) {
                // Power 10 over 0.5 s at 0.25 s elapsed gives 10 × 0.25 / 0.5 = 5, so each axis
                // moves within ±5.
                currentRumblePower = rumblePower * ((rumbleTime - currentRumbleTime) / rumbleTime);
                rumbleX = (MathUtils.random() - 0.5f) * 2 * currentRumblePower;
                rumbleY = (MathUtils.random() - 0.5f) * 2 * currentRumblePower;
                // z is kept; only x and y shake.
                cam.position.set(sourcePos.x + rumbleX, sourcePos.y + rumbleY, cam.position.z);
                // Time advances after the offset is applied, so the first frame uses full power.
                currentRumbleTime += dt;
            } else reset();
        }
    }

    public static void reset() {
        if (cam != null) {
            isShaking = false;
            cam.position.set(sourcePos);
            cam = null;
        }
    }

    /**
     * Time must be above 0, or the fade ratio divides by zero. The camera's current position is
     * saved as the rest point, unless this camera is still shaking and away from it.
     */
    public static void shake(Camera camera, float power, float time) {
        if (cam != camera) sourcePos = new Vector3(camera.position);
        cam = camera;
        rumblePower = power;
        rumbleTime = time;
        currentRumbleTime = 0;
        isShaking = true;
    }
}
