/*
 * Shows the list built by EntrustDataManager on a trade detail page and keeps it current. While
 * visible, the fragment listens on its parent fragment's handler, sends a Request_DRWT request,
 * and reloads the list on matching trade pushes or when the parent's expanding layout finishes
 * expanding or collapsing. A reload sends EntrustDataManager's data as MSG_ENTRUST_UPDATE, and
 * onOtherMsgReceived passes it to the view holder unless the layout is mid-expansion. Each
 * onResume builds a fresh adapter with the current handler and the showGaiJia flag, so that flag
 * must be set before resuming to take effect.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Activity;
import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.EntrustDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQHTradeEntrustFragment extends PbTradeDetailBaseFragment<EntrustViewHolder> {

    /**
     * onOtherMsgReceived filters incoming messages on this id.
     */
    private static final int MSG_ENTRUST_UPDATE = -30001;
    public static void triggerUpdate(PbQHTradeEntrustFragment fragment){
        fragment.postUpdate();
    }

    @Override
    public EntrustViewHolder getViewHolder() {
        return new EntrustViewHolder(getActivity());
    }

    public EntrustViewHolder getCurrentHolder() {
        return viewHolder;
    }

        @Override
    public int getOwner()
        {

            // Owner, receiver and pager id all return 902302, distinct from the deal list's
            // 902303.
            return 902302;
        }

    @Override
    public int getReceiver()
        {
            return 902302;
        }

    @Override
    public  int getPagerId()
        {
            return  902302;
        }

    /**
     * Read only when onResume builds the adapter, so a change takes effect at the next onResume.
     */
    private boolean showGaiJia = true;
    public void setShowGaiJia(boolean showGaiJia){
        this.showGaiJia = showGaiJia;
    }

    /**
     * Sized 10 in initData; only index 0 is written, holding the number returned by the latest
     * Request_DRWT.
     */
    private int[] requestIds;

    private void removeHandlerListener() {
        mBaseHandler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler)mBaseHandler).removeMsgListeners(this);
        }
    }

    private void postUpdate(){
       post(()->{loadEntrustData();});
    }

    private boolean isContentExpanding(){
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getActivity());
        return delegate != null && delegate.isContentExpanding();
    }

    private void unbindExpandListener(){
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getActivity());
        if (delegate != null){
            delegate.setOnExpandingFinishedListener(null);
        }
    }

    private void bindExpandListener(){
        Activity activity = getActivity();
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(activity);
        if (delegate != null){
            delegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {

                @Override
                public void onCollapseEnd(){
                    triggerUpdate(PbQHTradeEntrustFragment.this);
                }

                @Override
                public void onCollapseStart(){

                }

                @Override
                public void onExpandingStart(){

                }

                @Override
                public void onExpandingEnd(){
                    triggerUpdate(PbQHTradeEntrustFragment.this);
                }
            });
        }
    }

    private void loadEntrustData(){
        // Unlike the deal list, the result is sent without an emptiness check.
        sendMsg(MSG_ENTRUST_UPDATE, EntrustDataManager.getInstance().updateEntrustData());
    }

    @Override
    public void initData() {
        super.initData();
        addHandlerListener();
        requestIds = new int[10];
    }

    @Override
    public void onDataPush(JSONObject dataObj, int point, int type,
                           int dataType, int reqNo, int receiver, int moreFlag) {
        int pushId = dataType;
        switch (point){
            case 90002:{
                boolean needRefresh = false;
                switch (pushId){
                    // 56004 refreshes only when field 223 parses to 1; 56005 always refreshes.
                    case 56004:
                    {
                        String optStr = dataObj.getAsString("223");
                        if(PbSTD.StringToInt(optStr) == 1){
                            needRefresh = true;
                        }
                        break;
                    }

                    case 56005:{
                        needRefresh = true;
                        break;
                    }
                    default:
                        break;
                }

                if(!needRefresh){
                    return;
                }

                // Pushes arriving mid-expansion are dropped; the expand-end callback reloads.
                if(isContentExpanding()){
                    return;
                }

                postUpdate();
            }
                break;

            default:
                break;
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
        if(!hidden){
            // On becoming visible a fresh request goes out before the local reload, and its number
            // replaces requestIds[0].
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            addHandlerListener();
            postUpdate();
            bindExpandListener();
        } else {
            removeHandlerListener();
            unbindExpandListener();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject arg1, int pos ,int type, int point,int ptr6, int reqNo, int receiver) {
        if(msg.what == MSG_ENTRUST_UPDATE){
            JSONArray listData = (JSONArray) msg.obj;
            // Checked after the cast but before use, so data arriving mid-expansion is thrown
            // away.
            if(isContentExpanding()){
                return;
            }
            viewHolder.setListData(listData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the expand listener is unbound on pause; the handler listener stays registered
        // until the fragment is hidden or destroyed.
        unbindExpandListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        addHandlerListener();
        // A new adapter is built on every resume with the current handler and showGaiJia,
        // replacing the previous one even while the fragment is hidden.
        EntrustListAdapter entrustListAdapter = new EntrustListAdapter(getActivity(), mBaseHandler, showGaiJia);
        viewHolder.setEntrustListAdapter(entrustListAdapter);

        if(!isHidden()){
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            postUpdate();
            bindExpandListener();
        }
    }

    public void selfUpdate()
    {

        // Skipped when mTrade is null, so neither the request nor the handler change happens then.
        if(mTrade !=null)
        {

            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    private void addHandlerListener() {
        // Re-reading the parent's handler keeps mBaseHandler in step with the parent before
        // onResume passes it to the adapter.
        mBaseHandler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler)mBaseHandler).addOnMsgListeners(this);
        }
    }
}
