/*
 * Robolectric tests drive the in-game web page flow from end to end. Agent.OpenURL starts
 * PGWebView for a result with request code 1000, and the tests fire the page's WebViewClient
 * events by hand. The page's result code is then handed back to Agent, and what the game would
 * receive is read from UnityLog. Each test gets a fresh Agent from start() and must call open()
 * before using page, web or started, which open() fills in.
 */
package com.EvmeNex.YeHuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.EvmeNex.Plugins.PGWebView;
import com.EvmeNex.Plugins.Utils;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	/**
	 * open() checks that the page loads exactly this URL, and the callback test reuses its host
	 * for the closing URL.
	 */
	private static final String PAGE = "http://server.example/page";

	private Agent agent;
	private ShadowActivity.IntentForResult started;
	private PGWebView page;
	private WebView web;

	@Before
	public void start() {
		agent = Robolectric.buildActivity(Agent.class).setup().get();
		// The game object and method named here address later messages to the game, so the
		// expected log line begins "Web.OnResult".
		agent.InitWebView("Web", "OnResult");
	}

	private WebViewClient open() {
		agent.OpenURL(PAGE);
		started = shadowOf(agent).getNextStartedActivityForResult();
		assertEquals(1000, started.requestCode);
		page = Robolectric.buildActivity(PGWebView.class, started.intent).setup().get();
		// The WebView is taken as the first child of the content frame, so this breaks if
		// PGWebView puts another view ahead of it or wraps it in another layout.
		web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// The client is returned so that tests can call its page callbacks directly, because
		// Robolectric's WebView loads nothing and raises no page events by itself.
		return shadowOf(web).getWebViewClient();
	}

	/** The page's result reaches Agent, as the system hands it back. */
	private void returnToAgent() {
		// No data Intent is passed, only the page's result code; idling the looper then runs
		// anything Agent posts before the assertions.
		shadowOf(agent).receiveResult(started.intent, shadowOf(page).getResultCode(), null);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void callbackParameterSendsItsValueToTheGame() {
		WebViewClient client = open();
		// In a normal load the loading dialog shows on start and hides on finish; it is kept so a
		// later check can confirm that no other dialog appears.
		client.onPageStarted(web, PAGE, null);
		ShadowLooper.idleMainLooper();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		client.onPageFinished(web, PAGE);
		ShadowLooper.idleMainLooper();
		assertFalse(loading.isShowing());

		// A URL carrying callback ends the page at once; %20 decodes to a space, so the value
		// becomes "paid 42".
		client.onPageStarted(web, "http://server.example/done?callback=paid%2042", null);
		assertTrue(page.isFinishing());
		// the closing page shows no loading dialog and times out no more
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertFalse(loading.isShowing());
		// The same dialog object as before means the closing page created no new loading or
		// timeout dialog.
		assertSame(loading, ShadowDialog.getLatestDialog());
		returnToAgent();
		assertEquals("Web.OnResult Info|paid 42", UnityLog.lines().get(0));
	}

	@Test
	public void backAloneClosesThePageAndSendsNothing() {
		open();
		// A key other than back must leave the page open.
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		// Once this cancelled result is handed back, the test expects no line in the log.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		returnToAgent();
		assertTrue(UnityLog.lines().isEmpty());
	}

	@Test
	public void loadErrorClosesThePageWithAToast() {
		// The error code -2 is WebViewClient.ERROR_HOST_LOOKUP, which matches the description
		// passed with it.
		open().onReceivedError(web, -2, "host lookup", PAGE);
		ShadowLooper.idleMainLooper();
		assertEquals("网络连接异常,请重新连接网络再试一次。", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	@Test
	public void timeoutShowsADialogThenClosesThePage() {
		open().onPageStarted(web, PAGE, null);
		// Idling 31 seconds runs any delayed timeout posted at page start; the page stays open
		// until the dialog's positive button is clicked.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("访问超时，请稍后再试一下。", shadowOf(timeout).getMessage());
		assertFalse(page.isFinishing());
		timeout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(page.isFinishing());
	}

	@Test
	public void noNetworkShowsADialogAndOpensNoPage() {
		// A null active network makes the device look offline, so OpenURL is expected to show the
		// dialog and start no activity.
		shadowOf(agent.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		agent.OpenURL(PAGE);
		assertEquals("未发现可用网络，请检查开启后，再重试操作！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(agent).getNextStartedActivity());
	}

	@Test
	public void decodeResultFindsTheParameterOrGivesEmpty() {
		assertEquals("v", Utils.decodeResult("http://a.example/p?x=1&callback=v", "callback"));
		// When the parameter is missing the result is an empty string, not null.
		assertEquals("", Utils.decodeResult("http://a.example/p?x=1", "callback"));
	}
}
