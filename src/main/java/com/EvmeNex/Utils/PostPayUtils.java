/*
 * Reports a finished payment to a server by POST on a background thread, and keeps failed reports
 * in the "Save" SharedPreferences to resend later. The public postPayResult builds and signs the
 * fields. If the server's JSON "result" is not "ok", or the reply is not valid JSON, savePayResult
 * stores the body under a rising numeric id. postHistroyPayResult drains those entries and resends
 * each body unchanged through the private overload, which saves it again if it fails. A null reply
 * leaves nothing saved.
 */
package com.EvmeNex.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPayUtils {

	/**
	 * Controls most of the println output in this class.
	 */
	public static boolean debug = true;
	
	//Pay Success, but post server error.
	//save result.
	//post save result.
	private static void postPayResult(final String requestData, final Context context) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String msg = HttpUtils.submitPostData("http://server.example/callback/pay_notify.php", requestData, "UTF-8");
				if (msg != null) {
					String result = null;
					try {
						JSONObject jsonObject = new JSONObject(msg);
						result = jsonObject.getString("result");
						if (!result.equals("ok")) {
							savePayResult(requestData , context);
						}
						if (debug) {
							System.out.println("post result = " + result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						savePayResult(requestData ,context);
					}
				}
			}
		}).start();
	}
	
	public static void postPayResult(final Context context,final String deviceID,String goods,String price,
			String uid,String channel) {
		
		String clientTime = getNowDateTime();
		String orderID = getOutTradeNo();
		// The signed string lists the fields in a fixed order, each starting with "&", and ends
		// with the key. channel is sent but not signed.
		String signStr = "&clienttime=" + clientTime +
				"&deviceid="+ deviceID +
				"&env=PRD" +
				"&goods=" + goods +
				"&pgorderid=" + orderID +
				"&price=" + price +
				"&uid=" + uid +
				"&key=YOUR_APP_KEY";
		
		// getBytes uses the platform default charset. The result is a 32-character lowercase hex
		// MD5, or null if MD5 is unavailable.
		String md5Str = getMessageDigest(signStr.getBytes());
		Map<String,String> keyValues = new HashMap<String,String>();

		keyValues.put("clienttime", clientTime);
		keyValues.put("deviceid", deviceID);
		keyValues.put("env", "PRD");
		keyValues.put("goods", goods);
		keyValues.put("pgorderid", orderID);
		keyValues.put("price", price);
		keyValues.put("uid", uid);
		keyValues.put("sign", md5Str);
		keyValues.put("channel", channel);
		
		final String requestData = HttpUtils.getRequestData(keyValues, "UTF-8").toString();
		
		if (debug) {
			System.out.println("post result = " + requestData);
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String msg = HttpUtils.submitPostData("http://server.example/callback/pay_notify.php", requestData, "UTF-8");
				if (msg != null) {
					String result = null;
					try {
						JSONObject jsonObject = new JSONObject(msg);
						result = jsonObject.getString("result");
						if (!result.equals("ok")) {
							savePayResult(requestData , context);
						}
						if (debug) {
							System.out.println("post result = " + result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						savePayResult(requestData ,context);
					}
				}
			}
		}).start();
	}
	
	public static void savePayResult(String requestData,Context context) {
		SharedPreferences sp = context.getSharedPreferences("Save",Context.MODE_PRIVATE);
		// "id" counts saved entries from 0. The first save gives id 1 and key "1_requestData", and
		// a second gives 2 and "2_requestData".
		int id = sp.getInt("id", 0);
		id++;
		
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("id", id);
		ed.putString(id + "_requestData", requestData);
		ed.commit();
		
		if (debug) {
			System.out.println("save id = " + id + " saveData = " + requestData);
		}
	}
	
	public static void postHistroyPayResult(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Save",Context.MODE_PRIVATE);
		int id = sp.getInt("id", 0);
		System.out.println("history id = " + id);
		SharedPreferences.Editor ed = sp.edit();
		if (id == 0) {
			if (debug) {
				System.out.println("no histroy need post");
			}
		}else {
			// Walks from the highest id down. With id 2 it reads and removes entry 2, then entry
			// 1, and ends with id 0. Empty entries are skipped, but the counter still drops.
			while (id != 0) {
				String postData = sp.getString(id + "_requestData", "");
				ed.remove(id + "_requestData");
				if (!postData.equals("")) {
					if (debug) {
						System.out.println("histroy id = " + id + " postData = " + postData);
					}
					postPayResult(postData ,context);
				}
				
				id--;
				ed.putInt("id", id);
			}
		}
		
		// All removals and the counter updates are written in this single commit, after the resend
		// threads have been started.
		ed.commit();
	}

	private static String getNowDateTime() {
		Date now = new Date();
		// Uses the default locale and gives a 19-character local time string.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(now);
	}
	
	private static final String getMessageDigest(byte[] buffer) {// 重要认证
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String resultString = null;
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(buffer);
			byte[] md = messagedigest.digest();
			int n = md.length;
			char str[] = new char[n * 2];
			int k = 0;
			for (int i = 0; i < n; i++) {
				byte byte0 = md[i];
				// The & 0xf after >>> 4 drops sign extension. For the byte 0xA3 (-93), the int
				// 0xFFFFFFA3 shifts to 0x0FFFFFFA and masks to 0xA, giving 'a'. The low nibble
				// gives '3'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			resultString = new String(str);
		} catch (Exception e) {
		}
		return resultString;
	}
	
	public static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
	    Date date = new Date();
	    String key = format.format(date);
	    Random r = new Random();
	    // nextInt may be negative, so the appended text can start with "-". The key is then cut to
	    // 15 characters: 10 time digits and the first 5 characters of the random number.
	    key = key + r.nextInt();
	    key = key.substring(0, 15);
	    return key;
	}

}
