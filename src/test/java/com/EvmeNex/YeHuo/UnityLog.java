package com.EvmeNex.YeHuo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** What the game received: the lines that the Unity stand-in logs, "gameObject.method message". */
class UnityLog {

	static List<String> lines() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Runs the main looper until done holds, for up to 15 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(lines().toString(), done.getAsBoolean());
	}

	static void waitForLine(String line) throws InterruptedException {
		waitFor(() -> lines().contains(line));
	}
}
