/*
 * Checks ProfilActivity against the profile a login stored in Session, and SettingsActivity's
 * language choice. text() reads a TextView and choice() reads a Spinner's selected item, so the
 * checks compare what is shown. Country and activity ids from the profile are matched to spinner
 * labels, with an unknown id falling back to the first label. Language tests choose German either
 * through the spinner or through the "Settings" preference and then read the whole screen again.
 * The logout test checks that Session is emptied and that the login screen started afterwards
 * stays open.
 */
package air.com.airbushelicopters.tipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Class.Session;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The profile screen (ProfilActivity) and the settings screen (SettingsActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * Shared by the new Session objects and the preference reads in these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String choice(android.app.Activity activity, int id) {
        // String.valueOf turns a null selection into "null" instead of throwing, so the assertion
        // fails with a readable value.
        return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
    }

    @Test
    public void profileShowsTheStoredProfileWithCountryAndActivityLabels() {
        // Logging in first stores the profile that ProfilActivity reads.
        TestSupport.login("pilot1", "secret1");
        ProfilActivity profil = Robolectric.buildActivity(ProfilActivity.class).setup().get();

        assertEquals("Profile", text(profil, R.id.text_title));
        assertEquals("Martin", text(profil, R.id.nom));
        assertEquals("Claire", text(profil, R.id.prenom));
        assertEquals("Alpine Heli Services", text(profil, R.id.societe));
        assertEquals("claire.martin@alpine-heli.example", text(profil, R.id.email));
        assertEquals("+33 4 76 00 00 01", text(profil, R.id.phone));
        assertEquals("12 route de l'Aérodrome", text(profil, R.id.addr));
        assertEquals("38000", text(profil, R.id.code_po));
        assertEquals("Grenoble", text(profil, R.id.ville));
        assertEquals("Isère", text(profil, R.id.etat));
        assertEquals("Chief pilot", text(profil, R.id.fonction));
        // pilot1 has country id "1" and activity id "2", shown as France and Maintenance.
        assertEquals("France", choice(profil, R.id.spinPays));
        assertEquals("Maintenance", choice(profil, R.id.spinAct));
        // The activity spinner is shown but disabled, so it can't be changed here.
        assertFalse(profil.findViewById(R.id.spinAct).isEnabled());
        assertTrue(((RadioButton) profil.findViewById(R.id.radioYes)).isChecked());
        assertEquals("FR.FCL.ATPL(H).12345", text(profil, R.id.profileNbLicence));
        assertEquals(app.getString(R.string.TIPI_abonne_piloteLicenceType2), text(profil, R.id.profileTyLicence));
        assertEquals("DGAC", text(profil, R.id.profileAutLicence));
        assertEquals("EC135, AS350", text(profil, R.id.profileQualLicence));
    }

    @Test
    public void profileLabelsFollowTheIdsAndAnUnknownIdShowsTheFirstLabel() {
        // ops1: country 10 (the last of the list), activity 7 (not in the list).
        TestSupport.login("ops1", "secret3");
        ProfilActivity profil = Robolectric.buildActivity(ProfilActivity.class).setup().get();

        // Country 10 gives the last label, Brazil; activity 7 is not in the list, so the first
        // label, Operator, is shown.
        assertEquals("Brazil", choice(profil, R.id.spinPays));
        assertEquals("Operator", choice(profil, R.id.spinAct));
        // Double quotes inside the stored message are shown as they are.
        assertEquals("Operates a \"mixed\" fleet", text(profil, R.id.msg));
    }

    @Test
    public void languageChoiceChangesTheScreenAndTheStoredLang() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals("Settings", text(controller.get(), R.id.text_title));
        assertEquals("English", choice(controller.get(), R.id.spinLang));

        ((Spinner) controller.get().findViewById(R.id.spinLang)).setSelection(2);
        // 100 ms of idling lets the selection listener and any work it queues run before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The activity is fetched from the controller again after the language change instead of
        // reusing the earlier reference.
        SettingsActivity settings = controller.get();
        assertEquals("Einstellungen", text(settings, R.id.text_title));
        assertEquals("Wechseln", ((Button) settings.findViewById(R.id.deconnexion)).getText().toString());
        assertEquals("Deutsch", choice(settings, R.id.spinLang));
        assertEquals("de", new Session(app).getlangue());
        // The choice is stored both in Session and under My_Lang in "Settings", the key the
        // start-up tests preset.
        assertEquals("de", app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My_Lang", ""));
    }

    @Test
    public void chosenLanguageShowsOnTheWholeScreenAtTheNextStart() {
        // Presets My_Lang as a choice made in an earlier run would leave it.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("My_Lang", "de").commit();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals("Einstellungen", text(settings, R.id.text_title));
        assertEquals("Wechseln", ((Button) settings.findViewById(R.id.deconnexion)).getText().toString());
        assertEquals("Deutsch", choice(settings, R.id.spinLang));
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToTheLoginScreen() {
        // Takes the Home intent left by the login off MainActivity's queue; the intent checked
        // below comes from the settings screen.
        shadowOf(TestSupport.login("pilot1", "secret1")).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Logout empties the user, the password and the profile held in Session.
        settings.findViewById(R.id.deconnexion).performClick();

        Session session = new Session(app);
        assertEquals("", session.getUser());
        assertEquals("", session.getUserMdp());
        assertEquals("", session.getName());
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the login screen start a fresh task instead of sitting on
        // top of the old screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // With the session emptied, the login screen built from the logout intent starts nothing
        // and stays open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
