/*
 * Callbacks for video playback: show, failure, close, pause, resume, click URL, finish.
 */
package com.dorrarex.SDK;

interface VideoEventListener {
	void onShow();
	void onFail(String rst);
	void onClose();
	void onPause();
	void onResume();
	void onClick(String clkUrl);
	void onFinish();
}
