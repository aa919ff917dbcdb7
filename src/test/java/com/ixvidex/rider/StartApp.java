/*
 * Runs the loyalty screen end to end in one Robolectric test with native graphics, so that drawing
 * a view yields real pixels. It signs in user u42 and registers a handler for the level function
 * that builds a code from the request's userUid and answers level gold. It writes three partners
 * through LoyaltyActivityTest.partner. It then prints the name, the code and the partner rows from
 * the screen and saves a PNG of the whole window. Last, it starts MessagingService, passes it one
 * arrival message and prints the title and text of each notification posted.
 */
package com.ixvidex.rider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvidex.rider.client.R;
import com.ixvidex.rider.client.services.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part, run by the README's start command (not by the plain test run): signs a user in,
 * stands in for the server, opens the loyalty screen, prints it and saves a picture of it, then
 * hands the push service one message and prints its notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("u42", "maria lopez", null));
        FirebaseFunctions.getInstance().register("httpOnCallPasajerosHistorialGetNivel", request -> {
            Map<String, Object> loyalty = new HashMap<>();
            // The code echoes the uid that the screen sends, so for u42 the printed code is
            // "RIDER-u42".
            loyalty.put("code", "RIDER-" + ((Map<?, ?>) request).get("userUid"));
            loyalty.put("level", "gold");
            Map<String, Object> result = new HashMap<>();
            result.put("data", loyalty);
            return result;
        });
        LoyaltyActivityTest.partner("p1", "Cafe Central", "gold", 10);
        LoyaltyActivityTest.partner("p2", "Cine Norte", "gold", 25);
        // A gold user does not see the silver partner, so LoyaltyActivityTest's rules lead to two
        // partner lines, Cine Norte before Cafe Central.
        LoyaltyActivityTest.partner("p3", "Spa Sur", "silver", 40);

        LoyaltyActivity activity = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        // Advancing the looper by one second gives the function call and the partner query time to
        // answer before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Name: " + ((TextView) activity.findViewById(R.id.userName)).getText());
        System.out.println("Code: " + ((TextView) activity.findViewById(R.id.barCodeId)).getText());
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Only the rows that the RecyclerView has laid out as children are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Partner: " + ((TextView) list.getChildAt(i).findViewById(R.id.storeName)).getText()
                    + " " + ((TextView) list.getChildAt(i).findViewById(R.id.storeDiscount)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap is ARGB_8888 at the decor view's laid-out size. Under the NATIVE graphics
        // mode, draw fills it with rendered pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target/ path is relative to the working directory of the test run.
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/loyalty.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/loyalty.png");

        MessagingService service = Robolectric.setupService(MessagingService.class);
        Bundle data = new Bundle();
        data.putString("type", "llegada");
        // A data-only message of type llegada, which MessagingServiceTest expects to produce the
        // arrival notification.
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
