/*
 * Exercises the incoming-SMS path end to end under Robolectric. A hand-made SMS_RECEIVED broadcast
 * carrying built PDUs reaches the app, which may start SendMessageService; running that service
 * sends the auto reply through SmsManager, whose shadow records the last multipart send. Every
 * test begins with auto-respond on and the custom message set, and this setup runs after
 * TestSupport's own @Before has reset the statics. The tests cover the on/off switch and the
 * shutoff timer, the timer thread ending with the service, one reply per sender, and writing a
 * sent reply to the SMS provider only after a successful send result.
 */
package com.client.SMSAnsweringMachine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.ServiceManager;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SmsTest extends TestSupport {
	@Before
	public void answeringMachineOn() {
		// Stands in for the phone's SMS service, which Robolectric lacks: subscription 1, no IMS.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
				ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
				(proxy, method, args) -> method.getName().equals("asBinder") ? ServiceManager.getService("isms")
						: method.getReturnType() == int.class ? (Object) 1
						: method.getReturnType() == boolean.class ? (Object) false : null));
		// Turns the responder on and sets the message that answered expects inside every sent
		// reply.
		PersistentSettings.autoRespondOn(true);
		PersistentSettings.customMessage("Driving");
	}

	/** Delivers an incoming SMS as the system does and returns the service start it led to, or null. */
	Intent receive(byte[]... pdus) {
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", (Object[]) pdus));
		shadowOf(app.getMainLooper()).idle();
		// Returns null when nothing started a service; the off case and the after-shutoff case
		// both assert exactly that.
		return shadowOf(app).getNextStartedService();
	}

	/** Receives the SMS, runs the service it starts and returns who was answered. */
	List<String> answered(byte[]... pdus) {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Cleared first, so a send left over from an earlier call is not taken as this call's
		// reply.
		sms.clearLastSentMultipartTextMessageParams();
		Robolectric.buildService(SendMessageService.class, receive(pdus)).create().startCommand(0, 1);
		List<String> answered = new ArrayList<String>();
		// Only the last multipart send is visible, so each call returns at most one answered
		// number. The text check joins the parts because the reply goes out as a multipart
		// message.
		if (sms.getLastSentMultipartTextMessageParams() != null) {
			answered.add(sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
			assertEquals("Auto Reply: Driving", String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
		}
		return answered;
	}

	@Test
	public void incomingSmsStartsTheServiceOnlyWhenOnAndBeforeShutoff() {
		Intent started = receive(pdu("5551234567", "Hi"));
		assertEquals(SendMessageService.class.getName(), started.getComponent().getClassName());
		// The service keeps the parsed messages in a static array, and element 0 holds the body
		// decoded from the UCS-2 PDU.
		assertEquals("Hi", SendMessageService.msg[0].getDisplayMessageBody());

		PersistentSettings.autoRespondOn(false);
		assertNull(receive(pdu("5551234567", "Hi")));

		// A shutoff time a minute before the moment it is set falls on the next day.
		PersistentSettings.autoRespondOn(true);
		PersistentSettings.useTimer(true);
		Calendar shutoff = Calendar.getInstance();
		shutoff.add(Calendar.MINUTE, -1);
		PersistentSettings.setTimerHourMinute(shutoff.get(Calendar.HOUR_OF_DAY), shutoff.get(Calendar.MINUTE));
		assertNotNull(receive(pdu("5551234567", "Hi")));

		// A shutoff set for the current minute counts as reached. For example, set at 14:30 for
		// 14:30, no service starts, and auto-respond is switched off, as the next line checks.
		shutoff = Calendar.getInstance();
		PersistentSettings.setTimerHourMinute(shutoff.get(Calendar.HOUR_OF_DAY), shutoff.get(Calendar.MINUTE));
		assertNull(receive(pdu("5551234567", "Hi")));
		assertFalse(PersistentSettings.autoRespondOn());
	}

	@Test
	public void theShutoffCheckEndsWithTheService() throws Exception {
		// Threads alive before the service starts are excluded, so only Timer threads created
		// during this test are checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<SendMessageService> service = Robolectric.buildService(SendMessageService.class,
				receive(pdu("5551234567", "Hi"))).create().startCommand(0, 1).startCommand(0, 2);
		service.destroy();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
				// join waits up to 2000 ms; a thread still alive after that fails the test.
				thread.join(2000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void repliesToEachSenderOnceWithinTheSetMinutes() {
		// Each call is one delivery. The first message from each number gets a reply, while the
		// repeat from 5559876543 in the third call gets none.
		assertEquals(List.of("5551234567"), answered(pdu("5551234567", "Where are you?")));
		assertEquals(List.of("5559876543"), answered(pdu("5559876543", "Call me")));
		assertEquals(List.of(), answered(pdu("5559876543", "Call me now")));
		// One delivery carries two PDUs: one from a number whose text starts with the reply prefix
		// and one from a five-digit number. No reply is sent.
		assertEquals(List.of(), answered(pdu("5551112222", "Auto Reply: Busy"), pdu("12345", "Promo")));
	}

	@Test
	public void aSentReplyIsRecordedOnlyOnSuccess() {
		answered(pdu("5551234567", "Hi"));
		// The sent-status action is SMS_SENT followed by the app's name. The test broadcasts it by
		// hand with a chosen result code as the outcome of the send.
		String sent = "SMS_SENT" + app.getString(R.string.app_name);
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());

		// With RESULT_CANCELED as the result code, nothing may be written to the provider.
		app.sendOrderedBroadcast(new Intent(sent), null, null, null, Activity.RESULT_CANCELED, null, null);
		shadowOf(app.getMainLooper()).idle();
		assertEquals(0, resolver.getInsertStatements().size());

		app.sendOrderedBroadcast(new Intent(sent), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(app.getMainLooper()).idle();
		ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
		assertEquals("content://sms", insert.getUri().toString());
		assertEquals("5551234567", insert.getContentValues().getAsString("address"));
		assertEquals("Auto Reply: Driving", insert.getContentValues().getAsString("body"));
		// Type 2 is the sent-message type of the SMS content provider, so the reply lands among
		// sent messages.
		assertEquals(Integer.valueOf(2), insert.getContentValues().getAsInteger("type"));
	}
}
