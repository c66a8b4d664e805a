/*
 * Builds a navigation bar in code: a RelativeLayout with a centred title view between a left
 * container (back button and two left buttons) and a right container (two right buttons). Every
 * button starts hidden. After each layout pass, onLayout calls RecalculateLayout, which sizes each
 * visible button, sums the widths per side and gives the title equal side margins so it stays
 * centred. On SDK 17 and below, a global-layout listener keeps requesting layout until those sums
 * match the containers' real widths. A custom view can take the title's place, and while it is
 * shown, setTitle and setSecondTitle do nothing.
 */
package com.wellebex.gmubase.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.wellebex.gmubase.utils.ResUtil;

public class NavBarLayout extends RelativeLayout {

	/**
	 * Pixel width taken by the visible buttons on each side, margins included. Both are rebuilt
	 * from zero on every RecalculateLayout pass.
	 */
	private int mLeftIconWidth = 0;
	private int mRightIconWidth = 0;
	/**
	 * Side widths from the previous pass. A difference from the new sums is what triggers a
	 * relayout of the title and containers.
	 */
	private int mLeftLastMargin = 0;
	private int mRightLastMargin = 0;
	private Button mBackBtn; // 返回按钮 
	private Button mLeftBtn1;
	private Button mLeftBtn2;
	private LinearLayout mLeftBtnContainer;
	private Button mRightBtn1;
	private Button mRightBtn2;
	private LinearLayout mRightBtnContainer;
	private TitleViewLayout mTitleView;
	private View mCustomTitleView;
	/**
	 * Icon size in dp. A button's height, and its width when it has no text, is mButtonSize *
	 * density, so 30 dp at density 2 gives 60 px.
	 */
	private int mButtonSize = 30;
	public String backButtonDrawableFileName = null; // 返回按钮图片文件名
	public String leftButton1DrawableFileName = null;
	public String leftButton2DrawableFileName = null;
	public String rightButton2DrawableFileName = null;
	public String rightButton1DrawableFileName = null;
	
	private ViewTreeObserver mVto;
	/**
	 * Read only by the global-layout listener on SDK 17 and below. While it is true, every global
	 * layout requests one more layout pass.
	 */
	private boolean needRelayoutAgain = true;
	/**
	 * Set when some visible button's current width differs from the width computed for it in this
	 * pass.
	 */
	private boolean needReLayout = false;

	/**
	 * Runs after each layout. Each visible button gets a target width and adds that width plus 10
	 * dp to its side's sum; the 10 dp matches the 5 dp margins that init puts on each side of a
	 * button. The wider sum becomes both title margins. Child views are asked to lay out again
	 * only when something changed, which stops the onLayout → requestLayout cycle from looping
	 * forever.
	 */
	private void RecalculateLayout() {
		int sdk_ver = Build.VERSION.SDK_INT;

		// On newer SDKs the flag starts each pass cleared. On 17 and below it carries over until a
		// relayout is triggered below.
		if (sdk_ver > 17) {
			// sdk高于4.2版本，设置自动过滤
			needReLayout = false;
		}

		mLeftIconWidth = 0;
		mRightIconWidth = 0;

		DisplayMetrics metric = getResources().getDisplayMetrics();
		float density = metric.density;
		// Empty text gives the fixed icon width. With density 2 that is 60 px, adding (30 + 10) *
		// 2 = 80 to the side sum.
		if (mBackBtn.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(mBackBtn.getText())) {
				// getWidth is the width from the layout that just finished. A mismatch means the
				// new LayoutParams width only takes effect after another layout, so this requests
				// one and flags the pass.
				if(mBackBtn.getWidth() != (int)(mButtonSize * density)) {
					mBackBtn.requestLayout();
					needReLayout = true;
				}
				mBackBtn.getLayoutParams().width = (int)(mButtonSize * density);
				mLeftIconWidth += (int)((mButtonSize + 10) * density);
			} else {
				float textWidth = mBackBtn.getPaint().measureText(mBackBtn.getText().toString());
				// The width grows past the icon size only when the text needs it. Text measuring
				// 80 px at density 2 is wider than 60, so the button becomes 90 px and adds 90 +
				// 20 = 110 to the sum. The +10 here is raw pixels, not dp.
				if((textWidth) > (mButtonSize * density)) {
					if(mBackBtn.getWidth() != (int)(textWidth + 10)) {
						mBackBtn.requestLayout();
						needReLayout = true;
					}
					mBackBtn.getLayoutParams().width = (int)(textWidth + 10);
					mLeftIconWidth += (int)((textWidth + 10) + 10 * density);
				} else {
					if(mBackBtn.getWidth() != (int)(mButtonSize * density)) {
						mBackBtn.requestLayout();
						needReLayout = true;
					}
					mBackBtn.getLayoutParams().width = (int)(mButtonSize * density);
					mLeftIconWidth += (int)((mButtonSize + 10) * density);
				}
			}
		}
		
		// Same three cases as the back button. Both left buttons add to the left sum.
		if (this.mLeftBtn1.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(this.mLeftBtn1.getText())) {
				if(mLeftBtn1.getWidth() != (int)(mButtonSize * density)) {
					mLeftBtn1.requestLayout();
					needReLayout = true;
				}
				mLeftBtn1.getLayoutParams().width = (int)(mButtonSize * density);
				mLeftIconWidth += (int)((mButtonSize + 10) * density);
			} else {
				float textWidth = this.mLeftBtn1.getPaint().measureText(this.mLeftBtn1.getText().toString());
				if((textWidth) > (mButtonSize * density)) {
					if(this.mLeftBtn1.getWidth() != (int)(textWidth + 10)) {
						mLeftBtn1.requestLayout();
						needReLayout = true;
					}
					mLeftBtn1.getLayoutParams().width = (int)(textWidth + 10);
					mLeftIconWidth += (int)((textWidth + 10) + 10 * density);
				} else {
					if(mLeftBtn1.getWidth() != (int)(mButtonSize * density)) {
						mLeftBtn1.requestLayout();
						needReLayout = true;
					}
					mLeftBtn1.getLayoutParams().width = (int)(mButtonSize * density);
					mLeftIconWidth += (int)((mButtonSize + 10) * density);
				}
			}
		}
		if (this.mLeftBtn2.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(this.mLeftBtn2.getText())) {
				if(mLeftBtn2.getWidth() != (int)(mButtonSize * density)) {
					mLeftBtn2.requestLayout();
					needReLayout = true;
				}
				mLeftBtn2.getLayoutParams().width = (int)(mButtonSize * density);
				mLeftIconWidth += (int)((mButtonSize + 10) * density);
			} else {
				float textWidth = this.mLeftBtn2.getPaint().measureText(this.mLeftBtn2.getText().toString());
				if((textWidth) > (mButtonSize * density)) {
					if(this.mLeftBtn2.getWidth() != (int)(textWidth + 10)) {
						mLeftBtn2.requestLayout();
						needReLayout = true;
					}
					mLeftBtn2.getLayoutParams().width = (int)(textWidth + 10);
					mLeftIconWidth += (int)((textWidth + 10) + 10 * density);
				} else {
					if(mLeftBtn2.getWidth() != (int)(mButtonSize * density)) {
						mLeftBtn2.requestLayout();
						needReLayout = true;
					}
					mLeftBtn2.getLayoutParams().width = (int)(mButtonSize * density);
					mLeftIconWidth += (int)((mButtonSize + 10) * density);
				}
			}
		}
		// Right buttons follow the same rules but add to mRightIconWidth.
		if (this.mRightBtn1.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(mRightBtn1.getText())) {
				if(mRightBtn1.getWidth() != (int)(mButtonSize * density)) {
					mRightBtn1.requestLayout();
					needReLayout = true;
				}
				mRightBtn1.getLayoutParams().width = (int)(mButtonSize * density);
				mRightIconWidth += (int)((mButtonSize + 10) * density);
			} else {
				float textWidth = this.mRightBtn1.getPaint().measureText(this.mRightBtn1.getText().toString());
				if((textWidth) > (mButtonSize * density)) {
					if(this.mRightBtn1.getWidth() != (int)(textWidth + 10)) {
						mRightBtn1.requestLayout();
						needReLayout = true;
					}
					mRightBtn1.getLayoutParams().width = (int)(textWidth + 10);
					mRightIconWidth += (int)((textWidth + 10) + 10 * density);
				} else {
					if(mRightBtn1.getWidth() != (int)(mButtonSize * density)) {
						mRightBtn1.requestLayout();
						needReLayout = true;
					}
					mRightBtn1.getLayoutParams().width = (int)(mButtonSize * density);
					mRightIconWidth += (int)((mButtonSize + 10) * density);
				}
			}
		}
		if (this.mRightBtn2.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(mRightBtn2.getText())) {
				if(mRightBtn2.getWidth() != (int)(mButtonSize * density)) {
					mRightBtn2.requestLayout();
					needReLayout = true;
				}
				mRightBtn2.getLayoutParams().width = (int)(mButtonSize * density);
				mRightIconWidth += (int)((mButtonSize + 10) * density);
			} else {
				float textWidth = this.mRightBtn2.getPaint().measureText(this.mRightBtn2.getText().toString());
				if((textWidth) > (mButtonSize * density)) {
					if(this.mRightBtn2.getWidth() != (int)(textWidth + 10)) {
						mRightBtn2.requestLayout();
						needReLayout = true;
					}
					mRightBtn2.getLayoutParams().width = (int)(textWidth + 10);
					mRightIconWidth += (int)((textWidth + 10) + 10 * density);
				} else {
					if(mRightBtn2.getWidth() != (int)(mButtonSize * density)) {
						mRightBtn2.requestLayout();
						needReLayout = true;
					}
					mRightBtn2.getLayoutParams().width = (int)(mButtonSize * density);
					mRightIconWidth += (int)((mButtonSize + 10) * density);
				}
			}
		}

		// On old SDKs, whether any button width changed decides if the listener must request
		// another pass.
		if (sdk_ver <= 17) {
			needRelayoutAgain = needReLayout;
		}
		RelativeLayout.LayoutParams titleViewPra = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();

		RelativeLayout.LayoutParams chbtnTitleLP = (RelativeLayout.LayoutParams) mLeftBtnContainer.getLayoutParams();
		RelativeLayout.LayoutParams chbtnRTitleLP = (RelativeLayout.LayoutParams) mRightBtnContainer.getLayoutParams();
		// Using the wider side on both sides keeps the title centred. A left sum of 110 and a
		// right sum of 80 give margins of 110 and 110.
		int margin = (mLeftIconWidth > mRightIconWidth) ? mLeftIconWidth : mRightIconWidth;
		chbtnTitleLP.width = mLeftIconWidth;
		chbtnRTitleLP.width = mRightIconWidth;

		boolean bNeedLayout = false;
		// When neither sum nor any button width changed since the last pass, nothing is re-laid
		// out, so a stable layout ends the cycle.
		if (mLeftIconWidth  != mLeftLastMargin || mRightIconWidth != mRightLastMargin
				|| needReLayout) {
			bNeedLayout = true;
		}
		if (bNeedLayout) {
			// A relayout is being requested here, so the listener is armed for one more pass to
			// confirm the result.
			if (sdk_ver <= 17) {
				needReLayout = false;
				needRelayoutAgain = true;
			}
			// Title margins change only in this branch, so they keep their last values while the
			// layout stays stable.
			titleViewPra.leftMargin =  titleViewPra.rightMargin = margin;
			if(mTitleView != null)
				mTitleView.requestLayout();
			if(mLeftBtnContainer != null)
				mLeftBtnContainer.requestLayout();
			if(mRightBtnContainer != null)
				mRightBtnContainer.requestLayout();
		}

		// On old SDKs the baseline is the containers' real laid-out width. Passes repeat until the
		// computed sums match what the containers actually measured. Newer SDKs compare against
		// the computed sums instead.
		if (sdk_ver <= 17) {
			mLeftLastMargin = mLeftBtnContainer.getWidth();
			mRightLastMargin = mRightBtnContainer.getWidth();
		} else {
			mLeftLastMargin = mLeftIconWidth;
			mRightLastMargin = mRightIconWidth;
		}
	}
	
	/**
	 * Called from the constructor. It creates all child views in order and registers the layout
	 * listener, and every other method relies on these fields being set.
	 */
	private void init() {
		this.setBackgroundColor(0xff0000ff);

		// 获取密度
		DisplayMetrics metric = getResources().getDisplayMetrics();
		float density = metric.density;
		
		// The bar sets its own layout params: full width, 47 dp tall, pinned to the parent's top.
		// Params given when the bar is added to a parent replace these.
		RelativeLayout.LayoutParams titleBarLP = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(47 * density));
		titleBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.setLayoutParams(titleBarLP);
		this.setGravity(Gravity.CENTER_VERTICAL);

		// 创建标题view
		mTitleView = new TitleViewLayout(getContext());
		// The title fills the bar's width, and RecalculateLayout's margins narrow it to the space
		// between the button groups.
		RelativeLayout.LayoutParams titleViewPara = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(38 * density));
		titleViewPara.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitleView.setLayoutParams(titleViewPara);
		mTitleView.setBackgroundColor(Color.TRANSPARENT);
		this.addView(mTitleView);
		// 创建左按钮容器 （返回按钮 和 左按钮1、左按钮2）
		mLeftBtnContainer = new LinearLayout(getContext());
		RelativeLayout.LayoutParams lLayoutPara = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lLayoutPara.addRule(RelativeLayout.CENTER_VERTICAL);
		mLeftBtnContainer.setLayoutParams(lLayoutPara);
		// Generated ids let setCustomTitleView place a custom title with RIGHT_OF and LEFT_OF
		// rules against the two containers.
		mLeftBtnContainer.setId(ResUtil.generateId());
		this.addView(mLeftBtnContainer);
		
		// 左按钮容器 创建返回按钮
		LinearLayout.LayoutParams paraBack = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mButtonSize * density));
		paraBack.gravity = Gravity.CENTER;
		// 5 dp on each side gives 10 dp per button, the extra that RecalculateLayout adds to each
		// button's width.
		int margin = (int)(5 * density);
		paraBack.setMargins(margin, 0, margin, 0);
		mBackBtn = new Button(getContext());
		mBackBtn.setLayoutParams(paraBack);
		mBackBtn.setMinimumWidth((int)(mButtonSize * density));
		mBackBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mBackBtn.setTextColor(0xffffffff);
		mBackBtn.setBackgroundColor(Color.alpha(0));
		mBackBtn.setSingleLine(); 
		mBackBtn.setPadding((int)(2 * density), (int)(2 * density), (int)(2 * density), (int)(2 * density));
		mBackBtn.setVisibility(View.GONE);
		mBackBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 文字靠左 Gravity.LEFT垂直居中
		
		// The back button is the only button given default text, so while visible it is sized by
		// that text or the icon width, whichever is larger.
		mBackBtn.setText("返回");
		mLeftBtnContainer.addView(mBackBtn);
		
		// 左按钮容器 创建左按钮1
		LinearLayout.LayoutParams paraLeftBtn1 = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mButtonSize * density));
		paraLeftBtn1.gravity = Gravity.CENTER;
		paraLeftBtn1.setMargins(margin, 0, margin, 0);
		mLeftBtn1 = new Button(getContext());
		mLeftBtn1.setLayoutParams(paraLeftBtn1);
		mLeftBtn1.setMinimumWidth((int)(mButtonSize * density));
		mLeftBtn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mLeftBtn1.setTextColor(0xffffffff);
		mLeftBtn1.setBackgroundColor(Color.alpha(0));
		mLeftBtn1.setSingleLine();
		mLeftBtn1.setPadding((int)(2 * density), (int)(2 * density), (int)(2 * density), (int)(2 * density));
		mLeftBtn1.setVisibility(View.GONE);
		int sdk_ver = Build.VERSION.SDK_INT;
		if (sdk_ver >= 21) {
			// 5.0版本 去掉button点击阴影
			mLeftBtn1.setStateListAnimator(null);
		}
		mLeftBtnContainer.addView(mLeftBtn1);
		
		// 左按钮容器  创建左按钮2
		LinearLayout.LayoutParams paraLeftBtn2 = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mButtonSize * density));
		paraLeftBtn2.gravity = Gravity.CENTER;
		paraLeftBtn2.setMargins(margin, 0, margin, 0);
		mLeftBtn2 = new Button(getContext());
		mLeftBtn2.setLayoutParams(paraLeftBtn2);
		mLeftBtn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mLeftBtn2.setTextColor(0xffffffff);
		mLeftBtn2.setBackgroundColor(Color.alpha(0));
		mLeftBtn2.setSingleLine();
		mLeftBtn2.setPadding((int)(2 * density), (int)(2 * density), (int)(2 * density), (int)(2 * density));
		mLeftBtn2.setVisibility(View.GONE);
		if (sdk_ver >= 21) {
			// 5.0版本 去掉button点击阴影
			mLeftBtn2.setStateListAnimator(null);
		}
		mLeftBtnContainer.addView(mLeftBtn2);
		
		// 创建右按钮 容器 （右按钮1、右按钮2）
		mRightBtnContainer = new LinearLayout(getContext());
		RelativeLayout.LayoutParams rLayoutPara = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rLayoutPara.addRule(RelativeLayout.CENTER_VERTICAL);	
		mRightBtnContainer.setLayoutParams(rLayoutPara);
		mRightBtnContainer.setId(ResUtil.generateId());
		this.addView(mRightBtnContainer);
		
		// 右按钮容器  创建右按钮2
		LinearLayout.LayoutParams paraRightBtn2 = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mButtonSize * density));
		paraRightBtn2.gravity = Gravity.CENTER;
		paraRightBtn2.setMargins(margin, 0, margin, 0);
		mRightBtn2 = new Button(getContext());
		mRightBtn2.setLayoutParams(paraRightBtn2);
		mRightBtn2.setMinimumWidth((int)(mButtonSize * density));
		mRightBtn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mRightBtn2.setTextColor(0xffffffff);
		mRightBtn2.setBackgroundColor(Color.alpha(0));
		mRightBtn2.setSingleLine();
		mRightBtn2.setPadding((int)(2 * density), (int)(2 * density), (int)(2 * density), (int)(2 * density));
		mRightBtn2.setVisibility(View.GONE);
		if (sdk_ver >= 21) {
			// 5.0版本 去掉button点击阴影
			mRightBtn2.setStateListAnimator(null);
		}
		// mRightBtn2 is added before mRightBtn1, so in the horizontal container mRightBtn1 sits
		// nearest the bar's right edge.
		mRightBtnContainer.addView(mRightBtn2);
		
		// 创建右按钮1
		LinearLayout.LayoutParams paraRightBtn1 =  
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mButtonSize * density));
		paraRightBtn1.gravity = Gravity.CENTER;
		paraRightBtn1.setMargins(margin, 0, margin, 0);
		mRightBtn1 = new Button(getContext());
		mRightBtn1.setLayoutParams(paraRightBtn1);
		mRightBtn1.setMinimumWidth((int)(mButtonSize * density));
		mRightBtn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mRightBtn1.setTextColor(0xffffffff);
		mRightBtn1.setBackgroundColor(Color.alpha(0));
		mRightBtn1.setSingleLine();
		mRightBtn1.setPadding((int)(2 * density), (int)(2 * density), (int)(2 * density), (int)(2 * density));
		mRightBtn1.setVisibility(View.GONE);
		if (sdk_ver >= 21) {
			// 5.0版本 去掉button点击阴影
			mRightBtn1.setStateListAnimator(null);
		}
		mRightBtnContainer.addView(mRightBtn1);
		
		mVto = getViewTreeObserver();
		   
		   // Only SDK 17 and below use this. Each completed global layout requests another one
		   // while needRelayoutAgain is true. RecalculateLayout clears the flag once a pass finds
		   // no width change.
		   mVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		    @Override
		    public void onGlobalLayout() {
		    	if(Build.VERSION.SDK_INT <= 17) 
					{
						if(needRelayoutAgain) {
							requestLayout();
						}
					}
		    }
		   });

	}
	
	/**
	 * Does nothing below Lollipop, so there setButtonColor only changes text color.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setButtonBackgroundTintList(@Nullable ColorStateList buttontintList, PorterDuff.Mode mode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mBackBtn.setBackgroundTintList(buttontintList);
			mBackBtn.setBackgroundTintMode(mode);
			mLeftBtn1.setBackgroundTintList(buttontintList);
			mLeftBtn1.setBackgroundTintMode(mode);
			mLeftBtn2.setBackgroundTintList(buttontintList);
			mLeftBtn2.setBackgroundTintMode(mode);
			mRightBtn1.setBackgroundTintList(buttontintList);
			mRightBtn1.setBackgroundTintMode(mode);
			mRightBtn2.setBackgroundTintList(buttontintList);
			mRightBtn2.setBackgroundTintMode(mode);
		}
	}

	private void setButtonTextColor(@ColorInt int color) {
		mBackBtn.setTextColor(color);
		mLeftBtn1.setTextColor(color);
		mLeftBtn2.setTextColor(color);
		mRightBtn1.setTextColor(color);
		mRightBtn2.setTextColor(color);
	}

	/**
	 * When false, dispatchTouchEvent reports every event as handled without passing it down, so no
	 * button or title view receives touches.
	 */
	private boolean mTouchAble = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(mTouchAble) {
			return super.dispatchTouchEvent(ev);
		} else {
			return true;
		}
	}
	
	
	/**
	 * Everything is built in init, so getters return non-null children as soon as construction
	 * finishes.
	 */
	public NavBarLayout(Context context) {
		super(context);
		init();
	}
	
	public Button getBackBtn() {
		return mBackBtn;
	}
	
	public boolean getContentTouchAble() {return mTouchAble;}
	
	public View getCustomTitleView() {
		return mCustomTitleView;
	}
	
    public Button getLeftBtn1() {
		return mLeftBtn1;
	}
	
    public Button getLeftBtn2() {
		return mLeftBtn2;
	}
    
    public LinearLayout getLeftButtonContainer() {
		return mLeftBtnContainer;
	}
	
    public Button getRightBtn1() {
		return mRightBtn1;
	}
	
    public Button getRightBtn2() {
		return mRightBtn2;
	}
	
    public LinearLayout getRightButtonContainer() {
		return mRightBtnContainer;
	}
	
    /**
     * Returns null only when no title view exists.
     */
    public CharSequence getSecondTitle() {
		if (mTitleView != null)
			return mTitleView.getSecondTitle();
		return null;
	}
    
	public CharSequence getTitle() {
		if (mTitleView != null)
			return mTitleView.getTitle();
		return null;
	}
	
    public TitleViewLayout getTitleView() {
		return mTitleView;
	}
    
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
    /**
     * RecalculateLayout runs after super so that the buttons' getWidth values come from this pass.
     * Widths it changes are applied on the next pass.
     */
    @Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
	    // 如果当前sdk版本为4.2以下 需要重复计算 view的大小并强制刷新
		// 因此需要重多次层布局
		super.onLayout(changed, l, t, r, b);
		RecalculateLayout();
	}
	
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	/**
	 * Removes the custom view if any and re-attaches the default title with its existing params.
	 * The title is removed first because adding a view that still has a parent throws.
	 * mCustomTitleView keeps its reference, but once detached it is not shown, so setTitle works
	 * again.
	 */
	public void recoverDefaultTitleView() {
		if (mTitleView == null)
			return;
		if (mCustomTitleView != null)
			removeView(mCustomTitleView);
		removeView(mTitleView);
		RelativeLayout.LayoutParams layoutPara = (RelativeLayout.LayoutParams) mTitleView
				.getLayoutParams();
		addView(mTitleView, layoutPara);
	}
	
	
	/**
	 * Every layout request on the bar is forwarded to the containers and title views. The null
	 * checks cover calls made before init has created them.
	 */
	@Override
	public void requestLayout() {
		super.requestLayout();
		if(mLeftBtnContainer != null)
			mLeftBtnContainer.requestLayout();
		if(mRightBtnContainer != null)
			mRightBtnContainer.requestLayout();
		if(mTitleView != null)
			mTitleView.requestLayout();
		if(mCustomTitleView != null)
			mCustomTitleView.requestLayout();
	}
	
	/**
	 * With PorterDuff DST the tint colour is discarded and the drawn background kept, so only the
	 * text colour visibly changes.
	 */
	public void setButtonColor(@ColorInt int color) {
		setButtonTextColor(color);
		setButtonBackgroundTintList(ColorStateList.valueOf(color), PorterDuff.Mode.DST);
	}

	public void setButtonColor(@ColorInt int color, android.graphics.PorterDuff.Mode mode) {
		setButtonTextColor(color);
		setButtonBackgroundTintList(ColorStateList.valueOf(color), mode);
	}

	public void setContentTouchAble(boolean touchAble) {mTouchAble = touchAble;}
	
	public void setCustomTitleView(View view) {
		setCustomTitleView(view, null);
	}
	
	/**
	 * Ignored while a custom title view is shown.
	 */
	public void setSecondTitle(CharSequence title) {
		if (mCustomTitleView != null && mCustomTitleView.isShown())
			return;
		if (mTitleView != null) {
			mTitleView.setSecondTitle(title);
		}
	}
	
	public void setSecondTitleColor(@ColorInt int color) {
		if (mTitleView != null)
			mTitleView.setSecondTitleColor(color);
	}

	public void setTitle(CharSequence title) {
		if (mCustomTitleView != null && mCustomTitleView.isShown())
			return;
		if (mTitleView != null) {
			mTitleView.setTitle(title);
		}
	}
	
	public void setTitleColor(@ColorInt int color) {
		if (mTitleView != null)
			mTitleView.setTitleColor(color);
	}

	/**
	 * Replaces any earlier custom view and detaches the default title; does nothing when either
	 * view is null. With null params, the custom view copies the title's size, gets 8 dp side
	 * margins and is placed between the two containers by their ids. With params given, they are
	 * used unchanged. In both cases RecalculateLayout does not adjust the custom view's margins,
	 * since it only touches the default title's params.
	 */
	public void setCustomTitleView(View customView, ViewGroup.LayoutParams para) {
		if(para == null) {
			if (mTitleView == null || customView == null)
				return;
			if (mCustomTitleView != null)
				removeView(mCustomTitleView);
			mCustomTitleView = customView;
			RelativeLayout.LayoutParams defLayoutPara = (RelativeLayout.LayoutParams) mTitleView
					.getLayoutParams();
			RelativeLayout.LayoutParams input = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			input.height = defLayoutPara.height;
			input.width = defLayoutPara.width;
			DisplayMetrics metric = getResources().getDisplayMetrics();
			float density = metric.density;
			input.rightMargin = input.leftMargin = (int) (8 * density);
			input.addRule(RelativeLayout.CENTER_IN_PARENT);
			input.addRule(RelativeLayout.RIGHT_OF, mLeftBtnContainer.getId());
			input.addRule(RelativeLayout.LEFT_OF, mRightBtnContainer.getId());
			removeView(mTitleView);
			addView(customView, input);
		} else {
			if (mTitleView == null || customView == null)
				return;
			if (mCustomTitleView != null)
				removeView(mCustomTitleView);
			mCustomTitleView = customView;
			removeView(mTitleView);
			addView(customView, para);
		}
	}
}
