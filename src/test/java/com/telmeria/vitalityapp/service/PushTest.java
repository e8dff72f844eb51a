/*
 * Checks that a received push message becomes a notification and that tapping it opens the update
 * screen. The message is delivered by starting the push service with an intent whose extras are
 * the message data, with "from" naming the sender. The test then reads the posted notification
 * back through Robolectric's shadow of the notification manager. It checks the notification's
 * title and text, and where its tap leads.
 */
package com.telmeria.vitalityapp.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.activity.ForceUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends HostCase {

    @Test
    public void receivedMessageShowsAsANotificationWhoseTapOpensTheUpdateScreen() {
        Intent message = new Intent().putExtra("from", "sender").putExtra("title", "Double points today")
                .putExtra("text", "Every workout counts twice.").putExtra("url", "humana-vitality://activities");
        // create() followed by startCommand (flags 0, start id 1) runs the service's start
        // handling before the assertions, so the notification is already posted.
        Robolectric.buildService(GCMMessageListenerService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the service to post the notification under id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Double points today", shadowOf(shown).getContentTitle().toString());
        assertEquals("Every workout counts twice.", shadowOf(shown).getContentText().toString());
        // The saved intent is the one wrapped by the pending intent, so the tap target can be
        // checked without firing it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ForceUpdateActivity.class.getName(), tap.getComponent().getClassName());
        // The message's "url" value has to reach the screen under the key "fragment_url".
        assertEquals("humana-vitality://activities", tap.getStringExtra("fragment_url"));
    }
}
