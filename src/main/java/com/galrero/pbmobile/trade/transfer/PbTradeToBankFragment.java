/*
 * Reuses the bank-to-trade form for moving money from the trading account to the bank.
 * initBankView swaps in the transfer-out labels, hides the balance-query view and makes the
 * confirm button call processTransfer(false). requestZJ is called whenever the page becomes
 * visible, whether by being shown again inside the activity or by the activity resuming.
 * updateBankView fills the bank name, the last digits of the account and the currency, then shows
 * or hides the two password rows according to mPwdFlagTransferQZY.
 */
package com.galrero.pbmobile.trade.transfer;

import android.text.TextUtils;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.tools.PbDataTools;

/**
 * 转出界面
 */
public class PbTradeToBankFragment extends PbBankToTradeFragment{
    @Override
    public void initBankView()
    {
        mPbTv_ZZTitle.setText(R.string.IDS_ZhuanChuJinE);
        mPbEdit_ZhuanRuJinE.setHint(R.string.IDS_ZhuanChuJinE_Hint);
        mPbTv_KZZJTitle.setText(R.string.IDS_KeZhuanChuZiJin);
        mPbTv_ChaXunYE.setVisibility(View.GONE);
        mPbBtn_Confirm.setText(R.string.IDS_QueRenZhuanChu);
        mPbBtn_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processTransfer(false);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden)
        {
            // The activity switches pages with hide/show transactions, which call onHiddenChanged
            // but not onResume, so the request must be made here as well.
            requestZJ();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // While hidden behind another tab, a resume does not request, so only the visible page
        // asks for data.
        if(!isHidden())
        {
            requestZJ();
        }
    }

    @Override
    public void updateBankView()
    {
        // An empty bank name shows "无" and clears the account text; the account block below then
        // sets that text again.
        if(TextUtils.isEmpty(mCurrentBankItem.mYHMC))
        {
            mPbTv_BankName.setText("无");
            mPbTv_BankAccount.setText("");
        }
        else {
            mPbTv_BankName.setText(mCurrentBankItem.mYHMC);
        }
        //银行账户
        if (TextUtils.isEmpty(mCurrentBankItem.mYHZH)) {
            mPbTv_BankAccount.setText("");
        } else {
            // Only the last four characters are shown. For example, "6222021234" (length 10) gives
            // start 6 and shows "(尾号1234)". An account of four characters or fewer, such as
            // "1234", gives start 0 and is shown whole as "(1234)".
            int start = mCurrentBankItem.mYHZH.length() > 4 ? mCurrentBankItem.mYHZH.length() - 4 : 0;
            String strLast = start != 0 ? mCurrentBankItem.mYHZH.substring(start) : mCurrentBankItem.mYHZH;
            String strBankAccount = start != 0 ? ("(尾号" + strLast + ")") : ("(" + strLast + ")");
            mPbTv_BankAccount.setText(strBankAccount);
        }
        if (TextUtils.isEmpty(mCurrentBankItem.mHBDM)) {
            mPbTv_BiZhong.setText("无");
        } else {
            mPbTv_BiZhong.setText(PbDataTools.getHBNameFromHBDM(mCurrentBankItem.mHBDM, ""));
        }
        // Values 1 and 6 show both password rows, 0 and 7 hide both, 4 shows only the zjmm row and
        // 5 shows only the yhmm row. Any other value leaves the rows as they were.
        switch (mPwdFlagTransferQZY){
            case 1:
            case 6:
                mPbRl_zjmm.setVisibility(View.VISIBLE);
                mPbRl_yhmm.setVisibility(View.VISIBLE);
                mLine_YHMM.setVisibility(View.VISIBLE);
                mLine_ZJMM.setVisibility(View.VISIBLE);
                break;
            case 0:
            case 7:
                mPbRl_zjmm.setVisibility(View.GONE);
                mPbRl_yhmm.setVisibility(View.GONE);
                mLine_YHMM.setVisibility(View.GONE);
                mLine_ZJMM.setVisibility(View.GONE);
                break;
            case 4:
                mPbRl_zjmm.setVisibility(View.VISIBLE);
                mLine_ZJMM.setVisibility(View.VISIBLE);
                mPbRl_yhmm.setVisibility(View.GONE);
                mLine_YHMM.setVisibility(View.GONE);
                break;
            case 5:
                mPbRl_zjmm.setVisibility(View.GONE);
                mLine_ZJMM.setVisibility(View.GONE);
                mPbRl_yhmm.setVisibility(View.VISIBLE);
                mLine_YHMM.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getPageId() {
        return 802020;
    }
}
