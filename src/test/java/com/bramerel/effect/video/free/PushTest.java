/*
 * Tests the Firebase messaging path. Data messages are built as MESSAGING_EVENT intents and fed to
 * the messaging service, which loads icon and feature images through Picasso from a local
 * EffectsServer and posts custom notifications; the test waits for those notifications on the
 * paused main looper. A second test starts the instance-ID service and checks that it subscribes
 * to the topic the messages come from.
 */
package com.bramerel.effect.video.free;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.FcmFireBaseInstanceIDService;
import com.firebase.FcmFireBaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import effectserver.EffectsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Builds the intent the messaging service gets for one data message on the topic. Image URLs
     * are base plus a file name, so base must be the served folder's URL. Each key in skip removes
     * that extra, so message(url, "feature") yields a message with no feature image.
     */
    private static Intent message(String base, String... skip) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra(RemoteMessage.FROM, "/topics/vidzlab_new_app")
                .putExtra("icon", base + "icon.jpg").putExtra("title", "New app").putExtra("short_desc", "Try it")
                .putExtra("feature", base + "feature.jpg").putExtra("app_url", "https://example.org/app");
        for (String key : skip) {
            intent.removeExtra(key);
        }
        return intent;
    }

    @Test
    public void dataMessagesPostCustomNotifications() throws Exception {
        File served = Files.createTempDirectory("images").toFile();
        // The sizes matter: the widths 48 and 96 are what the final asserts read back from the
        // posted notification's image views.
        TestFiles.jpeg(new File(served, "icon.jpg"), 48, 48);
        TestFiles.jpeg(new File(served, "feature.jpg"), 96, 48);
        EffectsServer server = new EffectsServer(0, served, "/img/");
        // Picasso takes its context from this provider, so it has to be set up before the service
        // loads any image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        ServiceController<FcmFireBaseMessagingService> service = Robolectric.buildService(FcmFireBaseMessagingService.class).create();

        // Three messages go in, and the test expects exactly two notifications from them; the
        // third also carries a notification body, which is only checked through the log.
        service.withIntent(message(server.url())).startCommand(0, 1);
        service.withIntent(message(server.url(), "feature")).startCommand(0, 2);
        // the system may destroy the service between messages: the next one still gets its own ID
        service.destroy();
        service = Robolectric.buildService(FcmFireBaseMessagingService.class).create();
        service.withIntent(message(server.url()).putExtra(RemoteMessage.NOTIFICATION_BODY, "hello")).startCommand(0, 3);
        // Waits up to 100 rounds of 50 ms real time until two notifications are posted, because
        // the images arrive on Picasso's background threads.
        for (int i = 0; i < 100 && notifications.size() < 2; i++) {
            Thread.sleep(50);
            // Picasso's dispatcher delivers in batches after a delay of the (paused) system clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Stopped only after the wait, so that every image fetch has been answered.
        server.stop();
        assertEquals(2, notifications.size());
        // The tag is the literal format string, as the service passes it to the log.
        assertEquals("hello", ShadowLog.getLogsForTag("MessageNotifBody: %s").get(0).msg);
        // Index 1 is the second notification posted; it has to carry both images, so its message
        // had the feature extra.
        Notification posted = notifications.getAllNotifications().get(1);
        // Tapping the notification opens app_url as the intent's data.
        assertEquals("https://example.org/app", shadowOf(posted.contentIntent).getSavedIntent().getDataString());
        // contentView is a RemoteViews, so it is inflated into a throwaway parent to read the real
        // views.
        View view = posted.contentView.apply(context, new FrameLayout(context));
        assertEquals("New app", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Try it", ((TextView) view.findViewById(R.id.tv_short_desc)).getText().toString());
        assertEquals(48, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.iv_icon)).getDrawable()).getBitmap().getWidth());
        assertEquals(96, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.iv_feature)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tokenRefreshSubscribesToTopic() {
        // The topic is the one in the messages' FROM extra, without the "/topics/" prefix.
        Robolectric.buildService(FcmFireBaseInstanceIDService.class).create().startCommand(0, 1);
        assertTrue(FirebaseMessaging.getInstance().topics.contains("vidzlab_new_app"));
    }
}
