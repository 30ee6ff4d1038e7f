/*
 * Turns a push payload into a notification and checks where tapping it leads. push() hands a data
 * map straight to MyFirebaseMessagingService.onMessageReceived, requires exactly one active
 * notification and fetches it by id 200. opens() requires the content intent to start an activity
 * and returns the intent it saves. The tests check title and text, the named-screen target, the
 * URL target and the fallback to MainActivity.
 */
package air.com.airbushelicopters.tipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message becomes a notification whose action opens a screen or a URL. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** Hands the message to the app's push receiver and returns the notification then shown. */
    private static Notification push(String action, String destination) {
        // Title and message are always sent; action and destination only when action is non-null,
        // so push(null, null) sends neither key.
        Map<String, String> data = new HashMap<>();
        data.put("title", "New alert service bulletin");
        data.put("message", "ASB EC135-64A019 is published");
        if (action != null) {
            data.put("action", action);
            data.put("actionDestination", destination);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Several pushes in one test still leave one notification, because each is posted under
        // the same id 200 and replaces the last.
        assertEquals(1, manager.getActiveNotifications().length);
        return shadowOf(manager).getNotification(200);
    }

    private static Intent opens(Notification notification) {
        // Even the URL case must be an activity PendingIntent; only the saved intent differs.
        assertTrue(shadowOf(notification.contentIntent).isActivity());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void showsTitleAndTextAndOpensTheNamedScreen() {
        Notification notification = push("activity", "SecondActivity");

        assertEquals("New alert service bulletin", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("ASB EC135-64A019 is published", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The destination "SecondActivity" leads to HomeActivity.
        assertEquals(HomeActivity.class.getName(), opens(notification).getComponent().getClassName());
    }

    @Test
    public void anUrlOpensTheBrowserAndAnyOtherActionOpensTheApp() {
        Intent url = opens(push("url", "https://www.techdocs.example/techpub/doc_upl/mmel.pdf"));
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://www.techdocs.example/techpub/doc_upl/mmel.pdf", url.getDataString());

        // A message with no action and one naming an unknown screen both fall back to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), opens(push(null, null)).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), opens(push("activity", "NoSuchScreen")).getComponent().getClassName());
    }
}
