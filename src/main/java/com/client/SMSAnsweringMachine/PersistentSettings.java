/*
 * Keeps the answering machine's switches in the app's default shared preferences: whether auto
 * reply is on, whether the off-timer is on along with its hour and minute, the reply text, and the
 * nested helper's last-response data. The constructor must run first, because it fills the static
 * preference handle and the single shared editor that every static getter and setter uses. Getters
 * re-read the stored value and cache it in the matching static field. Setters update that field,
 * stage the value in the editor and commit at once. The SMS receiver calls loadAllSettings and
 * then shutDownIfTimeExpired, which turns both switches off once the timer's deadline has passed.
 */
package com.client.SMSAnsweringMachine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class PersistentSettings {

	public static SharedPreferences mPrefs = null;
	/**
	 * One editor is shared by every writer here and in the helper, so values staged by one method
	 * are written by whichever commit runs next.
	 */
	public static SharedPreferences.Editor mPrefsEditor = null;
	public static boolean mAutoRespondOn;
	public static boolean mUseTimer; 
	public static int mTimerHour; 
	public static int mTimerMinute;
	public static String mCustomMessage;
    public static Context mBaseContext;
	
	private static String AUTO_RESPOND_STATE =  "autoRespondState2";
	private static String CUSTOM_MESSAGE = "customMessage";
	private static String TIMER_HOUR = "timerhour";
	private static String TIMER_MINUTE = "timerminute";
	private static String USE_TIMER = "useTimer";
	private static String TIMER_SET_MS = "timersetms";
	static final String APPLICATION_NAME = "SMS Answering Machine";
	
	/**
	 * Each construction replaces the static handle, editor and context, so the most recent call
	 * decides what every static method works with.
	 */
	public PersistentSettings(Context baseContext) {
		mBaseContext = baseContext;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
		mPrefsEditor = mPrefs.edit();
	}
	
	public static boolean autoRespondOn() {
	    mAutoRespondOn = mPrefs.getBoolean(AUTO_RESPOND_STATE, false); // use the defaults
	    return mAutoRespondOn;
	}
	
	public static void autoRespondOn(boolean newVal) {
		mAutoRespondOn = newVal;
	    mPrefsEditor.putBoolean(AUTO_RESPOND_STATE, mAutoRespondOn);
	    mPrefsEditor.commit();
	}
	
	public static void useTimer(boolean newVal) {
		mUseTimer = newVal;
	    mPrefsEditor.putBoolean(USE_TIMER, mUseTimer);
	    mPrefsEditor.commit();
	}
	
	public static boolean useTimer() {
	    mUseTimer = mPrefs.getBoolean(USE_TIMER, false); // use the defaults
	    return mUseTimer;
	}
	
	/**
	 * Both values go into the editor before the single commit, so the hour and minute are stored
	 * together, with the moment they were set, from which the deadline counts.
	 */
	public static void setTimerHourMinute(int hour, int minute) {
		mTimerHour = hour;
		mTimerMinute = minute;
	    mPrefsEditor.putInt(TIMER_MINUTE, mTimerMinute);
	    mPrefsEditor.putInt(TIMER_HOUR, mTimerHour);
	    mPrefsEditor.putLong(TIMER_SET_MS, System.currentTimeMillis());
	    mPrefsEditor.commit();
	}
	
	public static int getTimerHour() {
		// With no stored value the hour and minute both read as 0, a 00:00 deadline, which with
		// no stored setting moment falls at the next midnight.
		mTimerHour = mPrefs.getInt(TIMER_HOUR, 0);
		return mTimerHour;
	}
	
	public static int getTimerMinute() {
		mTimerMinute = mPrefs.getInt(TIMER_MINUTE, 0);
		return mTimerMinute;
	}
	
	public static void customMessage(String newVal) {
		mCustomMessage = newVal;
	    mPrefsEditor.putString(CUSTOM_MESSAGE, mCustomMessage);
	    mPrefsEditor.commit();
	}
	
	public static String getCustomMessage() {
		mCustomMessage = mPrefs.getString(CUSTOM_MESSAGE, "I'm probably driving right now.  I'll get back to you later."); 
		return mCustomMessage;
	}
	
    /**
     * Refreshes only the auto-reply switch, the timer switch and the reply text, plus the helper's
     * fields; the timer hour and minute are read through their getters when needed.
     */
    public static void loadAllSettings() {
	    mAutoRespondOn = mPrefs.getBoolean(AUTO_RESPOND_STATE, false); 
	    mUseTimer = mPrefs.getBoolean(USE_TIMER, false); 
	    mCustomMessage = mPrefs.getString(CUSTOM_MESSAGE, "I'm probably driving right now.  I'll get back to you later."); 
	    LastResponseHelper.loadAllSettings();
    }
    
    public static void saveAllSettings() {
    	mPrefsEditor.putBoolean(AUTO_RESPOND_STATE, mAutoRespondOn);
    	mPrefsEditor.putBoolean(USE_TIMER, mUseTimer);
    	mPrefsEditor.putString(CUSTOM_MESSAGE, mCustomMessage);
    	// The helper only stages its values in the shared editor, so it must run before this
    	// commit for them to be written in the same commit.
    	LastResponseHelper.saveAllSettings();
    	mPrefsEditor.commit();
    }
    
    //Turns auto respond and the timer off
    static void shutDown() {
    	// Each setter commits on its own, so turning both off writes the preferences twice.
    	PersistentSettings.autoRespondOn(false);
    	PersistentSettings.useTimer(false);
    }
    
    static void shutDownIfTimeExpired() {
    	// Nothing is checked or changed unless the timer switch is stored as on.
    	if(useTimer()) {
    		int hour = getTimerHour();
    		int minutes = getTimerMinute();
    		Calendar c = Calendar.getInstance(); 
    			long now = c.getTimeInMillis();
    			// With no stored setting moment, getLong falls back to now, so the deadline
    			// becomes the first hour:minute from now.
    			long setMs = mPrefs.getLong(TIMER_SET_MS, now);
    			// The deadline is the first hour:minute from the moment it was set, as the label
    			// and the alarm count it: 06:00 set in the evening falls on the next morning.
    			c.setTimeInMillis(setMs);
    			c.set(Calendar.HOUR_OF_DAY, hour);
    			c.set(Calendar.MINUTE, minutes);
    			// Example: a timer of 17:30 set at 09:00 gives 17:30 that same day, which is not
    			// before the setting moment, so no day is added; a message received at 18:00 then
    			// turns both switches off.
    			if(c.getTimeInMillis() < setMs)
    				c.add(Calendar.DAY_OF_MONTH, 1);
    			// Turning off through the setters also clears the cached mAutoRespondOn, which the
    			// receiver checks right after this method returns.
    			if(now >= c.getTimeInMillis()) {
    				autoRespondOn(false);
    				useTimer(false);
    			}
    	}

    }
    
    /**
     * Holds the number and time of the last reply and the minutes until the next one, read and
     * written through the outer class's preferences and shared editor.
     */
    static class LastResponseHelper {
    	private static String LAST_NUMBER_RESPONDED_TO = "lastnumberrespondedto";
    	private static String LAST_MS_RESPONDED_TO = "lastmsrespondedto";
    	private static String LAST_TIME_RESPONDED_TO = "lasttimerespondedto";
    	private static String NUMBER_MINS_TO_NEXT_RESPONSE = "numberofminstonextresponse";
        
    	public static String mLastNumberResponsedTo;
    	public static long mLastMSResponsedTo;
    	public static String mLastTimeRespondedTo;
    	public static long mNumberOfMinsTilNextResponse;
    	
    	public static void loadAllSettings() {
    	    mLastNumberResponsedTo = mPrefs.getString(LAST_NUMBER_RESPONDED_TO, "000-000-0000"); // use the defaults
    	    mLastMSResponsedTo = mPrefs.getLong(LAST_MS_RESPONDED_TO, 0); // use the defaults
    	    mLastTimeRespondedTo = mPrefs.getString(LAST_TIME_RESPONDED_TO, "None");
    	    // When nothing is stored, the defaults are a placeholder number, time 0, the text None
    	    // and 30 minutes.
    	    mNumberOfMinsTilNextResponse = mPrefs.getLong(NUMBER_MINS_TO_NEXT_RESPONSE, 30);
    
    	}
    	
    	/**
    	 * Stages the four values without committing; the outer saveAllSettings commits them
    	 * together with its own.
    	 */
    	public static void saveAllSettings() {
      	    mPrefsEditor.putString(LAST_NUMBER_RESPONDED_TO, mLastNumberResponsedTo);
      	    mPrefsEditor.putLong(LAST_MS_RESPONDED_TO, mLastMSResponsedTo);
      	    mPrefsEditor.putString(LAST_TIME_RESPONDED_TO, mLastTimeRespondedTo);
      	    mPrefsEditor.putLong(NUMBER_MINS_TO_NEXT_RESPONSE, mNumberOfMinsTilNextResponse);
    	}
        
    }
}
