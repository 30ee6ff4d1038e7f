/*
 * Turns a NotificationVO into a system notification whose tap action comes from the payload: open
 * a URL, start an activity looked up by name in activityMap, or fall back to the intent the caller
 * passes. When an icon URL is present, the image is downloaded on the calling thread and shown in
 * big-picture style; otherwise, or if the download fails, an inbox style shows the message. On
 * Android 8.0 and later the channel is created before posting. All notifications share one id, so
 * each replaces the last. playNotificationSound separately plays the app's raw notification sound
 * as a ringtone.
 */
package air.com.airbushelicopters.tipi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {

    /**
     * Every notification uses this id, so posting a new one replaces the one still shown.
     */
    private static final int NOTIFICATION_ID = 200;
    private static final String PUSH_NOTIFICATION = "pushNotification";
    private Context mContext;
    /**
     * Action values compared against NotificationVO.getAction(); any other value, or null, falls
     * back to the caller's intent.
     */
    private static final String URL = "url";
    private static final String ACTIVITY = "activity";
    /**
     * Used both for the builder and for the channel created on Android 8.0 and later; the two uses
     * must stay equal.
     */
    private static final String CHANNEL_ID = "myChannel";


    /**
     * activityMap is a field initializer, which runs before this constructor body despite being
     * declared further down, so the puts below find an existing map. Its keys are destination
     * names carried in payloads, and its values are the activity classes to start.
     */
    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
        // Mapping activities
        activityMap.put("MainActivity", MainActivity.class);
        // The payload name "SecondActivity" opens HomeActivity.
        activityMap.put("SecondActivity", HomeActivity.class);
    }

    public void displayNotification(final NotificationVO notificationVO, Intent intent) {
        final String message = notificationVO.getMessage();
        final String title = notificationVO.getTitle();
        final String iconUrl = notificationVO.getIconUrl();
        final String action = notificationVO.getAction();
        final String actionDestination = notificationVO.getActionDestination();

        Bitmap iconBitmap = null;
        // The download runs on the calling thread, so with an icon URL this method must be called
        // off the main thread. A failed download yields null, which selects the inbox style below.
        if (iconUrl != null) {
            iconBitmap = getBitmapFromURL(iconUrl);
        }



        // construction of the pendingIntent
        PendingIntent pendingIntent;
        // Example: action "activity" with destination "MainActivity" opens MainActivity, while
        // destination "Other" is not in the map and falls to the last branch. Calling equals on
        // the constant handles a null action without an exception.
        if (URL.equals(action)) {
            // the action consist on launching the embedded navigator
            Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse(actionDestination));
            pendingIntent = PendingIntent.getActivity(mContext, 0, openURL, 0);
        } else if (ACTIVITY.equals(action) && activityMap.containsKey(actionDestination)) {
            // the action consist on changing activity
            Intent goToActivity = new Intent(mContext, activityMap.get(actionDestination));
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 and an equal
            // intent, so the new one is built fresh.
            pendingIntent = PendingIntent.getActivity(mContext, 0, goToActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            // no action -> we launch the app
            // we inject the information inside the intent
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With CLEAR_TOP and SINGLE_TOP set just above, a target activity already in the task
            // receives this intent through onNewIntent, and the activities above it are cleared.
            // FLAG_CANCEL_CURRENT makes the PendingIntent carry the extras of this intent rather
            // than older ones.
            pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        //Builder notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,CHANNEL_ID);
        // iconBitmap is null both when the payload has no icon URL and when downloading or
        // decoding the image failed.
        Notification notification;
        // If the payload contains a picture. We update the notification according to it
        if (iconBitmap == null) {
            // Creating NotificationStyle type
            NotificationCompat.InboxStyle inboxStyle =
                    new NotificationCompat.InboxStyle();
            inboxStyle.addLine(message);
            notification = builder.setSmallIcon(R.mipmap.tipi)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setStyle(inboxStyle)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.tipi))
                    .setContentText(message)
                    .build();
        } else {
            // Creating BigPictureStyle type
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            // Html.fromHtml strips markup for the expanded summary, while setContentText below
            // still gets the raw message.
            bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
            bigPictureStyle.bigPicture(iconBitmap);
            notification = builder.setSmallIcon(R.mipmap.tipi)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setStyle(bigPictureStyle)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.tipi))
                    .setContentText(message)
                    .build();
        }

        // Send a notification to the user with the custom built notification
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creation of the notification channel for SDK >= 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling createNotificationChannel with an existing id does not add a second channel,
            // so it is repeated on each notification.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,"Tipi",NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    // Map used to associate activities string name to the activity
    Map<String, Class> activityMap = new HashMap<String, Class>();

    /**
     * Downloads push notification image before displaying it in
     * the notification tray
     */
    private Bitmap getBitmapFromURL(String strURL) {
        // Returns null when the connection or the read fails. BitmapFactory.decodeStream also
        // returns null for data it cannot decode, and the caller treats both cases the same way.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Playing notification sound
     */
    public void playNotificationSound() {
        try {
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + mContext.getPackageName() + "/raw/notification");
            // getRingtone can return null; the catch-all below then swallows the failure and no
            // sound plays.
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
