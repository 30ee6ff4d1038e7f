package air.com.airbushelicopters.tipi;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push messages and shows each one as a notification through NotificationUtils. Only the
 * message's data pairs are read; a message without data shows nothing.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String ICON_URL = "iconUrl";
    private static final String ACTION = "action";
    private static final String ACTION_DESTINATION = "actionDestination";

    /**
     * Firebase calls this off the main thread, which displayNotification needs when the message
     * names an iconUrl (the image is downloaded there).
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        NotificationVO notificationVO = new NotificationVO();
        notificationVO.setTitle(data.get(TITLE));
        notificationVO.setMessage(data.get(MESSAGE));
        notificationVO.setIconUrl(data.get(ICON_URL));
        notificationVO.setAction(data.get(ACTION));
        notificationVO.setActionDestination(data.get(ACTION_DESTINATION));

        // Used only when the action is neither "url" nor a known "activity" destination.
        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);

        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.displayNotification(notificationVO, resultIntent);
        notificationUtils.playNotificationSound();
    }
}
