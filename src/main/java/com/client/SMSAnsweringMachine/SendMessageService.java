/*
 * Answers incoming SMS with an automatic reply and keeps the status-bar indicator in step with the
 * auto-respond setting. Each start runs startService: the helper mLastReponse copies the last
 * number, time and wait period from PersistentSettings, then every message in the static msg array
 * is checked and, if allowed, answered with "Auto Reply: " plus the custom text. After a reply the
 * helper writes the number and time back to PersistentSettings and reloads itself, so later
 * messages in the same batch see it. A Timer repeating every 5 s runs the settings' expiry check
 * and removes the indicator whenever auto-reply is off. The delivery receiver stops the service
 * when its report arrives.
 */
package com.client.SMSAnsweringMachine;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SendMessageService extends Service {
	private String TAG = "SendMessageService";
	/**
	 * Source of the notification id; variant() of any UUID from randomUUID is 2, so every value
	 * gives the same id and the timer cancels the same notification that setNewMessageIndicator
	 * posted.
	 */
	public static UUID mUUID;
	PersistentSettings mPersistentVars = null;
	String mPhoneNumber;
	KeyguardManager.KeyguardLock mKeyLock = null;
	PowerManager.WakeLock mWakeLock = null;
	/**
	 * Parts of the last reply as split by SmsManager, replaced on each send.
	 */
	ArrayList<String> mMsgList;
	Timer mTimer;

	public SendMessageService(){	
	}
	
	 @Override
     public void onCreate() {
		 Log.d("SendMessageService", "OnCreate");
		 super.onCreate();
		 Log.d("SendMessageService", "OnCreate:End");
	 }
	 
	 @Override
     public void onDestroy() {
		 super.onDestroy();
		 if (mTimer != null) {
			 mTimer.cancel();
		 }
	 }
	 
	 @Override
     public void onStart(Intent intent, int startID) {
		 super.onStart(intent, startID);
		 startService();
		 // Each start replaces the previous Timer, and onDestroy cancels the last one.
		 if (mTimer != null) {
			 mTimer.cancel();
		 }
		 mTimer = new Timer();
		 //Set the schedule function and rate
		 mTimer.scheduleAtFixedRate(new TimerTask() {

		     @Override
		     public void run() {
				// Runs on the Timer's thread; the expiry check comes first so that, if it clears
				// the flag, the cancel below happens in the same tick.
				PersistentSettings.shutDownIfTimeExpired();
				if( PersistentSettings.autoRespondOn() == false ) {
    				NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
    				// mUUID is set in startService, which onStart calls before scheduling, so it
    				// is not null here.
    				nm.cancel(mUUID.variant());
				}
		     }

		 },
		 //Set how long before to start calling the TimerTask (in milliseconds)
		 5000,
		 //Set the amount of time between each execution (in milliseconds)
		 5000 );
	 }
	
	private void startService() {
     	Log.d("SendMessageService", "startService");
     	
     	// Must run first, because respondToSMS reads the last number and wait period that this
     	// loads into the helper.
     	initMessageService();
		respondToSMS( this );
    	
     	// A fresh UUID on each start; its variant, used as the notification id, stays the same.
     	mUUID = UUID.randomUUID();
     	Log.d("SendMessageService", "startService:End");
 	}
	
	public static void setNewMessageIndicator(Context context, int messageCount)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
		final CharSequence statusbarMsg = "Answering Machine On";

		// The indicator always shows the same text, and tapping it opens MainActivity.
		Notification n = new Notification( R.drawable.notifyicon, statusbarMsg, System.currentTimeMillis());
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// This is the intent that gets launched when the notification is clicked.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		n.setLatestEventInfo(context, context.getApplicationContext().getString(R.string.app_name), 
				statusbarMsg, contentIntent);
		// This is also called from the widget, possibly before the service has started, so mUUID
		// can still be null here.
		if(mUUID == null)
			mUUID = UUID.randomUUID();
		nm.notify(mUUID.variant(), n);
	}
	
	private void stopService(){
      	Log.d("SendMessageService", "stopService");
       }

	 @Override
	 public IBinder onBind(Intent intent) {
	     return null;
	    }

	public void initMessageService() {

		 Log.d("SendMessageService","initMessageService:start");

		 if(mPersistentVars == null) {
				mPersistentVars = new PersistentSettings(getBaseContext());
		 }

		 mLastReponse.initMessageService();

		Log.d("SendMessageService","initMessageService:end");
	}

	/**
	 * Messages to answer, read by respondToSMS on each start; this class only reads it.
	 */
	public static SmsMessage[] msg = null;
	 public void respondToSMS(Context receiveContext) {
 		 Log.d(TAG,"respondToSMS:start");

			// A null array means nothing to answer.
			if(msg != null)	{
				for( int i=0; i < msg.length; i++ ) {
					String message = msg[i].getDisplayMessageBody();
					
					// Skip empty messages
					if( (message != null) && (message.length() > 0) ) {
						String lowerCaseMessage = message.toLowerCase();
						String msgSource = msg[i].getOriginatingAddress();
						// Don't answer other auto replies, short sender addresses, or a number
						// answered within the set minutes
						if( lowerCaseMessage.startsWith("auto reply:") == false && msgSource.length() > 6
								&& mLastReponse.respondToSMS(msgSource)) {
							// sendSMS and its result receiver take the recipient from this field,
							// so it must be set before the call.
							mPhoneNumber = msgSource;
							String responseString = "Auto Reply: " + PersistentSettings.getCustomMessage();
							sendSMS(receiveContext, responseString);
							// Recorded after the send is attempted; sendSMS catches its own
							// errors, so a failed send still counts as answered.
							mLastReponse.sendSMS_onReceive(msgSource);
						}
					}
				}// end for
				Log.d(TAG,"respondToSMS:end");
			} // end if (msg != null)
	}


	private void sendSMS(Context receiveContext, String newMessage) {

		Log.d(TAG,"sendSMS:start");
		// The app name is appended to the sent action, while the delivered action has no suffix.
		String SENT = "SMS_SENT" + receiveContext.getApplicationContext().getString(R.string.app_name);
		String	DELIVERED = "SMS_DELIVERED";
		// FLAG_ONE_SHOT lets each PendingIntent fire only once.
		PendingIntent sentPI = PendingIntent.getBroadcast(receiveContext, 0, new Intent(
				SENT), PendingIntent.FLAG_ONE_SHOT);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(receiveContext, 0,
				new Intent(DELIVERED), PendingIntent.FLAG_ONE_SHOT);

		ArrayList<PendingIntent> sentPIList = new ArrayList<PendingIntent>();
		sentPIList.add(sentPI);

		ArrayList<PendingIntent> deliveredPIList = new ArrayList<PendingIntent>();
		deliveredPIList.add(deliveredPI);

		//---when the SMS has been sent---
		receiveContext.registerReceiver(new ReceiveSMSResult(mPhoneNumber), new IntentFilter(SENT));
		
		//---when the SMS has been delivered---
		receiveContext.registerReceiver(new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// One report per reply, so the receiver goes with it.
				context.unregisterReceiver(this);
				try{
					switch (getResultCode())
					{
					case Activity.RESULT_OK:
						Toast.makeText(context, "SMS delivered", 
								Toast.LENGTH_SHORT).show();
						Log.d(TAG, "Result delivered");
						// Whether delivered or not, one report ends the service.
						stopSelf();
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(context, "SMS not delivered", 
								Toast.LENGTH_SHORT).show();
						Log.d(TAG, "Result Canceled");
						stopSelf();
						break;                        
					}
				}catch(Exception e)
				{
					String error = "";
					for(StackTraceElement stl : e.getStackTrace())
					{
						String fileName = "File Name = " + stl.getFileName();
						String method = " Method Name = " + stl.getMethodName();
						String lineNumber = " Line Number " + stl.getLineNumber();
						error = fileName + method + lineNumber;
						Map<String,String> exceptionParams = new HashMap<String, String>();  
						exceptionParams.put(e.getLocalizedMessage(), error);  
					}
		          
				}
			}        
		}, new IntentFilter(DELIVERED));                
		try {
			SmsManager sms = SmsManager.getDefault();
			if(mMsgList != null) {
				mMsgList.clear();
			}
			// divideMessage splits text longer than one SMS into parts, while the lists above hold
			// one PendingIntent each.
			mMsgList = sms.divideMessage(newMessage);
			sms.sendMultipartTextMessage(mPhoneNumber, null, mMsgList, sentPIList, deliveredPIList);
			Map<String,String> msgEvent = new HashMap<String, String>();
			msgEvent.put(TAG,"Message Success: " + mMsgList.get(0));
		} catch(Exception e) {
			Log.e(TAG, "sendSMS failed", e);
		}
		Log.d(TAG,"sendSMS:end");
	}

	private LastResponseHelper mLastReponse = new LastResponseHelper();
	/**
	 * Decides whether a number may be answered again, from a copy of the last-response state kept
	 * in PersistentSettings.
	 */
	class LastResponseHelper {

		String mLastPhoneNumber = "0";
		String mLastTimeSent;
		/**
		 * Wait in minutes; respondToSMS converts it to milliseconds.
		 */
		long mNumberOfMinutesTilNextResponse;
		long mLastBaseMilliseconds;

		public void initMessageService() {
			mLastBaseMilliseconds = PersistentSettings.LastResponseHelper.mLastMSResponsedTo;
			mLastPhoneNumber = PersistentSettings.LastResponseHelper.mLastNumberResponsedTo;
			mNumberOfMinutesTilNextResponse = PersistentSettings.LastResponseHelper.mNumberOfMinsTilNextResponse;
		}
		
		/**
		 * Returns false only when phoneNumber equals the last number answered and no more than the
		 * wait has passed. Example: with a 5-minute wait the limit is 5*1000*60 = 300000 ms; a
		 * message from the same number 200000 ms after the last reply gets no answer, one 300001
		 * ms after does, and any other number is always answered.
		 */
		public boolean respondToSMS(String phoneNumber) {
			boolean respond = true;
		
				// Only the last number responded to can be held back
				if(mLastPhoneNumber.compareTo(phoneNumber) == 0) {
					long expiredTime = System.currentTimeMillis() - mLastBaseMilliseconds;
					if( (mLastPhoneNumber.compareTo(phoneNumber) != 0) ||                 // Different numbers, set response to true
						(expiredTime > mNumberOfMinutesTilNextResponse*1000*60)) {                     // Have passed minimum response. set response to true
					}
					else {
						// Same number, and haven't passed minimum period, set response to false
						respond = false;
					}
				}
			return respond;
		}
		
		public void sendSMS_onReceive(String phoneNumber) {

			Calendar cal = Calendar.getInstance();
			DateFormat formatter = DateFormat.getTimeInstance();
			formatter.setCalendar( cal );
			// Only a time-of-day string in the default locale is stored here; the exact moment
			// goes into mLastMSResponsedTo below.
			String minutes = formatter.format( new java.sql.Date( System.currentTimeMillis() ) );
			
			PersistentSettings.LastResponseHelper.mLastTimeRespondedTo = minutes;
			PersistentSettings.LastResponseHelper.mLastNumberResponsedTo = phoneNumber;
			PersistentSettings.LastResponseHelper.mLastMSResponsedTo = System.currentTimeMillis();
			// Saved at once so the state outlives this service, which the delivery report stops.
			PersistentSettings.saveAllSettings();
			// The helper follows at once, so a message in several parts is answered once.
			initMessageService();
		}
	}


}
