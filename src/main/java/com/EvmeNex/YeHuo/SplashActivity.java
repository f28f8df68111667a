/*
 * Once the splash ends, entry to the game waits on two permission steps. On API 23 and later,
 * onSplashStop first sends the user to the overlay-permission screen if that permission is
 * missing. onActivityResult then moves on to reqPerm whatever the user chose there. reqPerm either
 * launches Agent at once or requests five runtime permissions, and the callbacks finish the flow:
 * a grant launches Agent and a denial closes the splash.
 */
package com.EvmeNex.YeHuo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.EvmeNex.Utils.EvmeNexUtils;
import com.csuc.GameSplashActivity;

import java.util.List;

public class SplashActivity extends GameSplashActivity implements MyEasyPermissions.PermissionCallbacks  {
	private static final String TAG = "SplashActivity";


	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
	@Override
	public void onSplashStop() {
		EvmeNexUtils.Debug_e(TAG, "-------onSplashStop:");
		EvmeNexUtils.Debug_e(TAG, "-------Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
		// Below API 23 both checks are skipped and Agent starts at once.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				// Request code 10 is matched in onActivityResult, which resumes the flow with
				// reqPerm.
				startActivityForResult(intent, 10);
			}else{
				reqPerm();
			}
		} else {
			startAty();
		}
	}

	void reqPerm(){
		String[] perms = {Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.SEND_SMS,
				Manifest.permission.READ_SMS
		};
		// All five must be held; if any one is missing, the whole set is requested.
		if (MyEasyPermissions.hasPermissions(this, perms)) {
			// Already have permission, do the thing
			EvmeNexUtils.Debug_e(TAG, "-------have Permissions");
			startAty();
		} else {
			// Do not have permissions, request them now
			EvmeNexUtils.Debug_e(TAG, "------- requestPermissions");
			// Request code 10000 is the value both permission callbacks check, so they
			// ignore results for any other code.
			MyEasyPermissions.requestPermissions(this, "",
					10000, perms);
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		EvmeNexUtils.Debug_e(TAG, "-------onPermissionsGranted:"+requestCode);
		if(10000 == requestCode) {
			startAty();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		EvmeNexUtils.Debug_e(TAG, "-------onPermissionsDenied:"+requestCode);
		// Denying the set ends the splash without launching Agent.
		if(10000 == requestCode) {
			Toast.makeText(this, "获取权限失败！", Toast.LENGTH_LONG).show();
			this.finish();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forward results to EasyPermissions
		MyEasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	private void methodRequiresTwoPermission(int requestCode, String[] perms) {
		if (!MyEasyPermissions.hasPermissions(this, perms)) {
			MyEasyPermissions.requestPermissions(this, "",
					requestCode, perms);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvmeNexUtils.Debug_e(TAG, "-------splash onCreate");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// reqPerm runs whether or not overlay permission was granted, so a refusal only shows a
		// toast and does not stop the game.
		if (requestCode == 10) {
			if (!Settings.canDrawOverlays(this)) {
				//ADD PERMISSION FAILED
				if (!Settings.canDrawOverlays(this)) {
					// SYSTEM ALERT WINDOW PERMISSION NOT GRANTED...
					Toast.makeText(this, "Permission Denieddd by user.Please Check it in Settings", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "Permission Allowed", Toast.LENGTH_SHORT).show();
				}
			}
			reqPerm();
		}
	}

	private void startAty(){
		// A zero delay still runs the launch after the current callback has returned, not inside
		// it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent=new Intent(SplashActivity.this, Agent.class);
				SplashActivity.this.startActivity(intent);
				// Finishing keeps the splash off the back stack, so Back from Agent does not
				// return here.
				SplashActivity.this.finish();
			}
		}, 0);
	}
}
