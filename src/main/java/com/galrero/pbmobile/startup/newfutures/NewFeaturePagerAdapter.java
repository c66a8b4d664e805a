/*
 * Feeds a ViewPager one intro page per drawable, so the page count is the array length. Each page
 * is inflated from a layout, given its drawable as the background of iv_intro, and added to the
 * container. The last page uses a second layout and gets an extra image button wired to the
 * try-now listener. The page View is itself the key object, so destroyItem only removes it and
 * isViewFromObject compares identity.
 */
package com.galrero.pbmobile.startup.newfutures;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galrero.pbmobile.R;

public class NewFeaturePagerAdapter extends PagerAdapter {
    private final Context context;
    private final OnClickListener tryNowListener;
    @NonNull
    private final Drawable[] pageDrawables;

    public NewFeaturePagerAdapter(Context context, @NonNull Drawable[] pageDrawables, OnClickListener tryNowListener) {
        this.tryNowListener = tryNowListener;
        this.pageDrawables = pageDrawables;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageDrawables.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Only the final index (length - 1) takes the other layout. With three drawables,
        // positions 0 and 1 are plain pages and 2 is the last page. With a single drawable,
        // position 0 is the last page.
        if (position != pageDrawables.length - 1) {
            view = View.inflate(context, R.layout.pb_startup_intro_page, null);
        } else {
            view = View.inflate(context, R.layout.pb_startup_intro_page_last, null);
            ViewGroup llBtContainer = (ViewGroup) view.findViewById(R.id.ll_intro_btn_container);
            ImageView ivTryNow = new ImageView(context);
            ivTryNow.setImageDrawable(context.getResources().getDrawable(R.drawable.pb_btn_trynow));
            llBtContainer.addView(ivTryNow);
            // Params are read only after addView, because a view built with new has none until a
            // parent assigns defaults when it is added.
            ViewGroup.LayoutParams layoutParams = ivTryNow.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Without a listener the button is still shown, but no click handler is set.
            if (tryNowListener != null) {
                ivTryNow.setOnClickListener(tryNowListener);
            }
        }
        view.findViewById(R.id.iv_intro).setBackground(pageDrawables[position]);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
