/*
 * Holds the GL state shared by frame programs: the shader and program ids, the texture ids, the
 * two vertex buffers and the last frame's bytes and size. A subclass builds its program with
 * createProgram in initProgram, stores frames in updateFrame, uploads them with updateTexture in
 * drawFrame, and frees everything through release. Every GLES20 call needs the thread that holds
 * the current GL context.
 */
package com.qualerex.cloudroomvideosdk;

import android.opengl.GLES20;

import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GLES 2 program that draws one video frame over the whole surface; the subclass uploads the
 * frame's planes as textures.
 */
public abstract class CRGLProgram {
    /**
     * The four corners in clip space in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * The t coordinate is flipped, with the bottom-left vertex at t 1, so the first row of frame
     * bytes, uploaded at t 0, shows at the top.
     */
    private static final float[] COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    protected int mProgram;
    protected int mVertexShader;
    protected int mPixelShader;
    protected int mPositionHandle = -1;
    protected int mCoordHandle = -1;
    protected int[] mTextureIds;
    /**
     * Both buffers are built when the object is created, so they are ready before any GL call.
     */
    protected FloatBuffer mVerticeBuffer = floats(VERTICES);
    protected FloatBuffer mCoordBuffer = floats(COORDS);
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected byte[] mShowBytes;

    private static FloatBuffer floats(float[] values) {
        // A direct buffer in native byte order, 4 bytes per float, because GL reads it outside the
        // Java heap; 8 floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // Resets the position after put, so GL reads from the first value.
        buffer.position(0);
        return buffer;
    }

    public abstract VIDEO_FORMAT getFormat();

    public abstract void initProgram();

    public abstract void uninitProgram();

    public abstract void updateFrame(byte[] buffer, int width, int height);

    public abstract void drawFrame();

    public abstract void clearBuffer();

    protected int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // Returns 0 when compilation fails, deleting the failed shader.
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    protected int createProgram(String vertexSource, String fragmentSource) {
        // The shader ids are kept in fields so that release can delete them.
        mVertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        mPixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, mVertexShader);
            checkGlError("glAttachShader vertex");
            GLES20.glAttachShader(program, mPixelShader);
            checkGlError("glAttachShader pixel");
            GLES20.glLinkProgram(program);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
            // A failed link deletes the program and returns 0, which the subclasses test as
            // mProgram > 0.
            if (linked[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /** Writes the pending GL error of an operation to the SDK log. */
    protected void checkGlError(String op) {
        // glGetError reports one pending error per call.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, op + ": glError " + error);
        }
    }

    protected void updateTexture(int unit, int textureId, ByteBuffer pixels, int format, int width, int height) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // GLES 2 needs a linear or nearest minifying filter without mipmaps and CLAMP_TO_EDGE
        // wrapping before a texture whose sizes are not powers of two can be sampled.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The whole texture is specified again on each call; GLES 2 requires the internal and
        // external formats to match, so format is passed as both.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, pixels);
    }

    /** Deletes the program, shaders and textures. */
    protected void release() {
        if (mTextureIds != null) {
            // The ids are deleted and the array set to null, so drawFrame skips drawing
            // afterwards.
            GLES20.glDeleteTextures(mTextureIds.length, mTextureIds, 0);
            mTextureIds = null;
        }
        if (mProgram > 0) {
            GLES20.glDeleteProgram(mProgram);
        }
        if (mVertexShader > 0) {
            GLES20.glDeleteShader(mVertexShader);
        }
        if (mPixelShader > 0) {
            GLES20.glDeleteShader(mPixelShader);
        }
        // Zeroing the ids makes a second release a no-op.
        mProgram = 0;
        mVertexShader = 0;
        mPixelShader = 0;
    }
}
