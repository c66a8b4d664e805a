/*
 * Decodes H.264 access units with MediaCodec, rendering into either a private SurfaceTexture or
 * one supplied by the caller. decodeFrame, setOutputRenderInfo and destroy post their work to
 * mDecodeHandler. decodeFrameSync does the decoding under the object lock: it reconfigures on key
 * frames of a new size, drains finished output, queues the input and drains again. mVideoWidth and
 * mVideoHeight double as the "codec configured" marker, set by configureMediaCodec and reset to
 * NULL_VALUE by destroy.
 */
package com.qualerex.tool;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class CRH264Decoder {
    public static final int NULL_VALUE = -1;

    private static final String TAG = "CRH264Decoder";
    private static final String MINE = "video/avc";

    /**
     * Caller-provided render target; onVideoSizeChanged is a no-op hook called with the decoded
     * size whenever the codec is configured or the target is attached while a size is known.
     */
    public static class OutputRenderInfo {
        public SurfaceTexture surfaceTexture;
        public void onVideoSizeChanged(int width, int height) {

        }
    }

    private ThreadHandler mDecodeHandler = ThreadHandler.createHandler();

    private SurfaceTexture mSurfaceTexture = null;

    private OutputRenderInfo mOutputRenderInfo = null;
    private MediaCodec mMediaCodec = null;

    private int mVideoWidth = -1;
    private int mVideoHeight = -1;

    /**
     * Frame time of the first key frame, used as zero for presentation timestamps; destroy does
     * not reset it.
     */
    private long firstFrameTime = -1;

    private int texName = -1;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private int lastFrameLength = 0;

    private CRH264Decoder(int width, int height) throws Exception {
        mSurfaceTexture = new SurfaceTexture(false);
        mMediaCodec = MediaCodec.createDecoderByType(MINE);

        configureMediaCodec(width, height);
    }

    /**
     * stop runs only after an earlier configure, since the constructor arrives here with both
     * sizes still NULL_VALUE. The codec is first bound to a new Surface over the private texture
     * and then switched to a live caller texture if one exists, so it always has a surface to
     * decode into.
     */
    private void configureMediaCodec(int width, int height) throws Exception {
        if(mVideoWidth != NULL_VALUE && mVideoHeight != NULL_VALUE) {
            mMediaCodec.stop();
        }

        CRLog.d("configureMediaCodec width:"+width+" height:"+height);
        MediaFormat mMediaFormat = MediaFormat.createVideoFormat(MINE, width, height);
        mSurfaceTexture.setDefaultBufferSize(width, height);
        Surface surface = new Surface(mSurfaceTexture);

        mMediaCodec.configure(mMediaFormat, surface, null, 0);
        mMediaCodec.start();

        if(mOutputRenderInfo != null && mOutputRenderInfo.surfaceTexture != null && !mOutputRenderInfo.surfaceTexture.isReleased()) {
            mMediaCodec.setOutputSurface(new Surface(mOutputRenderInfo.surfaceTexture));
        }

        mVideoWidth = width;
        mVideoHeight = height;

        SurfaceTexture outputRenderInfo = null;
        if(mOutputRenderInfo != null) {
            outputRenderInfo = mOutputRenderInfo.surfaceTexture;
            mOutputRenderInfo.onVideoSizeChanged(width, height);
        }

        CRLog.d("configureMediaCodec success width:"+width+" height:"+height+" outputRenderInfo:"+outputRenderInfo);
    }

    /**
     * Any exception from codec creation or the first configure yields null.
     */
    public static CRH264Decoder createH264Decoder(int width, int height) {
        CRH264Decoder decoder = null;
        try {
            decoder = new CRH264Decoder(width, height);
        } catch (Exception e) {
            String msg = "createH264Decoder ex:"+e.getMessage();
        }

        return decoder;
    }

    /**
     * Waits up to timeOutUs microseconds per dequeue; format and buffer-change notices just loop
     * again, and only INFO_TRY_AGAIN_LATER ends the loop. Buffers are rendered only while a live
     * caller texture is attached, otherwise released unshown. Returns true if at least one buffer
     * was released; an exception stops the drain but keeps the count so far.
     */
    private boolean dequeueAndRenderOutputBuffer(int timeOutUs) {
        int outIndex;
        int renderNum = 0;
        try {
            for(;;) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                outIndex = mMediaCodec.dequeueOutputBuffer(info, timeOutUs);

                if((outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) || outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    String msg = "dequeueAndRenderOutputBuffer outIndex:"+outIndex;
                }
                else if(outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    ++renderNum;
                    boolean render = (mOutputRenderInfo != null && mOutputRenderInfo.surfaceTexture != null && !mOutputRenderInfo.surfaceTexture.isReleased());

                    mMediaCodec.releaseOutputBuffer(outIndex, render);
                }
                else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return renderNum > 0;
    }

    /**
     * Returns 0 at once; the result of decodeFrameSync is dropped. The runnable holds the caller's
     * array itself, so changes made to it before the task runs reach the decoder.
     */
    public int decodeFrame(byte[] dataBytes, int width, int height, long frameTime, boolean bIFrame) {
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decodeFrameSync(dataBytes, width, height, frameTime, bIFrame);
            }
        });

        return 0;
    }

    /**
     * Returns -1 for empty or invalid input, a failed reconfigure or a codec with no size, 1 if
     * the final 10 ms drain released a frame, else 0.
     */
    public synchronized int decodeFrameSync(byte[] dataBytes, int width, int height, long frameTime, boolean bIFrame) {
        if(dataBytes == null || width <= 0 || height <= 0 || dataBytes.length <= 0)
        {
            return -1;
        }

        // Only key frames act on a size change; a non-key frame of a new size is fed to the
        // current configuration.
        if(bIFrame) {
            if(mVideoWidth != width || (mVideoHeight != height && width > 0 && height > 0)) {
                try {
                    configureMediaCodec(width, height);
                } catch (Exception ex) {
                    return -1;
                }
            }

            if(firstFrameTime < 0) {
                firstFrameTime = frameTime;
            }
        }

        if(mVideoWidth > 0 && mVideoWidth > 0) {
            // Frees finished output without waiting before an input slot is requested.
            dequeueAndRenderOutputBuffer(0);
            long curTime = SystemClock.elapsedRealtime();
            try {
                ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();

                // MediaCodec timestamps are microseconds, so frameTime is taken as milliseconds: a
                // first key frame at 5000 and a later frame at 5040 give 40000.
                long ptsTime = (frameTime-firstFrameTime)*1000;
                for (;;) {
                    // Each attempt waits up to 10 ms for a free input buffer; once 200 ms of wall
                    // time have passed the frame is dropped with a warning.
                    int inputIndex =  mMediaCodec.dequeueInputBuffer(10000);

                    if (inputIndex >= 0) {
                        ByteBuffer buffer = inputBuffers[inputIndex];
                        buffer.clear();
                        buffer.rewind();
                        buffer.put(dataBytes, 0, dataBytes.length);
                        mMediaCodec.queueInputBuffer(inputIndex, 0, dataBytes.length, ptsTime, bIFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);

                        break;
                    }

                    if(SystemClock.elapsedRealtime()-curTime >= 200) {
                        CRLog.w(TAG+":decodeFrame queueInputBuffer fail, ptsTime:"+ptsTime);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The second drain waits up to 10 ms per dequeue and decides the 1 or 0 result.
            return dequeueAndRenderOutputBuffer(10000) ? 1 : 0;
        }

        return -1;
    }

    /**
     * The release runs on mDecodeHandler, not the calling thread. Afterwards decodeFrameSync
     * returns -1: non-key frames fail the size check, and key frames throw inside
     * configureMediaCodec on the null texture.
     */
    public void destroy() {
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mMediaCodec != null) {
                    mMediaCodec.release();
                }

                if(mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                }

                mSurfaceTexture = null;
                mOutputRenderInfo = null;

                mMediaCodec = null;

                mVideoWidth = NULL_VALUE;
                mVideoHeight = NULL_VALUE;
            }
        });
    }

    /**
     * A null renderInfo, or one without a texture, falls back to the private texture; attaching
     * the texture already in use is ignored. With no size known yet the info is only stored, and
     * configureMediaCodec switches the surface and calls onVideoSizeChanged later.
     */
    public void setOutputRenderInfo(final OutputRenderInfo renderInfo) {
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SurfaceTexture surfaceTexture = mSurfaceTexture;
                    if(renderInfo != null && renderInfo.surfaceTexture != null) {
                        surfaceTexture = renderInfo.surfaceTexture;
                    }

                    if(mOutputRenderInfo != null && surfaceTexture.equals(mOutputRenderInfo.surfaceTexture)) {
                        return;
                    }

                    Surface surface = new Surface(surfaceTexture);
                    if(mVideoWidth > 0 && mVideoHeight > 0) {
                        mMediaCodec.setOutputSurface(surface);

                        if(renderInfo != null) {
                            renderInfo.onVideoSizeChanged(mVideoWidth, mVideoHeight);
                        }
                    }

                    mOutputRenderInfo = renderInfo;

                    String msg = "setOutputSurfaceTexture surfaceTexture:"+surfaceTexture;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
