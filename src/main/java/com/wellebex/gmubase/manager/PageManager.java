/*
 * Tracks the pages of a hybrid app and closes them during back navigation. A page is an activity,
 * a fragment or an IHybridPage object. Each page is registered in mCachePageMap under a page id.
 * mHybridPageList holds those ids in navigation order, top page last, and mHiddenPageList holds
 * ids taken off that stack without closing the page. The back methods cut the stack from the top
 * down to a target index, finishing activities or removing fragments, then finish collected host
 * activities in a second pass and call HybridCore.exitXUIMode() once the map is empty.
 * mAppStatusList stores stack depths saved when a nested app starts, and back() and
 * backButtonClick() refuse to cut below the latest one.
 */
package com.wellebex.gmubase.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.widget.IHybridPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PageManager {
    private static final String TAG = PageManager.class.getName();

    private String mMiniAppKey = null;
    /**
     * Set by every constructor call, so getInstance() returns the most recently constructed
     * manager, or null before any exists.
     */
    private static PageManager mInstance = null;
    /**
     * Every registered page keyed by page id. storePage fills only this map, so a page can be
     * registered without being on the navigation stack.
     */
    public HashMap<String, PageObject> mCachePageMap;
    /**
     * Navigation stack of page ids, bottom first. back(i) removes index i and everything above it,
     * and most editing methods lock on this list while they change it and the map together.
     */
    public ArrayList<String> mHybridPageList;
    public ArrayList<String> mHiddenPageList;
    /**
     * History items, kept in step with the stack: every path that drops an id from mHybridPageList
     * also calls removeInfo for it.
     */
    public ArrayList<PageInfoItem> mPageInfoList;
    /**
     * When true, a Fragment on top counts as one stack entry in back() and backButtonClick(). When
     * false, a Fragment on top makes them remove the two top ids.
     */
    public boolean hasCustomPageManager = false;// 默认PageManager是否使用自定义
    /**
     * Back presses at the bottom of the stack. At 0 the exit toast is shown; at 1, within the 3000
     * ms before a delayed task resets it, the process is shut down.
     */
    public int count = 0;
    /**
     * When set, receives every request to go back to index 0, and no page is removed.
     */
    public PageBackIndex0Interface pageBackIndex0Listener=null;
    /**
     * Closes every registered page whose isCached() is false, except the entry whose stored object
     * equals the activity derived from skipPage. Only that activity object is compared, so a
     * Fragment inside it is still closed. Pages are closed but not removed from the map or the
     * stack.
     */
    private void clearNotCachePages(Object skipPage) {
        ArrayList<PageObject> closeArray = new ArrayList<>();

        FragmentActivity skipActivity = null;
        if (skipPage != null) {
            if (skipPage instanceof IHybridPage) {
                skipActivity = ((IHybridPage) skipPage).getActivity();
            } else if (skipPage instanceof FragmentActivity) {
                skipActivity = (FragmentActivity) skipPage;
            } else if (skipPage instanceof Fragment) {
                skipActivity = ((Fragment) skipPage).getActivity();
            }
        }

        // Closing pages is deferred to a second loop, so the map iteration is finished before any
        // close() call runs.
        for (Map.Entry<String, PageObject> entry : mCachePageMap.entrySet()) {
            String key = entry.getKey();
            PageObject value = entry.getValue();
            if (value != null) {
                if ((skipActivity == null || !skipActivity.equals(value.getObject())) && !value.isCached()) {
                    closeArray.add(value);
                }
            }
        }

        for (PageObject item : closeArray) {
            item.close();
        }
    }

    /**
     * @deprecated 请通过构造函数new PageManager()来创建
     * @return mInstance
     */
    @Deprecated
    public static PageManager getInstance() {
        // Only logs when no manager has been constructed yet; the null is still returned to the
        // caller.
        if (mInstance == null) {
            LogUtils.d(TAG, "PageManager hasn't been created, please first create it by new PageManager().");
        }
        return mInstance;
    }

    public PageManager() {
        mInstance = this;
        mCachePageMap = new HashMap<String, PageObject>();
        mHybridPageList = new ArrayList<String>();
        mHiddenPageList = new ArrayList<String>();
        mPageInfoList = new ArrayList<PageInfoItem>();
    }


    /**
     * A null or empty key enables the double-press exit in backButtonClick. The key also selects
     * the mini app config that closeActivity reads.
     */
    public PageManager(String mMiniAppKey) {
        this();
        this.mMiniAppKey = mMiniAppKey;
    }


    public void setPageBackIndex0Listener(PageBackIndex0Interface pageBackIndex0Listener){
        this.pageBackIndex0Listener=pageBackIndex0Listener;
    }
     public interface PageBackIndex0Interface{
         public void onReceivePageBackIndex0();
     }
    /**
     * 回退
     */
    public void back() {
        // Computes the index that back(int) would cut at and returns early if it is at or below
        // the depth saved by the latest entryNewAppStatus, so the enclosing app's pages stay.
        // Example: 5 ids, a Fragment on top, no custom manager gives 3; a saved depth of 3 stops
        // here.
        if (mAppStatusList != null && mAppStatusList.size() > 0) {
            int currentLength;
            if (hasCustomPageManager && (this.getCurrentPage() instanceof Fragment)) {
                currentLength = mHybridPageList.size() - 1;
            } else {
                if (this.getCurrentPage() instanceof Fragment) {
                    currentLength = mHybridPageList.size() - 2;
                } else {
                    currentLength = mHybridPageList.size() - 1;
                }
            }
            if (currentLength <= (int) mAppStatusList.get(mAppStatusList.size() - 1)) {
                return;
            }
        }
        // With a Fragment on top and no custom manager, back(size - 2) drops the two top ids; with
        // 4 ids, indices 3 and 2 go. Otherwise only the top id is removed.
        if (hasCustomPageManager && (this.getCurrentPage() instanceof Fragment)) {
            this.back(this.mHybridPageList.size() - 1);
        } else {
            if (this.getCurrentPage() instanceof Fragment) {
                this.back(this.mHybridPageList.size() - 2);
            } else {
                this.back(this.mHybridPageList.size() - 1);
            }
        }
    }

    /**
     *
     * 回退多个页面
     *
     * @param pageNumber 多少页面
     */
    public void backForward(int pageNumber){// 返回pageNumber个页面
        // Calls back() up to pageNumber times. Because each call may be refused by the saved app
        // depth, fewer pages than requested can be removed.
        if(mHybridPageList==null||pageNumber<=0){
            return ;
        }
        for (int i = 0; i < pageNumber; i++) {
            back();
            // Stops once fewer than 3 ids remain, so a large pageNumber never drains the stack
            // below two entries through this method.
            if(this.getPageCount() < 3){
                return;
            }
        }
    }
    /**
     * 按返回键
     */
    public void backButtonClick() {
        // Same depth guard as back(). The extra null check is needed because a completed
        // double-press exit sets mHybridPageList to null.
        if (mAppStatusList != null && mAppStatusList.size() > 0) {
            if (mHybridPageList == null) {
                return;
            }
            int currentLength;
            if (hasCustomPageManager && (this.getCurrentPage() instanceof Fragment)) {
                currentLength = mHybridPageList.size() - 1;
            } else {
                if (this.getCurrentPage() instanceof Fragment) {
                    currentLength = mHybridPageList.size() - 2;
                } else {
                    currentLength = mHybridPageList.size() - 1;
                }
            }
            if (currentLength <= (int) mAppStatusList.get(mAppStatusList.size() - 1)) {
                return;
            }
        }
        if (mHybridPageList == null) {
            return;
        }

        int currentLength;
        if (hasCustomPageManager && (this.getCurrentPage() instanceof Fragment)) {
            currentLength = mHybridPageList.size() - 1;
        } else {
            if (this.getCurrentPage() instanceof Fragment) {
                currentLength = mHybridPageList.size() - 2;
            } else {
                currentLength = mHybridPageList.size() - 1;
            }
        }

        // currentLength 0 means a normal back would empty the stack. Examples are a single
        // activity id, or two ids with a Fragment on top. A listener, if set, takes over entirely;
        // otherwise only a manager without a mini app key reacts.
        if (currentLength == 0) {
            if(pageBackIndex0Listener!=null){
                pageBackIndex0Listener.onReceivePageBackIndex0();
            }else{
                if (TextUtils.isEmpty(mMiniAppKey)) {
                    // The first press only warns and arms count. The second press must arrive
                    // before the delayed reset sets count back to 0.
                    if (count == 0) {
                        Toast toast = Toast.makeText(HybridCore.getInstance().getContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 20);
                        toast.show();
                        count++;
                        // The no-argument Handler binds to the calling thread's Looper, so this
                        // path must run on a thread that has one, such as the main thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                count = 0;
                            }
                        }, 3000);
                    } else if (count == 1) {
                        // The second press closes everything through back(-1), then sets the
                        // stack, hidden list and map to null before the processes are killed.
                        // After that, getPageCount reports 0 and the null checks above return
                        // early.
                        this.clearAllPages();
                        if (mHybridPageList != null) {
                            mHybridPageList.clear();
                            mHybridPageList = null;

                        }
                        if (mHiddenPageList != null) {
                            mHiddenPageList.clear();
                            mHiddenPageList = null;
                        }
                        if (mCachePageMap != null) {
                            mCachePageMap.clear();
                            mCachePageMap = null;
                        }
                        killAppProcess();
                    }
                }
            }

        } else {
            // Removes ids from the top down to currentLength. The i > -1 guard lets a negative
            // currentLength clear the whole stack; this happens with one Fragment id and no custom
            // manager.
            ArrayList<FragmentActivity> shouldCloseActivityList = new ArrayList<>();
            synchronized (mHybridPageList) {
                for (int i = mHybridPageList.size() - 1; i >= currentLength; i--) {
                    if (i > -1) {
                        String pageId = mHybridPageList.remove(i);
                        PageObject curPage = mCachePageMap.remove(pageId);
                        removeInfo(pageId);
                        if (curPage != null) {
                            if (curPage.isActivity()) {
                                FragmentActivity currentActivity = (FragmentActivity) curPage.getObject();
                                // An activity that is already finishing is left alone, so finish()
                                // is not requested twice.
                                if (!currentActivity.isFinishing()) {
                                    currentActivity.finish();
                                }
                            } else if (curPage.isFragment()) {
                                Fragment currentFragment = (Fragment) curPage.getObject();
                                FragmentActivity currentActivity = currentFragment.getActivity();
                                // The hybrid page is told it is closing before its fragment is
                                // removed or its host activity is collected.
                                curPage.prepareToClose();
                                if (currentActivity != null) {
                                    FragmentManager manager = currentActivity.getSupportFragmentManager();
                                    FragmentTransaction ft = manager.beginTransaction();
                                    // When manager.getBackStackEntryCount() returns 0, the fragment is not removed by
                                    // a transaction. Its host activity is collected instead and
                                    // handled after this loop.
                                    if (manager.getBackStackEntryCount() == 0) {
                                        shouldCloseActivityList.add(currentActivity);
                                    } else {
                                        ft.remove(currentFragment);
                                        ft.commit();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Returns early when every fragment was removed by a transaction. In that case the
            // empty-map check below is also skipped.
            if (shouldCloseActivityList.size() == 0) {
                return;
            }
            // For each collected host activity, finds the first remaining stack entry whose object
            // is that activity. It drops that id from the stack, map and history and finishes the
            // activity. The break leaves the inner loop, since the list has just shifted.
            synchronized (mHybridPageList) {
                for (int j = 0; j < shouldCloseActivityList.size(); j++) {
                    for (int k = 0; k < mHybridPageList.size(); k++) {
                        Object activityObject = shouldCloseActivityList.get(j);
                        String pageId = mHybridPageList.get(k);
                        PageObject object = mCachePageMap.get(pageId);
                        if (object != null && activityObject.equals(object.getObject())) {
                            mHybridPageList.remove(k);
                            mCachePageMap.remove(pageId);
                            removeInfo(pageId);
                            shouldCloseActivityList.get(j).finish();
                            break;
                        }
                    }
                }
            }
            // Leaving XUI mode here happens only after at least one host activity was finished in
            // the second pass.
            if (this.mCachePageMap == null || mCachePageMap.size() == 0) {
                HybridCore.getInstance().exitXUIMode();
            }
        }

    }

    //存储进入新应用时需要返回到的页面位置
    public ArrayList mAppStatusList;

    /**
     * 启动新的app后先把堆栈中其他app记录下来
     * 后续退出时需要用到
     */
    public void entryNewAppStatus(int extra) {
        // Pushes the stack depth to keep, which is the page count minus extra. Example: 6 pages
        // and extra 2 save 4, so later back() calls stop before index 4 and exitNewAppStatus()
        // cuts the stack back to 4 ids. An extra of 0 saves the full count.
        if (mAppStatusList == null) {
            mAppStatusList = new ArrayList();
        }
        if (extra != 0) {
            mAppStatusList.add(this.getPageCount() - extra);
        } else {
            mAppStatusList.add(this.getPageCount());
        }
    }

    /**
     * 退出当前app后恢复至以前浏览的状态
     */
    public void exitNewAppStatus() {
        if (mAppStatusList != null && mAppStatusList.size() > 0) {

            // Pops the latest saved depth and cuts the stack to it. A saved depth of 0 reaches
            // back(0), which only notifies the listener and removes nothing.
            int length = (int) mAppStatusList.get(mAppStatusList.size() - 1);

            this.mAppStatusList.remove(mAppStatusList.size() - 1);

            this.back(length);
        }
    }

    /**
     * 获取指定的页面
     */
    public Object getPageAt(int index) {
        // An out-of-range index, or an id whose map entry is missing, gives null rather than an
        // exception.
        if (mHybridPageList.size() > index && index >= 0) {
            String pageId = mHybridPageList.get(index);
            PageObject curPage = mCachePageMap.get(pageId);
            if (curPage != null) {
                return curPage.getObject();
            }
        }
        return null;
    }

    /**
     * 根据pageId获取页面
     */
    public Object getPage(String pageId) {
        // Looks up by map key only; the page does not need to be on the navigation stack.
        if (pageId == null || TextUtils.isEmpty(pageId)) {
            return null;
        }
        synchronized (mCachePageMap) {
            PageObject o = mCachePageMap.get(pageId);
            if (o == null) {
                return null;
            }
            return o.getObject();
        }
    }

    /**
     * ContainerActivity生成后为其添加
     */
    public void storePage(Object page, String pageId, boolean cached) {

        // Only IHybridPage, FragmentActivity or Fragment objects are accepted, and an object
        // already registered is ignored (compared by identity). The id only enters the map; it
        // reaches the stack through pushPage or showPage.
        if (page != null) {
            if (page instanceof IHybridPage || page instanceof FragmentActivity || page instanceof Fragment) {
                for (Map.Entry<String, PageObject> entry : mCachePageMap.entrySet()) {
                    PageObject curPage = entry.getValue();
                    if (curPage.getObject() == page) {
                        //如果已经存取过则不存
                        return;
                    }
                }
            } else {
                //无效类型的对象不给予存储
                return;
            }
        } else {
            //无效的容器对象不给予存储
            return;
        }

        String finalPageId = pageId;
        // A null or empty id is replaced by "page_id_" plus a random UUID, and the caller is not
        // given the generated id. An existing entry under the same id is overwritten by put.
        if (finalPageId == null || TextUtils.isEmpty(finalPageId)) {
            //如果没有为这个容器创建PageId
            finalPageId = "page_id_" + UUID.randomUUID().toString();
        }

        PageObject cachePage = new PageObject(page, finalPageId, cached);
        mCachePageMap.put(finalPageId, cachePage);
    }

    /**
     * 根据page id 从缓存map中移除，这样会影响到page id指定的page的正常使用
     */
    public void removePage(String pageId) {
        // Closes the page and drops its map entry, then removes only the topmost stack occurrence
        // of the id and its history item. The stack size is read before the null check and before
        // the lock.
        int length = mHybridPageList.size() - 1;
        if (pageId == null) {
            return;
        }

        synchronized (mHybridPageList) {
            PageObject page = mCachePageMap.remove(pageId);
            if (page != null) {
                page.close();
            }

            for (int i = length; i > -1; i--) {
                String id = mHybridPageList.get(i);
                if (id != null && pageId.equals(id)) {
                    mHybridPageList.remove(i);
                    removeInfo(id);
                    break;
                }
            }
        }
    }

    /**
     * 根据page 从缓存map中移除，这样会影响到page指定的page的正常使用
     */
    public void removePage(Object page) {
        //查找
        int length = mHybridPageList.size() - 1;
        // Finds the page by identity, closes it and takes its id from PageObject.getPageId(). It
        // then removes that id from the map and its topmost stack occurrence.
        synchronized (mHybridPageList) {
            String pageId = "";
            for (Map.Entry<String, PageObject> entry : mCachePageMap.entrySet()) {
                PageObject curPage = entry.getValue();
                if (curPage != null && curPage.getObject() == page) {
                    pageId = curPage.getPageId();
                    curPage.close();
                    break;
                }
            }
            mCachePageMap.remove(pageId);

            for (int i = length; i > -1; i--) {
                String id = mHybridPageList.get(i);
                if (pageId != null && pageId.equals(id)) {
                    mHybridPageList.remove(i);
                    removeInfo(id);
                    break;
                }
            }
        }
    }

    /**
     * 返回容器的上一页
     */
    public void back(String pageId) {
        // Searches the stack from the top for the entry whose PageObject.getPageId() equals
        // pageId. For an IHybridPage that is the page's own id, which can differ from the stack
        // key. Then back(index) removes that page and everything above. Example: [a,b,c,d] with
        // "b" gives back(1), leaving [a]. An id that is not found removes nothing.
        int index = mHybridPageList.size() - 1;

        boolean found = false;
        if (pageId != null) {
            synchronized (mHybridPageList) {
                for (int i = index; i > -1; i--) {
                    String id = mHybridPageList.get(i);
                    PageObject curPage = mCachePageMap.get(id);
                    if (curPage != null && pageId.equals(curPage.getPageId())) {
                        index = i;
                        found = true;
                        break;
                    }
                }
            }
        } else {
            // A null id uses size - 2, so the two top ids are removed; with 4 ids, indices 3 and 2
            // go.
            index--;
            found = true;
        }

        if (found) {
            back(index);
        }
    }

    /**
     * 回退到指定的页面
     */
    public void backTo(String pageId) {
        // Compares stack keys directly, then back(index + 1) keeps the found page on top. Example:
        // [a,b,c,d] with "b" gives back(2), leaving [a,b]. A null id gives back(size - 1), which
        // removes only the top id.
        int index = mHybridPageList.size() - 1;

        boolean found = false;
        if (pageId != null) {
            synchronized (mHybridPageList) {
                for (int i = index; i > -1; i--) {
                    String id = mHybridPageList.get(i);
                    if (pageId.equals(id)) {
                        index = i;
                        found = true;
                        break;
                    }
                }
            }
        } else {
            index--;
            found = true;
        }

        if (found) {
            back(index + 1);
        }

    }

    /**
     * 返回指定区间的页面
     */
    public void back(int index) {
        // Index 0 removes nothing and only notifies the listener. A negative index clears the
        // whole stack, which is how clearAllPages works.
        if (index == 0) {
            if (pageBackIndex0Listener!=null)
                this.pageBackIndex0Listener.onReceivePageBackIndex0();
            return;
        }
        ArrayList<Object> shouldCloseActivityList = new ArrayList<>();
        //二次保护，保证线程安全
        synchronized (mHybridPageList) {
            // First pass: every id at or above index leaves the stack, the map and the history
            // before its page is closed. The i > -1 guard covers negative indexes.
            for (int i = mHybridPageList.size() - 1; i >= index; i--) {
                if (i > -1) {
                    String pageId = mHybridPageList.remove(i);
                    PageObject curObject = mCachePageMap.remove(pageId);
                    removeInfo(pageId);
                    if (curObject != null) {
                        if (curObject.isActivity()) {
                            FragmentActivity currentActivity = (FragmentActivity) curObject.getObject();
                            if (!currentActivity.isFinishing()) {
                                currentActivity.finish();
                            }
                        } else if (curObject.isFragment()) {
                            Fragment currentFragment = (Fragment) curObject.getObject();
                            FragmentActivity currentActivity = currentFragment.getActivity();
                            curObject.prepareToClose();

                            if (currentActivity != null) {

                                FragmentManager manager = currentActivity.getSupportFragmentManager();
                                FragmentTransaction ft = manager.beginTransaction();

                                // Same rule as backButtonClick: when getBackStackEntryCount() returns 0, the host
                                // activity is finished in the second pass instead of running a
                                // fragment transaction.
                                if (manager.getBackStackEntryCount() == 0) {
                                    shouldCloseActivityList.add(currentActivity);
                                } else {
                                    ft.remove(currentFragment);
                                    ft.commit();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Second pass, as in backButtonClick. Each collected host activity removes its own first
        // matching stack entry, and finish() is called on it.
        if (shouldCloseActivityList.size() != 0) {
            synchronized (mHybridPageList) {
                for (int j = 0; j < shouldCloseActivityList.size(); j++) {
                    for (int k = 0; k < mHybridPageList.size(); k++) {
                        Object activityObject = shouldCloseActivityList.get(j);
                        String pageId = mHybridPageList.get(k);
                        PageObject object = mCachePageMap.get(pageId);
                        if (object != null && activityObject.equals(object.getObject())) {
                            mHybridPageList.remove(k);
                            mCachePageMap.remove(pageId);
                            removeInfo(pageId);
                            ((FragmentActivity) shouldCloseActivityList.get(j)).finish();
                            break;
                        }
                    }
                }
            }
            if (this.mCachePageMap == null || mCachePageMap.size() == 0) {
                HybridCore.getInstance().exitXUIMode();
            }
        }
    }

    /**
     * 清除所有缓存页面
     */
    public void clearAllPages() {
        // Uses back(-1), so every stacked page is removed and closed. Hidden pages stay in the
        // map.
        this.back(-1);
    }

    /**
     * 清除栈中页面
     */
    public void clearCachePages() {
        // Drains the hidden list from its end and drops those ids from the map without closing the
        // pages. Stack ids are untouched.
        for (int i = mHiddenPageList.size(); i > 0; i--) {
            String pageId = mHiddenPageList.remove(i - 1);
            mCachePageMap.remove(pageId);
        }
    }

    /**
     *
     * 关闭minihost的Activity
     *
     */
    public void closeActivity() {
        // Reads up to 30 running tasks. It picks the first task whose base activity is in the
        // package named by AppConfig.getAppId() and whose short class name equals the mini app's
        // "splashPage" config value.
        ActivityManager manager = (ActivityManager) HybridCore.getInstance().getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(30);
        String appId = AppConfig.getAppId();
        String splashPageName =  "";
        JSONObject config = MiniAppInfo.getConfig(mMiniAppKey);
        if (config != null) {
            splashPageName = config.optString("splashPage");
        }

        int backTaskId = 0;
        for (int i = 0; i < tasks.size(); i++) {
            if (appId.equals(tasks.get(i).baseActivity.getPackageName())) {
                if (tasks.get(i).baseActivity.getShortClassName().equals(splashPageName)) {
                    backTaskId = tasks.get(i).id;
                    break;
                }
            }
        }
        // getAppTasks only exists from Lollipop on, so below that no task is finished here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (int i = 0; i < manager.getAppTasks().size(); i++) {
                if (manager.getAppTasks().get(i).getTaskInfo().id == backTaskId) {
                    manager.getAppTasks().get(i).finishAndRemoveTask();
                }
            }
        }

    }

    /**
     * First finishes and removes the app tasks whose base activity short class name contains
     * "LMA". The Lollipop guard is needed because getAppTasks exists only from that level on.
     */
    public void killMiniappProcess(){
        // 先结束LMA相关的任务
        ActivityManager manager = (ActivityManager) HybridCore.getInstance().getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(30);

        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).baseActivity.getShortClassName().contains("LMA")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (int j = 0; j < manager.getAppTasks().size(); j++) {
                        if (manager.getAppTasks().get(j).getTaskInfo().id == tasks.get(i).id) {
                            manager.getAppTasks().get(j).finishAndRemoveTask();
                        }
                    }
                }
            }
        }

        // Then asks the system to kill every running process it reports, except the calling one.
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : list) {
            if (processInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(processInfo.pid);
            }
        }
    }
    /**
     * Used by the double-press exit. Killing the other processes first lets the caller's own
     * process survive until the background-process request for its package.
     */
    private void killAppProcess() {

        killMiniappProcess();

        // 再结束主APP的后台进程
        ActivityManager activityManager = (ActivityManager) HybridCore.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(HybridCore.getInstance().getContext().getPackageName());
    }

    /**
     * 获取当前APP的堆栈数
     */
    public int getPageCount() {
        // Returns 0 once the double-press exit has set the stack to null.
        if (mHybridPageList != null) {
            return mHybridPageList.size();
        } else {
            return 0;
        }
    }

    /**
     * 判断页面是否可回退
     */
    public boolean canGoBack() {
        // Measures the stack above the latest saved app depth, or above 0 when none is saved. More
        // than two pages allows going back. With exactly two, going back is allowed if they belong
        // to different container activities, or if both are Fragments in the same one. Example:
        // [activity A, fragment hosted by A] gives false.
        int length = this.getPageCount();

        int beforeIndex = 0;
        if (mAppStatusList != null && mAppStatusList.size() > 0) {

            beforeIndex = (int) mAppStatusList.get(mAppStatusList.size() - 1);

        }
        if (length > beforeIndex + 2) {
            return true;
        } else if (length == beforeIndex + 2) {
            Object previousPage = this.getPageAt(beforeIndex);
            Object topPage = this.getPageAt(beforeIndex + 1);
            if (this.getContainerActivity(previousPage) == this.getContainerActivity(topPage)) {
                if (previousPage instanceof Fragment && topPage instanceof Fragment) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 从缓存中获取与Clazz名称相同的PageObject
     */
    public Object getPageInstance(Class<?> clazz) {
        // page.getClass().isAssignableFrom(clazz) holds when clazz is the page's class or a
        // subclass of it, so asking for a subclass can return a page of its superclass. With
        // several matches, HashMap order decides which one is returned.
        if (clazz != null) {
            for (Map.Entry<String, PageObject> entry : mCachePageMap.entrySet()) {
                String key = entry.getKey();
                PageObject curPage = entry.getValue();
                if (curPage != null) {
                    Object page = curPage.getObject();
                    if (page != null) {
                        if (page.getClass().isAssignableFrom(clazz)) {
                            return page;
                        }
                    }
                }
            }
        }
        return null;
    }

    public FragmentActivity getCurrentActivity() {
        // The checks run in the order activity, Fragment, IHybridPage. A Fragment that also
        // implements IHybridPage takes the Fragment branch, and a detached fragment gives a null
        // activity.
        if (mHybridPageList.size() > 0) {
            String pageId = mHybridPageList.get(mHybridPageList.size() - 1);
            PageObject curPage = mCachePageMap.get(pageId);

            if (curPage == null) {
                return null;
            }
            if (curPage.isActivity()) {
                return (FragmentActivity) curPage.getObject();
            } else if (curPage.isFragment()) {
                Fragment currentFragment = (Fragment) curPage.getObject();
                return currentFragment.getActivity();
            } else if (curPage.isHybridPage()) {
                return ((IHybridPage) curPage.getObject()).getActivity();
            } else {
                return null;
            }
        }
        return null;
    }

    public Object getCurrentPage() {
        // Null when the stack is null or empty, or when the top id has no map entry.
        if (mHybridPageList != null && mHybridPageList.size() > 0) {
            String pageId = mHybridPageList.get(mHybridPageList.size() - 1);
            PageObject curPage = mCachePageMap.get(pageId);
            if (curPage != null) {
                return curPage.getObject();
            }
        }
        return null;
    }


    public String getCurrentPageId() {
        // Returns the top stack id without checking that it is still registered in the map.
        if (mHybridPageList.size() > 0) {

            return mHybridPageList.get(mHybridPageList.size() - 1);

        }
        return null;
    }

    public int getPageIndex(String pageId) {
        // Returns the topmost index of the id, or -1 when it is null or absent. The size is read
        // before the lock.
        int loop = mHybridPageList.size() - 1;
        if (pageId == null) {
            return -1;
        }
        synchronized (mHybridPageList) {
            for (int i = loop; i > -1; i--) {
                String id = mHybridPageList.get(i);
                if (pageId.equals(id)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 判断是否已经存储
     */
    public boolean containPage(Object page) {
        // Compares by identity, and only counts pages that are both on the stack and in the map.
        synchronized (mHybridPageList) {
            int loop = mHybridPageList.size() - 1;
            for (int i = loop; i > -1; i--) {
                String pageId = mHybridPageList.get(i);
                PageObject cachePage = mCachePageMap.get(pageId);
                if (cachePage != null) {
                    if (cachePage.getObject() == page) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否是HybridPage并是否是被隐藏的
     */
    public boolean isHiddenPage(Object page) {
        // True only when the object is registered under an id that is in the hidden list, compared
        // by identity.
        if (mHiddenPageList != null) {
            for (int i = 0, loop = mHiddenPageList.size(); i < loop; i++) {
                String pageId = mHiddenPageList.get(i);
                if (mCachePageMap != null) {
                    PageObject cachePage = mCachePageMap.get(pageId);
                    if (cachePage != null && cachePage.getObject() == page) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCachedPage(Object page) {
        // Uses equals rather than identity. It returns the cached flag of the first match in map
        // order, or false when there is no match.
        if (page == null) {
            return false;
        }
        synchronized (mCachePageMap) {
            for (Map.Entry<String, PageObject> entry : mCachePageMap.entrySet()) {
                PageObject curPage = entry.getValue();
                if (curPage != null) {
                    if (curPage.getObject().equals(page)) {
                        return curPage.isCached();
                    }
                }
            }
            return false;
        }
    }

    /**
     * 将page对象从堆栈中移除，但是依然保留其对象
     */
    public void popPage(Object page) {
        // A null stack, as left by the double-press exit, ends the process with System.exit(0).
        if (mHybridPageList == null) {
            System.exit(0);
        } else {
            //二次保护，保证线程安全
            synchronized (mHybridPageList) {

                String pageId = "";
                // Despite the method's comment, the map entry is removed too. Every stack
                // occurrence of the id and its history item go as well, and the page is never
                // closed.
                for (Map.Entry<String, PageObject> entry : mCachePageMap.entrySet()) {
                    PageObject curPage = entry.getValue();
                    if (curPage != null && curPage.getObject() == page) {
                        pageId = curPage.getPageId();
                        break;
                    }
                }
                mCachePageMap.remove(pageId);

                for (int i = mHybridPageList.size() - 1; i > -1; i--) {
                    String id = mHybridPageList.get(i);
                    if (pageId != null && pageId.equals(id)) {
                        mHybridPageList.remove(i);
                        removeInfo(id);
                    }
                }
            }
        }
    }

    /**
     * 将page对象放回到堆栈中，
     */
    public void pushPage(Object page, String pageId, boolean cached) {
        // An object that is already registered gets the passed pageId appended to the stack if
        // absent; the id it was registered under is not used and no entry is added.
        if (page != null) {
            if (page instanceof IHybridPage || page instanceof FragmentActivity || page instanceof Fragment) {
                for (Map.Entry<String, PageObject> entry : mCachePageMap.entrySet()) {
                    PageObject curPage = entry.getValue();
                    if (curPage.getObject() == page) {
                        if (!mHybridPageList.contains(pageId)) {
                            mHybridPageList.add(pageId);
                        }
                        return;
                    }
                }
            } else {
                //无效类型的对象不给予存储
                return;
            }
        } else {
            //无效的容器对象不给予存储
            return;
        }

        // For a new object, a null or empty id is replaced by a generated one. The page is then
        // registered and appended to the stack, with no duplicate check on the stack here.
        if (pageId == null || TextUtils.isEmpty(pageId)) {
            //如果没有为这个容器创建PageId
            pageId = "page_id_" + UUID.randomUUID().toString();
        }

        PageObject cachePage = new PageObject(page, pageId, cached);
        mCachePageMap.put(pageId, cachePage);
        mHybridPageList.add(pageId);

    }

    /**
     * Returns the object only when it is registered under pageId, its own getPageId() still equals
     * pageId, and it is an instance of clazz; otherwise null.
     */
    public Object pageIsCreated(String pageId, Class<?> clazz) {
        if (pageId == null || TextUtils.isEmpty(pageId)) {
            return null;
        }
        if (clazz == null) {
            return null;
        }
        synchronized (mCachePageMap) {
            PageObject o = mCachePageMap.get(pageId);
            if (o == null) {
                return null;
            }
            if (pageId.equals(o.getPageId()) && clazz.isInstance(o.getObject())) {
                return o.getObject();
            } else {
                return null;
            }
        }
    }

    /**
     * 将page对象重新加入堆栈中
     */
    public void showPage(Object page) {
        //查找
        String pageId = "";
        // Only moves the id between lists: out of the hidden list and onto the stack top unless
        // already stacked. PageObject.showPage is not called, so nothing becomes visible here. An
        // unregistered object yields no id, and nothing is added.
        for (Map.Entry<String, PageObject> entry : mCachePageMap.entrySet()) {
            PageObject curPage = entry.getValue();
            if (curPage.getObject() == page) {
                pageId = curPage.getPageId();
                break;
            }
        }

        for (int i = 0, loop = mHiddenPageList.size(); i < loop; i++) {
            String id = mHiddenPageList.get(i);
            if (id != null && id.equals(pageId)) {
                mHiddenPageList.remove(i);
                break;
            }
        }

        //判断是否存在列表中
        for (int i = 0, loop = mHybridPageList.size(); i < loop; i++) {
            String id = mHybridPageList.get(i);
            if (id.equals(pageId)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(pageId)) {
            mHybridPageList.add(pageId);
        }
    }

    /**
     * 将page对象重新加入堆栈中
     */
    public void showPage(String pageId) {

        // Same list moves as showPage(Object), using the id directly. The id does not have to be
        // registered in the map.
        for (int i = 0, loop = mHiddenPageList.size(); i < loop; i++) {
            String id = mHiddenPageList.get(i);
            if (pageId != null && pageId.equals(id)) {
                mHiddenPageList.remove(i);
                break;
            }
        }

        //判断是否存在列表中
        for (int i = 0, loop = mHybridPageList.size(); i < loop; i++) {
            String id = mHybridPageList.get(i);
            if (id != null && id.equals(pageId)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(pageId)) {
            mHybridPageList.add(pageId);
        }
    }

    /**
     * 将page移出堆栈
     */
    public void hidePage(Object page) {
        // Moves the page's id from the stack to the hidden list and drops its history item. The
        // page stays in the map and is not visually hidden, because PageObject.hidePage is not
        // called.
        String pageId = "";
        for (Map.Entry<String, PageObject> entry : mCachePageMap.entrySet()) {
            PageObject curPage = entry.getValue();
            if (curPage.getObject() == page) {
                pageId = curPage.getPageId();
                break;
            }
        }
        for (int i = 0, loop = mHybridPageList.size(); i < loop; i++) {
            String id = mHybridPageList.get(i);
            if (id != null && id.equals(pageId)) {
                mHybridPageList.remove(i);
                removeInfo(pageId);
                break;
            }
        }

        for (int i = 0, loop = mHiddenPageList.size(); i < loop; i++) {
            String id = mHiddenPageList.get(i);
            if (id.equals(pageId)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(pageId)) {
            this.mHiddenPageList.add(pageId);
        }
    }

    /**
     * Same as hidePage(Object) for a known id. A null id is neither removed nor added.
     */
    public void hidePage(String pageId) {
        for (int i = 0, loop = mHybridPageList.size(); i < loop; i++) {
            String id = mHybridPageList.get(i);
            if (pageId != null && pageId.equals(id)) {
                mHybridPageList.remove(i);
                removeInfo(pageId);
                break;
            }
        }

        for (int i = 0, loop = mHiddenPageList.size(); i < loop; i++) {
            String id = mHiddenPageList.get(i);
            if (id != null && id.equals(pageId)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(pageId)) {
            this.mHiddenPageList.add(pageId);
        }
    }

    /**
     * 移除指定缓存页面
     * @param pageId
     */
    public void removeHiddenPage(String pageId) {
        // Unlike the other removal methods, this one locks on the hidden list. It closes the page,
        // drops its map entry and removes its first hidden occurrence found from the end.
        int index = mHiddenPageList.size() - 1;
        if (pageId == null) {
            return;
        }

        synchronized (mHiddenPageList) {
            PageObject page = mCachePageMap.remove(pageId);
            if (page != null) {
                page.close();
            }

            for (int i = index; i > -1; i--) {
                String id = mHiddenPageList.get(i);
                if (id != null && id.equals(pageId)) {
                    mHiddenPageList.remove(i);
                    break;
                }
            }
        }
    }

    public ArrayList getHistory() {
        // Returns the live history list, so callers see later recordInfo and removeInfo changes
        // and can modify it directly.
        return mPageInfoList;
    }

    public void setHasCustomPageManager(boolean hasCustomPageManager) {
        this.hasCustomPageManager = hasCustomPageManager;
    }

    /**
     * 打开页面添加新的元素
     */
    public void recordInfo(PageInfoItem item) {
        // Ignores a null item, and an item whose page id is already recorded, so each id appears
        // at most once.
        if (null != mPageInfoList) {
            if (null != item) {
                int length = mPageInfoList.size();
                for (int index = 0; index < length; index++) {
                    PageInfoItem pageItem = mPageInfoList.get(index);
                    if (null != pageItem && pageItem.getPageid().equals(item.getPageid())) {
                        return;
                    }
                }
                mPageInfoList.add(item);
            }
        }
    }

    /**
     * 根据pageId删除信息
     */
    public void removeInfo(String pageId) {
        // Removes only the first item whose page id matches; a missing id is a no-op.
        if (null != mPageInfoList) {
            int length = mPageInfoList.size();
            int index = -1;
            for (int i = 0; i < length; i++) {
                PageInfoItem item = mPageInfoList.get(i);
                if (null != item && item.getPageid().equals(pageId)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mPageInfoList.remove(index);
            }
        }
    }

    /**
     * 根据pageId返回PageItem
     */
    public PageInfoItem getPageInfo(String pageId) {
        PageInfoItem item = null;
        if (null != mPageInfoList) {
            int length = mPageInfoList.size();
            for (int i = 0; i < length; i++) {
                PageInfoItem pageItem = mPageInfoList.get(i);
                if (null != pageItem && pageItem.getPageid().equals(pageId)) {
                    item = pageItem;
                    break;
                }
            }
        }
        return item;
    }

    public FragmentActivity getContainerActivity(Object curPage) {
        if (curPage == null) {
            return null;
        }

        // The IHybridPage check comes first, so a page that is both an IHybridPage and a Fragment
        // resolves through IHybridPage.getActivity().
        if (curPage instanceof IHybridPage) {
            return ((IHybridPage) curPage).getActivity();
        } else if (curPage instanceof Fragment) {
            return ((Fragment) curPage).getActivity();
        } else if (curPage instanceof FragmentActivity) {
            return (FragmentActivity) curPage;
        }
        return null;
    }

    /**
     * Inner (non-static) class that pairs a page object with its id and cached flag. Constructing
     * one requires an enclosing PageManager instance.
     */
    public class PageObject {
        private Object mObject;
        public String mPageId;
        public boolean mIsCached;

        public PageObject(Object object, String pageId, boolean cached) {
            mObject = object;
            mPageId = pageId;
            mIsCached = cached;
        }

        /**
         * 这是一个空对象
         */
        public PageObject() {
            mObject = null;
            mPageId = null;
            mIsCached = false;
        }

        public void close() {
            // A hybrid page that is also a Fragment is closed only while attached to an activity.
            // A plain activity is finished. A plain fragment is removed by a transaction if
            // attached; a detached one is left untouched.
            if (isHybridPage()) {
                if (isFragment()) {
                    Fragment obj = (Fragment) mObject;
                    if (obj.getActivity() != null) {
                        ((IHybridPage) mObject).close();
                    }
                } else {
                    ((IHybridPage) mObject).close();
                }
            } else if (isActivity()) {
                ((FragmentActivity) mObject).finish();
            } else if (isFragment()) {
                Fragment obj = (Fragment) mObject;
                FragmentActivity activity = obj.getActivity();
                if (activity != null) {
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.remove(obj);
                    ft.commit();
                }
            }
        }

        public Object getObject() {
            return mObject;
        }

        public String getPageId() {
            // Gives "" when there is no object. An IHybridPage reports its own id, so the value
            // can differ from the id it was stored under.
            if (mObject == null) {
                return "";
            }
            if (mObject instanceof IHybridPage) {
                return ((IHybridPage) mObject).getPageId();
            }

            return mPageId;
        }

        public void hidePage() {
            // An activity is made invisible. A visible fragment is hidden if cached, keeping its
            // view, or detached otherwise. A fragment that is not visible is left as is.
            if (isActivity()) {
                ((FragmentActivity) mObject).setVisible(false);
            } else if (isFragment()) {
                Fragment obj = (Fragment) mObject;
                if (obj.isVisible()) {
                    FragmentTransaction ft = obj.getActivity().getSupportFragmentManager().beginTransaction();
                    if (isCached()) {
                        ft.hide(obj);
                    } else {
                        ft.detach(obj);
                    }
                    ft.commit();
                }
            }
        }

        public boolean isActivity() {
            if (mObject == null) {
                return false;
            }

            if (mObject instanceof FragmentActivity) {
                return true;
            }
            return false;
        }

        /**
         * An IHybridPage's own isCached() takes precedence over the flag given at construction.
         */
        public boolean isCached() {
            if (isHybridPage()) {
                return ((IHybridPage) mObject).isCached();
            }
            return mIsCached;
        }

        public boolean isFragment() {
            if (mObject == null) {
                return false;
            }

            if (mObject instanceof Fragment) {
                return true;
            }
            return false;
        }

        public boolean isHybridPage() {
            if (mObject == null) {
                return false;
            }

            if (mObject instanceof IHybridPage) {
                return true;
            }
            return false;
        }

        public void prepareToClose() {
            // Only IHybridPage objects receive the notice; plain activities and fragments are
            // skipped.
            if (mObject != null && isHybridPage()) {
                ((IHybridPage) mObject).prepareToClose();
            }
        }

        public void showPage() {
            // Inverse of hidePage: an activity is made visible, and a fragment that is not visible
            // is shown if cached or re-attached otherwise.
            if (isActivity()) {
                ((FragmentActivity) mObject).setVisible(true);
            } else if (isFragment()) {
                Fragment obj = (Fragment) mObject;
                if (!obj.isVisible()) {
                    FragmentTransaction ft = obj.getActivity().getSupportFragmentManager().beginTransaction();
                    if (isCached()) {
                        ft.show(obj);
                    } else {
                        ft.attach(obj);
                    }
                    ft.commit();
                }
            }
        }
    }
}
