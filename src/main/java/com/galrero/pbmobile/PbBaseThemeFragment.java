/*
 * Adds theme switching to PbBaseFragment. While the fragment is attached, a PbThemeChangeReceiver
 * forwards the CHANGE_THEME local broadcast to this fragment as its PbOnThemeChangedListener.
 * Subclasses can also collect setting receivers here so they can be unregistered together.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;

import java.util.ArrayList;

public abstract class PbBaseThemeFragment extends PbBaseFragment implements PbOnThemeChangedListener {

	private PbThemeChangeReceiver themeReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		themeReceiver = new PbThemeChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
		// Registered with the application context's LocalBroadcastManager, so only in-process
		// broadcasts reach it; onDetach unregisters this same instance.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, filter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
		themeReceiver = null;
	}

	public ArrayList<BroadcastReceiver> receivers;

	public void addReceiver(String tag, PbBroadcast.SettingReceiver listener)
	{
		// The list is created on first use; until then removeAllReceivers returns early.
		if (receivers == null)
			receivers = new ArrayList<BroadcastReceiver>();
		BroadcastReceiver recever = PbBroadcast.getInstance().register(PbBaseThemeFragment.this.getContext(), tag, listener);
		receivers.add(recever);
	}
	public void removeAllReceivers()
	{
		if (receivers == null)
			return;
		for (BroadcastReceiver r : receivers)
			LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(r);
	}

}
