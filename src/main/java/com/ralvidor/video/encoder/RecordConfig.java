package com.ralvidor.video.encoder;

/**
 * Settings of one recording: video size, bit rates, frame rate and the output file.
 */
public class RecordConfig {
    public int width;
    public int height;
    public int bitRate;
    public int frameRate;
    public int audioBitRate;
    public String outputPath;
}
