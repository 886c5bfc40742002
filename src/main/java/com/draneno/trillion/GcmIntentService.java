/*
 * Handles incoming push intents on the IntentService worker thread. It reads the message id, type
 * and text from the extras with empty-string defaults and logs them. A "help_alert" type sets the
 * app-wide alerting value to "yes". Two private sendNotification overloads build notifications
 * that open LoadingActivity, one carrying the message fields and one carrying a plain text
 * message.
 */
package com.draneno.trillion;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("","onHandleIntent");
		Bundle paramBundle = intent.getExtras();
		// Defaults of "" mean a missing extra still compares safely with equals below.
		String id = paramBundle.getString("message_id","");
		String message_type = paramBundle.getString("type","");
		String content = paramBundle.getString("message","");
		Log.i("","onHandleIntent.message_id=" + id);
		Log.i("","onHandleIntent.type=" + message_type);
		Log.i("","onHandleIntentmessage=" + content);
		
		if(message_type.equals("help_alert"))
		{
			AppManager.setalerting("yes");
		}
	}
	
	/**
	 * Builds a notification titled with the message text whose tap opens LoadingActivity with
	 * "Class", id, type and content extras.
	 */
	private void sendNotification(String id, String message_type, String content) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("Class","GcmIntentService");
        intent.putExtra("id", id);
        intent.putExtra("message_type", message_type);
        intent.putExtra("content", content);
        
        // LoadingActivity starts in a new task, and any existing task is cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The current time, cut to int, serves as both the request code and the notification id,
        // so each call gets its own PendingIntent and does not replace an earlier notification.
        int uniqueCode=(int)System.currentTimeMillis();
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with the same code before this one
        // is made.
        PendingIntent contentIntent = PendingIntent.getActivity(this, uniqueCode,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        Notification notification  = new NotificationCompat.Builder(this).setAutoCancel(true).setContentTitle(content).
			    	setContentIntent(contentIntent)
			        .setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.icon_noti)
			        .setLargeIcon(((BitmapDrawable) this.getResources().
			        		getDrawable(R.drawable.icon)).getBitmap())
			        .build();
		
        mNotificationManager.notify(uniqueCode, notification);
    }
	
	/**
	 * Uses the fixed id 0 and request code 0 with FLAG_UPDATE_CURRENT, so each call replaces the
	 * previous notification and refreshes its "msg" extra; it then broadcasts the same text under
	 * the action string shown.
	 */
	private void sendNotification(String msg)
	{
	      mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	      Log.i("TestGCM2", "sent msg using Not    " + msg);
	      Intent intent= new Intent(this,LoadingActivity.class);
	      intent.putExtra("msg",msg);
	      PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
	              intent, PendingIntent.FLAG_UPDATE_CURRENT);
	      
	      Notification notification = new NotificationCompat.Builder(this)
               .setAutoCancel(true)
               .setContentTitle("GCM Notification")
               .setContentText(msg)
               .setContentIntent(contentIntent)
               .setDefaults(Notification.DEFAULT_VIBRATE)
               .setWhen(System.currentTimeMillis())
               .build();
	           
	      mNotificationManager.notify(0, notification);
	      Intent msgrcv = new Intent("com.example.testgcm2");
	      msgrcv.putExtra("msg", msg);
	      sendBroadcast(msgrcv);
	}
}
