package com.galrero.pbmobile.trade.tradedetailpages;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.lang.ref.WeakReference;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {
    private boolean pendingRefresh;
    private PbGaijiaRequestUtils gaijiaRequestUtils;
    private boolean hasLoaded = false;
    public boolean refreshCountInput = false;
    public boolean isPriceLocked = false;
    private int currentPage;
    private WeakReference<Context> contextRef;
    private PbZSZYAlertDialog zszyAlertDialog;
    private PbNewStockDigitKeyBoard digitKeyBoard;
    private PbTradeOrderCountKeyBoard countKeyBoard;
	// 处理交易账户相关信息发生变化的时候刷新界面
	public UpdateDRWTRunnable updateDRWTRunnable;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;


    public class UpdateDRWTRunnable implements Runnable
    {
        public JSONObject data;
        public int dataType;

        public UpdateDRWTRunnable()
        {
        }

        public UpdateDRWTRunnable(JSONObject data, int dataType)
        {
            setData(data, dataType);
        }

        /**
         * Replaces both fields, so one instance can be reused for a later update instead of
         * allocating a new runnable.
         */
        public void setData(JSONObject data, int dataType)
        {
            this.data = data;
            this.dataType = dataType;
        }

        @Override
        public void run()
        {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if(tradeData == null)
            {
                return;
            }
            // Both the cancellable and the full order lists are taken from the same trade data
            // before applyInput, so the input sees a matching pair.
            getTradeOrderManager(PbNewTradeOrderFragment.this).mDRWTCDList = tradeData.GetDRWT_CD();
            getTradeOrderManager(PbNewTradeOrderFragment.this).mDRWTList = tradeData.GetDRWT();
            applyInput(PbNewTradeOrderFragment.this, " update DRWT runnable");
            // Refresh state 1 or 2 refreshes the trade view and position panel, and state 0 only
            // updates the position list; any other value skips both, but the steps below still
            // run.
            if(getRefreshState(PbNewTradeOrderFragment.this) == 1 || getRefreshState(PbNewTradeOrderFragment.this) == 2)
            {
                triggerRefreshTradeView(PbNewTradeOrderFragment.this);
                triggerRefreshNewCC(PbNewTradeOrderFragment.this);
            }
            if(getRefreshState(PbNewTradeOrderFragment.this) == 0)
            {
                updatePositionList();
            }
            triggerCollapseContent(PbNewTradeOrderFragment.this);
            viewHolder.updateOrderPriceBtn(false);
            // Restarts the request timer with a 100 delay after each account update.
            startRequestKMSLTimer(100);
            getTradeOrderManager(PbNewTradeOrderFragment.this).updateZJData();
            viewHolder.updateZJView();
        }
    }

    public class OptionTextWatcher implements TextWatcher
    {
        private PbAutoCompleteTextView autoCompleteView;
        private String previousText;

        public OptionTextWatcher(PbAutoCompleteTextView view)
        {
            autoCompleteView = view;
            PbLog.d("OptionTextWatcher:init");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // Saves the text before the edit so afterTextChanged can tell a real change from one
            // that leaves the text the same.
            previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // The clear button is shown only while the field holds at least one character.
            if(s.length() > 0)
                viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
            else
                viewHolder.getClearTextBtn().setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            boolean isSameText = false;
            if(previousText != null && autoCompleteView.getText() != null)
            {
                isSameText = previousText.equals(autoCompleteView.getText().toString());
            }
            // A threshold of 100 or more turns off search filtering, and an unchanged text does
            // not start a new filter.
            if(autoCompleteView.getThreshold() < 100 && !isSameText
                    && getContactSearchAdapter(PbNewTradeOrderFragment.this) != null)
            {
                // Filtering runs asynchronously, and the dropdown container is shown or hidden
                // only once the result count is known.
                getContactSearchAdapter(PbNewTradeOrderFragment.this).getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener()
                {
                    @Override
                    public void onFilterComplete(int count)
                    {
                        PbLog.d("PbNewTradeOrderFragment", "onFilterComplete=" + count);
                        if (count > 0)
                        {
                            // A top margin of 0 means the search layout has not been positioned
                            // yet, so it is measured before first being shown.
                            if(viewHolder.searchLayoutTopMargin == 0)
                            {
                                viewHolder.refreshSearchLayoutMarginTop();
                            }
                            viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                        }
                    }
                });
                getContactSearchAdapter(PbNewTradeOrderFragment.this).notifyDataSetChanged();
            }
            // Keeps the cursor at the end after every change, including changes made in code.
            if(autoCompleteView.getText() != null)
            {
                int index = autoCompleteView.getText().length();
                autoCompleteView.setSelection(index);
            }
            // 如果已经选择合约, 清空已选择的合约数据
            if(!getTradeOrderManager(PbNewTradeOrderFragment.this).mSelfSearch){
                // The selection is cleared only when the previous text was non-empty, its length
                // differs from the new text, and it matched the selected contract name exactly.
                if (previousText != null && !previousText.isEmpty() && previousText.length() != autoCompleteView.length()
                        && getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionCodeInfo != null
                        && getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionData != null
                        && getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionData.ContractName.equals(previousText))
                {
                    // The option, stock and trade item are cleared together, and the global
                    // current option is set to the now-null value so other screens drop it as
                    // well.
                    getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionCodeInfo = null;
                    getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionData = null;
                    getTradeOrderManager(PbNewTradeOrderFragment.this).mStockData = null;
                    getTradeOrderManager(PbNewTradeOrderFragment.this).convertToTradeItem(null);
                    PbGlobalData.getInstance().setCurrentOption(getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionCodeInfo);
                    triggerRefreshOrder(PbNewTradeOrderFragment.this);
                    // Stops the request timer because there is no contract left to request data
                    // for.
                    stopRequestKMSLTimer();
                    //重置部分元素
                    PbNewTradeOrderFragment fragment = PbNewTradeOrderFragment.this;
                    fragment.viewHolder.clearOptionViews(getNewCCView(fragment), getCodePriceKeyBoard(PbNewTradeOrderFragment.this),
                            getMxView(PbNewTradeOrderFragment.this), getTrendLineView(PbNewTradeOrderFragment.this));
                    viewHolder.setTASView(null);
                    viewHolder.hideTaobaoView();
                }
            }
            else {
                getTradeOrderManager(PbNewTradeOrderFragment.this).mSelfSearch = false;
            }
        }
    }

    /**
     * 输入框文本改变监听器
     */
    public static class TradeTextWatcher implements TextWatcher
    {
        private EditText editText; // 输入框

        /**
         * 构造函数
         */
        public TradeTextWatcher(EditText editText, TextView viewText)
        {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Moves the cursor to the end of the text after each change; the viewText constructor
            // argument is not kept.
            int optionEditTextIndex = editText.getText().length();
            editText.setSelection(optionEditTextIndex);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
    }

}
