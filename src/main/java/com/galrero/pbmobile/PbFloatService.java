/*
 * Shows a small draggable overlay window with this process's memory breakdown, taken from
 * PbCrashHandler.collectMemInfo. ShowFloat starts the service only when no instance is recorded;
 * onCreate records the instance, builds the view and starts a background loop. Every two seconds
 * the loop stores the memory text and posts it to mHandler, which sets it on the main thread.
 * Hide, reached by two quick taps, HideFloat or a failed onCreate, clears the instance, stops the
 * loop, removes the view and stops the service.
 */
package com.galrero.pbmobile;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PbFloatService extends Service
{
    /**
     * Loop condition for the update thread: set true when the thread starts and false in Hide,
     * after which the loop ends within one sleep.
     */
    private boolean running = false;//是否运行
    private Thread updateThread = null;
    private String memInfo = "";

    /**
     * Non-null only between onCreate and Hide; ShowFloat and HideFloat test it to decide whether
     * to act.
     */
    private static PbFloatService instance; //单例
    public WindowManager windowManager;
    public LinearLayout floatView;
    public TextView memInfoView;
    public WindowManager.LayoutParams layoutParams;//WindowManager的布局参数
    private static final int MSG_UPDATE_MEM = 10000;

    //更新悬浮窗的内存信息
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_UPDATE_MEM: {
                    String showText = (String) msg.obj;
                    updateText(PbFloatService.this, showText);
                }
                break;
                default:
                    break;
            }
        }
    };

    //悬浮窗触摸拖动事件
    public View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Centers the text view on the finger: with rawX 400 and a measured width of 200, x
            // becomes 300.
            layoutParams.x = (int) event.getRawX() - memInfoView.getMeasuredWidth() / 2;
            layoutParams.y = (int) event.getRawY() - memInfoView.getMeasuredHeight() / 2;
            windowManager.updateViewLayout(floatView, layoutParams);

            // Returning false leaves the event unconsumed, so the same tap can still reach the
            // click listener.
            return false;
        }
    };


    //悬浮窗点击事件，连续点击两次退出
    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        // Holds the uptime of the last two clicks, oldest first.
        long[] mHits = new long[2];

        @Override
        public void onClick(View v)
        {
            if (v == memInfoView)
            {
                // Shifts the newer time into slot 0, then stores now in the last slot. Clicks at
                // 1000 and 1300 ms differ by 300, under 500, so the window hides; a gap of 500 or
                // more shows the hint toast instead.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mHits[0] >= 500)
                {
                    Toast.makeText(PbFloatService.this, "连续点击两次可以退出", Toast.LENGTH_SHORT).show();
                } else
                {
                    Hide();
                }
            }
        }
    };


    public static void HideFloat()
    {
        if (PbFloatService.instance != null)
        {
            PbFloatService.instance.Hide();
        }
    }

    public static void ShowFloat(Context context)
    {
        if (PbFloatService.instance == null)
        {
            Intent service = new Intent(context, PbFloatService.class);
            context.startService(service);
        }
    }

    private void startUpdateThread()
    {
        // Only one thread is ever started per service object.
        if (updateThread == null)
        {
            running = true;
            updateThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    while (isRunning(PbFloatService.this))
                    {
                        // Calls the crash handler's collector, so the text refreshes only if init
                        // gave it a Context; otherwise its previous value is shown.
                        String memInfo = PbCrashHandler.getInstance().collectMemInfo();
                        setMemInfo(PbFloatService.this, memInfo);

                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_UPDATE_MEM;
                        msg.obj = getMemInfo(PbFloatService.this);
                        mHandler.sendMessage(msg);

                        try
                        {
                            Thread.sleep(2000);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
            updateThread.start();
        }
    }

    public static void updateText(PbFloatService view, String result)
    {
        view.showText(result);
    }

    private void showText(String result)
    {
        // Empty text is ignored, so the view keeps its last content when collection yields
        // nothing.
        if (memInfoView != null && !TextUtils.isEmpty(result))
        {
            memInfoView.setText(result);
        }
    }

    public static boolean isRunning(PbFloatService view)
    {
        return view.running;
    }

    public static String getMemInfo(PbFloatService view)
    {
        return view.memInfo;
    }

    public static String setMemInfo(PbFloatService view, String memInfo)
    {
        return view.memInfo = memInfo;
    }

    //  创建悬浮窗口
    private void createFloatView()
    {

        // Inflated without a parent, since the window manager becomes its parent in addView.
        floatView = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.pbfloat_view, null);

        layoutParams = createLayoutParams();

        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        windowManager.addView(floatView, layoutParams);

        memInfoView = (TextView) floatView.findViewById(R.id.meminfo);

        String memInfoText = PbCrashHandler.getInstance().collectMemInfo();

        showText(memInfoText);

        // Measures the view right away so the touch listener has nonzero measured sizes for
        // centering.
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        memInfoView.setOnTouchListener(touchListener);
        memInfoView.setOnClickListener(clickListener);
    }

    private WindowManager.LayoutParams createLayoutParams()
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // An application overlay needs the draw-over-other-apps permission and API 26 or later; if
        // addView throws, onCreate catches it and calls Hide.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // 设置flag
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        params.gravity = Gravity.LEFT | Gravity.TOP;

        // 设置悬浮窗口位置及长宽数据
        params.x = 30;
        params.y = 100;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public void Hide()
    {
        // Cleared first so ShowFloat can start a new service later.
        PbFloatService.instance = null;
        running = false;
        // Removes the view only when it is still attached, so a second Hide, or one after a failed
        // addView, does not try to remove it twice.
        if (windowManager != null && floatView != null && floatView.getParent() != null)
        {
            windowManager.removeView(floatView);
        }
        stopSelf();
        onDestroy();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        PbFloatService.instance = this;
        try
        {
            createFloatView();
            // running is false on a new instance, so this always starts the loop after the view is
            // created.
            if (!isRunning(this))
            {
                startUpdateThread();
            }
        } catch (Exception ex)
        {
            Hide();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

}
