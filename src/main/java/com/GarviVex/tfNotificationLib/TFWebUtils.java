package com.GarviVex.tfNotificationLib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * Calls to the web service whose address the manifest's WEB_SERVICE_URL meta-data gives. Each
 * request runs on its own thread and the service answers in key=value lines; with waitForAnswer
 * the caller blocks until the answer is stored. A service that can't be reached is logged and
 * leaves the stored values as they were.
 */
public class TFWebUtils {
	/**
	 * Used as the log tag, so failures show under "TFWebUtils".
	 */
	static String DEBUG_TAG = TFWebUtils.class.getSimpleName();
	public static final String WEB_SERVICE_URL = "com.GarviVex.tfNotificationLib.WEB_SERVICE_URL";
	/**
	 * Applied separately to connecting and to each read, so a caller that waits can block longer
	 * than 10 s.
	 */
	static final int TIMEOUT_MS = 10000;

	public static final String TIME_OF_INSTALLATION_MS = "time_of_installation_ms";
	public static final String NOTIFICATION_CLEARED_TIME_MS = "notification_cleared_time_ms";
	public static final String APP_PACKAGE_NAME_FOR_NOTIFICATION = "app_package_name_for_notification";
	public static final String CURRENT_NUMBER_OF_RECORDED_INSTALLS = "current_number_of_recorded_installs";
	public static final String TIME_AFTER_INSTALL_TO_SHOW_NOFICICATION_MS = "time_after_install_to_show_notification_ms";
	public static final String TIME_BETWEEN_NOTIFICATIONS_MS = "time_between_notifications_ms";
	public static final String NOTIFICATION_TICKER_TEXT = "notification_ticker_text";
	static final String NOTIFICATION_LANGUAGE = "notification_language";
	static final String DEVICE_ID = "device_id";

	/**
	 * Gets the service's answer on the request's thread.
	 */
	public interface OnAnswer {
		void onAnswer(Properties answer) throws Exception;
	}

	/**
	 * Registers this device, under an id made once and kept, for this app's package.
	 */
	public static void setDeviceIdProfile(Context context, boolean waitForAnswer) {
		PersistentSharedPreferences mPrefs = PersistentSharedPreferences.getInstance(context);
		String deviceId = mPrefs.getString(DEVICE_ID);
		// The id is made only when none is stored, so every later registration sends the same id.
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			mPrefs.putString(DEVICE_ID, deviceId);
		}
		request(context, "register", "&device=" + Uri.encode(deviceId), waitForAnswer, null);
	}

	public static void getNotificationProfileLanguage(Context context, boolean waitForAnswer) {
		request(context, "language", "&locale=" + Uri.encode(Locale.getDefault().toString()), waitForAnswer,
				storeAnswer(context, ""));
	}

	/**
	 * The package to promote, its ticker text in the stored language, and the notification timing.
	 */
	public static void getNotificationProfile(Context context, boolean waitForAnswer) {
		String language = PersistentSharedPreferences.getInstance(context).getString(NOTIFICATION_LANGUAGE);
		// String.valueOf turns a never-stored language into the text "null", and that is what the
		// service receives.
		request(context, "profile", "&language=" + Uri.encode(String.valueOf(language)), waitForAnswer,
				storeAnswer(context, ""));
	}

	public static void getRolloutSettings(Context context, boolean waitForAnswer) {
		// The prefix keeps rollout keys apart from profile keys of the same name, e.g.
		// use_nuclear_stop is stored as rollout_use_nuclear_stop.
		request(context, "rollout", "", waitForAnswer, storeAnswer(context, "rollout_"));
	}

	public static void getCurrentNumberOfInstalls(final Context context, boolean waitForAnswer) {
		request(context, "installs", "", waitForAnswer, new OnAnswer() {
			public void onAnswer(Properties answer) {
				String installs = answer.getProperty(CURRENT_NUMBER_OF_RECORDED_INSTALLS);
				if (installs != null) {
					// A non-number makes parseLong throw; the request thread logs it and the old
					// count stays.
					PersistentSharedPreferences.getInstance(context).putLong(CURRENT_NUMBER_OF_RECORDED_INSTALLS,
							Long.parseLong(installs.trim()));
				}
			}
		});
	}

	/**
	 * Stores every key of the answer as a string under prefix + key.
	 */
	static OnAnswer storeAnswer(final Context context, final String prefix) {
		return new OnAnswer() {
			public void onAnswer(Properties answer) {
				PersistentSharedPreferences mPrefs = PersistentSharedPreferences.getInstance(context);
				// Keys absent from the answer keep their stored value; nothing is ever removed.
				for (String key : answer.stringPropertyNames()) {
					mPrefs.putString(prefix + key, answer.getProperty(key));
				}
			}
		};
	}

	/**
	 * Asks the service for name with this app's package and the given "&key=value" parameters, and
	 * hands the answer to onAnswer, which may be null.
	 */
	public static void request(Context context, String name, String parameters, boolean waitForAnswer,
			final OnAnswer onAnswer) {
		final String url;
		try {
			String packageName = context.getPackageName();
			// The path name is appended directly to the meta-data value, so that value must end
			// where a path can follow.
			url = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA)
					.metaData.getString(WEB_SERVICE_URL) + name + "?package=" + Uri.encode(packageName) + parameters;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(DEBUG_TAG, (e.getMessage() + " \n" + "Stack Dump: \n" + Log.getStackTraceString(e)));
			// Without the application info nothing is sent and onAnswer is never called, even with
			// waitForAnswer.
			return;
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(TIMEOUT_MS);
					connection.setReadTimeout(TIMEOUT_MS);
					Properties answer = new Properties();
					InputStream in = connection.getInputStream();
					try {
						// A Reader makes load decode the lines as UTF-8 rather than the ISO-8859-1
						// of the stream form.
						answer.load(new InputStreamReader(in, "UTF-8"));
					} finally {
						in.close();
					}
					if (onAnswer != null) {
						onAnswer.onAnswer(answer);
					}
				} catch (Exception e) {
					// Also catches what onAnswer throws, so a bad value only logs; values stored
					// before the failure stay stored.
					Log.d(DEBUG_TAG, url + " failed: " + e);
				}
			}
		});
		thread.start();
		if (waitForAnswer) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the caller returns without the answer while the
				// request thread keeps running.
				Thread.currentThread().interrupt();
			}
		}
	}
}
