/*
 * Drives the push path end to end. A broadcast with the receive action is routed to
 * GcmIntentService, whose handleIntent posts a notification read back under the id
 * R.string.app_name. Opening MainActivity from that notification's content intent removes it.
 * handle runs the service synchronously and returns whatever notification then sits under that id,
 * or null if there is none.
 */
package com.telsanex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.telsanex.android.Gcm.GcmIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends PortalTestBase {

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification handle(Intent intent) {
        Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent();
        // Only the id R.string.app_name is read, so a notification posted under another id would
        // show up here as null.
        return shadowOf(notifications()).getNotification(R.string.app_name);
    }

    @Test
    public void messageBecomesNotificationThatOpensMainActivityWhichCancelsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast goes to the application. The receiver for this action must start
        // GcmIntentService for getNextStartedService to return it.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "New episode").putExtra("message", "Episode 3 is up"));
        // Broadcast delivery is queued on the main looper, so the looper must run before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent delivered = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), delivered.getComponent().getClassName());

        Notification notification = handle(delivered);
        assertEquals("New episode", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Episode 3 is up", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // The test cancels nothing before this launch, so the empty list shows that launching with
        // the tap intent cleared the notification.
        launch(MainActivity.class, tap);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void sendErrorAndDeletedNotifyAndEmptyExtrasPostNothing() {
        // The message_type values send_error and deleted_messages each post a notification with a
        // fixed title of their own.
        Notification sendError = handle(new Intent().putExtra("message_type", "send_error"));
        assertEquals("Send error", sendError.extras.getString(Notification.EXTRA_TITLE));
        Notification deleted = handle(new Intent().putExtra("message_type", "deleted_messages"));
        assertEquals("Deleted messages on server", deleted.extras.getString(Notification.EXTRA_TITLE));

        // Notifications are cleared first, so the null that follows can only mean the empty extras
        // posted nothing.
        notifications().cancelAll();
        assertNull(handle(new Intent().putExtras(new Bundle())));
    }
}
