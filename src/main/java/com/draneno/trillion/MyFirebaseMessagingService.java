/*
 * Turns incoming data messages into tappable system notifications. onMessageReceived pulls
 * message_id, type and message from the data payload and, only when all three are present and
 * non-empty, calls sendNotification. That method builds an intent to LoadingActivity carrying the
 * values as extras, wraps it in a PendingIntent, and posts a notification whose title is the
 * message text. It uses a notification channel on Android 8.0 and later and the support builder
 * before that.
 */
package com.draneno.trillion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String event_id;
        String message_type;
        String empty;
        Log.d("", "From: " + remoteMessage.getFrom());

        Log.d("", "Message data payload: " + remoteMessage.getData());

        // A missing key gives null; the check below then drops the message instead of posting a
        // notification with blank fields.
        event_id =remoteMessage.getData().get("message_id");
        message_type =remoteMessage.getData().get("type");
        empty =remoteMessage.getData().get("message");

        Log.i("onHandleIntent", "onHandleIntent.message_id="+event_id );
        Log.i("onHandleIntent", "onHandleIntent.type="+message_type );
        Log.i("onHandleIntent", "onHandleIntentmessage="+empty );


        if(event_id != null && !event_id.equals("") && message_type != null && !message_type.equals("") && empty != null && !empty.equals(""))
        {
            sendNotification(event_id,message_type,empty);
        }

    }


    private void sendNotification( String message_id , String my_message_type, String my_message) {

        NotificationCompat.Builder notificationBuilder;
        Notification notification;
        String message ;
        String message_type ;
        String event_id;

        message = my_message;
        message_type = my_message_type;
        event_id = message_id;

        NotificationManager notificationManager = (NotificationManager)getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // The extras keys Class, id, message_type and content are the same ones MyAccount reads.
        Intent notificationIntent = new Intent(getApplicationContext(), LoadingActivity.class);
        notificationIntent.putExtra("Class", "GcmIntentService");
        notificationIntent.putExtra("id", event_id);
        notificationIntent.putExtra("message_type", message_type);
        notificationIntent.putExtra("content", message);

        // The current time in milliseconds, cast to int, serves as both the PendingIntent request
        // code and the notification id. Notifications posted at different moments therefore get
        // separate ids and do not replace one another.
        final int id = (int) System.currentTimeMillis();
        // NEW_TASK lets the activity start outside an existing task; CLEAR_TASK discards the app's
        // current task, so a tap always begins at LoadingActivity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Log.i("onHandleIntent.push.2.4", String.format("onHandleIntent.push.2.4"));
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so this
        // notification carries its own extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Log.i("", String.format("onHandleIntent.push.2.5"));

        // From Android 8.0 a notification needs a channel, so the channel is created first;
        // creating one that already exists leaves it unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i("onHandleIntent", String.format("onHandleIntent.push.2.6"));
            final String CANAL_ID = "HeathyMind_City";
            final CharSequence name = getString(R.string.app_name);

            final NotificationChannel mChannel = new NotificationChannel(CANAL_ID, name,
                    NotificationManager.IMPORTANCE_HIGH);
            Log.i("onHandleIntent", String.format("onHandleIntent.push.2.7"));

            notificationManager.createNotificationChannel(mChannel);

            final Notification mNotification = new Notification.Builder(this, CANAL_ID)

                    .setAutoCancel(true)
                    .setContentTitle(message)
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap())

                    .setChannelId(CANAL_ID)
                    .build();

            Log.i("", String.format("onHandleIntent.push.2.8"));

            notification = mNotification;



        }else {
            Log.i("", String.format("onHandleIntent.push.2.9"));
            // The pre-8.0 path builds the same notification, with the same title, tap action,
            // vibration and icons, but without a channel.
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(message)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap());
            notification = notificationBuilder.build();

            Log.i("", String.format("onHandleIntent.push.2.10"));

        }
        Log.i("", String.format("onHandleIntent.push.4"));

        // Posting under the time-based id adds a new entry rather than updating an earlier one.
        notificationManager.notify(id, notification);

        Log.i("", String.format("onHandleIntent.push.5"));
    }
}
