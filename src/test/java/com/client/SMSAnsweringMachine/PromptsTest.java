/*
 * Checks when MainActivity shows the rating and purchase prompts as it is resumed, and what their
 * buttons do. prompts() stores the rating count, rating threshold and splash frequency before the
 * first resume. resume() then adds exactly one resume per call on one activity, so shown-dialog
 * counts can be traced resume by resume.
 */
package com.client.SMSAnsweringMachine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.Ixlevia.PurchaseDialogLib.PurchaseDialog;
import com.Ixlevia.PurchaseDialogLib.PurchaseDialogPreferences;
import com.Ixlevia.ReviewMyAppDialog.RateMyAppDialog;
import com.Ixlevia.ReviewMyAppDialog.RateMyAppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest extends TestSupport {
	ActivityController<MainActivity> controller;

	void prompts(int nagCount, int nagThreshold, int splashFrequency) {
		RateMyAppPreferences.ratingsNagCount(app, nagCount);
		RateMyAppPreferences.ratingsNagThreshold(app, nagThreshold);
		PurchaseDialogPreferences.setSplashFrequency(app, splashFrequency);
	}

	void resume() {
		// The first call builds and sets up the activity; later calls pause and resume that same
		// instance.
		if (controller == null) {
			controller = Robolectric.buildActivity(MainActivity.class).setup();
		} else {
			controller.pause().resume();
		}
	}

	@Test
	public void ratingPromptShowsOnMultiplesOfTheThresholdAndRateNowOpensTheMarket() {
		// Count 3 is a multiple of threshold 3, so the first resume shows the rating prompt;
		// remindCancel only dismisses it.
		prompts(3, 3, 10);
		resume();
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating instanceof RateMyAppDialog);
		rating.findViewById(R.id.remindCancel).performClick();
		assertFalse(rating.isShowing());

		// The next two resumes show nothing; the third, at the next multiple, shows the prompt
		// again, making two dialogs in all.
		resume();
		resume();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		resume();
		rating = ShadowDialog.getLatestDialog();
		assertEquals(2, ShadowDialog.getShownDialogs().size());

		// Rate now opens this app's market page and stores NAG_NEVER_AGAIN.
		rating.findViewById(R.id.feedbackNow).performClick();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.client.SMSAnsweringMachine", market.getDataString());
		assertEquals(RateMyAppDialog.NAG_NEVER_AGAIN, RateMyAppPreferences.ratingsNagCount(app));
	}

	@Test
	public void neverAgainStopsTheRatingPromptForGood() {
		// Threshold 1 would prompt on every resume, so seeing no further dialog proves the
		// never-again choice holds.
		prompts(1, 1, 10);
		resume();
		ShadowDialog.getLatestDialog().findViewById(R.id.dontShowAgain).performClick();
		resume();
		resume();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(RateMyAppDialog.NAG_NEVER_AGAIN, RateMyAppPreferences.ratingsNagCount(app));
	}

	@Test
	public void purchasePromptShowsTheFeaturesOnceAtATimeAndBuyOpensThePaidApp() {
		// Count 2 with threshold 10 keeps the rating prompt away, while splash frequency 0 brings
		// up the purchase prompt.
		prompts(2, 10, 0);
		PurchaseDialogPreferences.setFeature(app, 1, "No ads");
		PurchaseDialogPreferences.setFeature(app, 3, "Free updates");
		resume();
		Dialog purchase = ShadowDialog.getLatestDialog();
		assertTrue(purchase instanceof PurchaseDialog);
		assertEquals("SMS Answering Machine", text(purchase, R.id._purchase_titleTextView));
		assertEquals("No ads", text(purchase, R.id._purchase_featureTextView1));
		// Feature 2 was never set and reads back as a single space.
		assertEquals(" ", text(purchase, R.id._purchase_featureTextView2));
		assertEquals("Free updates", text(purchase, R.id._purchase_featureTextView3));

		// While the purchase dialog is still showing, isAlive stops another resume from opening a
		// second one.
		resume();
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// Buy opens the paid app's link and dismisses the dialog, which clears isAlive so the next
		// resume shows it again.
		purchase.findViewById(R.id._purchase_splashdonate).performClick();
		assertEquals("http://market.android.com/search?q=pname:com.Ixlevia.AutoAnswerAll",
				shadowOf(app).getNextStartedActivity().getDataString());
		assertFalse(PurchaseDialog.isAlive);
		resume();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void onlineDataReachesThePreferencesAndALaterResume() throws Exception {
		startWebService();
		prompts(2, 3, 10);
		// Resuming starts the background fetches of both dialogs' online data, and
		// awaitWebRequests waits for them.
		resume();
		awaitWebRequests();
		assertEquals(5, RateMyAppPreferences.ratingsNagThreshold(app));
		assertEquals(3, (int) PurchaseDialogPreferences.getSplashFrequency(app));
		assertEquals("No ads", PurchaseDialogPreferences.getFeature(app, 1));
		assertEquals(PurchaseDialogPreferences.AdProviders.AP_MOBCLIX, PurchaseDialogPreferences.getAdProvider(app));

		// With the fetched threshold 5, a stored count of 5 brings up the rating prompt on the
		// next resume.
		RateMyAppPreferences.ratingsNagCount(app, 5);
		resume();
		assertTrue(ShadowDialog.getLatestDialog() instanceof RateMyAppDialog);
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
