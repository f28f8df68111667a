/*
 * Robolectric tests for the Agent activity as the game sees it. Each test builds a fresh Agent and
 * checks what the game's calls lead to: Unity log lines, SDK singleton state, dialogs, toasts, and
 * the shadow telephony and package services. User, Platform and Payment are reached directly to
 * drive or read the SDK side. ROLE is the role JSON that the other test classes reuse.
 */
package com.EvmeNex.YeHuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cs.hc.ad.R;
import com.csuc.Platform;
import com.csuc.User;
import com.csuc.entity.GameRoleInfo;
import com.csuc.entity.UserInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {
	/**
	 * Lenient JSON with unquoted keys and single quotes. roleID '12:34' reaches the SDK as 1234,
	 * and roleType decides isCreateRole.
	 */
	static final String ROLE = "{zoneID:1,zoneName:'S1',roleID:'12:34',roleName:'Hero',roleCTime:'1700000000',"
			+ "roleLevelUpTime:'1700000001',serverID:'7',userID:'u1',savedBalance:60,roleLevel:30,vipLevel:2,"
			+ "roleType:'createRole'}";

	private Agent agent;

	@Before
	public void start() {
		// setup() runs create, start and resume, so Agent's startup work is done before every
		// test.
		agent = Robolectric.buildActivity(Agent.class).setup().get();
	}

	@Test
	public void startShowsTheSplashOverTheGameUntilSplashOver() {
		// The immersive sticky flag shows that Agent hides the system bars.
		assertTrue((agent.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		ViewGroup unityView = (ViewGroup) ((ViewGroup) agent.findViewById(android.R.id.content)).getChildAt(0);
		// The splash image is the first child of the game's view, which is the first child of the
		// content view.
		ImageView splash = (ImageView) unityView.getChildAt(0);
		assertEquals(R.drawable.splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
		// Starting Agent also starts SysService, the push service that PushTest drives.
		assertEquals(SysService.class.getName(), shadowOf(agent).getNextStartedService().getComponent().getClassName());

		agent.SplashOver();
		// The splash is only gone after the main looper runs, so the looper is idled before the
		// count is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(0, unityView.getChildCount());
	}

	@Test
	public void channelLoginLogoutAndSwitch() {
		agent.CallLogin();
		// The test SDK signs in player 10001, and Agent passes it to the game as
		// uid;token;extra;name.
		assertEquals(Arrays.asList("U3DSharkSDK.NotifyLogin 10001;testToken;testExtraData;player10001"), UnityLog.lines());

		User.getInstance().logout(agent);
		// A logout reaches the game as the second line.
		assertEquals("U3DSharkSDK.NotifyLogout 1", UnityLog.lines().get(1));

		Platform.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("10001", "player10001"));
		// Switching to the account already signed in only shows a toast, so the game still has
		// just 2 lines.
		assertEquals("相同账号，无需切换！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, UnityLog.lines().size());
		Platform.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("10002", "player10002"));
		// A different account makes Agent send the game a logout.
		assertEquals(Arrays.asList("U3DSharkSDK.NotifyLogout 1"), UnityLog.lines().subList(2, 3));
	}

	@Test
	public void payLayerLoginAnswersWhetherTheSdkHasAPlayer() throws Exception {
		User.getInstance().logout(agent);
		agent.Login("Login", "OnLogin");
		// Login answers asynchronously, so the test waits for the line. With no player it is
		// FAILED; after CallLogin it is SUCCESS.
		UnityLog.waitForLine("Login.OnLogin FAILED;");
		agent.CallLogin();
		agent.Login("Login", "OnLogin");
		UnityLog.waitForLine("Login.OnLogin SUCCESS;");
	}

	@Test
	public void roleInfoIsHandedToTheSdkAndBadJsonIsOnlyLogged() {
		agent.UploadPlayerInfo(ROLE);
		GameRoleInfo role = User.getInstance().getGameRoleInfo();
		// The colon in '12:34' is dropped.
		assertEquals("1234", role.gameRoleID);
		assertEquals(Arrays.asList("7", "S1", "Hero", "30", "2", "60", "1700000000"), Arrays.asList(role.serverID,
				role.serverName, role.gameRoleName, role.gameUserLevel, role.vipLevel, role.gameBalance, role.roleCreateTime));
		// roleType createRole makes isCreateRole true; enterServer makes it false.
		assertTrue(User.getInstance().isCreateRole());

		agent.UploadPlayerInfo(ROLE.replace("createRole", "enterServer"));
		assertFalse(User.getInstance().isCreateRole());

		role = User.getInstance().getGameRoleInfo();
		agent.UploadPlayerInfo("{roleID:");
		// Malformed JSON leaves the previous role in place as the very same instance.
		assertSame(role, User.getInstance().getGameRoleInfo());
	}

	@Test
	public void exitThroughTheSdkOrTheOwnDialog() {
		agent.CallExitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// CallExitGame shows the SDK's exit dialog; its positive button finishes Agent.
		assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(agent.isFinishing());

		// A second Agent is built because the first is already finishing.
		Agent other = Robolectric.buildActivity(Agent.class).setup().get();
		other.Exit();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出游戏吗？", shadowOf(dialog).getMessage());
		// Agent's own exit dialog: the negative button dismisses it and keeps the game, and a
		// second Exit confirmed with the positive button finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(other.isFinishing());
		other.Exit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(other.isFinishing());
	}

	@Test
	public void deviceAndAppInfo() {
		// 46001 belongs to CHINA_UNICOM, value 2.
		shadowOf(agent.getSystemService(TelephonyManager.class)).setSimOperator("46001");
		assertEquals(2, agent.GetPhoneUseMobileType());
		assertEquals("1.0", agent.getVersionName());
		assertTrue(agent.HasApk("com.cs.hc.ad"));
		assertFalse(agent.HasApk("com.example.missing"));
		assertEquals("YeHuo", agent.GetAppName("com.cs.hc.ad"));
		assertEquals("", agent.GetAppName("com.example.missing"));
		assertEquals("official", agent.GetTDAppChannel());
		assertEquals("301", agent.GetChannelType());
	}

	@Test
	public void carrierCodes() {
		String[][] codes = {{"46000", "1"}, {"46002", "1"}, {"46004", "1"}, {"46007", "1"}, {"46008", "1"},
				{"46001", "2"}, {"46006", "2"}, {"46009", "2"}, {"46003", "3"}, {"46005", "3"}, {"46011", "3"},
				{"", "0"}, {"31026", "0"}};
		for (String[] code : codes) {
			shadowOf(agent.getSystemService(TelephonyManager.class)).setSimOperator(code[0]);
			// The operator code is the failure message. The empty code and the non-listed 31026
			// both give 0.
			assertEquals(code[0], code[1], agent.GetPhoneUseMobileType() + "");
		}
	}

	@Test
	public void qqGroupWithoutTheAppShowsAToast() {
		// With checkActivities(true), startActivity fails when no activity resolves the intent, so
		// the QQ app counts as missing and Agent shows a toast.
		shadowOf(agent.getApplication()).checkActivities(true);
		agent.joinQQGroup();
		assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void capabilityAnswers() {
		assertEquals(-1, agent.isMusicOn());
		assertEquals("dandanTest", agent.CallPlatformData());
		assertTrue(agent.CallIsHasRequest("support_exit_window"));
		assertFalse(agent.CallIsHasRequest("other"));
		assertEquals("", agent.HasChannelShop());
		// These fixed capability answers are what this channel build tells the game.
		assertEquals(Arrays.asList(true, true, true, true, false, false, false), Arrays.asList(agent.CallIsHasSwithAccount(),
				agent.HasSDKLogin(), agent.ShowDefaultExit(), agent.hasSmallPointPay(), agent.isTencentChannel(),
				agent.hasPayLoading(), agent.hasIPLogo()));
	}
}
