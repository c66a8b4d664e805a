/*
 * Adapts a list of transfer record items to ListView rows, reusing inflated rows through a
 * ViewHolder kept in each view's tag. getView uses mYZYWBZ to choose the operation text and
 * amount. Code "4" shows the bank balance mYHYE. Codes "1", "2" and "3" show the transfer amount
 * mZZJE after PbSTD.subZeroAndDot. Other non-empty codes show dashes, and an empty code shows
 * mZZJE unchanged. Time, bank, status, remark and serial number are filled the same way for every
 * item, with "----" for any empty field.
 */
package com.galrero.pbmobile.trade.transfer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeTransferLSItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;

import java.util.ArrayList;

public class PbTradeTransferLSListViewAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * The caller's list is held by reference and may be null, in which case getCount reports 0
     * rows.
     */
    private ArrayList<PbTradeTransferLSItem> items;

    public PbTradeTransferLSListViewAdapter(Context context, ArrayList<PbTradeTransferLSItem> arrayList) {
        mContext = context;
        items = arrayList;
    }

    public class ViewHolder {
        // 操作
        public PbTextView operateView;
        //时间
        public PbTextView timeView;
        //金额
        public PbTextView moneyView;
        //银行
        public PbTextView bankView;
        //流水号
        public PbTextView serialView;
        //状态
        public PbTextView stateView;
        //备注
        public PbTextView remarkView;
        //线
        public PbThemeView lineView;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..getCount()-1 return null; getView then fills the row with dashes.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder = null;
        // A layout is inflated and its views looked up only when there is no recycled view;
        // recycled rows get their holder back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pb_trade_transfer_liushui_item, null);
            //操作
            viewHolder.operateView = view.findViewById(R.id.tv_operate_value);
            //时间
            viewHolder.timeView = view.findViewById(R.id.tv_time_value);
            //金额
            viewHolder.moneyView = view.findViewById(R.id.tv_money_value);
            //银行
            viewHolder.bankView = view.findViewById(R.id.tv_bank_value);
            //状态
            viewHolder.stateView = view.findViewById(R.id.tv_state_value);
            //备注
            viewHolder.remarkView = view.findViewById(R.id.tv_beizhu_value);
            //流水号
            viewHolder.serialView = view.findViewById(R.id.tv_lsh_value);
            //线
            viewHolder.lineView = view.findViewById(R.id.line_item);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        PbTradeTransferLSItem item = (PbTradeTransferLSItem) getItem(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.mYZYWBZ)) {
                // String.valueOf('4') is the one-character string "4", so this compares the whole
                // flag with "4".
                if (item.mYZYWBZ.equals(String.valueOf('4'))) {
                    //操作
                    if (!TextUtils.isEmpty(item.mYZYWSM)) {
                        viewHolder.operateView.setText(item.mYZYWSM);
                    } else {
                        viewHolder.operateView.setText("----");
                    }
                    //银行余额
                    if (!TextUtils.isEmpty(item.mYHYE)) {
                        // The result of subZeroAndDot is written back into the item, so the shared
                        // list data changes on first display, and later redraws apply the call to
                        // the already-processed value.
                        item.mYHYE = PbSTD.subZeroAndDot(item.mYHYE);
                        viewHolder.moneyView.setText(item.mYHYE);
                    } else {
                        viewHolder.moneyView.setText("----");
                    }
                } else if (item.mYZYWBZ.equals(String.valueOf('1'))) {
                    //操作
                    if (!TextUtils.isEmpty(item.mYZYWSM)) {
                        viewHolder.operateView.setText(item.mYZYWSM);
                    } else {
                        viewHolder.operateView.setText("----");
                    }
                    //转账金额
                    if (!TextUtils.isEmpty(item.mZZJE)) {
                        item.mZZJE = PbSTD.subZeroAndDot(item.mZZJE);
                        viewHolder.moneyView.setText(item.mZZJE);
                    } else {
                        viewHolder.moneyView.setText("----");
                    }
                } else if (item.mYZYWBZ.equals(String.valueOf('2'))) {
                    //操作
                    if (!TextUtils.isEmpty(item.mYZYWSM)) {
                        viewHolder.operateView.setText(item.mYZYWSM);
                    } else {
                        viewHolder.operateView.setText("----");
                    }
                    //转账金额
                    if (!TextUtils.isEmpty(item.mZZJE)) {
                        item.mZZJE = PbSTD.subZeroAndDot(item.mZZJE);
                        viewHolder.moneyView.setText(item.mZZJE);
                    } else {
                        viewHolder.moneyView.setText("----");
                    }
                } else if (item.mYZYWBZ.equals(String.valueOf('3'))) {
                    //操作
                    if (!TextUtils.isEmpty(item.mYZYWSM)) {
                        viewHolder.operateView.setText(item.mYZYWSM);
                    } else {
                        // Code "3" is the only branch that falls back to "指定存管银行" instead of
                        // dashes when mYZYWSM is empty.
                        viewHolder.operateView.setText("指定存管银行");
                    }
                    //转账金额
                    if (!TextUtils.isEmpty(item.mZZJE)) {
                        item.mZZJE = PbSTD.subZeroAndDot(item.mZZJE);
                        viewHolder.moneyView.setText(item.mZZJE);
                    } else {
                        viewHolder.moneyView.setText("----");
                    }
                } else {
                    // For an unknown code both the operation and amount show dashes, even if
                    // mYZYWSM or mZZJE hold text.
                    viewHolder.operateView.setText("----");
                    viewHolder.moneyView.setText("----");
                }
            } else {
                //操作
                if (!TextUtils.isEmpty(item.mYZYWSM)) {
                    viewHolder.operateView.setText(item.mYZYWSM);
                } else {
                    viewHolder.operateView.setText("----");
                }
                //转账金额
                if (!TextUtils.isEmpty(item.mZZJE)) {
                    // With no flag, mZZJE is shown without passing through subZeroAndDot.
                    viewHolder.moneyView.setText(item.mZZJE);
                } else {
                    viewHolder.moneyView.setText("----");
                }
            }

            //时间
            if (!TextUtils.isEmpty(item.mZZRQ) || !TextUtils.isEmpty(item.mZZSJ)) {
                // Date and time are joined by a space. For example, date "R" with time "S" gives
                // "R S", date alone gives "R " with a trailing space, and time alone gives "S".
                String strTime = "";
                if (!TextUtils.isEmpty(item.mZZRQ)) {
                    strTime += item.mZZRQ + " ";
                }
                if (!TextUtils.isEmpty(item.mZZSJ)) {
                    strTime += item.mZZSJ;
                }
                viewHolder.timeView.setText(strTime);
            } else {
                viewHolder.timeView.setText("----");
            }
            //银行
            if (!TextUtils.isEmpty(item.mYHMC)) {
                viewHolder.bankView.setText(item.mYHMC);
            } else {
                viewHolder.bankView.setText("----");
            }
            //状态
            if (!TextUtils.isEmpty(item.mYZYWZTSM)) {
                viewHolder.stateView.setText(item.mYZYWZTSM);
            } else {
                viewHolder.stateView.setText("----");
            }
            //备注
            if (!TextUtils.isEmpty(item.mJGSM)) {
                viewHolder.remarkView.setText(item.mJGSM);
            } else {
                viewHolder.remarkView.setText("----");
            }
            //流水号
            if (!TextUtils.isEmpty(item.mLSXH)) {
                viewHolder.serialView.setText(item.mLSXH);
            } else {
                viewHolder.serialView.setText("----");
            }
        } else {
            //操作
            viewHolder.operateView.setText("----");
            //时间
            viewHolder.timeView.setText("----");
            //转账金额、银行余额
            viewHolder.moneyView.setText("----");
            //银行
            viewHolder.bankView.setText("----");
            //状态
            viewHolder.stateView.setText("----");
            //备注
            viewHolder.remarkView.setText("----");
            //流水号
            viewHolder.serialView.setText("----");
        }

        return view;
    }

}
