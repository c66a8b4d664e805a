/*
 * Hosts one child page in a container and picks it from the shared trade data: a login page when
 * no user is logged in, otherwise a home or guide page chosen by login type. The choice is made
 * again at creation and whenever the fragment becomes visible through resume, un-hiding or the
 * user-visible hint, so a login that happens elsewhere swaps the page. currentFragment is the
 * shared state: showFragment and switchFragment set it, and getCurrentFragment and the network-tip
 * callbacks read it. The tip's broadcasts are registered in onStart and released in onStop.
 * jumpToOrderPager maps the logged-in login type to a page id and runs that page through
 * PbUIManager.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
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
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbNetConnectTip;
import com.galrero.pbmobile.trade.home.IPbTradeHomePage;
import com.galrero.pbmobile.trade.home.PbTradeHomeFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbTradeMainFragment extends Fragment {

    private static final String TAG = "PbTradeMainFragment";
    /**
     * Fetched lazily by showFragment or switchFragment on first use.
     */
    private FragmentManager childFragmentManager;

    /**
     * Cached child instances: reusing them lets switchFragment show an already added fragment
     * instead of adding another copy.
     */
    private PbTradeLoginFragment loginFragment = null;
    private IPbTradeHomePage homePage = null;

    /**
     * The child shown last; it stays null until the first switch, which is why that switch goes
     * through showFragment.
     */
    private Fragment currentFragment;
    public PbNetConnectTip netConnectTip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation currentFragment is null, so this adds the chosen child directly
        // without hiding anything.
        switchFragment(currentFragment, getChildFragment(), null);

        // Each callback looks up the current child when it is called, so reconnect events reach
        // whichever page is showing then; a child that is not a PbBaseFragment gets a null state
        // layout and no events.
        if (null == netConnectTip) {
            netConnectTip = new PbNetConnectTip(new PbNetConnectTip.PbNetAttach() {
                @Override
                public Context getAttachContext() {
                    return getContext();
                }

                @Override
                public PbNetConnectTip getStateLayout() {
                    if(getCurrentFragment(PbTradeMainFragment.this) instanceof PbBaseFragment){
                        return ((PbBaseFragment)getCurrentFragment(PbTradeMainFragment.this)).getNetConnectTip();
                    }
                    return null;
                }

                @Override
                public boolean isPrepared() {
                    return isAdded();
                }

                @Override
                public void onHQNetConnected() {
                    if(getCurrentFragment(PbTradeMainFragment.this) instanceof PbBaseFragment){
                        ((PbBaseFragment)getCurrentFragment(PbTradeMainFragment.this)).onHQConnected();
                    }
                }

                @Override
                public void onJYNetConnected() {
                    if(getCurrentFragment(PbTradeMainFragment.this) instanceof PbBaseFragment){
                        ((PbBaseFragment)getCurrentFragment(PbTradeMainFragment.this)).onJYConnected();
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pb_trade_parent, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PbLog.d(TAG, "onHiddenChanged: hidden true");
            hideCurrentPage();
        } else {
            PbLog.d(TAG, "onHiddenChanged: hidden false");
            showCurrentPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PbLog.d(TAG, "onPause: ");

        // Acts only while this fragment is both user-visible and not hidden, so an off-screen or
        // hidden instance does not change its child.
        if (getUserVisibleHint() && !isHidden()) {
            hideCurrentPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PbLog.d(TAG, "onResume: ");

        if (getUserVisibleHint() && !isHidden()) {
            showCurrentPage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The tip is created in onCreate; registering here and unregistering in onStop keeps the
        // receivers active only while the fragment is started.
        if(netConnectTip!=null){
            netConnectTip.registerJYBroadCast();
            netConnectTip.registerNetworkBroadCast();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(netConnectTip!=null){
            netConnectTip.unregisterJyBroadcast();
            netConnectTip.unregisterNetworkBroadcast();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The change is worked out before super updates the hint; when the fragment is not resumed
        // nothing happens here, and onResume does the showing later.
        boolean change = isVisibleToUser != getUserVisibleHint() ? true : false;
        super.setUserVisibleHint(isVisibleToUser);
        PbLog.d(TAG, "setUserVisibleHint: change=" + change);
        if (isResumed() && change) {
            PbLog.d(TAG, "setUserVisibleHint: resumed true && change true");
            if (getUserVisibleHint()) {
                showCurrentPage();
            } else {
                hideCurrentPage();
            }
        }
    }

    /**
     * Picks the child again because the login state may have changed; for example, after a login
     * completes elsewhere, the login page is replaced by the home or guide page.
     */
    private void showCurrentPage() {

        PbLog.d(TAG, "onVisible: ");
        Fragment childFragment = getChildFragment();
        switchFragment(currentFragment, childFragment, null);
    }

    private void hideCurrentPage() {

    }

    /**
     * Shows the target if it is already added, otherwise adds it tagged with its class name;
     * currentFragment is set before the commit, and commitAllowingStateLoss avoids throwing once
     * the host's state is saved.
     */
    private void showFragment(int containId, Fragment fragmentTarget) {
        if(childFragmentManager == null) {
            childFragmentManager = getChildFragmentManager();
        }
        String fragmentName = fragmentTarget.getClass().getName();
        FragmentTransaction  ft = childFragmentManager.beginTransaction();

        if (fragmentTarget.isAdded()){
            ft.show(fragmentTarget);
        }else {
            ft.add(containId, fragmentTarget, fragmentName);
        }
        currentFragment = fragmentTarget;
        ft.commitAllowingStateLoss();
    }

    /**
     * 获取当前Fragment
     *
     * @return 当前Fragment
     */
    public static Fragment getCurrentFragment(PbTradeMainFragment thisFragment) {
        return thisFragment.currentFragment;
    }

    /**
     * Both callers shown pass null args. Fragments are compared by class name, ignoring case, so
     * staying logged in as type "8" keeps the same PbTradeHomeFragment and this returns without a
     * transaction.
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment, Bundle args) {
        if (fromFragment == null) {
            showFragment(R.id.flayout_content_trade, toFragment);
            return;
        }

        if (null == childFragmentManager) {
            childFragmentManager = getChildFragmentManager();
        }
        String fromTag = fromFragment.getClass().getName();
        String toTag = toFragment.getClass().getName();
        PbLog.d(TAG, "fromTag：" + fromTag);
        PbLog.d(TAG, "toTag：  " + toTag);
        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }

        if (null != args && !args.isEmpty()) {
            toFragment.getArguments().putAll(args);
        }

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        try {
            // Runs earlier pending commits first so that isAdded and findFragmentByTag below
            // reflect them; any exception from this is dropped and the switch goes on.
            childFragmentManager.executePendingTransactions();
        } catch (Exception exception) {
        }

        if (!toFragment.isAdded()) {
            Fragment tempFragment = childFragmentManager.findFragmentByTag(toTag);
            // 先判断是否被add过
            if (tempFragment != null) {
                // A fragment with the same class-name tag is removed before the new instance is
                // added under that tag, so the container does not hold two children with one tag.
                transaction.remove(tempFragment);
            }
            transaction.hide(fromFragment).add(R.id.flayout_content_trade, toFragment, toTag);
        } else {
            transaction.hide(fromFragment).show(toFragment);
        }
        // Only the previous child is hidden, not removed, so it keeps its state and can be shown
        // again later.
        currentFragment = toFragment;
        transaction.commitAllowingStateLoss();
        PbLog.d(TAG, "turnToFragment: commit");
    }

    /**
     * Logged in with type "8" or "9" gives PbTradeHomeFragment, and any other type gives
     * PbTradeGuideFragment; the cached page is replaced only when its class does not match, so
     * going from "0" to "9" creates a new home fragment. Without trade data or the login flag, the
     * single login fragment is returned with its parameters reset on each call.
     */
    public Fragment getChildFragment() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null
                && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            String loginType = PbJYDataManager.getInstance().getCurrentTradeData().mLoginType;
            if ("8".equalsIgnoreCase(loginType)
                    || "9".equalsIgnoreCase(loginType)) {
                if (null == homePage || !(homePage instanceof PbTradeHomeFragment)) {
                    homePage = new PbTradeHomeFragment();
                }
            } else {
                if (null == homePage || !(homePage instanceof PbTradeGuideFragment)) {
                    homePage = new PbTradeGuideFragment();
                }
            }
            return (Fragment) homePage;
        } else {
            if (null == loginFragment) {
                loginFragment = new PbTradeLoginFragment();
            }

            loginFragment.setLoginParam(false, false, -1);
            return loginFragment;
        }
    }

    /**
     * Runs only for a logged-in user with a non-empty type. Type "8" opens 802301, "6" opens
     * 802201, "0" or "5" opens 802101, "7" opens 802601, "10" opens 802701 and "9" opens 802801,
     * and any other type does nothing. The same id is used both as the "pageId" extra and as the
     * command id.
     */
    public void jumpToOrderPager() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null
                && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            String loginType = PbJYDataManager.getInstance().getCurrentTradeData().mLoginType;
            if (TextUtils.isEmpty(loginType)) {
                return;
            }

            if (loginType.equalsIgnoreCase("8")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802301);

                PbUICommand command = new PbUICommand(802301, getActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            } else if (loginType.equalsIgnoreCase("6")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802201);

                PbUICommand command = new PbUICommand(802201, getActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            } else if (loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802101);

                PbUICommand command = new PbUICommand(802101, getActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            } else if (loginType.equalsIgnoreCase("7")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802601);

                PbUICommand command = new PbUICommand(802601, getActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            } else if (loginType.equalsIgnoreCase("10")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802701);

                PbUICommand command = new PbUICommand(802701, getActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            } else if (loginType.equalsIgnoreCase("9")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802801);

                PbUICommand command = new PbUICommand(802801, getActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }
    }

}
