/*
 * Callbacks for the end of a voice recording, either success or error.
 */
package com.dalravik.Record;

public interface GameVoiceListener {
    void onRecordCompletion(String filePath, int duration);
    void onRecordError(String msg, int status);
}
