/*
 * Exercises the contact form under Robolectric, from a logged-in session to the dialog that
 * answers a send. Each test logs in through TestSupport, builds the activity, picks spinner
 * entries with choose, fills fields and clicks send. It then runs the main looper until a new
 * dialog appears or the loading view hides, and checks either the dialog text or the request lines
 * recorded after a mark. Dialogs are compared by identity with the one that was latest before the
 * click, since ShadowAlertDialog keeps reporting an older dialog until a new one is shown.
 */
package air.com.airbushelicopters.tipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Class.Session;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The contact form. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /**
     * Logging in first puts the credentials in the session the activity reads; setup() runs the
     * activity through create, start and resume.
     */
    private ContactActivity open() {
        TestSupport.login("pilot1", "secret1");
        return Robolectric.buildActivity(ContactActivity.class).setup().get();
    }

    /** Picks a spinner entry, as the user does in its drop-down, and lets the spinner report it. */
    private static Spinner choose(ContactActivity activity, int spinnerId, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        // The selection is reported to the listener through the main looper, so running it, first
        // past 100 ms of fake time and then for what is due, lets the activity see the choice
        // before the caller reads the spinner.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
        return spinner;
    }

    private static String message(AlertDialog dialog) {
        // The shadow returns the message as a CharSequence, hence toString for assertEquals.
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void sendsTheChosenIdsAndTheMessage() {
        ContactActivity activity = open();
        // Entries: prompt, "All", then the service's list: doc type id 2 at 3, product id 3 at 4.
        assertEquals("Alert Service Bulletin", choose(activity, R.id.spinnerdoctype, 3).getSelectedItem());
        assertEquals("AS350", choose(activity, R.id.spinnerubref, 4).getSelectedItem());
        ((EditText) activity.findViewById(R.id.SerialNb)).setText("S/N 4711");
        activity.findViewById(R.id.contenu).performClick();
        // nanoTime makes the text unique, so the matching request line can only come from this
        // send.
        String text = "Page 3 of the ASB is missing wt4-" + System.nanoTime();
        ((EditText) activity.findViewById(R.id.msgToSend)).setText(text);
        // The mark is taken after setup, so requestsSince only returns what the send produced.
        int mark = TestSupport.requestMark();
        // Kept so the wait below ends only once a different dialog has been shown.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        activity.findViewById(R.id.sendContact).performClick();

        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals(activity.getString(R.string.TIPI_contact_status), message(ShadowAlertDialog.getLatestAlertDialog()));
        // Entry 3 of the doc-type list sends o_doctype_id=2 and entry 4 of the product list sends
        // o_rubr_id=3; the serial and the message appear in the line exactly as typed.
        assertTrue(TestSupport.requestsSince(mark).stream().anyMatch(l -> l.contains(
                "auth_login=pilot1&auth_password=secret1&o_captcha=NoNeedForWebservice&o_doctype_id=2&o_rubr_id=3"
                        + "&o_serial=S/N 4711&o_recipient_id=2&o_message=" + text + "&action=sendContact")));
    }

    @Test
    public void aSendTheServiceRefusesShowsTheError() {
        TestSupport.login("pilot1", "secret1");
        // The password changed elsewhere after this login, so the service refuses the send.
        new Session(RuntimeEnvironment.getApplication()).setUserMdp("secret1-old");
        // Built after the password change, so the send carries the changed password.
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        choose(activity, R.id.spinnerubref, 2);
        ((EditText) activity.findViewById(R.id.msgToSend)).setText("Is the MMEL current?");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        activity.findViewById(R.id.sendContact).performClick();

        // The hidden loading view marks the end of the request, whatever dialog it led to.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.loading_bottom).getVisibility() == View.GONE);
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.TIPI_error), message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void productAndMessageAreRequiredAndResetClearsTheProduct() {
        ContactActivity activity = open();
        EditText text = activity.findViewById(R.id.msgToSend);
        // The dialog text for a missing product: the product label, " : ", then the required-field
        // text.
        String productError = activity.getString(R.string.TIPI_Product) + " : "
                + activity.getString(R.string.TIPI_abonne_errors_requiredField);

        text.setText("No product chosen");
        activity.findViewById(R.id.sendContact).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // With a message but no product, the check stops with a dialog.
        assertEquals(productError, message(first));

        choose(activity, R.id.spinnerubref, 2);
        text.setText("");
        // The field has no error before the click, so the error checked below comes from the send.
        assertNull(text.getError());
        activity.findViewById(R.id.sendContact).performClick();
        assertEquals(activity.getString(R.string.TIPI_abonne_errors_requiredField), text.getError().toString());
        // The same dialog as before proves that an empty message sets only the field error and
        // shows no dialog.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        // Reset drops the chosen product, so the next send is refused for the product again with a
        // new dialog.
        activity.findViewById(R.id.btnreset).performClick();
        text.setText("Sent after a reset");
        activity.findViewById(R.id.sendContact).performClick();
        AlertDialog afterReset = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, afterReset);
        assertEquals(productError, message(afterReset));
    }
}
