/*
 * Shows the entrust list of the combined-strategy page and requests it again each time the
 * fragment becomes visible. requestWt sends a list query, keeps its request id, shows the progress
 * overlay and starts a 10-second timer. onDataAllReturn with the matching id stops the timer,
 * filters the records by the current page's market, sorts them and hands them to the adapter. If
 * the timer fires first, it hides the overlay and shows a timeout toast while the fragment is
 * visible; hiding the fragment cancels the timer.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyWTAdapter;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionCombinedStrategyWTFragment extends PbMyBaseFragment implements ReferenceHandlerInterface {

    private FrameLayout progressBar;
    private int requestId;

    public static FrameLayout getProgressBar(PbOptionCombinedStrategyWTFragment pbOptionCombinedStrategyWTFragment) {
        return pbOptionCombinedStrategyWTFragment.progressBar;
    }

    private PbCombineStrategyWTAdapter adapter;
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public View onCreateViewPrepare(Context context) {
        // progressBar is set here, so this must run before requestWt or stopWtTimer.
        View view = View.inflate(getActivity(),R.layout.pb_option_strategy_wt_fragment_layout,null);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        TextView directionView = (TextView) view.findViewById(R.id.pb_tv_option_combine_strategy_direction);
        view.findViewById(R.id.ll).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        directionView.setText(PbOptionCombinedStrategyUtils.convertStringStyle("策略/方向",null, "c_1_1"));
        ListView listView = (ListView) view.findViewById(R.id.pb_option_combine_wt_lv);
        progressBar = (FrameLayout) view.findViewById(R.id.pb_rb_option_combine_wt_progressbar);

        adapter = new PbCombineStrategyWTAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDataAllReturn(int HQDataType, int requestID, int uiIndex, long userData, int errNo,
                                JSONObject result) {
        // Responses to other ids are ignored; each requestWt replaces requestId, so answers to
        // earlier queries are dropped.
        if(requestID==requestId){
            stopWtTimer();
            JSONArray datas = PbOptionCombinedStrategyUtils.filterMarketDatas((JSONArray) result.get("data"));
            if(datas!=null){
                PbTradeData.sortByTime(datas);
                adapter.updateListWithDatas(datas);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            requestWt();
        }else{
            stopWtTimer();
        }
    }

    public void requestWt(){
        // Cancels any pending timeout so only one is active.
        if(timer!=null){
            timer.cancel();
        }
        progressBar.setVisibility(View.VISIBLE);
        requestId = PbOptionCombinedStrategyUtils.requestWT(9009, null);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread, so view changes are posted to the UI thread;
                // a detached fragment skips them.
                Activity activity = getActivity();
                if(activity!=null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // Assumes the host activity is PbOptionCombinedStrategyActivity.
                            PbOptionCombinedStrategyActivity parentActivity = (PbOptionCombinedStrategyActivity) getActivity();
                            if(parentActivity.isVisiable(PbOptionCombinedStrategyWTFragment.this)){
                                Toast.makeText(getActivity(), PbOptionCombinedStrategyUtils.TIME_OUT_STR,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        };
        timer.schedule(timerTask,10000);
    }

    /**
     * Both may be null before the first request, hence the checks.
     */
    public void stopWtTimer(){
        progressBar.setVisibility(View.GONE);
        if(timer!=null){
            timer.cancel();
        }
        if(timerTask!=null){
            timerTask.cancel();
        }
    }
}
