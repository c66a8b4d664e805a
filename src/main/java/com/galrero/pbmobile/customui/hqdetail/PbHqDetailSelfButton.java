/*
 * A toggle image button on the quote detail screen that shows whether the current contract is in
 * the user's self list, and adds or removes it on tap. refreshData stores the record and the
 * owner/receiver pair, then updateState asks PbNewSelfDataManager whether the contract is present
 * and sets inSelf from the answer. A click goes through onButtonClick to addToSelf or
 * removeFromSelf2, which change inSelf when they succeed; the icon is then redrawn and any
 * OnCheckedChangeListener gets the new state. The icon key depends on inSelf and the portrait
 * flag, and onThemeChanged reapplies it. A record must be set before a click can do anything,
 * because both actions return early when it is null.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.selfstock.PbNewSelfUIManager;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbHqDetailSelfButton extends AppCompatImageView implements View.OnClickListener, PbOnThemeChangedListener {
    private Context context;
    private boolean inSelf;
    private PbStockRecord stockRecord;
    /**
     * Filled by refreshData and passed on to removeFromSelf. The one-argument refreshData sets
     * both this and mReceiver to 0, so -1 only lasts until the first refresh.
     */
    public int mOwner = -1;
    public int mReceiver = -1;
    private boolean portrait = true;
    private OnCheckedChangeListener checkedChangeListener;

    public boolean isMyStock() {
        return inSelf;
    }

    public PbHqDetailSelfButton(Context context) {
        this(context, null);
    }

    public void setPortrait(boolean portrait) {
        // Only stored here, so the new orientation shows on the next updateImage call rather than
        // at once.
        this.portrait = portrait;
    }

    public PbHqDetailSelfButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbHqDetailSelfButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void refreshData(PbStockRecord stockRecord) {
        refreshData(stockRecord, 0, 0);
    }

    public void refreshData(PbStockRecord stockRecord, int owner, int receiver) {
        this.stockRecord = stockRecord;
        this.mOwner = owner;
        this.mReceiver = receiver;
        updateState();
    }

    private void updateState() {
        // The flag is cleared before the null check, so a null record leaves it false. That early
        // return also skips updateImage and the listener, so the icon shown before stays on
        // screen.
        inSelf = false;
        if (stockRecord == null) {
            return;
        }

        if (PbNewSelfDataManager.getInstance().isExistInSelf(stockRecord.ContractID, stockRecord.MarketID)) {
            this.inSelf = true;
        }

        updateImage();

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChange(inSelf);
        }
    }


    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // inSelf is still false at this point, so the button always starts with the portrait
        // unadded icon, whatever the portrait flag is.
        PbThemeManager.getInstance().setImageResource(this, inSelf ? "pb_head_title_self_added" : "pb_head_title_self_unadd");
        setOnClickListener(this);
    }

    private void onButtonClick() {
        if (inSelf) {
            removeFromSelf2();
        } else {
            addToSelf();
        }
        // Runs right after the add or remove attempt. In the group-choosing add flow,
        // onSelfContractChange can report the final state later and redraw the icon again.
        updateImage();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChange(inSelf);
        }
    }

    private void updateImage() {
        if (portrait) {
            PbThemeManager.getInstance().setImageResource(this, !inSelf ? "pb_head_title_self_unadd" : "pb_head_title_self_added");
        } else {
            PbThemeManager.getInstance().setImageResource(this, !inSelf ? "pb_hq_detail_landscape_self_unadd" : "pb_head_title_self_added");
        }

    }

    /**
     * 从自选中删除该契约
     */
    private void removeFromSelf2() {
        if (stockRecord == null) {
            return;
        }

        PbCodeInfo pbCodeInfo = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag);

        int result = PbNewSelfDataManager.getInstance().removeFromSelf(mOwner, mReceiver, "", pbCodeInfo);
        // Any non-negative result counts as success. On a negative result inSelf stays true and
        // the icon does not change.
        if (result >= 0) {
            inSelf = false;
            Toast.makeText(context, "该自选已删除", Toast.LENGTH_LONG).show();

        }
    }


    private void addToSelf() {
        if (stockRecord == null) {
            return;
        }

        final PbCodeInfo pbCodeInfo = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag);

        ArrayList<PbCodeInfo> codeInfoArrayList = new ArrayList<>(1);
        codeInfoArrayList.add(pbCodeInfo);

        // The context is cast to Activity, so a button built with a non-Activity context throws
        // ClassCastException here. The listener checks the list again when contracts change and
        // brings inSelf and the icon back in line with it.
        int result = PbNewSelfUIManager.getInstance().addToSelfWithGroupChoose(((Activity) context), new PbOnSelfChangeListener() {

            @Override
            public void onSelfGroupChange() {

            }

            @Override
            public void onSelfContractChange() {
                // Checks the captured pbCodeInfo rather than stockRecord, so the test targets the
                // contract that was being added even if refreshData has since swapped the record.
                if (PbNewSelfDataManager.getInstance().isExistInSelf(pbCodeInfo)) {
                    setInSelf(PbHqDetailSelfButton.this, true);
                    Toast.makeText(getButtonContext(PbHqDetailSelfButton.this), "已添加到自选", Toast.LENGTH_LONG).show();
                } else {
                    setInSelf(PbHqDetailSelfButton.this, false);
                }

                refreshImage(PbHqDetailSelfButton.this);
            }


        }, "3", codeInfoArrayList);
        // A non-negative result means the contract was added. -1 means it was already present and
        // -2 means the limit was exceeded. Any other negative value shows no toast and leaves
        // inSelf false.
        if (result >= 0) {
            this.inSelf = true;
            Toast.makeText(context, "已添加到自选", Toast.LENGTH_LONG).show();
        } else if (result == -1) {
            Toast.makeText(context, "自选已存在", Toast.LENGTH_LONG).show();
        } else if (result == -2) {
            Toast.makeText(context, "自选超过最大限制", Toast.LENGTH_LONG).show();
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void onClick(View view) {
        onButtonClick();
    }

    /**
     * These static helpers let the anonymous listener in addToSelf reach the button's private
     * context, flag and icon refresh.
     */
    public static Context getButtonContext(PbHqDetailSelfButton button) {
        return button.context;
    }

    public static boolean setInSelf(PbHqDetailSelfButton button, boolean inSelf) {
        button.inSelf = inSelf;
        return inSelf;
    }

    public static void refreshImage(PbHqDetailSelfButton button) {
        button.updateImage();
    }

    @Override
    public void onThemeChanged() {
        updateImage();
    }
}
