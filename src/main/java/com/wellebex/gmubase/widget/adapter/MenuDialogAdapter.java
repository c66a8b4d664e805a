/*
 * List adapter for a popup menu whose items come from a JSON array of objects with icon, title and
 * action strings. Each getView call builds a fresh row from the styling passed to buildMenuItems.
 * A row holds an optional icon, the title, and a red dot when the red-point array has an entry at
 * that index. Tapping a row first hides the menu through IMenuCallback, then opens the item's
 * action with GmuManager.
 */
package com.wellebex.gmubase.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.widget.IMenuCallback;
import com.wellebex.gmubase.widget.bean.SparseParcelableArray;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 弹出菜单的列表项：图标+标题(+红点)，点击打开该项的action并关闭菜单
 */
public class MenuDialogAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * "center" centres row contents on both axes; any other value centres them only vertically.
     */
    private String mPosition;
    /**
     * Both colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB".
     */
    private String mBgColor;
    private String mTextColor;
    private JSONArray mItems = new JSONArray();
    private SparseParcelableArray mRedPoints;
    private IMenuCallback mMenuCallback;

    public MenuDialogAdapter(Context context) {
        mContext = context;
    }

    public void buildMenuItems(String position, String bgColor, String textColor, JSONArray items, SparseParcelableArray redPoints) {
        mPosition = position;
        mBgColor = bgColor;
        mTextColor = textColor;
        // A null array becomes empty, so getCount returns 0.
        mItems = items == null ? new JSONArray() : items;
        mRedPoints = redPoints;
        notifyDataSetChanged();
    }

    public void setMenuCallback(IMenuCallback callback) {
        mMenuCallback = callback;
    }

    @Override
    public int getCount() {
        return mItems.length();
    }

    @Override
    public Object getItem(int position) {
        return mItems.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-object entry yields null and renders as an untitled row without an icon.
        final JSONObject item = mItems.optJSONObject(position);
        int pad = GmuUtils.dip2px(mContext, 12);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity("center".equals(mPosition) ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(mBgColor)) {
            row.setBackgroundColor(Color.parseColor(mBgColor));
        }
        String icon = item == null ? "" : item.optString("icon");
        if (!TextUtils.isEmpty(icon)) {
            ImageView iv = new ImageView(mContext);
            iv.setImageBitmap(icon.startsWith("base64://") ? ImageTool.base64ToBitmap(icon.substring(9))
                    : ImageTool.getImageFromGmuIconFolder(mContext, icon));
            int size = GmuUtils.dip2px(mContext, 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half of the 12dp padding separates the icon from the title.
            lp.rightMargin = pad / 2;
            row.addView(iv, lp);
        }
        TextView title = new TextView(mContext);
        title.setText(item == null ? "" : item.optString("title"));
        title.setTextColor(TextUtils.isEmpty(mTextColor) ? Color.DKGRAY : Color.parseColor(mTextColor));
        row.addView(title);
        // Only the presence of an entry matters; the Parcelable value itself is not read.
        if (mRedPoints != null && mRedPoints.get(position) != null) {
            View dot = new View(mContext);
            dot.setBackgroundColor(Color.RED);
            int size = GmuUtils.dip2px(mContext, 6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // The dot's own size is reused as the gap before it.
            lp.leftMargin = size;
            row.addView(dot, lp);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuCallback != null) {
                    mMenuCallback.hide();
                }
                // Read at click time; an empty or missing action only closes the menu.
                String action = item == null ? null : item.optString("action");
                if (!TextUtils.isEmpty(action)) {
                    GmuManager.getInstance().openGmu(mContext, action);
                }
            }
        });
        return row;
    }
}
