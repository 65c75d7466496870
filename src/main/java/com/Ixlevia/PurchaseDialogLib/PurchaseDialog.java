package com.Ixlevia.PurchaseDialogLib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.GarviVex.tfNotificationLib.TFWebUtils;

import java.util.Properties;

/**
 * Offers the paid app: shows the app name and the features stored in PurchaseDialogPreferences,
 * and the buy button opens the paid app's link.
 */
public class PurchaseDialog extends Dialog {
	/**
	 * True while a purchase dialog is showing, so the caller never opens a second one.
	 */
	public static boolean isAlive = false;

	private final String mAppName;
	private final String mPaidAppUri;

	public PurchaseDialog(Context context, String appName, String paidAppUri) {
		super(context);
		mAppName = appName;
		mPaidAppUri = paidAppUri;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchasedialog_lib);

		((TextView) findViewById(R.id._purchase_titleTextView)).setText(mAppName);
		((TextView) findViewById(R.id._purchase_featureTextView1)).setText(PurchaseDialogPreferences.getFeature(getContext(), 1));
		((TextView) findViewById(R.id._purchase_featureTextView2)).setText(PurchaseDialogPreferences.getFeature(getContext(), 2));
		((TextView) findViewById(R.id._purchase_featureTextView3)).setText(PurchaseDialogPreferences.getFeature(getContext(), 3));

		findViewById(R.id._purchase_splashdonate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dismiss stops the dialog, which clears isAlive, so the next resume may offer it
				// again.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mPaidAppUri)));
				dismiss();
			}
		});
		findViewById(R.id._purchase_splashcancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set on start and cleared on stop, so it follows visibility; being static, it covers
		// every instance in the process.
		isAlive = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isAlive = false;
	}

	/**
	 * Fetches the splash frequency, the feature texts and the ad provider from the web service in
	 * the background and stores them.
	 */
	public static void getOnlineData(Context context) {
		// The answer arrives later on another thread, so only the application context is held,
		// never the caller's.
		final Context appContext = context.getApplicationContext();
		TFWebUtils.request(appContext, "purchase", "", false, new TFWebUtils.OnAnswer() {
			public void onAnswer(Properties answer) {
				String splashFrequency = answer.getProperty("splash_frequency");
				if (splashFrequency != null) {
					// A non-number throws here, and then the features and ad provider from the
					// same answer are not stored either.
					PurchaseDialogPreferences.setSplashFrequency(appContext, Integer.parseInt(splashFrequency.trim()));
				}
				// Only features 1 to 3; a feature absent from the answer keeps its stored text.
				for (int featureNumber = 1; featureNumber <= 3; featureNumber++) {
					String feature = answer.getProperty("feature_" + featureNumber);
					if (feature != null) {
						PurchaseDialogPreferences.setFeature(appContext, featureNumber, feature);
					}
				}
				String adProvider = answer.getProperty("ad_provider");
				if (adProvider != null) {
					// valueOf needs the exact enum name, e.g. "AP_MOBCLIX"; anything else throws
					// and is only logged.
					PurchaseDialogPreferences.setAdProvider(appContext, PurchaseDialogPreferences.AdProviders.valueOf(adProvider.trim()));
				}
			}
		});
	}
}
