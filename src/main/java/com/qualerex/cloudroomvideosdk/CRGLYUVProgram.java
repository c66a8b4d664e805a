/*
 * Draws planar YUV 4:2:0 video frames with OpenGL ES 2.0. It uploads the Y, U and V planes into
 * three luminance textures, and a fragment shader converts each pixel to RGB. updateFrame stores a
 * byte array and its size, and drawFrame cuts that array into planes and draws a four-vertex
 * triangle strip. drawFrame does nothing until initProgram has built the program and textures and
 * a frame has been stored. The program handle, attribute handles, vertex buffers and frame fields
 * are shared with CRGLProgram.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Renders YUV420P video frames with OpenGL ES 2.0
 */
@SuppressLint("DefaultLocale")
public final class CRGLYUVProgram extends CRGLProgram {
    private static final String TAG = "CRGLYUVProgram";
    /**
     * One texture per plane: index 0, 1 and 2 hold Y, U and V, and they match texture units 0 to 2
     * and the sampler uniforms set in drawFrame.
     */
    private static final int TEXTURE_NUM = 3;
    /**
     * Passes position and texture coordinate through unchanged, so all colour work happens in the
     * fragment shader.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = aPosition;\n" +
                    "  vTextureCoord = aTextureCoord;\n" +
                    "}\n";
    /**
     * Each plane is uploaded as GL_LUMINANCE, so the .r channel holds its sample. Y is stretched
     * from video range: a sample of 0.0625 becomes 0, and 1.0 becomes 1.1643*0.9375, about 1.09.
     * Chroma is centred on 0.5, so Y=0.0625 with U=V=0.5 gives r=g=b=0, which is black. Alpha is
     * always 1.0.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "uniform sampler2D Ytex,Utex,Vtex;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main(void) {\n" +
                    "  float r,g,b,y,u,v;\n" +
                    "  float nx=vTextureCoord[0];\n" +
                    "  float ny=vTextureCoord[1];\n" +
                    "  y=texture2D(Ytex,vec2(nx,ny)).r;\n" +
                    "  u=texture2D(Utex,vec2(nx,ny)).r;\n" +
                    "  v=texture2D(Vtex,vec2(nx,ny)).r;\n" +
                    "  y=1.1643*(y-0.0625);\n" +
                    "  u=u-0.5;\n" +
                    "  v=v-0.5;\n" +
                    "  r=y+1.5958*v;\n" +
                    "  g=y-0.39173*u-0.81290*v;\n" +
                    "  b=y+2.017*u;\n" +
                    "  gl_FragColor=vec4(r,g,b,1.0);\n" +
                    "}\n";

    @Override
    public void clearBuffer() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mShowBytes = null;
    }

    @Override
    public void drawFrame() {
        // Quietly skips drawing before initProgram or while no frame is stored.
        if (mProgram <= 0 || mTextureIds == null || mShowBytes == null) {
            return;
        }
        // Width and height are read once, so plane sizes and texture sizes in this call agree with
        // each other.
        int width = mVideoWidth;
        int height = mVideoHeight;

        // Planes lie back to back. For 640x480, Y is 307200 bytes, each chroma plane is 76800, U
        // starts at 307200 and V at 384000, for 460800 in total, which is the size updateFrame
        // checks.
        int uvStart = width * height;
        int uvSize = (width * height) / 4;

        // Y is wrapped in place over the first width*height bytes. U and V are copied out into
        // their own buffers.
        ByteBuffer bb_y = ByteBuffer.wrap(mShowBytes, 0, uvStart);
        ByteBuffer bb_u = ByteBuffer.allocate(uvSize);
        bb_u.put(mShowBytes, uvStart, uvSize);
        ByteBuffer bb_v = ByteBuffer.allocate(uvSize);
        bb_v.put(mShowBytes, uvStart + uvSize, uvSize);

        // Y goes to unit 0 at full size and chroma to units 1 and 2 at half width and half height,
        // for example 320x240 for a 640x480 frame.
        updateTexture(GLES20.GL_TEXTURE0, mTextureIds[0], bb_y, GLES20.GL_LUMINANCE, width, height);
        updateTexture(GLES20.GL_TEXTURE1, mTextureIds[1], bb_u, GLES20.GL_LUMINANCE, width / 2, height / 2);
        updateTexture(GLES20.GL_TEXTURE2, mTextureIds[2], bb_v, GLES20.GL_LUMINANCE, width / 2, height / 2);

        GLES20.glUseProgram(mProgram);
        checkGlError("glUseProgram");

        ((Buffer) mVerticeBuffer).position(0);
        // Two floats per vertex, so the stride is 8 bytes. The buffer position is reset to 0 first
        // so reading starts at the first vertex.
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVerticeBuffer);
        checkGlError("glVertexAttribPointer mPositionHandle");

        GLES20.glEnableVertexAttribArray(mPositionHandle);

        ((Buffer) mCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(mCoordHandle);

        // Points each sampler at the texture unit its plane was uploaded to (Ytex to 0, Utex to 1,
        // Vtex to 2). Without this the shader would not read the right planes.
        int tex_y = GLES20.glGetUniformLocation(mProgram, "Ytex");
        checkGlError("glGetUniformLocation Ytex");
        GLES20.glUniform1i(tex_y, 0);
        int tex_u = GLES20.glGetUniformLocation(mProgram, "Utex");
        checkGlError("glGetUniformLocation Utex");
        GLES20.glUniform1i(tex_u, 1);
        int tex_v = GLES20.glGetUniformLocation(mProgram, "Vtex");
        checkGlError("glGetUniformLocation Vtex");
        GLES20.glUniform1i(tex_v, 2);
        // Four vertices as a triangle strip make two triangles that cover one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Turns the attribute arrays off again after the draw.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCoordHandle);
    }

    @Override
    public VIDEO_FORMAT getFormat() {
        // Tells callers the byte layout updateFrame expects.
        return VIDEO_FORMAT.VFMT_YUV420P;
    }

    @Override
    public void initProgram() {
        // Calling it again releases the earlier program before a new one is built.
        if (mProgram > 0) {
            release();
        }
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        checkGlError("glGetAttribLocation aPosition");
        // Fails hard when the linked program lacks the attribute, rather than drawing with handle
        // -1.
        if (mPositionHandle == -1) {
            throw new RuntimeException("Could not get attribute location for aPosition");
        }
        mCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        checkGlError("glGetAttribLocation aTextureCoord");
        if (mCoordHandle == -1) {
            throw new RuntimeException("Could not get attribute location for aTextureCoord");
        }

        // Texture names are made here once; drawFrame reads mTextureIds[0..2] on every frame.
        mTextureIds = new int[TEXTURE_NUM];
        GLES20.glGenTextures(TEXTURE_NUM, mTextureIds, 0);
        checkGlError("glGenTextures");

        // These lookups only check that the uniforms exist; drawFrame sets their values on each
        // draw.
        int tex_y = GLES20.glGetUniformLocation(mProgram, "Ytex");
        checkGlError("glGetUniformLocation Ytex");
        if (tex_y == -1) {
            throw new RuntimeException("Could not get uniform location for Ytex");
        }
        int tex_u = GLES20.glGetUniformLocation(mProgram, "Utex");
        checkGlError("glGetUniformLocation Utex");
        if (tex_u == -1) {
            throw new RuntimeException("Could not get uniform location for Utex");
        }
        int tex_v = GLES20.glGetUniformLocation(mProgram, "Vtex");
        checkGlError("glGetUniformLocation Vtex");
        if (tex_v == -1) {
            throw new RuntimeException("Could not get uniform location for Vtex");
        }

        // The shader always writes alpha 1.0, so with this blend function the drawn colour fully
        // replaces what was underneath.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        String log = "buildProgram Program:" + mProgram + " vertexShader:" + mVertexShader + " pixelShader:" + mPixelShader;
    }

    @Override
    public void uninitProgram() {
        // The frame is dropped first, then the GL objects are freed by release().
        clearBuffer();
        release();
    }

    @Override
    public void updateFrame(byte[] buffer, int width, int height) {
        if (buffer != null) {
            int length = width * height * 3 / 2;
            if (buffer.length < length) {
                return;
            }
        }
        mVideoWidth = width;
        mVideoHeight = height;
        // Keeps a reference to the caller's array, so later writes into it show up in the next
        // drawFrame.
        mShowBytes = buffer;
    }

}
