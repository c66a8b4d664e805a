/*
 * Shows a shared screen on a GL texture view and lays a transparent drawing view over it, so
 * meeting members can mark the screen with pen strokes. Meeting callbacks drive the state. They
 * set the share and mark flags, show or hide the overlay, give it a snapshot bitmap as background,
 * and replace, add or delete entries in the shared mark list. Touch strokes are stored in bitmap
 * coordinates by dividing by the display scale, packed into a byte layout, sent to the meeting and
 * kept locally, and drawing multiplies by the scale again. Decoded frames are pulled through the
 * handler each time a share-data notification arrives.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.tool.AndroidTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The outer view owns all marking state, and the inner overlay view reads and writes it directly.
 * Fields such as mAllMarkDatas and mShowScale are therefore shared between touch handling, drawing
 * and the meeting callbacks.
 */
@SuppressLint({"ClickableViewAccessibility", "DrawAllocation"})
public class ScreenShareUIView extends CRGLTextureView {
  private static final String TAG = "ScreenShareUIView";
  // Created in initScreenShareView and added as a child filling this view. It stays GONE until
  // marking starts.
  private ScreenShareMarkView mScreenShareMarkView = null;
  // Colour and stroke width of strokes drawn locally. They are packed into each mark's bytes when
  // the stroke ends, so changing them affects only later strokes.
  private int mMarkColor = Color.RED;
  private short mMarkWidthPixel = 2;
  
  private static final int MSG_DELETE_MARK = 1000;
  // The no-argument Handler constructor binds to the looper of the thread that builds this view.
  // Delayed auto-delete messages and frame-fetch runnables both run there.
  private Handler        mMainHandler = new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                              boolean bRslt = false;
                              switch(msg.what) {
                              case MSG_DELETE_MARK:
                                  {
                                    // The message object carries the mark ID set when the stroke
                                    // was sent. It is wrapped in a one-item list because the
                                    // meeting's delete call takes a list.
                                    String markID = (String) msg.obj;
                                    ArrayList<String>  markIDS = new ArrayList<>();
                                    markIDS.add(markID);
                                    QualerexVideoMeeting.getInstance().delMarkData(markIDS);
                                    bRslt = true;
                                  }
                                  break;
                              }
                              // Returning false for other message codes lets the Handler fall back
                              // to its own handleMessage.
                              return bRslt;
                            }
                          }
  );
  
//---------------------------------------------------------------
  public int getMarkColor() {
    return mMarkColor;
  }
//---------------------------------------------------------------
  public short getMarkWidth() {
    return mMarkWidthPixel;
  }
//---------------------------------------------------------------
  public ScreenShareUIView(Context context) {
    super(context);
    initScreenShareView();
  }
//---------------------------------------------------------------
  public ScreenShareUIView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initScreenShareView();
  }
//---------------------------------------------------------------
  public ScreenShareUIView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initScreenShareView();
  }
//---------------------------------------------------------------
  @SuppressLint("NewApi")
  public ScreenShareUIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      initScreenShareView();
  }
//---------------------------------------------------------------
  private void initScreenShareView() {
    // The overlay fills this view at first. updateShowScale later relayouts it to the aspect-fit
    // area of the background bitmap.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    mScreenShareMarkView = new ScreenShareMarkView(this.getContext());
    this.addView(mScreenShareMarkView, layoutParams);
    mScreenShareMarkView.setVisibility(View.GONE);
  }
//---------------------------------------------------------------
  @Override
  public Bitmap getDrawingBitmap() {
    // No bitmap exists before a share has started, so callers get null and setScreenImage treats
    // it as "no background".
    if(mScreenShareStarted == false) {
      return null;
    } else {
    // Passes true when the local user is the sharer. The native call then takes the capture-side
    // image rather than the received one.
    return getShareScreenBitmap(QualerexVideoMeeting.getInstance().getScreenSharer().
                                    equals(QualerexVideoMeeting.getInstance().getMyUserID())
                                );
      }
    }
//---------------------------------------------------------------
  private native Bitmap getShareScreenBitmap(boolean bForCapture);
//---------------------------------------------------------------
  @Override
  public void onTextureLayoutChanged(int TexWidth, int TexHeight, int ScreenWidth, int ScreenHeight) {
    CRLog.d(TAG + ":onTextureLayoutChanged " + TexWidth + ":" + TexHeight + ":" + ScreenWidth + ":" + ScreenHeight);
  }
//---------------------------------------------------------------
  public void setMarkColor(int color) {
    this.mMarkColor = color;
  }
//---------------------------------------------------------------
  public void setMarkAutoDeleteTime(int seconds) {
    // Seconds. A value of 0 or less turns auto-delete off; for example, 5 gives a 5000 ms delay
    // before the delete message fires.
    mAutoDeleteMarkTime = seconds;
  }
//---------------------------------------------------------------
  public void setMarkWidth(short pixel) {
    this.mMarkWidthPixel = pixel;
  }
//--------------------------------------------------------------
  private ArrayList<ScreenMarkData> mAllMarkDatas = new ArrayList<ScreenMarkData>();
  // Points of the stroke in progress, in background-bitmap coordinates. It is reset on finger down
  // and after the stroke is sent on finger up.
  private ArrayList<PointF>    mMarkingPath = new ArrayList<PointF>();
  private boolean              mMarkEnable = false;
  private boolean              mMarkStarted = false;
  private boolean              mScreenShareStarted = false;
  private Bitmap               mScreenMarkBGBitMap = null;
  // Ratio of displayed size to bitmap size. Touch points are divided by it and stored points
  // multiplied by it, so stored marks stay in bitmap pixels whatever the screen size.
  private float                mShowScale = 1.0f; 
  private Paint                mPaint = null;
  // When true, onDraw skips the black fill, background and stored marks and draws only the live
  // stroke.
  private boolean              mBRedrawMarking = false;
//---------------------------------------------------------------
  public class ScreenShareMarkView extends View { 
    public ScreenShareMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public ScreenShareMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenShareMarkView(Context context) {
        super(context);
        init();
    }
    
    private void init( ) {
      // mPaint belongs to the outer view but is created here. It is shared by live and stored
      // strokes, each of which sets colour and width before drawing.
      mPaint = new Paint();
      mPaint.setStyle(Paint.Style.STROKE);
      mPaint.setAntiAlias(true);
      mPaint.setStrokeWidth(AndroidTool.dip2px(getContext(), 1.0f));
    }
//---------------------------------------------------------------
    @Override
    public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Meeting callbacks are received only while the overlay is attached. Events that arrive
      // while it is detached do not update the mark list or the share flags.
      QualerexVideoMeeting.getInstance().registerCallback(mCallback);
    }
//---------------------------------------------------------------
    @Override
    public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      QualerexVideoMeeting.getInstance().unregisterCallback(mCallback);
    }
//---------------------------------------------------------------
    public void onSizeChanged(int w, int h, int oldw, int oldh)  {
      super.onSizeChanged(w, h, oldw, oldh);
      CRLog.d(TAG + ":onSizeChanged " + w + ":" + h + " from " + oldw + ":" + oldh);
      updateShowScale();
    }
//---------------------------------------------------------------
    public void updateShowScale() {
      // Without a background bitmap there is no aspect ratio to fit, so the current layout and
      // scale are kept.
      if( (mScreenMarkBGBitMap == null) || (mScreenMarkBGBitMap.getWidth() <= 0) ) {
        return;
      }
      int absWidth  = ((View)getParent()).getWidth();
      float xRatio  = ((float)absWidth)/mScreenMarkBGBitMap.getWidth();
      int absHeight = ((View)getParent()).getHeight();
      float yRatio  = ((float)absHeight)/mScreenMarkBGBitMap.getHeight();
      int showWidth = absWidth;
      int showHeight = absHeight;
      
      // The smaller ratio wins so the whole bitmap fits. For a 1080x1920 parent and a 1920x1080
      // bitmap, xRatio 0.5625 is less than yRatio 1.78. So showHeight = 607, the scale is 0.5625,
      // and the overlay is centred 656 px from the top.
      if( xRatio > yRatio ) {
        showWidth = (int)(yRatio * mScreenMarkBGBitMap.getWidth()); 
        mShowScale = yRatio;
      } else {
        showHeight = (int)(xRatio *  mScreenMarkBGBitMap.getHeight());
        mShowScale = xRatio;
      }
      
      int spaceLeft = (((View)getParent()).getWidth() - showWidth)/2;
      int spaceTop = (((View)getParent()).getHeight() - showHeight)/2;
      
      int layoutLeft = 0 + spaceLeft;
      int layoutTop  = 0 + spaceTop;
      int layoutRight = layoutLeft + showWidth;
      int layoutBottom = layoutTop + showHeight;
      // Calling layout directly places the overlay over the letterboxed image area. Touch
      // coordinates then start at the image's top-left corner.
      layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
    }
//---------------------------------------------------------------
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The listener is removed when marking is disabled, but this check also covers any event
        // already in flight.
        if( mMarkEnable == false ) {
          return false;
        }
        
        float xPosf = event.getX();
        float yPosf = event.getY();
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
          mMarkingPath.clear();
          // Dividing by mShowScale converts view pixels to bitmap pixels. For example, x = 540 at
          // scale 0.5625 is stored as 960.
          mMarkingPath.add(new PointF(xPosf/mShowScale, yPosf/mShowScale));
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
          mMarkingPath.add(new PointF(xPosf/mShowScale, yPosf/mShowScale));
          mBRedrawMarking = true;
          mScreenShareMarkView.invalidate();
          mBRedrawMarking = false;
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
          mMarkingPath.add(new PointF(xPosf/mShowScale, yPosf/mShowScale));
          // The finished stroke is packed using the current colour and width. It is sent to the
          // meeting and also added locally, because sendMarkData in the callback skips entries
          // already present.
          ScreenMarkData data = createScreenMarkData(JobType.JS_PEN, mMarkingPath);
          QualerexVideoMeeting.getInstance().sendMarkData(data);
          mAllMarkDatas.add(data);
          // Auto-delete is scheduled per stroke using that stroke's mark ID. It goes through the
          // meeting, which then reports the deletion back through delMarkData.
          if(mAutoDeleteMarkTime > 0) {
            Message msgDelete = mMainHandler.obtainMessage(MSG_DELETE_MARK);
            msgDelete.obj = data.markID;
            mMainHandler.sendMessageDelayed(msgDelete, 1000*mAutoDeleteMarkTime);
          }

          mMarkingPath.clear();
          // postInvalidate is used here, while ACTION_MOVE uses invalidate. Either way a full
          // redraw follows, including the newly stored mark.
          mScreenShareMarkView.postInvalidate();
        }
        
        return true;
      }
    };
//---------------------------------------------------------------
    public void setMarkEnable(boolean enable) {
      mMarkEnable = enable;
      // Passing null removes the touch listener, so the overlay stops consuming touches when
      // marking is off.
      View.OnTouchListener onTouchListener = mMarkEnable ? mOnTouchListener : null; 
      mScreenShareMarkView.setOnTouchListener(onTouchListener);
    }
//---------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
      // A full redraw clears to black, stretches the bitmap into the view (already aspect-fitted
      // by updateShowScale), then draws stored marks and the live stroke. Marks are drawn only
      // while a background exists and marking is started.
      if(mBRedrawMarking == false) {
        canvas.drawColor(Color.BLACK);
      }
      // Enables anti-aliasing and bitmap filtering for the scaled background and strokes.
      canvas.setDrawFilter(mPaintFlagsDrawFilter);
      if(mScreenMarkBGBitMap != null) {
        if(mBRedrawMarking == false) {
          Rect srcRect = new Rect(0, 0,mScreenMarkBGBitMap.getWidth(), mScreenMarkBGBitMap.getHeight());
          Rect dstRect = new Rect(0, 0, this.getWidth(), this.getHeight());
          canvas.drawBitmap(mScreenMarkBGBitMap, srcRect, dstRect, null);
        }
        
        if(mMarkStarted) {
          if(mBRedrawMarking == false) {
            drawAllMark(canvas);
          }
          drawMarkingPath(canvas);
        }
      }
      
      super.onDraw(canvas);
    }
//---------------------------------------------------------------
    private void drawAllMark(Canvas canvas) {
      for(ScreenMarkData markData : mAllMarkDatas) {
        drawMark(canvas, markData);
      }
      
      CRLog.d("drawAllMark:" + mAllMarkDatas.size());
    }
//---------------------------------------------------------------
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
//---------------------------------------------------------------
    private void drawMark(Canvas canvas, ScreenMarkData data) {
      if(canvas == null) {
        return;
      }
      JobType[] jobTypes = JobType.values();
      // Types outside the JobType range are ignored. Only JS_PEN is drawn, and any other type is
      // skipped silently.
      if(data.type < 0 || data.type >= jobTypes.length) {
        return;
      }
      JobType markType = jobTypes[data.type];
      switch(markType) {
        case JS_PEN:
          drawPenMark(canvas, mPaint, data);
          break;
        default:
          break;
      }
    }
    
//---------------------------------------------------------------
    private static final int POINT_POS = 6;
    
    /**
     * Reads a big-endian 16-bit value. For example, bytes 0x01 and 0x2C give 300.
     */
    private short byteArray2Short(byte[] byteArray, int startPos) {
        short int16 = 0;
        byte hight8 = byteArray[startPos];
        byte lower8 = byteArray[startPos + 1];
        int16 = (short) ((hight8 & 0xff) << 8);
        int16 |= (lower8 &0xff);
        return int16;
    }
//---------------------------------------------------------------
    private void short2ByteArray(byte[] outArray, int outStartPos, short num) {
        // Writes the big-endian counterpart that byteArray2Short reads back.
        byte hight8 = (byte) (num >> 8);
        byte lower8 = (byte) num;
        outArray[outStartPos] = hight8;
        outArray[outStartPos + 1] = lower8;
    }
//---------------------------------------------------------------
    private void drawPenMark(Canvas canvas, Paint paint, ScreenMarkData data) {
      // At least 8 header bytes are needed before the point count can be read. Strokes with fewer
      // than two points are not drawn.
      if(data.mousePosSeq == null || data.mousePosSeq.length < POINT_POS + 2) {
        return;
      }
      short posNum = byteArray2Short(data.mousePosSeq, POINT_POS);
      if(posNum <= 1) {
        return;
      }
      byte[] argb = data.mousePosSeq;
      // Bytes are stored alpha, blue, green, red, matching createScreenMarkData. So byte 3 is red
      // and byte 1 is blue.
      int color = Color.argb(argb[0] & 0xff, argb[3] & 0xff, argb[2] & 0xff, argb[1] & 0xff);
      short width = byteArray2Short(data.mousePosSeq, POINT_POS - 2);
      mPaint.setColor(color);
      mPaint.setStrokeWidth(width);
      Path path = new Path();
      int currPosIndex = 0;
      int posDataIndex = POINT_POS + 2;
      int posDataLen = data.mousePosSeq.length;
      float lastXf = -1;
      float lastYf = -1;
      // The loop is bounded by the byte length and reads 4 bytes per point. The point count only
      // decides where the final segment is closed.
      while(posDataIndex + 4 <= posDataLen) {
        short posX = byteArray2Short(data.mousePosSeq, posDataIndex);
        short posY = byteArray2Short(data.mousePosSeq, posDataIndex + 2);
        float posXf = posX * mShowScale;
        float posYf = posY * mShowScale;
        if(currPosIndex <= 0) {
          path.moveTo(posXf, posYf);
        } else {
          // Each step curves with the previous point as control toward the midpoint, which smooths
          // corners. At the last counted point, a further curve reaches the actual end point so
          // the stroke does not stop short at a midpoint.
          float connX = (lastXf + posXf)/2;
          float connY = (lastYf + posYf)/2;
          path.quadTo(lastXf, lastYf, connX, connY);
          if(currPosIndex >= posNum - 1) {
            path.quadTo(connX, connY, posXf, posYf);
          }
        }

        posDataIndex += 4;
        currPosIndex ++;
        lastXf = posXf;
        lastYf = posYf;
      }

      canvas.drawPath(path, paint);
    }
//---------------------------------------------------------------
    private void drawMarkingPath(Canvas canvas) {
      if(canvas == null) {
        return;
      }
      // A single touch point makes no visible segment, so drawing waits for at least two.
      if(mMarkingPath.size() <= 1) {
        return;
      }
      mPaint.setColor(mMarkColor);
      mPaint.setStrokeWidth(mMarkWidthPixel);
      Path path = new Path();
      PointF lastPointF = null;
      for(PointF pointF : mMarkingPath) {
        float posXf = pointF.x * mShowScale;
        float posYf = pointF.y * mShowScale;
        if(lastPointF == null) {
          path.moveTo(posXf, posYf);
        } else {
          float lastXf = lastPointF.x * mShowScale;
          float lastYf = lastPointF.y * mShowScale;
          float connX = (lastXf + posXf)/2;
          float connY = (lastYf + posYf)/2;
          // Uses the same midpoint smoothing as drawPenMark. The live stroke ends at the midpoint
          // of its last two points.
          path.quadTo(lastXf, lastYf, connX, connY);
        }
        lastPointF = pointF;
      }

      canvas.drawPath(path, mPaint);
    }
//---------------------------------------------------------------
    // Layout: ARGB color (4 bytes), width (2 bytes), point count (2 bytes), then x/y shorts per point
    private ScreenMarkData createScreenMarkData(JobType type, ArrayList<PointF> pointFs) {
      ScreenMarkData toRet = new ScreenMarkData();
      toRet.userID = QualerexVideoMeeting.getInstance().getMyUserID();
      short posNum = (short) pointFs.size();
      // Total size is 8 header bytes plus 4 per point. Three points give 20 bytes.
      int dataSize = 2 + POINT_POS + posNum*4;
      byte[] data = new byte[dataSize];
      toRet.type = type.ordinal();
      data[0] = (byte) Color.alpha(mMarkColor);
      data[1] = (byte) Color.blue(mMarkColor);
      data[2] = (byte) Color.green(mMarkColor);
      data[3] = (byte) Color.red(mMarkColor);
      
      short2ByteArray(data, 4, mMarkWidthPixel);
      short2ByteArray(data, 6, posNum);
      int posDataIndex = POINT_POS + 2;
      for(int index = 0; index < posNum; index ++) {
        PointF point = pointFs.get(index);
        // Casting to short truncates fractions, so stored coordinates are whole bitmap pixels.
        short posX = (short)point.x;
        short posY = (short)point.y;
        short2ByteArray(data, posDataIndex, posX);
        short2ByteArray(data, posDataIndex + 2, posY);
        posDataIndex += 4;
      }
      
      toRet.mousePosSeq = data;
      return toRet;
    }
//---------------------------------------------------------------
    public void setScreenImage(Bitmap bgBitmap)  {
      // The scale is recalculated only on the first bitmap or when the size changes. Same-size
      // frames keep the current layout.
      boolean bNeedUpdateShowScale = false;
      if(mScreenMarkBGBitMap == null) {
        bNeedUpdateShowScale = true;
      }
      
      if(bgBitmap == null) {
        if(mScreenMarkBGBitMap != null) {
          // The previous bitmap is recycled when cleared, so it must not be drawn or read after
          // this point.
          mScreenMarkBGBitMap.recycle();
          mScreenMarkBGBitMap = null;
        }
        
        int parentWidth = ((View)getParent()).getWidth();
        int parentHeight = ((View)getParent()).getHeight();
        // Without a background, the overlay again covers the whole parent.
        mScreenShareMarkView.layout(0, 0, parentWidth, parentHeight);
      } else {
        if(bNeedUpdateShowScale == false) {
          bNeedUpdateShowScale = !((bgBitmap.getWidth() == mScreenMarkBGBitMap.getWidth()) && (bgBitmap.getHeight() == mScreenMarkBGBitMap.getHeight()));
        }
      }
      
      mScreenMarkBGBitMap = bgBitmap;
      if( bNeedUpdateShowScale ) {
        updateShowScale();
      }
      mScreenShareMarkView.postInvalidate();
    }
  }
//---------------------------------------------------------------
  private Runnable mScreenShareDataRunnable = new Runnable() {
    @Override
    public void run() {
      // Frames are not fetched while this view is hidden. Skipped notifications are not replayed
      // later.
      if(ScreenShareUIView.this.getVisibility() != View.VISIBLE) {
        return;
      }
      // Fills mShowFrame in place. A false return or empty pixel data leaves the texture
      // unchanged.
      boolean bCallDecodeImg = QualerexVideoMeeting.getInstance().getShareScreenDecodeImg(mShowFrame);
      if( bCallDecodeImg == false ) {
        return;
      }
      
      boolean bImgDataOK = true;
      if((mShowFrame.dat == null) || (mShowFrame.dat.length <= 0)) {
        bImgDataOK = false;
      }
      if( bImgDataOK == false ) {
        return;
      }
      
      // Passes the frame's size, format and timestamp to the texture view for rendering.
      ScreenShareUIView.this.update(mShowFrame.dat, mShowFrame.frameWidth, mShowFrame.frameHeight, mShowFrame.fmt, mShowFrame.frameTime);
    }
  };
//---------------------------------------------------------------
  private CRMeetingCallback mCallback = new CRMeetingCallback() {

    @Override
    public void sendAllMarkData(ArrayList<ScreenMarkData> pAllMarkDatas) {
      // A full list from the meeting replaces the local one, including strokes this device sent.
      mAllMarkDatas.clear();
      mAllMarkDatas.addAll(pAllMarkDatas);
      mScreenShareMarkView.postInvalidate();
      CRLog.d("sendMarkData:" + mAllMarkDatas.size());
    }
    
    @Override
    public void sendMarkData(ScreenMarkData data) {
      // Marks this device sent were already added on finger up. contains avoids adding them twice,
      // using ScreenMarkData's equality.
      if(mAllMarkDatas.contains(data)) {
        return;
      }
      mAllMarkDatas.add(data);
      mScreenShareMarkView.postInvalidate();
      CRLog.d("sendMarkData:" + mAllMarkDatas.size());
    }

    @Override
    public void enableOtherMark(boolean enable) {
      mScreenShareMarkView.setMarkEnable(enable);
    }

    @Override
    public void delMarkData(List<String> markIDs, String disableMarkUserID) {
      CRLog.d("delMarkData " + markIDs + " " + mAllMarkDatas.size());
      // Each ID removes at most its first match, and IDs with no match are ignored. The break is
      // needed because the list shrinks after removal.
      for(String markID : markIDs) {
        int maxIndex = mAllMarkDatas.size();
        for(int index = 0; index < maxIndex; index ++) {
          ScreenMarkData mData = mAllMarkDatas.get(index);
          CRLog.d("delMarkData index:" + index + " MarkID:" + mData.markID);
          if(markID.equals(mData.markID)) {
            mAllMarkDatas.remove(mData);
            break;
          }
        }
      }
      CRLog.d("delMarkData 1 " + markIDs + " " + mAllMarkDatas.size());
      mScreenShareMarkView.postInvalidate();
    }

    @Override
    public void clearAllMarks() {
      mAllMarkDatas.clear();
      mScreenShareMarkView.postInvalidate();
    }

    @Override
    public void notifyScreenShareData(String sharer_userid, Rect showRect, Size srcSize) {
      // Removing before posting keeps at most one pending fetch, so a burst of notifications leads
      // to one frame read.
      mMainHandler.removeCallbacks(mScreenShareDataRunnable);
      mMainHandler.post(mScreenShareDataRunnable);
      if(mMarkStarted) {
        // Snapshots the shared screen as the mark background once, when marking is active but no
        // background is set yet.
        if(mScreenMarkBGBitMap == null) {
          mScreenShareMarkView.setScreenImage(getDrawingBitmap());
        }
      }
    }
    
    @Override
    public void stopScreenShareRslt(CRVIDEOSDK_ERR_DEF errCode) {
      if( errCode != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR ) {
        return;
      }
      
      notifyScreenShareStopped();
    }
    
    @Override
    public void startScreenShareRslt(CRVIDEOSDK_ERR_DEF errCode) {
      if( errCode != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR ) {
        return;
      }
      
      notifyScreenShareStarted();
    }
    
    @Override
    public void notifyScreenShareStarted() {
      // Mark permission at share start follows only the meeting's "others may mark" setting. The
      // background is dropped until marking begins.
      mScreenShareMarkView.setMarkEnable(QualerexVideoMeeting.getInstance().isEnableOtherMark());
      mScreenShareStarted = true;
      mScreenShareMarkView.setScreenImage(null);
      clear();
    }
    
    @Override
    public void notifyScreenShareStopped() {
      // Stopping the share also ends marking, which hides the overlay and empties the mark list.
      ScreenShareUIView.this.clear();
      mScreenShareStarted = false;
      mScreenShareMarkView.setScreenImage(null);
      notifyScreenMarkStopped();
    }
    
    @Override
    public void startScreenMarkRslt(CRVIDEOSDK_ERR_DEF errCode) {
      if( errCode != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR ) {
        return;
      }
      notifyScreenMarkStarted();
    }
    
    @Override
    public void stopScreenMarkRslt(CRVIDEOSDK_ERR_DEF errCode) {
      if( errCode != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR ) {
        return;
      }

      notifyScreenMarkStopped();
    }

    @Override
    public void notifyScreenMarkStarted() {
      mMarkStarted = true;
      // The sharer can always mark, and other users can mark only when the meeting allows it.
      boolean bCanMark = QualerexVideoMeeting.getInstance().isEnableOtherMark() ||
              QualerexVideoMeeting.getInstance().getScreenSharer().equals(QualerexVideoMeeting.getInstance().getMyUserID());
      mScreenShareMarkView.setMarkEnable(bCanMark);
      mAllMarkDatas.clear();
      mScreenShareMarkView.setVisibility(View.VISIBLE);
      // Returns null if the share has not started. The overlay then has no background, and onDraw
      // draws no marks until notifyScreenShareData supplies one.
      Bitmap bgBitmap = getDrawingBitmap();

      mScreenShareMarkView.setScreenImage(bgBitmap);
    }

    @Override
    public void notifyScreenMarkStopped() {
      mMarkStarted = false;
      mAllMarkDatas.clear();
      mScreenShareMarkView.setVisibility(View.GONE);
      mScreenShareMarkView.setScreenImage(null);
    }

    @Override
    public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF errCode) {
      if( errCode != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR ) {
        return;
      }
      
      // When joining a meeting with a share already running, the mark permission is set the same
      // way as in notifyScreenMarkStarted.
      if(QualerexVideoMeeting.getInstance().isScreenShareStarted() == false) {
        return;
      }
      
      String sharer = QualerexVideoMeeting.getInstance().getScreenSharer();
      String mUserID = QualerexVideoMeeting.getInstance().getMyUserID();
      boolean bCanMark = QualerexVideoMeeting.getInstance().isEnableOtherMark() ||
              sharer.equals(mUserID);
      mScreenShareMarkView.setMarkEnable(bCanMark);
      CRLog.d("enableOtherMark " + mMarkEnable);
    }
  };
//---------------------------------------------------------------
  private int mAutoDeleteMarkTime = 0;
  // Reused buffer that each frame fetch fills.
  private RawFrame mShowFrame = new RawFrame();
//---------------------------------------------------------------
  public enum JobType{
    JS_NULL,
 	  JS_PEN,
 	  JS_BOLDPEN,
 	  JS_LINE,
 	  JS_ARROWLINE,//箭头
 	  JS_RECT,    //矩形
 	  JobType_BUTT
  }
//---------------------------------------------------------------
  @Override
  public void clearMessage() {
  }
}
