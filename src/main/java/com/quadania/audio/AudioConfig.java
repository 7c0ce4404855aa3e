/*
 * Defines fixed audio constants: recording takes mono 8000 Hz 16-bit PCM from the microphone, and
 * playback uses mono output with the same encoding.
 */
package com.quadania.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class AudioConfig {
	// 录制音频数据参数
	// 录制音频声道配置
	public static final int RECORDER_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	// 录制音频的采样率
	public static final int SAMPLERATE = 8000;
	// 播放音频数据参数
	// 音频声道配置
	public static final int PLAYER_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	// 音频编码格式
	public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	// 音频资源
	public static final int AUDIO_RESOURCE = MediaRecorder.AudioSource.MIC;
}
