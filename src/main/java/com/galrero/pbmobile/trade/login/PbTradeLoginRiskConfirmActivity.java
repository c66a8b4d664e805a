/*
 * Shows a risk statement that must be read before the agree and refuse buttons appear. The text
 * comes from the current trade data's riskContent, or else from PbTradeRiskBook.txt in the
 * resource config path. Reading counts as done once the visible height plus scroll offset covers
 * the measured text height. It also counts when the text fits on screen, or after five taps on the
 * next-page button. Agreeing returns result 53 and reports the read status. Refusing logs the
 * current account out.
 */
package com.galrero.pbmobile.trade.login;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbTradeLoginRiskConfirmActivity extends PbBaseActivity {

    private PbRelativeLayout riskLayout;
    private View nextPage;
    private PbLinearlayout confirmLayout;
    /**
     * Counts taps on the next-page button. The fifth tap unlocks the buttons.
     */
    private int scrollCount = 0;
    private boolean reachedBottom = false;

    /**
     * Visible height of the scroll view, refreshed on layout. It stays 0 until the first layout
     * pass.
     */
    public int contentHeight = 0;
    /**
     * Full height of the statement text, measured once at screen width before layout.
     */
    public int scrollThreshold = 0;
    private PbTradeData tradeData;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_risk_confirm_activity);
        // Must be read before initViews, because getRiskContent draws the statement from it.
        tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        initViews();
    }

    private void initViews() {
        riskLayout = findViewById(R.id.rlayout_mzsm);
        // Key events reach this listener only while the layout holds focus. Hence it is made
        // focusable in touch mode and asked for focus first.
        riskLayout.setFocusableInTouchMode(true);
        riskLayout.requestFocus();
        riskLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key on key-down, so the user cannot leave this view by back
                // without agreeing or refusing.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });

        String title = PbTradeConfigJson.getInstance().getTradeRiskBookTitle();
        ((PbTextView) findViewById(R.id.ptv_mzsm_title)).setText(title);
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
        String riskBook = getRiskContent();
        spanStringBuilder.append(riskBook);
        // 设置链接点击事件
        TextView rightRiskBookContent = findViewById(R.id.ptv_mzsm_content);
        rightRiskBookContent.setMovementMethod(LinkMovementMethod.getInstance());
        rightRiskBookContent.setText(spanStringBuilder.toString());

        nextPage = findViewById(R.id.next_page);
        confirmLayout = findViewById(R.id.layout_confirm);
        View btnRefuse = findViewById(R.id.btn_refuse);
        View btnAgree = findViewById(R.id.btn_agree);

        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseRiskBook();
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeRiskBook();
            }
        });

        // The text is measured with an AT_MOST spec at the full screen width (padding is 0) and an
        // unspecified height. This gives the height it would need to show everything.
        scrollThreshold = measureViewHeight(rightRiskBookContent);
        // Starts with the next-page button visible and the agree and refuse layout hidden.
        markReachedBottom(false);

        final NestedScrollView scrollView = findViewById(R.id.nsv_content);
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newH = scrollView.getMeasuredHeight();
                // Acts only on the first layout, or when the height has changed. For example, with
                // a viewport of 1200 and a threshold of 900, the text fits and the buttons show at
                // once.
                if (!(contentHeight > 0 && contentHeight == newH)) {
                    contentHeight = scrollView.getMeasuredHeight();
                    if (contentHeight >= scrollThreshold) {
                        markReachedBottom(true);
                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, with contentHeight 800 and scrollThreshold 2000, reaching scrollY
                // 1200 unlocks the buttons.
                if (scrollY + contentHeight >= scrollThreshold) {
                    markReachedBottom(true);
                }
            }
        });

        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewH = scrollView.getScrollY();
                // Pages forward by one viewport height. Once a further page would reach the end,
                // it jumps straight to scrollThreshold instead.
                if (viewH + contentHeight < scrollThreshold) {
                    scrollView.scrollBy(0, contentHeight);
                } else {
                    scrollView.scrollTo(0, scrollThreshold);
                }
                scrollCount++;
                // On the fifth tap the buttons are unlocked whatever the scroll position, even if
                // the scroll check never passes.
                if (scrollCount >= 5 && !reachedBottom) {
                    markReachedBottom(true);
                }
            }
        });
    }

    private void agreeRiskBook() {
        // Sets result code 53 for the caller before finishing. The read-status request is sent
        // only when trade data was present at creation, and it passes -1, -1 and "".
        setResult(53, new Intent());
        if (tradeData != null) {
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(tradeData.cid, -1, -1, "");
        }
        finish();

    }

    private void refuseRiskBook() {
        // Logs out the current cid, clears the refresh flag, the current cid and the profit
        // contract map, then finishes. No result is set, so a caller waiting for a result gets
        // RESULT_CANCELED.
        int currentCid = PbJYDataManager.getInstance().getCurrentCid();
        PbJYDataManager.getInstance().logoutAccount(currentCid);
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();
        finish();
    }

    /**
     * Returns 0 for a null view. Otherwise it returns the measured height of the text at screen
     * width.
     */
    private int measureViewHeight(TextView view) {
        if (view == null) {
            return 0;
        }
        int height = 0;
        float padding = 0.0F;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels - PbViewTools.dip2px(this, padding);
        int widthSpec =
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        height += view.getMeasuredHeight();
        return height;
    }

    /**
     * 获取风险声明内容
     */
    private String getRiskContent() {
        String riskBookContent = "";
        // Per-account text from the trade data wins. The bundled file is read only when that is
        // missing or empty. If both are empty the result is "".
        if (tradeData != null && !TextUtils.isEmpty(tradeData.riskContent)) {
            riskBookContent = tradeData.riskContent;
        }
        if (TextUtils.isEmpty(riskBookContent)) {
            // 使用默认风险声明
            PbFileService service = new PbFileService(this);
            String readFileWithPath = service
                    .readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeRiskBook.txt"));
            if (!TextUtils.isEmpty(readFileWithPath)) {
                riskBookContent = readFileWithPath;
            }
        }
        return riskBookContent;
    }

    private void markReachedBottom(final boolean reached) {
        // Posted with runOnUiThread so that scroll and layout callbacks can call it; on the UI
        // thread it runs at once. The view null checks guard calls made before the views are
        // found.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reachedBottom = reached;
                if (reached) {
                    if (nextPage != null) {
                        nextPage.setVisibility(View.GONE);
                    }
                    if (confirmLayout != null) {
                        confirmLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (nextPage != null) {
                        nextPage.setVisibility(View.VISIBLE);
                    }
                    if (confirmLayout != null) {
                        confirmLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
