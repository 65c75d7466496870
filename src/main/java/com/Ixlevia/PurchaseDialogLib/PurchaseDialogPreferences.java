/*
 * Persists a splash frequency, numbered feature descriptions and an ad-provider choice in the
 * app's default SharedPreferences through static methods. Each method first opens the preferences
 * and a single editor, cached in static fields for all later calls. Setters commit synchronously,
 * and getters re-read storage on every call.
 */
package com.Ixlevia.PurchaseDialogLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PurchaseDialogPreferences{
	// shared preferences
	private static String SPLASH_FREQUENCY = "splashfrequency";
	private static String FEATURE_DESCRIPTION_ = "feature_desc_";
	private static String AD_PROVIDER = "ad_provider";

	static SharedPreferences mPrefs = null;
	static SharedPreferences.Editor mPrefsEditor = null;

	public static int mSplashFrequency;
	public static AdProviders mAdProvider;
	
	/**
	 * Only the first call's context is used; later calls reuse the cached preferences even if they
	 * pass another context.
	 */
	private static void initPrefs(Context context) {
		if (mPrefs == null) {
			mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			mPrefsEditor = mPrefs.edit();
		}
	}
	
	public PurchaseDialogPreferences(Context baseContext)
	{
		initPrefs(baseContext);
	}
	
	static public void setSplashFrequency(Context context, int value)
	{
		synchronized(SPLASH_FREQUENCY){
			initPrefs(context);
			mSplashFrequency = value;
			mPrefsEditor.putInt(SPLASH_FREQUENCY, mSplashFrequency);
			mPrefsEditor.commit();
		}
	}
	
	static public Integer getSplashFrequency(Context baseContext)
	{
		synchronized(SPLASH_FREQUENCY)
		{
			initPrefs(baseContext);
			mSplashFrequency = mPrefs.getInt(SPLASH_FREQUENCY,1);
		}
		return mSplashFrequency;
	}
	
	static public void setFeature(Context context, int featureNumber, String feature)
	{
		synchronized(FEATURE_DESCRIPTION_){
			initPrefs(context);
			// Each feature number gets its own key, e.g. feature 3 is stored under feature_desc_3.
			mPrefsEditor.putString(FEATURE_DESCRIPTION_ + featureNumber, feature);
			mPrefsEditor.commit();
		}
	}
	
	static public String getFeature(Context baseContext, int featureNumber)
	{
		synchronized(FEATURE_DESCRIPTION_)
		{
			initPrefs(baseContext);
			// An unset feature reads back as a single space, not null.
			return mPrefs.getString(FEATURE_DESCRIPTION_ + featureNumber, " ");
		}
	}
	
	static public AdProviders getAdProvider(Context context)
	{
		synchronized(AD_PROVIDER)
		{
			initPrefs(context);
			String retVal = mPrefs.getString(AD_PROVIDER, AdProviders.AP_ADMOB.toString()); 	
			// An unset value falls back to AP_ADMOB. valueOf throws IllegalArgumentException if
			// the stored text is not an enum constant name.
			mAdProvider = AdProviders.valueOf(retVal);
			return mAdProvider;
		}
	}
	
	public enum AdProviders { AP_ADMOB, AP_MOBCLIX };
	
	static public void setAdProvider(Context context, AdProviders newVal)
	{
		synchronized(AD_PROVIDER)
		{
			initPrefs(context);
			mPrefsEditor.putString(AD_PROVIDER, newVal.toString()); 	
			mPrefsEditor.commit(); 	
		}
	}
}
