/*
 * Feeds MessagingService data messages under Robolectric. For each message type it checks what the
 * service writes to rider_prefs, what it posts on the default EventBus, which notification it
 * shows and which screen that notification opens. In setUp the test object registers itself as a
 * subscriber for every event type, so events holds what the service posted, in order. receive
 * builds a message, and notification reads a posted notification back by its id. tearDown
 * unregisters and clears the Firebase instances, so neither the subscriber nor any stored data
 * outlives a test.
 */
package com.ixvidex.rider.client.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvidex.rider.MessagesActivity;
import com.ixvidex.rider.client.MapsActivity;
import com.ixvidex.rider.client.MessageActivity;
import com.ixvidex.rider.client.NotificationsActivity;
import com.ixvidex.rider.client.events.ArrivalNotificationEvent;
import com.ixvidex.rider.client.events.DriverNotificationEvent;
import com.ixvidex.rider.client.events.NotificationEvent;
import com.ixvidex.rider.client.events.ReservationEvent;
import com.ixvidex.rider.client.utils.PrefsUtil;
import com.ixvidex.rider.models.MessageModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    /**
     * Holds every event posted while this object is registered, in posting order; tests read the
     * first one as events.get(0).
     */
    private final List<Object> events = new ArrayList<>();
    private MessagingService mService;
    private SharedPreferences mPrefs;
    private NotificationManager mNotifications;

    /**
     * Subscribing to Object catches every event type that the service posts.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        mService = Robolectric.setupService(MessagingService.class);
        // Opens the same private prefs file that PrefsUtil writes, so tests can read the keys the
        // service set.
        mPrefs = mService.getSharedPreferences(PrefsUtil.PREFS_NAME, Context.MODE_PRIVATE);
        mNotifications = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        FirebaseApp.clearInstancesForTest();
    }

    /** Hands the service a data message of the given keys and values. */
    private void receive(String... pairs) {
        Bundle bundle = new Bundle();
        // Arguments alternate key and value, so ("type", "llegada") gives one entry. An odd count
        // throws on the missing value.
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        // The RemoteMessage is built from the bundle, so every value reaches the service as string
        // data.
        mService.onMessageReceived(new RemoteMessage(bundle));
    }

    /** Checks the notification posted under id and returns the intent that its tap starts. */
    private Intent notification(int id, String title, String text, Class<?> opens) {
        Notification notification = shadowOf(mNotifications).getNotification(id);
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one wrapped in the notification's PendingIntent; its component
        // names the screen that a tap opens.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void arrival_setsFlagPostsEventsAndNotifies() {
        receive("type", "llegada");
        // An arrival sets llegada_notif, then posts a NotificationEvent and an
        // ArrivalNotificationEvent in that order. It shows a fixed title and text under
        // ARRIVAL_NOTIFICATION_ID, and the notification opens MapsActivity.
        assertTrue(mPrefs.getBoolean("llegada_notif", false));
        assertTrue(((NotificationEvent) events.get(0)).isNotification());
        ArrivalNotificationEvent arrival = (ArrivalNotificationEvent) events.get(1);
        assertEquals("Rider", arrival.getTitle());
        assertEquals("¡Su vehículo ha llegado!", arrival.getMessage());
        notification(MessagingService.ARRIVAL_NOTIFICATION_ID, "Rider", "¡Su vehículo ha llegado!", MapsActivity.class);
    }

    @Test
    public void reservation_storesTripAndNotifies() {
        receive("type", "reservation", "ride_id", "r7", "title", "Reserva", "message", "Asignada");
        // ride_id is stored as the current trip, and the reservation flag is set.
        assertEquals("r7", mPrefs.getString("trip", null));
        assertTrue(mPrefs.getBoolean("reservation", false));
        assertTrue(((ReservationEvent) events.get(0)).isReservation());
        notification(MessagingService.CENTER_NOTIFICATION_ID, "Reserva", "Asignada", MapsActivity.class);
    }

    private static CollectionReference messages(String conversationId) {
        return FirebaseFirestore.getInstance().collection("tenants").document("YOUR_TENANT")
                .collection("conversations").document(conversationId).collection("messages");
    }

    private static Object status(String conversationId) {
        // Reads the status field of the first document in the conversation's messages. This is
        // enough here because each test writes one message per conversation.
        return messages(conversationId).get().getResult().iterator().next().get("status");
    }

    @Test
    public void conversation_notifiesPostsMessageAndMarksItReceived() {
        messages("c1").document("m1").set(Collections.singletonMap("status", 1));
        receive("type", "conversation", "conversationId", "c1", "messageId", "m1", "rideId", "a",
                "displayName", "Ana", "displayMessage", "Hola", "senderId", "s1");
        // With a rideId, the notification id is that id's String hashCode. The tap intent carries
        // the conversation, the ride, the display name, and the sender as userId.
        Intent intent = notification("a".hashCode(), "Ana", "Hola", MessagesActivity.class);
        assertEquals("c1", intent.getStringExtra("conversationId"));
        assertEquals("a", intent.getStringExtra("rideId"));
        assertEquals("Ana", intent.getStringExtra("displayName"));
        assertEquals("s1", intent.getStringExtra("userId"));
        MessageModel event = (MessageModel) events.get(0);
        assertEquals("Ana", event.getSenderName());
        assertEquals("Hola", event.getText());
        assertEquals("c1", event.getConversationId());
        assertEquals("s1", event.getSender());
        // The service moved the message's status from 1 to 2.
        assertEquals(2, status("c1"));
    }

    @Test
    public void conversation_withoutRideOrAlreadyOnScreen() {
        receive("type", "conversation", "conversationId", "c1", "displayName", "Ana", "displayMessage", "Hola");
        // Without a rideId, the notification uses the shared NOTIFICATION_ID.
        notification(MessagingService.NOTIFICATION_ID, "Ana", "Hola", MessagesActivity.class);

        mNotifications.cancelAll();
        events.clear();
        messages("c2").document("m2").set(Collections.singletonMap("status", 1));
        // Marking c2 as the conversation on screen makes the service skip the notification, the
        // event and the status change, so the status stays 1.
        new PrefsUtil(mService).putString(PrefsUtil.CURRENT_CONVERSATION_ID, "c2");
        receive("type", "conversation", "conversationId", "c2", "messageId", "m2", "displayName", "Ana");
        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
        assertTrue(events.isEmpty());
        assertEquals(1, status("c2"));
    }

    @Test
    public void message_opensDriverChat() {
        receive("type", "message", "name", "Luis", "uid", "d1", "body", "Voy");
        Intent intent = notification(MessagingService.MESSAGE_NOTIFICATION_ID, "Luis", "Voy", MessageActivity.class);
        assertEquals("Luis", intent.getStringExtra("name"));
        assertEquals("d1", intent.getStringExtra("id"));
        // The tap opens MessageActivity with the sender's name, the uid as id, and the fixed type
        // chofer.
        assertEquals("chofer", intent.getStringExtra("type"));
    }

    /**
     * saved tells whether the notice must also be in prefs. When it is false, the flag reads false
     * and the message key stays unset.
     */
    private void assertDriverEvent(boolean saved) {
        DriverNotificationEvent event = (DriverNotificationEvent) events.get(0);
        assertEquals(saved, event.isActive());
        assertEquals("Aviso", event.getTitle());
        assertEquals("Texto", event.getMessage());
        assertEquals(saved, mPrefs.getBoolean(PrefsUtil.GLOBAL_NOTIFICATION, false));
        assertEquals(saved ? "Texto" : null, mPrefs.getString(PrefsUtil.GLOBAL_NOTIFICATION_MESSAGE, null));
    }

    @Test
    public void notification_isSavedPostedAndShown() {
        receive("type", "notification", "title", "Aviso", "message", "Texto");
        // A "notification" message both saves the notice and posts it with active true.
        assertDriverEvent(true);
        notification(MessagingService.CENTER_NOTIFICATION_ID, "Aviso", "Texto", MapsActivity.class);
    }

    @Test
    public void simpleNotification_isPostedAndShownNotSaved() {
        receive("type", "simple_notification", "title", "Aviso", "message", "Texto");
        // simple_notification posts the same event with active false and writes nothing to prefs.
        assertDriverEvent(false);
        notification(MessagingService.CENTER_NOTIFICATION_ID, "Aviso", "Texto", MapsActivity.class);
    }

    @Test
    public void clientNotification_opensNotifications() {
        receive("type", "client_notification", "title", "Aviso", "message", "Texto");
        assertDriverEvent(false);
        // client_notification is handled like simple_notification, but it uses
        // CLIENT_NOTIFICATION_ID and opens NotificationsActivity.
        notification(MessagingService.CLIENT_NOTIFICATION_ID, "Aviso", "Texto", NotificationsActivity.class);
    }

    @Test
    public void timeout_clearsTripThenSavesAndNotifies() {
        // Seeds a running trip with its prices and the arrival flag, so the test can see timeout
        // clear them.
        mPrefs.edit().putString("trip", "r7").putString("price", "10").putString("price_discount", "8")
                .putBoolean("llegada_notif", true).apply();
        receive("type", "timeout", "title", "Aviso", "message", "Texto");
        // timeout sets trip, price and price_discount to empty strings instead of removing them,
        // and turns llegada_notif off. It then saves and shows the notice the same way
        // "notification" does.
        assertEquals("", mPrefs.getString("trip", null));
        assertEquals("", mPrefs.getString("price", null));
        assertEquals("", mPrefs.getString("price_discount", null));
        assertFalse(mPrefs.getBoolean("llegada_notif", true));
        assertDriverEvent(true);
        notification(MessagingService.CENTER_NOTIFICATION_ID, "Aviso", "Texto", MapsActivity.class);
    }

    @Test
    public void signOut_onlyForTheSignedInUser() {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("u1", "Ana", null));
        // A signOut for another uid leaves the session alone; only a matching id signs the user
        // out.
        receive("type", "signOut", "id", "u2");
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        receive("type", "signOut", "id", "u1");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    private static Object value(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path).get().getResult().getValue();
    }

    @Test
    public void newToken_isStoredOnlyWhileSignedIn() {
        // With no user signed in, the token is not written, so clientes_moviles stays empty.
        mService.onNewToken("t0");
        assertNull(value("clientes_moviles"));
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("u1", "Ana", null));
        mService.onNewToken("t1");
        // Once a user is signed in, the token goes to clientes_moviles/{uid}/token in the Realtime
        // Database.
        assertEquals("t1", value("clientes_moviles/u1/token"));
    }

    @Test
    public void missingOrUnknownType_doesNothing() {
        // A message with no type and one with an unknown type post neither a notification nor an
        // event.
        receive("title", "Aviso");
        receive("type", "other", "title", "Aviso");
        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
        assertTrue(events.isEmpty());
    }
}
