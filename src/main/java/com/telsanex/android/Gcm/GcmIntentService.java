/*
 * Handles intents that GcmBroadcastReceiver passes to a worker thread and turns each one into a
 * status bar notification. Send errors and deleted-message notices show the raw extras, and
 * regular messages show the "title" and "message" extras; other message types post nothing. Every
 * path ends by releasing the receiver's wake lock. Each notification uses the same id, so a new
 * one replaces the one before it, and tapping it opens MainActivity.
 */
package com.telsanex.android.Gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.telsanex.android.MainActivity;
import com.telsanex.android.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	
	private static final String TAG = GcmIntentService.class.getSimpleName();
    
    private NotificationManager notificationManager;
    
	public GcmIntentService() {
		// The name is used for the service's worker thread.
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        
        // An intent with no extras posts nothing, but it still reaches the wake lock release
        // below, which sits outside this check.
        if (!extras.isEmpty()) {
	        // Filter messages based on message type; any other type is ignored.
	        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
	            showNotification("Send error", extras.toString());
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
	            showNotification("Deleted messages on server", extras.toString());
	        // If it's a regular GCM message, do some work.
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {	        	
	            // Post notification of received message.
	        	String message = extras.getString("message");
	            showNotification(extras.getString("title"), message);
	        }
        }
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
	    
	}

	// Put the GCM message into a notification and post it.
	private void showNotification(String title, String message) {
	    notificationManager = (NotificationManager) 
	            this.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Request code 0 and no flags, so every notification opens MainActivity with an empty
	    // intent.
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
	            new Intent(this, MainActivity.class), 0);
	    
	    long[] vibrate = new long[]{ 0, 100, 300, 1000 };
	    
	    NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(this)
	    	    .setSmallIcon(R.drawable.app_icon)
	            .setContentTitle(title)
	            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
	            .setContentText(message)
	            .setContentIntent(contentIntent)
	            .setTicker(getString(R.string.notification_ticker))
	            ;
	    
	    // The constant resource id serves as the notification id, so only one notification from
	    // this service is shown at a time.
	    notificationManager.notify(R.string.app_name, mBuilder.build());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
