// Stand-in for the AdMob SDK's banner: a plain grey placeholder of the banner's size that loads no ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	final AdSize mAdSize;

	/**
	 * publisherId is ignored; the AdMob SDK requests ads with it.
	 */
	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		mAdSize = adSize;
		setBackgroundColor(Color.LTGRAY);
	}

	public void loadAd(AdRequest request) {
		Log.d("AdView", "loadAd");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (mAdSize.mWidth * density), (int) (mAdSize.mHeight * density));
	}
}
