/*
 * Shows a menu list as a dialog whose placement depends on a position string. setArguments parses
 * the position, the items JSON, the red-point markers and that position's style colors into
 * fields. onCreateDialog and onStart then read those fields, so arguments must be set before the
 * dialog is created. onCreateDialog builds a ListView backed by MenuDialogAdapter and registers
 * this fragment as the adapter's IMenuCallback, so hide() from the menu dismisses the dialog.
 * onStart places the window at the top right, in the center, or full width at the bottom.
 */
package com.wellebex.gmubase.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.widget.adapter.MenuDialogAdapter;
import com.wellebex.gmubase.widget.bean.SparseParcelableArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuDialogFragment extends DialogFragment implements IMenuCallback {
    /**
     * "top" or "center" set the placement; any other value, including null, means bottom. The
     * value is also the key of this position's style in the "style" JSON.
     */
    private String mPosition;
    private JSONArray mItems;
    private SparseParcelableArray mRedPoints;
    private String mBgColor;
    private String mTextColor;
    private String mSeperatorLineColor;

    @Override
    public void hide() {
        this.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.hlgb_menu_dialog_layout, null);
        ListView lv = view.findViewById(R.id.menu_item_lv);
        // An explicit separator color gives a 1px divider; without one, the center menu gets a
        // light gray divider and the others get none. Color.parseColor throws on an unparsable
        // color string.
        if (!TextUtils.isEmpty(mSeperatorLineColor)) {
            lv.setDivider(new ColorDrawable(Color.parseColor(mSeperatorLineColor)));
            lv.setDividerHeight(1);
        } else if ("center".equals(mPosition)) {
            lv.setDivider(new ColorDrawable(Color.LTGRAY));
            lv.setDividerHeight(1);
        } else {
            lv.setDivider(null);
        }

        final MenuDialogAdapter menuDialogAdapter = new MenuDialogAdapter(getActivity());
        menuDialogAdapter.buildMenuItems(mPosition, mBgColor, mTextColor, mItems, mRedPoints);
        menuDialogAdapter.setMenuCallback(this);
        lv.setAdapter(menuDialogAdapter);

        // The device-default dialog theme supplies the frame; onStart then sets the size and
        // placement.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Dialog);

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if ("top".equals(mPosition)) {
            // The top menu sits 10dp from the right and 50dp from the top and takes half the
            // display width.
            lp.x = GmuUtils.dip2px(getActivity(), 10.0F);
            lp.y = GmuUtils.dip2px(getActivity(), 50.0F);
            WindowManager m = window.getWindowManager();
            Display d = m.getDefaultDisplay();
            lp.width = d.getWidth() / 2;
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if ("center".equals(mPosition)) {
            lp.gravity = Gravity.CENTER;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(lp);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        try {
            // Fields are parsed in order, and a JSONException stops the rest. For example, a style
            // with no entry for the position leaves all three colors null but keeps the position,
            // items and red points already read. optString with a null fallback gives null for
            // absent colors.
            mPosition = args.getString("position");
            mItems = new JSONArray(args.getString("items"));
            mRedPoints = (SparseParcelableArray) args.getSparseParcelableArray("redPoints");
            JSONObject stylejo = new JSONObject(args.getString("style"));
            JSONObject posjo = stylejo.getJSONObject(mPosition);
            mBgColor = posjo.optString("backgroundColor", null);
            mSeperatorLineColor = posjo.optString("seperatorLineColor", null);
            mTextColor = posjo.optString("textColor", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
