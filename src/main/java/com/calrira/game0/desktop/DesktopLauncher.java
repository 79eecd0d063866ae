/*
 * Starts the game through the LWJGL3 desktop backend in a fixed window, capped at 60 frames a
 * second while in the foreground.
 */
package com.calrira.game0.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnetor.game.CalriRa;

/**
 * Starts the game in a portrait desktop window.
 */
public class DesktopLauncher
{
	public static void main(String[] args)
	{
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		// Width 480 and height 800 give the portrait shape, and GameRunner opens its test window
		// at the same size.
		config.setWindowedMode(480, 800);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new CalriRa(), config);
	}
}
