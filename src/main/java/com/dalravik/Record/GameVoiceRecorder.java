/*
 * Records microphone audio to an AMR narrow-band file through a lazily created MediaRecorder, and
 * reports microphone failures to Unity. startRecording builds the recorder if needed, optionally
 * probes the mic with a short AudioRecord read, deletes any old file at the path, then prepares
 * and starts. stopRecording stops and releases the recorder, and the next start builds a new one.
 * mIsRecording keeps a second start from reconfiguring a running recorder.
 */
package com.dalravik.Record;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.quadania.audio.AudioManager;

import java.io.File;
import java.io.IOException;

@SuppressLint("InlinedApi")
public class GameVoiceRecorder 
{
	private static final String TAG = "GameAudioRecorder";
	//录音采样率录音时使用的采样频率，一般有：8000Hz,11025Hz,22050Hz,44100Hz. 使用的采样率越高，声音失真越小，存储空间占用也越多。
	public static final int SAMPLE_RATE = 16000;
	
	private File mEncodedFile;
	private MediaRecorder mRecorder = null;
	private String mFilepath;
	boolean mIsRecording = false;
	
	private void createMediaRecord() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// The output format must be set before the encoder, so these two calls keep this order.
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}
	
	public void startRecording(String filepath){
		if(!mIsRecording){
			Log.e(TAG, "startRcording");
			if(mRecorder == null){
				createMediaRecord();
			}
			mFilepath = filepath;
			
			// The probe and the Unity tip both run only when the shared AudioManager flag is set.
			if(AudioManager.getInstance().isCheckMicOpen)
			{
				checkAudioPermissions();
			}
			
			try {
				
				mEncodedFile = new File(mFilepath);
				if (mEncodedFile.exists()) {
					mEncodedFile.delete();
				}
				mRecorder.setOutputFile(mFilepath);
				mRecorder.prepare();				
				mRecorder.start();
			
				mIsRecording = true;
			} catch (Exception e) {
				// IOException and runtime failures from prepare() or start() are caught here. The recorder is released and nulled, and
				// mIsRecording stays false, so the next start builds a fresh MediaRecorder.
				CheckOpenMicTip();
				e.printStackTrace();
				
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	private void checkAudioPermissions()
	{
		final int checkSimple = 8000;
		int bufsize = AudioRecord.getMinBufferSize(checkSimple, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, checkSimple,AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize);	
		try
		{		
			if(recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED)
			{
				recorder.startRecording();
				//开始录音
				byte[] buffer = new byte[bufsize];
				//定义缓冲
				final int readOneFrame = 480;
				// Reads up to 480 bytes from an 8000 Hz mono 16-bit stream. A result of zero or
				// below, such as a negative error code, counts as no mic input and triggers the
				// tip.
				final int bufferRead = recorder.read(buffer, 0, readOneFrame);  
				if (bufferRead <= 0) {
					CheckOpenMicTip();
				}		
			}			
		}catch (Exception e) 
		{
			CheckOpenMicTip();
		}
		
		if(recorder != null)
		{
			// stop() throws on an uninitialized AudioRecord
			if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
				recorder.stop();
			}
			recorder.release();
		}

	}

	/**
	 * Sends the message "CheckOpenMicTip" to the Unity object "Main Camera" with an empty
	 * argument. A send failure is only printed.
	 */
	private void CheckOpenMicTip() {
		if(AudioManager.getInstance().isCheckMicOpen)
		{
			try{
				UnityPlayer.UnitySendMessage("Main Camera", "CheckOpenMicTip", "");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	
	public void stopRecording(){
		Log.e(TAG, "stopRecording");
		if(mRecorder != null && mIsRecording){
			try {
				// stop() throws a RuntimeException when no valid audio was captured. Catching it
				// lets release still run.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
			mIsRecording = false;			
		}	
	}
	
	public String GetMp3FilePath()
	{
		// mEncodedFile is set only by startRecording, so a start must come first. The returned
		// path is an AMR file.
		return mEncodedFile.getAbsolutePath();
	}
	
	public void release()
	{
		if(mRecorder != null)
		{
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mIsRecording = false;
		}
	}
}
