/*
 * Checks the push path in two forms. MyFirebaseMessagingService turns a data message carrying
 * message_id, type and message into a notification, and GcmIntentService handles the same three
 * extras as an intent. The notification's intent opens LoadingActivity tagged with
 * Class=GcmIntentService. The first test then saves a member login, restarts the app and follows
 * that intent through Home to the message's detail screen. Posted notifications are read through
 * Robolectric's shadow of the system NotificationManager.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push becomes a notification that opens the message; the legacy push intent. */
public class PushTest extends AppTestBase {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushNotificationOpensTheMessage() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("message_id", "2")
                .addData("type", "event").addData("message", "Year-end dinner").build());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Year-end dinner", shadowOf(notification).getContentTitle());
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, which is
        // what a tap would send.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("GcmIntentService", open.getStringExtra("Class"));

        // The login is saved before restartApp so that the relaunch from the tapped intent runs
        // logged in as the member.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("user", "{\"token\":\"member-token\"}").commit();
        restartApp();
        HomeActivity home = next(start(LoadingActivity.class, open), HomeActivity.class);
        assertEquals("Year-end dinner", next(home, MessageDetailActivity.class).news.title);
    }

    @Test
    public void anIncompletePushPostsNothing() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Each of the three pushes lacks one piece: the first has no message_id, the second an
        // empty message, the third no message at all. None of them may post a notification.
        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("type", "event").addData("message", "x").build());
        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("message_id", "2").addData("type", "event")
                .addData("message", "").build());
        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("message_id", "2").addData("type", "event").build());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aHelpAlertSetsTheAlertingFlag() throws Exception {
        // alerting is a static string that outlives a single test, so it is set to "no" first to
        // see which intent changes it.
        AppManager.alerting = "no";
        Intent other = new Intent().putExtra("message_id", "1").putExtra("type", "news").putExtra("message", "x");
        // onHandleIntent is called directly on the created service rather than through a service
        // start.
        Robolectric.buildIntentService(GcmIntentService.class, other).create().get().onHandleIntent(other);
        assertEquals("no", AppManager.alerting);
        Intent alert = new Intent().putExtra("message_id", "9").putExtra("type", "help_alert").putExtra("message", "Help");
        Robolectric.buildIntentService(GcmIntentService.class, alert).create().get().onHandleIntent(alert);
        assertEquals("yes", AppManager.alerting);
    }
}
