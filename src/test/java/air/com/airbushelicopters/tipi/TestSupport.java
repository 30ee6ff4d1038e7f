package air.com.airbushelicopters.tipi;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What the tests share: waiting on the app's background work, the stand-in service's request
 * log, and a real login through the login screen.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, while the app's background tasks run. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The stand-in service's request log: one line a request, "METHOD /path[?query][ body]". */
    static Path requestLog() {
        return Paths.get(System.getProperty("stub.log"), "requests.log");
    }

    /** How many requests the service has logged so far; pass it to requestsSince. */
    static int requestMark() {
        waitForService();
        return requestsSince(0).size();
    }

    /** The requests the service logged after the mark. */
    static List<String> requestsSince(int mark) {
        try {
            List<String> lines = Files.exists(requestLog())
                    ? Files.readAllLines(requestLog(), StandardCharsets.UTF_8) : new ArrayList<String>();
            return new ArrayList<>(lines.subList(Math.min(mark, lines.size()), lines.size()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the service that Maven starts beside the tests answers on 127.0.0.1:443. */
    static void waitForService() {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 443), 1000);
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the stand-in service is not running", e);
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The Downloads folder the app saves files in. */
    static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** The bytes of a file that the stand-in service serves under /techpub/doc_upl/. */
    static byte[] served(String name) {
        try {
            return Files.readAllBytes(Paths.get("stubs/service/data/files", name));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The back label and the title differ in colour from the nearest background behind them. */
    static void assertHeaderReadable(Activity activity) {
        for (int id : new int[] {R.id.text_back, R.id.text_title}) {
            TextView text = activity.findViewById(id);
            View behind = text;
            while (!(behind.getBackground() instanceof ColorDrawable)) {
                behind = (View) behind.getParent();
            }
            assertNotEquals(activity.getResources().getResourceEntryName(id),
                    ((ColorDrawable) behind.getBackground()).getColor(), text.getCurrentTextColor());
        }
    }

    /** Logs in through the login screen, as a user does; the Session then holds what it stored. */
    static MainActivity login(String login, String password) {
        waitForService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.identifiant)).setText(login);
        ((EditText) main.findViewById(R.id.mdp)).setText(password);
        main.findViewById(R.id.button).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }
}
