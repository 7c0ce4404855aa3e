package com.ralvidor.video.gl;

import android.content.Context;

import com.ralvidor.video.render.FrameSink;

public class GlUtils {
    /** Normal stretches the frame over the whole output. */
    public enum ScaleMode {
        Normal
    }

    public static FrameSink createScaleParams(ScaleMode mode, Context context) {
        return new FrameSink();
    }
}
