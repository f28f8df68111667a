/*
 * Stores string, boolean and long values in a private SharedPreferences file named "PushRelax",
 * and answers package-manager questions about this app's version and about other installed
 * packages. getInstance builds a new wrapper on every call, so instances share state only through
 * that preferences file.
 */
package com.EvmeNex.Log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushRelaxUtils {

	private final Context context;
	private final SharedPreferences sp;

	private PushRelaxUtils(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("PushRelax", Context.MODE_PRIVATE);
	}

	public static PushRelaxUtils getInstance(Context context) {
		return new PushRelaxUtils(context);
	}

	public void commit(String key, String value) {
		// commit() writes synchronously, so the caller waits for the disk. Each call opens its own
		// editor, so storing several keys costs several writes.
		sp.edit().putString(key, value).commit();
	}

	public void commit(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void commit(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public String getStringValueFromSp(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBooleanValueFromSp(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public long getLongValueFromSp(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public String getPhoneAppVersion() {
		try {
			// Looks up this app's own package. A NameNotFoundException gives an empty string, not
			// null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public boolean checkApkExist(String packageName) {
		try {
			// Only whether the lookup succeeds matters: the ApplicationInfo is discarded, and
			// NameNotFoundException is what marks the package as absent.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// The installed app's label, "" when it is not installed
	public String getProgramNameByPackageName(String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return pm.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
