/*
 * Builds a search header from a JSON config and installs it as the custom title view of a
 * navigation bar. init reads the icon, colours, placeholder text, type and action, then inflates
 * the layout and picks one of two modes. For type "input" the field is editable and every text
 * change is sent to the callback. For any other type the field cannot take focus and acts as a
 * button: a click reports "click" and can open a page named by action. The callback sits in a
 * static field, so all instances share the most recent non-null one.
 */
package com.wellebex.webgmu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellebex.gmubase.Interface.ISearchHeaderCallBack;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.widget.NavBarLayout;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 使用自定义view做搜索框
 */

public class CustomSearchView {

    /**
     * Static and shared by every instance. init replaces it only when a non-null callback is
     * passed, so passing null keeps the previous callback.
     */
    private static ISearchHeaderCallBack iSearchHeaderCallBack;

    private EditText searchInitEditText = null;

    private View customSerachInitHeader = null;

    /**
     * Cleared on the first click in button mode. No code shown sets it back, so each instance
     * reacts to at most one click.
     */
    private boolean clickable = true;

    public void init(final Context context, NavBarLayout navBarLayout, JSONObject headerObject, ISearchHeaderCallBack callBack) {
        // Returns without building or installing any view.
        if (context == null || navBarLayout == null) {
            return;
        }

        if (callBack != null) {
            iSearchHeaderCallBack = callBack;
        }

        // These defaults apply when headerObject is null. In that case icon stays empty, so the
        // image view is hidden, the background is white and the text is empty.
        String icon = "";
        String backgroundColor = "";
        String placeholderText = "";
        String placeholderTextColor = "";
        String action = "";
        String type = "";
        if (headerObject != null){
            // isNull is true for a missing key and for JSON null. Both cases, and a blank value
            // after trimming, fall back to "default", so a non-null config never produces an empty
            // icon.
            if (headerObject.isNull("icon")) {
                icon = "default";
            }else{
                icon = headerObject.optString("icon", "default").trim();
                if(TextUtils.isEmpty(icon)){
                    icon = "default";
                }
            }

            if (headerObject.isNull("backgroundColor")) {
                backgroundColor = "";
            }else {
                backgroundColor = headerObject.optString("backgroundColor", "").trim();
            }

            if (headerObject.isNull("placeholderText")) {
                placeholderText = "";
            }else {
                placeholderText = headerObject.optString("placeholderText", "").trim();
            }

            if (headerObject.isNull("placeholderTextColor")) {
                placeholderTextColor = "";
            }else {
                placeholderTextColor = headerObject.optString("placeholderTextColor", "").trim();
            }

            if (headerObject.isNull("type")) {
                type = "";
            }else {
                type = headerObject.optString("type", "").trim();
            }

            // A null or missing action is treated as empty.
            action = headerObject.isNull("action") ? "" : headerObject.optString("action", "").trim();
        }

        //初始化view
        customSerachInitHeader = View.inflate(context, R.layout.hlwg_search_custom_init_header, null);

        searchInitEditText = customSerachInitHeader.findViewById(R.id.searchInitEditText);

        ImageView searchInitImageView = customSerachInitHeader.findViewById(R.id.searchInitImageView);

        // The match ignores case, so "INPUT" also counts. Any other value, including an empty one,
        // makes the field a non-editable button.
        if(!"input".equalsIgnoreCase(type)){
            //非输入类型不可编辑
            searchInitEditText.setFocusable(false);
            searchInitEditText.setFocusableInTouchMode(false);
        }

        //设置icon
        if (!TextUtils.isEmpty(icon) && !"default".equals(icon)) {
            // Loads "<icon>.png" from the gmu_icon asset folder; a missing file throws IOException
            // and leaves the layout's own image.
            // 文件路径
            try (InputStream inputStream = context.getAssets().open(String.format(GmuUtils.constructAssetName("gmu/gmu_icon") + "/" + "%s.png", icon))) {
                // For example, icon "scan" opens the path returned by
                // constructAssetName("gmu/gmu_icon") followed by "/scan.png". try-with-resources
                // closes the stream whether or not decoding succeeds.
                if (inputStream != null) {
                    Drawable d = new BitmapDrawable(null, BitmapFactory.decodeStream(inputStream));
                    searchInitImageView.setImageDrawable(d);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }else if ("default".equals(icon)) {
            // The bundled search drawable is used for "default", which is also what a missing or
            // blank icon becomes.
            searchInitImageView.setImageResource(R.drawable.hlwg_custom_header_search);
        }else{
            // Reached only when icon is empty, which happens only when headerObject is null.
            searchInitImageView.setVisibility(View.GONE);
        }

        //设置背景色,控制搜索框形状,设置圆角
        // 创建一个 GradientDrawable 对象
        GradientDrawable drawable = new GradientDrawable();
        // 设置圆角半径
        drawable.setCornerRadius(8f);

        // 设置背景色
        if (!TextUtils.isEmpty(backgroundColor)) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such
            // as "red1" or "#12345". The catch falls back to white, just as an empty value does.
            try {
                int color = Color.parseColor(backgroundColor); // 解析颜色值为整数
                drawable.setColor(color); // 设置 GradientDrawable 的颜色
            } catch (Exception e) {
                // 处理解析失败的情况
                drawable.setColor(Color.parseColor("#ffffff")); // 设置 GradientDrawable 的颜色为默认值
            }
        } else {
            // 处理颜色值为空的情况
            drawable.setColor(Color.parseColor("#ffffff")); // 设置 GradientDrawable 的颜色为默认值
        }
        // 将 GradientDrawable 设置为搜索框的背景
        customSerachInitHeader.setBackgroundDrawable(drawable);

        //设置文字及其颜色 和提示
        if (!"input".equalsIgnoreCase(type)) {
            // In button mode the placeholder becomes the real text, because the field never takes
            // input. Its colour falls back to #a9a9a9 when the value is empty or cannot be parsed.
            searchInitEditText.setText(placeholderText);
            if (!TextUtils.isEmpty(placeholderTextColor)) {
                try {
                    searchInitEditText.setTextColor(Color.parseColor(placeholderTextColor));
                } catch (Exception e) {
                    // 处理解析失败的情况
                    searchInitEditText.setTextColor(Color.parseColor("#a9a9a9"));
                }
            } else {
                // 处理颜色值为空的情况
                searchInitEditText.setTextColor(Color.parseColor("#a9a9a9"));
            }
        }else {
            // In input mode the placeholder is a hint, so it disappears once the user types. The
            // same grey fallback applies to the hint colour.
            searchInitEditText.setHint(placeholderText);
            if (!TextUtils.isEmpty(placeholderTextColor)) {
                try {
                    searchInitEditText.setHintTextColor(Color.parseColor(placeholderTextColor));
                } catch (Exception e) {
                    // 处理解析失败的情况
                    searchInitEditText.setHintTextColor(Color.parseColor("#a9a9a9"));
                }
            } else {
                // 处理颜色值为空的情况
                searchInitEditText.setHintTextColor(Color.parseColor("#a9a9a9"));
            }
        }



        //初始化监听器
        if (!"input".equalsIgnoreCase(type)) {
            // The anonymous listener needs an effectively final copy of action.
            final String finalAction = action;
            searchInitEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against repeated taps. Once cleared, neither the callback nor openGmu
                    // runs again for this instance.
                    if (clickable) {
                        clickable = false;

                        if (iSearchHeaderCallBack != null) {
                            // Button mode always reports the literal string "click".
                            iSearchHeaderCallBack.searchOnClick("click");
                        }

                        // An empty action notifies the callback but opens no page.
                        if (!TextUtils.isEmpty(finalAction)) {
                            //打开一个gmu定制页面
                            GmuManager.getInstance().openGmu(context, finalAction);

                        }
                    }
                }
            });
        }else{

            // The input mode has no click listener. It reports through the same searchOnClick
            // method, passing the current text instead of "click".
            searchInitEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (iSearchHeaderCallBack != null) {
                        // Receives the full text after each edit. Typing "ab" reports "a" and then
                        // "ab", and clearing the field reports "".
                        iSearchHeaderCallBack.searchOnClick(s.toString());
                    }
                }
            });
        }

        // Installed only after every property and listener is set, so the nav bar receives a fully
        // configured view.
        navBarLayout.setCustomTitleView(customSerachInitHeader);
    }
}
