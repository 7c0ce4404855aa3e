/*
 * Callback for recording status changes, each carrying an error code, a segment index and an
 * output path.
 */
package com.ralvidor.screen;

public interface RecordStatusListener {
    void onStatusChanged(int status, int errorCode, int segmentIndex, String outputPath);
}
