package com.GarviVex.tfNotificationLib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class SystemNotificationService extends Service
{
	static String DEBUG_TAG = SystemNotificationService.class.getSimpleName();
    @Override
   public IBinder onBind(Intent intent)
    {
    	return null;
    }
    @Override
    public void onCreate()
    {   super.onCreate();
        ctx = this;
        // Every service creation refetches settings and re-arms the alarm, which keeps the
        // schedule going after the process is restarted.
        checkForInstallationAndEnableAlarmForNotifications(ctx);
    }
	Context ctx;



    @Override
    public void onDestroy()
    {
       
        super.onDestroy();
    }

    public static boolean checkForInstallationAndEnableAlarmForNotifications(Context context){
    	  // Any failure, including a missing string or a bad number, is logged and the method
    	  // still returns true.
    	  try {
          	//get language details
          	TFWebUtils.getNotificationProfileLanguage(context, true);
          	// get notification details from server and save into prefs
          	TFWebUtils.getNotificationProfile(context, true);
          
          	
          	 // rollout 
          	 
          	 
          	 TFWebUtils.getRolloutSettings(context, true);
          	TFWebUtils.getCurrentNumberOfInstalls(context, true);
          	   
          	 PersistentSharedPreferences mPrefs = PersistentSharedPreferences.getInstance(context);
          	 String packageName = mPrefs.getString(TFWebUtils.APP_PACKAGE_NAME_FOR_NOTIFICATION);
          	 Long numberOfCurrentInstalls = mPrefs.getLong(TFWebUtils.CURRENT_NUMBER_OF_RECORDED_INSTALLS);
          	 // When no limit is stored it is 0, so one recorded install is enough to stop.
          	 String strmaxInstalls = mPrefs.getString("rollout_max_allowed_number_of_installs");
          	 String strNuclearStop = mPrefs.getString("rollout_use_nuclear_stop");
          	 if (null == strmaxInstalls)
          		 strmaxInstalls = "0";
          	 if (null == strNuclearStop)
        		 strNuclearStop = "false";
          	 Long maxInstalls = Long.valueOf(strmaxInstalls);
          	 Boolean bNuclearStop = Boolean.valueOf(strNuclearStop);
          	 // With no stored count, the -1 read for it is below any non-negative limit, so
          	 // scheduling goes on.
          	 if ((numberOfCurrentInstalls > maxInstalls) || bNuclearStop) {
          		 // nuclear stop in effect or no more installs allowed
          		 return false;
          	 }
          	 else {
          		 // check to see if the package is already installed on the phone
          		 // if yes, return
          		 if (NotificationHelper.isPackageAlreadyInstalled(context, packageName)) {
          			// false means no alarm is set; the promoted package is already present.
          			return false;
          		 }
          		 
          		 // if not, get install timing details and set the timeAfterInstall parameter
          	 }
          	 
          	String timeAfterInstallToSetNotification = mPrefs.getString(TFWebUtils.TIME_AFTER_INSTALL_TO_SHOW_NOFICICATION_MS);
      		String timeBetweenUpdateNotifications = mPrefs.getString(TFWebUtils.TIME_BETWEEN_NOTIFICATIONS_MS);
      		Long timeInstalled = mPrefs.getLong(TFWebUtils.TIME_OF_INSTALLATION_MS);
      		// -1 marks a value that was never stored.
      		if (timeInstalled == -1)
      			return false;
      		if (null == timeAfterInstallToSetNotification)
      			return false;
      		// Non-digit characters are stripped, so "5,000 ms" becomes 5000 and a minus sign is
      		// dropped.
      		timeAfterInstallToSetNotification = timeAfterInstallToSetNotification.replaceAll("[^\\d]", "");
      		// A missing value for this key throws here, and the catch skips the alarm.
      		timeBetweenUpdateNotifications = timeBetweenUpdateNotifications.replaceAll("[^\\d]", "");
      		
      		
      		long timeAfterInstallForNotification  = Long.valueOf(timeAfterInstallToSetNotification);
      		long timeHostWasInstalledMs = mPrefs.getLong(TFWebUtils.TIME_OF_INSTALLATION_MS);
      		long currentTimeMs = System.currentTimeMillis();
      		long timeBetweenNotificationsMs = Long.valueOf(timeBetweenUpdateNotifications);
      		// check to see if it has been manually cleared
      		long lastTimeClearedMs = mPrefs.getLong(TFWebUtils.NOTIFICATION_CLEARED_TIME_MS);
      		// No clear recorded yet: the first fire is install time plus the delay.
      		if (lastTimeClearedMs == -1) {
      			Calendar calendar = Calendar.getInstance();
      			// Added as a long, so delays above an int's 24.8 days stay ahead.
      			calendar.setTimeInMillis(timeInstalled + timeAfterInstallForNotification);

      			// fire up alarm manager
      			// setup the broadcast intent and initiate the alarm.
      			Intent alarmIntent = new Intent(context, SystemBroadcastReceiver.class);
      			alarmIntent.setAction(SystemBroadcastReceiver.ALARM_START);
      			alarmIntent.putExtra("alarm_message", "FirstTime");
      			// Request code 0 with FLAG_UPDATE_CURRENT replaces the earlier pending alarm, so
      			// only one schedule is live.
      			PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

      			// Get the AlarmManager service
      			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      			// RTC_WAKEUP wakes the device; a time already past fires at once.
      			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

      			Log.d(DEBUG_TAG, "first fire time = " + calendar.getTime().toLocaleString());
      			Log.d(DEBUG_TAG,"time after install for notification (ms)" + timeAfterInstallForNotification);
      			Log.d(DEBUG_TAG,"time host was installed (ms)" + timeHostWasInstalledMs);
      			
      		}
      		else {
      			// when it is time to fire it up again after being cleared, set the alarm manager for the
      			// time between updates
      			Calendar calendar = Calendar.getInstance();
      			// After a clear, the next fire is clear time plus the interval, also added as a long.
      			calendar.setTimeInMillis(lastTimeClearedMs + timeBetweenNotificationsMs);
      			
      			// fire up alarm manager
      			// setup the broadcast intent and initiate the alarm.
      			Intent alarmIntent = new Intent(context, SystemBroadcastReceiver.class);
      			alarmIntent.setAction(SystemBroadcastReceiver.ALARM_START);
      			alarmIntent.putExtra("alarm_message", "SubsequentTime");
      			PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      			// Get the AlarmManager service
      			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
      			Log.d(DEBUG_TAG, "subsequent fire time = " + calendar.getTime().toLocaleString());
      			
      			
      		}
      		Log.d(DEBUG_TAG,"current time (ms)" + currentTimeMs);
      		Log.d(DEBUG_TAG,"last time cleared (ms)" + lastTimeClearedMs);
      		Log.d(DEBUG_TAG,"time between update notification (ms)" + timeBetweenNotificationsMs);
      		

      		
          	
          } catch (Exception e) {
          	
          	Log.d(DEBUG_TAG, (e.getMessage() + " \n" + "Stack Dump: \n" + Log.getStackTraceString(e)));
          }

    	return true;
    }
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes only from a restart, which START_NOT_STICKY avoids, but it is still
		// checked.
		super.onStartCommand(intent, flags, startId);
		
		try{
			if (null != intent) {
				// Only alarm intents carry this extra; other starts only re-run scheduling from
				// onCreate.
				if (intent.hasExtra("alarm_message")){
					// fire up
					PersistentSharedPreferences mPrefs = PersistentSharedPreferences.getInstance(ctx);
					String packageName = mPrefs.getString(TFWebUtils.APP_PACKAGE_NAME_FOR_NOTIFICATION);
					String notificationTitle = getResources().getString(R.string.notificationTitle);
					String inTickerText = mPrefs.getString(TFWebUtils.NOTIFICATION_TICKER_TEXT);
					NotificationHelper.displayNewMessageIndicator(ctx, packageName, notificationTitle,
							inTickerText);
					
				}
			}
			
		} catch (Exception e) {
			
			Log.d(DEBUG_TAG, (e.getMessage() + " \n" + "Stack Dump: \n" + Log.getStackTraceString(e)));
		}
		
		
		
		// A killed service is not restarted; the pending alarm starts it again.
		return START_NOT_STICKY;
	}
   
}
