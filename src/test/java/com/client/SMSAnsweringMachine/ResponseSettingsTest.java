/*
 * Checks the round trip of one per-number settings row under Robolectric. A row is saved, then
 * changed through update, then read back through the adapter's cursor into a second object, and
 * finally deleted, with the table's row count checked before and after the delete.
 */
package com.client.SMSAnsweringMachine;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseSettingsTest extends TestSupport {
	@Test
	public void perNumberRowIsSavedUpdatedReadBackAndDeleted() throws Exception {
		// The adapter is static and outlives a single test, so it is cleared before init runs
		// against this test's application.
		setStatic(ResponseSettings.class, "mDBAdapter", null);
		ResponseSettings.init(app);
		ResponseSettings settings = new ResponseSettings();
		settings.mPhoneNumber = "5551234567";
		settings.mAutoRespondOn = true;
		settings.mCustomMessage = "Driving";
		settings.mLastTimeResponse = "None";
		settings.save();

		settings.open();
		settings.mAutoRespondOn = false;
		settings.mCustomMessage = "At work";
		settings.update();

		settings.open();
		Cursor row = ResponseSettings.mDBAdapter.getSettings("5551234567");
		ResponseSettings readBack = new ResponseSettings();
		readBack.setFromCursor(row);
		row.close();
		assertEquals("5551234567", readBack.mPhoneNumber);
		assertFalse(readBack.mAutoRespondOn);
		assertEquals("At work", readBack.mCustomMessage);
		assertEquals("None", readBack.mLastTimeResponse);
		// One row after save plus update shows that update changed the saved row instead of adding
		// a second one.
		assertEquals(1, rowCount());

		assertTrue(ResponseSettings.mDBAdapter.deleteSettingsRecord("5551234567"));
		assertEquals(0, rowCount());
	}

	/**
	 * Counts every settings row by fetching all of them and closes the cursor before returning the
	 * count.
	 */
	static int rowCount() {
		Cursor rows = ResponseSettings.mDBAdapter.getAllSettingsRecords();
		int count = rows.getCount();
		rows.close();
		return count;
	}
}
