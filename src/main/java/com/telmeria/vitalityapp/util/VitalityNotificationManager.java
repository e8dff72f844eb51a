/*
 * Posts the app's two kinds of status-bar notification. notify shows a message that opens
 * ForceUpdateActivity with the message URL. notifyCheckIn shows a check-in prompt whose tap and
 * two action buttons each start CheckInService with a different action and the beacon's major and
 * uuid. Each kind uses its own fixed notification id, so a new notification replaces the previous
 * one of the same kind, but both kinds can be shown at once. Both methods rely on the injected
 * Context and NotificationManager being set before use.
 */
package com.telmeria.vitalityapp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.ForceUpdateActivity;
import com.telmeria.vitalityapp.model.VitalityNotification;
import com.telmeria.vitalityapp.service.CheckInService;

public class VitalityNotificationManager {

    @Inject
    NotificationManager notificationManager;

    @Inject
    Context context;

    public void notify(VitalityNotification vitalityNotification) {

        NotificationCompat.Builder mBuilder = getNotificationBuilder(context);

        Intent forceUpdateIntent = new Intent(context, ForceUpdateActivity.class);
        // The URL travels as the fragment_url extra. With request code 0 and FLAG_UPDATE_CURRENT,
        // this replaces the extras of any existing matching pending intent.
        forceUpdateIntent.putExtra("fragment_url", vitalityNotification.getUrl());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, forceUpdateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentText(vitalityNotification.getText());
        mBuilder.setContentTitle(vitalityNotification.getTitle());
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setContentIntent(contentIntent);
        // Auto-cancel removes the notification once the user taps it.
        mBuilder.setAutoCancel(true);

        Notification shadeNotification = mBuilder.build();

        notificationManager.notify(Constants.NOTIFICATION_ID, shadeNotification);
    }

    public void notifyCheckIn(int major, String uuid) {

        // All three share request code 0 but differ in action, so Android keeps them as separate
        // pending intents. FLAG_UPDATE_CURRENT refreshes their major and uuid extras on each call.
        PendingIntent piDismiss = PendingIntent.getService(context, 0, getIntentWithAction(major, uuid, "action_dismiss"), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent piCheckIn = PendingIntent.getService(context, 0, getIntentWithAction(major, uuid, "action_check_in"), PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping the notification body starts CheckInService with the show-hvm action instead of
        // opening an activity.
        PendingIntent piTapNotification = PendingIntent.getService(context, 0, getIntentWithAction(major, uuid, "action_check_in_show_hvm"), PendingIntent.FLAG_UPDATE_CURRENT);

        Notification shadeNotification;
        NotificationCompat.Builder builder = getNotificationBuilder(context)
                .setContentTitle(context.getString(R.string.check_in_notification_title))
                .setContentText(context.getString(R.string.check_in_notification_body))
                .setColor(context.getResources().getColor(R.color.dark_green))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(piTapNotification)
                .addAction(R.drawable.beaconicon_notnow, context.getString(R.string.not_now), piDismiss)
                .addAction(R.drawable.beaconicon_checkin, context.getString(R.string.check_in), piCheckIn);

        shadeNotification = builder.build();

        notificationManager.notify(Constants.CHECK_IN_NOTIFICATION_ID, shadeNotification);
    }

    private Intent getIntentWithAction(int major, String uuid, String action) {
        // Builds an explicit service intent carrying the beacon values under major_value and
        // uuid_value; only the action differs between the three callers.
        Intent i = new Intent(context, CheckInService.class);
        i.putExtra("major_value", major);
        i.putExtra("uuid_value", uuid);
        i.setAction(action);
        return i;
    }

    /**
     * Protected so a subclass can supply a different builder; both notify methods create their
     * builder only through here.
     */
    protected NotificationCompat.Builder getNotificationBuilder(Context context){
        return new NotificationCompat.Builder(context);
    }
}
