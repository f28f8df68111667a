/*
 * Robolectric tests for the local push notifications that Agent schedules through SysService.
 * SetPushSwitch and SetPushTime start SysService with intents, and deliverStarts hands each one to
 * a created service. tick then sends a time-tick broadcast and reads back the notification posted
 * under the given id. Pushes are stored as strings under PushN keys in PushRelaxUtils'
 * preferences.
 */
package com.EvmeNex.YeHuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.EvmeNex.Log.PushRelaxUtils;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Saved so the JVM-wide default zone that start changes can be restored after each test.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private ActivityController<Agent> game;
	private Agent agent;
	private ServiceController<SysService> service;

	@Before
	public void start() {
		// The device's zone puts its clock at 13:xx: inside the push hours, away from the meal times
		int offset = 13 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// Etc/GMT zones have inverted signs: Etc/GMT-5 is UTC+5. If the UTC hour is 8, offset is
		// 5, the zone is Etc/GMT-5 and the local hour is 13.
		TimeZone.setDefault(TimeZone.getTimeZone(offset >= 0 ? "Etc/GMT-" + offset : "Etc/GMT+" + -offset));
		game = Robolectric.buildActivity(Agent.class).setup();
		agent = game.get();
		service = Robolectric.buildService(SysService.class).create();
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	/** Hands SysService the intents that Agent started it with. */
	private void deliverStarts() {
		Intent intent;
		while ((intent = shadowOf(agent).getNextStartedService()) != null) {
			// Each saved intent is delivered as its own start command.
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	private Notification tick(int id) throws InterruptedException {
		Thread.sleep(5);
		agent.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Runs the broadcast's work so the notification exists before it is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(agent.getSystemService(NotificationManager.class)).getNotification(id);
	}

	private String slot(String key) {
		return PushRelaxUtils.getInstance(agent).getStringValueFromSp(key, null);
	}

	@Test
	public void duePushIsPostedWhileTheGameIsAway() throws Exception {
		agent.SetPushSwitch(1);
		// Push id 3 is stored under Push3 and posted as notification 3.
		agent.SetPushTime("3;0;Title;Text");
		deliverStarts();
		game.pause();
		// Pausing the game leaves the player away, which is when a due push is posted.
		Notification push = tick(3);
		assertEquals("Title", push.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", push.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Agent.class.getName(),
				shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());
		// After posting, the slot is set to "" rather than removed.
		assertEquals("", slot("Push3"));
	}

	@Test
	public void nothingIsPostedWhenSwitchedOffOrInGameAndShortTextsAreDropped() throws Exception {
		agent.SetPushSwitch(0);
		agent.SetPushTime("3;0;Title;Text");
		// Three fields are too few, so nothing is stored under Push4.
		agent.SetPushTime("4;0;Title");
		deliverStarts();
		game.pause();
		// Switched off, the push stays stored but is not posted.
		assertNull(tick(3));
		assertNull(slot("Push4"));

		game.resume();
		agent.SetPushSwitch(1);
		deliverStarts();
		// Switched on with the game resumed, nothing is posted and the push stays stored.
		assertNull(tick(3));
		assertEquals("3;0;Title;Text", slot("Push3"));
	}
}
