/*
 * Drives the home-screen widget under Robolectric. It creates one widget from the provider's
 * layout and clicks the on/off button twice, checking each time that the persistent auto-respond
 * flag and the button's image both flip. It then clicks the options button and checks that the
 * main screen is started with the widget's id. The HomeScreen shadow sends updates addressed to
 * the whole provider on to each of its widget ids, so an update the provider sends for all its
 * widgets reaches the view the test reads.
 */
package com.client.SMSAnsweringMachine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SMSWidgetProviderTest.HomeScreen.class)
public class SMSWidgetProviderTest extends TestSupport {
	/** Robolectric's widget host skips updates sent to a whole provider; a home screen applies them to each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Looks up the provider's current widget ids and hands them to the per-id overload,
			// which the stock shadow does apply to each widget's view.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	public void onOffButtonTogglesTheResponderAndOptionsOpenTheMainScreen() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(SMSWidgetProvider.class, R.layout.sms_widget);
		View widget = widgets.getViewFor(widgetId);

		widget.findViewById(R.id.onOffButton).performClick();
		// Idles the main looper so the work queued by the click finishes before the flag and the
		// image are checked.
		shadowOf(app.getMainLooper()).idle();
		assertTrue(PersistentSettings.autoRespondOn());
		assertEquals(R.drawable.widget_on_button, buttonImage(widgets.getViewFor(widgetId)));

		// The view is fetched again from the manager, so the test clicks the widget as it stands
		// after the last update and not an earlier reference.
		widgets.getViewFor(widgetId).findViewById(R.id.onOffButton).performClick();
		shadowOf(app.getMainLooper()).idle();
		assertFalse(PersistentSettings.autoRespondOn());
		assertEquals(R.drawable.widget_off_button, buttonImage(widgets.getViewFor(widgetId)));

		widgets.getViewFor(widgetId).findViewById(R.id.optionsImageButton).performClick();
		Intent options = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), options.getComponent().getClassName());
		// A missing extra yields the default of -1, which fails the comparison with the created
		// id.
		assertEquals(widgetId, options.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	/**
	 * Reads which drawable resource the on/off ImageButton's image was created from, through
	 * Robolectric's drawable shadow. The check therefore compares resource ids, not pixels.
	 */
	static int buttonImage(View widget) {
		return shadowOf(((ImageButton) widget.findViewById(R.id.onOffButton)).getDrawable()).getCreatedFromResId();
	}
}
