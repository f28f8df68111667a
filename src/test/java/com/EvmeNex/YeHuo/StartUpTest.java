/*
 * Robolectric tests for the launch path from the launcher intent through SplashActivity to Agent.
 * launch builds the splash and runs the main looper for a second. The splash asks for the overlay
 * permission when it is missing, then requests five runtime permissions with code 0x2710, and
 * starts Agent only when all are granted. The last test checks MyEasyPermissions' split of results
 * on its own.
 */
package com.EvmeNex.YeHuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	/**
	 * Order matters: the request is compared to this array in order.
	 */
	private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS};

	/** Sends the launcher intent and lets the splash run out. */
	private SplashActivity launch() {
		// Also checks that the manifest's application class is the one in use.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cs.hc.ad");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The splash first shows a white background view.
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		// One second of looper time lets the splash's delayed step run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return splash;
	}

	private void assertAgentStarted(SplashActivity splash) {
		ShadowLooper.idleMainLooper();
		// Agent must be the next started activity, and the splash must finish behind it.
		assertEquals(Agent.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	private int[] results(int... results) {
		return results;
	}

	@Test
	public void overlayStillRefusedGoesOnToThePermissionsAndAGrantStartsAgent() {
		SplashActivity splash = launch();
		ShadowActivity.IntentForResult overlay = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
		// Request code 10 marks the overlay settings result.
		assertEquals(10, overlay.requestCode);

		shadowOf(splash).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
		// A refused overlay only shows a toast; the flow still goes on to the runtime permissions.
		assertEquals("Permission Denieddd by user.Please Check it in Settings", ShadowToast.getTextOfLatestToast());
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		// 0x2710 is 10000.
		assertEquals(0x2710, request.requestCode);
		assertArrayEquals(PERMS, request.requestedPermissions);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
		int g = PackageManager.PERMISSION_GRANTED;
		splash.onRequestPermissionsResult(0x2710, PERMS, results(g, g, g, g, g));
		assertAgentStarted(splash);
	}

	@Test
	public void allFiveHeldStartsAgentAtOnce() {
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
		SplashActivity splash = launch();
		// Nothing is requested because all five are already held.
		assertNull(shadowOf(splash).getLastRequestedPermission());
		assertAgentStarted(splash);
	}

	@Test
	public void oneDeniedFinishesTheSplashWithoutAgent() {
		ShadowSettings.setCanDrawOverlays(true);
		SplashActivity splash = launch();
		int g = PackageManager.PERMISSION_GRANTED;
		// The third permission, GET_ACCOUNTS, is denied.
		splash.onRequestPermissionsResult(0x2710, PERMS, results(g, g, PackageManager.PERMISSION_DENIED, g, g));
		ShadowLooper.idleMainLooper();
		assertEquals("获取权限失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// the system's permission request is the only screen that the splash opened
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
		// No Agent was started.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void permissionResultsAreSplitIntoGrantedAndDenied() {
		final List<String> granted = new ArrayList<String>();
		final List<String> denied = new ArrayList<String>();
		MyEasyPermissions.PermissionCallbacks callbacks = new MyEasyPermissions.PermissionCallbacks() {
			public void onPermissionsGranted(int requestCode, List<String> perms) {
				granted.addAll(perms);
			}

			public void onPermissionsDenied(int requestCode, List<String> perms) {
				denied.addAll(perms);
			}
		};
		String[] two = {PERMS[0], PERMS[1]};
		int g = PackageManager.PERMISSION_GRANTED;
		int d = PackageManager.PERMISSION_DENIED;
		// The string receiver is skipped because it is not a PermissionCallbacks. With one denial,
		// only denied is filled, holding READ_PHONE_STATE alone.
		MyEasyPermissions.onRequestPermissionsResult(1, two, results(d, g), callbacks, "not a receiver");
		assertEquals(Arrays.asList(PERMS[0]), denied);
		assertTrue(granted.isEmpty());
		MyEasyPermissions.onRequestPermissionsResult(1, two, results(g, g), callbacks);
		// With every result granted, both permissions arrive in request order.
		assertEquals(Arrays.asList(two), granted);
	}
}
