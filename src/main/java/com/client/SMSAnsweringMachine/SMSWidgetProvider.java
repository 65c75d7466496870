/*
 * Draws the home-screen widget for the answering machine and turns auto-reply on or off when its
 * button is tapped. Every path ends in buildView: onEnabled and onReceive look up all instance ids
 * of this provider and pass them through onUpdate, which calls buildView once per id. buildView
 * reads the static auto-respond flag to pick the button image, so the picture follows the flag
 * after each toggle in onReceive. A toggle also changes notifications: turning off cancels every
 * notification of the app, and turning on posts the indicator from SendMessageService.
 */
package com.client.SMSAnsweringMachine;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class SMSWidgetProvider extends AppWidgetProvider {
	/**
	 * Created lazily in buildView and onReceive from the application context, before any static
	 * PersistentSettings call in those methods.
	 */
	PersistentSettings mSettings;
	/**
	 * Action of the toggle broadcast; onReceive compares against it to tell a button tap apart
	 * from the system's widget broadcasts.
	 */
	final String ACTION_WIDGET_RECEIVER_TOGGLE = "ACTION_WIDGET_RECEIVER_TOGGLE";

	public SMSWidgetProvider( ){
	}

	
	public void buildView(Context widgetContext,int appWidgetId){
		if(mSettings == null) {
			mSettings = new PersistentSettings(widgetContext.getApplicationContext());
		}
        //Create the views object
        RemoteViews views = new RemoteViews(widgetContext.getPackageName(),R.layout.sms_widget);
        
        Intent configurator = new Intent(widgetContext, MainActivity.class);
        configurator.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Request code 0 with FLAG_CANCEL_CURRENT means each call replaces the earlier
        // PendingIntent for MainActivity, so the widget id extra from the latest build is the one
        // delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(widgetContext, 0, configurator, 
				PendingIntent.FLAG_CANCEL_CURRENT);
        //Set the click listener
		views.setOnClickPendingIntent( R.id.optionsImageButton, pendingIntent );
		
		// Create an intent to toggle the on/off
		Intent toggleOnOffIntent = new Intent(widgetContext, SMSWidgetProvider.class);
		toggleOnOffIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		toggleOnOffIntent.setAction(ACTION_WIDGET_RECEIVER_TOGGLE);
        // The broadcast comes back to this provider's onReceive carrying the toggle action.
        PendingIntent toggleOnOffButtonPendingIntent = PendingIntent.getBroadcast(widgetContext, 0, toggleOnOffIntent, 0);
        
		views.setOnClickPendingIntent( R.id.onOffButton, toggleOnOffButtonPendingIntent );
		if( PersistentSettings.autoRespondOn() == true ) {
			views.setImageViewResource(R.id.onOffButton, R.drawable.widget_on_button);
		} else {
			views.setImageViewResource(R.id.onOffButton, R.drawable.widget_off_button);
		}
        //We get the AppWidgetManager
        ComponentName cn = new ComponentName(widgetContext, SMSWidgetProvider.class);
     	// Updating by ComponentName gives these views to every instance of this provider, not just
     	// appWidgetId, so a loop over several ids redraws all of them on each pass.
     	AppWidgetManager.getInstance(widgetContext).updateAppWidget(cn, views);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class routes the standard widget broadcasts to onUpdate, onDeleted, onEnabled
		// and the like; the code below then redraws on every broadcast, toggle or not.
		super.onReceive(context, intent);
		Log.d("WidgetProvider", "OnReceive");
		String action = intent.getAction();
		if(mSettings == null) {
			mSettings = new PersistentSettings(context.getApplicationContext());
		}

				
		// A null action is skipped; only the toggle action flips the flag.
		if( (action != null ) && action.equals(ACTION_WIDGET_RECEIVER_TOGGLE) ) {
			String stateString;
			if( PersistentSettings.autoRespondOn() == true )
			{
				PersistentSettings.autoRespondOn(false);
				stateString = context.getResources().getString(R.string.off);
				
				NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				// Turning off removes every notification this app posted, the status-bar indicator
				// included.
				nm.cancelAll();
			}
			else
			{
				PersistentSettings.autoRespondOn(true);
				stateString = context.getResources().getString(R.string.on);
				// Turning on posts the status-bar indicator.
				SendMessageService.setNewMessageIndicator(context.getApplicationContext(), 0);
			}
			Toast.makeText( context.getApplicationContext(), stateString, 500 ).show();

		}
        //We get the AppWidgetManager
        ComponentName cn = new ComponentName(context, SMSWidgetProvider.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = widgetManager.getAppWidgetIds(cn);
        // Redraws through onUpdate so the button image matches the flag just changed.
        onUpdate( context, widgetManager, widgetIds );
	}
	
	//Updates the RemoteViews object
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d("SMSAnsweringMachine", "WidgetProvider:OnUpdate - Begin");
		//Rebuild the view for each widget that needs an update
		for (int i=0; i<appWidgetIds.length; i++) {
			Log.d("SMSAnsweringMachine", "OnUpdate:Loop");
			int appWidgetId = appWidgetIds[i];
			buildView(context, appWidgetId);
		}
		Log.d("SMSAnsweringMachine", "WidgetProvider:OnUpdate - End");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
        ComponentName cn = new ComponentName(context, SMSWidgetProvider.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = widgetManager.getAppWidgetIds(cn);
        // Draws every existing instance as soon as the first one is placed.
        onUpdate( context, widgetManager, widgetIds );
	}


	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d("SMSAnsweringMachine", "WidgetProvider:OnDeleted - Start");
		super.onDeleted(context, appWidgetIds);
		// Removing a widget ends the Flurry analytics session for the application context.
		FlurryAgent.onEndSession(context.getApplicationContext());
		Log.d("SMSAnsweringMachine", "WidgetProvider:OnDeleted - End");
	}
}
