/*
 * Holds the display state of the risk test page. It turns a raw grade and two date strings into
 * hint, picture, result, button and deadline texts, and pushes each set to the PbIMyRiskTestView
 * it was built with. The activity feeds it through refreshWithResponse or refreshWithPJMC, and
 * forwards back and test button clicks to onBtnClick, which either finishes the activity or opens
 * the test page.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;

public class PbMyRiskTestPresenter {

    private PbIMyRiskTestView view;
    private Activity activity;

    /**
     * Last values pushed to the view; the getters return these cached values, and each one stays
     * null until the first refresh.
     */
    private Drawable imgSrc;
    private String testHint;
    private String testResult;
    private String testBtn;
    private String testDeadline;

    public static final int REQUEST_CODE_START_H5 = 1234;
    /**
     * Drawable resource ids chosen by refreshWithPJMC; the string constants below are the fixed
     * texts that go with each state.
     */
    public static final int SRC_WITHOUT_RESULT = R.drawable.pb_my_eligibility_test_circle;
    public static final int SRC_WITH_RESULT = R.drawable.pb_my_eligibility_test_circle_with_result;
    public static final String HINT_TEXT_WITHOUT_RESULT = "您尚未进行风险测评";
    public static final String HINT_TEXT_WITH_RESULT = "您的风险测评结果为:";
    public static final String RESULT_TEXT_WITHOUT = "暂无结果";
    public static final String BTN_TEXT_WITHOUT_RESULT = "风险测评";
    public static final String BTN_TEXT_WITH_RESULT = "重新测评";


    public PbMyRiskTestPresenter(@NonNull Activity activity, @NonNull PbIMyRiskTestView view) {
        this.view = view;
        this.activity = activity;
    }

    private void setImgSrc(Drawable imgSrc) {
        this.imgSrc = imgSrc;
    }

    private void setTestHint(String testHint) {
        this.testHint = testHint;
    }

    private void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    private void setTestBtn(String testBtn) {
        this.testBtn = testBtn;
    }

    public void setTestDeadline(String testDeadline) {
        this.testDeadline = testDeadline;
    }

    public Drawable getImg_src() {
        return imgSrc;
    }

    public String getTestBtn() {
        return testBtn;
    }

    public String getTestDeadline() {
        return testDeadline;
    }

    public String getTestHint() {
        return testHint;
    }

    public String getTestResult() {
        return testResult;
    }

    public void onBtnClick(View view) {
        int id = view.getId();
        if (id == R.id.pb_ib_back_my_eligibility_test) {
            activity.finish();
        } else if (id == R.id.pb_btn_btn_my_eligibility_test) {
            // Only an exactly empty URL selects the bundled in-app page; any other value is handed
            // to the system as an ACTION_VIEW intent.
            String url= PbEligibilityManager.getInstance().getRiskTestUrl();
            if("".equals(url)) {
                Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
                Bundle bundle = new Bundle();
                // The relative start page path goes under the "url" extra, and "goback=0" is added
                // as the "goback" extra.
                String startPageUrl = "web0/modules/PbRiskEvaluatingPage/page.html";
                bundle.putString("url", startPageUrl);
                intent.putExtras(bundle);
                intent.putExtra("goback", "goback=0");
                activity.startActivity(intent);
            }else{
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

        }
    }


    /**
     * 根据测试日期,判断状态
     *
     * @param enableTime     测试有日期至
     * @param enableDeadline 测评日期
     */
    public void refreshWithJZRQ(@Nullable String enableTime, @Nullable String enableDeadline) {
        // The validity date takes priority over the test date. enableTime "A" gives "测评有效期至：A"
        // whatever enableDeadline holds; an empty enableTime with enableDeadline "B" gives
        // "测评日期:B"; both empty or null give "".
        if (TextUtils.isEmpty(enableTime)) {
            if (TextUtils.isEmpty(enableDeadline)) {
                setTestDeadline("");
            } else {
                setTestDeadline(String.format("测评日期:%s", enableDeadline));
            }
        } else {
            setTestDeadline(String.format("测评有效期至：%s", enableTime));
        }
        view.settestDeadline(testDeadline);
    }


    /**
     * 分析出测试结果
     */
    public void refreshWithPJMC(@Nullable String riskGrade) {
        // Null and empty grades both select the no-result set; any other grade is shown word for
        // word as the result text.
        if (TextUtils.isEmpty(riskGrade)) {
            setTestHint(HINT_TEXT_WITHOUT_RESULT);
            setImgSrc(activity.getResources().getDrawable(SRC_WITHOUT_RESULT));
            setTestResult(RESULT_TEXT_WITHOUT);
            setTestBtn(BTN_TEXT_WITHOUT_RESULT);
        } else {
            setTestHint(HINT_TEXT_WITH_RESULT);
            setImgSrc(activity.getResources().getDrawable(SRC_WITH_RESULT));
            setTestResult(riskGrade);
            setTestBtn(BTN_TEXT_WITH_RESULT);
        }
        // All four view setters run on every call, whichever branch was taken.
        view.settestHint(testHint);
        view.setImgSrc(imgSrc);
        view.setTestResult(testResult);
        view.setTestBtn(testBtn);

    }


    /**
     * 设置分析页面状态
     *
     * @param riskGrade 分析结果
     */
    public void refreshWithResponse(@Nullable String riskGrade, @Nullable String enableTime, @Nullable String enableDeadline) {
        // Grade first, then dates. Passing three nulls, as queryRiskTestResult does, resets the
        // page to the no-result texts with an empty deadline line.
        refreshWithPJMC(riskGrade);
        refreshWithJZRQ(enableTime, enableDeadline);// 根据测试日期,判断状态
    }


}
