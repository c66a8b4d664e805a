/*
 * Hosts the user's own market tabs: each tab is a PbMineHQModel loaded from PbMineHQDataManager,
 * and selecting one shows a child fragment, chosen by the model's hqType, inside the
 * fl_childfragment container. onStart loads the list and calls refreshSelection, which rebuilds
 * the tabs through initTabs and dispatches through processTitleClick to one of the proc methods.
 * Each proc method finds the model's index in that market's default list, then creates, reuses or
 * re-pages the cached child fragment and switches to it with replaceChildFragment. When the hqType
 * changes, the child shown before is removed and its cache field cleared. pendingModel records the
 * selected model on pause, on hide and before the settings screen opens, so the next
 * refreshSelection can keep that selection if it is still at the same tab.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.pbmobile.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbWoDeHangQingFragment extends PbHQBaseFragment implements View.OnClickListener,
        PbAutoRefreshHqWithNetworkInter
{
    // rootView
    private View rootView;

    // FrameLayout
    private FrameLayout childContainer;
    //添加按钮
    private ImageView addButton;
    //Tab控件
    private PbTabLayout tabLayout;
    //数据源
    private List<PbMineHQModel> mineHQModels;
    //GridView中选中的标题索引
    private int mineHQIndex = 0;
    //选中的Tab页索引
    private int tabIndex = 0;
    //行情类别
    private int lastHqType = -1;

    /**
     * Model that was selected when this fragment last paused, was hidden or opened the settings
     * screen; refreshSelection compares its id with the model now at tabIndex, and every path
     * through refreshSelection clears it.
     */
    private PbMineHQModel pendingModel = null;

    /**
     * One cached child per market type, created on first use by the matching proc method and set
     * back to null by releaseFragmentByType when another type is chosen, so returning to a type
     * builds a new instance.
     */
    private PbQiHuoFragment qiHuoFragment;
    private PbWaiPanFragment waiPanFragment;
    private PbWaiPanDelayFragment waiPanDelayFragment;
    private PbGuPiaoFragment guPiaoFragment;
    public PbNewQiQuanFragment mQQFrag;
    private PbGuiJinShuFragment guiJinShuFragment;
    private PbXianHuoFragment xianHuoFragment;
    private PbBankFragment bankFragment;

    /**
     * Child fragment manager, filled lazily by showChildFragment, replaceChildFragment and
     * removeChildFragment; showOrHideFragment asks for its own copy each time.
     */
    public FragmentManager fragmentManager;

    //TAG，在更换Fragment时需要使用，也用来判断当前是那个Fragment
    public Fragment mCurrentChildFragment;

    /**
     * Child that was showing when processTitleClick saw the hqType change; it is removed after the
     * new child is shown, unless the dispatch left it current.
     */
    public Fragment previousFragment = null;

    /**
     * Used when nothing is current yet: an already added fragment is only made visible, otherwise
     * it is added with its class name as tag, the same tag removeChildFragment later looks up, so
     * the manager can find one fragment per class.
     */
    private void showChildFragment(int childFrameLayoutId, Fragment fragment)
    {
        if(fragmentManager == null)
        {
            fragmentManager = getChildFragmentManager();
        }

        String fragmentTag = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (fragment.isAdded())
        {
            fragmentTransaction.show(fragment);
        } else
        {
            fragmentTransaction.add(childFrameLayoutId, fragment, fragmentTag);
        }
        mCurrentChildFragment = fragment;
        fragmentTransaction.commit();
    }


    /**
     * Every proc method switches through here into the fl_childfragment container, with no extra
     * arguments for the target.
     */
    private void switchChildFragment(Fragment targetFragment)
    {
        replaceChildFragment(mCurrentChildFragment, targetFragment, R.id.fl_childfragment, null);
    }

    /**
     * 将fragment装进容器
     * @param from 正在现实的fragment
     * @param target 想要切换去的fragment
     * @param containerId 容器id
     * @param bundle 需要往目标fragment传递的数据
     */
    private void replaceChildFragment(Fragment from, Fragment target, int containerId,
                                    Bundle bundle)
    {
        //如果首次展示
        if (from == null)
        {
            // On first display there is nothing to hide, so the target is only shown and becomes
            // current.
            showChildFragment(containerId, target);
            mCurrentChildFragment = target;
            return;
        }

        if(fragmentManager == null)
        {
            fragmentManager = getChildFragmentManager();
        }

        // Fragments are compared by class name, ignoring case, and a match returns before any
        // transaction, leaving mCurrentChildFragment unchanged; for example, procQQ after another
        // option-type tab finds mQQFrag already current and does nothing.
        String toFragmentTag = from.getClass().getName();
        String toCurrentFragmentTag = target.getClass().getName();

        if(toFragmentTag.equalsIgnoreCase(toCurrentFragmentTag))
            return;

        // Only a non-empty bundle is merged into the target's existing arguments;
        // switchChildFragment always passes null, so this step is skipped there.
        if(null != bundle && !bundle.isEmpty())
        {
            target.getArguments().putAll(bundle);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Runs earlier commits first so that the isAdded check below also sees fragments that were
        // committed but not yet executed, instead of adding the same fragment a second time.
        fragmentManager.executePendingTransactions();

        if (!target.isAdded()) { // 先判断是否被add过
            fragmentTransaction.hide(from).add(containerId, target,toCurrentFragmentTag); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            fragmentTransaction.hide(from).show(target); // 隐藏当前的fragment，显示下一个
        }

        mCurrentChildFragment = target;
        fragmentTransaction.commit();
    }

    @Override
    public void addChildView()
    {
        // Inflates the layout and binds the tab bar, add button and child container before placing
        // the view in the base class's content frame; initTabs and updateVisibility use these
        // views, so this has to run first.
        rootView = View.inflate(mActivity, R.layout.pb_hq_wodehangqing_fragment, null);
        findViews();
        mflContent.addView(rootView);
    }

    //外部获取当前选中的Item信息
    public PbMineHQModel getCurrentItem() {
        // tabIndex is not range-checked here. It is kept within bounds by refreshSelection and
        // initTabs.
        if (mineHQModels != null && !mineHQModels.isEmpty()) {
            return mineHQModels.get(tabIndex);
        }

        return null;
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap()
    {
        // Only PbQiHuoFragment, PbWaiPanFragment and PbGuPiaoFragment children supply a map; any
        // other child, or none, yields this empty map, which setMineHQMenuName treats as having no
        // second-level menu.
        HashMap<String, ArrayList<PbNameTableItem>> itemMap = new HashMap<String, ArrayList<PbNameTableItem>>();

        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbQiHuoFragment)
        {
            itemMap = ((PbQiHuoFragment)mCurrentChildFragment).getHQTableItemMap();
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbWaiPanFragment)
        {
            itemMap = ((PbWaiPanFragment)mCurrentChildFragment).getHQTableItemMap();
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbGuPiaoFragment)
        {
            itemMap = ((PbGuPiaoFragment)mCurrentChildFragment).getHQTableItemMap();
        }

        return itemMap;
    }

    @Override
    public void initData()
    {
        super.initData();
        mPagerId = 801600;
        // The list is created here because loadUserSettings only clears and refills it, so
        // initData has to run before onStart.
        mineHQModels = new ArrayList<PbMineHQModel>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results go to the current child instead of the base class; the base class gets them only
        // while no child has been shown yet.
        if (mCurrentChildFragment != null)
        {
            mCurrentChildFragment.onActivityResult(requestCode,resultCode,data);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_wdhq_add)
        {
            openHeadSetting();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Keeps the current child's visibility in step with this fragment, so hiding the parent
        // also hides its child.
        if (mCurrentChildFragment != null)
        {
            if (hidden)
            {
                showOrHideFragment(false, mCurrentChildFragment);
            } else
            {
                showOrHideFragment(true, mCurrentChildFragment);
            }
        }

        // Hiding saves the selected model and shuts the drawer; showing again rebuilds the tabs
        // and either keeps or resets the selection through refreshSelection.
        if (hidden) {
            if (mineHQModels != null)
            {
                pendingModel = getModelAt(tabIndex);
            }
            closeDrawer();
        }
        else
        {
            refreshSelection();
        }
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int service, int requestNo, int functionNo, int errorNo, int errorCode, long ullIndex, int status, int nTotal, JSONObject jsonObject)
    {

    }

    @Override
    public void onHQDataPush(int moduleId, int service, int enCodeType, int updateId,
            JSONObject jsonObject)
    {

    }


    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int service, int enCodeType, int nErrorNo, JSONObject jsonObject)
    {

    }

    @Override
    public void refreshSelfGroupChange()
    {

    }

    @Override
    public void refreshSelfContractChange()
    {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> list, int errCode)
    {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> list, int kLineType)
    {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> list, int detailType)
    {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> list, int errCode)
    {

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Records the selection before leaving, so that the refreshSelection run by onStart can
        // skip re-dispatching when the same model is still at tabIndex.
        if (mineHQModels != null)
        {
            pendingModel = getModelAt(tabIndex);
        }
        closeDrawer();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        //数据源
        loadUserSettings();

        // When hidden, selection is deferred. onHiddenChanged(false) reselects through
        // refreshSelection.
        if(!this.isHidden())
        {
            refreshSelection();
        }
    }

    @Override
    public void onThemeChanged()
    {
        // rootView is cast to ViewGroup, so this relies on addChildView having inflated it.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        initBaseViewColors();
    }

    /**
     *  方法描述:外汇行情Item的处理
     */
    public void procBank(PbMineHQModel item)
    {
        // Finds the tapped model's position in the default list by id; an id not in that list
        // leaves index 0, and a null or empty list makes the method do nothing, so the current
        // child stays shown.
        PbMineHQDataManager mineHQDataManager = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models =  mineHQDataManager.getDefaultMarketBank();
        if (models != null && !models.isEmpty())
        {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (item.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            mineHQIndex = index;

            // First use creates the child and gives it the start index before it is added; later
            // calls reuse it: a visible child only receives the title click, while a hidden one is
            // first moved to that page and then switched in.
            if (bankFragment == null)
            {
                bankFragment = new PbBankFragment();
                bankFragment.setFromMyHQ(true, this);
                bankFragment.setMineHQCurrentIndex(mineHQIndex);
                switchChildFragment(bankFragment);
            }
            else
            {
                if (!bankFragment.isHidden())
                {
                    bankFragment.onMineHQTitleItemClick(mineHQIndex);
                } else {
                    bankFragment.showMineHQPageByIndex(mineHQIndex);
                    switchChildFragment(bankFragment);
                }
            }
        }
    }

    /**
     *  方法描述:贵金属行情Item的处理
     */
    public void procGJS(PbMineHQModel item)
    {
        // Same lookup and create-or-reuse steps as procBank, over getDefaultMarketGJS; here
        // setFromMyHQ gets no parent reference.
        PbMineHQDataManager mineHQDataManager = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models =  mineHQDataManager.getDefaultMarketGJS();
        if (models != null && !models.isEmpty())
        {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (item.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            mineHQIndex = index;

            if (guiJinShuFragment == null)
            {
                guiJinShuFragment = new PbGuiJinShuFragment();
                guiJinShuFragment.setFromMyHQ(true);
                guiJinShuFragment.setMineHQCurrentIndex(mineHQIndex);
                switchChildFragment(guiJinShuFragment);
            }
            else
            {
                if (!guiJinShuFragment.isHidden())
                {
                    guiJinShuFragment.onMineHQTitleItemClick(mineHQIndex);
                } else {
                    guiJinShuFragment.showMineHQPageByIndex(mineHQIndex);
                    switchChildFragment(guiJinShuFragment);
                }
            }
        }
    }

    /**
     *  方法描述:现货行情的处理
     */
    public void procXH(PbMineHQModel item)
    {
        // Same steps over getDefaultMarketXH; setFromMyHQ gets no parent reference here either.
        PbMineHQDataManager mineHQDataManager = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models =  mineHQDataManager.getDefaultMarketXH();
        if (models != null && !models.isEmpty())
        {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (item.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            mineHQIndex = index;

            if (xianHuoFragment == null)
            {
                xianHuoFragment = new PbXianHuoFragment();
                xianHuoFragment.setFromMyHQ(true);
                xianHuoFragment.setMineHQCurrentIndex(mineHQIndex);
                switchChildFragment(xianHuoFragment);
            }
            else
            {
                if (!xianHuoFragment.isHidden())
                {
                    xianHuoFragment.onMineHQTitleItemClick(mineHQIndex);
                } else {
                    xianHuoFragment.showMineHQPageByIndex(mineHQIndex);
                    switchChildFragment(xianHuoFragment);
                }
            }
        }
    }

    /**
     * 方法描述:A股行情的处理
     */
    public void procGP(PbMineHQModel item)
    {
        // Same steps over getDefaultMarketGP; the child receives this fragment through
        // setFromMyHQ.
        PbMineHQDataManager mineHQDataManager = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models =  mineHQDataManager.getDefaultMarketGP();
        if (models != null && !models.isEmpty())
        {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (item.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            mineHQIndex = index;

            if (guPiaoFragment == null)
            {
                guPiaoFragment = new PbGuPiaoFragment();
                guPiaoFragment.setFromMyHQ(true, this);
                guPiaoFragment.setMineHQCurrentIndex(mineHQIndex);
                switchChildFragment(guPiaoFragment);
            }
            else
            {
                if (!guPiaoFragment.isHidden())
                {
                    guPiaoFragment.onMineHQTitleItemClick(mineHQIndex);
                } else {
                    guPiaoFragment.showMineHQPageByIndex(mineHQIndex);
                    switchChildFragment(guPiaoFragment);
                }
            }
        }
    }

    /**
     *  方法描述:期货行情的处理
     */
    public void procQH(PbMineHQModel item)
    {
        // Same steps over getDefaultMarketQH, again passing this fragment to the child.
        PbMineHQDataManager mineHQDataManager = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models =  mineHQDataManager.getDefaultMarketQH();
        if (models != null && !models.isEmpty())
        {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (item.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            mineHQIndex = index;

            if (qiHuoFragment == null)
            {
                qiHuoFragment = new PbQiHuoFragment();
                qiHuoFragment.setFromMyHQ(true, this);
                qiHuoFragment.setMineHQCurrentIndex(mineHQIndex);
                switchChildFragment(qiHuoFragment);
            }
            else
            {
                if (!qiHuoFragment.isHidden())
                {
                    qiHuoFragment.onMineHQTitleItemClick(mineHQIndex);
                } else {
                    qiHuoFragment.showMineHQPageByIndex(mineHQIndex);
                    switchChildFragment(qiHuoFragment);
                }
            }
        }
    }

    public void procQQ()
    {
        // hqType 2, 7 and 12 all share mQQFrag and use no per-item index, so mineHQIndex is reset
        // to 0 and the child is switched in without paging.
        mineHQIndex = 0;
        if (mQQFrag == null)
        {
            mQQFrag = new PbNewQiQuanFragment();
            mQQFrag.setFromMyHQ(true);
        }
        switchChildFragment(mQQFrag);
    }

    /**
     *  方法描述:外盘行情Item的处理
     */
    public void procWP(PbMineHQModel item)
    {
        // Same steps over getDefaultMarketWP, passing this fragment to the child.
        PbMineHQDataManager mineHQDataManager = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models =  mineHQDataManager.getDefaultMarketWP();
        if (models != null && !models.isEmpty())
        {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (item.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            mineHQIndex = index;

            if (waiPanFragment == null)
            {
                waiPanFragment = new PbWaiPanFragment();
                waiPanFragment.setFromMyHQ(true, this);
                waiPanFragment.setMineHQCurrentIndex(mineHQIndex);
                switchChildFragment(waiPanFragment);
            }
            else
            {
                if (!waiPanFragment.isHidden())
                {
                    waiPanFragment.onMineHQTitleItemClick(mineHQIndex);
                } else {
                    waiPanFragment.showMineHQPageByIndex(mineHQIndex);
                    switchChildFragment(waiPanFragment);
                }
            }
        }
    }

    /**
     *  方法描述:外盘（延时）行情Item的处理
     */
    public void procWPDelay(PbMineHQModel item)
    {
        // Same steps over getDefaultMarketWPDelay, passing this fragment to the child.
        PbMineHQDataManager mineHQDataManager = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models =  mineHQDataManager.getDefaultMarketWPDelay();
        if (models != null && !models.isEmpty())
        {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (item.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            mineHQIndex = index;

            if (waiPanDelayFragment == null)
            {
                waiPanDelayFragment = new PbWaiPanDelayFragment();
                waiPanDelayFragment.setFromMyHQ(true, this);
                waiPanDelayFragment.setMineHQCurrentIndex(mineHQIndex);
                switchChildFragment(waiPanDelayFragment);
            }
            else
            {
                if (!waiPanDelayFragment.isHidden())
                {
                    waiPanDelayFragment.onMineHQTitleItemClick(mineHQIndex);
                } else {
                    waiPanDelayFragment.showMineHQPageByIndex(mineHQIndex);
                    switchChildFragment(waiPanDelayFragment);
                }
            }
        }
    }

    /**
     * 方法描述:TabIndex的点击事件处理
     */
    public void processTitleClick(int position)
    {
        // Out-of-range positions are ignored without changing tabIndex; for valid ones the
        // header's left text is hidden first, and setMineHQMenuName shows it again only when the
        // current child's table map has more than one entry.
        if (position >= mineHQModels.size() || position < 0)
        {
            return;
        }

        showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        // tabIndex is updated even when the item turns out to be a footer.
        tabIndex = position;
        PbMineHQModel item = mineHQModels.get(position);

        // 不处理Footer项
        if (item == null || item.footer)
        {
            return;
        }

        boolean isReleaseFragment = false;
        int releaseFragmentId = -1;
        // A change of hqType marks the child now showing for release after dispatch and saves the
        // old type for releaseFragmentByType; the first dispatch has no current child, so it
        // releases nothing.
        if (item.hqType != lastHqType && mCurrentChildFragment != null)
        {
            previousFragment = mCurrentChildFragment;
            isReleaseFragment = true;
            releaseFragmentId = lastHqType;
        }
        lastHqType = item.hqType;

        // An hqType with no case dispatches nothing, although lastHqType has already been updated
        // above.
        switch (item.hqType)
        {
            case 3:
                procWP(item);
                break;
            case 2:
                procQQ();
                break;
            case 7:
                procQQ();
                break;
            case 12:
                procQQ();
                break;
            case 0:
                procGP(item);
                break;
            case 1:
                procQH(item);
                break;
            case 4:
                procXH(item);
                break;
            case 5:
                procGJS(item);
                break;
            case 14:
                procWPDelay(item);
                break;
            case 11:
                procBank(item);
                break;
        }

        // Release happens only if the dispatch actually changed the current child. Example: moving
        // from an hqType 7 tab to an hqType 2 tab marks mQQFrag, but procQQ switches to that same
        // mQQFrag, replaceChildFragment returns early, and this check keeps it.
        if (isReleaseFragment && previousFragment != mCurrentChildFragment)
        {
            releaseFragmentByType(releaseFragmentId);
        }
    }

    /**
     * 方法描述:当网络由断开->重新连接需要重新订阅行情信息
     */
    @Override
    public void requestHqPush()
    {
        // Only a child that implements the same interface is asked to re-subscribe; otherwise
        // nothing is sent.
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbAutoRefreshHqWithNetworkInter)
        {
            PbLog.d("我的行情==>网络连接恢复,重新订阅行情信息,当前fragment:" + mCurrentChildFragment);
            ((PbAutoRefreshHqWithNetworkInter) mCurrentChildFragment).requestHqPush();
        }
    }

    /**
     * 设置当前页的标题
     */
    @Override
    public void setMineHQMenuName(String menuName)
    {
        if (menuName == null || menuName.isEmpty())
        {
            return;
        }

        if (mineHQModels != null && !mineHQModels.isEmpty()) {
            HashMap<String, ArrayList<PbNameTableItem>> hqTableItemMap = getHQTableItemMap();
            // More than one entry in the current child's table map means a second-level menu
            // exists, so the header's left text shows and the drawer can be opened; one entry,
            // none, or an empty tab list keep the drawer locked closed.
            if (hqTableItemMap != null && hqTableItemMap.size() > 1) {//有二级菜单的
                showOrHidePublicHeaderLeftTV(View.VISIBLE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            } else {//没有二级菜单的
                showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } else {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // The name is written to the header and kept in the base class's mCurrentItem in every
        // non-empty case, even while the left text is hidden.
        updatePublicHeaderLeftTV(menuName);
        mCurrentItem = menuName;

    }

    @Override
    public void slidingMenuItemChange(String switchItem)
    {
        super.slidingMenuItemChange(switchItem);

        // After the base class handles the change, it is passed on only to PbQiHuoFragment,
        // PbWaiPanFragment or PbGuPiaoFragment children, the same three that getHQTableItemMap
        // reads.
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbQiHuoFragment)
        {
            ((PbQiHuoFragment)mCurrentChildFragment).slidingMenuItemChange(switchItem);
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbWaiPanFragment)
        {
            ((PbWaiPanFragment)mCurrentChildFragment).slidingMenuItemChange(switchItem);
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbGuPiaoFragment)
        {
            ((PbGuPiaoFragment)mCurrentChildFragment).slidingMenuItemChange(switchItem);
        }
    }

    private void handleTabClick(int position)
    {
        // 最后一项复用为footer，打开用户编辑界面
        if (mineHQModels.size() - 1 == position && mineHQModels.get(position).footer)
        {
            // Only a footer in the last position opens the settings screen, leaving tabIndex
            // unchanged; any other position goes to processTitleClick, which skips footers found
            // elsewhere.
            openHeadSetting();
        } else {
            processTitleClick(position);
        }
    }

    private void showOrHideFragment(boolean isShow, Fragment fragment)
    {
        if (fragment != null && fragment.isAdded())
        {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager == null)
                return;

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (isShow)
            {
                fragmentTransaction.show(fragment);
            } else
            {
                fragmentTransaction.hide(fragment);
            }

            // commitAllowingStateLoss lets this run from onHiddenChanged even after the state has
            // been saved, where commit would throw; a fragment that is not yet added is left
            // alone.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void removeChildFragment(Fragment fragment)
    {
        if(fragment == null)
            return;

        if(fragmentManager == null)
        {
            fragmentManager = getChildFragmentManager();
        }

        String fragmentTag = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The lookup uses the class-name tag set when the fragment was added, so it removes
        // whatever fragment of that class the manager holds; if none is found, an empty
        // transaction is still committed.
        Fragment tgFragment = fragmentManager.findFragmentByTag(fragmentTag);
        if(tgFragment != null)
            fragmentTransaction.remove(tgFragment);

        fragmentTransaction.commit();
    }

    private void closeDrawer()
    {
        // Called from onPause and onHiddenChanged so the drawer is not left open when the page
        // goes away.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    private void clearPendingModel() {
        pendingModel = null;
    }

    private void refreshSelection()
    {
        // Tabs are rebuilt from the current list first, and initTabs already resets tabIndex to 0
        // when it is past the end.
        initTabs();
        if (mineHQModels == null || mineHQModels.isEmpty() || tabIndex >= mineHQModels.size()){
            tabIndex = 0;
        }

        // If the saved model is still at tabIndex, the child showing is already right, so the
        // method returns without dispatching. Example: with tab ids [5, 9], tabIndex 1 and pending
        // id 9, the page is kept; if settings replaced 9 with 7, the ids differ, tabIndex becomes
        // 0 and tab 0 is dispatched.
        if (pendingModel != null && !mineHQModels.isEmpty())
        {
            PbMineHQModel item = mineHQModels.get(tabIndex);
            if (item != null)
            {
                int pedingId = pendingModel.id;
                int selectId = item.id;
                if (pedingId == selectId)
                {
                    pendingModel = null;
                    return;
                } else {
                    tabIndex = 0;
                }
            }
        }
        // Every path leaves pendingModel cleared, so it only affects the first refresh after it
        // was saved.
        pendingModel = null;

        // With no pending model, the tab at tabIndex is always re-dispatched; with an empty list
        // nothing is dispatched, and updateVisibility has already left only the add button
        // showing.
        if (mineHQModels != null && !mineHQModels.isEmpty())
        {
            processTitleClick(tabIndex);
        }
    }

    private void loadUserSettings()
    {
        // Replaces the contents in place, so the same list object stays in use across reloads.
        mineHQModels.clear();
        ArrayList<PbMineHQModel> defaultSettings = PbMineHQDataManager.getInstance().getMineHQUserSettingInfos();
        mineHQModels.addAll(defaultSettings);
    }

    /**
     * 初始化标题栏的TabIndex
     */
    private void initTabs() {

        ArrayList<String> stringData = new ArrayList<>();
        for (int i = 0; i < mineHQModels.size(); i++)
        {
            // Titles are the models' shortName values in list order, so a tab's position equals
            // its list index.
            stringData.add(mineHQModels.get(i).shortName);
        }
        if (tabIndex >= stringData.size())
            tabIndex = 0;

        // The selection callback goes through onTabSelected, and tabIndex is passed as the tab to
        // select.
        tabLayout.addTabLayout(stringData, R.layout.pb_normal_fragment_group_tab_item, (tab, position) -> {

            onTabSelected(tab, position);

        }, tabIndex);
        updateVisibility();
    }

    /**
     * 刷新TabLayout与添加按钮的显示
     */
    private void updateVisibility()
    {
        // With no models, or with a footer as the first model, there is nothing to show: only the
        // add button is visible, and the tab bar and child container are gone.
        if (mineHQModels == null || mineHQModels.isEmpty() || mineHQModels.get(0).footer)
        {
            addButton.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            childContainer.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            childContainer.setVisibility(View.VISIBLE);
        }
    }

    private void onTabSelected(TabLayout.Tab tab, int position) {
        // Choosing the tab already at tabIndex does nothing, so reselecting it does not dispatch
        // again.
        if (tabIndex != position)
            handleTabClick(position);
    }

    /**
     * 更新视图信息
     */
    private void findViews() {

        tabLayout = rootView.findViewById(R.id.pb_tabs_layout);
        addButton = rootView.findViewById(R.id.iv_wdhq_add);
        childContainer = rootView.findViewById(R.id.fl_childfragment);
        //添加自定义行情按钮
        addButton.setOnClickListener(this);
    }

    /**
     * 获取需要清除的界面
     */
    private void releaseFragmentByType(int type) {
        // Removes the fragment saved by processTitleClick and nulls the cached field for the old
        // type, so the next visit to that type builds a new child; for a type with no case, only
        // the fragment is removed.
        if (previousFragment == null)
            return;

        removeChildFragment(previousFragment);
        previousFragment = null;

        switch (type) {
            case 3:
                waiPanFragment = null;
                break;
            case 2:
                mQQFrag = null;
                break;
            case 0:
                guPiaoFragment = null;
                break;
            case 1:
                qiHuoFragment = null;
                break;
            case 4:
                xianHuoFragment = null;
                break;
            case 5:
                guiJinShuFragment = null;
                break;
            case 11:
                bankFragment = null;
                break;
            case 14:
                waiPanDelayFragment = null;
                break;
        }

    }

    /**
     * 方法描述: 当TabIndex为最后一个时,加入餐单
     */
    private void openHeadSetting() {
        if (tabLayout != null) {
            // Saves the selected model before the settings screen opens; on return, onStart
            // reloads the list, and refreshSelection keeps the tab only if the same id is still at
            // tabIndex.
            pendingModel = getModelAt(tabIndex);
        }
        Intent intent = new Intent(getActivity(),PbMyHqHeadSettingActivity.class);
        startActivity(intent);
    }

    private PbMineHQModel getModelAt(int position)
    {
        // Returns null for a missing list or a position past the end.
        if (mineHQModels == null || position >= mineHQModels.size())
        {
            return  null;
        }

        return mineHQModels.get(position);
    }

}
