/*
 * Lists logged-in users and reports row actions as Handler messages that carry the row index in
 * arg1. It sends 100030 for the logout button and, only when built with isFromHQDetail, 100031 for
 * a tap on the row. The selection is just a marked index. The caller sets it and must refresh the
 * list itself, because neither the setter nor the messages call notifyDataSetChanged.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.List;

/**
 * The accounts already logged in: one row each with the masked account, its login type, a mark on
 * the selected one and a logout button. The logout button sends message 100030 with the row in
 * arg1; coming from a quote page, tapping the row sends 100031 (switch and go to trade).
 */
public class PbAlreadyLoginAccountAdapter extends BaseAdapter {
    private final List<PbUser> accounts;
    private final Context mContext;
    private final Handler mHandler;
    private final boolean isFromHQDetail;
    /**
     * -1 marks no row; any index outside the list has the same effect.
     */
    private int selection = -1;

    public PbAlreadyLoginAccountAdapter(List<PbUser> accounts, Context context, Handler handler) {
        this(accounts, context, handler, false);
    }

    public PbAlreadyLoginAccountAdapter(List<PbUser> accounts, Context context, Handler handler, boolean isFromHQDetail) {
        this.accounts = accounts;
        this.mContext = context;
        this.mHandler = handler;
        this.isFromHQDetail = isFromHQDetail;
    }

    public void setSelection(int position) {
        selection = position;
    }

    public int getSelectionPosition() {
        return selection;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public PbUser getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without a holder, so the child views are looked up by id on
        // every bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_trade_already_login_account_item, null);
        }
        PbUser user = accounts.get(position);
        TextView accountText = convertView.findViewById(R.id.tv_already_login_account);
        TextView typeText = convertView.findViewById(R.id.tv_already_login_type);
        ImageView checkImage = convertView.findViewById(R.id.img_already_login_check);
        View logoutButton = convertView.findViewById(R.id.btn_already_login_logout);

        accountText.setText(PbTradeDetailUtils.secrityAccount(user.getAccount()));
        typeText.setText(PbDataTools.getLoginTypeName(user.getLoginType()));
        // INVISIBLE rather than GONE keeps the space of the check mark, so the text does not shift
        // when the selection moves.
        checkImage.setVisibility(position == selection ? View.VISIBLE : View.INVISIBLE);
        // Listeners are set again on every bind so that a recycled row reports its current
        // position and not the one it was first built for.
        logoutButton.setOnClickListener(v -> send(100030, position));
        if (isFromHQDetail) {
            // A click listener on the row view makes the row consume taps itself, so the
            // ListView's item click listener does not fire for those rows.
            convertView.setOnClickListener(v -> send(100031, position));
        }
        return convertView;
    }

    private void send(int what, int position) {
        // Without a handler, taps on the row and on the logout button are ignored.
        if (mHandler == null) {
            return;
        }
        // obtainMessage takes a message from the handler's pool, already targeted at this handler.
        Message message = mHandler.obtainMessage(what);
        message.arg1 = position;
        mHandler.sendMessage(message);
    }
}
