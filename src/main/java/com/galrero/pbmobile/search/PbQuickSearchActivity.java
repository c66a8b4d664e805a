/*
 * Shows a quick search screen with up to three tabs, futures, GZQQ and QHQQ. Each tab has a
 * fragment that is created on first use and kept in a field, so later tab switches reuse it.
 * onPreCreated loads the layout, reads the isInTrade extra and builds the tabs, hiding those that
 * PbIndexOptionConfigBean and PbFuturesOptionConfigBean do not support, and then shows the futures
 * fragment. A switch to either of the other two tabs is refused while PbStartupDataQuery reports
 * that quote data is still being queried. When the launching intent carries the H5 quick search
 * marker, it is copied into the chosen fragment's arguments, and the back arrow finishes the
 * activity.
 */
package com.galrero.pbmobile.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.hq.PbGZQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHSelectAllFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 快速搜索窗口
 */
public class PbQuickSearchActivity extends PbBaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioButton qhRadio;
    private RadioButton gzqqRadio;
    private RadioButton qhqqRadio;
    private ImageView backButton;
    private RadioGroup headTabGroup;

    /**
     * Read from the isInTrade extra, true when the extra is absent, and passed to each fragment
     * before it is shown.
     */
    private boolean inTrade;
    private PbQHSelectAllFragment qhFragment;
    private PbQHQQSelectAllFragment qhqqFragment;
    private PbGZQQSelectAllFragment gzqqFragment;

    @SuppressLint("HandlerLeak")
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle msgTotal = msg.getData();
            if (null == msgTotal) {
                return;
            }
            int moduleID = msgTotal.getInt("moduleId");
            int reservId = msgTotal.getInt("reservId");
            int waitKey = msgTotal.getInt("requestNO");
            int functionId = msgTotal.getInt("functionNO");

            switch (msg.what) {
                case 1000: {
                    // 重新检查行情数据是否已返回
                    PbStartupDataQuery.getInstance().checkHQDataReturn(null);
                }
                break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_quick_search_layout);
        // mPagerId and mBaseHandler are fields of PbBaseActivity, and both are set before initView
        // shows the first fragment.
        mPagerId = 802313;
        mBaseHandler = mHandler;
        Intent intent = getIntent();
        inTrade = intent.getBooleanExtra("isInTrade", true);
        // The title bar colour comes from the theme colour id "c_2_1", so it follows the current
        // theme.
        findViewById(R.id.incl_head_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        initView();
    }

    private void initView() {
        headTabGroup = findViewById(R.id.rgroup_public_head_qh_qq);
        headTabGroup.setOnCheckedChangeListener(this);
        headTabGroup.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        qhRadio = findViewById(R.id.rb_search_qh);
        gzqqRadio = findViewById(R.id.rb_search_gzqq);
        qhqqRadio = findViewById(R.id.rb_search_qhqq);

        // In the black theme every tab's text uses pb_color15. In the light theme the futures tab,
        // shown first, gets pb_color1 and the others pb_color15, the same scheme onCheckedChanged
        // applies to whichever tab is selected.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            qhRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            gzqqRadio.setBackgroundResource(R.drawable.pb_shape_head_middle_selected_unselected_black);
            qhqqRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);

            qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            qhRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            gzqqRadio.setBackgroundResource(R.drawable.pb_shape_head_middle_selected_unselected);
            qhqqRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);

            qhRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        }

        boolean hqSupportGZQQ = PbIndexOptionConfigBean.getInstance().isHqSupportGZQQ();
        boolean hqSupportQHQQ = PbFuturesOptionConfigBean.getInstance().isHqSupportQHQQ();
        // When both GZQQ and QHQQ tabs are shown, the group is made half again as wide, so a width
        // of 200 px becomes 300.
        if (hqSupportGZQQ && hqSupportQHQQ) {
            ViewGroup.LayoutParams layoutParams = headTabGroup.getLayoutParams();
            layoutParams.width = (int) (layoutParams.width * 1.5);
        }
        // If neither GZQQ nor QHQQ is supported, the futures tab is hidden too, leaving only the
        // futures fragment. If just one is supported, only the other one is hidden.
        if (!hqSupportGZQQ && !hqSupportQHQQ) {
            gzqqRadio.setVisibility(View.GONE);
            qhqqRadio.setVisibility(View.GONE);
            qhRadio.setVisibility(View.GONE);
        } else if (!hqSupportGZQQ && hqSupportQHQQ) {
            gzqqRadio.setVisibility(View.GONE);
        } else if (hqSupportGZQQ && !hqSupportQHQQ) {
            qhqqRadio.setVisibility(View.GONE);
        }
        if (qhFragment == null) {
            qhFragment = new PbQHSelectAllFragment();//期货
        }
        qhFragment.setTrade(inTrade);
        // The extra must equal its own key string. The marker is then put into the fragment's
        // arguments, reusing an existing Bundle when there is one.
        if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(getIntent().getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY"))) {
            Bundle bundle = qhFragment.getArguments();
            if (null == bundle) {
                bundle = new Bundle();
            }
            bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
            qhFragment.setArguments(bundle);
        }
        // The futures fragment is shown first, whichever tabs are visible.
        turnToFragment(mCurrentFragment, qhFragment, R.id.flayout_content_main, null);

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch repeats the same steps for its tab: create the fragment once, pass inTrade,
        // copy the H5 marker, show it, then recolour the tab texts so that in the light theme only
        // the selected tab uses pb_color1.
        if (checkedId == R.id.rb_search_qh) {
            if (qhFragment == null) {
                qhFragment = new PbQHSelectAllFragment();
            }
            qhFragment.setTrade(inTrade);
            if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(getIntent().getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY"))) {
                Bundle bundle = qhFragment.getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                    // A new Bundle has to be attached with setArguments, while an existing one is
                    // changed in place, so the marker reaches the fragment either way.
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    qhFragment.setArguments(bundle);
                } else {
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                }
            }
            turnToFragment(mCurrentFragment, qhFragment, R.id.flayout_content_main, null);

            if (PbThemeManager.getInstance().isBlackTheme()) {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color1));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            }
        } else if (checkedId == R.id.rb_search_qhqq) {
            // The check comes before the fragment is created or shown, so while quote data is
            // still loading, selecting QHQQ leaves the content and text colours as they were.
            if (PbStartupDataQuery.getInstance().checkHQQuerying(true)) {
                return;
            }
            if (qhqqFragment == null) {
                qhqqFragment = new PbQHQQSelectAllFragment();
            }
            qhqqFragment.setTrade(inTrade);
            if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(getIntent().getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY"))) {
                Bundle bundle = qhqqFragment.getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    qhqqFragment.setArguments(bundle);
                } else {
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                }
            }
            turnToFragment(mCurrentFragment, qhqqFragment, R.id.flayout_content_main, null);

            // In the light theme QHQQ gets pb_color1 here; the GZQQ branch below does the same for
            // its own tab.
            if (PbThemeManager.getInstance().isBlackTheme()) {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            }
        } else if (checkedId == R.id.rb_search_gzqq) {
            // 行情数据仍在查询时不切换
            if (PbStartupDataQuery.getInstance().checkHQQuerying(true)) {
                return;
            }
            if (gzqqFragment == null) {
                gzqqFragment = new PbGZQQSelectAllFragment();
            }
            gzqqFragment.setTrade(inTrade);
            if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(getIntent().getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY"))) {
                Bundle bundle = gzqqFragment.getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    gzqqFragment.setArguments(bundle);
                } else {
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                }
            }
            turnToFragment(mCurrentFragment, gzqqFragment, R.id.flayout_content_main, null);

            if (PbThemeManager.getInstance().isBlackTheme()) {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color1));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is given this listener in initView, so clicks on other views do
        // nothing.
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }
}
