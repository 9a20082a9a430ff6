package com.dalbetec.libs.utilsznevs;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays sounds and music only while the saved settings allow them.
 */
public class SoundPlayer {

    /**
     * The setting is read on every call, so a change applies to the next sound.
     */
    public static void playSound(Sound sound) {
        if (PrefencesDalbetec.getIsSound()) sound.play();
    }

    public static void playMusic(Music music) {
        if (PrefencesDalbetec.getIsMusic()) music.play();
    }

    /**
     * Stops whatever the setting says, so switching music off can still silence it.
     */
    public static void stopMusic(Music music) {
        music.stop();
    }
}
