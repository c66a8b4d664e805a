/*
 * Builds a screen for editing the parameters of one indicator. It reads the "IndicatorId" extra,
 * looks up the bean through PbIndexManager and turns its hint, default and user lists into
 * PbIndicatorParam rows. Those rows are shown through PbIndicatorParamAdapter, or an empty-state
 * text is shown instead. The header's right button writes the defaults back into the bean and
 * rebuilds the rows. Back, from the header arrow or the hardware key, asks the adapter to save:
 * success finishes the page, failure shows one alert.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.settings.adapter.PbIndicatorParamAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

/*
* 指标参数设置页面，按“默认参数”可将各项参数恢复为默认值
* */
public class PbIndicatorParamSettingActivity extends PbBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView defaultButton;
    private ListView paramListView;
    private TextView emptyView; // 暂无参数提示

    private ArrayList<PbIndicatorParam> indicatorParams;
    private PbIndicatorParamAdapter paramAdapter;
    private PbIndexBean indexBean;
    /**
     * Set before the alert is shown and cleared only by the alert's OK button, so repeated back
     * presses while it is open do not stack dialogs.
     */
    private boolean errorDialogShown = false; //防止弹出两次dialog

    private void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        defaultButton = (TextView) findViewById(R.id.tv_public_head_right);
        defaultButton.setVisibility(View.VISIBLE);
        defaultButton.setText(getResources().getText(R.string.IDS_Indicator_Default));
        defaultButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        paramListView = (ListView) findViewById(R.id.lv_indicator_params);
        emptyView = (TextView) findViewById(R.id.tv_no_params);
    }

    private void initTheme() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_indicator_param, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_indicator_param_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_no_params, "c_21_1");
    }

    private void initData() {
        indicatorParams = new ArrayList<>();
        Bundle bundle = this.getIntent().getExtras();
        String indexId = bundle.getString("IndicatorId");
        if (indexId != null) {
            indexBean = PbIndexManager.getInstance().getIndexByID(indexId);
            // Returning here leaves paramAdapter null, so a later back press saves nothing and
            // finishes at once.
            if (indexBean == null) {
                return;
            }

            titleView.setText(PbIndexBean.getIndexNameByIndexId(indexBean));
            initIndicatorParamList();
            // Rows are empty when the bean has no default parameters, which shows the "no
            // parameters" text instead of the list.
            if (indicatorParams == null || indicatorParams.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                paramListView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                paramListView.setVisibility(View.VISIBLE);
                // resetToDefault refills indicatorParams in place rather than assigning a new
                // list, then calls notifyDataSetChanged on this adapter.
                paramAdapter = new PbIndicatorParamAdapter(this, indicatorParams, indexId);
                paramListView.setAdapter(paramAdapter);
            }
        }
    }

    private void initIndicatorParamList() {
        if (indexBean == null) {
            return;
        }

        String indexId = indexBean.getIndexId();
        List<String> prevHint = indexBean.getPrevHint();
        List<String> nextHint = indexBean.getNextHint();
        List<String> defaultParams = indexBean.getDefaultParams();
        List<String> userParams = indexBean.getUserParams();
        // With no defaults, no rows are built, even if user values exist.
        if (defaultParams == null || defaultParams.isEmpty()) {
            return;
        }
        // A null, empty or mismatched user list is replaced by the defaults here, so the loop
        // below can read userParams.get(idx) for every default.
        if (userParams == null || userParams.isEmpty() || userParams.size() != defaultParams.size()) {
            // 用户参数个数与默认参数不一致时，恢复为默认参数
            indexBean.setUserParams(defaultParams);
            // For example, three defaults and two user values: the user list becomes the defaults,
            // so all three rows start with user value equal to default.
            userParams = indexBean.getUserParams();
        }

        if (indicatorParams == null) {
            indicatorParams = new ArrayList<>();
        }
        // Cleared first so that rebuilding after a reset does not append a second copy of every
        // row.
        indicatorParams.clear();
        // prevHint and nextHint are read at the same index as the defaults, so the loop needs each
        // of them to hold at least defaultParams.size() entries.
        for (int idx = 0; idx < defaultParams.size(); idx++) {
            indicatorParams.add(new PbIndicatorParam(indexId, prevHint.get(idx), nextHint.get(idx),
                    defaultParams.get(idx), userParams.get(idx)));
        }
    }

    private void resetToDefault() {
        if (indexBean == null) {
            return;
        }
        // After this call the user list matches the defaults in size, so the rebuild below keeps
        // it as set.
        indexBean.setUserParams(indexBean.getDefaultParams());
        initIndicatorParamList();
        if (paramAdapter != null) {
            paramAdapter.notifyDataSetChanged();
        }
    }
    private void showAlert() {
        new PbAlertDialog(PbIndicatorParamSettingActivity.this)
                .builder()
                .setTitle("提示")
                .setMsg("参数填写有错，注意参数的范围")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialogShown = false;
                    }
                }).show();
    }

    /**
     * 保存参数，保存成功则结束页面，否则提示参数有误
     *
     * @return true：未结束 false：已结束
     * */
    private boolean handleBackPressed() {
        // The return value feeds onKeyDown: false after finishing, true when the page stays open
        // because saving failed.
        if (saveIndicatorParams()) {
            finish();
            return false;
        }

        // A failed save while the alert is already open only consumes the key, with no new dialog.
        if (!errorDialogShown) {
            errorDialogShown = true;
            showAlert();
        }

        return true;
    }

    private boolean saveIndicatorParams() {
        // The adapter both validates and stores the edited values; its false result keeps the page
        // open.
        if (paramAdapter != null) {
            return paramAdapter.updateIndicatorParam();
        }

        // No adapter means no bean or no rows, so there is nothing to check and the page may
        // close.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            // The result is ignored here, because a click has no event to consume.
            handleBackPressed();
        } else if (v.getId() == defaultButton.getId()) {
            resetToDefault();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true on a failed save consumes the back key, so the system does not close
            // the activity behind the alert.
            return handleBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Order matters: initData writes into titleView, emptyView and paramListView, which
        // initView must have found first.
        setContentView(R.layout.pb_indicator_param_setting_activity);
        initView();
        initData();
        initTheme();
    }
}
