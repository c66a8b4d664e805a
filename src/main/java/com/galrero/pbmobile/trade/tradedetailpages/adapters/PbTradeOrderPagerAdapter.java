/*
 * Pages a ViewPager through a caller-supplied list whose entries may be plain Views or Fragments.
 * Views are added to and removed from the container directly. Fragments go through one
 * FragmentTransaction on the host fragment's child manager: instantiateItem and destroyItem fill
 * it, and finishUpdate commits it at once, after which a new transaction is begun on demand.
 * setPrimaryItem moves menu visibility and the user-visible hint to the page in front, and
 * getItemPosition reports pages missing from a replaced list as POSITION_NONE.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PbTradeOrderPagerAdapter extends PagerAdapter {
    private static final String TAG = "PbTradeOrderPagerAdapter";
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Fragment primaryFragment;
    private List<Object> viewList = new LinkedList<>();
    private Activity activity;
    private List<PbTradeBottomTagUtils.BottomTag> tagList;
    private Handler handler;
    /**
     * buildTag indexes this list by page position, so it needs at least as many entries as there
     * are fragment pages.
     */
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags = PbTradeBottomTagUtils.getTradeBottoms();

    private Object lastItem;


    public PbTradeOrderPagerAdapter(Activity activity, Fragment fragment, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        fragmentManager = fragment.getChildFragmentManager();
        // A transaction is opened up front; later ones are begun lazily after finishUpdate clears
        // this field.
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    public PbTradeOrderPagerAdapter(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    /**
     * Example: container id 100 and a page whose bottom tag is 3 give android:switcher:100:3.
     * instantiateItem uses this name to find a fragment the manager already holds.
     */
    private String buildTag(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + bottomTags.get(index).tag;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragment pages are added into the container by its id, and that id is part of each
        // fragment tag, so a container without an id cannot host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public Fragment getItem(int position) {
        Object item = viewList.get(position);
        lastItem = item;
        if (item instanceof Fragment)
            return (Fragment) item;
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (object instanceof View) {
            return view == (View) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getView() == view;
        } else return false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = viewList.get(position);
        lastItem = item;
        if (item instanceof View) {
            container.addView((View)item);
            return lastItem;
        } else if (item instanceof Fragment) {
            // Do we already have this fragment?
            String contName = buildTag(container.getId(), position);

            Fragment fragment = fragmentManager.findFragmentByTag(contName);
            if (fragmentTransaction == null) {
                fragmentTransaction = fragmentManager.beginTransaction();
            }
            // A fragment the manager still knows under this tag is reattached; otherwise the
            // instance from the list is added under the built tag.
            if (fragment != null) {
                fragmentTransaction.attach(fragment);
            }else{
                fragment = getItem(position);
                fragmentTransaction.add(container.getId(), fragment, contName);
            }

            // Pages other than the one in front start hidden from the menu and marked as not
            // visible to the user.
            if (fragment != primaryFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        lastItem = object;
        if (object instanceof View) {
            container.removeView((View) object);
        } else if (object instanceof Fragment) {
            if (fragmentTransaction == null) {
                fragmentTransaction = fragmentManager.beginTransaction();
            }
            // The fragment is removed rather than detached, so the next tag lookup misses and the
            // same list instance is added again.
            fragmentTransaction.remove((Fragment) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        lastItem = viewList.get(position);
        if (lastItem instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            // State changes only when the front page changes: the old primary loses menu
            // visibility and the visible hint, and the new one gains them.
            if (fragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                primaryFragment = fragment;
            }
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (fragmentTransaction != null) {
            // Commits synchronously and tolerates a saved state, so pages exist as soon as the
            // update ends. Nulling the field makes the next instantiate or destroy begin a new
            // transaction.
            fragmentTransaction.commitNowAllowingStateLoss();
            fragmentTransaction = null;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Positions come from the current list, so after setViewList with a list that lacks an old
        // page, notifyDataSetChanged makes the ViewPager destroy that page.
        if (viewList.contains(object))
            return viewList.indexOf(object);

        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return viewList == null ? 0 : viewList.size();
    }

    public void setTagList(ArrayList<PbTradeBottomTagUtils.BottomTag> tag) {
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        tagList.addAll(tag);
    }

    /**
     * Replaces the list reference without notifying the pager, so a redraw needs a separate
     * notifyDataSetChanged call.
     */
    public void setViewList(List<Object> objects) {
        viewList = objects;
    }
}
