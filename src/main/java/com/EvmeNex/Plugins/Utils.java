/*
 * Static Android helpers: a two-button alert dialog, reading one query parameter from a URL, and
 * whether an active network connection exists.
 */
package com.EvmeNex.Plugins;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Utils {

	public static void ShowDialog(Context context, String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener);
		// negativeText must not be null. An empty string gives a dialog with only the positive
		// button, and negativeListener then goes unused.
		if (!negativeText.isEmpty()) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		builder.show();
	}

	// The value of query parameter name in url, "" when it is absent
	public static String decodeResult(String url, String name) {
		String value = Uri.parse(url).getQueryParameter(name);
		return value == null ? "" : value;
	}

	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as offline.
		return info != null && info.isConnected();
	}
}
