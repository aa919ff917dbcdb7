/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the rider client. onNewToken
 * stores the device token under the signed-in user in Realtime Database. onMessageReceived reads
 * the "type" key of the data payload and sends each message down its own path: it may update flags
 * in PrefsUtil, post EventBus events for any open screen, and show a system notification through
 * one of the display methods. Every display method registers the shared channel before it
 * notifies, because on API 26+ a notification needs an existing channel. mPrefs is set at the
 * start of onMessageReceived, and saveNotification depends on that.
 */
package com.ixvidex.rider.client.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvidex.rider.MessagesActivity;
import com.ixvidex.rider.client.MapsActivity;
import com.ixvidex.rider.client.MessageActivity;
import com.ixvidex.rider.client.NotificationsActivity;
import com.ixvidex.rider.client.R;
import com.ixvidex.rider.client.events.ArrivalNotificationEvent;
import com.ixvidex.rider.client.events.DriverNotificationEvent;
import com.ixvidex.rider.client.events.NotificationEvent;
import com.ixvidex.rider.client.events.ReservationEvent;
import com.ixvidex.rider.client.models.GlobalNotificationModel;
import com.ixvidex.rider.client.utils.PrefsUtil;
import com.ixvidex.rider.models.MessageModel;

import org.greenrobot.eventbus.EventBus;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = MessagingService.class.getSimpleName();
    /**
     * One channel ID is shared by every notification here. The display methods pass different
     * names and descriptions, and creating a channel with an existing ID updates its name and
     * description, so the name shown in system settings follows whichever method ran last.
     */
    private static final String CHANNEL_ID = "notifications";
    /**
     * These constants serve both as notification IDs and as PendingIntent request codes. Notify
     * with an ID that is already showing replaces that notification. NOTIFICATION_ID is only the
     * fallback for chat pushes that carry no rideId.
     */
    public static final int NOTIFICATION_ID = 20;
    public static final int MESSAGE_NOTIFICATION_ID = 21;
    public static final int ARRIVAL_NOTIFICATION_ID = 22;
    /**
     * Used only as the ID of client notifications. Their PendingIntent still uses
     * CENTER_NOTIFICATION_ID as its request code.
     */
    public static final int CLIENT_NOTIFICATION_ID = 23;
    /**
     * Shared by displayNotification and displayReservationNotification, so a reservation
     * notification replaces a general one and the reverse.
     */
    public static final int CENTER_NOTIFICATION_ID = 24;

    /**
     * Assigned fresh on each onMessageReceived call rather than in onCreate. Any helper that reads
     * it must only run from within that method.
     */
    private PrefsUtil mPrefs;

    @Override
    public void onNewToken(String token) {
        // The framework calls this whenever FCM issues a new token for the install. The token is
        // passed on right away, and nothing keeps it for later.
        super.onNewToken(token);
        Log.d(TAG, "onNewToken: " + token);
        // If no user is signed in at this moment, the token is not written anywhere and this
        // method does not retry.
        sendRegistrationToServer(token);
    }

    //send token
    private void sendRegistrationToServer(String token) {
        if(FirebaseAuth.getInstance().getCurrentUser() != null) {
            // Writes to clientes_moviles/<uid>/token. setValue replaces any earlier token, so the
            // node holds only the most recent device token for that user.
            FirebaseDatabase.getInstance().getReference().child("clientes_moviles").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("token").setValue(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A new PrefsUtil is built per message, so the handlers below always read the current
        // stored values.
        mPrefs = new PrefsUtil(this);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only pushes with a data payload are handled. A push that carries only a notification
            // block and no data does nothing in this method.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Log.d(TAG, "From: " + remoteMessage.getFrom());

            // The switch has no default branch. A missing type returns here, and an unknown type
            // falls through with no effect.
            String type = remoteMessage.getData().get("type");
            if (type == null) {
                return;
            }

            switch (type) {
                case "llegada":
                    // The arrival flag is stored before the events are posted. A screen that opens
                    // later can read the flag, and one already open reacts to the event.
                    mPrefs.putBoolean("llegada_notif", true);
                    EventBus.getDefault().post(new NotificationEvent(true));
                    EventBus.getDefault().post(new ArrivalNotificationEvent(getResources().getString(R.string.app_name), "¡Su vehículo ha llegado!"));
                    displayArrivalNotification();
                    break;
                case "reservation":
                    // ride_id is passed to updateTrip as received, even if the payload lacks it
                    // and it is null.
                    String rideId = remoteMessage.getData().get("ride_id");
                    mPrefs.updateTrip(rideId);
                    mPrefs.putBoolean("reservation", true);
                    EventBus.getDefault().post(new ReservationEvent(true));
                    displayReservationNotification(remoteMessage);
                    break;
                case "conversation":
                    // Skips the notification and the status update when the conversation stored as
                    // current matches the push. For example, with "c1" stored, a push for "c1" is
                    // ignored, while a push for "c2" is shown and marked.
                    if(!mPrefs.getCurrentConversationId().equals(remoteMessage.getData().get("conversationId")))
                    {
                        displayMessageNotification(remoteMessage);
                        updateMessageStatusFirestore(remoteMessage);
                    }
                    break;
                case "message":
                    displayMessageNotificationMessage(remoteMessage);
                    break;
                // Unlike simple_notification, this path also keeps the message in prefs, and it
                // posts the event with its flag set to true.
                case "notification":
                    saveNotification(remoteMessage);
                    EventBus.getDefault().post(new DriverNotificationEvent(true, remoteMessage.getData().get("message"), remoteMessage.getData().get("title")));
                    displayNotification(remoteMessage);
                    break;
                case "simple_notification":
                    EventBus.getDefault().post(new DriverNotificationEvent(false, remoteMessage.getData().get("message"), remoteMessage.getData().get("title")));
                    displayNotification(remoteMessage);
                    break;
                // Posts the same event as simple_notification but shows a notification that opens
                // NotificationsActivity instead of the map.
                case "client_notification":
                    EventBus.getDefault().post(new DriverNotificationEvent(false, remoteMessage.getData().get("message"), remoteMessage.getData().get("title")));
                    displayClientNotification(remoteMessage);
                    break;
                case "timeout":
                    // Clears the trip, both prices and the arrival flag before anything else, then
                    // continues exactly like the "notification" case.
                    mPrefs.updateTrip("");
                    mPrefs.putString("price", "");
                    mPrefs.putString("price_discount", "");
                    mPrefs.putBoolean("llegada_notif", false);
                    saveNotification(remoteMessage);
                    EventBus.getDefault().post(new DriverNotificationEvent(true, remoteMessage.getData().get("message"), remoteMessage.getData().get("title")));
                    displayNotification(remoteMessage);
                    break;
                case "signOut":
                    // The target user's ID is checked inside signOut, so a push meant for another
                    // account does nothing.
                    signOut(remoteMessage);
                    break;
            }
        }
    }

    /**
     * Shows a general title and message notification that opens MapsActivity. With
     * FLAG_UPDATE_CURRENT, a later call reuses the same PendingIntent for this request code and
     * intent.
     */
    private void displayNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, MapsActivity.class);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE only exists from API 23. Older versions get the same flags without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, CENTER_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT |  PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, CENTER_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        createNotificationChannel("Notificaciones","Todas las notificaciones");

        // On API 26+ the builder's channel ID must match the channel registered just above. On
        // older versions it is ignored, and the priority set below applies instead.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_text_white_24dp);
        notificationBuilder.setContentTitle(remoteMessage.getData().get("title"));
        notificationBuilder.setContentText(remoteMessage.getData().get("message"));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setSound(defaultSoundUri);
        // BigTextStyle lets the full message show when the notification is expanded, because the
        // plain content text is cut to one line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("message")));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(CENTER_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Same as displayNotification except for the taxi icon. It posts under CENTER_NOTIFICATION_ID,
     * so it replaces a general notification that is showing.
     */
    private void displayReservationNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, MapsActivity.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, CENTER_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT |  PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, CENTER_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        createNotificationChannel("Notificaciones","Todas las notificaciones");

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_taxi_white_24dp);
        notificationBuilder.setContentTitle(remoteMessage.getData().get("title"));
        notificationBuilder.setContentText(remoteMessage.getData().get("message"));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("message")));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(CENTER_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Opens NotificationsActivity. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance and clears
     * the activities above it. FLAG_ONE_SHOT lets the PendingIntent fire only once.
     */
    private void displayClientNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Shares request code CENTER_NOTIFICATION_ID with the map intents, but the target
            // activity is different, so the system treats it as a separate PendingIntent.
            pendingIntent = PendingIntent.getActivity(this, CENTER_NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, CENTER_NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        createNotificationChannel("Notificaciones","Todas las notificaciones");

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_text_white_24dp);
        notificationBuilder.setContentTitle(remoteMessage.getData().get("title"));
        notificationBuilder.setContentText(remoteMessage.getData().get("message"));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("message")));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(CLIENT_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Takes no payload. The title and text are fixed and match the text of the
     * ArrivalNotificationEvent posted by the "llegada" case.
     */
    private void displayArrivalNotification() {
        Intent intent = new Intent(this, MapsActivity.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Its own request code and notification ID keep the arrival alert separate from
            // general and reservation notifications.
            pendingIntent = PendingIntent.getActivity(this, ARRIVAL_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT |  PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, ARRIVAL_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        createNotificationChannel("Notificaciones","Todas las notificaciones");

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_taxi_white_24dp);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
        notificationBuilder.setContentText("¡Su vehículo ha llegado!");
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText("¡Su vehículo ha llegado!"));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(ARRIVAL_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Handles the "message" type. It opens MessageActivity with the sender's name, the "uid" value
     * as "id", and type "chofer". The payload keys here are name and body, not the displayName and
     * displayMessage keys used by the conversation path.
     */
    private void displayMessageNotificationMessage(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("name", remoteMessage.getData().get("name"));
        intent.putExtra("id", remoteMessage.getData().get("uid"));
        intent.putExtra("type", "chofer");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Every "message" push uses MESSAGE_NOTIFICATION_ID, so only the latest such message
            // stays visible.
            pendingIntent = PendingIntent.getActivity(this, MESSAGE_NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, MESSAGE_NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Passes a different description for the same channel ID, which updates the description of
        // the one shared channel.
        createNotificationChannel("Notificaciones","Todas las notificaciones de chat");

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_text_white_24dp);
        notificationBuilder.setContentTitle(remoteMessage.getData().get("name"));
        notificationBuilder.setContentText(remoteMessage.getData().get("body"));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("body")));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, notificationBuilder.build());
    }


    /**
     * Safe to call before every notify. Creating a channel whose ID already exists does not
     * duplicate it and only updates its name and description. Importance stays as first created.
     */
    private void createNotificationChannel(String channelName, String description) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // getSystemService is declared as able to return null, so the check avoids a crash in
            // that case.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Signs out only when a user is signed in and the payload "id" equals that user's UID.
     */
    private void signOut(RemoteMessage remoteMessage) {
        if(FirebaseAuth.getInstance().getCurrentUser() != null) {
            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(remoteMessage.getData().get("id"))) {
                // Unsubscribes from the topic built from the UID followed by the tenant string.
                // This must come before signOut, because afterwards getCurrentUser returns null
                // and the UID can no longer be read.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(FirebaseAuth.getInstance().getCurrentUser().getUid() + getString(R.string.tenant));
                FirebaseAuth.getInstance().signOut();
            }
        }
    }

    /**
     * Stores one global notification with its flag set to true. Each call replaces the previous
     * one, so only the latest message and title are kept.
     */
    private void saveNotification(RemoteMessage remoteMessage) {
        mPrefs.updateGlobalNotification(new GlobalNotificationModel(true, remoteMessage.getData().get("message"), remoteMessage.getData().get("title")));
    }

    /**
     * Handles "conversation" pushes. It opens MessagesActivity for the conversation and uses the
     * rideId's hashCode as both request code and notification ID, so each ride keeps one chat
     * notification while different rides stack.
     */
    private void displayMessageNotification(RemoteMessage remoteMessage) {
        // For example, rideId "r1" gives hashCode 114 * 31 + 49 = 3583, and a later message for
        // "r1" replaces notification 3583.
        String notificationId = remoteMessage.getData().get("rideId");
        Intent intent = new Intent(this, MessagesActivity.class);
        intent.putExtra("conversationId", remoteMessage.getData().get("conversationId"));
        intent.putExtra("rideId", remoteMessage.getData().get("rideId"));
        intent.putExtra("displayName", remoteMessage.getData().get("displayName"));
        intent.putExtra("userId", remoteMessage.getData().get("senderId"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        if(notificationId != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(this, notificationId.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, notificationId.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT);
            }
        }


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Uses the name "Chat" for the same channel ID, which renames the shared channel until
        // another display method sets it back.
        createNotificationChannel("Chat","Todas las notificaciones de chat");

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_text_white_24dp);
        notificationBuilder.setContentTitle(remoteMessage.getData().get("displayName"));
        notificationBuilder.setContentText(remoteMessage.getData().get("displayMessage"));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("displayMessage")));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if(notificationId != null) {
            notificationManager.notify(notificationId.hashCode(), notificationBuilder.build());
            Log.d(TAG, "displayMessageNotification() notificationId: " + notificationId.hashCode());
        } else {
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }

        // Posts the message as a MessageModel so an open chat or list screen can update without
        // reading the database. This only runs when the notification was not suppressed above.
        MessageModel event = new MessageModel();
        event.setSenderName(remoteMessage.getData().get("displayName"));
        event.setText(remoteMessage.getData().get("displayMessage"));
        event.setConversationId(remoteMessage.getData().get("conversationId"));
        event.setSender(remoteMessage.getData().get("senderId"));
        EventBus.getDefault().post(event);
    }

    /**
     * Marks the message as delivered in Firestore at
     * tenants/<tenant>/conversations/<conversationId>/messages/<messageId>, changing only the
     * status field.
     */
    private void updateMessageStatusFirestore(RemoteMessage remoteMessage) {
        String conversationId = remoteMessage.getData().get("conversationId");
        String messageId = remoteMessage.getData().get("messageId");

        // Both IDs must be present and non-empty, because an empty ID cannot form a valid document
        // path.
        if (conversationId != null && messageId != null && !conversationId.isEmpty() && !messageId.isEmpty()) {
            // Actualiza el estado del mensaje a 2 cuando se recibe la notificación
            FirebaseFirestore.getInstance()
                    .collection("tenants").document(getString(R.string.tenant))
                    .collection("conversations").document(conversationId)
                    .collection("messages").document(messageId)
                    .update("status", 2);
        }
    }
}
