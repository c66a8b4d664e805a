/*
 * Decodes H.264 frames with MediaCodec directly onto a Surface that wraps the SurfaceTexture.
 * onUpdateRenderFrame only queues frames. Each redraw message pops one frame, reconfigures the
 * decoder when the frame size changes, feeds the data into an input buffer and releases the
 * decoded output with rendering on. A frame for which isIFrame is true empties the queue first, so
 * decoding resumes from it. The base class runs all of this on one render thread, so the frame
 * list needs no lock.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

import java.nio.ByteBuffer;
import java.util.LinkedList;

@SuppressLint({"DefaultLocale", "NewApi"})
public class CRGLH264Render extends CRGLBaseRender {
    private static final String TAG = "CRH264FrameRender";
    private static final String MINE = "video/avc";

    // -1 means the decoder is not configured; configureMediaCodec checks this to decide whether to
    // stop it first.
    private int   mVideoWidth  = NULL_VALUE;
    private int   mVideoHeight = NULL_VALUE;
    // Base for presentation timestamps, reset whenever the decoder is reconfigured.
    private long  firstFrameTime = -1;
    private Surface mSurface = null;
    private MediaCodec mMediaCodec = null;
    private LinkedList<Frame> mFrames = new LinkedList<Frame>();

    public CRGLH264Render(VIDEO_FORMAT fmt, SurfaceTexture texture) {
        super(fmt, texture);
    }

    // Resets the size to -1 on failure, so the size check in onRendererSurface retries
    // configuration with the next frame.
    private boolean configureMediaCodec(int width, int height) {
        try {
            if (mVideoWidth != -1 && mVideoHeight != -1) {
                mMediaCodec.stop();
            }
            
            MediaFormat format = MediaFormat.createVideoFormat(MINE, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 17);
            mMediaCodec.configure(format, mSurface, null, 0);
            mMediaCodec.start();
            
            mVideoWidth = width;
            mVideoHeight = height;
            
            final String log = "configureMediaCodec width:" + width + " height:" + height;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        mVideoWidth = -1;
        mVideoHeight = -1;
        return false;
    }

    // Keeps releasing decoded buffers to the surface while more are ready. Any info code ends the
    // loop, and the result is true if at least one buffer was rendered. For example, with two
    // outputs ready the loop releases both, then the third call returns INFO_TRY_AGAIN_LATER and
    // the method returns true. An exception also ends the loop.
    public boolean dequeueAndRenderOutputBuffer(int timeOut) {
        boolean ret = false;
        boolean bRedraw = false;
        int nFrames = 0;
        do {
            try {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int index = mMediaCodec.dequeueOutputBuffer(info, timeOut);
                switch (index) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    bRedraw = false;
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    bRedraw = false;
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    bRedraw = false;
                    break;
                case 1:
                    nFrames++;
                    // Passing true sends the buffer to the output Surface instead of discarding
                    // it.
                    mMediaCodec.releaseOutputBuffer(index, true);
                    bRedraw = true;
                    break;
                default:
                    nFrames++;
                    mMediaCodec.releaseOutputBuffer(index, true);
                    bRedraw = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }while (bRedraw);

        if (nFrames > 0)
        	ret = true;

        return ret;
    }

	@Override
	public void onRenderCreate() {
		try {
            // The decoder is created here but configured only once the first frame's size is
            // known.
            mSurface = new Surface(mSurfaceTexture);
            mMediaCodec = MediaCodec.createDecoderByType(MINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onRenderDestroy() {
		if (null != mSurface) {
            mSurface.release();
        }
		mSurface = null;
        if (null != mMediaCodec) {
            mMediaCodec.release();
        }

        mMediaCodec = null;

        // After destroy no decoder exists, and the reset size marks it unconfigured.
        mVideoWidth  = NULL_VALUE;
        mVideoHeight = NULL_VALUE;
	}

	@Override
	public void onClearRender() {
	}

    @Override
	public final void onRendererSurface() {
        if (null == mSurface || null == mSurfaceTexture) {
            return;
        }
        
        Frame frame  = mFrames.pollFirst();
        // Frames with no size or no data are discarded.
        if (null == frame || frame.width <= 0 || frame.height <= 0 || null == frame.dataBytes || frame.dataBytes.length <= 0)
            return;
        
        boolean isChangeVideoSize = (mVideoWidth != frame.width || mVideoHeight != frame.height);
        if (isChangeVideoSize) {
            if(!configureMediaCodec(frame.width, frame.height))
                return;

            firstFrameTime = frame.frameTime;
        }
        
        try {
            // Draining ready output first, without waiting, can free decoder buffers before input
            // is queued.
            dequeueAndRenderOutputBuffer(0);

            ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
            int timeOutIndex = -1;
            // wait briefly for a free input buffer; otherwise keep the frame for the next render
            while (true) {
            	timeOutIndex = mMediaCodec.dequeueInputBuffer(5000);
                if (timeOutIndex >= 0)
                    break;
                // Put back at the head, so frame order is kept for the next redraw.
                mFrames.addFirst(frame);
                return;
            }

            // The index returned by dequeueInputBuffer selects the buffer in the array from
            // getInputBuffers.
            ByteBuffer inputBuffer = inputBuffers[timeOutIndex];
            inputBuffer.clear();
            inputBuffer.rewind();
            inputBuffer.put(frame.dataBytes, 0, frame.dataBytes.length);

            // Converts the millisecond offset from the first frame to microseconds: with
            // firstFrameTime 1000 and frameTime 1040, presentationTimeUs is 40 * 1000 = 40000.
            long presentationTimeUs =(frame.frameTime - firstFrameTime) * 1000;
            mMediaCodec.queueInputBuffer(timeOutIndex, 0, frame.dataBytes.length, presentationTimeUs, 0);

            int timeOutUs = 5000;

            // Waits up to 5 ms for the frame just queued to come out.
            dequeueAndRenderOutputBuffer(timeOutUs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isIFrame(byte[] dataBytes) {
        // Returns true when the data starts with a four-byte start code 00 00 00 01 or a
        // three-byte start code 00 00 01, followed by the byte value 103. Arrays shorter than five
        // bytes are rejected before either check.
        if (dataBytes.length < 5)
        	return false;
        
        if ((dataBytes[0] == 0x00) && (dataBytes[1] == 0x00) && (dataBytes[2] == 0x00) && (dataBytes[3] == 0x01)&& (dataBytes[4] == 103)) {
            return true;
        } else if ((dataBytes[0] == 0x00) && (dataBytes[1] == 0x00) && (dataBytes[2] == 0x01) &&(dataBytes[3] == 103)){
            return true;
        }
        
        return false;
    }

	@Override
	public void onUpdateRenderFrame(byte[] dataBytes, int w, int h, long frameTime) {
		boolean bIFrame = isIFrame(dataBytes);
        if (bIFrame) {
            // Frames still queued are dropped, so the backlog is skipped and decoding continues
            // from this one.
            mFrames.clear();
        }
        
        Frame frame  = new Frame();
        frame.dataBytes = dataBytes;
        frame.width = w;
        frame.height = h;
        frame.bIFrame = bIFrame;
        frame.frameTime = frameTime;
        mFrames.addLast(frame);
	}
	
	// One queued frame. dataBytes is the caller's array itself, and frameTime is the caller's
	// timestamp used for presentation time.
	public class Frame {
        public byte[] dataBytes = null;
        public int	  width  = -1;
        public int    height = -1;
        public VIDEO_FORMAT fmt = VIDEO_FORMAT.VFMT_UNKNOW;
        public boolean bIFrame = false;
        public long frameTime = 0;
    }
}
