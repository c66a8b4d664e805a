/*
 * Hosts one fragment, whose class is named in the launching intent's extras, on a full-screen page
 * with the header, status-bar placeholder, bar tint and footer all hidden. onCreate sets the
 * window to no-title and fullscreen before the base class builds its layout. It then builds the
 * fragment by reflection and commits it into the layout's content container, or finishes at once
 * if that fails. When the extras ask for caching, the page id is kept in mCachePageid. That id is
 * removed from the HybridCore page manager by whichever of finish or onDestroy runs first, then
 * cleared.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;

public class FullScreenFragmentWrapperActivity extends PageBaseActivity {

    public static final String TAG = FragmentWrapperActivity.class.getName();
    private Fragment mFragment = null;
    /**
     * Non-empty only when the extras asked for caching and carried a "pageid"; finish and
     * onDestroy use it to remove the page from the page manager.
     */
    private String mCachePageid;

    /**
     * Returns null, which makes onCreate finish the activity, when the bundle is null, the class
     * name is missing or empty, the class can't be loaded, it is not a Fragment subtype, or
     * newInstance fails. newInstance needs a no-argument constructor it can reach.
     */
    private Fragment instantiateFragment(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        boolean needCache = bundle.getBoolean("bundle_key_need_cache", false);
        Fragment frag = null;
        String fragmentClassName = bundle.getString("bundle_key_fragment_class");
        if (fragmentClassName == null || fragmentClassName.isEmpty()) {
            LogUtils.e(TAG, "Can't get fragment class name by BUNDLE_KEY_FRAGMENT_CLASS from bundle!");
            return null;
        }
        Class<?> fragClass = null;
        try {
            fragClass = Class.forName(fragmentClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Can't get fragment class from %s!", fragmentClassName);
            return null;
        }
        // Rejects classes such as a plain Object subclass before the cast below, so the cast can't
        // fail.
        if (!Fragment.class.isAssignableFrom(fragClass)){
            LogUtils.e(TAG, "%s is not assignable from Fragment!", fragmentClassName);
            return null;
        }
        try {
            frag = Fragment.class.cast(fragClass.newInstance());
            if(needCache){
                // The id is stored even when empty or when the fragment is not a PageBaseFragment;
                // only a non-empty value triggers removal later.
                mCachePageid = bundle.getString("pageid");
                if(!TextUtils.isEmpty(mCachePageid) && frag instanceof PageBaseFragment){
                    ((PageBaseFragment) frag).setPageId(mCachePageid);
                    ((PageBaseFragment) frag).setCached(true);
                }
            }
            // Records the content container's id in the activity's intent under
            // "intent_key_fragment_container_id", the same container onCreate later fills with
            // this fragment.
            getIntent().putExtra("intent_key_fragment_container_id", mLayout.getContent().getId());//业务fragment容器
            frag.setArguments(bundle);
            // Runs whether or not caching was requested, so a PageBaseFragment is explicitly
            // marked not cached when needCache is false.
            if(frag instanceof PageBaseFragment){
                ((PageBaseFragment) frag).setCached(needCache);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "InstantiationException to new fragment instance:%s!", fragmentClassName);
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "IllegalAccessException to new fragment instance:%s!", fragmentClassName);
            return null;
        }
        return frag;
    }

    @Override
    public void onSetContentView(Context context, ViewGroup baseLayout) {

    }

    @Override
    public void onInitPage() {

    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the id after removal means the second of finish and onDestroy finds it empty
        // and does not remove the page again.
        if(!TextUtils.isEmpty(mCachePageid)){
            HybridCore.getInstance().getPageManager().removePage(mCachePageid);
            mCachePageid = null;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The base onCreate runs only after the window feature and flags are set, because
        // requesting a window feature after content has been added throws. The header, status-bar
        // placeholder and footer it builds are hidden afterwards.
        super.onCreate(savedInstanceState);
        //去掉标题
        getHeader().setVisibility(View.GONE);
        //去掉占位状态栏
        getBaseLayout().getStatusbarContent().setVisibility(View.GONE);
        //去除状态栏颜色
        getBaseLayout().setSystemBarTint(false);
        //去掉底部tabbar
        mLayout.hideFooter();
        // Extras may be null when the intent carried none; instantiateFragment then returns null
        // and the activity finishes.
        final Bundle bundle = this.getIntent().getExtras();
        this.mFragment = instantiateFragment(bundle);
        if (mFragment == null) {
            finish();
            return;
        }
        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        // Uses replace rather than add, so any fragment already in the content container is
        // removed first.
        trans.replace(mLayout.getContent().getId(), mFragment);
        trans.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!TextUtils.isEmpty(mCachePageid)){
            HybridCore.getInstance().getPageManager().removePage(mCachePageid);
            mCachePageid = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume, so immersive mode holds again after the activity returns to
        // the foreground.
        setImmersiveMode(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
