/*
 * A BridgeWebView subclass that adds nothing, offering the code and layout-inflation constructors
 * under this name.
 */
package com.belretra.esignsdk.h5.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belretra.esignsdk.h5.jsbridge.BridgeWebView;

/**
 * 电子签名页面所用的WebView
 */
public class X5WebView extends BridgeWebView {

	public X5WebView(Context context) {
		super(context);
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
