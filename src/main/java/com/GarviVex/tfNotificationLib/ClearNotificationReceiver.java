/*
 * Handles both notification broadcasts: each one stamps the clear time in persistent preferences,
 * and only a tap also opens the store page.
 */
package com.GarviVex.tfNotificationLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClearNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PersistentSharedPreferences mPrefs = PersistentSharedPreferences.getInstance(context);
		// Stored on a tap as well as a dismissal, so the next alarm is scheduled from this time
		// plus the interval between notifications.
		mPrefs.putLong(TFWebUtils.NOTIFICATION_CLEARED_TIME_MS, System.currentTimeMillis());
		if (SystemBroadcastReceiver.NOTIFICATION_PRESSED.equals(intent.getAction())) {
			NotificationHelper.clearNewMessageIndicatorAndLaunchMarketUri(context,intent);
		}
		
		
	}
}
