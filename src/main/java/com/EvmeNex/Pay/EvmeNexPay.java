package com.EvmeNex.Pay;

import android.app.Activity;
import android.content.Intent;

import com.cs.hc.ad.R;
import com.csuc.User;

import java.util.HashMap;
import java.util.Map;

public class EvmeNexPay {

	private static EvmeNexPay instance;
	private final Activity activity;
	private final Map<String, PayBean> payBeans = new HashMap<String, PayBean>();

	private EvmeNexPay(Activity activity) {
		this.activity = activity;
		// Each pay point is one "id;name;price" item
		for (String point : activity.getResources().getStringArray(R.array.pay_points)) {
			String[] fields = point.split(";");
			payBeans.put(fields[0], new PayBean(fields[0], fields[1], fields[2]));
		}
	}

	public static synchronized EvmeNexPay getInstance(Activity activity) {
		if (instance == null) {
			instance = new EvmeNexPay(activity);
		}
		return instance;
	}

	public PayBean GetPayBeanByPayID(String payID) {
		return payBeans.get(payID);
	}

	// The channel SDK signs the player in; this reports whether it has a signed-in player
	public void login(ILoginListener listener) {
		if (User.getInstance().getUserInfo(activity) != null) {
			listener.loginSuccess();
		} else {
			listener.loginError();
		}
	}

	// This channel has no pause page, no more-games page and no lifecycle work for the pay layer.
	public void ShowBaiduPause() {}

	public void More() {}

	public void onPause() {}

	public void onResume() {}

	public void onDestroy() {}

	public void onNewIntent(Intent intent) {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
