package com.client.SMSAnsweringMachine;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.GarviVex.tfNotificationLib.NotificationHelper;
import com.GarviVex.tfNotificationLib.PersistentSharedPreferences;
import com.GarviVex.tfNotificationLib.TFWebUtils;
import com.Ixlevia.PurchaseDialogLib.PurchaseDialog;
import com.Ixlevia.PurchaseDialogLib.PurchaseDialogPreferences;
import com.Ixlevia.ReviewMyAppDialog.RateMyAppPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import webservice.TFWebService;

/**
 * Each test starts from a fresh app: the statics the app keeps between runs of one process point
 * at the last test's settings, so they are cleared here. Also starts the web-service stand-in and
 * builds SMS PDUs.
 */
public abstract class TestSupport {
	protected Application app;
	protected TFWebService webService;

	@Before
	public void freshApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		setStatic(PersistentSettings.class, "mPrefs", null);
		setStatic(MainActivity.class, "mPersistentVals", null);
		setStatic(MainActivity.class, "mPickTime", null);
		setStatic(MainActivity.class, "mTurnAllOn", null);
		setStatic(SendMessageService.class, "msg", null);
		setStatic(SendMessageService.class, "mUUID", null);
		setStatic(PurchaseDialogPreferences.class, "mPrefs", null);
		setStatic(RateMyAppPreferences.class, "mPrefs", null);
		// isAlive is a primitive boolean, so it is reset to false; null would throw.
		setStatic(PurchaseDialog.class, "isAlive", false);
		setStatic(PersistentSharedPreferences.class, "mInstance", null);
		setStatic(NotificationHelper.class, "mUUID", null);
		// Created after the statics are cleared, so the settings start from this test's app.
		new PersistentSettings(app);
	}

	@After
	public void stopWebService() throws Exception {
		if (webService != null) {
			webService.stop();
		}
		awaitWebRequests();
	}

	static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		// Lets private statics be set; a renamed field throws NoSuchFieldException and fails the
		// test.
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Starts the stand-in at the address the manifest's setting gives, on its own data file with
	 * the given lines added (a later line wins).
	 */
	protected void startWebService(String... extraLines) throws Exception {
		String url = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getString(TFWebUtils.WEB_SERVICE_URL);
		File data = File.createTempFile("webservice", ".properties");
		data.deleteOnExit();
		// Works on a copy, so added lines never change the shared data file.
		Files.write(data.toPath(), Files.readAllLines(Paths.get("stubs/webservice/webservice.properties")));
		// Appended lines come after the base ones, and Properties keeps the last value of a
		// repeated key, so they win.
		Files.write(data.toPath(), Arrays.asList(extraLines), java.nio.file.StandardOpenOption.APPEND);
		webService = new TFWebService(data);
		webService.start(Uri.parse(url).getPort());
	}

	/**
	 * Waits until no thread is inside a web-service request, so their answers are stored.
	 */
	protected static void awaitWebRequests() throws InterruptedException {
		// Three quiet 20 ms polls in a row end the wait, so at least 60 ms; 500 tries cap it at
		// about 10 s.
		for (int quiet = 0, tries = 0; quiet < 3 && tries < 500; tries++) {
			Thread.sleep(20);
			quiet++;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					// A frame in TFWebUtils or any of its nested classes counts as a running
					// request and restarts the quiet count.
					if (frame.getClassName().startsWith(TFWebUtils.class.getName())) {
						quiet = 0;
					}
				}
			}
		}
	}

	/**
	 * A GSM SMS-DELIVER PDU from the given address, its text in UCS-2.
	 */
	static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(0x04);
		// The address length counts digits, not bytes.
		out.write(from.length());
		out.write(0x81);
		// Digits are packed two per byte, low nibble first, and an odd count pads with F: "12345"
		// gives 0x21 0x43 0xF5. from must hold digits only.
		for (int i = 0; i < from.length(); i += 2) {
			int high = (i + 1 < from.length()) ? from.charAt(i + 1) - '0' : 0x0F;
			out.write((high << 4) | (from.charAt(i) - '0'));
		}
		out.write(0x00);
		// 0x08 selects UCS-2, matching the UTF-16BE body.
		out.write(0x08);
		out.writeBytes(new byte[] {0x42, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00});
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The length is a single byte counting body bytes, so text over 70 characters (140 bytes)
		// does not fit one PDU.
		out.write(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}
}
