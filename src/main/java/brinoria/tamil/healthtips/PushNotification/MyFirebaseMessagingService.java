/*
 * Firebase messaging service with two entry points. onNewToken saves the token in preferences and
 * sends a local broadcast that listeners in the app can wait for. onMessageReceived reads title
 * and message from the data payload and inserts an unread row into noti_cal in myDB. It then posts
 * a notification whose tap opens ST_Activity with that row's id, title and message. The new row id
 * is reused as both the PendingIntent request code and the notification id, which ties the row,
 * the intent and the notification together.
 */
package brinoria.tamil.healthtips.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import brinoria.tamil.healthtips.AppUtils;
import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.R;

/**
 * Receives push messages. A new token is stored under "token" and announced with the local
 * "registrationComplete" broadcast; a message is saved as an unread row of noti_cal and posted
 * as a notification that opens it in ST_Activity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same id is used to create the channel and to build each notification; on Android O and
     * later the two must match or the notification is not shown.
     */
    static final String CHANNEL_ID = "health_tips";
    PrefsHelper prefs = new PrefsHelper();

    @Override
    public void onNewToken(String token) {
        prefs.putString2(this, "token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data map is read, so a message that carries only a notification payload yields
        // null title and message.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        Calendar now = Calendar.getInstance();

        SQLiteDatabase database = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        // IF NOT EXISTS lets every message run this statement; only the first one creates the
        // table that Noti_Fragment1 reads.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal"
                + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("message", message);
        // The date uses dd/MM/yyyy, and the time comes from AppUtils.formatTime; Noti_Fragment1
        // shows the two side by side.
        values.put("date", new SimpleDateFormat("dd/MM/yyyy").format(now.getTime()));
        values.put("time", AppUtils.formatTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
        // isclose 0 marks the row unread, and Noti_Fragment1 puts a dot before such titles.
        values.put("isclose", 0);
        // insert returns the new row id, or -1 if the insert fails. The id is cast to int and then
        // used as the request code and notification id, so each message gets its own entry.
        int id = (int) database.insert("noti_cal", null, values);

        Intent intent = new Intent(this, ST_Activity.class);
        intent.putExtra("idd", id);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("Noti_add", 1);
        // NEW_TASK is required because a service, not an activity, starts ST_Activity. CLEAR_TOP
        // clears the activities above an ST_Activity already in the task and delivers the intent
        // to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A distinct request code per row keeps FLAG_UPDATE_CURRENT from overwriting the extras of
        // another message's pending notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one that already exists changes nothing, so
        // this can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Html.fromHtml strips the markup for the one-line text. The "" + turns a null message
        // into the text "null" instead of throwing.
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(Html.fromHtml("" + message).toString())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
