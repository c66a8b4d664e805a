/*
 * Hosts one of several trade sub-pages in a single activity, picked from the intent's "pageId"
 * extra and the current user's login type. onCreate builds the header, maps the page id to
 * tradeType, themes the views, and wires a network-status tip that borrows the tip view of
 * whichever fragment is showing. onStart shows the fragment for tradeType when the user's login
 * type is "6" or "8". That fragment is created lazily and kept in a field. showFragmentWithTitle
 * either adds the first fragment or hides the current one and shows the new one. currentFragment
 * is the shared record of what is on screen.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbNetConnectTip;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbOptionAutoExerciseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeZSOrderFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbTradeOtherActivity extends PbBaseActivity
{
    private TextView titleView;
    private View backButton;
    private FragmentManager fragmentManager = null;
    private PbQQTradeXingQuanFragment xingQuanFragment = null;
    private PbQHQQTradeXingQuanFragment qhqqXingQuanFragment = null;
    private PbOptionAutoExerciseFragment autoExerciseFragment = null;
    private PbQhqqZDCsettingFragment zdcSettingFragment = null;
    private PbTradeZSOrderFragment zsOrderFragment = null;
    /**
     * Fragment shown most recently; null until the first show, and that null is what makes
     * showFragmentWithTitle add rather than switch.
     */
    private Fragment currentFragment = null;

    public static final int TRADE_XQ = 0;
    public static final int TRADE_QHQQ_XQ = 1;
    public static final int TRADE_GPQQ_ZDXQ = 2;
    public static final int TRADE_QHQQ_ZDC = 3;
    public static final int TRADE_QH_ZSKC = 4;
    /**
     * Stays TRADE_XQ when the page id or login type matches no case in handleIntentPageId, so the
     * exercise page is the fallback.
     */
    private int tradeType = TRADE_XQ;

    /**
     * Looks views up by id, so it only works after setContentView has inflated
     * pb_jy_other_activity.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_jy_other, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_qq_trade_other_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    /**
     * Must run before onStart, because showFragmentWithTitle writes into titleView.
     */
    private void initViews()
    {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //设置标题
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Each case reuses its cached fragment, so a second onStart passes the same instance and
     * switchFragment treats it as already shown. TRADE_XQ and TRADE_QHQQ_XQ share the same title
     * string.
     */
    private void showFragmentByTradeType( ){
        switch(tradeType){
            case TRADE_XQ :
                if(xingQuanFragment == null){
                    xingQuanFragment = new PbQQTradeXingQuanFragment();
                }
                showFragmentWithTitle(getResources().getString(R.string.IDS_QQ_XingQuan), xingQuanFragment);
                break;
            case TRADE_QHQQ_XQ :
            {
                if (qhqqXingQuanFragment == null) {
                    qhqqXingQuanFragment = new PbQHQQTradeXingQuanFragment();
                }
                showFragmentWithTitle(getResources().getString(R.string.IDS_QQ_XingQuan), qhqqXingQuanFragment);

            }
            break;
            case TRADE_GPQQ_ZDXQ :
            {
                if (autoExerciseFragment == null) {
                    autoExerciseFragment = new PbOptionAutoExerciseFragment();
                }
                showFragmentWithTitle(getResources().getString(R.string.IDS_Auto_XingQuan), autoExerciseFragment);
            }
            break;
            case TRADE_QHQQ_ZDC :
            {   if(zdcSettingFragment == null){
                zdcSettingFragment = new PbQhqqZDCsettingFragment();
            }
                showFragmentWithTitle(getResources().getString(R.string.IDS_QHQQ_ZDC), zdcSettingFragment);
            }
            break;
            case TRADE_QH_ZSKC:
            {
                if(zsOrderFragment == null){
                    zsOrderFragment = new PbTradeZSOrderFragment();
                }
                showFragmentWithTitle(getResources().getString(R.string.trademenu_zs_open), zsOrderFragment);
            }
                break;
        }
    }

    /**
     * Only sets tradeType and shows nothing; display happens later in onStart. Example: login type
     * "8" with pageId 802311 gives TRADE_QHQQ_ZDC. A bundle without "pageId" yields 0, which
     * matches no case, and a missing bundle or user returns early; either way tradeType keeps its
     * value.
     */
    private void handleIntentPageId()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        int pageId = bundle.getInt("pageId");
        if (PbJYDataManager.getInstance().getCurrentUser() == null)
        {
            return;
        }
        if ("6".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType()))
        {
            switch (pageId)
            {
                case 802204:
                {
                    setTradeType(TRADE_XQ);
                }
                break;
                case 802209:
                {
                    setTradeType(TRADE_GPQQ_ZDXQ);
                }
                    break;
                default:
                    break;
            }
        }
        else if ("8".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType()))
        {
            switch (pageId)
            {
                case 802310:
                    setTradeType(TRADE_QHQQ_XQ);
                    break;
                case 802311:
                {
                    setTradeType(TRADE_QHQQ_ZDC);
                }
                    break;
                case 802320:
                {
                    setTradeType(TRADE_QH_ZSKC);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Static accessor used by the anonymous PbNetAttach in onCreate to reach the on-screen
     * fragment.
     */
    public static Fragment getCurrentFragment(PbTradeOtherActivity activity)
    {
        return activity.currentFragment;
    }

    /**
     * The tag is the fragment's class name, which switchFragment also compares. An already-added
     * fragment is only shown, otherwise it is added to the container. currentFragment is updated
     * at once even though the commit runs later.
     */
    private void showFragment(int id, Fragment fragment)
    {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(fragment.isAdded()){
            ft.show(fragment);
        }else {
            ft.add(id, fragment, tag);
        }
        currentFragment = fragment;
        ft.commit();
    }

    /**
     * A null source falls back to showFragment. When both fragments have the same class nothing is
     * committed and currentFragment is unchanged, so asking again for the page on screen does
     * nothing.
     */
    private void switchFragment(Fragment from, Fragment to, Bundle bundle) {
        if(from == null){
            showFragment(R.id.pb_framelayout_trade_other_activity, to);
            currentFragment = to;
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();
        if (!fromTag.equalsIgnoreCase(toTag)) {


        // Extra arguments are merged into the target's existing arguments; the callers in this
        // class pass null, so this branch is skipped.
        if(bundle != null && !bundle.isEmpty()){
            to.getArguments().putAll(bundle);
        }

        FragmentTransaction dftcn = fragmentManager.beginTransaction();
        dftcn.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out);
        // Runs earlier commits first, so the isAdded check below sees a fragment added by a
        // previous, still pending transaction and does not add it twice.
        fragmentManager.executePendingTransactions();
        if (!to.isAdded()) {
            dftcn.hide(from).add(R.id.pb_framelayout_trade_other_activity, to, toTag);
        } else {
            dftcn.hide(from).show(to);
        }
        currentFragment = to;
        dftcn.commit();
        }
    }

    /**
     * The title is set on either path, including a same-class switch that commits nothing.
     */
    private void showFragmentWithTitle(String title, Fragment fragment) {
        if (currentFragment != null) {
            switchFragment(currentFragment, fragment, null);
        }else {
            showFragment(R.id.pb_framelayout_trade_other_activity, fragment);
        }
        titleView.setText(title);
    }

    @Override
    public String getStatisticsTitle()
    {
        return this.getString(R.string.IDS_STATISTICS_XING_QUAN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_jy_other_activity);

        //设置标题
        initViews();
        // Must come after initViews and before onStart so tradeType is set when the fragment is
        // chosen.
        handleIntentPageId();
        applyThemeColors();
        /*
         * 构造一个网络连接状态提醒view工具 注意attach到基类布局
         */
        netConnectTip = new PbNetConnectTip(new PbNetConnectTip.PbNetAttach()
        {
            @Override
            public boolean isPrepared()
            {
                return !isDestroyed();
            }

            @Override
            public Context getAttachContext()
            {
                return PbTradeOtherActivity.this;
            }

            @Override
            public PbNetConnectTip getStateLayout()
            {

                // Returns the tip of the current fragment when it is a PbBaseFragment; otherwise
                // null, also before any fragment is shown.
                if (PbTradeOtherActivity.getCurrentFragment(PbTradeOtherActivity.this) instanceof PbBaseFragment)
                {
                    return ((PbBaseFragment) getCurrentFragment(PbTradeOtherActivity.this)).getNetConnectTip();
                }
                return null;
            }

            @Override
            public void onHQNetConnected()
            {
            }

            @Override
            public void onJYNetConnected()
            {
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see it; the page id is read only in
        // onCreate through handleIntentPageId.
        this.setIntent(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        /** 根据设置当前交易登录类型显示指定交易界面 */
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // Both login-type branches make the same call; with no user, or any other login type, no
        // fragment is shown.
        if (user != null) {
            if ("6".equals(user.getLoginType())) {
                showFragmentByTradeType();
            } else if ("8".equals(user.getLoginType())) {

                showFragmentByTradeType();
            }
        }
    }

    private void setTradeType(int type)
    {
        if (this.tradeType != type)
        {
            this.tradeType = type;
        }
    }
}
