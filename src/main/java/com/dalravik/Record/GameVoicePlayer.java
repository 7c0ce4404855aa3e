package com.dalravik.Record;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays a recorded clip with MediaPlayer; starting a new clip stops the one playing.
 */
public class GameVoicePlayer {
	private static final String TAG = "GameVoicePlayer";

	private MediaPlayer mPlayer;

	public void startPlayFile(String filePath) {
		stopPlaying();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
			player.prepare();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot play " + filePath, e);
			player.release();
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
			}
		});
		player.start();
		mPlayer = player;
	}

	public void stopPlaying() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
