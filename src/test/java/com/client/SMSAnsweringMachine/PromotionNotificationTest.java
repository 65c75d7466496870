/*
 * Checks how SystemNotificationService decides whether and when to schedule the promotion alarm.
 * It works from the install time, the last clear time, and the profile, rollout and install values
 * that TFWebUtils stores in PersistentSharedPreferences. schedule() restarts the test web service
 * with extra answer lines before each decision, and alarm() reads the next alarm without removing
 * it.
 */
package com.client.SMSAnsweringMachine;

import static com.GarviVex.tfNotificationLib.TFWebUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.GarviVex.tfNotificationLib.PersistentSharedPreferences;
import com.GarviVex.tfNotificationLib.SystemNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PromotionNotificationTest extends TestSupport {
	PersistentSharedPreferences prefs;

	@Before
	public void prefs() {
		prefs = PersistentSharedPreferences.getInstance(app);
	}

	ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** Schedules as the service does, with the stand-in answering from its data and these lines. */
	boolean schedule(String... dataLines) throws Exception {
		// A running web service is stopped first, so the new one answers with these lines.
		if (webService != null) {
			webService.stop();
		}
		startWebService(dataLines);
		// Returns whether an alarm was set; a false result leaves alarm() null.
		return SystemNotificationService.checkForInstallationAndEnableAlarmForNotifications(app);
	}

	@Test
	public void firstLaunchBootAlarmAndTapRunThePromotion() throws Exception {
		startWebService();
		// Launching the activity records the install time and starts the background fetches that
		// awaitWebRequests waits for.
		Robolectric.buildActivity(MainActivity.class).setup();
		awaitWebRequests();
		long installed = prefs.getLong(TIME_OF_INSTALLATION_MS);
		assertTrue(installed > 0);

		// The boot broadcast starts the service; that started intent is then used to create it.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(app.getMainLooper()).idle();
		ServiceController<SystemNotificationService> service =
				Robolectric.buildService(SystemNotificationService.class, shadowOf(app).getNextStartedService()).create();
		assertEquals("com.example.promoted", prefs.getString(APP_PACKAGE_NAME_FOR_NOTIFICATION));
		assertEquals("Try our new app", prefs.getString(NOTIFICATION_TICKER_TEXT));
		// The rollout answer is stored under storeAnswer's rollout_ prefix, and the install count
		// is stored as a long.
		assertEquals("false", prefs.getString("rollout_use_nuclear_stop"));
		assertEquals(1, prefs.getLong(CURRENT_NUMBER_OF_RECORDED_INSTALLS));
		// The first alarm falls at the install time plus 86400000 ms, one day.
		assertEquals(installed + 86400000L, alarm().triggerAtTime);

		// Firing the alarm starts the service again; that intent goes to startCommand, which posts
		// the notification.
		alarm().operation.send();
		shadowOf(app.getMainLooper()).idle();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Try our new app", shown.tickerText.toString());

		// Tapping it opens the promoted package's market page and stores a clear time no earlier
		// than the install.
		shown.contentIntent.send();
		shadowOf(app.getMainLooper()).idle();
		assertEquals("market://details?id=com.example.promoted", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(prefs.getLong(NOTIFICATION_CLEARED_TIME_MS) >= installed);
	}

	@Test
	public void rolloutStopOrAnInstalledPackageSetsNoAlarm() throws Exception {
		prefs.putLong(TIME_OF_INSTALLATION_MS, 1000000L);
		assertFalse(schedule("rollout.use_nuclear_stop=true"));
		assertNull(alarm());

		// With max allowed installs 0 the first decision is still true; once this device
		// registers, waiting for the answer, the same check against the same service returns
		// false.
		assertTrue(schedule("rollout.max_allowed_number_of_installs=0"));
		setDeviceIdProfile(app, true);
		assertFalse(SystemNotificationService.checkForInstallationAndEnableAlarmForNotifications(app));

		// Having the promoted package installed on the device also gives false, with default
		// answers.
		PackageInfo promoted = new PackageInfo();
		promoted.packageName = "com.example.promoted";
		shadowOf(app.getPackageManager()).installPackage(promoted);
		assertFalse(schedule());
	}

	@Test
	public void firstAlarmCountsFromInstallAndLaterOnesFromTheLastClear() throws Exception {
		prefs.putLong(TIME_OF_INSTALLATION_MS, 1000000L);
		assertTrue(schedule());
		assertEquals(1000000L + 86400000L, alarm().triggerAtTime);
		assertEquals("FirstTime", shadowOf(alarm().operation).getSavedIntent().getStringExtra("alarm_message"));

		// Once a clear time is stored, the next alarm counts 604800000 ms, seven days, from it
		// instead of from the install.
		prefs.putLong(NOTIFICATION_CLEARED_TIME_MS, 2000000L);
		assertTrue(schedule());
		assertEquals(2000000L + 604800000L, alarm().triggerAtTime);
		assertEquals("SubsequentTime", shadowOf(alarm().operation).getSavedIntent().getStringExtra("alarm_message"));

		// Spans beyond an int of milliseconds (35 and 30 days) still count forward.
		assertTrue(schedule("profile.time_between_notifications_ms=3024000000"));
		assertEquals(2000000L + 3024000000L, alarm().triggerAtTime);
		// -1 is what a never-stored long reads back as, so scheduling returns to the install path:
		// 1000000 + 2592000000 = 2593000000.
		prefs.putLong(NOTIFICATION_CLEARED_TIME_MS, -1L);
		assertTrue(schedule("profile.time_after_install_to_show_notification_ms=2592000000"));
		assertEquals(1000000L + 2592000000L, alarm().triggerAtTime);
	}

	@Test
	public void anUnreachableServiceLeavesTheStoredProfile() {
		// No web service is started here, so the requests fail and the stored values decide: 5000
		// + 1000 = 6000.
		prefs.putLong(TIME_OF_INSTALLATION_MS, 5000L);
		prefs.putString(APP_PACKAGE_NAME_FOR_NOTIFICATION, "com.example.stored");
		prefs.putString(TIME_AFTER_INSTALL_TO_SHOW_NOFICICATION_MS, "1000");
		prefs.putString(TIME_BETWEEN_NOTIFICATIONS_MS, "2000");
		assertTrue(SystemNotificationService.checkForInstallationAndEnableAlarmForNotifications(app));
		assertEquals("com.example.stored", prefs.getString(APP_PACKAGE_NAME_FOR_NOTIFICATION));
		assertEquals(6000L, alarm().triggerAtTime);
		// Expects the failure already logged under the TFWebUtils tag when the call returns.
		assertTrue(ShadowLog.getLogsForTag("TFWebUtils").get(0).msg.contains("failed"));
	}
}
