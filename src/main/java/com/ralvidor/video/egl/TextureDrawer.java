/*
 * Draws a texture by passing a full-screen rectangle's vertex and texture-coordinate arrays, the
 * texMatrix and the caller's transform to a FrameSink. The sink can be dropped through release,
 * and release(true) also releases the sink itself.
 */
package com.ralvidor.video.egl;

import android.opengl.Matrix;

import com.ralvidor.video.render.FrameSink;

/**
 * 纹理绘制器
 */
public class TextureDrawer {
    private final Drawable2d rectangle;
    private FrameSink frameSink;
    public final float[] texMatrix;

    public TextureDrawer(FrameSink frameSink) {
        this.rectangle = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
        this.texMatrix = new float[16];
        this.frameSink = frameSink;
        // texMatrix starts as identity; it is public and final, so callers change its contents in
        // place before draw.
        Matrix.setIdentityM(this.texMatrix, 0);
    }

    /**
     * Either way the sink reference is cleared, so draw must not be called after release.
     */
    public void release(boolean z) {
        FrameSink frameSink = this.frameSink;
        if (frameSink != null) {
            if (z) {
                frameSink.release();
            }
            this.frameSink = null;
        }
    }

    public FrameSink getEffect() {
        return frameSink;
    }

    // 36197: GL_TEXTURE_EXTERNAL_OES
    public int createTexture() {
        return GlUtil.createTexture(36197);
    }

    public void draw(int texId, float[] floatTransform) {
        this.frameSink.draw(this.texMatrix, this.rectangle.getVertexArray(), 0, this.rectangle.getVertexCount(), this.rectangle.getCoordsPerVertex(), this.rectangle.getVertexStride(), floatTransform, this.rectangle.getTexCoordArray(), texId, this.rectangle.getTexCoordStride());
    }
}
