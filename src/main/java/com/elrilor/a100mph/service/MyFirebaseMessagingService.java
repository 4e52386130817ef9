/*
 * Turns incoming Firebase data messages into notifications. onMessageReceived hands chat SDK
 * payloads to that SDK and passes all others to showNotification. showNotification picks a target
 * activity from the payload's "id", packs the "extra" value into a Bundle under "extras", and
 * posts a notification on the "100mph" channel whose tap opens that activity. Only the data map is
 * read, through the keys "id", "extra", "is_concierge", "title" and "message".
 */
package com.elrilor.a100mph.service;

import android.app.NotificationManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.os.Build;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.friendrequests.ViewRequests;
import com.elrilor.a100mph.profiles.UserDetailsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Builds and posts the notification for one payload. A missing "id" makes the string switch
     * throw NullPointerException, which the caller catches, so no notification is shown. Example:
     * id "f2" with extra "42" opens UserDetailsActivity with extras {guest_id: "42"}.
     */
    private void showNotification(Map<String, String> payloadMap) {
        Intent intent;
        Bundle args = new Bundle();
        switch (payloadMap.get("id")) {
            // "f1" opens the request list with no extras, as does the default case.
            case "f1": // friend request received.
                intent = new Intent(MyFirebaseMessagingService.this, ViewRequests.class);
                break;
            case "f2":
                intent = new Intent(MyFirebaseMessagingService.this, UserDetailsActivity.class);
                args.putString("guest_id", payloadMap.get("extra"));
                intent.putExtra("extras", args);
                break;
            // Codes e1 to e4 and c1 all build the same intent: EventDetailsActivity with the event
            // id taken from "extra" and "is_concierge" passed through as a string.
            case "e1":
                intent = new Intent(MyFirebaseMessagingService.this, EventDetailsActivity.class);
                args.putString("eventid", payloadMap.get("extra"));
                args.putString("is_concierge", payloadMap.get("is_concierge"));
                intent.putExtra("extras", args);
                break;
            case "e2":
                intent = new Intent(MyFirebaseMessagingService.this, EventDetailsActivity.class);
                args.putString("eventid", payloadMap.get("extra"));
                args.putString("is_concierge", payloadMap.get("is_concierge"));
                intent.putExtra("extras", args);
                break;
            case "e3":
                intent = new Intent(MyFirebaseMessagingService.this, EventDetailsActivity.class);
                args.putString("eventid", payloadMap.get("extra"));
                args.putString("is_concierge", payloadMap.get("is_concierge"));
                intent.putExtra("extras", args);
                break;
            case "e4":
                intent = new Intent(MyFirebaseMessagingService.this, EventDetailsActivity.class);
                args.putString("eventid", payloadMap.get("extra"));
                args.putString("is_concierge", payloadMap.get("is_concierge"));
                intent.putExtra("extras", args);
                break;
            case "c1":
                intent = new Intent(MyFirebaseMessagingService.this, EventDetailsActivity.class);
                args.putString("eventid", payloadMap.get("extra"));
                args.putString("is_concierge", payloadMap.get("is_concierge"));
                intent.putExtra("extras", args);
                break;
            // Any other code falls back to the home screen with no extras.
            default:
                intent = new Intent(MyFirebaseMessagingService.this, HomeFrameActivity.class);
                break;

        }
        // If the target activity is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and notification id 0 are fixed, so each new notification replaces the
        // previous one and its one-shot PendingIntent, whose extras it updates.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id given here must match the one created below for API 26 and up.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "100mph")
                .setSmallIcon(R.drawable.ic_logo_new)
                .setContentTitle(payloadMap.get("title"))
                .setContentText(payloadMap.get("message"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and there the channel must exist before notify or the
        // notification is not shown. Creating a channel whose id already exists does not add a
        // second one, so this runs for every message.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("100mph", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(0, notificationBuilder.build());
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("MyFirebaseMsgService", "Message data:" + remoteMessage.getData());

        // Chat SDK messages are processed asynchronously by that SDK and never reach
        // showNotification.
        if (com.applozic.mobicomkit.api.notification.MobiComPushReceiver.isMobiComPushNotification(remoteMessage.getData())) {
            com.applozic.mobicomkit.api.notification.MobiComPushReceiver.processMessageAsync(MyFirebaseMessagingService.this, remoteMessage.getData());
        } else {
            // Any exception while building the notification, such as a missing "id", is caught and
            // logged so the messaging callback returns normally.
            try {
                showNotification(remoteMessage.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
