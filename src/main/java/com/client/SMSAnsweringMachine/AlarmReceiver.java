/*
 * Handles the alarm set from MainActivity's time picker when the shut-off time arrives. It builds
 * the "not set" shut-off label, switches auto-respond and the timer off through
 * MainActivity.refreshForAlarm, and cancels every notification this app has posted.
 */
package com.client.SMSAnsweringMachine;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		CharSequence shutOffString;
		shutOffString = (" " + context.getResources().getString(R.string.autoshutoffNotSet));
		
		shutOffString = context.getResources().getString(R.string.autoshutoff)+shutOffString;

		MainActivity.refreshForAlarm(context, shutOffString);
	    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
}
}
