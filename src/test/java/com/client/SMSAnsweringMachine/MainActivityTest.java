/*
 * Drives MainActivity through Robolectric and checks what it does to PersistentSettings, the alarm
 * and notification services, started intents, dialogs and log output. Each test builds the
 * activity with launch(), which keeps the controller, so box() and lifecycle calls such as pause()
 * act on that same instance. Tests that need saved settings write them before launch(). The rating
 * and purchase counters are set before every test so that no prompt dialog opens on its own, which
 * keeps ShadowDialog.getLatestDialog() on the dialog the test itself opened.
 */
package com.client.SMSAnsweringMachine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixlevia.PurchaseDialogLib.PurchaseDialogPreferences;
import com.Ixlevia.ReviewMyAppDialog.RateMyAppPreferences;
import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {
	ActivityController<MainActivity> controller;

	@Before
	public void noPrompts() {
		// Count 2 with threshold 3 shows no rating prompt, and frequency 10 no purchase prompt.
		RateMyAppPreferences.ratingsNagCount(app, 2);
		RateMyAppPreferences.ratingsNagThreshold(app, 3);
		PurchaseDialogPreferences.setSplashFrequency(app, 10);
	}

	MainActivity launch() {
		// setup() takes the activity through create, start and resume, so its screen is filled
		// from the stored settings before any assertion; each call replaces the kept controller.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/**
	 * Needs launch() first; it reads from the controller's current activity, so after a relaunch
	 * it finds the new screen's views.
	 */
	CheckBox box(int id) {
		return controller.get().findViewById(id);
	}

	/**
	 * Counts the notifications posted right now, so a cancelled indicator drops the count back to
	 * 0.
	 */
	int notificationCount() {
		return shadowOf((NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void mainScreenShowsSavedStateAndOffTurnsTheTimerOff() {
		PersistentSettings.autoRespondOn(true);
		PersistentSettings.useTimer(true);
		PersistentSettings.setTimerHourMinute(23, 59);
		PersistentSettings.customMessage("In a meeting");
		launch();

		assertTrue(box(R.id.TurnAllOn).isChecked());
		assertTrue(box(R.id.timerCheckBox).isChecked());
		assertFalse(box(R.id.timerCheckBox).getText().toString().contains("not set"));
		assertEquals("In a meeting", ((EditText) controller.get().findViewById(R.id.CustomMessage)).getText().toString());

		// Clicking the checked on/off box turns auto-respond off and the timer with it, both in
		// storage and on screen.
		box(R.id.TurnAllOn).performClick();
		assertFalse(PersistentSettings.autoRespondOn());
		assertFalse(PersistentSettings.useTimer());
		assertFalse(box(R.id.timerCheckBox).isChecked());
		assertEquals("Auto shutoff not set", box(R.id.timerCheckBox).getText().toString());
	}

	@Test
	public void pickedShutoffTimeIsStoredShownAndArmsTheAlarm() {
		launch();
		box(R.id.timerCheckBox).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work queued by the cancel, so the box and the stored
		// flag are settled before the checks.
		shadowOf(app.getMainLooper()).idle();
		// Cancelling the picker sets no alarm, so the timer goes back off.
		assertFalse(box(R.id.timerCheckBox).isChecked());
		assertFalse(PersistentSettings.useTimer());

		box(R.id.timerCheckBox).performClick();
		picker.updateTime(23, 59);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals(23, PersistentSettings.getTimerHour());
		assertEquals(59, PersistentSettings.getTimerMinute());
		assertTrue(PersistentSettings.useTimer());
		// Setting a shutoff time is expected to switch auto-respond on as well and to check the
		// main box.
		assertTrue(PersistentSettings.autoRespondOn());
		assertTrue(box(R.id.TurnAllOn).isChecked());
		String label = box(R.id.timerCheckBox).getText().toString();
		assertTrue(label, label.startsWith("Auto shutoff ") && !label.contains("not set"));

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Activity.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The trigger is read back with Calendar.getInstance(), so it is checked as local 23:59,
		// and its PendingIntent must target AlarmReceiver.
		java.util.Calendar due = java.util.Calendar.getInstance();
		due.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(23, due.get(java.util.Calendar.HOUR_OF_DAY));
		assertEquals(59, due.get(java.util.Calendar.MINUTE));
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void editedReplyTextIsSavedOnPause() {
		launch();
		((EditText) controller.get().findViewById(R.id.CustomMessage)).setText("Back at five");
		// pause() alone is enough for the typed text to reach storage.
		controller.pause();
		assertEquals("Back at five", PersistentSettings.getCustomMessage());
	}

	@Test
	public void shutoffAlarmTurnsEverythingOff() {
		PersistentSettings.autoRespondOn(true);
		PersistentSettings.useTimer(true);
		launch();
		// While on, pausing posts the one indicator notification that the alarm must later clear.
		controller.pause();
		assertEquals(1, notificationCount());

		// idle() delivers the broadcast to AlarmReceiver; afterwards the stored flags, the paused
		// activity's boxes and the indicator are all expected off.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		shadowOf(app.getMainLooper()).idle();

		assertFalse(PersistentSettings.autoRespondOn());
		assertFalse(PersistentSettings.useTimer());
		assertFalse(box(R.id.TurnAllOn).isChecked());
		assertFalse(box(R.id.timerCheckBox).isChecked());
		assertEquals(0, notificationCount());
	}

	@Test
	public void indicatorIsPostedWhileOnAndClearedWhenOff() {
		// Auto-respond starts off here, so the first click turns it on; the indicator appears only
		// once the activity pauses.
		launch();
		box(R.id.TurnAllOn).performClick();
		controller.pause();
		assertEquals(1, notificationCount());
		assertEquals("Answering Machine On",
				shadowOf((NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE))
						.getAllNotifications().get(0).tickerText.toString());

		// Resuming and clicking again turns it off, and the next pause leaves no notification.
		controller.resume();
		box(R.id.TurnAllOn).performClick();
		controller.pause();
		assertEquals(0, notificationCount());
	}

	/** Answers the email lookup for contact 42 only. */
	public static class ContactsProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Returns a cursor with the single Email.DATA column in every case; args[0] is read only
		 * after the URI matches, so other queries may pass null arguments and get an empty cursor.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
			if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI) && "42".equals(args[0])) {
				cursor.addRow(new Object[] {"friend@example.com"});
			}
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Insert, delete and update change nothing.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void shareSendsThePickedContactsEmail() {
		// Registering under ContactsContract.AUTHORITY routes the activity's contacts queries to
		// ContactsProvider for this test.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(MainActivity.MAINMENU_SHARE);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Handing back contact 42's URI as the pick result makes the activity look up that
		// contact's email, which only the matching provider query supplies.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42")));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent sits in the chooser's EXTRA_INTENT; its EXTRA_EMAIL must hold exactly
		// the one address.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"friend@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void aboutShowsTheAppAndOpensTheMarket() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(MainActivity.MAINMENU_ABOUT);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof DlgAbout);
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutversiontext)).getText().toString());
		assertEquals("SMS Answering Machine", ((TextView) about.findViewById(R.id.aboutappnametext)).getText().toString());
		assertEquals(app.getString(R.string.copyrightstring),
				((TextView) about.findViewById(R.id.aboutcopyrighttext)).getText().toString());

		about.findViewById(R.id.about).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The about button opens a market search by publisher, and the ok button then dismisses
		// the dialog.
		assertTrue(market.getDataString().startsWith("http://market.android.com/search?q=pub:"));

		about.findViewById(R.id.aboutok).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void adBannerFollowsTheStoredProvider() {
		// The first child of adLayout is the banner; with no provider stored it is an AdView, laid
		// out wider than tall with a nonzero height.
		View banner = ((LinearLayout) launch().findViewById(R.id.adLayout)).getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertTrue(banner.getHeight() > 0 && banner.getHeight() < banner.getWidth());
		// The first activity is taken through to destroy before the next launch() replaces the
		// controller.
		controller.pause().stop().destroy();

		// The provider is read again at the next launch, so storing AP_MOBCLIX switches the banner
		// type.
		PurchaseDialogPreferences.setAdProvider(app, PurchaseDialogPreferences.AdProviders.AP_MOBCLIX);
		banner = ((LinearLayout) launch().findViewById(R.id.adLayout)).getChildAt(0);
		assertTrue(banner instanceof MobclixMMABannerXLAdView);
	}

	@Test
	public void usageEventsReachTheAnalytics() {
		launch();
		box(R.id.TurnAllOn).performClick();
		// Stopping after the pause lets the session close, which the last line of the expected log
		// requires.
		controller.pause().stop();
		StringBuilder events = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			events.append(item.msg).append('\n');
		}
		// matches() needs the whole log to fit, so exactly one session start, one on/off event
		// with value true and one session end must appear, in that order.
		assertTrue(events.toString(), events.toString().matches(
				"(?s)onStartSession MainActivity\nonEvent MainActivity \\{MainActivity=Turned on/off: true\\}\nonEndSession MainActivity\n"));
	}
}
