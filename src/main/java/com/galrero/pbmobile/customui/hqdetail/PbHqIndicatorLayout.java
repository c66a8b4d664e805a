/*
 * Shows a row of period buttons for a quote detail screen and reports which period type the user
 * picks. Data comes in through setData or setDataByType, which fill the common and more type lists
 * and then build or relabel the buttons in the RadioGroup. When lastRadioHasMore is set, the last
 * button is a "more" button backed by a lazily created popup list. A common button reports its
 * type through the group's check-change handler. The more button, its popup and
 * setCheckedByViewType all go through updateMoreButton. The fields selectedMoreIndex,
 * lastCheckedIndex, currentViewType and moreButtonId carry the selection state shared by these
 * paths, so setData must run before any selection call.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHqDetailMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;
import com.galrero.pbmobile.stockdetail.PbQhKLinePopWindowAdapter;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 行情周期选择控件
 */

public class PbHqIndicatorLayout extends RelativeLayout implements PbOnThemeChangedListener
{
    private static final String TAG = "PbHqDetailRGLayout";

    // context
    private Activity activity;
    // view
    private View rootView;

    private RadioGroup radioGroup;// 周期按钮组，每一项是一个RadioButton
    private PbThemeImageView ivMore;// 更多按钮图标


    // RadioButton
    private String backgroundColorId;// 控件的backgroundColor
    /**
     * Set only when lastRadioHasMore is true and the buttons have been built, so it stays null
     * otherwise; showMorePopWindow returns early while it is null.
     */
    private RadioButton moreRadioButton;// 更多

    // 数据
    private int itemCount;

    // 监听
    private OnSettingClickListener settingClickListener;// 设置点击监听
    private OnItemClickListener itemClickListener;
    private OnCheckedChangeListener checkedChangeListener;

    // 样式
    private boolean isPortrait;// 控件显示在竖屏还是横屏
    // setting attribute
    private boolean morePopShowTop = false;
    private PbHqDetailMoreKLinePopWindow morePopWindow;
    /**
     * Read once from the lastRadioHasMore XML attribute. It decides whether itemCount gets one
     * extra slot, whether the more lists are loaded and whether the more icon is shown.
     */
    private boolean lastRadioHasMore = false;// 最后一个RadioButton是不是更多
    private Context context;
    private String lastRadioText;
    /**
     * Buttons get their child index as id, so this is itemCount - 1 once the more button is built.
     * It stays -1 otherwise, and no button ever has that id.
     */
    private int moreButtonId = -1;// 更多按钮的id
    /**
     * -1 means no entry of moreTypes is selected. Otherwise it is an index into moreTypes and
     * moreTypeNames, kept in range by the modulo in onMoreButtonClick.
     */
    private int selectedMoreIndex = -1;// popWindow中的选择
    private PbQhKLinePopWindowAdapter morePopAdapter;

    private boolean showPopSetting;//是否显示设置按钮


    // 类别信息
    private PbHqIndicatorData indicatorData;

    /**
     * Last reported period type, returned unchanged by resolveViewType and setCheckedByViewType
     * when nothing new is resolved.
     */
    private int currentViewType;
    /**
     * Child index of the last checked button. onMoreButtonClick compares it with itemCount - 1 to
     * tell whether the more button was already selected.
     */
    private int lastCheckedIndex = 0;
    private ArrayList<Integer> moreTypes;
    private ArrayList<String> moreTypeNames;
    private ArrayList<Integer> commonTypes;
    private ArrayList<String> commonTypeNames;

    public PbHqIndicatorLayout(Context context)
    {
        this(context, null);
    }

    /**
     * Returns -1 for a negative or too-large index or when the more lists were never loaded, so
     * callers can pass selectedMoreIndex while it is still -1.
     */
    private int getMoreTypeByIndex(int index)
    {
        int currentViewType = -1;

        if (index >= 0 && moreTypes != null && index < moreTypes.size())
        {
            currentViewType = moreTypes.get(index);
        }

        return currentViewType;
    }

    /**
     * Static accessor used by the per-button click handler to read the current item listener at
     * click time rather than at creation time.
     */
    public static OnItemClickListener getItemClickListener(PbHqIndicatorLayout pbHqIndicatorLayout)
    {
        return pbHqIndicatorLayout.itemClickListener;
    }

    /**
     * 按itemCount生成RadioButton，需要时最后一个作为更多按钮
     *
     */
    private void addRadioButtons()
    {
        // With zero items the portrait width division below would divide by zero, so nothing is
        // built.
        if (itemCount == 0) return;

        ColorStateList radioButtonTextColor = PbThemeManager.getInstance().createColorStateList();
        LinearLayout.LayoutParams radioParam;
        LinearLayout.LayoutParams radioParam2;
        // Portrait buttons share the screen width equally, while landscape buttons wrap their text
        // and are spaced by margins.
        if (isPortrait)
        {
            // 竖屏
            int moreButtonWidth = 0;
            if (lastRadioHasMore)
            {
                moreButtonWidth = (int) getResources().getDimension(R.dimen.pb_indicator_more_btn_width);
            }
            // The more button width is taken off first, then the rest is split over every button,
            // the more button included. Example: 1080 px screen, 120 px more width, itemCount 6
            // gives (1080 - 120) / 6 = 160 px each.
            int perWidth = (PbViewTools.getScreenSize(context).widthPixels - moreButtonWidth) / itemCount;
            radioParam = new LinearLayout.LayoutParams(perWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            radioParam2 = radioParam;
        }
        else
        {
            // 横屏
            radioParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Landscape uses a second params object so the last (more) button keeps a left margin
            // but has no right margin.
            radioParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            radioParam.setMargins(20, 0, 20, 0);
            radioParam2.setMargins(20, 0, 0, 0);
        }
        int transparent = ContextCompat.getColor(context,R.color.transparent);
        // Ids are set to the loop index, so a checked id maps straight to a child index and the
        // last id becomes moreButtonId.
        for (int i = 0; i < itemCount; i++)
        {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setLayoutParams(radioParam);
            //下划线
            Drawable drawable = ContextCompat.getDrawable(context,R.drawable.pb_hq_detail_radio_selector);
            // Bounds must be set before setCompoundDrawables, which does not size the drawable
            // itself; the selector then draws the underline below the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            radioButton.setCompoundDrawables(null, null, null, drawable);
            radioButton.setButtonDrawable(null);
            radioButton.setMaxLines(1);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(radioButtonTextColor);
            radioButton.setId(i);
            // Looks up the item listener through the static accessor on every click, so a listener
            // set after the buttons are built still gets the event.
            radioButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener(PbHqIndicatorLayout.this)!=null) {
                        getItemClickListener(PbHqIndicatorLayout.this).onItemClick(v);
                    }
                }
            });

            radioButton.setBackgroundColor(transparent);

            radioGroup.addView(radioButton);

            // Landscape buttons get 10 px of horizontal padding in addition to the 20 px margins
            // set above.
            if (!isPortrait)
            {
                int paddingHorizontal = 10;
                radioButton.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                if (i == 0)
                {
                    LinearLayout.LayoutParams firstParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    firstParam.setMargins(0, 0, 20, 0);
                }
            }
            // Only the final slot becomes the more button. It gets no tag, so
            // setChildVisibilityByCommonType never matches it, and its click handler replaces the
            // item listener set above.
            if (i == itemCount - 1 && lastRadioHasMore)
            {
                radioButton.setText(getMoreButtonText());
                radioButton.setLayoutParams(radioParam2);
                moreRadioButton = radioButton;
                moreButtonId = moreRadioButton.getId();
                moreRadioButton.setOnClickListener(v -> onMoreButtonClick(v));
            } else
            {
                // The tag holds the common period type as an Integer, and
                // setChildVisibilityByCommonType matches against it.
                radioButton.setText(getCommonTypeNameByIndex(i));
                radioButton.setTag(getCommonTypeByIndex(i));
            }
        }
    }

    /**
     * Reads the XML attributes before inflating, because isPortrait picks the layout and
     * lastRadioHasMore decides whether the more icon is shown. isPortrait defaults to true and
     * hasLine defaults to true.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbHqIndicatorLayout);
        morePopShowTop = ta.getBoolean(R.styleable.PbHqIndicatorLayout_morePopShowTop, false);
        lastRadioHasMore = ta.getBoolean(R.styleable.PbHqIndicatorLayout_lastRadioHasMore, false);
        lastRadioText = ta.getString(R.styleable.PbHqIndicatorLayout_lastRadioText);
        isPortrait = ta.getBoolean(R.styleable.PbHqIndicatorLayout_isPortrait, true);
        boolean hasLine = ta.getBoolean(R.styleable.PbHqIndicatorLayout_hasLine,true);
        ta.recycle();
        // Inflating with this as the parent attaches the layout directly, so rootView is this view
        // itself.
        if (isPortrait)
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_rg_trend_kline_portrait, this);
        else
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_rg_trend_kline_landscape, this);
        // INVISIBLE rather than GONE, so hiding the lines keeps their space in the layout.
        findViewById(R.id.line_tab_top).setVisibility(hasLine?VISIBLE:INVISIBLE);
        rootView.findViewById(R.id.line_tab_bottom).setVisibility(hasLine?VISIBLE:INVISIBLE);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
        ivMore = (PbThemeImageView) rootView.findViewById(R.id.iv_more);
        // Every check change, including programmatic setChecked calls, goes through
        // onCheckedTypeChanged.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioCheckedChange(group, checkedId));

        if (lastRadioHasMore)// 最后一个是更多
        {
            ivMore.setImageResource(R.drawable.pb_hq_detail_kline_time_normal);
            ivMore.setOnClickListener(v -> onMoreIconClick(v));
            ivMore.setVisibility(View.VISIBLE);
        } else
        {
            ivMore.setVisibility(View.GONE);
        }

    }

    /**
     * Clicking the more button moves through the more types one at a time. The group's
     * check-change handler skips the more button's id, so lastCheckedIndex still holds the
     * previously checked index until updateMoreButton sets it.
     */
    private void onMoreButtonClick(View v)
    {
        //点击了更多按钮
        if (moreTypes == null || moreTypes.size() == 0)
        {
            return;
        }

        // Advance only if the more button was already the selection or nothing was picked yet.
        // Coming back from a common button re-selects the previous more type.
        if (lastCheckedIndex == itemCount - 1 || selectedMoreIndex == -1)
        {
            selectedMoreIndex++;
        }
        // Wraps past the end. Example: 3 more types, index 2, more already checked: 2 + 1 = 3, and
        // 3 % 3 = 0.
        if (selectedMoreIndex > moreTypes.size() - 1)
        {
            selectedMoreIndex = selectedMoreIndex % moreTypes.size();
        }
        notifyPopAdapterSelection();
        updateMoreButton();
    }

    /**
     * Called for every change of the group's checked button; the group argument is not used.
     */
    private void onRadioCheckedChange(RadioGroup group, int checkedId)
    {
        //选中正常的RG
        //更新事件
        onCheckedTypeChanged(checkedId);
    }

    /**
     * Mirror of getMoreTypeByIndex for names, returning an empty string when the index is out of
     * range.
     */
    private String getMoreTypeNameByIndex(int index)
    {
        String currentViewName = "";

        if (index >= 0 && moreTypeNames != null && index < moreTypeNames.size())
        {
            currentViewName = moreTypeNames.get(index);
        }

        return currentViewName;
    }

    /**
     * Common lists are always reloaded; the more lists are loaded only when the more button is
     * enabled, so they stay null otherwise.
     */
    private void loadIndicatorData()
    {
        if (indicatorData == null) return;

        commonTypes = indicatorData.initCommonTypes();
        commonTypeNames = indicatorData.initCommonTypeNames();

        if (lastRadioHasMore)
        {
            moreTypes = indicatorData.initMoreTypes();
            moreTypeNames = indicatorData.initMoreTypeNames();
        }
    }

    /**
     * The more icon only opens the popup, while the more button itself steps through the types.
     */
    private void onMoreIconClick(View v)
    {
        showMorePopWindow();
    }

    // 显示更多类型
    private void showMorePopWindow()
    {

        // The popup needs the more button as its anchor and the names as its list, so nothing is
        // shown before data has built the buttons.
        if (lastRadioHasMore && moreRadioButton != null && moreTypeNames != null)
        {
            // The popup is created on first use, so the adapter and callbacks below exist only
            // after the first time it is shown.
            if (morePopWindow == null)
            {
                createMorePopWindow();
            }

            morePopWindow.show();
        }
    }

    /**
     * Handles only common buttons. The more button's type is reported by updateMoreButton instead,
     * so handling it here would report its type twice.
     */
    private void onCheckedTypeChanged(int viewId)
    {
        if (radioGroup == null) return;

        // Picking a common button resets the more button label to its default text and clears the
        // popup highlight. selectedMoreIndex is kept, so the next more click re-selects it.
        if (viewId != moreButtonId)// 正常点击
        {
            if (moreRadioButton != null)
            {
                moreRadioButton.setText(getMoreButtonText());
            }

            if (morePopAdapter != null)
            {
                morePopAdapter.setSelectedIndex(-1);
                morePopAdapter.notifyDataSetChanged();
            }
            // Also updates currentViewType and lastCheckedIndex as a side effect.
            int currentViewType = resolveViewType(viewId);

            if (checkedChangeListener != null)
            {
                checkedChangeListener.onCheckedChanged(currentViewType);
            }
        }
    }

    /**
     * Maps a checked id to its child index and then to the common type at that index. If no child
     * has the id, index 0 is used.
     */
    private int resolveViewType(int viewId)
    {
        if (radioGroup == null) return currentViewType;

        // The more button's type comes from selectedMoreIndex, not from commonTypes, so the last
        // known type is kept.
        if (viewId == moreButtonId) return currentViewType;

        int viewIndex = 0;
        int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++)
        {
            if (viewId == radioGroup.getChildAt(i).getId())
            {
                viewIndex = i;
                break;
            }
        }
        // Returns -1 if the index is beyond commonTypes, for example when commonTypeNames is
        // longer than commonTypes.
        currentViewType = getCommonTypeByIndex(viewIndex);
        lastCheckedIndex = viewIndex;
        return currentViewType;
    }

    /**
     * 用来显示周期更多的弹窗
     */
    private void createMorePopWindow()
    {

        // The popup is anchored to both the more button and the icon, and morePopShowTop as it is
        // at creation time decides where it opens.
        morePopWindow = new PbHqDetailMoreKLinePopWindow(context, moreRadioButton, ivMore, morePopShowTop);
        morePopWindow.setShowPopSetting(showPopSetting);
        morePopWindow.setListSize(moreTypeNames.size());

        morePopAdapter = new PbQhKLinePopWindowAdapter(context, moreTypeNames);

        // Carries over any selection made by clicking the more button before the popup was first
        // opened.
        morePopAdapter.setSelectedIndex(selectedMoreIndex);
        morePopWindow.setContent(morePopAdapter);
        // Selecting a row gives the same result as more button clicks: the index is stored and
        // then reported through updateMoreButton.
        morePopWindow.setPopWindowCallback(index -> onMorePopItemSelected(index));
        morePopWindow.setOnShowListener(() -> onMorePopShow());
        morePopWindow.setOnDismissListener(()-> onMorePopDismiss());
        morePopWindow.setOnSettingClickListener(()-> onMoreSettingClick());
    }

    //更新更多按钮上的字
    private void updateMoreButton()
    {
        // Callers must keep selectedMoreIndex valid; with -1 the label becomes empty and the
        // listener receives -1.
        moreRadioButton.setText(getMoreTypeNameByIndex(selectedMoreIndex));
        int viewType = getMoreTypeByIndex(selectedMoreIndex);

        if (checkedChangeListener != null)
        {
            checkedChangeListener.onCheckedChanged(viewType);
        }

        // Checking the more button fires the group handler, which ignores moreButtonId, so the
        // listener is called only once, from the call above.
        moreRadioButton.setChecked(true);
        lastCheckedIndex = itemCount - 1;
    }

    /**
     * Called by the popup with the chosen row index.
     */
    private void onMorePopItemSelected(int index)
    {
        selectedMoreIndex = index;
        notifyPopAdapterSelection();
        updateMoreButton();
    }

    /**
     * No-op until the popup has been created, since the adapter is made together with it.
     */
    private void notifyPopAdapterSelection()
    {
        if (morePopAdapter != null)
        {
            morePopAdapter.setSelectedIndex(selectedMoreIndex);
            morePopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs commonTypes and commonTypeNames to be non-null, so loadIndicatorData must have run on
     * non-null data first.
     */
    private void refreshRadioButtons()
    {
        // Uses the shorter of the two lists so every common button has both a type and a name.
        // Example: 5 types, 4 names and a more button give itemCount 4 + 1 = 5.
        int minCount = Math.min(commonTypes.size(), commonTypeNames.size());

        if (lastRadioHasMore)
        {
            itemCount = minCount + 1;
        } else
        {
            itemCount = minCount;
        }

        // Builds when empty, relabels when the count is unchanged, and rebuilds when the count
        // differs.
        int baseCount = radioGroup.getChildCount();
        if (baseCount == 0)
        {
            addRadioButtons();
        } else if (baseCount == itemCount)
        {
            // Only the texts are rewritten here; ids, tags, listeners and layout params stay as
            // first built.
            int count = itemCount;
            if (lastRadioHasMore && moreRadioButton != null)
            {
                moreRadioButton.setText(getMoreButtonText());
                count--;
            }
            for (int i = 0; i < count; i++)
            {
                RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                button.setText(getCommonTypeNameByIndex(i));
            }
        } else
        {
            // Removing and rebuilding replaces moreRadioButton and moreButtonId with the new last
            // child.
            radioGroup.removeAllViews();
            addRadioButtons();
        }

    }

    /**
     * A single more type is shown by its own name. Otherwise the lastRadioText attribute is used,
     * and an empty string if that is unset.
     */
    private String getMoreButtonText()
    {
        if (moreTypeNames != null && moreTypeNames.size() == 1)
        {
            return moreTypeNames.get(0);
        } else if (!TextUtils.isEmpty(lastRadioText))
        {
            return lastRadioText;
        }

        return "";
    }

    /**
     * Forwards the popup's setting click to the listener set through setOnSettingClickListener or
     * setShowPopSetting.
     */
    private void onMoreSettingClick()
    {
        if(settingClickListener != null){
            settingClickListener.onSettingClick();
        }
    }

    /**
     * 设置背景变暗
     *
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha)
    {
        // Dims the whole activity window. setData without an Activity leaves this null, so the
        // popup then opens without dimming.
        if (activity != null)
        {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes(); //得到布局属性
            attributes.alpha = bgAlpha;//设置透明度：0.0-1.0
            activity.getWindow().setAttributes(attributes); //设置系统窗口属性
        }
    }
    /**
     * Undoes onMorePopShow: restores full window opacity and the closed icon.
     */
    private void onMorePopDismiss()
    {
        setBackgroundAlpha(1f);
        ivMore.setImageResource(R.drawable.pb_hq_detail_kline_time_normal);
    }

    /**
     * Dims the window to 0.7 and switches the icon to its open state while the popup is visible.
     */
    private void onMorePopShow()
    {
        setBackgroundAlpha(0.7f);
        ivMore.setImageResource(R.drawable.pb_hq_detail_kline_time_open);
    }

    /**
     * Returns the height this view wants with no size limit.
     */
    public int getAllMeasureHeight()
    {
        // A measure spec of 0 is UNSPECIFIED with size 0, so children are measured at their
        // natural size.
        this.measure(0, 0);
        int height = getMeasuredHeight();
        return height;
    }

    /**
     * Returns -1 when the index is out of range or commonTypes is not loaded yet.
     */
    public int getCommonTypeByIndex(int index)
    {
        int currentViewType = -1;

        if (index >= 0 && commonTypes != null && index < commonTypes.size())
        {
            currentViewType = commonTypes.get(index);
        }

        return currentViewType;
    }

    /**
     * Returns an empty string when the index is out of range or the names are not loaded yet.
     */
    public String getCommonTypeNameByIndex(int index)
    {
        String currentViewName = "";

        if (index >= 0 && commonTypeNames != null && index < commonTypeNames.size())
        {
            currentViewName = commonTypeNames.get(index);
        }

        return currentViewName;
    }

    /**
     * Returns the list held by this view, so changes made through it affect later lookups.
     */
    public ArrayList<String> getCommonTypeNames()
    {
        return commonTypeNames;
    }

    public ArrayList<Integer> getCommonTypes()
    {
        return commonTypes;
    }

    public PbThemeImageView getIvMore()
    {
        return this.ivMore;
    }

    public RadioButton getMoreRadioButton()
    {
        return this.moreRadioButton;
    }

    public ArrayList<String> getMoreTypeNames()
    {
        return moreTypeNames;
    }

    public ArrayList<Integer> getMoreTypes()
    {
        return moreTypes;
    }

    public boolean isMorePopShowTop()
    {
        return morePopShowTop;
    }

    public boolean isShowPopSetting()
    {
        return showPopSetting;
    }

    /**
     * 通知控件数据更改，改变控件标题和popwindow内容
     */
    public void notifyDataChange()
    {
        // Reloads from the same data object given to setData, so it needs setData with non-null
        // data first.
        loadIndicatorData();
        refreshRadioButtons();

        // New data invalidates the old more selection, so the popup highlight is reset to none.
        if (morePopAdapter != null)
        {
            morePopAdapter.setDatas(moreTypeNames);
            selectedMoreIndex = -1;
            morePopAdapter.setSelectedIndex(selectedMoreIndex);
            morePopAdapter.notifyDataSetChanged();
        }

        // The popup exists only if moreTypeNames was non-null when it was created, so its size can
        // be taken here.
        if (morePopWindow != null)
        {
            morePopWindow.setListSize(moreTypeNames.size());
            // An open popup is closed and reopened so it takes the new list size.
            if (morePopWindow.isShowing())
            {
                morePopWindow.dismiss();
                morePopWindow.show();
            }
        }
    }

    /**
     * Recolors the buttons and forwards the theme change to the popup if it exists.
     */
    @Override
    public void onThemeChanged()
    {
        updateViewColor();
        if (morePopWindow != null)
        {
            morePopWindow.onThemeChanged();
        }
    }

    /**
     * Stores the color id for later theme changes and applies it at once.
     */
    public void setBackGroudColorID(String colorID)
    {
        this.backgroundColorId = colorID;
        updateViewColor();
    }

    /**
     * 直接通过下表设置相应的按钮为选中状态
     *
     * @param index
     */
    public void setCheckedByIndex(int index)
    {
        // Out-of-range indexes are ignored; checking a button runs the group handler like a user
        // tap.
        if (index >= 0 && index < radioGroup.getChildCount())
        {
            RadioButton button = (RadioButton) radioGroup.getChildAt(index);

            button.setChecked(true);
        }
    }

    /**
     * 设置类型ID选中
     *
     * @param viewType
     * @return 操作成功之后的类型
     */
    public int setCheckedByViewType(int viewType)
    {
        // With no common types loaded, nothing is checked and the last known type is returned.
        if (commonTypes == null || commonTypes.isEmpty()) return currentViewType;

        boolean isNeedShowMore = true;
        // A match checks the child at the same index, which relies on the buttons having been
        // built from this list.
        for (int i = 0; i < commonTypes.size(); i++)
        {
            if (viewType == commonTypes.get(i))
            {
                RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                button.setChecked(true);
                currentViewType = viewType;
                isNeedShowMore = false;
                break;
            }
        }

        // The more list is searched only when the type is not a common one and the more button is
        // enabled.
        if (lastRadioHasMore && moreTypes != null)
        {
            if (isNeedShowMore)
            {
                boolean isInCurrentIndicator = false;
                for (int i = 0; i < moreTypes.size(); i++)
                {
                    if (viewType == moreTypes.get(i))
                    {
                        // updateMoreButton below replaces this label with the name at
                        // selectedMoreIndex and reports the type to the listener.
                        moreRadioButton.setText(PbCycleBean.typeMap.get(viewType));
                        moreRadioButton.setChecked(true);
                        currentViewType = viewType;
                        selectedMoreIndex = i;
                        updateMoreButton();
                        isInCurrentIndicator = true;
                        break;
                    }
                }
                // A type that is in neither list falls back to the first common button.
                if (!isInCurrentIndicator)
                {
                    ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                    currentViewType = commonTypes.get(0);
                }
            }
            PbLog.d(TAG, "setCheckedByViewType mCurViewType=" + currentViewType);
            return currentViewType;
        }
        // Without a more button, an unknown type leaves the selection and currentViewType as they
        // were.
        return currentViewType;
    }

    /**
     * Compares the Integer tag with the boxed commonType, so only common buttons can match.
     */
    public void setChildVisibilityByCommonType(int commonType, int visibility)
    {
        if (radioGroup == null) return;
        for (int i = 0; i < radioGroup.getChildCount(); i++)
        {
            if (radioGroup.getChildAt(i).getTag() != null
                    && ((radioGroup.getChildAt(i).getTag()).equals(commonType)))
            {
                radioGroup.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    /**
     * 为控件设置数据
     *
     * @param activity      需要Activity做背景变暗
     * @param indicatorData 为null时不处理
     */
    public void setData(Activity activity, PbHqIndicatorData indicatorData)
    {
        //如果activity对象为空就不让其弹窗变暗。
        this.activity = activity;

        // The Activity is stored before the null check, so a null data call still updates the
        // dimming target.
        if (indicatorData == null) return;

        this.indicatorData = indicatorData;
        loadIndicatorData();
        refreshRadioButtons();
    }
    /**
     * Builds the data from PbCycleManager for the given type with attribute filtering. It reuses
     * the stored Activity, so dimming stays as set by an earlier setData call.
     */
    public void setDataByType(final String type,final int attributes)
    {
        final PbCycleManager pbCycleManager = new PbCycleManager(type);
        setData(activity, new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                return pbCycleManager.getCommonCycleStrings(attributes);
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return pbCycleManager.getCommonCycleTypes(attributes);
            }

            @Override
            public ArrayList<String> initMoreTypeNames() {
                return pbCycleManager.getMoreCycleStrings(attributes);
            }

            @Override
            public ArrayList<Integer> initMoreTypes() {
                return pbCycleManager.getMoreCycleTypes(attributes);
            }
        });
    }

    /**
     * 设置默认ViewType
     *
     * @param viewType
     */
    public void setDefaultViewType(int viewType)
    {
        // Only sets the value returned when nothing new is resolved; no button is checked.
        currentViewType = viewType;
    }

    /**
     * 设置更多popupWindow的位置
     *
     * @param morePopShowTop
     */
    public void setMorePopShowTop(boolean morePopShowTop)
    {
        this.morePopShowTop = morePopShowTop;
    }

    /**
     * 为控件设置选中变化监听器
     *
     * @param listener
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
    {
        this.checkedChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    /**
     * 设置点击设置按钮的监听
     *
     * @param listener
     */
    public void setOnSettingClickListener(OnSettingClickListener listener)
    {
        this.settingClickListener = listener;
    }

    /**
     * 控件已初始化时隐藏整个控件
     */
    public void setOnlyChildVisible(int visibility)
    {
        // Hides this whole view once it is set up; the visibility argument is not used.
        if (radioGroup == null) return;

        setVisibility(GONE);
    }

    public void setRadioTextByIndex(int index, String text)
    {
        // Out-of-range indexes are ignored; a relabel from refreshRadioButtons can later overwrite
        // this text.
        if (index >= 0 && index < radioGroup.getChildCount())
        {
            RadioButton button = (RadioButton) radioGroup.getChildAt(index);

            button.setText(text);
        }
    }

    /**
     * Sets the flag and the listener together. The flag is passed to the popup only when it is
     * created, so it must be set before the popup is first shown.
     */
    public void setShowPopSetting(boolean showPopSetting,OnSettingClickListener listener)
    {
        //是否显示设置按钮
        this.showPopSetting = showPopSetting;
        this.settingClickListener = listener;
    }

    /**
     * Reapplies theme text colors to every button and the group background, using a fixed theme
     * color id when no background id was set.
     */
    public void updateViewColor()
    {
        if (radioGroup != null)
        {
            ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
            for (int i = 0; i < radioGroup.getChildCount(); i++)
            {
                ((RadioButton)radioGroup.getChildAt(i)).setTextColor(colorStateList);
            }
            if (!TextUtils.isEmpty(backgroundColorId))
                PbThemeManager.getInstance().setBackgroundColor(radioGroup, backgroundColorId);
            else
                PbThemeManager.getInstance().setBackgroundColor(radioGroup, "c_24_5");
        }
    }

    /**
     * Receives the period type of the newly selected button, or -1 when it cannot be resolved.
     */
    public interface OnCheckedChangeListener
    {
        void onCheckedChanged(int viewType);
    }
    /**
     * Receives every common button click.
     */
    public interface OnItemClickListener
    {
        void onItemClick(View v);
    }

    /**
     * Called when the popup's setting entry is tapped.
     */
    public interface OnSettingClickListener {
        void onSettingClick();
    }
    public PbHqIndicatorLayout(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so attributes are read and the layout is inflated before any
     * data can be set.
     */
    public PbHqIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Same as the two-argument setDataByType, but uses PbCycleManager's lists without attribute
     * filtering.
     */
    public void setDataByType(final String type)
    {
        final PbCycleManager pbCycleManager = new PbCycleManager(type);
        setData(activity, new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                return pbCycleManager.getCommonCycleStrings();
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return pbCycleManager.getCommonCycleTypes();
            }

            @Override
            public ArrayList<String> initMoreTypeNames() {
                return pbCycleManager.getMoreCycleStrings();
            }

            @Override
            public ArrayList<Integer> initMoreTypes() {
                return pbCycleManager.getMoreCycleTypes();
            }
        });
    }
    /**
     * Passes a null Activity, so the more popup never dims the window for data set this way.
     */
    public void setData(PbHqIndicatorData indicatorData)
    {
        //直接调用setData()方法时,activity对象为空,让其弹窗不变暗。
        setData(null,indicatorData);
    }
}
