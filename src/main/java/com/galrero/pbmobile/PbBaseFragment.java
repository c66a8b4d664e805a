/*
 * Base for the app's fragments that ties page visibility to shared services. When the fragment
 * becomes visible (onResume while not hidden, or onHiddenChanged to shown), it starts page
 * statistics, makes mPagerId the top page in PbUIManager, hands mBaseHandler to that page's UI
 * listener and joins PbHQController's HQ listener list. onPause and onHiddenChanged to hidden undo
 * these steps. Subclasses supply the view through initView, fill data in initData once the
 * activity exists, and override the empty HQ callbacks they need. A PbNetConnectTip, built on the
 * first initNetWorkState call, routes HQ and JY reconnect events to onHQConnected and
 * onJYConnected.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.hq.PbNetConnectTip;
import com.galrero.pbmobile.stockdetail.PbHQDetailComFragment;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbInterfaceFragmentLifeChanged;
import com.galrero.thirdsdkinterface.PbQualerexManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public abstract class PbBaseFragment extends Fragment implements PbHQListener
{
	/**
	 * Owner and receiver ids sent with HQ queries such as queryMarketStatus; both stay -1 until a
	 * subclass sets them.
	 */
	public int mOwner = -1;
	public int mReceiver = -1;
	public Activity mActivity;
	public Handler mBaseHandler = null;
	/**
	 * Page id used to look up this page's UI listener and to register it as the top page; it is 0
	 * until setPagerId is called.
	 */
	public int mPagerId;
	private PbUIListener uiListener;
	private PbInterfaceFragmentLifeChanged lifeChangedListener;
	/**
	 * Captured when statistics start, so the stop call in onPause or onHiddenChanged reports the
	 * same title that was started.
	 */
	private String statisticsTitle;
	public PbNetConnectTip netConnectTip;
	/**
	 * Static, so one timestamp is shared by every fragment instance, and each isFastClick call
	 * overwrites it.
	 */
	private static long lastClickTime;
	private static final int FAST_CLICK_INTERVAL_MS = 500;
	private final static String LOG_TAG = "PbBaseFragment";

	private void startStatisticsMonitor(){
		statisticsTitle = getStatisticsTitle();
		PbBaiduMonitor.switchMonitorPage(true, getContext(), statisticsTitle);
	}

	public abstract View initView();

	public void initData() {
		
	}
	public void updateView() {
		
	}

	public PbNetConnectTip getNetConnectTip() {
		return netConnectTip;
	}

	public void initNetWorkState(View rootView){
		if(netConnectTip == null){
			// Built only once; later calls reuse the same tip and only rebind it to the given root
			// view.
			netConnectTip = new PbNetConnectTip(new PbNetConnectTip.PbNetAttach() {
				@Override
				public Context getAttachContext() {
					return getContext();
				}

				@Override
				public boolean isPrepared() {
					return isAdded();
				}

				@Override
				public PbNetConnectTip getStateLayout() {
					return null;
				}

				@Override
				public void onHQNetConnected() {
					PbBaseFragment.this.onHQConnected();
				}

				@Override
				public void onJYNetConnected() {
					PbBaseFragment.this.onJYConnected();
				}
			});
		}
		netConnectTip.findNetLayoutView(rootView);
	}

	@Override
	public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs here, after the host activity has been created, rather than in onCreate.
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PbLog.i("ClassName-->>  " + this.getClass().getName());
		// Cached for subclasses; it holds whatever getActivity returns at creation time.
		mActivity = this.getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater and container are not passed on, so initView must build the whole view
		// itself, and a null return leaves the fragment without a view.
		return initView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (hidden) {
			// Hiding undoes the visible-state setup: it stops statistics, releases this page's
			// handler and leaves the HQ listener list.
			PbBaiduMonitor.switchMonitorPage(false, getContext(), statisticsTitle);

			// 界面处于后台状态
			uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if(uiListener!=null){
				uiListener.unRegHandler();
			}

			PbHQController.getInstance().removeHQListener(this);
		} else {
			startStatisticsMonitor();

			PbUIManager.getInstance().registerTop(mPagerId);
			// 界面处于前台状态
			uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (null != uiListener) {
				uiListener.regHandler(mBaseHandler);
			}

			PbHQController.getInstance().addHQListener(this);
		}

		if(this.lifeChangedListener != null){
			// Reports true when shown and false when hidden, matching the signals that onResume
			// and onStop send.
			lifeChangedListener.onFragmentResumeChanged(!hidden);
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();

		// Unlike onResume, this cleanup is not gated on isHidden, so it also runs for a fragment
		// that is already hidden.
		PbBaiduMonitor.switchMonitorPage(false, getContext(), statisticsTitle);

		uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if(uiListener!=null){
			uiListener.unRegHandler();
		}

		PbHQController.getInstance().removeHQListener(this);

		//云视讯
		PbQualerexManagerInterface interfac= PbThirdSDKProxyFactory.getInstance().getProxy(PbQualerexManagerInterface.class);
		if (interfac != null) {
			// Passes null for both the handler and the activity that onResume supplies.
			interfac.setUIHandler(null,null);
		}

	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// A resumed but hidden fragment is not the page in view, so it must not take the handler,
		// the HQ listener or the qualerex UI handler.
		if (!this.isHidden()) {

			startStatisticsMonitor();

			//被其他请求，再次切换为当前页面，需要注册
			PbUIManager.getInstance().registerTop(mPagerId);
			
			uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (null != uiListener) {
				uiListener.regHandler(mBaseHandler);
			}

			PbHQController.getInstance().addHQListener(this);

			// HQ detail pages skip re-reading the JY connection state on resume.
			if(!(this instanceof PbHQDetailComFragment)){
				if(netConnectTip != null){
					netConnectTip.readJYConnectState();
				}
			}

			//云视讯
			PbQualerexManagerInterface interfac= PbThirdSDKProxyFactory.getInstance().getProxy(PbQualerexManagerInterface.class);
			if (interfac != null) {
				interfac.setUIHandler(mBaseHandler,getActivity());
			}
		}

		// The resume notice fires only when visible. The matching false notice comes from
		// onHiddenChanged, or from onStop when the fragment is still visible.
		if(this.lifeChangedListener != null && !this.isHidden()){
			lifeChangedListener.onFragmentResumeChanged(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(this.lifeChangedListener != null && !this.isHidden()){
			lifeChangedListener.onFragmentResumeChanged(false);
		}
	}

	public void setLifeChangedListenner(PbInterfaceFragmentLifeChanged lifeChangedListener){
		this.lifeChangedListener = lifeChangedListener;
	}

	public void addHViews(PbCHScrollView scrollview){
		
	}
	
	public void queryMarketStatus() 
	{
		String strCode = "";
		PbJSONArray codeArray = new PbJSONArray();
		PbJSONObject jsonCoupleKwParametor = new PbJSONObject();
		// The request holds one key, "2", whose value is the string form of an empty array, so no
		// codes are listed.
		jsonCoupleKwParametor.put("2", codeArray.getString(), true);
		strCode = jsonCoupleKwParametor.toJSONString();
		PbHQController.getInstance().HQQueryMarketStatus(mOwner, mReceiver, strCode);
		PbLog.i("PbHQDataManager", "query Market Status: " + strCode);
	}
	
	public void regHandler() 
	{
		// uiListener is assigned only in onHiddenChanged, onPause and onResume, so this needs one
		// of those to have run and found a listener for mPagerId.
		uiListener.regHandler(mBaseHandler);
	}
	
	public void unRegHandler() 
	{
		// Passes null to regHandler rather than calling the listener's unRegHandler.
		uiListener.regHandler(null);
	}
	
	public void setPagerId(int pagerId) 
	{
		mPagerId = pagerId;
	}

	public void setDownClickDrawable(TextView downView)
	{
		Resources res = getActivity().getResources();
		Drawable drawable = res.getDrawable(R.drawable.pb_list_down_clickable_icon);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; without this the icon would have empty bounds.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		downView.setCompoundDrawables(null, null, drawable, null);
	}

	public String getStatisticsTitle() {
		// The default is a null title; subclasses override this to name the page for statistics.
		return null;
	}

	/**
	 * The HQ callbacks below are empty defaults; subclasses override only the ones they handle.
	 */
	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode)
	{

	}

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode)
	{

	}

	@Override
	public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode)
	{

	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode)
	{

	}

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfoArrayPush, int moduleId, int reserveId, int functionId, JSONObject jsonObject)
	{

	}

	@Override
	public void onHQDataPush(int moduleId, int reserveId, int functionId, int errorCode, JSONObject jsonObject)
	{

	}

	@Override
	public void onHQDataAllReturn(int moduleId, 
			int reserveId, 
			int extra1, 
			int extra2, 
			int requestNO, 
			int functionId, 
			long errorCode, 
			int isLastPack, 
			int size, 
			JSONObject jsonObject)
	{

	}

	public static boolean isFastClick()
	{
		long currentTime = System.currentTimeMillis();
		// Compares against the previous call made by any fragment. For two calls 300 ms apart the
		// difference is below 500, so isFastClick is true and the method returns false.
		boolean isFastClick = currentTime - lastClickTime < FAST_CLICK_INTERVAL_MS;

		lastClickTime = currentTime;
		return !isFastClick;
	}


	/**
	 * Empty hooks called by netConnectTip when the HQ or JY connection comes back.
	 */
	public void onHQConnected(){

	}

	public void onJYConnected(){

	}

}
