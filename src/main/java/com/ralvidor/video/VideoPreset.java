package com.ralvidor.video;

/**
 * Video settings for a recording; VideoPresetCustom takes the values the caller sets.
 */
public enum VideoPreset {
    VideoPresetCustom;

    private int bitRate;
    private int frameRate;
    private int width;
    private int height;

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
