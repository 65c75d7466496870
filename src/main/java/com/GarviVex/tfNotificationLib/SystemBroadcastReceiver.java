/*
 * Forwards every broadcast it gets, including the ALARM_START alarm, to SystemNotificationService.
 * It reuses the same intent, so extras such as alarm_message reach onStartCommand, which shows the
 * notification.
 */
package com.GarviVex.tfNotificationLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SystemBroadcastReceiver extends BroadcastReceiver {
	public static String NOTIFICATION_CLEARED = "com.GarviVex.tfNotificationLib.SystemBroadcastReceiver" +
	".NOTIFICATION_CLEARED";
	public static String NOTIFICATION_PRESSED = "com.GarviVex.tfNotificationLib.SystemBroadcastReceiver" +
	".NOTIFICATION_PRESSED";
	public static String ALARM_START = "com.GarviVex.tfNotificationLib.SystemBroadcastReceiver" +
	".ALARM_START";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClass(context, SystemNotificationService.class);
		context.startService(intent);
	}
}
