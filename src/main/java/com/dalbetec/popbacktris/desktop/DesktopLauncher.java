/*
 * Starts the game in a desktop window: it builds a window configuration and hands it, with a game
 * built on the desktop online-services object, to the LWJGL3 backend.
 */
package com.dalbetec.popbacktris.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dalbetec.libs.gpgs.DesktopGoogleServices;
import com.dalbetec.popbacktris.GameClass;

public class DesktopLauncher {
    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        // 9:16, the shape of the 720x1280 virtual screen.
        config.setWindowedMode(450, 800);
        new Lwjgl3Application(new GameClass(new DesktopGoogleServices()), config);
    }
}
