/*
 * Checks the push wiring built on the UAirship library. MainActivity takes off and starts the push
 * service, which takes off with the stored key and secret. A boot broadcast also starts the
 * service. The notification receiver acts on opened and received pushes according to
 * MainActivityBase.State. UAirship.land is called before each take-off check, so isFlying can turn
 * true only through the code under test. The send helper addresses broadcasts to the app package
 * and idles the main looper, so receivers have run before the asserts.
 */
package com.valnomex.wl.global.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.urbanairship.UAirship;
import com.urbanairship.push.BaseIntentReceiver;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.svenskgolf.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push credentials, the push service, boot start and the notification receiver. */
public class PushTest extends ServerTestBase {

	/**
	 * The Application that Robolectric builds for the test; started services, started activities
	 * and broadcasts are all read back from its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void appStoresCredentialsAndPushServiceTakesOffWithThem() throws Exception {
		UAirship.land();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue("the activity takes off", UAirship.isFlying());
		// Takes the service intent recorded when the activity started; it is reused below to build
		// the service itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ValnomexPushNotificationService.class.getName(), service.getComponent().getClassName());

		UAirship.land();
		// startCommand runs onStartCommand, and the service's take-off may finish on another
		// thread, so isFlying is polled every 20 ms for up to 10000 ms.
		Robolectric.buildService(ValnomexPushNotificationService.class, service).create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 10000;
		while (!UAirship.isFlying() && System.currentTimeMillis() < end) Thread.sleep(20);
		assertTrue("the service takes off", UAirship.isFlying());
		// The key and secret the service reads into its config must equal the ones the activity
		// stored.
		assertEquals("standinAppKey", UAirship.shared().getAirshipConfigOptions().productionAppKey);
		assertEquals("standinAppSecret", UAirship.shared().getAirshipConfigOptions().productionAppSecret);
		assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
	}

	@Test
	public void bootCompletedStartsPushService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the boot broadcast to its receiver before the started
		// service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ValnomexPushNotificationService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void openingNotificationBringsUpMainActivityUnlessVisible() throws Exception {
		// State is static, so each case sets it first: DEAD expects a start with NEW_TASK,
		// INVISIBLE a start with CLEAR_TOP, and VISIBLE no start at all.
		MainActivityBase.State = MainActivityBase.AppState.DEAD;
		send(BaseIntentReceiver.ACTION_NOTIFICATION_OPENED, 7);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(),
				app.getPackageManager().getActivityInfo(started.getComponent(), 0).targetActivity);
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		MainActivityBase.State = MainActivityBase.AppState.INVISIBLE;
		send(BaseIntentReceiver.ACTION_NOTIFICATION_OPENED, 7);
		assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		MainActivityBase.State = MainActivityBase.AppState.VISIBLE;
		send(BaseIntentReceiver.ACTION_NOTIFICATION_OPENED, 7);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pushWhileVisibleCancelsItsNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 7 is posted first so the test can see whether the receiver cancels it: it
		// stays while INVISIBLE and is gone once VISIBLE.
		nm.notify(7, new Notification());
		MainActivityBase.State = MainActivityBase.AppState.INVISIBLE;
		send(BaseIntentReceiver.ACTION_PUSH_RECEIVED, 7);
		assertNotNull(shadowOf(nm).getNotification(7));
		MainActivityBase.State = MainActivityBase.AppState.VISIBLE;
		send(BaseIntentReceiver.ACTION_PUSH_RECEIVED, 7);
		assertNull(shadowOf(nm).getNotification(7));
	}

	/**
	 * Sends a package-bound broadcast shaped like a push, with an alert text and the notification
	 * id, then idles the main looper so the receiver has run when this returns.
	 */
	private void send(String action, int notificationId) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
				.putExtra("alert", "Nytt nummer av Golfbanan").putExtra(BaseIntentReceiver.EXTRA_NOTIFICATION_ID, notificationId));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
