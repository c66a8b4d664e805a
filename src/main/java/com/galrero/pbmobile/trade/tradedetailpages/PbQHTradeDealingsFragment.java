/*
 * Shows the deal list of a trade detail page and keeps it current. While visible, the fragment
 * registers itself as a message listener on its parent fragment's handler and refreshes when trade
 * pushes report new deals or when the parent's expanding layout finishes expanding or collapsing.
 * A refresh asks DealDataManager for the list, sends it as MSG_DEALINGS_UPDATE and applies it to
 * the adapter in onOtherMsgReceived; both the push path and the apply step skip work while the
 * layout is mid-expansion. Resuming or being shown registers, reloads and binds, while pausing or
 * hiding unregisters and unbinds.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Activity;
import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.DealListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.DealDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQHTradeDealingsFragment extends PbTradeDetailBaseFragment<DealingsViewHolder>{

    private DealListAdapter adapter;

    /**
     * onOtherMsgReceived filters incoming messages on this id.
     */
    private static final int MSG_DEALINGS_UPDATE = -601;

    public static void triggerUpdate(PbQHTradeDealingsFragment fragment){
        fragment.postUpdate();
    }

    private void removeHandlerListener() {
        // Re-reads the parent's handler each time, so the listener is removed from whatever
        // handler the parent holds now; the parent must be a PbTradeBaseFragment or the cast
        // fails.
        mBaseHandler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler)mBaseHandler).removeMsgListeners(this);
        }
    }

    private void bindExpandListener(){
        Activity activity = getActivity();
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(activity);
        if (delegate != null){
            // Replaces any listener already on the delegate; both end callbacks trigger a refresh
            // because updates are skipped while the layout animates.
            delegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {

                @Override
                public void onCollapseEnd(){
                    triggerUpdate(PbQHTradeDealingsFragment.this);
                }

                @Override
                public void onCollapseStart(){

                }

                @Override
                public void onExpandingStart(){

                }

                @Override
                public void onExpandingEnd(){
                    triggerUpdate(PbQHTradeDealingsFragment.this);
                }
            });
        }
    }

    private void unbindExpandListener(){
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getActivity());
        if (delegate != null){
            delegate.setOnExpandingFinishedListener(null);
        }
    }

    private void postUpdate(){
        // Loading is handed to the base class's post rather than run inline.
        post(()->{loadDealListData();});
    }

    private void loadDealListData(){
        JSONArray listData = DealDataManager.getInstance().updateDealListData();
        // When OptionStockUtils reports the list empty nothing is sent, so the adapter keeps its
        // previous rows.
        if(OptionStockUtils.isEmpty(listData)){
            return;
        }

        sendMsg(MSG_DEALINGS_UPDATE, listData);
    }

    @Override
    public DealingsViewHolder getViewHolder() {
        return new DealingsViewHolder(getActivity());
    }

    public DealingsViewHolder getCurrentHolder() {
        return viewHolder;
    }

    @Override
    public int getOwner()
    {
        // Owner, receiver and pager id all return 902303.
        return 902303;
    }

    @Override
    public int getReceiver()
    {
        return 902303;
    }

    @Override
    public  int getPagerId()
    {
        return  902303;
    }

    @Override
    public void initData() {
        super.initData();

        addHandlerListener();

        // This is the adapter onOtherMsgReceived later fills.
        adapter = new DealListAdapter(mActivity);
        viewHolder.setAdapter(adapter);
    }

    @Override
    public void onDataPush(JSONObject dataObj, int point, int type,
                           int dataType, int reqNo, int receiver, int moreFlag) {
        int pushId = dataType;
        switch (point){
            // Only pushes on point 90002 count; type 56006 always refreshes, and 56004 refreshes
            // only when field 223 parses to 3.
            case 90002:{
                boolean needRefresh = false;
                switch (pushId){
                    case 56006: {
                        needRefresh = true;
                        break;
                    }
                    case 56004:{
                        String optStr = dataObj.getAsString("223");
                        if(PbSTD.StringToInt(optStr) == 3){
                            needRefresh = true;
                        }
                        break;
                    }
                    default:
                        break;
                }

                if(!needRefresh){
                    return;
                }

                //刷新列表
                IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getActivity());
                // A push arriving mid-expansion is dropped, not queued; the expand-end callback
                // covers it with a fresh load.
                if(delegate != null && delegate.isContentExpanding()){
                    return;
                }

                postUpdate();
            }
            break;

            default:{
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeHandlerListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!isHidden()){
            addHandlerListener();
            // Loading on becoming visible catches up on pushes missed while the fragment was
            // hidden and unregistered.
            postUpdate();
            bindExpandListener();
        } else {
            removeHandlerListener();
            unbindExpandListener();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject arg1, int type, int point,int pointType, int reqNo, int receiver, int moreFlag) {
        if(msg.what == MSG_DEALINGS_UPDATE){
            IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getActivity());
            // Data arriving mid-expansion is discarded; the expand-end callback loads again.
            if(delegate != null && delegate.isContentExpanding()){
                return;
            }
            JSONArray listData = (JSONArray) msg.obj;
            adapter.setResultData(listData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also unregisters, so a paused but visible fragment receives no pushes until
        // onResume.
        removeHandlerListener();
        unbindExpandListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!isHidden()){
            addHandlerListener();
            postUpdate();
            bindExpandListener();
        }
    }

    public void selfUpdate()
    {

        // Requests the deal list for the current account and hands mBaseHandler, as last read by
        // addHandlerListener, to PbJYDataManager.
        PbJYDataManager.getInstance().Request_DRCJ(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
    }

    private void addHandlerListener() {
        // Registration happens only when the parent's handler is a TradeDetailHandler; otherwise
        // mBaseHandler is still updated but nothing is registered.
        mBaseHandler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler)mBaseHandler).addOnMsgListeners(this);
        }
    }
}
