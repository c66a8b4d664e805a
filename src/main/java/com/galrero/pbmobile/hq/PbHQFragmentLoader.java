/*
 * Builds a list of quote-page ids with matching menu titles from the global list of supported
 * login markets, tracks the current id, creates a new fragment for that id and swaps it into a
 * container. The constructor runs buildHQList, so both lists are filled at once, stay
 * index-aligned and always start with id 15. setHQPage maps outside page numbers onto the current
 * id, and getHQFragment then makes the first fragment. switchHQFragment and
 * switchSelfStockFragment later replace currentFragment and notify the listener. currentFragment
 * must already be set before a switch, because turnToFragment does nothing when its source is
 * null.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.pbmobile.hq.slidingmenu.IPHQID;
import com.galrero.pbmobile.selfstock.PbSelfFragmentInHQ;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;

import java.util.ArrayList;

/**
 * 行情页面的Fragment切换管理
 */
public class PbHQFragmentLoader implements IPHQID {
    private static final String TAG = "PbHQFragmentLoader";

    /**
     * Read by createHQFragment and updateLoginType; set by setHQPage, switchHQFragment and
     * buildHQList.
     */
    private int currentHQId = 0;//当前行情的类型
    /**
     * Parallel to sHQitems: the title at index i belongs to the id at index i, which
     * switchSelfStockFragment relies on through indexOf.
     */
    public ArrayList<Integer> sHQIds;
    public ArrayList<String> sHQitems = new ArrayList<String>();

    /**
     * Source fragment for the next turnToFragment; replaced by each successful switch and by
     * getHQFragment.
     */
    public Fragment currentFragment = null;

    /**
     * -1 means no container was given, and turnToFragment then refuses to switch and shows a
     * toast.
     */
    public int containerId = -1; //容器id
    /**
     * Copied into every fragment that createHQFragment builds.
     */
    public boolean selfStockIntoHQ = false;

    /**
     * buildHQList runs here, so PbGlobalData's support list must be ready before the loader is
     * constructed.
     */
    public PbHQFragmentLoader(int containerId, SwitchHQFragment listener, boolean selfStockIntoHQ) {
        this.containerId = containerId;
        this.listener = listener;
        this.selfStockIntoHQ = selfStockIntoHQ;
        buildHQList();
    }

    /**
     * Ids 11, 20 and 22 share one login type, as do 18 and 23; ids without a case, such as 12, 15
     * or 21, leave the previously set type in place.
     */
    private void updateLoginType() {
        switch (this.currentHQId) {
            case 10://股票
                PbJYDataManager.getInstance().setGotoLoginType("0");
                break;
            case 11:
            case 20:
            case 22:
                PbJYDataManager.getInstance().setGotoLoginType("8");
                break;
            case 13:
                PbJYDataManager.getInstance().setGotoLoginType("10");
                break;
            case 14:
                PbJYDataManager.getInstance().setGotoLoginType("7");
                break;
            case 18:
            case 23:
                PbJYDataManager.getInstance().setGotoLoginType("9");
                break;
        }
    }

    /**
     * Fragments are matched by class name, so switching to a new instance of the class already
     * shown returns early and leaves currentFragment unchanged.
     */
    private void turnToFragment(FragmentManager fragmentManager, Fragment from, Fragment to, Bundle bundle) {
        if (from == null) {
            return;
        }
        if (fragmentManager == null) {
            return;
        }
        if (containerId == -1) {
            PbLog.d(TAG, "turnToFragment： missing container resource id");
            PbToastUtils.showToast("确少包含Fragment容器的资源ID");
            return;
        }
        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();
        PbLog.d(TAG, "fromTag：" + fromTag);
        PbLog.d(TAG, "toTag：  " + toTag);
        if (fromTag.equalsIgnoreCase(toTag)) { // 点击的位置为已经显示的页面
            return;
        }
        // Extra values are merged into the target's existing arguments rather than replacing them.
        if (bundle != null && !bundle.isEmpty()) {
            Bundle args = to.getArguments();
            args.putAll(bundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            // Flushes earlier commits so isAdded and findFragmentByTag see their results; any
            // exception here is ignored.
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
        }
        if (!to.isAdded()) { // 先判断是否被add过
            // An older fragment with the same class-name tag, left from an earlier switch, is
            // removed so the container keeps one fragment per tag.
            Fragment findFragment = fragmentManager.findFragmentByTag(toTag);
            if (findFragment != null) {
                transaction.remove(findFragment);
            }
            transaction.hide(from).add(containerId, to, toTag); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(from).show(to); // 隐藏当前的fragment，显示下一个
        }
        // Set before commit, which runs asynchronously, so currentFragment already names the
        // target while the transaction is still pending.
        currentFragment = to;
        transaction.commit();
    }

    private boolean isHQIdSupported(int hqId) {
        if (sHQIds == null && sHQIds.size() <= 0) {
            return false;
        }
        return sHQIds.contains(hqId);
    }

    /**
     * Always returns a new instance; ids without their own case, such as 20 or 22, fall through
     * the default label into case 15 and get PbWoDeHangQingFragment.
     */
    private PbHQBaseFragment createHQFragment() {
        PbHQBaseFragment targetFragment;

        switch (this.currentHQId) {
            default:
            case 15: //我的行情
                targetFragment = new PbWoDeHangQingFragment();
                break;
            case 10://股票
                targetFragment = new PbGuPiaoFragment();
                break;
            case 18:
                targetFragment = new PbWaiPanFragment();
                break;
            case 11:
                targetFragment = new PbQiHuoFragment();
                break;
            case 21:
                targetFragment = new PbBankFragment();
                break;
            case 13:
                targetFragment = new PbXianHuoFragment();
                break;
            case 14:
                targetFragment = new PbGuiJinShuFragment();
                break;
            case 12:
                targetFragment = new PbNewQiQuanFragment();
                break;
            case 23:
                targetFragment = new PbWaiPanDelayFragment();
                break;
        }
        PbLog.d(TAG, "dealWithHQFragment. create fragment:" + targetFragment);
        targetFragment.setFragmentLoader(this);
        targetFragment.setSelfStockIntoHQ(this.selfStockIntoHQ);
        return targetFragment;
    }

    /**
     * Walks the supported login markets in order and appends ids by each entry's HQ type string;
     * only ids 10 and 12 are guarded against repeats, so a type listed twice adds its other ids
     * twice.
     */
    private void buildHQList() {
        ArrayList<PbLogintMarkets> supportLoginTypes = PbGlobalData.getInstance().getSupportLoginType();
        if (sHQIds == null) {
            sHQIds = new ArrayList<Integer>();
        } else {
            sHQIds.clear();
        }
        if (sHQitems == null) {
            sHQitems = new ArrayList<String>();
        } else {
            sHQitems.clear();
        }
        sHQIds.add(0, 15);
        sHQitems.add(0, "我的行情");

        //增加可以切换的行情类型
        boolean isSelectForOption = false;
        // The flag isSelectForOption is shared between type "6" and the option check after id 11,
        // so id 12 is added at most once whichever comes first.
        for (int index = 0; index < supportLoginTypes.size(); index++) {
            PbLogintMarkets loginMarkets = supportLoginTypes.get(index);
            int id = -1;
            if (loginMarkets.getSupportHQType().equalsIgnoreCase("0")
                    || loginMarkets.getSupportHQType().equalsIgnoreCase("5")) {
                if (!sHQIds.contains(10)) {
                    sHQIds.add(10);
                    sHQitems.add("股票");
                    id = 10;
                }
            } else if (loginMarkets.getSupportHQType().equalsIgnoreCase("6")) {
                if (!isSelectForOption) {
                    sHQIds.add(12);
                    sHQitems.add("期权");
                    isSelectForOption = true;

                    id = 12;
                }
            } else if (loginMarkets.getSupportHQType().equalsIgnoreCase("10")) {
                sHQIds.add(13);
                sHQitems.add("现货");
                id = 13;
            } else if (loginMarkets.getSupportHQType().equalsIgnoreCase("8")) {
                sHQIds.add(11);
                sHQitems.add(PbGlobalData.getInstance().getHQTitle("8", false));
                id = 11;
            } else if (loginMarkets.getSupportHQType().equalsIgnoreCase("9")) {
                String waipanType = loginMarkets.getHqWaiPanSupport();
                // Empty or "1" adds only 23; "2" adds 18; "3" adds 18 then 23, for example giving
                // [15, 18, 23]; any other value adds 23.
                if (!TextUtils.isEmpty(waipanType) && !waipanType.equalsIgnoreCase("1")) { // 默认请求外盘延时
                    if (waipanType.equalsIgnoreCase("2")) { // 外盘实时
                        sHQIds.add(18);
                        sHQitems.add(PbGlobalData.getInstance().getHQTitle("9", false));
                        id = 18;
                    } else if (waipanType.equalsIgnoreCase("3")) { // 外盘实时 + 外盘延时
                        sHQIds.add(18);
                        sHQitems.add(PbGlobalData.getInstance().getHQTitle("9", false));
                        sHQIds.add(23);
                        sHQitems.add(PbGlobalData.getInstance().getHQTitle("9", true));
                        id = 23;
                    } else {
                        sHQIds.add(23);
                        sHQitems.add(PbGlobalData.getInstance().getHQTitle("9", true));
                        id = 23;
                    }
                } else {
                    sHQIds.add(23);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9", true));
                    id = 23;
                }
            } else if (!loginMarkets.getSupportHQType().equalsIgnoreCase("10")) {
                // Type "7" adds 14 and "X" adds 21; any other unmatched type adds nothing and
                // leaves id at -1, so the option step below is skipped.
                if (loginMarkets.getSupportHQType().equalsIgnoreCase("7")) {
                    id = 14;
                    sHQIds.add(14);
                    sHQitems.add("外汇贵金属");
                } else if (loginMarkets.getSupportHQType().equalsIgnoreCase("X")) {
                    id = 21;
                    sHQIds.add(21);
                    sHQitems.add("全部行情");
                }
            } else {
                sHQIds.add(13);
                sHQitems.add("现货");
                id = 13;
            }

            //期权在期货里面
            if (id > 0 && id == 11) {
                ArrayList<String> optionIndexList = null;
                optionIndexList = PbIndexOptionConfigBean.getInstance().getMarketList();
                if (optionIndexList != null && optionIndexList.size() > 0 && !isSelectForOption) {
                    sHQitems.add("期权");
                    sHQIds.add(12);
                    isSelectForOption = true;
                }
                ArrayList<String> optionFuturesList = null;
                optionFuturesList = PbFuturesOptionConfigBean.getInstance().getMarketList();
                if (optionFuturesList != null && optionFuturesList.size() > 0 && !isSelectForOption) {
                    sHQitems.add("期权");
                    sHQIds.add(12);
                    isSelectForOption = true;
                }
            }

            //默认选中第一个菜单
            currentHQId = sHQIds.get(0);
        }
    }

    @Override
    public int getCurrentHQID() {
        return currentHQId;
    }

    /**
     * Does not run a transaction; the caller must place the returned fragment, which becomes the
     * source for later switches. Only this path calls updateLoginType.
     */
    public Fragment getHQFragment() {
        currentFragment = createHQFragment();
        updateLoginType();
        return currentFragment;
    }

    @Override
    public final ArrayList<Integer> getHQIDs() {
        return sHQIds;
    }

    @Override
    public final ArrayList<String> getHQItems() {
        return sHQitems;
    }

    /**
     * Only chooses an id and builds no fragment; unsupported targets fall back to 15, the 801000
     * group sets 11 without a support check, and an unlisted pageId leaves the current id as is.
     */
    public void setHQPage(int pageId) {
        switch (pageId) {
            case 801101:
            case 801111:
            case 801112:
            case 801113:
                if (isHQIdSupported(10)) {
                    currentHQId = 10;
                } else {
                    currentHQId = 15;
                }
                break;
            case 801200:
            case 801310:
            case 801320:
                if (isHQIdSupported(12)) {
                    currentHQId = 12;
                } else {
                    currentHQId = 15;
                }
                break;
            case 801000:
            case 801301:
            case 801302:
            case 801303:
            case 801304:
            case 801305:
            case 801308:
                currentHQId = 11;
                break;
            case 801400:
                if (isHQIdSupported(13)) {
                    currentHQId = 13;
                } else {
                    currentHQId = 15;
                }
                break;
            case 801500:
                if (isHQIdSupported(14)) {
                    currentHQId = 14;
                } else {
                    currentHQId = 15;
                }
                break;
            case 801700:
                if (isHQIdSupported(18)) {
                    currentHQId = 18;
                } else {
                    currentHQId = 15;
                }
                break;
            case 801705:
                if (isHQIdSupported(23)) {
                    currentHQId = 23;
                } else {
                    currentHQId = 15;
                }
                break;
            case 801800:
                if (isHQIdSupported(21)) {
                    currentHQId = 21;
                } else {
                    currentHQId = 15;
                }
                break;
        }

    }

    @Override
    public void switchHQFragment(FragmentManager fragmentManager, int hqType, boolean replaceDefaultStockType) {
        // replaceDefaultStockType forces a rebuild even for the same id, but turnToFragment then
        // sees the same class and skips the swap, while the listener is still notified with the
        // new fragment.
        if (replaceDefaultStockType || currentHQId != hqType) {
            currentHQId = hqType;
            PbHQBaseFragment hqBaseFragment = createHQFragment();
            turnToFragment(fragmentManager, currentFragment, hqBaseFragment, null);

            if (listener != null) {
                listener.updateHQFragment(hqBaseFragment);
            }
        }
    }

    //我的收藏
    private PbSelfFragmentInHQ selfStockFragment;
    /**
     * Told about every switch, including ones that turnToFragment skipped; may be null.
     */
    public SwitchHQFragment listener;

    public interface SwitchHQFragment {
        public void updateHQFragment(Fragment hqBaseFragment);
    }

    /**
     * One cached instance is reused across calls, so its state survives later switches away from
     * it and back.
     */
    @Override
    public void switchSelfStockFragment(FragmentManager fragmentManager) {
        if (selfStockFragment == null) {
            selfStockFragment = new PbSelfFragmentInHQ();
        }
        String hqTitle = "我的行情";
        try {
            // Uses the title of the current id; if the id is not listed, indexOf gives -1, get
            // throws, and the default title is kept.
            hqTitle = getHQItems().get(getHQIDs().indexOf(getCurrentHQID()));
        } catch (Exception e) {
        }
        selfStockFragment.setFragmentLoader(this);
        selfStockFragment.setSelfStockIntoHQ(true, hqTitle);
        turnToFragment(fragmentManager, currentFragment, selfStockFragment, null);
        if (listener != null) {
            listener.updateHQFragment(selfStockFragment);
        }
    }
}
