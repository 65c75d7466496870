/*
 * Reacts to incoming SMS broadcasts. It loads the saved settings and lets an expired timer switch
 * auto reply off. If auto reply is still on, it parses the message parts from the broadcast, hands
 * them to SendMessageService through that service's static msg field, and then starts the service.
 * Any failure along that path is logged and swallowed.
 */
package com.client.SMSAnsweringMachine;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SMSBroadcastEngine extends BroadcastReceiver {
	
	PersistentSettings mPersistentVars = null;
	boolean turnedOffKeylock=false;
	String SENT = "SMS_SENT";
    String DELIVERED = "SMS_DELIVERED";
    
    private SmsMessage[] getMessagesFromIntent(Intent intent) {
    	SmsMessage retMsgs[] = null;
    	Bundle bdl = intent.getExtras();
		try {
			// Each entry of the pdus extra is one raw message part; a missing bundle or a bad
			// entry throws and is caught below.
			Object pdus[] = (Object[])bdl.get("pdus");
			if (pdus != null) {
				// The array exists before parsing starts, so a failure part-way returns it with
				// nulls in the unparsed slots; only a missing pdus extra or bundle returns null.
				retMsgs = new SmsMessage[pdus.length];
				for (int n = 0; n < pdus.length; n++) {
					byte[] byteData = (byte[]) pdus[n];
					retMsgs[n] = SmsMessage.createFromPdu(byteData);
				}
			}
		}
		catch (Exception e) {
		}
		return retMsgs;
    }
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("SMSBroadcastEngine", "OnReceive:Start");
		if (intent != null) {
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				try {
					if (mPersistentVars == null) {
						//Load the saved settings from persistent storage
						mPersistentVars = new PersistentSettings(context);
					}
					
					// Loading must come before the expiry check so that mAutoRespondOn reflects
					// the stored state; an expired timer then sets it to false before the check
					// below.
					PersistentSettings.loadAllSettings();
					PersistentSettings.shutDownIfTimeExpired();

					if (PersistentSettings.mAutoRespondOn == false) {
						Log.d("SMSBroadcastEngine", "OnReceive:AutoRepond Off");
						return;
					}
					else {
						Log.d("SMSBroadcastEngine", "OnReceive");
						SmsMessage retMsgs[] = getMessagesFromIntent(intent);
						if (retMsgs == null) {
							return;
						}
						// This must be set before startService so the service finds the parts when
						// it runs.
						SendMessageService.msg = retMsgs;
						Intent i = new Intent(context, SendMessageService.class);
						Log.d("SMSBroadcastEngine", "OnReceive:startService");
						ComponentName name = context.startService(i);
						// startService returns null when no matching service can be found.
						if (name == null) {
							Log.d("SMSBroadcastEngine", "OnReceive:startService:failure");
						}
						else {
							Log.d("SMSBroadcastEngine", "OnReceive:startService:success");
						}
					}
			    }
			    catch(Exception e)
			    {
			        // Exceptions are caught so that a failure cannot crash the receiver; it is
			        // logged, and the error map built below is discarded.
			        Log.e("SMSBroadcastEngine", "OnReceive failed", e);
			        StackTraceElement[] stackTrace = e.getStackTrace();
			        for(StackTraceElement ste : stackTrace) {
			             String fileName = "File Name = " + ste.getFileName();
			             String methodName = " Method Name = " + ste.getMethodName();
			             String lineNumber = " Line Number " + ste.getLineNumber();
			             Map<String, String> error = new HashMap<String,String>();
			             error.put(e.getLocalizedMessage(), fileName + methodName + lineNumber);
			        }            
			    }
			}
			
		Log.d("SMSBroadcastEngine", "OnReceive:End");
		}
	}
}
