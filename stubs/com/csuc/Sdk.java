/*
 * Stand-in for the channel SDK's entry point: init answers the InitNotifier, exit answers the
 * ExitNotifier, and the lifecycle calls have nothing to do here.
 */
package com.csuc;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		Platform.getInstance().getInitNotifier().onSuccess();
	}

	public void exit(Activity activity) {
		Platform.getInstance().getExitNotifier().onSuccess();
	}

	public void onCreate(Activity activity) {}

	public void onStart(Activity activity) {}

	public void onRestart(Activity activity) {}

	public void onResume(Activity activity) {}

	public void onPause(Activity activity) {}

	public void onStop(Activity activity) {}

	public void onDestroy(Activity activity) {}

	public void onNewIntent(Intent intent) {}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
}
