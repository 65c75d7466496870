package com.Ixlevia.ReviewMyAppDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.GarviVex.tfNotificationLib.TFWebUtils;

import java.util.Properties;

/**
 * Asks the user to rate the app. The caller counts its resumes in RateMyAppPreferences and shows
 * this dialog on each multiple of the nag threshold.
 */
public class RateMyAppDialog extends Dialog {
	/**
	 * The nag count that stops the prompt for good; counting starts at 1 and only goes up, so it
	 * never reaches this value by itself.
	 */
	public static final int NAG_NEVER_AGAIN = -1;

	public RateMyAppDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ratingreminder);
		setTitle(R.string.app_name);

		findViewById(R.id.feedbackNow).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stored before startActivity, so the prompt stays off even if opening the store
				// throws.
				RateMyAppPreferences.ratingsNagCount(getContext(), NAG_NEVER_AGAIN);
				Uri marketUri = Uri.parse("market://details?id=" + getContext().getPackageName());
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
				dismiss();
			}
		});
		findViewById(R.id.remindCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The count is left alone, so the prompt comes back at the next multiple of the
				// threshold.
				dismiss();
			}
		});
		findViewById(R.id.dontShowAgain).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RateMyAppPreferences.ratingsNagCount(getContext(), NAG_NEVER_AGAIN);
				dismiss();
			}
		});
	}

	/**
	 * Fetches the nag threshold from the web service in the background and stores it.
	 */
	public static void getOnlineData(Context context) {
		// The answer arrives later on another thread, so only the application context is held.
		final Context appContext = context.getApplicationContext();
		TFWebUtils.request(appContext, "rating", "", false, new TFWebUtils.OnAnswer() {
			public void onAnswer(Properties answer) {
				String threshold = answer.getProperty("ratings_nag_threshold");
				if (threshold != null) {
					// A non-number throws and is logged; the stored threshold stays.
					RateMyAppPreferences.ratingsNagThreshold(appContext, Integer.parseInt(threshold.trim()));
				}
			}
		});
	}
}
