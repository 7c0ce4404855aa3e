package com.quadania.audio;

/**
 * Voice settings that the game sets: isCheckMicOpen makes the recorder probe the microphone
 * first and tell the game (CheckOpenMicTip) when it gives no data.
 */
public class AudioManager {
	private static final AudioManager sInstance = new AudioManager();

	public boolean isCheckMicOpen;

	public static AudioManager getInstance() {
		return sInstance;
	}
}
