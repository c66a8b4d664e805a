/*
 * Contract with two methods: request money data and call updateZJView.
 */
package com.galrero.pbmobile.trade;

public interface IPbTradeMoney {
	public void requestMoney();
	public void updateZJView();
}
