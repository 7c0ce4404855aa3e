package com.quadania.audio;

/**
 * The game's voice options, shared by the recorder and the player.
 */
public class AudioManager {
	private static final AudioManager INSTANCE = new AudioManager();

	/** Whether the recorder first checks that the microphone gives sound. */
	public boolean isCheckMicOpen = false;

	public static AudioManager getInstance() {
		return INSTANCE;
	}
}
