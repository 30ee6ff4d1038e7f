package air.com.airbushelicopters.tipi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void login() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        ((EditText) a.findViewById(R.id.identifiant)).setText("pilot1");
        ((EditText) a.findViewById(R.id.mdp)).setText("secret1");
        a.findViewById(R.id.button).performClick();
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (System.currentTimeMillis() < end && (next = shadowOf(a).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        assertNotNull(next);
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        LinearLayout list = h.findViewById(R.id.ls_docs_ft);
        end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && list.getChildCount() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(10, list.getChildCount());
    }
}
