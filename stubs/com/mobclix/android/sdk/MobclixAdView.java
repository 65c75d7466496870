// Stand-in for the Mobclix SDK's ad view: a plain dark grey placeholder of a 320x50 banner that fetches no ad.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class MobclixAdView extends View {
	public MobclixAdView(Activity activity) {
		super(activity);
		setBackgroundColor(Color.DKGRAY);
	}

	public void getAd() {
		Log.d("MobclixAdView", "getAd");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (320 * density), (int) (50 * density));
	}
}
