package com.wellebex.frameworkgmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.ImageTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 侧滑菜单列表项Adapter
 */
public class SlideMenuAdapter extends BaseAdapter {

    private JSONArray dataJSONArray = null;					//菜单列表项
    private Context context = null;							//上下文
    private JSONObject styleJSONObject;
    private SlideMenuGMUAction.HideSlideMenuListener hideSlideMenuListener = null;//隐藏侧滑菜单接口

    /**
     * Created with no looper argument, so messages run on the thread that built the adapter. A
     * result is applied only if the view's tag still equals its URL; a view cleared to null or
     * rebound to another icon drops it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Entry e = (Entry) msg.obj;
            if (e.image.getTag() == null
                    || !e.image.getTag().equals(e.url)) {
                return;
            }
            e.image.setBackgroundDrawable(new BitmapDrawable(e.bitmap));
        }
    };

    /**
     * Carries one finished download from the worker thread to the handler.
     */
    public class Entry {
        public Bitmap bitmap;
        public String url;
        public View image;
    }

    /**
     * 构造函数
     *
     * @param dataJSONArray 侧滑菜单列表项
     * @param context       上下文
     */
    public SlideMenuAdapter(JSONArray dataJSONArray, Context context, JSONObject styleJSONObject, SlideMenuGMUAction.HideSlideMenuListener hideSlideMenuListener) {
        this.context = context;
        this.dataJSONArray = dataJSONArray;
        this.styleJSONObject = styleJSONObject;
        this.hideSlideMenuListener = hideSlideMenuListener;
    }

    /**
     * 返回列表项数目
     */
    @Override
    public int getCount() {
        // A null array yields an empty list.
        if (dataJSONArray != null) {
            return dataJSONArray.length();
        } else {
            return 0;
        }
    }

    /**
     * Starts a new thread for each call; a null bitmap or any exception leaves the icon empty.
     */
    public void getImageFromServer(final View image, final String url) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Bitmap bitmap = ImageTool.getImageFromUrl(url);
                        if (bitmap != null) {
                            Entry e = new Entry();
                            e.image = image;
                            e.url = url;
                            e.bitmap = bitmap;

                            Message msg = handler.obtainMessage();
                            msg.obj = e;
                            handler.sendMessage(msg);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据位置返回对应列表项
     */
    @Override
    public Object getItem(int postion) {
        try {
            if (dataJSONArray != null) {
                // get throws for an index out of range, which is caught and turned into null.
                return dataJSONArray.get(postion);
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回列表项ID（使用项的序号）
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 返回列表项View对象
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject child = null;

        TextView titleTextView = null;
        View separatorLine = null;
        ImageView imageIcon = null;

        String strValue = "";

        try {
            //优化调用View，如已存在只需要修改内容，所以这里初始化的View没有填入内容
            if (convertView == null) {
                // Inflated only when there is no row to recycle; a recycled row keeps its old
                // contents until they are overwritten below.
                convertView = View.inflate(context, R.layout.hlgb_slidemenu_item, null);
            }

            //文本
            titleTextView = (TextView) convertView.findViewById(R.id.text);
            separatorLine = convertView.findViewById(R.id.separatorLine);
            imageIcon = (ImageView) convertView.findViewById(R.id.image);

            //获取当前Item节点
            if (dataJSONArray == null) {
                // Missing data returns the row unchanged, which may still show a recycled item.
                return convertView;
            }
            child = dataJSONArray.optJSONObject(position);//获得单个菜单项
            // A non-object entry likewise returns the row as it was.
            if (child == null) {
                return convertView;
            }
            titleTextView.setText(child.optString("title", ""));
            //配置修改：菜单文字颜色、分隔线颜色
            if (styleJSONObject != null) {
                try {
                    // An unparseable colour falls back to black; an empty or missing key leaves
                    // the row's current colour, which on a recycled row is whatever was set
                    // before.
                    strValue = styleJSONObject.optString("menuTitleColor", "");
                    if (!TextUtils.isEmpty(strValue)) {
                        try {
                            titleTextView.setTextColor(Color.parseColor(strValue));
                        } catch (Exception e1) {
                            try {
                                titleTextView.setTextColor(Color.parseColor("#000000"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    strValue = styleJSONObject.optString("separatorColor", "");
                    if (!TextUtils.isEmpty(strValue)) {
                        try {
                            separatorLine.setBackgroundColor(Color.parseColor(strValue));
                        } catch (Exception e1) {
                            try {
                                separatorLine.setBackgroundColor(Color.parseColor("#000000"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            //配置修改end

            //设置列表项跳转
            convertView.setTag(child.optString("action", ""));
            // The action is kept in the row's tag and read back at tap time, so a tap uses the
            // item the row is currently bound to. The menu is asked to hide on every tap, even
            // when the action is not opened.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        if (v.getTag().toString().startsWith("gmu://") || v.getTag().toString().startsWith("http")) {
                            GmuManager.getInstance().openGmu(context, v.getTag().toString());
                        }
                    }
                    if (hideSlideMenuListener != null) {
                        hideSlideMenuListener.requestHideSLideMenu();
                    }
                }
            });


            //设置Icon
            String filePath = child.optString("icon", "");
            // Clearing the tag and background first stops a recycled row from showing the old
            // icon, and makes a late download for the old URL fail the handler's tag check.
            imageIcon.setTag(null);
            imageIcon.setBackgroundDrawable(null);
            if (!TextUtils.isEmpty(filePath)) {
                imageIcon.setTag(filePath);
                if (filePath.startsWith("http:") || filePath.startsWith("https://")) {
                    getImageFromServer(imageIcon, filePath);
                } else {
                    Bitmap bitmap = ImageTool.getImageFromGmuIconFolder(HybridCore.getInstance().getPageManager().getCurrentActivity(), filePath);
                    if (bitmap != null) {
                        imageIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
