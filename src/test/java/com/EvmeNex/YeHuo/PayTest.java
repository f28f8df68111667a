/*
 * Robolectric tests for Agent's payment paths against a local PayServer, which records verify
 * requests and purchase notices. Before each test the server starts, an Agent is built and
 * AgentTest.ROLE is uploaded, since buying needs a role; afterwards the server stops. The tests
 * cover the SDK order built from the game's item JSON, re-verification of a pending order, the
 * SDK's paid and cancelled answers, and the purchase notice after Billing, including one saved
 * while the server is down and sent at the next start.
 */
package com.EvmeNex.YeHuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.csuc.Payment;
import com.csuc.Platform;
import com.csuc.entity.OrderInfo;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * The game's line for a failed payment; 1 in place of the 0 means paid.
	 */
	private static final String FAILED = "U3DSharkSDK.NotifyPayResult1 0";

	private final PayServer server = new PayServer();
	private Agent agent;

	@Before
	public void start() throws Exception {
		server.start();
		agent = Robolectric.buildActivity(Agent.class).setup().get();
		agent.UploadPlayerInfo(AgentTest.ROLE);
	}

	@After
	public void stop() {
		server.stop();
	}

	private void buy(String billNumber) {
		agent.CallPayItem("{item_name:'60元宝',real_price:'600',item_desc:'60元宝',bill_number:'" + billNumber + "'}");
	}

	@Test
	public void buyAnItem() throws Exception {
		buy("B1");
		OrderInfo order = Payment.getInstance().getLastOrder();
		// item_name '60元宝' splits into count 60 and goods name 元宝, and real_price 600 becomes
		// amount 6.0, a hundredth of it.
		assertEquals(Arrays.asList("B1", "元宝", 60, 6.0),
				Arrays.asList(order.cpOrderID, order.goodsName, order.count, order.amount));
		// The test SDK does not pay by itself, so the first buy reports failure.
		assertEquals(Arrays.asList(FAILED), UnityLog.lines());

		// an order left pending (the SDK never answered) is verified again instead of a new payment;
		// unpaid there, it is dropped
		agent.saveOrder("60元宝", "B1");
		// Clears the earlier Unity lines so the wait below sees only B2's answer.
		ShadowLog.clear();
		buy("B2");
		UnityLog.waitForLine(FAILED);
		// The same order object means B2 made no new SDK order.
		assertSame(order, Payment.getInstance().getLastOrder());
		// The pending B1 was sent to the server for verification as out_trade_no.
		assertEquals("B1", server.verifies.get(0).get("out_trade_no"));
		// Unpaid on the server, the pending order is removed.
		assertNull(agent.GetBudanOrder("60元宝"));

		// the SDK's paid answer, and the server's, are played here
		buy("B3");
		// B3 is marked paid before the SDK's success arrives, because that success is followed by
		// a server verification.
		server.markPaid("B3");
		Platform.getInstance().getPayNotifier().onSuccess("sdk3", "B3", "");
		UnityLog.waitForLine("U3DSharkSDK.NotifyPayResult1 1");
		// A progress dialog covers the verification and closes once it finishes.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("支付处理中，请稍后", shadowOf(progress).getMessage());
		UnityLog.waitFor(() -> !progress.isShowing());
		// The verification carries the price 600 as chargemoney.
		assertEquals("600", server.verifies.get(1).get("chargemoney"));
		assertNull(agent.GetBudanOrder("60元宝"));

		buy("B4");
		Platform.getInstance().getPayNotifier().onCancel("B4");
		// A cancelled order leaves nothing pending.
		assertNull(agent.GetBudanOrder("60元宝"));
	}

	@Test
	public void paidPurchaseIsReportedWithItsPayPoint() throws Exception {
		// Pay point 4 comes from the pay_points array; the notice carries its name and price.
		agent.Billing("4", "Shop", "OnPay", 30);
		agent.PaySuccessByUserId("u1", "dev1");
		// The notice is posted asynchronously, so the test polls.
		UnityLog.waitFor(() -> server.notices.size() == 1);
		Map<String, String> notice = server.notices.get(0);
		assertEquals(Arrays.asList("300元宝", "3000", "u1", "dev1", "official"), Arrays.asList(notice.get("goods"),
				notice.get("price"), notice.get("uid"), notice.get("deviceid"), notice.get("channel")));
	}

	@Test
	public void noticeSavedWhileTheServerIsDownIsPostedAtTheNextStart() throws Exception {
		// With the server down, the notice is kept in the "Save" preferences, where id counts the
		// saved notices.
		server.stop();
		agent.Billing("3", "Shop", "OnPay", 6);
		agent.PaySuccessByUserId("u1", "dev1");
		SharedPreferences saved = agent.getSharedPreferences("Save", 0);
		UnityLog.waitFor(() -> saved.getInt("id", 0) == 1);

		server.start();
		// The next Agent start posts the saved notice and clears id and the stored request data.
		Robolectric.buildActivity(Agent.class).setup();
		assertEquals(0, saved.getInt("id", 0));
		assertNull(saved.getString("1_requestData", null));
		UnityLog.waitFor(() -> server.notices.size() == 1);
		assertEquals("60元宝", server.notices.get(0).get("goods"));
	}
}
