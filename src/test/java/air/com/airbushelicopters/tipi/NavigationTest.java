/*
 * Covers the footer that ContactActivity shares with the other screens, the info screen, and the
 * event banner request that a footer click sends. click() builds a new ContactActivity, presses
 * one footer zone and checks the class of the intent started. The test then builds that target
 * screen itself to check its highlighted icon and white label. The banner tests log in through
 * TestSupport, press a zone, poll Session until the event fields fill or the user is cleared, and
 * then check the banner request lines recorded since the mark.
 */
package air.com.airbushelicopters.tipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import Class.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The footer, the info screen and the event banner. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** Clicks a footer zone of a contact screen; returns that screen and checks what it opened. */
    private static ContactActivity click(int zone, Class<? extends Activity> opens) {
        // A new ContactActivity on each call, so the screen returned is the one whose finishing
        // state and later intents the caller inspects.
        ContactActivity from = Robolectric.buildActivity(ContactActivity.class).setup().get();
        from.findViewById(zone).performClick();
        // This takes the zone's intent off the queue; in the logout test a later call on the same
        // screen then returns the MainActivity intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return from;
    }

    @Test
    public void eachFooterZoneOpensItsScreenHighlightedAndContactCountsAVisit() {
        TestSupport.login("pilot1", "secret1");
        // Each row: footer zone clicked, screen expected, icon view id, drawable that icon must
        // show, label view id.
        Object[][] zones = {
                {R.id.zone_news, HomeActivity.class, R.id.newsF, R.drawable.ic_home, R.id.newsttxt},
                {R.id.zone_search, SearchActivity.class, R.id.searchF, R.drawable.recherche, R.id.searchtxt},
                {R.id.zone_contact, ContactActivity.class, R.id.contactF, R.drawable.ic_contact_white, R.id.contacttxt},
                {R.id.zone_profile, ProfilActivity.class, R.id.profileF, R.drawable.profilb, R.id.profiletxt},
                {R.id.zone_settings, SettingsActivity.class, R.id.settingsF, R.drawable.ic_settings, R.id.settingstxt}};
        // Taken after login so that only requests sent by the footer clicks are searched.
        int mark = TestSupport.requestMark();
        for (Object[] zone : zones) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) zone[1];
            click((int) zone[0], screen);
            // The screen is built from an explicit intent because click() only captures the
            // intent, it doesn't start the screen.
            Activity opened = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen))
                    .setup().get();
            ImageView icon = opened.findViewById((int) zone[2]);
            // The icon must come from that screen's highlighted resource, e.g. the white contact
            // icon on ContactActivity.
            assertEquals(screen.getSimpleName(), (int) zone[3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(screen.getSimpleName(), Color.WHITE,
                    ((TextView) opened.findViewById((int) zone[4])).getCurrentTextColor());
        }
        // The Contact visit is counted by a statistics request with page=Contact, which can arrive
        // after the loop ends, so it is polled.
        TestSupport.idleUntil(() -> TestSupport.requestsSince(mark).stream().anyMatch(
                l -> l.startsWith("GET /hpress/en/ref/webservice_statistique.html?page=Contact&id_event=")));
    }

    @Test
    public void infoScreenShowsVersionAndTextsOpensPrivacyAndGoesBack() {
        ContactActivity from = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The info image on a contact screen starts InfoActivity, which is built from that intent.
        from.findViewById(R.id.info_image).performClick();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();

        assertEquals("COPYRIGHT", ((TextView) info.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.versionName)).getText().toString());
        assertEquals(info.getString(R.string.TIPI_copyright1), ((TextView) info.findViewById(R.id.copyright)).getText().toString());
        assertEquals(info.getString(R.string.TIPI_copyrightPhone),
                ((TextView) info.findViewById(R.id.copyright_phone)).getText().toString());
        assertEquals(info.getString(R.string.TIPI_terms), ((TextView) info.findViewById(R.id.copyright_terms)).getText().toString());
        // The info screen hides both the footer and its own info button.
        assertEquals(View.GONE, info.findViewById(R.id.footer).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.info_image).getVisibility());

        // The privacy link starts a browsable ACTION_VIEW intent for the privacy page.
        info.findViewById(R.id.info_pivacy).performClick();
        Intent privacy = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.vendor.example/en/privacy-information-notice", privacy.getDataString());
        assertTrue(privacy.hasCategory(Intent.CATEGORY_BROWSABLE));

        Button back = info.findViewById(R.id.info_back_btn);
        // The back label is " < " followed by the translated back string; pressing it finishes the
        // info screen.
        assertEquals(" < " + info.getString(R.string.TIPI_back), back.getText().toString());
        back.performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void aFooterClickStoresTheEventOfAKnownLogin() {
        TestSupport.login("pilot1", "secret1");
        Session session = new Session(RuntimeEnvironment.getApplication());
        // Right after login no event is stored yet; the footer click is what fills it.
        assertEquals("", session.getNomEvent());

        click(R.id.zone_search, SearchActivity.class);

        // The banner answer arrives asynchronously, so the event name is polled until set.
        TestSupport.idleUntil(() -> !session.getNomEvent().isEmpty());
        assertEquals("Rotorcraft Technical Symposium", session.getNomEvent());
        assertEquals("14-16 October", session.getDateEvent());
        assertEquals("Marseille", session.getLieuEvent());
        assertEquals("2027-10-14", session.getBeginDate());
        assertEquals("2027-10-16", session.getEndDate());
    }

    @Test
    public void aLoginAndPasswordWithReservedCharactersReachTheBannerPageWhole() {
        // The login holds "+" and the password holds "&", both reserved in a query string.
        TestSupport.login("r.dubois+base2", "Rotor&Wing4");
        Session session = new Session(RuntimeEnvironment.getApplication());
        int mark = TestSupport.requestMark();

        click(R.id.zone_search, SearchActivity.class);

        // The wait also ends if the user is cleared, so a rejected login stops the poll early and
        // fails on the event name instead of timing out.
        TestSupport.idleUntil(() -> !session.getNomEvent().isEmpty() || session.getUser().isEmpty());
        assertEquals("Helicopter Operations Safety Day", session.getNomEvent());
        // The expected line contains both values exactly as typed, unencoded, so the exact request
        // form is pinned.
        assertTrue(TestSupport.requestsSince(mark).contains(
                "GET /hpress/en/ref/webservice_bannieredate.html?login=r.dubois+base2&password=Rotor&Wing4"));
    }

    @Test
    public void aFooterClickLogsOutALoginTheServiceNoLongerKnows() {
        TestSupport.login("pilot1", "secret1");
        Session session = new Session(RuntimeEnvironment.getApplication());
        // nanoTime makes a login the service cannot know, different on each run.
        String gone = "gone-wt4-" + System.nanoTime();
        // Only the login is replaced; the stored password stays, so the check below shows the
        // logout cleared it.
        session.setUser(gone);
        int mark = TestSupport.requestMark();

        ContactActivity from = click(R.id.zone_settings, SettingsActivity.class);

        TestSupport.idleUntil(() -> session.getUser().isEmpty());
        assertEquals("", session.getUserMdp());
        Intent main = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the login screen start a fresh task instead of landing on
        // top of the old screens.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(from.isFinishing());
        // The banner request carried the unknown login, which is what made the service reject it.
        assertTrue(TestSupport.requestsSince(mark).stream().anyMatch(
                l -> l.startsWith("GET /hpress/en/ref/webservice_bannieredate.html?login=" + gone + "&")));
    }
}
