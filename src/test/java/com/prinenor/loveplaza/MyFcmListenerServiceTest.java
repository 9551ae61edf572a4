/*
 * Tests the three push kinds. Each one posts notification id 1 carrying the push's message text,
 * and tapping it goes through SplashActivity into MainActivity showing the matching fragment.
 * pushes and screens are paired by index. Each round sends the notice's PendingIntent, feeds the
 * recorded intent to a new SplashActivity, waits for it to finish, then checks the fragment in the
 * MainActivity it started.
 */
package com.prinenor.loveplaza;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyFcmListenerServiceTest extends AppTestBase {

    @Test
    public void noticeTapOpensItsScreenThroughStartUp() throws Exception {
        // The service needs a signed-in member, whose seeded data the pushes refer to.
        loginAs("taro@example.com", "pass1");
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Seed: thread 1 is taro's chat with hanako, system message 3 is his, member 4 crossed him.
        List<Map<String, String>> pushes = List.of(
                Map.of("message", "はなこさんからメッセージ", "message_id", "1", "type", "2"),
                Map.of("message", "お知らせ", "message_id", "3", "type", "3"),
                Map.of("message", "すれ違いました", "user_id", "4"));
        // Expected fragments, in the same order as pushes: a chat thread, a system message and the
        // crossing log.
        List<Class<?>> screens = List.of(ChatFragment.class, SystemChatFragment.class, CrossingLogFragment.class);
        for (int i = 0; i < pushes.size(); i++) {
            service.onMessageReceived(new RemoteMessage(pushes.get(i)));
            // Every push uses notification id 1, so each round reads the notice the latest push
            // replaced it with.
            Notification notice = shadowOf(manager).getNotification(1);
            assertEquals(pushes.get(i).get("message"), shadowOf(notice).getContentText());
            notice.contentIntent.send();
            // Android replaces a reused PendingIntent's extras; Robolectric merges them, so drop it.
            notice.contentIntent.cancel();
            // Sending the PendingIntent records the start on the application. That intent becomes
            // SplashActivity's launch intent, carrying the push's extras.
            Intent tap = shadowOf(app).getNextStartedActivity();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
            // SplashActivity finishes once it has started MainActivity, and only then can the
            // started intent be read.
            waitFor(splash::isFinishing);
            MainActivity main = started(splash, MainActivity.class);
            settle();
            assertEquals(screens.get(i), shown(main).getClass());
        }
    }
}
