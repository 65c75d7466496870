/*
 * Handles the send-result broadcast for one auto reply. On success it shows a toast, records the
 * reply in the SMS provider as sent messages addressed to the number given at construction, and
 * then unregisters itself. The reply text is read from the stored settings when the result
 * arrives, and it is split the same way the SMS manager splits outgoing text.
 */
package com.client.SMSAnsweringMachine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class ReceiveSMSResult extends BroadcastReceiver {
	
	static final String TAG = "ReceiveSMSResult";
	static PersistentSettings settings = null;
	
	ReceiveSMSResult(String phoneNumberToRespondTo) {
		mPhoneNumberToRespondTo=phoneNumberToRespondTo;
	}
	
	@Override public void onReceive(Context context, Intent intent) {
	      switch (getResultCode()) {
	          case Activity.RESULT_OK:
	    		  Toast.makeText(context, "SMS sent", Toast.LENGTH_SHORT).show();
	    		  Log.d(TAG, "Result SMS Sent");
	                        
	    		  try {
	    			  //Record the sent auto reply, split into parts, in the sms content provider
						SmsManager sms = SmsManager.getDefault();
						// Each part gets its own provider row, and only the first is prefixed with
						// Auto Reply, so a two-part reply stores the prefix once.
						ArrayList<String> outboundMsg = sms.divideMessage(PersistentSettings.getCustomMessage());
						    
					    for (int i = 0; i < outboundMsg.size(); i++)
					    {
							String messageBody = null;
								if (i == 0)
								{
										messageBody = "Auto Reply: " + outboundMsg.get(i);
								}
								else
								{
										messageBody = outboundMsg.get(i);
								}
								
								ContentValues values = new ContentValues();
								values.put("address", mPhoneNumberToRespondTo);
								values.put("body", messageBody);
								// Type 2 marks the row as a sent message in the SMS provider.
								values.put("type", 2);
								context.getContentResolver().insert(Uri.parse("content://sms"), values);
	    		    	}
		        	
		    		  	// An exception part-way through skips this; the catch logs it and unregisters.
		    		  	context.unregisterReceiver(this);
		  
	    		  }
	    		  catch(Exception e) {
	    			  Log.e(TAG, "Recording the sent reply failed", e);
	    			  context.unregisterReceiver(this);
	    		  }
	                  break;                 
	          default:
	              break;   
	       }
	    }
	 
		 /**
		  * Field initializers run before the constructor body, so the number passed in replaces
		  * this empty value.
		  */
		 private String mPhoneNumberToRespondTo = ""; 
}
