/*
 * Draws one RGBA frame through the base class's program and quad. initProgram builds the program
 * and one texture, updateFrame keeps a reference to the frame's bytes and size, and drawFrame
 * uploads those bytes and draws the quad; uninitProgram drops the frame and frees the GL objects.
 */
package com.qualerex.cloudroomvideosdk;

import android.opengl.GLES20;

import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Draws ARGB32 frames: the frame is one RGBA texture.
 */
public final class CRGLRGBProgram extends CRGLProgram {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = aPosition;\n" +
                    "  vTextureCoord = aTextureCoord;\n" +
                    "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "uniform sampler2D RGBtex;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main(void) {\n" +
                    "  gl_FragColor = texture2D(RGBtex, vTextureCoord);\n" +
                    "}\n";

    @Override
    public VIDEO_FORMAT getFormat() {
        return VIDEO_FORMAT.VFMT_ARGB32;
    }

    @Override
    public void initProgram() {
        // An earlier program is released first, so calling initProgram twice does not leave the
        // old GL objects behind.
        if (mProgram > 0) {
            release();
        }
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        // One texture, on unit 0, holds the whole frame.
        mTextureIds = new int[1];
        GLES20.glGenTextures(1, mTextureIds, 0);
        checkGlError("glGenTextures");
    }

    @Override
    public void uninitProgram() {
        clearBuffer();
        release();
    }

    @Override
    public void updateFrame(byte[] buffer, int width, int height) {
        // A buffer shorter than width × height × 4 is ignored and the previous frame stays: 640 ×
        // 480 needs 1,228,800 bytes. A null buffer passes and clears the frame.
        if (buffer != null && buffer.length < width * height * 4) {
            return;
        }
        mVideoWidth = width;
        mVideoHeight = height;
        // The array is kept by reference, so the caller must not reuse it before the frame is
        // drawn.
        mShowBytes = buffer;
    }

    @Override
    public void drawFrame() {
        // Nothing is drawn before initProgram succeeds, after release, or when there is no frame.
        if (mProgram <= 0 || mTextureIds == null || mShowBytes == null) {
            return;
        }
        updateTexture(GLES20.GL_TEXTURE0, mTextureIds[0], ByteBuffer.wrap(mShowBytes), GLES20.GL_RGBA, mVideoWidth, mVideoHeight);
        GLES20.glUseProgram(mProgram);
        ((Buffer) mVerticeBuffer).position(0);
        // Stride 8 is two floats of 4 bytes for each vertex.
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVerticeBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        ((Buffer) mCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
        GLES20.glEnableVertexAttribArray(mCoordHandle);
        // The sampler reads unit 0, the unit that updateTexture bound above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "RGBtex"), 0);
        // Four strip vertices make the two triangles that cover the surface.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCoordHandle);
    }

    @Override
    public void clearBuffer() {
        // drawFrame draws nothing until the next updateFrame.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mShowBytes = null;
    }
}
