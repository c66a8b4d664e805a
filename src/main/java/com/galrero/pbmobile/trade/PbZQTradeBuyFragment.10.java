package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener,PbAutoRefreshHqWithNetworkInter {

    //页面布局
    public View mView;
    //自定义viewflipper容器
    public PbViewFlipper viewFlipper;
    //分时页面
    private PbZqTrendFiveView trendFiveView;
    private PbFFTrendFrameForTrade trendFrame;
    private PbZqCCView ccView;
    private PbZqFZView fzView;
    private PbZqKCView kcView;
    private PbZqSelfView selfView;
    private PbZqKYView kyView;
    //选中viewfliper
    private int currentViewIndex = 0;
    private int amountDigits=2;
    private PbStockRecord currentRecord=null;
    private float priceStep2=0.01f;
    private int priceDecimals=2;
    private int amountStep=100;
    private PbModuleObject tradeModule;
    private double currentPrice;
    private ArrayList<PbStockSearchDataItem> historyItems;
    private View contentView;
    private PbZqGdPopWindow gdPopWindow;
    private Dialog dialog;
    private JSONObject orderJson,cacheJson,configJson;
    private RadioButton kyRadio;
    private int selectedIndex=-1;
    public int mViewSwitcherIndex = 0;
    private int defaultOrderMode=-1;

    public class PbZqGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 当手指左滑（SwipeLeft） 或右滑（SwipeRight）时进行切换viewflipper

            float x = e1.getX() - e2.getX();
            float y = e1.getY() - e2.getY();
            int h_dx = PbViewTools.px2dip(getActivityFromFragment(PbZQTradeBuyFragment.this), Math.abs(x));


            // Only a mostly horizontal fling switches tabs; a vertical or diagonal fling with |y|
            // >= |x| falls to the else branch, which does nothing.
            if (Math.abs(y) < Math.abs(x)){

                // The horizontal distance is compared in dp, not pixels, so the 100 dp threshold
                // feels the same on every screen density.
                if (h_dx > 100) {
                    PbLog.d("FILL:", velocityY + ":" + velocityX);

                    // Left swing moves to the previous tab, wrapping from the first (index 0) to
                    // the last (radio five); indices 1, 5 and 6 all count as the second tab, so
                    // any of them steps back to tab one.
                    if (x > 0.0) {// 向左滑动
                        if (getSelectedIndex(PbZQTradeBuyFragment.this)==0){
                            getRadioOne(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioFive(PbZQTradeBuyFragment.this).setChecked(true);
                            // The radio changes are made here by hand and then onCheckedChanged is
                            // called directly with a null group, so the page switch does not
                            // depend on the group's own listener firing.
                            onCheckedChanged(null,R.id.pb_zq_zx_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==1||getSelectedIndex(PbZQTradeBuyFragment.this)==5||getSelectedIndex(PbZQTradeBuyFragment.this)==6) {
                            getRadioTwo(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioOne(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_wd_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==2) {
                            getRadioThree(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioTwo(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_cc_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==3) {
                            getRadioFour(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioThree(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_kc_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==4) {
                            getRadioFive(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioFour(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_zs_radio);
                        }
                    }
                    // Right swing moves to the next tab, wrapping from index 4 back to the first;
                    // as on the left swing, indices 1, 5 and 6 are treated as the same tab
                    // position.
                    if (x < 0.0) {//向右滑动
                        if (getSelectedIndex(PbZQTradeBuyFragment.this)==0){
                            getRadioOne(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioTwo(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_cc_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==1||getSelectedIndex(PbZQTradeBuyFragment.this)==5||getSelectedIndex(PbZQTradeBuyFragment.this)==6) {
                            getRadioTwo(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioThree(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_kc_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==2) {
                            getRadioThree(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioFour(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_zs_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==3) {
                            getRadioFour(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioFive(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_zx_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==4) {
                            getRadioFive(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioOne(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_wd_radio);
                        }
                    }
                }
            }else {
                Math.abs(y);
            }
            // Returning true consumes every fling, including the ones that did not switch tabs.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Scrolls are consumed too, so the flipper content is never dragged by a finger move;
            // only a completed fling changes the page.
            return true;
        }
    }
    //跳转viewflipper
    private void switchView(int viewType, boolean selected) {
        switch (viewType) {
            case 0:
                // Switching to the page already recorded in mViewSwitcherIndex is ignored, so
                // repeated taps do not rebuild or re-query it.
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    // Each page view is created lazily on first use and then kept in its field for
                    // reuse.
                    if (trendFiveView == null) {
                        trendFiveView = new PbZqTrendFiveView(mActivity, mMessageHandler);
                    }
                    View container=mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    int containerHeight= container.getHeight();
                    int dpi= PbViewTools.px2dip(mActivity,containerHeight);
                    // When the container is at least 200 dp tall, the five-level view is fixed at
                    // 200 dp and the flipper measures all children, so the flipper height does not
                    // jump between pages.
                    if (dpi>=200){
                        int dp200= PbViewTools.dip2px(mActivity,200.0f);
                        viewFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = dp200;
                    }
                    refreshTrendView();
                    // With selected false only the index and data are updated; the flipper keeps
                    // showing the old view.
                    if (selected)
                        showView(viewType, trendFiveView);
                }
                break;
            case 1:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (ccView == null) {
                        ccView = new PbZqCCView(mActivity, mMessageHandler);
                    }
                    if (selected)
                        showView(viewType, ccView);
                }
                break;
            case 2:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (kcView == null) {
                        kcView = new PbZqKCView(mActivity, mMessageHandler);
                    }
                    if (selected)
                        showView(viewType, kcView);
                }
                break;
            case 3:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (trendFrame == null) {
                        trendFrame=new PbFFTrendFrameForTrade(getContext(),getIPTrendData());
                    }
                    // The trend frame gets the current record first and then trend data is queried
                    // after it is shown, so it can draw the instrument header before the data
                    // arrives.
                    trendFrame.updateData(currentRecord,null);
                    if (selected)
                        showView(viewType, trendFrame);
                    queryTrendData();
                }
                break;
            case 4:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (selfView == null) {
                        selfView = new PbZqSelfView(mActivity, mMessageHandler);
                    }
                    selfView.updateData();
                    if (selected)
                        showView(viewType, selfView);
                }
                break;
            case 5:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (fzView == null) {
                        fzView = new PbZqFZView(mActivity, mMessageHandler);
                    }
                    fzView.updateData();
                    if (selected)
                        showView(viewType, fzView);
                }
                break;
            case 6:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (kyView == null) {
                        kyView = new PbZqKYView(mActivity, mMessageHandler);
                    }
                    kyView.updateData();
                    if (selected)
                        showView(viewType, kyView);
                }
                break;

            default:
                break;
        }

    }

    //跳转viewflipper
    private void showView(int index, View view) {
        // currentViewIndex guards the flipper separately from mViewSwitcherIndex; a view already
        // on screen is not added a second time.
        if (index ==currentViewIndex)
            return;
        // The new view is appended, shown, and then the old child at position 0 is removed, so the
        // flipper always holds exactly one page after the switch.
        viewFlipper.addView(view);
        currentViewIndex=index;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }
    private boolean isTradeKeyChar(char ch) {
        // Returns true for the characters '1', 'h', 'b', 'd' and 'D'.
        return (ch=='1'||ch=='h'||ch=='b'||ch=='d'||ch=='D');
    }

    //本页面不处理K线数据
    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> list, int i) {
    }

    //本页面不处理热点数据
    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> list, int i) {
    }

    /**
     * Recomputes the amount-based values whenever the price text changes, reusing the amount
     * already typed.
     */
    public  class ZQPriceTextWatcher implements TextWatcher {
        private EditText amountEdit;
        private EditText editText;
        private String lastText;
        public ZQPriceTextWatcher(EditText editText,EditText amountEdit){
            this.editText=editText;
            this.amountEdit=amountEdit;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            lastText = String.valueOf(charSequence);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int textLength = editText.getText().length();
            // The cursor is kept at the end of the text after every change.
            editText.setSelection(textLength);
            if (textLength > 0) {
                PbStockRecord record=getCurrentRecord(PbZQTradeBuyFragment.this);
                if (record!=null){
                    String editString = editText.getText().toString().trim();
                    // The comparison ignores case and compares the trimmed new text with the
                    // untrimmed old text, so a change that only adds surrounding spaces still
                    // counts as a change.
                    if (!editString.equalsIgnoreCase(lastText)) {
                        String amountString = amountEdit.getText().toString().trim();
                        // The amount text is converted with PbSTD.StringToInt before being
                        // applied.
                        int amount = PbSTD.StringToInt(amountString);
                        applyInputAmount(PbZQTradeBuyFragment.this, amount);
                    }
                }
            }

        }
    }
    /**
     * Applies the typed amount as soon as it changes; an empty field or a missing current record
     * skips the update.
     */
    public  class ZQAmountTextWatcher implements TextWatcher {
        private EditText amountEdit;
        private String lastText;
        public ZQAmountTextWatcher(EditText amountEdit){
            this.amountEdit=amountEdit;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            lastText = String.valueOf(charSequence);

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int textLength = amountEdit.getText().length();
            amountEdit.setSelection(textLength);
            if (textLength > 0) {
                PbStockRecord record=getCurrentRecord(PbZQTradeBuyFragment.this);
                if (record!=null) {
                    String amountString = amountEdit.getText().toString().trim();
                    int amount = PbSTD.StringToInt(amountString);
                    applyInputAmount(PbZQTradeBuyFragment.this, amount);
                }
            }
        }
    }
    /**
     * Shows the arrow image only while the code field has text and forwards every change to the
     * search.
     */
    public  class OptionTextWatcher implements TextWatcher {
        private EditText optionEdit;
        private TextView clearView;
        private String lastText;
        public OptionTextWatcher(EditText editText,TextView textView){
            this.optionEdit=editText;
            this.clearView=textView;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            lastText = String.valueOf(charSequence);

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.length() > 0) {
                getArrowImage(PbZQTradeBuyFragment.this).setVisibility(View.VISIBLE);
            } else {
                getArrowImage(PbZQTradeBuyFragment.this).setVisibility(View.GONE);

            }
            applySearchText(PbZQTradeBuyFragment.this, optionEdit.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int textLength = optionEdit.getText().length();
            optionEdit.setSelection(textLength);
            // A length change of a non-empty field means the user is editing the selected
            // contract's text, so the selection is dropped below.
            if (lastText!=null&&!lastText.isEmpty()&&
                    lastText.length()!=optionEdit.getText().length()){
                if(getCurrentCode(PbZQTradeBuyFragment.this)!=null&&
                        getCurrentRecord(PbZQTradeBuyFragment.this)!=null){
                    PbStockRecord record=getCurrentRecord(PbZQTradeBuyFragment.this);
                    // The selection is cleared only when the text before the edit was exactly the
                    // contract name, so typing into a fresh search does not reset anything.
                    if (record.ContractName.equals(lastText)){
                        setCurrentCode(PbZQTradeBuyFragment.this,null);
                        setCurrentRecord(PbZQTradeBuyFragment.this,null);
                        // The global current option is set from the now cleared current code, so
                        // other screens see no option selected.
                        PbGlobalData.getInstance().setCurrentOption(getCurrentCode(PbZQTradeBuyFragment.this));
                    }
                }
            }
        }
    }
    /**
     * Keeps the cursor at the end and clears the result view when the input becomes empty.
     */
    public class TradeTextWatcher implements TextWatcher{
        private TextView resultView;
        private EditText editText;
        public TradeTextWatcher(EditText editText, TextView resultView){
            this.editText=editText;
            this.resultView=resultView;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int textLength = editText.getText().length();
            editText.setSelection(textLength);
            // resultView may be null, so it is checked before being cleared.
            if (textLength == 0 && null != resultView) {
                resultView.setText("");
            }
        }
    }
}
