/*
 * Checks and requests runtime permissions and turns the system's grant results into one callback
 * per receiver. onRequestPermissionsResult splits the permissions into granted and denied lists,
 * then notifies each receiver that implements PermissionCallbacks and skips the others.
 */
package com.EvmeNex.YeHuo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class MyEasyPermissions {

	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			// Stops at the first permission not held. With no permissions passed, the answer is
			// true.
			if (context.checkPermission(perm, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
		// The rationale is never shown. The request goes straight to the system, which answers
		// through the activity's onRequestPermissionsResult.
		activity.requestPermissions(perms, requestCode);
	}

	// Granted with all of them when every one was granted, else denied with the denied ones
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		// permissions and grantResults are paired by index, so grantResults must be at least as
		// long as permissions.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				// All or nothing per receiver. With results (denied, granted), onPermissionsDenied
				// gets only the first permission, and the granted list is not delivered.
				if (denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				} else {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
		}
	}
}
