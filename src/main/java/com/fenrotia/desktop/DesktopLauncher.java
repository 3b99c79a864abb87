/*
 * Opens a fixed 480x800 window capped at 60 frames per second and runs Main with a
 * DesktopActionResolver, which prints each platform request the states make.
 */
package com.fenrotia.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.fenrotia.Main;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Fenrotia");
        config.setWindowedMode(480, 800);
        config.setResizable(false);
        // PlayState steps the world 1/60 per frame
        config.setForegroundFPS(60);
        new Lwjgl3Application(new Main(new DesktopActionResolver()), config);
    }
}
