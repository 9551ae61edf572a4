/*
 * Turns Firebase Cloud Messaging data payloads into one system notification. onMessageReceived
 * logs the data map and passes any non-empty map to showNotification. That method needs a
 * "message" entry, builds a SplashActivity Intent carrying either a message id with its type or a
 * user id, wraps it in a PendingIntent and posts it. Every post uses notification id 1, so a newer
 * message replaces the one already shown.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = MyFcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        AppLog.logDebugWithTag(TAG + "onMessageReceived.data", data.toString());

        // A message whose data map is empty, such as a notification-only payload, posts nothing
        // here.
        if (data.size() > 0) {
            showNotification(data);
        }
    }


    @SuppressLint("UnspecifiedImmutableFlag")
    private void showNotification(Map<String, String> data) {
        // The "message" value is the notification text, so without it nothing is posted.
        if (!data.containsKey("message"))
            return;

        Intent intent = new Intent(this, SplashActivity.class);

        // クリア or 新たに作る
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // An absent or empty id stays 0, which the branch below treats as not given. A value that
        // is not a decimal integer makes Integer.parseInt throw NumberFormatException.
        int messageId = 0;
        if (data.containsKey("message_id") && !TextUtils.isEmpty(data.get("message_id"))) {
            messageId = Integer.parseInt(Objects.requireNonNull(data.get("message_id")));
        }
        int userId = 0;
        if (data.containsKey("user_id") && !TextUtils.isEmpty(data.get("user_id"))) {
            userId = Integer.parseInt(Objects.requireNonNull(data.get("user_id")));
        }

        // Message extras take priority. message_id "42" with type "3" puts messageId=42 and
        // type=3. message_id "0", or a missing type, together with user_id "7" puts only userId=7.
        // With neither, the splash screen opens with no extras.
        if (messageId > 0 && data.containsKey("type")) {
            intent.putExtra("messageId", messageId);
            Integer type = Integer.valueOf(Objects.requireNonNull(data.get("type")));
            intent.putExtra("type", type);
        } else if (userId > 0) {
            intent.putExtra("userId", userId);
        }

        Bitmap picture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notification);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with the latest message's. FLAG_IMMUTABLE is added only on API 23 and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

        // On Android 8 and later the notification goes to channel "channel1", which must already
        // be registered for it to appear.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyFcmListenerService.this, "channel1")
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(picture)
                .setAutoCancel(true)
                .setContentText(data.get("message"))
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL);

        if (notificationManager != null)
            notificationManager.notify(1/*ID of notification*/, mBuilder.build());

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }


}
