/*
 * Stand-in for the channel SDK's billing: no money is taken, so every order is answered unpaid
 * (PayNotifier.onFailed with its cpOrderID). The last order is kept for a look at what was asked.
 */
package com.csuc;

import android.app.Activity;

import com.csuc.entity.GameRoleInfo;
import com.csuc.entity.OrderInfo;

public class Payment {
	private static final Payment instance = new Payment();
	private OrderInfo lastOrder;

	public static Payment getInstance() {
		return instance;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		lastOrder = orderInfo;
		Platform.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
	}

	public OrderInfo getLastOrder() {
		return lastOrder;
	}
}
