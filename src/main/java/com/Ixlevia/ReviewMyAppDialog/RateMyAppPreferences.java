/*
 * Persists a ratings nag count and a nag threshold in the app's default SharedPreferences. In each
 * overloaded pair of static methods, the one-argument form reads and the two-argument form writes.
 * The preferences and one editor are opened lazily and cached statically. Each setter commits
 * synchronously and mirrors the value into a public static field.
 */
package com.Ixlevia.ReviewMyAppDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RateMyAppPreferences 
{
	// shared preferences
	private static String SET_RATINGS_TO_FALSE = "setratingsonoff";
	private static String RATINGS_NAG_COUNT = "ratingsnagcount";
	private static String RATINGS_NAG_THRESHOLD = "ratingsnagthreshold";
	
	static SharedPreferences mPrefs = null;
	static SharedPreferences.Editor mPrefsEditor = null;
	
	public static boolean mRatingsOnOff;
	public static int mRatingsNagCount;
	public static int mNagThreshold;
	
	private static void initPrefs(Context context) 
	{
		if (mPrefs == null) 
		{
			mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			mPrefsEditor = mPrefs.edit();
		}
	}

	public RateMyAppPreferences(Context baseContext)
	{
		initPrefs(baseContext);
	}
	
	public static int ratingsNagCount(Context baseContext)
	{
		// Locking on the key string makes this read exclusive with the matching setter, which
		// locks on the same object.
		synchronized(RATINGS_NAG_COUNT)
		{
			RateMyAppPreferences.initPrefs(baseContext);
			// An unset count reads as 1, as does an unset threshold.
			mRatingsNagCount = mPrefs.getInt(RATINGS_NAG_COUNT,1);
		}
		return mRatingsNagCount;
	}
	
	public static void ratingsNagCount(Context baseContext, int nagCount)
	{
		synchronized(RATINGS_NAG_COUNT)
		{
			initPrefs(baseContext);
			mRatingsNagCount = nagCount;
			mPrefsEditor.putInt(RATINGS_NAG_COUNT, mRatingsNagCount);
			mPrefsEditor.commit();
		}
	}
	
	public static void ratingsNagThreshold(Context context, int threshold)
	{
		synchronized(RATINGS_NAG_THRESHOLD)
		{
			initPrefs(context);
			mNagThreshold = threshold;
			mPrefsEditor.putInt(RATINGS_NAG_THRESHOLD, mNagThreshold);
			mPrefsEditor.commit();
		}
	}
	
	public static int ratingsNagThreshold(Context context)
	{
		synchronized(RATINGS_NAG_THRESHOLD)
		{
			initPrefs(context);
			mNagThreshold = mPrefs.getInt(RATINGS_NAG_THRESHOLD,1);
			return mNagThreshold;
		}
	}

}
