/*
 * Runs the main screen of an SMS auto-responder. Two checkboxes switch auto-response and a timed
 * shut-off, a text field holds the reply message, and a time picker schedules an alarm broadcast
 * that AlarmReceiver turns into a shut-off. Settings go through static PersistentSettings calls:
 * onCreate loads them into the views, the listeners write changes back at once, and onPause reads
 * the views again, saves everything and redraws the home-screen widget. The checkboxes are static
 * so refreshForAlarm can untick them from the receiver. onResume chooses between a rating prompt
 * and a purchase prompt, and the menu offers sharing by e-mail and an About dialog.
 */
package com.client.SMSAnsweringMachine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TimePicker;

import com.GarviVex.tfNotificationLib.PersistentSharedPreferences;
import com.GarviVex.tfNotificationLib.TFWebUtils;
import com.Ixlevia.PurchaseDialogLib.PurchaseDialog;
import com.Ixlevia.PurchaseDialogLib.PurchaseDialogPreferences;
import com.Ixlevia.ReviewMyAppDialog.RateMyAppDialog;
import com.Ixlevia.ReviewMyAppDialog.RateMyAppPreferences;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MainActivity extends Activity 
{	private String TAG = "MainActivity";
    public static final String INTENT_ALARM_FIRED = "INTENT_ALARM_FIRED";
	/**
	 * Created lazily by whichever of onCreate, onResume or refreshForAlarm runs first; the
	 * settings themselves are read and written through static PersistentSettings methods.
	 */
	private static PersistentSettings mPersistentVals = null;
	
	/**
	 * Passed to showDialog and matched in onCreateDialog; sharing the value 1000 with
	 * ACTIVITY_RESPONSE_PICK_CONTACT does not clash, since dialog ids and activity request codes
	 * are separate spaces.
	 */
	protected static final int TIME_DIALOG_ID = 1000;
	/**
	 * Static so the static refreshForAlarm can reach the views of the most recently created
	 * activity; both stay null until onCreate has run.
	 */
	private static CheckBox mPickTime;
	private static CheckBox mTurnAllOn;
	/**
	 * Last time chosen in the picker, in 24-hour form, stored to settings in onTimeSet.
	 */
	private int mHour;
    private int mMinute;
	EditText mCustomMessageEdit;
    int mAppWidgetId;
	protected static final int MAINMENU_ADDMESSAGE = 2000;
	protected static final int MAINMENU_SHARE = 2001;
	protected static final int MAINMENU_ABOUT = 2002;
	protected static final int ACTIVITY_RESPONSE_PICK_CONTACT = 1000;
	MainActivity mMainActivity;
	final Random rnd = new Random();
	/**
	 * Splash frequency read on the last resume, compared there against a random draw from 0 to 9.
	 */
	static int splashFreq = 0;
	
	/**
	 * Writes the shut-off label onto the timer checkbox: the fixed prefix followed either by the
	 * time left until hour:minute or by the "not set" text when the timer is off.
	 */
	private void updateDisplay(int hour, int minute)
	{
		Calendar c = Calendar.getInstance(); 
		// Picks the next occurrence of the chosen time. At 22:30, a choice of 07:15 falls tomorrow
		// while 23:00 stays today, and an equal hour and minute counts as today.
		if (c.getTime().getHours() > hour ||
			((c.getTime().getHours() == hour) && c.getTime().getMinutes() > minute))
			c.add(c.DAY_OF_MONTH, 1);
		Date date = c.getTime();
		// Only hour and minute are replaced, so seconds and milliseconds keep the values of the
		// current moment.
		date.setHours(hour);
		date.setMinutes(minute);
		
		CharSequence shutOffString;
		// Relative phrase measured from now; it is computed first and then replaced when the timer
		// is off.
		shutOffString = (" " + DateUtils.getRelativeTimeSpanString(this, (date.getTime()), true));
		
		if (!PersistentSettings.useTimer())
		{
			shutOffString = (" " + getResources().getString(R.string.autoshutoffNotSet));
		}
		shutOffString = getResources().getString(R.string.autoshutoff)+shutOffString;
		mPickTime.setText(shutOffString);
	}
	/**
	 * Called from AlarmReceiver, possibly while no activity exists, so every view access is
	 * guarded against null. Unticking the boxes fires their change listeners, which already switch
	 * the settings off; the explicit calls below cover the case with no views.
	 */
	public static void refreshForAlarm(Context context, CharSequence shutOffString)
	{
		if (mPickTime != null)
		{
			mPickTime.setChecked(false);
		}
		if (mTurnAllOn != null)
		{
			mTurnAllOn.setChecked(false);
		}
		
		if (mPersistentVals == null)
		{
			mPersistentVals = new PersistentSettings(context.getApplicationContext());
		}
		
		PersistentSettings.autoRespondOn(false);
		PersistentSettings.useTimer(false);
		
		//set the label which describes when the timer starts
		
		if (mPickTime != null)
		{
			// Set last because the timer box's change listener, fired by the untick above,
			// rewrites the label through updateDisplay.
			mPickTime.setText(shutOffString);
		}
	}
	/**
	 * Runs when the user confirms the time picker opened from the timer checkbox.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() 
        {
        	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        	{
        		//Save values for next session
        		mHour = hourOfDay;
        		mMinute = minute;
        		// Stored before updateDisplay, so the label and later reads of the timer time
        		// match the new choice.
        		PersistentSettings.setTimerHourMinute(mHour, mMinute);
                
            	// Update the times on the screen.
                updateDisplay(mHour, mMinute);
                
                //Next make sure everything is consistent with new time
                mPickTime.setChecked(PersistentSettings.useTimer());
                // Ticking the timer box has already set both settings on; these calls bring the
                // boxes in line with the stored values.
                mTurnAllOn.setChecked(PersistentSettings.autoRespondOn());
                
                //Set an alarm for the chosen time
                if (PersistentSettings.useTimer())
                {
                	// Do some date manipulation to find out if it is for today (if its too late) or tomorrow
                	Calendar c = Calendar.getInstance(); 
                	// Same next-occurrence rule as updateDisplay: a time already past today is
                	// scheduled for tomorrow.
                	if (c.getTime().getHours() > mHour ||
            			((c.getTime().getHours() == mHour) && c.getTime().getMinutes() > mMinute))
            			c.add(c.DAY_OF_MONTH, 1);
                    
                	Date date = c.getTime();
                	date.setHours(hourOfDay);
                	date.setMinutes(minute );

                	//Create an intent which will go off when the alarm goes off
                    Intent intentAlarm = new Intent(getApplicationContext(), AlarmReceiver.class);
                	
                    intentAlarm.putExtra("alarm_message", "Something");

                    // Request code 0 and the same target class give an equal PendingIntent each
                    // time, because extras do not count toward that equality. AlarmManager.set
                    // therefore replaces any earlier shut-off alarm instead of adding one.
                    PendingIntent mAlarmSender = PendingIntent.getBroadcast(getApplicationContext(), 0, intentAlarm, 0);
                    // Get the AlarmManager service
                    AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
                    // RTC fires at wall-clock time without waking a sleeping device; the broadcast
                    // is delivered when the device next wakes.
                    am.set(AlarmManager.RTC, date.getTime(), mAlarmSender);
                }
        	}
        };
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
      Log.d("SMSAnsweringMachine", "OnCreate:Start");  
      super.onCreate(savedInstanceState);
    	
      setContentView(R.layout.main);
      
      mMainActivity = this;
      
      if (mPersistentVals == null)
      {
          mPersistentVals = new PersistentSettings(this);
      }
      
      // Must precede the view setup below, which reads every checkbox state and the message from
      // these settings.
      PersistentSettings.loadAllSettings();
      
      PersistentSharedPreferences prefs = PersistentSharedPreferences.getInstance(this) ;
      // A stored value of -1 is treated as "no installation time yet", so this block runs only
      // until a time has been recorded, and registers the device profile at that point.
      if (prefs.getLong(TFWebUtils.TIME_OF_INSTALLATION_MS)== -1)  {
	      prefs.putLong(TFWebUtils.TIME_OF_INSTALLATION_MS, System.currentTimeMillis()) ;        	
	      TFWebUtils.setDeviceIdProfile(this.getApplicationContext(), false);
      }
      
      {
      	  // A banner is added only for the two providers checked; any other setting leaves the ad
      	  // layout empty.
      	  LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.adLayout);
          if (PurchaseDialogPreferences.getAdProvider(this) == PurchaseDialogPreferences.AdProviders.AP_ADMOB)
          {
              // Create the adView
              AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
              adLayout.addView(adView);
              // Initiate a generic request to load it with an ad
              adView.loadAd(new AdRequest());
          }
          if (PurchaseDialogPreferences.getAdProvider(this) == PurchaseDialogPreferences.AdProviders.AP_MOBCLIX)
          {
       	   //Mobclix Ad
        	  MobclixAdView adview = new MobclixMMABannerXLAdView(this);
        	  adLayout.addView(adview);
        	  adview.getAd();   
          }

      }
      
      mTurnAllOn = (CheckBox)findViewById(R.id.TurnAllOn);
      // The saved state is applied before the listener is attached, so loading it does not fire
      // the listener.
      mTurnAllOn.setChecked(PersistentSettings.autoRespondOn());
      // Turning auto-respond off also clears the timer setting and unticks its box; turning it on
      // leaves the timer as it was.
      mTurnAllOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
      {
		
    	  public void onCheckedChanged(CompoundButton buttonView,
    				boolean isChecked) 
    	  {
    		  PersistentSettings.autoRespondOn(isChecked);
    		  if (!isChecked)
    		  {
    			  PersistentSettings.useTimer(false);
    			  mPickTime.setChecked(false);
    		  }
    		  Map<String, String> event = new HashMap<String, String>();
              event.put(TAG, "Turned on/off: "+String.valueOf(isChecked));
    		  FlurryAgent.onEvent(TAG, event);
    	  }
      });
      
      // capture our View elements
      mPickTime = (CheckBox)findViewById(R.id.timerCheckBox);
      mPickTime.setChecked(PersistentSettings.useTimer());


      updateDisplay(PersistentSettings.getTimerHour(), PersistentSettings.getTimerMinute());

      // add a click listener to the button
      mPickTime.setOnClickListener(new View.OnClickListener() 
      {
          // A click has already toggled the box and run its change listener, so isChecked reports
          // the new state. The picker opens only when the box was just ticked; unticking simply
          // turns the timer off through that listener.
          public void onClick(View v) 
          {
        	  //Only bring up dialog if we are checking the button
        	  CompoundButton buttonView = (CompoundButton)v;
        	  if (buttonView.isChecked())
        	  {
        		  showDialog(TIME_DIALOG_ID);
        	  }
          }
      });  
      
      // Ticking the timer also turns auto-respond on; unticking it leaves auto-respond as it was.
      mPickTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
      {
    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
    	{
    		
    			PersistentSettings.useTimer(isChecked);
    			

				if (isChecked)
				{
					PersistentSettings.autoRespondOn(isChecked);
				}
    			

    			
    			//Update the label based on the current state
                updateDisplay(PersistentSettings.getTimerHour(), PersistentSettings.getTimerMinute());
    	 }
    	});
      
      updateDisplay(PersistentSettings.getTimerHour(), PersistentSettings.getTimerMinute());
      
      mCustomMessageEdit = (EditText)findViewById(R.id.CustomMessage);
      mCustomMessageEdit.setText(PersistentSettings.getCustomMessage());

	    Intent in = new Intent(this, com.client.SMSAnsweringMachine.SendMessageService.class);
	    stopService(in);	    //Stop it at startup
	    
	    // Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) 
        {
            // mAppWidgetId is used only for logging here; without extras it keeps its default of
            // 0, which equals INVALID_APPWIDGET_ID.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        // Log if the intent came without a widget id
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) 
        {
        	Log.d("SMSAnsweringMachine", "OnCreate:Invalid Widget ID = "+String.valueOf(mAppWidgetId));
        } 
        Log.d("SMSAnsweringMachine", "OnCreate:End");  
  }

  @Override
  public void onStart() 
  {
		// Paired with onEndSession in onStop, so each period between start and stop forms one
		// analytics session.
		super.onStart();
		// start Flurry session
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
  
  @Override
  protected void onRestart() 
  {
	  Log.d("SMSAnsweringMachine", "OnRestart:Start");  
    super.onRestart();
    Log.d("SMSAnsweringMachine", "OnRestart:End");  
  }

  @Override
  public void onResume()
  {
	  Log.d("SMSAnsweringMachine", "OnResume:Start");  
	  super.onResume();
	  
	  if (mPersistentVals == null)
      {
          mPersistentVals = new PersistentSettings(this);
      }
	  
	  // The count is read before the increment below, so the modulo test uses the previous value:
	  // with a threshold of 5, the rating dialog shows when the stored count was 0, 5, 10 and so
	  // on.
	  int ratingsNagCount = RateMyAppPreferences.ratingsNagCount(this);
	  int ratingsNagThreshold = RateMyAppPreferences.ratingsNagThreshold(this);
	  
	  

      // NAG_NEVER_AGAIN freezes the counter and also blocks the rating dialog in the test below.
      if (ratingsNagCount != RateMyAppDialog.NAG_NEVER_AGAIN) // If no, then we're not interested in ratings nags (and the counter is stopped).
      {
          RateMyAppPreferences.ratingsNagCount(this, RateMyAppPreferences.ratingsNagCount(this) + 1);
      }
      
	  if (((ratingsNagCount % ratingsNagThreshold) == 0) && (ratingsNagCount != RateMyAppDialog.NAG_NEVER_AGAIN))
	  {
          RateMyAppDialog dlg = new RateMyAppDialog(this);
          dlg.show();

	  }
	  else 
	  {

	      //Check to see if it is necessary to bring up purchase dialog, if it is not a rating dialog
	      int newRand = rnd.nextInt(10);
	      // With newRand drawn from 0 to 9, a frequency of 3 shows the purchase dialog on about 7
	      // of 10 resumes, 10 or more never does, and 0 or below always does; isAlive prevents a
	      // second copy while one is open.
	      splashFreq = PurchaseDialogPreferences.getSplashFrequency(getApplicationContext());

	      String paidAppUri = "http://market.android.com/search?q=pname:com.Ixlevia.AutoAnswerAll";
	      if (splashFreq <= newRand)
	      {
		      //alert here
	    	  if (!PurchaseDialog.isAlive)
	    	  {
	    		  PurchaseDialog dlg = new PurchaseDialog(this, getResources().getString(R.string.app_name), paidAppUri);
	    		  dlg.show();
	    	  }
	      }
	  }
      
      //Refresh the dialogs' online data
      RateMyAppDialog.getOnlineData(this);
      // Runs on every resume, whether or not a dialog was shown.
      PurchaseDialog.getOnlineData(this);
 	  
	  Log.d("SMSAnsweringMachine", "OnResume:End");  
  }

  
  @Override
  public void onPause()
  {
	  super.onPause();
	  Log.d("SMSAnsweringMachine", "OnPause:Start");  
	  //Save the data to settings
	  
	  //Read it back from data we have potentially filled in in GUI
	  
	  Editable newMessage = mCustomMessageEdit.getText();
	  // At pause the views are taken as the current state, so each setting is overwritten with
	  // what the screen shows before saving.
	  PersistentSettings.customMessage(newMessage.toString());
	  PersistentSettings.autoRespondOn(mTurnAllOn.isChecked());
	  PersistentSettings.useTimer(mPickTime.isChecked());
	  
	  // Saved only after all three values above are written, so the stored state matches the
	  // screen.
	  PersistentSettings.saveAllSettings();
	  //Update the Widget to reflect if we are running or not
	  // Build the widget update
      RemoteViews updateViews = new RemoteViews(getBaseContext().getPackageName(), R.layout.sms_widget);

      // The widget image follows the saved on/off state; the update goes to the widgets of
      // SMSWidgetProvider, addressed through its ComponentName.
      if (PersistentSettings.autoRespondOn() == true)
      {
          updateViews.setImageViewResource(R.id.onOffButton, R.drawable.widget_on_button);          
      }
      else
      {
    	  updateViews.setImageViewResource(R.id.onOffButton, R.drawable.widget_off_button);          
      }
      
      // Push update for this widget to the home screen
      ComponentName cn = new ComponentName(this.getApplicationContext(), SMSWidgetProvider.class);
      AppWidgetManager.getInstance(this.getApplicationContext()).updateAppWidget(cn,updateViews);

      if (PersistentSettings.autoRespondOn())
      {
    	  // Passes 0 to the service's new-message indicator while auto-respond is on; when it is
    	  // off, notifications are cancelled below instead.
    	  SendMessageService.setNewMessageIndicator(this, 0);
      }

      Log.d("SMSAnsweringMachine", "OnPause:End");  

      if (!PersistentSettings.autoRespondOn())
      {
	      NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
      	  nm.cancelAll();
      }

  }

  @Override
  protected void onStop() 
  {
	    Log.d("SMSAnsweringMachine", "OnStop:Start");  
	    super.onStop();

		FlurryAgent.onEndSession(this);

	    Log.d("SMSAnsweringMachine", "OnStop:End");  	    
   }

  @Override
  protected void onDestroy() 
  {
	  Log.d("SMSAnsweringMachine", "OnDestroy:Start");  
    super.onDestroy();
    
    Log.d("SMSAnsweringMachine", "OnDestroy:End");  
  }

  
    @Override
    public boolean onCreateOptionsMenu(Menu m)
    {
	    super.onCreateOptionsMenu(m);
	    // These ids must match the checks in onOptionsItemSelected.
	    MenuItem share = m.add(0, MAINMENU_SHARE, 0, R.string.share);
	    MenuItem about = m.add(0, MAINMENU_ABOUT, 0, R.string.about);
    	share.setIcon(R.drawable.sharearrow);
    	about.setIcon(R.drawable.aboutmenu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Share opens a contact picker; the chosen contact comes back through onActivityResult
        // into sendShareEmail.
        if(item.getItemId() == MAINMENU_SHARE)
        {
   		 Map<String, String> event = new HashMap<String, String>();
   		 event.put(TAG, "Menu Share");
   		 FlurryAgent.onEvent(TAG, event);
			Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(pickContactIntent, ACTIVITY_RESPONSE_PICK_CONTACT);	
        }
        
        if(item.getItemId() == MAINMENU_ABOUT)
        {
      		 Map<String, String> event = new HashMap<String, String>();
      		 event.put(TAG, "Menu About");
      		 FlurryAgent.onEvent(TAG, event);
     		DlgAbout dlg = new DlgAbout(this);
     		dlg.show();
        }
        // Returns true for every item, including ones this method does not handle.
        return true;
    }
    
  /**
   * The picker starts at the current clock time, not at the saved timer time; showDialog creates
   * it once per activity instance and reuses it afterwards.
   */
  protected Dialog onCreateDialog(int id) 
  {
      switch (id) 
      {
          case TIME_DIALOG_ID:
              
          	Calendar c = Calendar.getInstance(); 
              int hour = c.get(Calendar.HOUR_OF_DAY);
              int minute = c.get(Calendar.MINUTE);
              // false selects the 12-hour layout.
              TimePickerDialog picker = new TimePickerDialog(this,
                      mTimeSetListener, hour, minute, false);
              // Cancelling sets no alarm, so the timer box goes back off.
              picker.setOnCancelListener(new DialogInterface.OnCancelListener()
              {
                  public void onCancel(DialogInterface dialog)
                  {
                      mPickTime.setChecked(false);
                  }
              });
              return picker;
      }
      // Any other id produces no dialog.
      return null; 
  }
  
  /**
   * Looks up an e-mail address for the picked contact and opens a chooser with a prefilled share
   * message addressed to it.
   */
  protected void sendShareEmail(Intent data)
  {
		// Logs every extra for debugging; a contact picker's result may carry none.
		Bundle bundle = data.getExtras();
		Set<String> keys = (bundle == null) ? Collections.<String>emptySet() : bundle.keySet();
		Iterator<String> iterate = keys.iterator();
		while(iterate.hasNext())
		{
			String key = iterate.next();
			android.util.Log.v(TAG+"_sendShareEmail", key+"["+bundle.get(key)+"]");
		}
		
		Cursor c = null;
		String emailAddress=null;
		try
		{
			Uri result = data.getData();
			android.util.Log.v(TAG+"_sendShareEmail", "Got a result: "+ result.toString());
			// The last segment of the picked contact URI is the contact id used to filter the
			// e-mail table.
			String id = result.getLastPathSegment();
			c = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,  ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{id}, null);
			int emailIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
			// When a contact has several addresses, only the first matching row is used.
			if(c.moveToFirst())
			{
				emailAddress = c.getString(emailIdx);
				android.util.Log.v(TAG+"_sendShareEmail", "Got email: " + emailAddress);
			}
			else
			{
				android.util.Log.w(TAG+"_sendShareEmail", "No results");
			}
		}
		catch(Exception e)
		{
			// Any lookup failure, including a null result URI, is logged here and control moves on
			// to the finally block.
			android.util.Log.e(TAG+"_sendShareEmail", "Failed to get email data", e);
		}
		finally
		{
			if(c!=null)
			{
				c.close();
			}
				  
				// Inside finally, so the chooser opens whether or not the lookup found anything;
				// with no address the single recipient is null.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				String[] recipients = new String[1];
				recipients[0] = emailAddress;
				sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this out for your Android.  http://market.android.com/search?q=pname:com.client.SMSAnsweringMachine");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Android App");
				// message/rfc822 limits the chooser to apps registered for e-mail.
				sendIntent.setType("message/rfc822");
				
				this.startActivity(Intent.createChooser(sendIntent, "Send to Contact"));

		}
 		 // Logged on every call, after the chooser has been started.
 		 Map<String, String> sendToFriendEvent = new HashMap<String, String>();
		 sendToFriendEvent.put(TAG, "Send To Friend");
		 FlurryAgent.onEvent(TAG, sendToFriendEvent);

  }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case ACTIVITY_RESPONSE_PICK_CONTACT:
			// A cancelled pick returns another result code, so nothing is sent.
			if( resultCode == Activity.RESULT_OK )
			{
				sendShareEmail(data);
			}
			break;
		}
	}
  
}
