/*
 * Activity that hosts one Fragment in the content view of its base-class layout. On a fresh start,
 * it creates the Fragment class named in the intent extras by reflection, passes it the whole
 * extras bundle as arguments and places it in that content view. On recreation, it reuses the
 * restored Fragment instead. When the extras ask for caching, the extras' page id is applied to a
 * PageBaseFragment. That id is removed from HybridCore's page manager when the Activity finishes
 * or is destroyed.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;

/**
 * 承载一个Fragment页面的Activity(带导航栏)，Fragment类名由启动参数bundle_key_fragment_class给出
 */
public class FragmentWrapperActivity extends PageBaseActivity {

    public static final String TAG = FragmentWrapperActivity.class.getName();
    /**
     * Page id to drop from the page manager on finish; set only for cached PageBaseFragment pages.
     */
    private String mCachePageid;

    private Fragment instantiateFragment(Bundle bundle) {
        String fragmentClassName = bundle == null ? null : bundle.getString("bundle_key_fragment_class");
        if (TextUtils.isEmpty(fragmentClassName)) {
            LogUtils.e(TAG, "Can't get fragment class name by BUNDLE_KEY_FRAGMENT_CLASS from bundle!");
            return null;
        }
        try {
            // The class needs a public no-argument constructor, since newInstance uses it.
            Class<?> fragClass = Class.forName(fragmentClassName);
            if (!Fragment.class.isAssignableFrom(fragClass)) {
                LogUtils.e(TAG, "%s is not assignable from Fragment!", fragmentClassName);
                return null;
            }
            Fragment frag = (Fragment) fragClass.newInstance();
            // bundle is non-null here, because an empty class name has already returned.
            boolean needCache = bundle.getBoolean("bundle_key_need_cache", false);
            // setCached runs for every PageBaseFragment; the page id is applied only when caching
            // is requested and the id is non-empty.
            if (frag instanceof PageBaseFragment) {
                if (needCache) {
                    mCachePageid = bundle.getString("pageid");
                    if (!TextUtils.isEmpty(mCachePageid)) {
                        ((PageBaseFragment) frag).setPageId(mCachePageid);
                    }
                }
                ((PageBaseFragment) frag).setCached(needCache);
            }
            // Publishes the container view's id in the intent extras.
            getIntent().putExtra("intent_key_fragment_container_id", mLayout.getContent().getId());
            frag.setArguments(bundle);
            return frag;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            LogUtils.e(TAG, "Can't create fragment %s!", fragmentClassName);
            return null;
        }
    }

    @Override
    public void onSetContentView(Context context, ViewGroup baseLayout) {
    }

    @Override
    public void onInitPage() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the fragment manager has already put the fragment back into the
        // container, so creating another would add a second copy.
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentById(mLayout.getContent().getId());
            Bundle extras = getIntent().getExtras();
            if (restored != null) {
                getIntent().putExtra("intent_key_fragment_container_id", mLayout.getContent().getId());
                if (restored instanceof PageBaseFragment && extras != null
                        && extras.getBoolean("bundle_key_need_cache", false)) {
                    mCachePageid = extras.getString("pageid");
                    if (!TextUtils.isEmpty(mCachePageid)) {
                        ((PageBaseFragment) restored).setPageId(mCachePageid);
                    }
                }
                return;
            }
        }
        Fragment fragment = instantiateFragment(getIntent().getExtras());
        if (fragment != null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(mLayout.getContent().getId(), fragment);
            trans.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs from both finish and onDestroy; the field is cleared after the first removal, so
        // the second call does nothing.
        removeCachedPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCachedPage();
    }

    private void removeCachedPage() {
        if (!TextUtils.isEmpty(mCachePageid)) {
            HybridCore.getInstance().getPageManager().removePage(mCachePageid);
            mCachePageid = null;
        }
    }
}
