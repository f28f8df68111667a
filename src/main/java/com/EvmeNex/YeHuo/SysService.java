/*
 * Background service that stores scheduled push texts and checks them once a minute on the
 * TIME_TICK broadcast. onStartCommand saves an incoming "id;minutes;title;text" string with its
 * due time through PushRelaxUtils, and can turn pushing on or off. onTimeTick is gated by isopen
 * and canPush. It first matches three fixed clock times, then scans slots Push1 to Push9 for one
 * that is due. The chosen string goes through handler to push, which splits it and calls notifi;
 * receivers are registered at most once and removed in onDestroy.
 */
package com.EvmeNex.YeHuo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;

import com.EvmeNex.Log.PushRelaxUtils;
import com.EvmeNex.Utils.EvmeNexUtils;
import com.cs.hc.ad.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SysService extends Service {
	private static final String TAG = "SysService";
	
	/**
	 * When true, onTimeTick returns at once; being static, it is shared by every instance in the
	 * process.
	 */
	public static boolean isopen=false;
	/**
	 * Guards register and unregister, so repeated onStartCommand calls never register the
	 * receivers twice and onDestroy only unregisters what was registered.
	 */
	private boolean receiversRegistered = false;


	private BroadcastReceiver receive_Screen = new BroadcastReceiver(){

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The filter holds only SCREEN_ON and SCREEN_OFF, so any action other than SCREEN_ON
            // counts as the screen going off.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            	onScreenWakeup();
            } else {
            	onScreenSleep();
            }
        }        
    };

    private BroadcastReceiver receive_Time_tick = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
        	onTimeTick();
		}
    };

    NotificationManager notificationManager = null;
	/**
	 * Message what 0 carries a push string in obj, which onTimeTick posts here; other codes are
	 * ignored.
	 */
	Handler handler =new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					push((String)msg.obj);
					break;
				default:
					break;
			}
		}
		
	};
	
	
	private void setForeground() {
		Notification note = new Notification(0, null, System.currentTimeMillis());
		note.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(42, note);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregister();
		// Passing true also removes the foreground notification if one was shown.
		stopForeground(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		register();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(null != intent) {
			String pushString = intent.getStringExtra("Push");
			// A missing extra gives -1, which leaves the stored switch unchanged; only 0 and 1
			// change it.
			int pushSwitch = intent.getIntExtra("PushSwitch", -1);
			if(pushSwitch == 0){
				PushRelaxUtils.getInstance(SysService.this).commit("PushSwitch", false);
			}else if(pushSwitch == 1){
				PushRelaxUtils.getInstance(SysService.this).commit("PushSwitch", true);
			}
			if(pushString!=null && !pushString.equals("")){
				// For example, "3;5;A;B" is stored under Push3 with a due time of now plus
				// 5*60*1000 = 300000 ms. Strings with fewer than four fields are dropped, and a
				// non-numeric minutes field makes Long.parseLong throw.
				String[] str = pushString.split(";");
				if(str.length >=4){
					PushRelaxUtils.getInstance(SysService.this).commit("Push"+str[0], pushString);
					PushRelaxUtils.getInstance(SysService.this).commit("Push"+str[0]+"Time",System.currentTimeMillis() + Long.parseLong(str[1])*60*1000);
				}
			}
		}
		register();
		// START_STICKY has the system recreate the service after it is killed; the intent is then
		// null and only register runs.
		return START_STICKY;
	}

	private void register() {
		EvmeNexUtils.Debug_e(TAG,"SysService----register");
		if(!receiversRegistered) {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // TIME_TICK arrives once a minute and drives onTimeTick.
            IntentFilter time_tick = new IntentFilter(Intent.ACTION_TIME_TICK);
            registerReceiver(receive_Screen, screenFilter);
            registerReceiver(receive_Time_tick, time_tick);
            receiversRegistered = true;
        }
	}

    private void unregister() {
        if(receiversRegistered) {
            unregisterReceiver(receive_Screen);
            unregisterReceiver(receive_Time_tick);
            receiversRegistered = false; 
        } 
    }
	
    protected void onScreenWakeup() {}
    
    protected void onScreenSleep() {}

	private Intent getIntent(){
		PackageInfo pi;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				Intent aty = new Intent(Intent.ACTION_MAIN);
				ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
				aty.setComponent(cn);
				return aty;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new Intent(this,Agent.class);
	}


    protected void notifi(int id, int icon, String tickerText, String contentTitle, String contentText) {
        // The manager is fetched on first use and kept in the field.
        if(notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setClass(this, Agent.class);
		// NEW_TASK is needed because a service has no task of its own to start an activity in.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notificationManager.notify(id, new Notification.Builder(this).setSmallIcon(icon).setTicker(tickerText)
                .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent)
                .setAutoCancel(true).build());
	}

	protected void onTimeTick() {
		EvmeNexUtils.Debug_e(TAG,"SysService----onTimeTick");		
		// Nothing is sent while isopen is set, while the stored switch is off, or between 00:00
		// and 05:59.
		if(isopen ||!canPush()){
			return ;
		}		
		// "HHmm" gives "1100" at 11:00. With one tick a minute, each fixed slot matches on one
		// tick per day, and its early return pushes any due stored push to a later tick.
		SimpleDateFormat clockFormat = new SimpleDateFormat("HHmm");
		String clock=clockFormat.format(new Date());
		if(clock!=null){
			if(clock.equals("1100")){
				Message msg = new Message();
				msg.what = 0;
				// Fixed pushes use ids 100 to 102, outside the slot range, with a zero minutes
				// field.
				msg.obj = "100;0;午饭时间到啦;快来怡红院领取40个包子！";
				handler.sendMessage(msg);
				return ;
			}else if(clock.equals("1700")){
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "101;0;晚饭时间到啦;快来怡红院领取40个包子！";
				handler.sendMessage(msg);
				return ;
			}else if(clock.equals("2100")){
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "102;0;夜宵时间到啦;快来怡红院领取40个包子！";
				handler.sendMessage(msg);
				return ;
			}
		}
		long currTime = System.currentTimeMillis();
		// send the first stored push whose due time has passed
		for(int i=1;i<10;i++){
			String spKeyString = "Push"+i;
			String tStr = PushRelaxUtils.getInstance(SysService.this).getStringValueFromSp(spKeyString, "");
			EvmeNexUtils.Debug_e(TAG, "------onTimeTick"+tStr);
			// An empty string marks a free or already sent slot.
			if("".equals(tStr)){continue;}
			
			// A missing time defaults to currTime, which makes overdue zero, so such a slot is never
			// due. With a time 1000 ms ago, overdue is 1000 and the push goes out.
			long overdue = currTime - PushRelaxUtils.getInstance(SysService.this).getLongValueFromSp(spKeyString+"Time", currTime);
			if(overdue >0) {
				String[] str = tStr.split(";");
				EvmeNexUtils.Debug_e(TAG, "------可以推送  onTimeTick" + str);
				// Clearing the slot before sending stops the same push from repeating on the next
				// tick; its Time key is left as is.
				PushRelaxUtils.getInstance(SysService.this).commit(spKeyString, "");
				Message msg = new Message();
				msg.what = 0;
				msg.obj = tStr;
				handler.sendMessage(msg);
				return;
			}
		}
	}
	
	private void push(String _str) {
        String[] str = _str.split(";");
        // With fewer than four fields there is no title or text to show.
        if(str.length <4){
        	EvmeNexUtils.Debug_e(TAG, "str length less than 4!!!!");
        	return ;
        }
		EvmeNexUtils.Debug_e(TAG,"SysService----push");
		EvmeNexUtils.Debug_e(TAG,"contentTitle:"+str[2]);
		EvmeNexUtils.Debug_e(TAG,"contentText:"+str[3]);
		String contentTitle = str[2];
		String contentText  = str[3];
		int id = 0;
		// A non-numeric id falls back to 0.
		try {
			id = Integer.valueOf(str[0]);
		}catch(Exception e){
		}
		notifi(id, R.drawable.app_icon, contentTitle, contentTitle, contentText);
	}
	
	private boolean canPush() {
		// The switch defaults to false, so pushes stay off until an intent with PushSwitch 1 has
		// arrived.
		if(!PushRelaxUtils.getInstance(SysService.this).getBooleanValueFromSp("PushSwitch",false)){
			EvmeNexUtils.Debug_e(TAG, "Push开关关闭");
			return false;
		} else {
			Time time = new Time();
			time.setToNow();
			int hour = time.hour;
			EvmeNexUtils.Debug_e(TAG, "-------" + hour);
			// hour runs 0 to 23, so this allows 06:00 through 23:59.
			if (hour < 0 || hour > 5) {
				return true;
			} else {
				return false;
			}
		}
	}
}
