package com.EvmeNex.YeHuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import payserver.PayServer;

/**
 * The README's example run: the launcher starts the app, the splash and the permissions lead to
 * Agent, and the game makes a few of its calls. Prints what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() throws Exception {
		PayServer server = new PayServer();
		server.start();
		try {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.cs.hc.ad");
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// the user comes back from the overlay settings screen, then grants the five permissions
			ShadowActivity.IntentForResult overlay = shadowOf(splash).getNextStartedActivityForResult();
			shadowOf(splash).receiveResult(overlay.intent, Activity.RESULT_OK, null);
			String[] perms = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
			int g = PackageManager.PERMISSION_GRANTED;
			splash.onRequestPermissionsResult(0x2710, perms, new int[] {g, g, g, g, g});
			ShadowLooper.idleMainLooper();
			Intent agentIntent = shadowOf(splash).getNextStartedActivity();
			Agent agent = Robolectric.buildActivity(Agent.class, agentIntent).setup().get();
			System.out.println("Started " + agent.getClass().getName() + ", channel " + agent.GetTDAppChannel()
					+ ", version " + agent.getVersionName());

			// the game's part
			agent.SplashOver();
			agent.CallLogin();
			agent.Login("Login", "OnLogin");
			agent.UploadPlayerInfo(AgentTest.ROLE);
			agent.CallPayItem("{item_name:'60元宝',real_price:'600',item_desc:'60元宝',bill_number:'EX1'}");
			UnityLog.waitFor(() -> UnityLog.lines().size() == 3);
		} finally {
			server.stop();
		}
		System.out.println("The game received:");
		for (String line : UnityLog.lines()) {
			System.out.println("  " + line);
		}
	}
}
