/*
 * Posts a notification that promotes a package, and handles a tap on it. The tap and the dismissal
 * each send a broadcast to ClearNotificationReceiver, and the tap also carries the package name.
 * On a tap, ClearNotificationReceiver calls clearNewMessageIndicatorAndLaunchMarketUri, which
 * opens the market page for that package. isPackageAlreadyInstalled lets the scheduler skip
 * packages that are already installed.
 */
package com.GarviVex.tfNotificationLib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.UUID;

public class NotificationHelper {
	/**
	 * Null until the first post in this process; after that, later calls build a notification but
	 * never post it. A random UUID's variant() is always 2, so the id is fixed.
	 */
	public static UUID mUUID;


	public static synchronized void displayNewMessageIndicator(Context context,String packageName,String notificationTitle,String tickerText){
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(); // Create the intent
		notificationIntent.setAction(SystemBroadcastReceiver.NOTIFICATION_PRESSED);
		notificationIntent.putExtra("package", packageName);
		notificationIntent.setClass(context, ClearNotificationReceiver.class);

		Notification notification = new Notification(R.drawable.nl_stat_sys_download, tickerText, System.currentTimeMillis());


		// Both PendingIntents use request code 0 and no flags, and their actions differ, so they
		// stay separate intents.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, notificationTitle, tickerText, contentIntent);

		// add clear triggers
		Intent clearIntent = new Intent(context, ClearNotificationReceiver.class);
		clearIntent.setAction(SystemBroadcastReceiver.NOTIFICATION_CLEARED);
		PendingIntent cIntent = PendingIntent.getBroadcast(context, 0, clearIntent,0);
		notification.deleteIntent = cIntent;


		if (mUUID == null) {
			mUUID = UUID.randomUUID();
			notification.ledARGB = 0xFF00FF00;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(mUUID.variant(), notification);
		}
	}
	
	public static synchronized void clearNewMessageIndicatorAndLaunchMarketUri(Context context,Intent intent) {
		
		
		String packageName = intent.getStringExtra("package");
		// If the extra is missing, string concatenation turns a null packageName into the text
		// id=null.
		final String MARKET_URI = "market://details?id=" + packageName;
		Uri marketUri = Uri.parse(MARKET_URI);
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		// The context here is a receiver's rather than an activity's, so the new-task flag is
		// required to start an activity.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(notificationIntent); // launch it!
		
		Log.d(NotificationHelper.class.getName(), "clearNewMessageIndicator() called");
	}
	
		
	
static boolean isPackageAlreadyInstalled(Context context,String packageName){
	
	ApplicationInfo info;
	try {
		info = context.getPackageManager().getApplicationInfo(packageName, 0);
		// Unknown packages make getApplicationInfo throw NameNotFoundException, so the catch is
		// the usual not-installed path.
		if (null != info)
			return true;
		else
			return false;
	} catch (PackageManager.NameNotFoundException e) {
		// not installed
		return false;
	}
}


}
