/*
 * Checks how the app's Firebase Messaging service handles incoming messages. startService finds
 * the service class the way Firebase Messaging does, through the manifest's MESSAGING_EVENT
 * action, then builds and creates it in Robolectric. The tests feed it RemoteMessages built from
 * Bundles, and notifications reads what the shadow NotificationManager has posted.
 */
package com.priverix.festivalapp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priverix.festivalapp.AppTest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTest {

	@Test
	public void messageWithTitleAndBodyShowsNotification() throws Exception {
		Bundle message = new Bundle();
		// The gcm.n keys are how a RemoteMessage carries a notification payload; the next test
		// leaves them out and sends data only.
		message.putString("gcm.n.e", "1");
		message.putString("gcm.n.title", "Doors open");
		message.putString("gcm.n.body", "The main stage opens at 18:00");
		startService().onMessageReceived(new RemoteMessage(message));

		Notification shown = notifications().getAllNotifications().get(0);
		assertEquals("Doors open", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("The main stage opens at 18:00", shown.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void dataOnlyMessageShowsNothing() throws Exception {
		Bundle message = new Bundle();
		message.putString("eventId", "1");
		startService().onMessageReceived(new RemoteMessage(message));

		// With only a data key there is no notification part, and nothing is posted.
		assertEquals(0, notifications().size());
	}

	/** As Firebase Messaging finds the app's service: by the MESSAGING_EVENT action in the manifest. */
	private static FirebaseMessagingService startService() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
		// resolveService returns null if no service declares the action, and this line then
		// throws.
		String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
		// create runs the service's onCreate. The cast holds only if the declared class extends
		// FirebaseMessagingService.
		return (FirebaseMessagingService) Robolectric.buildService(Class.forName(name).asSubclass(Service.class), event).create().get();
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
