/*
 * Drives MainActivity through its splash, language buttons, login, password switch and terms
 * dialog. Each check reads views, started intents, toasts, dialogs, and what Session and the
 * "Settings" preferences hold afterwards. Tests that reach the service take a TestSupport mark
 * before acting. They then poll requestsSince(mark) with idleUntil until the expected request line
 * appears, so they only look at lines recorded after their own action. Session and preference
 * values are read back through new objects built on the same application context the activity
 * wrote to.
 */
package air.com.airbushelicopters.tipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Class.Session;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen (MainActivity): splash, languages, login and its errors, password, terms. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * Shared by the new Session objects and the preference reads, so they see the values the
     * activity stored during the test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Only fills the two fields; callers click R.id.button themselves, so the same helper serves
     * the empty-password case and the wrong-password case.
     */
    private static void type(MainActivity main, String login, String password) {
        ((EditText) main.findViewById(R.id.identifiant)).setText(login);
        ((EditText) main.findViewById(R.id.mdp)).setText(password);
    }

    @Test
    public void splashGivesWayToTheLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = main.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());

        // The fade-out starts at 2 s; Robolectric runs a view animation to its end at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // At 1.9 s the fade has not started yet, so the splash must still be visible.
        assertEquals(View.VISIBLE, splash.getVisibility());
        // 1.1 s more brings the clock to 3.0 s, past the 2 s start; because the animation is run
        // to its end at once, the splash is already gone here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.identifiant).getVisibility());
        assertEquals("Log in", ((Button) main.findViewById(R.id.button)).getText().toString());
        // No stored login, so no other screen is started and MainActivity stays open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void storedLoginGoesStraightToTheListAndLeavesNoLoginScreenBehind() {
        // The login is stored before the activity is built, so setup() finds it and skips the
        // login form.
        Session session = new Session(app);
        session.setUser("pilot1");
        session.setUserMdp("secret1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // getNextStartedActivity takes the intent off the shadow's queue; a second call would not
        // return it again.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("MainActivity stays under Home", main.isFinishing());
        // Taking the shortcut also sets the current page marker to "news".
        assertEquals("news", session.getPageActuel());
    }

    @Test
    public void languageButtonShowsThatLanguageAndSendsItAsLang() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling the main looper after the click lets any work queued by the language change run
        // before the views are read.
        controller.get().findViewById(R.id.changeToDeutsch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The activity is fetched from the controller again after idling instead of reusing the
        // reference taken before the click.
        MainActivity main = controller.get();
        assertEquals("Anmelden", ((Button) main.findViewById(R.id.button)).getText().toString());
        assertEquals("Benutzername", ((EditText) main.findViewById(R.id.identifiant)).getHint().toString());
        assertEquals("de", new Session(app).getlangue());

        // Marked before the login so the lines checked below belong to this login only.
        int mark = TestSupport.requestMark();
        type(main, "tech1", "secret2");
        main.findViewById(R.id.button).performClick();
        // The login answer arrives asynchronously; the test waits until HomeActivity has been
        // started.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // HomeActivity is built from the very intent the login started, and the test then waits
        // for its listPubs request.
        Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TestSupport.idleUntil(() -> TestSupport.requestsSince(mark).stream().anyMatch(
                l -> l.contains("auth_login=tech1&") && l.contains("action=listPubs")));
        List<String> seen = TestSupport.requestsSince(mark);
        // "&lang=de&" is matched with both ampersands so "de" is checked as a whole parameter
        // value in the middle of the query.
        assertTrue(seen.toString(), seen.stream().anyMatch(l -> l.contains("auth_login=tech1&")
                && l.contains("&lang=de&") && l.contains("action=listPubs")));
    }

    @Test
    public void chosenLanguageShowsAgainAtTheNextStart() {
        // What the language buttons store, as a later start of the app finds it.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("My_Lang", "de").commit();

        // Built with My_Lang already set to "de", as a second start of the app would find it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Anmelden", ((Button) main.findViewById(R.id.button)).getText().toString());
        assertEquals("Benutzername", ((EditText) main.findViewById(R.id.identifiant)).getHint().toString());
    }

    @Test
    @Config(qualifiers = "fr")
    public void firstStartShowsTheDeviceLanguageAndStoresNone() {
        // Under the "fr" device qualifier with nothing stored, the screen follows the device
        // language.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Se connecter", ((Button) main.findViewById(R.id.button)).getText().toString());
        // Showing the device language must not write My_Lang; only a language choice does.
        assertFalse(app.getSharedPreferences("Settings", Context.MODE_PRIVATE).contains("My_Lang"));
    }

    @Test
    public void goodLoginStoresTheProfileAndOpensTheList() {
        // The mark is taken before login, so the exact checkAuth line can be looked up among this
        // test's requests.
        int mark = TestSupport.requestMark();
        MainActivity main = TestSupport.login("pilot1", "secret1");

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("MainActivity stays under Home", main.isFinishing());
        // The whole line is compared, so the parameter order login, password, action is pinned as
        // well.
        assertTrue(TestSupport.requestsSince(mark).contains("POST /techpub/FO/scripts/webservice.php "
                + "auth_login=pilot1&auth_password=secret1&action=checkAuth"));
        // A new Session reads back the profile the login stored from the service's answer.
        Session session = new Session(app);
        assertEquals("pilot1", session.getUser());
        assertEquals("secret1", session.getUserMdp());
        assertEquals("Martin", session.getName());
        assertEquals("Claire", session.getFirstName());
        assertEquals("Alpine Heli Services", session.getCompany());
        assertEquals("claire.martin@alpine-heli.example", session.getMail());
        assertEquals("1", session.getPays());
        assertEquals("2", session.getActivite());
        assertEquals("Grenoble", session.getVille());
        assertEquals("FR.FCL.ATPL(H).12345", session.getPiloteLincId());
        // Doctype and rubrique are kept as text that opens with a bracket, so only that first
        // character is checked, not the contents.
        assertTrue(session.getDoctype().startsWith("["));
        assertTrue(session.getRubrique().startsWith("["));
    }

    @Test
    public void emptyFieldAndBadPasswordShowTheirToastsAndStayOnTheLoginScreen() {
        // Waits for the service first so the wrong-password request below gets an answer.
        TestSupport.waitForService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, "pilot1", "");
        main.findViewById(R.id.button).performClick();
        // The empty-field toast is read right after the click with no idling, so this check
        // happens before any request.
        assertEquals("Please insert login and password.", ShadowToast.getTextOfLatestToast());

        type(main, "pilot1", "wrong");
        main.findViewById(R.id.button).performClick();
        String bad = app.getString(R.string.TIPI_abonne_badAuthentication);
        // The bad-password answer comes back later, so the latest toast is polled until it
        // matches.
        TestSupport.idleUntil(() -> bad.equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        // After the rejected login the stored user is still the empty string.
        assertEquals("", new Session(app).getUser());
    }

    @Test
    public void offlineLoginShowsTheConnectionDialog() {
        // A null active network makes the device look offline to the activity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        int mark = TestSupport.requestMark();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, "offline1", "secret1");
        main.findViewById(R.id.button).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.TIPI_connect), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Offline, no request carrying this login may be sent at all.
        assertFalse(TestSupport.requestsSince(mark).toString().contains("auth_login=offline1"));
    }

    @Test
    public void switchShowsAndHidesThePassword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText mdp = main.findViewById(R.id.mdp);
        // The password field starts masked.
        assertTrue(mdp.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Each switch click toggles between shown and masked text; two clicks bring back the mask.
        main.findViewById(R.id.switch1).performClick();
        assertTrue(mdp.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        main.findViewById(R.id.switch1).performClick();
        assertTrue(mdp.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void termsLinkOpensTheTermsOfUse() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The terms link opens a dialog holding the terms text in several sections.
        main.findViewById(R.id.terms).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only the start of the intro, a phrase in the data protection section and the end of the
        // last section are checked, not the whole text.
        assertTrue(((TextView) dialog.findViewById(R.id.textIntro)).getText().toString()
                .startsWith("The mobile app “HPress” (the \"App\") is owned and operated by Northwind Rotorcraft"));
        assertTrue(((TextView) dialog.findViewById(R.id.containt_data_protection)).getText().toString()
                .contains("privacy@northwind-rotorcraft.example"));
        assertTrue(((TextView) dialog.findViewById(R.id.containt_Miscellaneous)).getText().toString()
                .endsWith("Last updated October 2018.\n"));
    }
}
