/*
 * Hosts one market-quote sub-page at a time inside the container R.id.flayout_content_hq and
 * switches between sub-pages by page id. The constructor builds the parallel lists of tab ids and
 * titles from the login markets that PbGlobalData reports. onCreate, gotoPageId and
 * switchHQFragment map an id to currentPageId, then call getChildFragment, which sets the login
 * type and builds a fresh page. turnToFragment then adds that page or replaces the current child
 * with it. Hidden and user-visible changes are passed on by hiding or showing currentFragment.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.pbmobile.hq.slidingmenu.IPHQID;
import com.galrero.pbmobile.selfstock.PbSelfFragmentInHQ;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;

import java.util.ArrayList;

// 行情界面父容器，管理各行情子页面的切换
public class PbHQMainFragment extends Fragment implements IPHQID {

    private final static String TAG = "PbHQMainFragment";

    /**
     * Argument key that onCreate reads; its value is an outside page id, which setHQPage
     * translates into an internal currentPageId.
     */
    public final static String BUNDLE_PAGE_ID = "PageID";

    /**
     * Cached child FragmentManager, filled in lazily by whichever transaction helper runs first.
     */
    private FragmentManager fragmentManager;
    /**
     * The child now in the container; it stays null until the first addHQFragment, and
     * turnToFragment uses that null to choose add over replace.
     */
    private Fragment currentFragment;
    /**
     * Internal page id (10, 11, 12, 13, 14, 15, 18, 21, 23) that picks the page class and the
     * login type; it stays 0 if the constructor finds no login markets.
     */
    private int currentPageId  = 0;

    /**
     * Tab ids, index-aligned with sHQitems: the title at position i belongs to the id at position
     * i.
     */
    public ArrayList<Integer> sHQIds;

    /**
     * This initial list is cleared again by initHQPages during construction.
     */
    public  ArrayList<String> sHQitems = new ArrayList<String>();

    /**
     * Created once on first use and reused on later calls to switchSelfStockFragment.
     */
    private PbSelfFragmentInHQ selfStockFragment;

    /**
     * Passed to each page that createHQFragment builds, so a change only reaches pages built after
     * it.
     */
    private boolean selfStockIntoHQ = false;


    /**
     * The tab lists are built here, before any arguments exist, so setHQPage can already check
     * hasHQId when onCreate runs.
     */
    public PbHQMainFragment() {
        super();
        PbLog.d(TAG,"PbHQMainFragment: ");
        initHQPages();
    }

    /**
     * Always returns a new instance; the login type is set first so it matches the page about to
     * be shown.
     */
    public Fragment getChildFragment(){
        updateLoginType();
        return createHQFragment();
    }

    /**
     * Sets the login type from currentPageId; pages 12, 15 and 21 fall to default and leave the
     * earlier login type as it was.
     */
    private void updateLoginType(){
        switch (currentPageId){
            case 10: {//股票HQ
                PbJYDataManager.getInstance().setGotoLoginType("0");
            }
            break;
            case 11:  //期货的HQ
            case 20:
            case 22: {
                PbJYDataManager.getInstance().setGotoLoginType("8");
            }
            break;
            case 13:{//现货HQ
                PbJYDataManager.getInstance().setGotoLoginType("10");
            }
            break;
            case 14:{//贵金属HQ
                PbJYDataManager.getInstance().setGotoLoginType("7");
            }
            break;
            case 18:{//外盘HQ
                PbJYDataManager.getInstance().setGotoLoginType("9");
            }
            break;
            case 23:{//外盘延时HQ
                PbJYDataManager.getInstance().setGotoLoginType("9");
            }
            break;
            default:
                break;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbLog.d(TAG, "onCreate");

        // An id from the arguments replaces whatever gotoPageId recorded before the fragment was
        // added.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(BUNDLE_PAGE_ID)) {
            int pageid = arguments.getInt(BUNDLE_PAGE_ID);
            setHQPage(pageid);
        }


        Fragment fragment = getChildFragment();
        // After a state restore the system may have re-created an old child in the container; it
        // is removed so it does not sit under the new page.
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.flayout_content_hq);
        if (restored != null) {
            getChildFragmentManager().beginTransaction().remove(restored).commit();
        }
        // On first creation currentFragment is null, so this goes through addHQFragment; the
        // queued remove above is flushed first when a later turnToFragment runs
        // executePendingTransactions.
        turnToFragment(currentFragment, fragment, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PbLog.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_pb_hq_parent, container, false);
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        PbLog.d(TAG,"onResume: ");
        // A page that is resumed but hidden or not user-visible stays as it is until
        // onHiddenChanged or setUserVisibleHint reports a change.
        if (getUserVisibleHint() && !isHidden()) {
            handleVisible();
        }
    }

    /*
     * 隐藏或显示时同步子Fragment的显示状态
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {//被隐藏
            PbLog.d(TAG,"onHiddenChanged: hidden true");
            handleInvisible();
        } else {
            PbLog.d(TAG,"onHiddenChanged: hidden false");
            handleVisible();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared before super stores the new value; afterwards getUserVisibleHint would already
        // equal the argument.
        final boolean changeFlag = (isVisibleToUser != getUserVisibleHint());

        super.setUserVisibleHint(isVisibleToUser);

        PbLog.d(TAG,"setUserVisibleHint: " + "change="+changeFlag);

        // Before resume, onResume handles the show, so acting here too would queue a second
        // transaction.
        if(isResumed() && changeFlag){

            PbLog.d(TAG,"setUserVisibleHint: "+"resumed true && change true");
            if (getUserVisibleHint()) {
                handleVisible();
            } else {
                handleInvisible();
            }
        }


    }

    private void handleInvisible() {
        PbLog.d(TAG, "onInvisible: ");
        switchFragmentVisibility(true, currentFragment);
    }

    private void handleVisible() {
        PbLog.d(TAG, "onVisible: ");
        switchFragmentVisibility(false, currentFragment);

    }

    /*
     * 根据布尔值true或者false隐藏或显示子Fragment
     */
    private void switchFragmentVisibility(boolean isHidden, Fragment fragment) {
        // Can run before any page transaction has cached the manager, for example in onResume.
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding is queued without a check, but show is skipped for a child that is not attached,
        // so a page removed meanwhile is not shown.
        if (isHidden) {
            transaction.hide(fragment);
        } else {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            }
        }
        // Visibility callbacks can arrive after the host saved its state, where a plain commit
        // would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getCurrentHQID(){
        return currentPageId;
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
     * Before the fragment is added, only currentPageId changes; onCreate later builds that page
     * unless its arguments give another id.
     */
    public void gotoPageId(int pageid) {
        setHQPage(pageid);
        if (isAdded()) {
            Fragment fragment = getChildFragment();
            turnToFragment(currentFragment, fragment, null);
            PbLog.d(TAG,"gotoPageId:" + pageid);
        }
    }
    @Override
    public void switchHQFragment(FragmentManager fragmentManager, int id, boolean reload) {
        // The same id with reload false does nothing; reload forces a rebuild even when the id has
        // not changed.
        if(reload || currentPageId != id) {
            currentPageId = id;
            Fragment fragment = getChildFragment();
            // The direct replace skips turnToFragment's class-name check, so a reload swaps in a
            // fresh page of the same class, which turnToFragment would refuse.
            if (reload && currentFragment != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.flayout_content_hq, fragment).commit();
                currentFragment = fragment;
            } else {
        turnToFragment(currentFragment, fragment, null);
            }
        }
    }

    @Override
    public void switchSelfStockFragment(FragmentManager fragmentManager) {
        if (selfStockFragment == null) {
            selfStockFragment = new PbSelfFragmentInHQ();
        }


        String title = "我的行情";
        try{
             // The title is looked up by index across the parallel lists; if the current id is not
             // a tab, indexOf gives -1, get throws, and the catch keeps the default title.
             title = getHQItems().get(getHQIDs().indexOf(getCurrentHQID()));
        }catch (Exception e){

        }
        selfStockFragment.setFragmentLoader(this);
        selfStockFragment.setSelfStockIntoHQ(true,title);

        // When the self-stock page is already current, turnToFragment sees the same class name and
        // leaves it in place.
        turnToFragment(currentFragment, selfStockFragment, null);

    }

    /*
     * 根据当前页面ID创建行情子页面
     */
    private PbHQBaseFragment createHQFragment() {

        PbHQBaseFragment hqBaseFragment = null;
        switch (currentPageId) {
            case 10: {//股票HQ
                hqBaseFragment = new PbGuPiaoFragment();
            }
            break;
            case 11: {//期货的HQ
                hqBaseFragment = new PbQiHuoFragment();
            }
            break;
            case 12:{//期权HQ
                hqBaseFragment = new PbNewQiQuanFragment();
            }
            break;
            case 14:{//贵金属HQ
                hqBaseFragment = new PbGuiJinShuFragment();
            }
            break;
            case 18:{//外盘HQ
                hqBaseFragment = new PbWaiPanFragment();
            }
            break;
            case 23:{//外盘延时HQ
                hqBaseFragment = new PbWaiPanDelayFragment();
            }
            break;
            case 21:{//全部行情
                hqBaseFragment = new PbBankFragment();
            }
            break;
            case 13:{//现货HQ
                hqBaseFragment = new PbXianHuoFragment();
            }
            break;
            // Id 15, id 0 from an empty market list, and ids 20 and 22 (which set a login type but
            // have no case here) all end up on this page.
            default: {//我的行情页面
                hqBaseFragment = new PbWoDeHangQingFragment();
            }
            break;
        }
        PbLog.d(TAG,"dealWithHQFragment: " + hqBaseFragment.getClass().getName());
        // Each new page gets this fragment as its loader, so it can call back into
        // switchHQFragment and switchSelfStockFragment.
        hqBaseFragment.setFragmentLoader(this);
        hqBaseFragment.setSelfStockIntoHQ(selfStockIntoHQ);
        return hqBaseFragment;
    }

    /*
     * 此函数用于设置行情PageList
     * */
    private void initHQPages() {
        // One pass over the markets in their given order; each market's supported type picks which
        // tab is appended.
        ArrayList<PbLogintMarkets> loginMarkets = PbGlobalData.getInstance().getSupportLoginType();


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


        // Id 15 is always placed at index 0, so it is the first tab and the value the loop copies
        // into currentPageId.
        sHQIds.add(0, 15);
        sHQitems.add(0, "我的行情");

        //标记 期权 是否已经被添加，不能重复添加
        boolean mIsAddOption = false;

        for (int i = 0; i < loginMarkets.size(); i++) {

            PbLogintMarkets markets = loginMarkets.get(i);

            int hqPageId = -1;

            if (markets.getSupportHQType().equalsIgnoreCase("0")//股票
                    ||markets.getSupportHQType().equalsIgnoreCase("5")) {//港股通
                if(!sHQIds.contains(10)){
                    sHQIds.add(10);
                    sHQitems.add("股票");

                    hqPageId = 10;
                }
            }  else if (markets.getSupportHQType().equalsIgnoreCase("6")) {//期权
                if(!mIsAddOption){
                    sHQIds.add(12);
                    sHQitems.add("期权");
                    mIsAddOption = true;
                    hqPageId = 12;
                }
            }else if (markets.getSupportHQType().equalsIgnoreCase("10")) {//期货现货
                sHQIds.add(13);
                sHQitems.add("现货");
                hqPageId = 13;
            }
            else if (markets.getSupportHQType().equalsIgnoreCase("8")){//期货
                sHQIds.add(11);
                sHQitems.add(PbGlobalData.getInstance().getHQTitle("8",false));
                hqPageId = 11;
            }


            else if(markets.getSupportHQType().equalsIgnoreCase("9")){//外盘




                // Empty or "1" gives tab 23 only, "2" gives 18, "3" gives 18 and then 23, and any
                // other value falls back to 23.
                String hqWaiPanSupport = markets.getHqWaiPanSupport();
                if(TextUtils.isEmpty(hqWaiPanSupport)||hqWaiPanSupport.equalsIgnoreCase("1")){//外盘延时
                    sHQIds.add(23);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",true));
                    hqPageId = 23;
                }else if(hqWaiPanSupport.equalsIgnoreCase("2")){//外盘实时
                    sHQIds.add(18);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",false));
                    hqPageId = 18;
                }else if(hqWaiPanSupport.equalsIgnoreCase("3")){//外盘实时和延时
                    sHQIds.add(18);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",false));
                    sHQIds.add(23);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",true));
                    hqPageId = 23;
                }else{
                    sHQIds.add(23);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",true));
                    hqPageId = 23;
                }

            }else if(markets.getSupportHQType().equalsIgnoreCase("10")){//现货
                sHQIds.add(13);
                sHQitems.add("现货");
                hqPageId = 13;
            }

            else if (markets.getSupportHQType().equalsIgnoreCase("7")){
                sHQIds.add(14);
                sHQitems.add("外汇贵金属");
                hqPageId = 14;
            }
            //全部行情
            else if (markets.getSupportHQType().equalsIgnoreCase("X")){
                sHQIds.add(21);
                sHQitems.add("全部行情");
                hqPageId = 21;
            }

            //有期货时，若配置了期权市场，再添加期权页签
            if (hqPageId > 0 ) {
                if(hqPageId == 11) {
                    ArrayList<String> indexOptionList = PbIndexOptionConfigBean.getInstance().getMarketList();
                    //若有指数期权，添加页签，只添加一次
                    if(indexOptionList != null && indexOptionList.size() > 0 && !mIsAddOption){
                        sHQitems.add("期权");
                        sHQIds.add(12);
                        mIsAddOption = true;
                    }
                    ArrayList<String> futureOptionList = PbFuturesOptionConfigBean.getInstance().getMarketList();
                    //若有期货期权，添加页签，只添加一次
                    if(futureOptionList != null && futureOptionList.size() > 0 && !mIsAddOption){
                        sHQitems.add("期权");
                        sHQIds.add(12);
                        mIsAddOption = true;
                    }
                }
            }
            // Runs on each pass of the loop but always reads index 0, which is 15; with no markets
            // it never runs and currentPageId stays 0.
            currentPageId = sHQIds.get(0);
        }
        PbLog.d(TAG,"initHQPage: current Page:"+ currentPageId);
    }

    /**
     * Returns false for a null or empty list, so setHQPage falls back to 15 before the tabs exist.
     */
    private boolean hasHQId(int key){
        if ((sHQIds == null || sHQIds.size() <=0))
            return false;

        return sHQIds.contains(key);
    }

    /**
     * Pages already built keep the old value; only pages created later by createHQFragment receive
     * the new one.
     */
    public void setSelfStockIntoHQ(boolean flag){
        selfStockIntoHQ = flag;
    }

    private void setHQPage(int pageid) {

        // Each outside id is mapped to an internal page, and the fallback is tab 15 when the
        // target tab was never built by initHQPages.
        switch (pageid) {

            // This group maps to 11 without checking hasHQId, so it can select futures even when
            // no futures tab exists.
            case 801301:
            case 801302:
            case 801303:
            case 801304:
            case 801305:
            case 801000:
            case 801308: //期货行情
                currentPageId = 11;
                break;
            case 801111:
            case 801112:
            case 801113:
            case 801101: //股票类的HQ页面
                if(hasHQId(10)) {
                    currentPageId = 10;
                }else{
                    currentPageId = 15;
                }
                break;
            case 801700: //跳转到外盘行情
                if(hasHQId(18)) {
                    currentPageId = 18;
                }else{
                    currentPageId = 15;
                }
                break;

            case 801705: //跳转到外盘延时行情
                if(hasHQId(23)) {
                    currentPageId = 23;
                }else{
                    currentPageId = 15;
                }
                break;

            case 801310: //跳转到期权行情
            case 801200: //跳转到期权行情
                if(hasHQId(12)) {
                    currentPageId = 12;
                }else{
                    currentPageId = 15;
                }
                break;
            case 801320:  //跳转到商品期权
                if(hasHQId(12)) {
                    currentPageId = 12;
                }else{
                    currentPageId = 15;
                }
                break;

            case 801400: //跳转到现货行情
                if(hasHQId(13)) {
                    currentPageId = 13;
                }else{
                    currentPageId = 15;
                }
            break;
            case 801500: //跳转贵金属行情
                if(hasHQId(14)) {
                    currentPageId = 14;
                }else{
                    currentPageId = 15;
                }
            break;
            case 801800: //跳转全部行情
                if(hasHQId(21)) {
                    currentPageId = 21;
                }else{
                    currentPageId = 15;
                }
                break;

            // An unknown outside id leaves currentPageId as it was, so the page that was showing
            // is built again.
            default:
                break;
        }
        PbLog.d(TAG,"setHQPage: pageId: "+pageid+" current Page:"+ currentPageId);
    }


    private void turnToFragment(Fragment from, Fragment to, Bundle args) {
        // The first page goes in with add rather than replace, because the container has no
        // current child yet.
        if (from == null) {
            addHQFragment(R.id.flayout_content_hq, to);
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();
        PbLog.d(TAG, "fromTag："+ fromTag);
        PbLog.d(TAG, "toTag：  "+ toTag);
        // Pages are matched by class name, so a new instance of the class already showing is
        // dropped and currentFragment keeps the old instance.
        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }

        // Extra arguments are merged into the target's existing Bundle; every caller in this class
        // passes null, so this is skipped.
        if (args != null && !args.isEmpty()) {
            Bundle toArgs = to.getArguments();
            toArgs.putAll(args);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        try {
            // Flushes queued transactions such as onCreate's remove before the replace is queued;
            // a failure here is swallowed so the switch still happens.
            fragmentManager.executePendingTransactions();
        }catch (Exception e){

        }
        // currentFragment is updated together with the replace, so visibility handling targets the
        // new page even before the commit runs.
        ft.replace(R.id.flayout_content_hq, to);
        currentFragment = to;
        ft.commit();
        PbLog.d(TAG, "turnToFragment: commit");
    }

    private void addHQFragment(int containerViewId,Fragment fragment){
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        // The class name is used as the tag, the same key turnToFragment uses to compare pages.
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A page that is already attached is only shown, because adding it a second time would
        // throw.
        if(!fragment.isAdded()){
            ft.add(containerViewId,fragment,tag);
        }else{
            ft.show(fragment);
        }
        currentFragment = fragment;
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to these two page types; any other current child sends the
        // result to the default Fragment handling.
        if ( null != currentFragment && ((currentFragment instanceof PbWoDeHangQingFragment) || (currentFragment instanceof  PbQiHuoFragment))){
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
