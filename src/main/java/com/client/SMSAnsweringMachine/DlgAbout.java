/*
 * Adds to the base About dialog a button that logs an analytics event and then opens a market
 * search for the publisher's apps through an ACTION_VIEW intent. The base onCreate has to run
 * first, because it sets the content view that findViewById searches here.
 */
package com.client.SMSAnsweringMachine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class DlgAbout extends DlgAboutBase implements DialogInterface.OnClickListener
{
	
	/**
	 * Used as the analytics event name when the button is pressed.
	 */
	private String TAG = "DlgAbout";

	public DlgAbout(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
		
        Button loadButton = (Button) findViewById(R.id.about);
        loadButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            { 
       		 // The event carries one fixed parameter, so every press logs the same map.
       		 Map<String, String> eventParam = new HashMap<String, String>();
       		 eventParam.put("BuyButton", "none");
       		 FlurryAgent.onEvent(TAG, eventParam);
       		 
       		 //Now launch market...                
               String MARKET_URI = "http://market.android.com/search?q=pub:com.Ixlevia.AutoAnswerAll";
       		 Uri marketUri = Uri.parse(MARKET_URI);
       		 Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
       		 getContext().startActivity(marketIntent);
                }
        });
        
	}

}
