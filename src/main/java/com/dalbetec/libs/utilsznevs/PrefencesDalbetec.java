/*
 * Gives static access to three libGDX preference stores. loadPrefs opens them and reads the
 * unlocked level, and it must run before any getter or save because the store fields stay null
 * until then. Defaults are 1 unlocked level, a high score of 0, music off and sound on.
 */
package com.dalbetec.libs.utilsznevs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PrefencesDalbetec
{
	public static int countUnlockedLevel = 1;
	public static int maxLevels = 90;
	private static Preferences levelSettings;
	private static Preferences settings;
	private static Preferences highscores;

	public static void loadPrefs()
	{
		levelSettings = Gdx.app.getPreferences("levels");
		settings = Gdx.app.getPreferences("settings");
		highscores = Gdx.app.getPreferences("highscores");

		countUnlockedLevel = levelSettings.getInteger("unlockLevel", 1);
	}

	//Highscore
	public static int getHighscore()
	{
		return highscores.getInteger("highscore", 0);
	}

	public static boolean saveHighscore(int highcore)
	{
		// Overwrites the stored score without comparing it with the old one, persists it at once,
		// and returns true in every case.
		highscores.putInteger("highscore", highcore);
		highscores.flush();
		return true;
	}

	//Settings
	public static boolean getIsMusic()
	{
		return settings.getBoolean("music", false);
	}

	public static void saveMusic(boolean isMusic)
	{
		settings.putBoolean("music", isMusic);
		settings.flush();
	}

	public static boolean getIsSound()
	{
		return settings.getBoolean("sound", true);
	}

	public static void saveSound(boolean isSound)
	{
		settings.putBoolean("sound", isSound);
		settings.flush();
	}
}
