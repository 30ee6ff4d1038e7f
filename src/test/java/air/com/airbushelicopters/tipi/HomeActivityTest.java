/*
 * Tests HomeActivity's publication list under Robolectric, starting from the Intent the login
 * screen produces. Covered: page 1, the next pages on scrolling, the reload at the top, a
 * publication's detail and Back, the preview screen and saving a ZIP in Downloads. The private
 * helpers stand in for the user and the view system. scrollToBottom and scrolled move the
 * ScrollView and fire the activity's scroll listener, clickRow taps a row, and latestDialogMessage
 * waits for a result dialog. seen counts recorded request lines after a mark that hold every given
 * part. Dates in the service's data are relative to today, so expected dates are built with
 * daysAgo.
 */
package air.com.airbushelicopters.tipi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The publication list: page 1, the next pages and the reload,
 * a publication's detail and Back, opening a file in the preview screen, and downloading a ZIP.
 * Each test logs in through the login screen and opens the list with the Intent the login gives.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Matched as a part by seen, together with a login and a page number.
     */
    private static final String LIST = "action=listPubs";

    @Test
    public void firstPageShowsTheRowsOfThePublications() {
        int mark = TestSupport.requestMark();
        HomeActivity home = openList("pilot1", "secret1");

        // At least one page-1 request for this login in English; more than one would still pass.
        assertTrue(seen(mark, "auth_login=pilot1&", "lang=en", "o_page=1&", LIST) >= 1);
        LinearLayout rows = home.findViewById(R.id.ls_docs_ft);
        // Page 1 shows ten rows, which openList already waited for.
        assertEquals(10, rows.getChildCount());
        View first = rows.getChildAt(0); // 1014, one day old
        assertEquals(daysAgo(1), text(first, R.id.news_date));
        assertEquals("ASB EC135-64A019", text(first, R.id.nelg_ref));
        assertEquals("Tail rotor blade attachment bolts: one-time inspection", text(first, R.id.nelg_titre));
        assertEquals("[EC135]", text(first, R.id.rubr));
        assertEquals("Rev. 0", text(first, R.id.news_revisionH));
        assertThumbnail(home, R.drawable.m_asb, first.findViewById(R.id.vignette));
        // A one-day-old publication shows the yes_new marker and hides no_new; the 20-day-old row
        // below shows the opposite.
        assertEquals(View.VISIBLE, first.findViewById(R.id.yes_new).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.no_new).getVisibility());
        assertEquals("[EC135][EC145][AS350][H160][H225]", text(rows.getChildAt(1), R.id.rubr));
        View old = rows.getChildAt(3); // 1017, 20 days old
        assertEquals("SB EC145-62-031", text(old, R.id.nelg_ref));
        assertEquals("Rev. 2", text(old, R.id.news_revisionH));
        assertEquals(View.GONE, old.findViewById(R.id.yes_new).getVisibility());
        assertEquals(View.VISIBLE, old.findViewById(R.id.no_new).getVisibility());
    }

    @Test
    public void reachingTheBottomLoadsTheNextPageOnlyOnce() {
        HomeActivity home = openList("tech1", "secret2");
        LinearLayout rows = home.findViewById(R.id.ls_docs_ft);
        int mark = TestSupport.requestMark();

        scrollToBottom(home);
        // The footer loader shows while page 2 is requested.
        assertEquals(View.VISIBLE, home.findViewById(R.id.loading_bottom_foot).getVisibility());
        // A second scroll event while page 2 is loading must not ask for it again; seen == 1 below
        // checks this.
        scrolled(home.findViewById(R.id.scrollBase)); // while it loads
        TestSupport.idleUntil(() -> rows.getChildCount() >= 20);

        assertEquals(1, seen(mark, "auth_login=tech1&", "o_page=2&", LIST));
        assertEquals(20, rows.getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.loading_bottom_foot).getVisibility());
        View next = rows.getChildAt(10); // 1012, whose title starts with its reference
        assertEquals("SB EC135-05-012", text(next, R.id.nelg_ref));
        assertEquals("Service bulletin index and applicability list", text(next, R.id.nelg_titre));
    }

    @Test
    public void scrollingBackToTheTopOfTheListReloadsIt() {
        HomeActivity home = openList("pilot1", "secret1");
        ScrollView scroll = home.findViewById(R.id.scrollBase);

        // With a detail open, a scroll event at the top must not restart the list.
        clickRow(home, 0); // at the top of a detail: no reload
        scrolled(scroll);
        assertFalse(home.isFinishing());
        home.findViewById(R.id.text_back).performClick(); // "< Back"
        assertEquals(View.GONE, home.findViewById(R.id.text_back).getVisibility());
        scroll.scrollTo(0, 0);
        // Back at the list and scrolled to y 0, the same event finishes the activity and starts a
        // new HomeActivity.
        scrolled(scroll);

        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void noPageIsAskedForPastTheLast() {
        HomeActivity home = openList("ops1", "secret3");
        LinearLayout rows = home.findViewById(R.id.ls_docs_ft);
        int mark = TestSupport.requestMark();
        // This login's list fills three pages: 10, 10 and then 5 rows.
        scrollToBottom(home);
        TestSupport.idleUntil(() -> rows.getChildCount() == 20);
        scrollToBottom(home);
        TestSupport.idleUntil(() -> rows.getChildCount() == 25);

        scrollToBottom(home); // page 3 of 3 shown
        assertEquals(View.GONE, home.findViewById(R.id.loading_bottom_foot).getVisibility());
        // Idling one second of wall time leaves room for a stray page-4 request before the counts
        // are checked.
        long until = System.currentTimeMillis() + 1000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > until);

        assertEquals(25, rows.getChildCount());
        assertEquals(1, seen(mark, "auth_login=ops1&", "o_page=3&", LIST));
        assertEquals(0, seen(mark, "auth_login=ops1&", "o_page=4&", LIST));
    }

    @Test
    public void aRowOpensItsDetailAndBackReturnsToTheList() {
        HomeActivity home = openList("pilot1", "secret1");
        View list = home.findViewById(R.id.ls_docs_ft);
        TextView back = home.findViewById(R.id.text_back);

        TestSupport.assertHeaderReadable(home);
        clickRow(home, 1); // 1021: one file
        TestSupport.assertHeaderReadable(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fiche_doc_ft).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(back.isShown());
        assertEquals("< Back", back.getText().toString());
        assertEquals(daysAgo(5), text(home, R.id.news_date_fiche));
        assertEquals("Cold weather operations: icing awareness", text(home, R.id.nelg_titre_fiche));
        assertEquals("[EC135][EC145][AS350][H160][H225]", text(home, R.id.rubr_fiche));
        assertEquals("Rev. 0", text(home, R.id.news_revision));
        assertTrue(text(home, R.id.nelg_resume).startsWith("Reminds crews and mechanics"));
        assertTrue(home.findViewById(R.id.poids).isShown());
        // The sizes in these tests fit bytes / 1024 rounded to the nearest whole: 737 gives 0.72,
        // shown as 1; 213 gives 0.21, shown as 0.
        assertEquals(" 1 Ko", text(home, R.id.poids)); // 737 bytes
        assertFalse(home.findViewById(R.id.pages_poids).isShown());
        assertFalse(home.findViewById(R.id.excel_poids).isShown());

        // From the detail, Back returns to the list instead of closing the screen.
        home.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fiche_doc_ft).getVisibility());
        assertEquals(View.GONE, back.getVisibility());

        clickRow(home, 3); // 1017: files 1 to 3; the slots hidden for 1021 show again
        assertEquals("Download the pages", text(home, R.id.pages)); // slot 2: revised-pages.pdf
        assertEquals("Download the spreadsheet", text(home, R.id.excel)); // slot 3: sb-index.zip
        assertTrue(home.findViewById(R.id.pages_poids).isShown());
        assertTrue(home.findViewById(R.id.excel_poids).isShown());
        assertEquals(" 0 Ko", text(home, R.id.excel_poids)); // 213 bytes
        // A shown size slot takes this colour.
        assertEquals(Color.parseColor("#00ADEF"), ((TextView) home.findViewById(R.id.excel_poids)).getCurrentTextColor());
        assertFalse(home.findViewById(R.id.document_poids).isShown());

        home.findViewById(R.id.vignette_fiche).performClick(); // the thumbnail goes back too
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        // With the list showing, Back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aFileOfAPublicationOpensInThePreviewScreen() {
        HomeActivity home = openList("pilot1", "secret1");
        clickRow(home, 0); // 1014
        // The slot-1 row opens the preview; the extras carry the file, its size and the
        // publication's fields.
        home.findViewById(R.id.linear_full).performClick();

        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewPdfActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("alert-service-bulletin.pdf", preview.getStringExtra("EXTRA_NELG_FICHE"));
        assertEquals("751", preview.getStringExtra("EXTRA_NELG_FICHE_POIDS"));
        assertEquals("1014", preview.getStringExtra("EXTRA_NEWS_ID"));
        assertEquals("1", preview.getStringExtra("EXTRA_FILE_ID"));
        assertEquals(daysAgo(1), preview.getStringExtra("EXTRA_DATE_FICHE"));
        assertEquals("Tail rotor blade attachment bolts: one-time inspection", preview.getStringExtra("EXTRA_TITRE_FICHE"));
        assertEquals("[EC135]", preview.getStringExtra("EXTRA_RUB_FICHE"));
        assertEquals("2m_ASB.jpg", preview.getStringExtra("EXTRA_VIGNETTE_FICHE"));

        // Built from the very Intent the list started, so the extras reach the preview unchanged.
        PreviewPdfActivity screen = Robolectric.buildActivity(PreviewPdfActivity.class, preview).setup().get();
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://www.techdocs.example/techpub/doc_upl/alert-service-bulletin.pdf",
                shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void aZipAttachmentIsSavedInDownloads() throws Exception {
        HomeActivity home = openList("pilot1", "secret1");
        clickRow(home, 3); // 1017: sb-index.zip in slot 3
        // Taken after the detail opened, so only the download's requests are counted.
        int mark = TestSupport.requestMark();
        home.findViewById(R.id.linear_excell).performClick();

        assertEquals("The file has been saved in Downloads.", latestDialogMessage());
        // The request names the file, publication 1017 and slot 3.
        assertTrue(seen(mark, "auth_login=pilot1&", "o_file_name=sb-index.zip&o_pub_id=1017&o_file_id=3&", "action=getUrlDownloadPub") >= 1);
        // The saved file must hold exactly the bytes the download served.
        assertArrayEquals(TestSupport.served("sb-index.zip"),
                Files.readAllBytes(new File(TestSupport.downloads(), "sb-index.zip").toPath()));
        assertEquals(View.GONE, home.findViewById(R.id.loading_bottom).getVisibility());
    }

    @Test
    public void aDownloadThatCannotBeSavedShowsTheErrorDialog() {
        HomeActivity home = openList("pilot1", "secret1");
        clickRow(home, 3);
        // A directory at the target path makes the save fail; mkdirs returning true shows nothing
        // was there before.
        assertTrue(new File(TestSupport.downloads(), "sb-index.zip").mkdirs()); // a folder in the file's way

        home.findViewById(R.id.linear_excell).performClick();

        assertEquals("The download failed. Please try again.", latestDialogMessage());
        // The loader is hidden after a failure as well as after a success.
        assertEquals(View.GONE, home.findViewById(R.id.loading_bottom).getVisibility());
    }

    @Test
    public void thumbnailsFollowTheFileNameRuleAndTheHandMappedNames() {
        HomeActivity home = openList("pilot1", "secret1");
        LinearLayout rows = home.findViewById(R.id.ls_docs_ft);
        scrollToBottom(home);
        // Page 2 is loaded so that all 20 rows can be checked.
        TestSupport.idleUntil(() -> rows.getChildCount() == 20);

        // One expected thumbnail per row, in list order; entries with a comment name the image
        // file of that publication.
        int[] expected = {R.drawable.m_asb, R.drawable.pm_sin, R.drawable.p_fobn, R.drawable.m_sb,
                R.drawable.m_li, R.drawable.pm_mmel, R.drawable.sb, R.drawable.in, R.drawable.asb,
                R.drawable.fobn, R.drawable.ppm_sbindex /* 2pm_SBIndex.jpg */, R.drawable.p_sin,
                R.drawable.mmel, R.drawable.m_sb, R.drawable.indoc_aip /* Indoc-aip.jpg */,
                R.drawable.pm_asb, R.drawable.fflm /* 2FLM.jpg */, R.drawable.in,
                R.drawable.mm_spn /* 2m_SPN.jpg */, R.drawable.p_asi};
        for (int i = 0; i < expected.length; i++) {
            assertThumbnail(home, expected[i], rows.getChildAt(i).findViewById(R.id.vignette));
        }
        clickRow(home, 10);
        // The detail shows the same thumbnail as its row.
        assertThumbnail(home, R.drawable.ppm_sbindex, home.findViewById(R.id.vignette_fiche));
    }

    @Test
    public void detailSlotsOfTheNextPagesFollowEachPublication() {
        HomeActivity home = openList("pilot1", "secret1");
        LinearLayout rows = home.findViewById(R.id.ls_docs_ft);
        clickRow(home, 1); // 1021, before page 2: page 1's handler hides the sizes of slots 2 to 4
        home.findViewById(R.id.text_back).performClick();
        scrollToBottom(home);
        TestSupport.idleUntil(() -> rows.getChildCount() == 20);

        clickRow(home, 10); // 1012: only sb-index.zip
        // The 213-byte ZIP is this publication's only file, so it fills slot 1.
        assertEquals(" 0 Ko", text(home, R.id.poids));
        assertFalse(home.findViewById(R.id.pages).isShown());
        assertFalse(home.findViewById(R.id.excel).isShown());
        assertFalse(home.findViewById(R.id.document).isShown());
        home.findViewById(R.id.text_back).performClick(); // "< Back"
        assertEquals(View.GONE, home.findViewById(R.id.text_back).getVisibility());

        // Every slot shows again, so hiding them for 1021 on page 1 does not carry over to page
        // 2's rows.
        clickRow(home, 13); // 1002: all four files
        assertTrue(home.findViewById(R.id.pages).isShown());
        assertTrue(home.findViewById(R.id.excel).isShown());
        assertTrue(home.findViewById(R.id.document).isShown());
        assertTrue(home.findViewById(R.id.pages_poids).isShown());
        assertEquals(" 1 Ko", text(home, R.id.poids)); // 740 bytes
        assertEquals(" 1 Ko", text(home, R.id.pages_poids)); // 722 bytes
        assertEquals(" 0 Ko", text(home, R.id.excel_poids)); // 213 bytes
        assertEquals(" 1 Ko", text(home, R.id.document_poids)); // 734 bytes

        int mark = TestSupport.requestMark();
        home.findViewById(R.id.linear_excell).performClick(); // sb-index.zip in slot 3
        assertEquals("The file has been saved in Downloads.", latestDialogMessage());
        // Exactly one request, naming publication 1002 and slot 3.
        assertEquals(1, seen(mark, "o_file_name=sb-index.zip&o_pub_id=1002&o_file_id=3&", "action=getUrlDownloadPub"));
    }

    /** Logs in, opens the list with the Intent the login screen starts, and waits for page 1. */
    private static HomeActivity openList(String login, String password) {
        // login returns the login activity; the Intent it started is the one used to open the
        // list, so the list gets the same extras as after a real login.
        Intent next = shadowOf(TestSupport.login(login, password)).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        LinearLayout rows = home.findViewById(R.id.ls_docs_ft);
        // Page 1 arrives asynchronously; the helper returns only once its ten rows are in.
        TestSupport.idleUntil(() -> rows.getChildCount() == 10);
        return home;
    }

    /** Lays the screen out, scrolls the list to its very bottom and tells the listeners. */
    private static void scrollToBottom(HomeActivity home) {
        // Running the main looper first lets pending layout and row work finish, so the content
        // has its full height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ScrollView scroll = home.findViewById(R.id.scrollBase);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // ScrollView clamps the scroll, so scrolling by the whole content height lands exactly at
        // the bottom; the assert checks that scrollY plus the view height equals the content
        // height.
        assertEquals(scroll.getChildAt(0).getHeight(), scroll.getScrollY() + scroll.getHeight());
        scrolled(scroll);
    }

    /** What the view tree does on a scroll: tells the activity's OnScrollChangedListener. */
    private static void scrolled(View scroll) {
        // dispatchOnScrollChanged is not public API, hence the reflective call.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private static void clickRow(HomeActivity home, int index) {
        ((LinearLayout) home.findViewById(R.id.ls_docs_ft)).getChildAt(index).performClick();
        // Runs what the click posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestDialogMessage() {
        // A ProgressDialog can still be the latest dialog, so the wait skips it and ends at a
        // shown result dialog.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // not the login's
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** How many requests since the mark hold every one of the parts (searches left out). */
    private static int seen(int mark, String... parts) {
        List<String> lines = TestSupport.requestsSince(mark);
        lines.removeIf(line -> {
            // Requests containing o_f_ are left out of every count.
            if (line.contains("o_f_")) {
                return true;
            }
            for (String part : parts) {
                // The appended "&" lets a part ending in "&" match the last parameter of a line,
                // while "o_page=1&" still does not match "o_page=10".
                if (!(line + "&").contains(part)) {
                    return true;
                }
            }
            return false;
        });
        return lines.size();
    }

    private static void assertThumbnail(HomeActivity home, int drawable, ImageView view) {
        // The failure message is the drawable's entry name; the images are compared by constant
        // state, with null when the view has no drawable.
        assertEquals(home.getResources().getResourceEntryName(drawable),
                home.getDrawable(drawable).getConstantState(),
                view.getDrawable() == null ? null : view.getDrawable().getConstantState());
    }

    private static String text(View parent, int id) {
        // Searches only under the given view, such as one row.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(HomeActivity home, int id) {
        // Searches the whole activity, as used for the detail view.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The date of a publication the service dates that many days back, as the rows show it. */
    private static String daysAgo(int days) {
        // The day without a leading zero, a short English month name and the year, counted back
        // from today's date in UTC.
        return DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH).format(LocalDate.now(ZoneOffset.UTC).minusDays(days));
    }
}
