/*
 * Checks that a push message becomes a notification that shows a picture fetched from the test
 * server and opens the chat screen. The picture is first put on the server through the selfie
 * check-in endpoint, logged in as EMP004, and the returned file name gives its URL under Images/.
 * A second message names a file that is not there, to show the notification still goes out without
 * a picture.
 */
package com.evvenex.employee_atten_solution.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.activities.ChatDetailsNew;
import com.evvenex.employee_atten_solution.utils.HLUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends AppTestBase {

    /** A 24x16 selfie checked in at the stand-in, as the selfie check-in posts it; gives its file under /Images/. */
    private String storeSelfie() throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 24x16 JPEG; its size is what the notification picture is later checked against.
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        JsonObject body = new JsonObject();
        // The same access key the login stored, sent as the selfie check-in expects it.
        body.addProperty("accessKey", HLUtils.get_AccessKeyPreference(app));
        body.addProperty("feature_image", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "api/AttendanceApi/SelfiCheckIn").openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = post.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The server answers with the stored file's name in data.feature_image.
            return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("feature_image").getAsString();
        }
    }

    @Test
    public void messageBecomesNotificationWithPictureOpeningChat() throws IOException {
        loginAs("EMP004", "vikram@123");
        String picture = server.baseUrl() + "Images/" + storeSelfie();

        // a device creates the manifest's providers (Picasso's too) as the app starts, Robolectric on first use
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Vikram Singh", "content", "On my way", "imageUrl", picture)));
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The picture is fetched before the notification is posted, so the test waits for it to
        // appear.
        settle(() -> notifications.size() == 1);

        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Vikram Singh", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("On my way", n.extras.getString(Notification.EXTRA_TEXT));
        Bitmap shown = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(24, shown.getWidth());
        // Getting the 24x16 size back shows the stored selfie itself was fetched and attached.
        assertEquals(16, shown.getHeight());
        // The tap intent is read from the PendingIntent's saved intent.
        assertEquals(ChatDetailsNew.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // a picture that can't be had still gives the notification, without the picture
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Rahul Verma", "content", "Hi", "imageUrl", server.baseUrl() + "Images/none.jpg")));
        // Waits until the notification listed first carries the new title, since the failed image
        // fetch completes later.
        settle(() -> "Rahul Verma".equals(notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        // The missing file leaves the notification with no picture at all.
        assertNull(notifications.getAllNotifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
