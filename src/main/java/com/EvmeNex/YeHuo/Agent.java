/*
 * Bridges a Unity game to Android and to a platform SDK, exposing public methods that Unity
 * scripts call for login, payment, exit, role data, web pages and push settings, and sending
 * results back with UnityPlayer.UnitySendMessage. onCreate shows a splash overlay, registers the
 * SDK notifiers and then initializes the SDK; lifecycle callbacks are forwarded to the Sdk and
 * EvmeNexPay singletons. A payment starts in CallPayItem, which either re-verifies an order number
 * kept in shared preferences or saves it and calls pay(); the SDK's pay success then runs
 * QueryPay, which posts the order to a verification URL on a background thread and reports the
 * outcome to Unity. Role fields set by UploadPlayerInfo are read by pay() and QueryPay, so they
 * hold Java defaults until that call. QueryPay waits on isInGame, which onResume and onPause
 * toggle.
 */
package com.EvmeNex.YeHuo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.EvmeNex.Log.PushRelaxUtils;
import com.EvmeNex.Pay.ILoginListener;
import com.EvmeNex.Pay.IPayListener;
import com.EvmeNex.Pay.EvmeNexPay;
import com.EvmeNex.Pay.PayBean;
import com.EvmeNex.Plugins.Common;
import com.EvmeNex.Plugins.PGWebView;
import com.EvmeNex.Plugins.Utils;
import com.EvmeNex.Utils.HttpUtils;
import com.EvmeNex.Utils.EvmeNexUtils;
import com.EvmeNex.Utils.PostPayUtils;
import com.cs.hc.ad.R;
import com.csuc.Extend;
import com.csuc.Payment;
import com.csuc.Platform;
import com.csuc.Sdk;
import com.csuc.User;
import com.csuc.entity.GameRoleInfo;
import com.csuc.entity.OrderInfo;
import com.csuc.entity.UserInfo;
import com.csuc.notifier.ExitNotifier;
import com.csuc.notifier.InitNotifier;
import com.csuc.notifier.LoginNotifier;
import com.csuc.notifier.LogoutNotifier;
import com.csuc.notifier.PayNotifier;
import com.csuc.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity-facing activity that also receives EvmeNexPay pay and login results through IPayListener
 * and ILoginListener.
 */
@SuppressWarnings("deprecation")
public class Agent extends UnityPlayerNativeActivity implements IPayListener, ILoginListener {

	protected static final String TAG = "Agent";
	/**
	 * Role and server state filled by UploadPlayerInfo; pay() and QueryPay read it, so before that
	 * call the strings are null and the ints zero.
	 */
	public int zoneid;
	public String zonename;
	public String rolename;
	public int roleid;
	public String roleCTime;
	public String roleLevelUpTime;
	public String serverID;
	public String userID;
	public int rolelevel;
	public int power;
	public String profession;
	public String professionid;
	public String gender;
	public int balancenum;
	public String sceneType;
	public int vip;

	public int balanceid;
	public String balancename;

	/**
	 * Key inside the "budan" preferences file whose value is a JSON object mapping item name to
	 * order number, for example {"60元宝":"B123"}.
	 */
	private static final String SP_CPORDERIDS = "cporderids";
	/**
	 * Endpoint that QueryPay posts order details to for verification.
	 */
	private static final String PAY_VERIFY_URL = "https://pay.example/callback/quicksdk/pay_verify.php";
	/**
	 * Message codes handled by mHandler to show and dismiss the payment progress dialog.
	 */
	private static final int SHOW_PROGRESS = 100;
	private static final int DISMISS_PROGRESS = 101;
	/**
	 * Set by CallPayItem from the latest order and read later by pay(), the pay notifier and
	 * QueryPay, so a newer order overwrites the values of an older one.
	 */
	String itemName, itemPrice, itemDes, orderNum;
	private ImageView splashImageView;
	/**
	 * Drives the splash overlay: message 1 sets its image and message 0 removes it.
	 */
	private MyHandler splashHandler = new MyHandler(this);
	ProgressDialog progressDialog;
	/**
	 * UID of the last successful login, compared on account switch; it starts empty so the equals
	 * call has a non-null receiver.
	 */
	String uid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HideAndroidButtons();
		splashImageView = new ImageView(this);
		splashImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The splash view is laid over the Unity view and stays until SplashOver sends message 0.
		mUnityPlayer.addView(splashImageView);
		splashHandler.sendEmptyMessage(1);
		EvmeNexPay.getInstance(this);
		startService(new Intent(this, SysService.class));
		PostPayUtils.postHistroyPayResult(this);
		Platform.getInstance().setIsLandScape(true);
		// PointMap must exist before pay() runs, because pay() looks the item name up in it.
		PointMap = getPointMap();
		initQkNotifiers();
		Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
		Sdk.getInstance().onCreate(this);
	}


	/**
	 * Registers the callbacks through which the platform SDK reports init, login, logout, account
	 * switch, payment and exit; each callback logs, and some also notify Unity's U3DSharkSDK
	 * object.
	 */
	private void initQkNotifiers() {
		Platform.getInstance()
				.setInitNotifier(new InitNotifier() {

					@Override
					public void onSuccess() {
						EvmeNexUtils.Debug_e(TAG, "-------quick sdk-----初始化成功");

					}

					@Override
					public void onFailed(String message, String trace) {
						EvmeNexUtils.Debug_e(TAG, "-------quick sdk- 初始化失败:" + message);
					}
				}).setLoginNotifier(new LoginNotifier() {

			@Override
			public void onCancel() {
				EvmeNexUtils.Debug_e(TAG, "-------quick sdk-取消登陆");
			}

			@Override
			public void onSuccess(UserInfo userInfo) {
				if (userInfo != null) {
					EvmeNexUtils.Debug_e(TAG, "-------quick sdk-登陆成功\n\rUserID:  " + userInfo.getUID() + "\n\rUserName:  " +
									userInfo.getUserName()
					);
					// Kept so a later account switch can tell whether the account really changed.
					uid = userInfo.getUID();
					// Unity receives four semicolon-separated fields: UID, two fixed strings, then
					// user name, e.g. "42;testToken;testExtraData;bob".
					UnityPlayer.UnitySendMessage("U3DSharkSDK", "NotifyLogin", userInfo.getUID()+ ";" + "testToken" + ";"+ "testExtraData" + ";" + userInfo.getUserName());
				}
			}

			@Override
			public void onFailed(String message, String trace) {
				EvmeNexUtils.Debug_e(TAG, "-------quick sdk-登陆失败:" + message);
			}
		}).setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {
				EvmeNexUtils.Debug_e(TAG, "-------quick sdk-注销成功");
				UnityPlayer.UnitySendMessage("U3DSharkSDK", "NotifyLogout", "1");
			}

			@Override
			public void onFailed(String message, String trace) {
				EvmeNexUtils.Debug_e(TAG, "-------quick sdk-注销失败:" + message);
			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				if (userInfo != null) {
					EvmeNexUtils.Debug_e(TAG, "-------quick sdk-切换账号成功\n\rUserID:  " + userInfo.getUID() + "\n\rUserName:  " +
									userInfo.getUserName()
					);
					// Switching to the logged-in UID only shows a toast; any other UID gets the
					// same logout message as a normal logout, and uid itself is not updated here.
					if (uid.equals(userInfo.getUID())) {
						Toast.makeText(Agent.this, "相同账号，无需切换！", Toast.LENGTH_SHORT).show();
						return;
					}
					UnityPlayer.UnitySendMessage("U3DSharkSDK", "NotifyLogout", "1");
				}
			}

			@Override
			public void onFailed(String message, String trace) {
				EvmeNexUtils.Debug_e(TAG, "-------quick sdk-切换账号失败:" + message);
			}

			@Override
			public void onCancel() {
				EvmeNexUtils.Debug_e(TAG, "-------quick sdk-取消切换账号");
			}
		}).setPayNotifier(new PayNotifier() {

			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID,
								  String extrasParams) {
				EvmeNexUtils.Debug_e(TAG, "-------quick sdk-支付成功，sdkOrderID:"+sdkOrderID+",cpOrderID:"+cpOrderID);
				// Verification uses the orderNum and itemPrice fields from CallPayItem, not the
				// order IDs passed to this callback.
				QueryPay(orderNum,itemPrice,PAY_VERIFY_URL);
			}

			@Override
			public void onFailed(String cpOrderID, String message, String trace) {
				EvmeNexUtils.Debug_e(TAG, "-------quick sdk-支付失败:pay failed,cpOrderID:" + cpOrderID +",message:"+message);
				// Dropping the stored order means the next CallPayItem for this item starts a
				// fresh payment instead of re-verifying.
				removeOrder(itemName);
				xsmPayFail();
			}

			@Override
			public void onCancel(String cpOrderID) {
				EvmeNexUtils.Debug_e(TAG, "-------quick sdk-支付取消，cpOrderID:"+cpOrderID);
				// A cancel removes the stored order but, unlike a failure, sends nothing to Unity.
				removeOrder(itemName);
			}
		}).setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				// Only a successful SDK exit closes the activity.
				finish();
			}

			@Override
			public void onFailed(String message, String trace) {
				EvmeNexUtils.Debug_e(TAG, "-------quick sdk-退出失败：" + message);
			}
		});
	}


	/**
	 * Applies full-screen, hidden-navigation flags to the decor view, posted to the UI thread
	 * because view flags must be set there.
	 */
	public void HideAndroidButtons() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int uioptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				// The sticky flag is already in uioptions, so the OR leaves it unchanged; versions
				// before KitKat get the raw value 8 instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					uioptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}
				else {
					uioptions = 8;
				}
				getWindow().getDecorView().setSystemUiVisibility(uioptions);

			}
		});
	}
	/**
	 * Reads currentPayBean, which Billing sets, so it must run after Billing; the channel comes
	 * from the ChannelId meta-data.
	 */
	public void PaySuccessByUserId(String userID, String devicedID) {
		PostPayUtils.postPayResult(this, devicedID, currentPayBean.getPayName(), currentPayBean.getPayPrice(), userID, this.GetTDAppChannel());

	}


	/**
	 * Called from Unity when its own loading is done, to take the splash overlay down.
	 */
	public void SplashOver() {
		splashHandler.sendEmptyMessage(0);
	}
	public int isMusicOn()
	{
		return -1;
	}
	/**
	 * Unity target for EvmeNexPay login results; Login sets it and loginSuccess and loginError
	 * send to it.
	 */
	public static String gameObjectForLogin;
	public static String methodForLogin;

	/**
	 * Stores the reply target first, then starts the EvmeNexPay login on the UI thread with this
	 * activity as listener.
	 */
	public void Login(String gameObject, String method)
	{
		gameObjectForLogin = gameObject;
		methodForLogin = method;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EvmeNexPay.getInstance(Agent.this).login(Agent.this);
			}

		});

	}
	public Map<String, String> PointMap;
	/**
	 * Maps item names sent by Unity to point keys "1" to "9"; getName and getCount turn a key into
	 * goods name and count, e.g. "300元宝" gives "4", count 300, name 元宝.
	 */
	Map<String, String> getPointMap()
	{
		Map<String, String> pointMap = new HashMap<String, String>();
		pointMap.put("25元月卡", "1");
		pointMap.put("50元月卡", "2");
		pointMap.put("60元宝", "3");
		pointMap.put("300元宝", "4");
		pointMap.put("500元宝", "5");
		pointMap.put("1280元宝", "6");
		pointMap.put("2880元宝", "7");
		pointMap.put("5480元宝", "8");
		pointMap.put("6480元宝", "9");
		return pointMap;
	}
	/**
	 * Parses item_name, real_price, item_desc and bill_number; if parsing throws, the fields keep
	 * the previous order's values and the flow still continues. The return value is a constant.
	 */
	public String CallPayItem(String selData) {
		EvmeNexUtils.Debug_e(TAG, "------------CallPayItem:" + selData);
		try {
			JSONObject job = new JSONObject(selData);

			itemName = job.getString("item_name");
			itemPrice = job.getString("real_price");
			itemDes = job.getString("item_desc");
			orderNum = job.getString("bill_number");
			EvmeNexUtils.Debug_e(TAG, "------------->CallPayItem：itemName"+itemName	+",itemPrice:"+itemPrice+",itemDes:"+itemDes
			+",orderNum:"+orderNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A pending order saved for this item is verified again instead of starting a new payment
		String budanString = GetBudanOrder(itemName);
		EvmeNexUtils.Debug_e(TAG, "------------->budanString:"+budanString);
		// GetBudanOrder returns null when no order is stored, so both null and empty go to the
		// new-payment branch.
		if(budanString != null && !budanString.isEmpty())
		{
			EvmeNexUtils.Debug_e(TAG, "------------->start budan");
			// The stored order number is re-verified, while the price comes from the current
			// request.
			QueryPay(budanString,itemPrice,PAY_VERIFY_URL);
		}else{

			// The order is saved before paying, so a payment that never reports back leaves it to
			// be re-verified the next time the same item is bought.
			saveOrder(itemName, orderNum);
			pay();

		}
		return "haha";
	}
	/**
	 * Builds the SDK role and order objects from the role fields and the fields set by
	 * CallPayItem, then hands them to Payment.
	 */
	private void pay() {
		// itemName must be a PointMap key, since getName and getCount call equals on keyp.
		String keyp = PointMap.get(itemName);
		// real_price is parsed as an int and divided by 100 with truncation, e.g. "3000" gives 30
		// and "2599" gives 25; a non-numeric price throws NumberFormatException.
		int amount = Integer.valueOf(itemPrice) / 100;
		
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(this.serverID);
		roleInfo.setServerName(this.zonename);
		roleInfo.setGameRoleName(this.rolename);
		roleInfo.setGameRoleID(this.roleid + "");
		roleInfo.setGameUserLevel(this.rolelevel + "");
		roleInfo.setVipLevel(this.vip + "");
		roleInfo.setGameBalance(this.balancenum + "");
		roleInfo.setPartyName("");
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCpOrderID(orderNum);
		// Goods name and count come from the point key, while the goods ID below is "1" for every
		// item.
		orderInfo.setGoodsName(getName(keyp));
		orderInfo.setCount(getCount(keyp));
		orderInfo.setAmount(amount);
		orderInfo.setGoodsID("1");
		orderInfo.setExtrasParams("透传参数");
		Payment.getInstance().pay(Agent.this, orderInfo, roleInfo);
	}

	/**
	 * Keys "1" and "2" give 1, keys "3" to "9" give the amount in the matching item name, and any
	 * other key gives 0.
	 */
	int getCount(String keyp) {
		int tCount = 0;
		if(keyp.equals("1") || keyp.equals("2")){
			tCount = 1;
		}

		else if(keyp.equals("3")){
			tCount = 60;
		}
		else if(keyp.equals("4")){
			tCount = 300;
		}

		else if(keyp.equals("5")){
			tCount = 500;
		}

		else if(keyp.equals("6")){
			tCount = 1280;
		}

		else if(keyp.equals("7")){
			tCount = 2880;
		}

		else if(keyp.equals("8")){
			tCount = 5480;
		}
		else if(keyp.equals("9")){
			tCount = 6480;
		}
		return tCount;
	}

	/**
	 * Keys "1" and "2" get the month-card name; every other key keeps the default currency name.
	 */
	String getName(String keyp) {
		String tName = "元宝";
		if(keyp.equals("1") || keyp.equals("2")){
			tName = "月卡";
		}
		return tName;
	}
	public String CallPlatformData() {
		return "dandanTest";
	}

	/**
	 * Offsets the SDK channel type by 300, e.g. channel 5 gives "305"; QueryPay also sends this as
	 * partnerid.
	 */
	public String GetChannelType() {
		int channelId = Extend.getInstance().getChannelType();
		int channelAdd = channelId + 300;
		EvmeNexUtils.Debug_e(TAG,"------------channelId:"+channelId+",channelAdd:"+channelAdd);
		return channelAdd+"";
	}
	/**
	 * Platform login runs on the UI thread, and its result arrives through the LoginNotifier set
	 * in initQkNotifiers.
	 */
	public void CallLogin() {
		runOnUiThread(new Runnable(){
			public void run(){
				User.getInstance().login(Agent.this);
			}
		});
	}

	/**
	 * True only for "support_exit_window"; a null argument throws.
	 */
	public boolean CallIsHasRequest(String _res) {
		return _res.equals("support_exit_window");
	}

	/**
	 * If the platform shows its own exit dialog, exit is called directly; otherwise a local
	 * confirm dialog comes first. Either way, finish happens only in the ExitNotifier on success.
	 */
	public void CallExitGame(){
		runOnUiThread(new Runnable(){
			public void run(){
				if (Platform.getInstance().isShowExitDialog()) {
					Sdk.getInstance().exit(Agent.this);
				} else {
					new AlertDialog.Builder(Agent.this).setTitle("退出").setMessage("是否退出游戏?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0, int arg1) {
									Sdk.getInstance().exit(Agent.this);
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});
	}

	public boolean CallIsHasSwithAccount() {
		return true;
	}

	public boolean HasSDKLogin() {
		return true;
	}
	/**
	 * Unity target for EvmeNexPay pay results, used by paySuccess and payError.
	 */
	public static String gameObjectForPay;
	public static String methodForPay;
	PayBean currentPayBean;
	public static String payID;

	/**
	 * Records the reply target and the PayBean for the pay ID; PaySuccessByUserId later reads that
	 * PayBean.
	 */
	public void Billing(String strPayID, String inGameObject, String inMessage, float price) {
		EvmeNexUtils.Debug_e(TAG, "------------Billing:" + strPayID);
		payID = strPayID;
		gameObjectForPay = inGameObject;
		methodForPay = inMessage;
		currentPayBean = EvmeNexPay.getInstance(this).GetPayBeanByPayID(strPayID);
		doSDKPay();
	}
	public void doSDKPay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				Agent.this.runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	public boolean ShowDefaultExit() {
		return true;
	}

	public void ShowBaiduPause() {
		EvmeNexPay.getInstance(this).ShowBaiduPause();
	}

	/**
	 * Clearing isInGame makes any QueryPay thread that has not yet started its request keep
	 * waiting until onResume.
	 */
	protected void onPause() {
		super.onPause();
		EvmeNexPay.getInstance(this).onPause();
		SysService.isopen =  false;
		Sdk.getInstance().onPause(this);
		isInGame = false;
	}

	/**
	 * Setting isInGame lets waiting QueryPay threads continue to the verification request.
	 */
	protected void onResume() {
		super.onResume();
		EvmeNexPay.getInstance(this).onResume();
		SysService.isopen =  true;
		Sdk.getInstance().onResume(this);
		isInGame = true;
	}

	protected void onDestroy() {
		super.onDestroy();
		EvmeNexPay.getInstance(this).onDestroy();
		Sdk.getInstance().onDestroy(this);
	}

	/**
	 * Delegates to EvmeNexPay on the UI thread.
	 */
	public void More() {
		runOnUiThread(new Runnable(){
			public void run(){
				EvmeNexPay.getInstance(Agent.this).More();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Sdk.getInstance().onStop(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents are forwarded to both SDK objects.
		EvmeNexPay.getInstance(this).onNewIntent(intent);
		Sdk.getInstance().onNewIntent(intent);
	}
	/**
	 * A local confirm dialog whose yes button finishes the activity and kills the process, without
	 * going through the SDK exit used by CallExitGame.
	 */
	public void Exit() {
		runOnUiThread(new Runnable(){
			public void run(){
				AlertDialog dlg = new AlertDialog.Builder(Agent.this).create();
				dlg.setTitle("确认");
				dlg.setMessage("确认退出游戏吗？");
				DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Agent.this.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				};
				dlg.setButton("是", lis);
				DialogInterface.OnClickListener lis2 = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};
				dlg.setButton2("否", lis2);
				dlg.show();
			}
		});
	}

	/**
	 * Reads the ChannelId meta-data; a missing value, a missing metaData bundle (the
	 * NullPointerException is caught) or a lookup failure all give "unknown".
	 */
	public String getConfigChannel() {
		String channel = "";
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			Object metaValue = appInfo.metaData.get("ChannelId");
			if (metaValue != null) {
				channel = metaValue.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (channel == null || channel.equals("")) {
			channel = "unknown";
		}
		return channel;
	}

	public String GetTDAppChannel() {
		return this.getConfigChannel();
	}

	public String HasChannelShop()
	{
		return "";
	}

	public int GetPhoneUseMobileType() {
		return EvmeNexUtils.getInstance(this).GetMobileType().value();
	}

	/**
	 * Unity gets "SUCCESS;0;<payID>;false".
	 */
	@Override
	public void paySuccess(PayBean pl) {

		UnityPlayer.UnitySendMessage(gameObjectForPay, methodForPay,
				"SUCCESS;" + "0" + ";" + pl.getPayID() + ";" + false);
	}

	/**
	 * Unity gets "FAILED;<error>;<payID>;false", with an empty pay ID when the bean is null.
	 */
	@Override
	public void payError(PayBean pl, String error) {
		UnityPlayer.UnitySendMessage(gameObjectForPay, methodForPay,
				"FAILED;" + error + ";" + (pl != null ? pl.getPayID() : "") + ";" + false);
	}

	@Override
	public void loginSuccess() {
		UnityPlayer.UnitySendMessage(gameObjectForLogin, methodForLogin, "SUCCESS;");
	}

	@Override
	public void loginError() {
		UnityPlayer.UnitySendMessage(gameObjectForLogin, methodForLogin, "FAILED;");
	}

	/**
	 * Each call delivers a new intent to SysService carrying the push string under "Push"; an
	 * already-running service receives it in onStartCommand.
	 */
	public void SetPushTime(String _str) {
		Intent intent = new Intent(this, SysService.class);
		intent.putExtra("Push", _str);
		startService(intent);
	}

	/**
	 * Delivers the switch value to SysService under the "PushSwitch" extra.
	 */
	public void SetPushSwitch(int isopen) {
		Intent intent = new Intent(this, SysService.class);
		intent.putExtra("PushSwitch", isopen);
		startService(intent);
	}

	public String getVersionName()
	{
		return PushRelaxUtils.getInstance(this).getPhoneAppVersion();
	}


	/**
	 * Forwards the result to both SDK objects first; request code 1000 comes from OpenURL's web
	 * view, and only when resultCode equals Common.RESULT_CODE is "Info|" plus
	 * Common.tempDataString sent to Unity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EvmeNexPay.getInstance(this).onActivityResult(requestCode,resultCode,data);
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
		switch (requestCode) {
			case 1000:
				if (resultCode == Common.RESULT_CODE) {
					try {
						String callback_Result = "Info" + "|" + Common.tempDataString;
						EvmeNexUtils.Debug_e(TAG,"onActivityResult Result :"+callback_Result);
						OnOpenURL_Result(callback_Result);
					} catch (Exception e) {
						EvmeNexUtils.Debug_e(TAG,"onActivityResult requestCode exception:"+e.getMessage());
					}
				}
				break;
		}

	}

	/**
	 * Unity target for web view results; InitWebView must set it before OpenURL_Result fires.
	 */
	public static String gameObjectForWebView;
	public static String methodForForWebView;

	public void InitWebView(String _target,String _method)
	{
		gameObjectForWebView = _target;
		methodForForWebView = _method;
	}

	public static String urlForWebView;

	/**
	 * The do/while(false) lets the break skip the launch when there is no network and show a
	 * dialog instead.
	 */
	public void OpenURL(String _url) {
		urlForWebView = _url;
		runOnUiThread(new Runnable() {
			public void run() {
				do {
					if (!Utils.isNetAvailable(Agent.this)) {
						Utils.ShowDialog(Agent.this, "提示",
								"未发现可用网络，请检查开启后，再重试操作！", "确定", "",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								}, null);
						break;
					}
					Intent intent = new Intent(Agent.this, PGWebView.class);
					intent.putExtra("url", urlForWebView);

					// Request code 1000 is what onActivityResult matches to route the page's data
					// back to Unity.
					Agent.this.startActivityForResult(intent, 1000);
				} while (false);
			}

		});

	}

	/**
	 * Posts the send to the UI thread, since onActivityResult and other callers may run on
	 * different threads.
	 */
	public void OnOpenURL_Result(final String _content) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UnityPlayer.UnitySendMessage(gameObjectForWebView, methodForForWebView, _content);
			}
		});

	}

	/**
	 * Starts an activity for a fixed URI; when no installed app handles it, the exception is
	 * caught and a toast is shown.
	 */
	public void joinQQGroup() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setData(Uri
						.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_GROUP_KEY"));
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(Agent.this, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Delegates the installed-package check to PushRelaxUtils.
	 */
	public boolean HasApk(String pkgName) {
		return PushRelaxUtils.getInstance(this).checkApkExist(pkgName);
	}

	public String GetAppName(String pkgName) {
		return PushRelaxUtils.getInstance(this).getProgramNameByPackageName(pkgName);
	}

	public boolean hasSmallPointPay()
	{
		return true;
	}

	public boolean isTencentChannel() {
		return false;
	}

	public boolean hasPayLoading(){

		return false;
	}

	public boolean hasIPLogo(){ return false; }

	/**
	 * Holds the activity weakly, so pending splash messages do not keep it alive; message 0 nulls
	 * splashImageView, which makes any later message skip its work.
	 */
	public static class MyHandler extends Handler {
		WeakReference<Agent> referenceObj;
		public MyHandler(Agent activity) {
			referenceObj = new WeakReference<Agent>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Agent activity = referenceObj.get();
			switch (msg.what) {
				case 1:
					if (activity.splashImageView != null) {
						activity.splashImageView.setImageResource(R.drawable.splash);
					}
					break;
				case 0:
					if (activity.splashImageView != null) {
						activity.mUnityPlayer.removeView(activity.splashImageView);
						activity.splashImageView = null;
					}
					break;
			}
		}
	}
	/**
	 * Parses role JSON into the fields, flags role creation when roleType is "createRole", and
	 * passes a GameRoleInfo to User. A missing key or wrong type throws inside the try, leaving
	 * earlier fields updated and later ones unchanged.
	 */
	public void UploadPlayerInfo(String selData) {
		try
		{
			EvmeNexUtils.Debug_e(TAG,"------------CallSetPlayerInfo:" + selData);
			JSONObject job = new JSONObject(selData);

			this.zoneid = job.getInt("zoneID");
			this.zonename = job.getString("zoneName");
			String SRoleid = job.getString("roleID");
			// Role IDs may contain colons, which GetTrueRoleID strips before parsing.
			this.roleid =  GetTrueRoleID(SRoleid);
			EvmeNexUtils.Debug_e(TAG,"------------SRoleid:"+SRoleid+",roleid:"+this.roleid);
			this.rolename = job.getString("roleName");
			this.roleCTime = job.getString("roleCTime");
			this.roleLevelUpTime = job.getString("roleLevelUpTime");
			this.serverID = job.getString("serverID");
			this.userID = job.getString("userID");
			this.balancenum = job.getInt("savedBalance");
			this.rolelevel = job.getInt("roleLevel");
			this.vip = job.getInt("vipLevel");
			this.sceneType = job.getString("roleType");
			boolean isCreateRole = false;
			EvmeNexUtils.Debug_e(TAG,"------------sceneType:"+this.sceneType);
			if(this.sceneType.equals("createRole"))
			{
				EvmeNexUtils.Debug_e(TAG,"------------isCreateRole:true");
				isCreateRole = true;
			}

			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(this.serverID);
			roleInfo.setServerName(this.zonename);
			roleInfo.setGameRoleName(this.rolename);
			roleInfo.setGameRoleID(this.roleid + "");
			roleInfo.setGameUserLevel(this.rolelevel + "");
			roleInfo.setVipLevel(this.vip + "");
			roleInfo.setGameBalance(this.balancenum + "");
			roleInfo.setGameUserLevel(this.rolelevel + "");
			// Party, gender, power and profession values are sent as the fixed string "0".
			roleInfo.setPartyName("0");
			roleInfo.setRoleCreateTime(roleCTime);
			roleInfo.setPartyId("0");
			roleInfo.setGameRoleGender("0");
			roleInfo.setGameRolePower("0");
			roleInfo.setPartyRoleId("0");
			roleInfo.setPartyRoleName("0");
			roleInfo.setProfessionId("0");
			roleInfo.setProfession("0");
			roleInfo.setFriendlist("无");
			User.getInstance().setGameRoleInfo(this, roleInfo, isCreateRole);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			EvmeNexUtils.Debug_e(TAG,"=========JSONException:"+e.toString());
		}
		
	}
	
	/**
	 * Strips every colon and parses the rest, e.g. "12:345" gives 12345; non-digits or values
	 * beyond int range throw NumberFormatException, which UploadPlayerInfo catches.
	 */
	public int GetTrueRoleID(String _roleID)
	{
		int roleID=0;
		if(_roleID.contains(":")){
			String temp = _roleID.replaceAll(":", "");
			roleID = Integer.parseInt(temp);
		}
		else
		{
			roleID = Integer.parseInt(_roleID);
		}
		return roleID;
	}

	/**
	 * Foreground flag written by onPause and onResume and polled by QueryPay's thread.
	 */
	public boolean isInGame = false;
	/**
	 * Read-modify-write of the pending-order JSON: an empty or unparsable stored string starts a
	 * new object, and a repeated item name overwrites its entry, so at most one order is kept per
	 * item. commit writes synchronously.
	 */
	void saveOrder(String itemName, String cpOrder) {
		SharedPreferences sp = this.getSharedPreferences("budan", MODE_PRIVATE);
		String temp = sp.getString(SP_CPORDERIDS, "");
		SharedPreferences.Editor editor = sp.edit();
		JSONObject JsObject;
		try {
			JsObject = new JSONObject(temp);
		} catch (Exception e) {
			JsObject = new JSONObject();
		}
		try {
			JsObject.put(itemName, cpOrder);
			EvmeNexUtils.Debug_e(TAG,"------SaveOrder:" + JsObject.toString());
			temp = JsObject.toString();
			editor.putString(SP_CPORDERIDS, temp);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses the same read as saveOrder; removing a name that is absent leaves the object unchanged
	 * but still rewrites it.
	 */
	void removeOrder(String itemName) {
		SharedPreferences sp = this.getSharedPreferences("budan", MODE_PRIVATE);
		String temp = sp.getString(SP_CPORDERIDS, "");
		SharedPreferences.Editor editor = sp.edit();
		JSONObject JsObject;
		try {
			JsObject = new JSONObject(temp);
		} catch (Exception e) {
			JsObject = new JSONObject();
		}
		try {
			JsObject.remove(itemName);
			EvmeNexUtils.Debug_e(TAG, "removeOrdering:" + JsObject.toString());
			editor.putString(SP_CPORDERIDS, JsObject.toString());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is stored for the item or the stored JSON cannot be read.
	 */
	String GetBudanOrder(String itemName) {
		SharedPreferences sp = this.getSharedPreferences("budan", MODE_PRIVATE);
		String temp = sp.getString(SP_CPORDERIDS, "");
		String cpOrderid = null;
		JSONObject JsObject;
		try {
			JsObject = new JSONObject(temp);
		} catch (Exception e) {
			JsObject = new JSONObject();
		}
		try {
			if (JsObject.has(itemName)) {
				cpOrderid = JsObject.getString(itemName);
			}
			EvmeNexUtils.Debug_e(TAG, "GetBudanOrder:" + cpOrderid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cpOrderid;
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * can show dialogs, even when sent from QueryPay's thread.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_PROGRESS:
					// ProgressDialog.show already displays the dialog; the last argument makes it
					// non-cancelable.
					progressDialog = ProgressDialog.show(Agent.this, "", "支付处理中，请稍后", true, false);
					progressDialog.show();
					break;
				case DISMISS_PROGRESS:
					progressDialog.dismiss();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * On a new thread: waits for the foreground, shows progress, posts the order form, and reports
	 * "payresult" "0" as success and anything else as failure. An empty reply or any exception
	 * reports failure, and the dialog is always dismissed in finally.
	 */
	private void QueryPay(final String cpOrderid,final String price,final String url)
	{
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Wait until the activity is in the foreground again
				while (!isInGame) {
					EvmeNexUtils.Debug_e(TAG, "--------------------isInGame:"+isInGame);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					mHandler.sendEmptyMessage(SHOW_PROGRESS);
					Thread.sleep(2000);
					Map<String, String> parmas = new HashMap<String, String>();
					System.out.println("cpOrderID = " + cpOrderid);
					// out_trade_no, pgorder and storeOrder all carry the same order ID.
					parmas.put("out_trade_no", cpOrderid);
					parmas.put("pgorder", cpOrderid);
					System.out.println("verify---price:" + price);
					parmas.put("clienttime", roleCTime);
					parmas.put("deviceid", "");
					parmas.put("idg", "");
					parmas.put("rolelv", rolelevel + "");
					parmas.put("serverid", serverID);
					parmas.put("playerid", roleid + "");
					parmas.put("viplv", vip + "");
					parmas.put("userid", userID);
					parmas.put("chargemoney", price);
					parmas.put("thirdpartyaccount", "");
					parmas.put("partnerid", GetChannelType());
					parmas.put("env", "prd");
					parmas.put("storeOrder", cpOrderid);
					String result = HttpUtils.submitPostData(url, parmas, "utf-8");
					if(!result.isEmpty())
					{
						EvmeNexUtils.Debug_e(TAG,"------------QueryPay result:"+result);
						EvmeNexUtils.Debug_e(TAG,"------------url:"+url);
						JSONObject job = new JSONObject(result);
						String status = job.getString("payresult");
						// The value is not used, but getString throws when totalfee is missing, so
						// such a reply is reported as a failure through the catch.
						job.getString("totalfee");

						if(status.equals("0")){
							xsmPaySuccess();

						}else{
							xsmPayFail();
						}
						// The entry is removed only after a parsed reply; an empty reply or an
						// exception keeps it, so the next CallPayItem for the item re-verifies it.
						removeOrder(itemName);
					}
					else
					{
						EvmeNexUtils.Debug_e(TAG,"------------result isEmpty");
						xsmPayFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
					xsmPayFail();
				}finally
				{
					mHandler.sendEmptyMessage(DISMISS_PROGRESS);
				}
			}
		}).start();
	}

	/**
	 * Unity's NotifyPayResult1 gets "1" for success; xsmPayFail sends "0".
	 */
	public void xsmPaySuccess()
	{
		UnityPlayer.UnitySendMessage("U3DSharkSDK", "NotifyPayResult1", "1");
	}
	
	public void xsmPayFail()
	{
		UnityPlayer.UnitySendMessage("U3DSharkSDK", "NotifyPayResult1", "0");
	}
}
