/*
 * Detail-screen menu holder for GJS that uses the gp drawer layout and adds a time-zone toggle to
 * the base menu. After the base setup, setCompleteMenu shows the toggle, binds it to a stored
 * preference and routes changes to onZoneTimeToggle, which closes the drawer and then tells an
 * optional listener. The cycle-setting click runs the base handling, then opens the cycle settings
 * screen tagged "GJS" for result 1221.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;

public class PbMenuViewHolderGJS extends PbDefaultMenuViewHolder {

    //外盘时区开关
    private PbHqDrawerMenuItemToggle zoneTimeToggle;

    /**
     * Receives the new checked state after the drawer has been closed.
     */
    public interface OnWPZoneTimeToggleChangedListener {
        void isChecked(boolean isChecked);
    }

    private OnWPZoneTimeToggleChangedListener zoneTimeToggleListener;

    public PbMenuViewHolderGJS(Context context, PbStockRecord pbStockRecord) {
        super(context, pbStockRecord);
    }

    @Override
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_gp;
    }

    @Override
    public void setCompleteMenu() {
        super.setCompleteMenu();
        zoneTimeToggle = mRootView.findViewById(R.id.menu_wp_time_zone);
        zoneTimeToggle.setVisibility(View.VISIBLE);
        // Uses the same preference file and key as the WP holder, so both menus read and write one
        // shared setting.
        zoneTimeToggle.setPrefAttrs("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true);
        zoneTimeToggle.setOnCheckedListener((isChecked) -> onZoneTimeToggle(isChecked));
    }

    @Override
    public void commonCycleSettingClick() {
        super.commonCycleSettingClick();
        PbQhCycleSettingActivity.startActForResult((Activity) mContext, "GJS", 1221);
    }

    private void onZoneTimeToggle(boolean isChecked) {
        closeDrawer();
        // The listener is optional; without one, a toggle only closes the drawer.
        if(zoneTimeToggleListener != null){
            zoneTimeToggleListener.isChecked(isChecked);
        }
    }

    public void setZoneTimeToggleChangedListener(OnWPZoneTimeToggleChangedListener listener) {
        this.zoneTimeToggleListener = listener;
    }
}
