/*
 * Drives the search results screen against the running service, checking paging, the top reload,
 * the detail pane, file opening and downloading, and the formatting of file sizes. Most tests go
 * through openResults, which logs in, fills the search form and builds the screen from the exact
 * Intent the form starts. The others build the screen from resultIntent with an answer made by
 * item. scrollTo fakes a finger scroll and returns the listPubs requests the service logged
 * meanwhile, so the tests check how many there were and how their queries end. Every view helper
 * reads the shared results field, so a test must open the screen before calling them.
 */
package air.com.airbushelicopters.tipi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The search results screen, opened with the Intent the search form starts. */
@RunWith(RobolectricTestRunner.class)
public class ResultSearchActivityTest {

    /**
     * Set by openResults or by a direct build; view, rows and text dereference it, so calling them
     * earlier throws a NullPointerException.
     */
    private ResultSearchActivity results;

    @Test
    public void bottomAsksTheNextPageWithTheSameFiltersAndNothingPastTheLast() throws Exception {
        // Spinner position 2 is the pilot audience: the first page shows 10 of the 15 rows and
        // totalPages is 2.
        openResults(2, ""); // For pilots: 15 results, 2 pages
        assertEquals(10, rows().getChildCount());
        assertEquals("SIN 3512-S-00", rowText(0, R.id.nelg_ref));
        assertEquals("Cold weather operations: icing awareness", rowText(0, R.id.nelg_titre));

        // One reach of the bottom must send exactly one request, for o_page=2. It must carry the
        // form's filters unchanged, here destinataire=crew with every other filter empty.
        List<String> seen = scrollTo(true);
        assertEquals(1, seen.size());
        assertTrue(seen.get(0), seen.get(0).endsWith("&o_f_doctype=&o_f_rubrique=&o_f_destinataire=crew"
                + "&o_f_keywords=&o_f_codeata=&o_f_dateFrom=&o_f_dateTo=&o_page=2&action=listPubs"));
        // Page 2 is appended, not swapped in: the 10 rows plus the 5 from page 2 make 15.
        assertEquals(15, rows().getChildCount());

        assertEquals(0, scrollTo(true).size()); // page 2 of 2 was the last
    }

    @Test
    public void bottomReachedAgainBeforeTheReplyAsksTheNextPageOnce() throws Exception {
        openResults(2, ""); // For pilots: 15 results, 2 pages
        // Requests logged before this mark are left out, so the count below covers only this
        // scroll.
        int mark = TestSupport.requestMark();
        // The listener fires twice before any reply is handled, as when a finger hits the bottom
        // twice during a slow answer.
        scrollTo(true, 2);
        AtomicBoolean ran = new AtomicBoolean(); // runs after every task the screen started
        // The serial executor runs tasks in the order they were queued, so this flag is set only
        // after every earlier task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ran.set(true));
        TestSupport.idleUntil(ran::get);
        // Runs the main-thread callbacks those tasks posted, so a second page-2 reply would
        // already have added its rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one page-2 request, and 15 rows rather than 20, show that the second reach
        // neither asked nor appended again.
        assertEquals(1, TestSupport.requestsSince(mark).stream().filter(l -> l.contains("&o_page=2&")).count());
        assertEquals(15, rows().getChildCount());
    }

    @Test
    public void reloadAndNextPageThatFindNothingLeaveTheListEmpty() throws Exception {
        // Logs in first, as openResults does, because this test builds the screen directly from
        // resultIntent.
        TestSupport.login("pilot1", "secret1");
        // Ten results as the search passed them, none of which the service lists any more.
        StringBuilder list = new StringBuilder("[" + item("1", "45600"));
        // Ids 2 to 10 join id 1, which gives a full first page of ten rows.
        for (int id = 2; id <= 10; id++) {
            list.append(',').append(item(String.valueOf(id), "45600"));
        }
        // Built with ata 99 and totalPages 2, so the reload and the next page ask the service with
        // a code it lists nothing for.
        results = Robolectric.buildActivity(ResultSearchActivity.class, resultIntent(list + "]", "99", 2)).setup().get();
        assertEquals(1, scrollTo(false).size()); // list false: the rows stay
        assertEquals(10, rows().getChildCount());
        assertEquals(1, scrollTo(true).size()); // page 2: list false as well
        // Unlike the empty reload, the empty page-2 answer clears the list: 10 rows become 0.
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void topReloadsThePageOneWithTheSameFilters() throws Exception {
        // Audience position 0 with ATA 62 gives five results on a single page.
        openResults(0, "62");
        // Kept so the check below can tell whether the reload built new row views.
        View firstRow = rows().getChildAt(0);

        List<String> seen = scrollTo(false);
        assertEquals(1, seen.size());
        // A reload sends no o_page parameter, and destinataire stays empty because audience 0
        // sends no code.
        assertTrue(seen.get(0), seen.get(0).endsWith("&o_f_doctype=&o_f_rubrique=&o_f_destinataire="
                + "&o_f_keywords=&o_f_codeata=62&o_f_dateFrom=&o_f_dateTo=&action=listPubs"));
        assertEquals(5, rows().getChildCount());
        // A different first view shows the rows were rebuilt from the reply, not left in place.
        assertNotSame(firstRow, rows().getChildAt(0));
    }

    @Test
    public void rowOpensItsDetailBackReturnsAndTheNextDetailShowsItsOwnFiles() {
        openResults(0, "62"); // 1017 (files 1, 2, 3), 1008 (file 1), 1009, 1005, 1018
        rows().getChildAt(1).performClick();
        // Opening a detail must keep the back label and the title readable against the background
        // behind them.
        TestSupport.assertHeaderReadable(results);
        assertEquals(View.VISIBLE, view(R.id.fiche_doc_ft).getVisibility());
        assertEquals(View.GONE, rows().getVisibility());
        // Row 1 is result 1008, which has only file 1.
        assertEquals("Main rotor hub elastomeric bearings: storage conditions", text(R.id.nelg_titre_fiche));
        assertEquals("[EC135][EC145]", text(R.id.rubr_fiche));
        assertEquals("Aucun", text(R.id.nelg_resume));
        // The slots for files 2 and 3 are hidden because 1008 has neither.
        assertEquals(View.GONE, view(R.id.linear_pages).getVisibility());
        assertEquals(View.GONE, view(R.id.linear_excell).getVisibility());

        // Back hides the detail pane and shows the list again.
        view(R.id.text_back).performClick();
        assertEquals(View.GONE, view(R.id.fiche_doc_ft).getVisibility());
        assertEquals(View.VISIBLE, rows().getVisibility());

        // The slots hidden for 1008 show again for 1017, which has those files.
        rows().getChildAt(0).performClick();
        assertEquals("Main rotor blade trailing edge tab: inspection and repair", text(R.id.nelg_titre_fiche));
        // 1017 has files 2 and 3, so their slots show again, while slot 4 stays hidden because
        // 1017 has no file 4.
        assertEquals(View.VISIBLE, view(R.id.linear_pages).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.linear_excell).getVisibility());
        assertEquals(View.GONE, view(R.id.linear_doc).getVisibility());
    }

    @Test
    public void sizesHiddenByAPageTwoDetailShowAgainOnPageOneBeforeAndAfterTheReload() throws Exception {
        // Audience position 3 is maintenance: 10 rows on page 1 and 8 on page 2, so index 9 ends
        // page 1 and index 10 starts page 2.
        openResults(3, ""); // For maintenance: 18 results; 1002 (four files) is row 9, 1022 (one) row 10
        scrollTo(true);
        // Pass 0 uses page 1 as first loaded; pass 1 opens the same row again after a top reload
        // has rebuilt page 1.
        for (int reload = 0; reload < 2; reload++) {
            rows().getChildAt(10).performClick(); // the page-2 handler hides the sizes of slots 3 and 4
            view(R.id.text_back).performClick();
            if (reload == 1) {
                assertEquals(1, scrollTo(false).size()); // page 1 again, with the reload's handler
            }
            rows().getChildAt(9).performClick();
            assertEquals("Landing gear retraction actuator: software update", text(R.id.nelg_titre_fiche));
            // isShown is true only if the view and all its ancestors are visible, so this checks
            // the sizes of slots 3 and 4 and their rows.
            assertTrue(view(R.id.excel_poids).isShown());
            assertTrue(view(R.id.document_poids).isShown());
            view(R.id.text_back).performClick();
        }
    }

    @Test
    public void pdfOpensInThePreviewAndZipDownloadsIntoDownloads() throws Exception {
        openResults(0, "62");
        // Row 0 is result 1017, with a PDF in slot 1 and a zip in slot 3.
        rows().getChildAt(0).performClick(); // 1017

        // The slot-1 PDF is not downloaded here; it starts the preview screen with the file's
        // name, size, ids, title and rubriques as extras.
        view(R.id.linear_full).performClick();
        Intent preview = shadowOf(results).getNextStartedActivity();
        assertEquals(PreviewPdfActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("service-bulletin.pdf", preview.getStringExtra("EXTRA_NELG_FICHE"));
        assertEquals("740", preview.getStringExtra("EXTRA_NELG_FICHE_POIDS"));
        assertEquals("1017", preview.getStringExtra("EXTRA_NEWS_ID"));
        assertEquals("1", preview.getStringExtra("EXTRA_FILE_ID"));
        assertEquals("Main rotor blade trailing edge tab: inspection and repair",
                preview.getStringExtra("EXTRA_TITRE_FICHE"));
        assertEquals("[EC145]", preview.getStringExtra("EXTRA_RUB_FICHE"));

        int mark = TestSupport.requestMark();
        // Kept so the wait below can notice the next dialog, which is the download's.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog(); // the login's progress
        view(R.id.linear_excell).performClick(); // sb-index.zip
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(results.getString(R.string.TIPI_downloadAndReceptFile), shadowOf(dialog).getMessage().toString());
        File saved = new File(TestSupport.downloads(), "sb-index.zip");
        // The file saved in Downloads must match, byte for byte, what the service serves under
        // that name.
        assertArrayEquals(TestSupport.served("sb-index.zip"), Files.readAllBytes(saved.toPath()));
        // The download request must name the file, its publication 1017 and its slot number as
        // o_file_id 3.
        assertTrue(TestSupport.requestsSince(mark).stream().anyMatch(l -> l.endsWith(
                "&o_file_name=sb-index.zip&o_pub_id=1017&o_file_id=3&action=getUrlDownloadPub")));
    }

    @Test
    public void zipAsksForItsOwnSlotAfterPagingAndAfterTheReload() throws Exception {
        // Page 2 is loaded before either pass, so row 9 still belongs to the first page's results.
        openResults(3, ""); // For maintenance: 1002 (sb-index.zip in slot 3) is row 9
        scrollTo(true);
        for (int reload = 0; reload < 2; reload++) {
            if (reload == 1) {
                // The second pass reloads page 1 before opening the row, so the zip must also ask
                // for slot 3 of 1002 after a reload.
                scrollTo(false);
            }
            rows().getChildAt(9).performClick();
            int mark = TestSupport.requestMark();
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            // Slot 3 is the zip, so this downloads rather than opening the preview.
            view(R.id.linear_excell).performClick();
            TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            assertArrayEquals(TestSupport.served("sb-index.zip"),
                    Files.readAllBytes(new File(TestSupport.downloads(), "sb-index.zip").toPath()));
            assertTrue(TestSupport.requestsSince(mark).stream().anyMatch(l -> l.endsWith(
                    "&o_file_name=sb-index.zip&o_pub_id=1002&o_file_id=3&action=getUrlDownloadPub")));
            view(R.id.text_back).performClick();
        }
    }

    @Test
    public void sizesShowInMoRedAboveOneMillionBytesAndInKoOtherwise() {
        // A result as SearchActivity passes it: the service's answer and the filters.
        String list = "[" + item("1", "2500000") + "," + item("2", "45600") + "]";
        // One page, no ATA filter and two rows: one with 2500000 bytes in every slot and one with
        // 45600.
        results = Robolectric.buildActivity(ResultSearchActivity.class, resultIntent(list, "", 1)).setup().get();

        // One size view for each of the four file slots.
        int[] sizes = {R.id.poids, R.id.pages_poids, R.id.excel_poids, R.id.document_poids};
        rows().getChildAt(0).performClick();
        for (int size : sizes) {
            // 2500000 bytes is above one million, so each slot reads " 2.5 Mo" in red.
            assertEquals(" 2.5 Mo", text(size));
            assertEquals(Color.RED, ((TextView) view(size)).getCurrentTextColor());
        }
        view(R.id.text_back).performClick();
        rows().getChildAt(1).performClick(); // the red of the first stays no longer
        for (int size : sizes) {
            // 45600 bytes matches a base of 1000: 45.6 rounds to 46 Ko, where base 1024 would give
            // about 44.5. The colour is the normal blue again.
            assertEquals(" 46 Ko", text(size));
            // The resource name labels a failure, so the message names the slot that kept the
            // wrong colour.
            assertEquals(results.getResources().getResourceEntryName(size),
                    Color.parseColor("#00ADEF"), ((TextView) view(size)).getCurrentTextColor());
        }
    }

    /**
     * Builds the Intent SearchActivity starts: a status-10 answer whose pager has totalPages set
     * to pages, every filter empty except ata, and the page count also in extra "0". For example,
     * pages 2 gives "totalPages":"2".
     */
    private static Intent resultIntent(String list, String ata, int pages) {
        return new Intent(RuntimeEnvironment.getApplication(), ResultSearchActivity.class)
                .putExtra("result", "{\"status\":\"10\",\"data\":{\"pager\":{\"totalPages\":\"" + pages + "\"},\"list\":" + list + "}}")
                .putExtra("doc_type", "").putExtra("rub", "").putExtra("dest", "").putExtra("mot", "")
                .putExtra("ata", ata).putExtra("date_p", "").putExtra("date_a", "").putExtra("0", pages);
    }

    /**
     * One list entry: fixed date, "REF id" and "Title id", a null summary, a single rubrique, and
     * the same byte count for all four files.
     */
    private static String item(String id, String bytes) {
        StringBuilder item = new StringBuilder("{\"news_id\":\"" + id + "\",\"news_date\":\"1700000000\","
                + "\"news_ref\":\"REF " + id + "\",\"nelg_titre\":\"Title " + id + "\",\"news_revision\":\"Rev. 0\","
                + "\"nelg_resume\":null,\"vignetteFileName\":\"2SB.jpg\",\"rubriques\":[{\"rubr_ref\":\"EC135\"}]");
        // All four slots are filled, so every file row and size in the detail is shown.
        for (int slot = 1; slot <= 4; slot++) {
            item.append(",\"nelg_fich").append(slot).append("\":\"f").append(slot).append(".pdf\",\"nelg_poids")
                    .append(slot).append("\":\"").append(bytes).append('"');
        }
        return item.append('}').toString();
    }

    /** Logs in, searches from the form as a user does and opens the results with the Intent it starts. */
    private void openResults(int audience, String ata) {
        TestSupport.login("pilot1", "secret1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((Spinner) search.findViewById(R.id.spindest)).setSelection(audience);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.ata)).setText(ata);
        search.findViewById(R.id.btnsearch).performClick();
        // Waits until the form has started the results screen; only then is its Intent taken and
        // used to build the screen.
        TestSupport.idleUntil(() -> {
            Intent next = shadowOf(search).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("ResultSearchActivity");
        });
        Intent intent = shadowOf(search).getNextStartedActivity();
        results = Robolectric.buildActivity(ResultSearchActivity.class, intent).setup().get();
    }

    /**
     * Scrolls the list to its bottom (or top) as a finger does, lets the screen's scroll listener
     * run, waits for what it asked, and returns the listPubs requests the service saw meanwhile.
     */
    private List<String> scrollTo(boolean bottom) throws Exception {
        // A single reach of the edge.
        return scrollTo(bottom, 1);
    }

    /** As scrollTo(bottom), with the listener run `reaches` times before any reply is handled. */
    private List<String> scrollTo(boolean bottom, int reaches) throws Exception {
        ScrollView scroll = (ScrollView) view(R.id.scrollBase);
        int mark = TestSupport.requestMark();
        // The ScrollView is measured and laid out at 480 by 300 so that its child has a real
        // height to scroll to.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 300);
        // ScrollView clamps the offset to its maximum, so the child's full height lands exactly at
        // the bottom.
        scroll.scrollTo(0, bottom ? scroll.getChildAt(0).getHeight() : 0);
        for (int reach = 0; reach < reaches; reach++) {
            // This hidden ViewTreeObserver method is reached by reflection; it calls the scroll
            // listeners as a real scroll does.
            ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        }
        // Each direction shows its own loading view. If the listener asked nothing, the view is
        // already gone and the wait ends at once.
        View loading = view(bottom ? R.id.loading_bottom_foot : R.id.loading_bottom_result);
        TestSupport.idleUntil(() -> loading.getVisibility() == View.GONE);
        // Only search requests carry o_f_doctype, so download and other requests logged meanwhile
        // are dropped.
        return TestSupport.requestsSince(mark).stream()
                .filter(l -> l.contains("&o_f_doctype=")).collect(Collectors.toList());
    }

    private ViewGroup rows() {
        // The container whose children are the result rows, one for each result loaded so far.
        return (ViewGroup) view(R.id.ls_docs_ft);
    }

    private String rowText(int row, int id) {
        // Looks up the view inside the given row, since every row uses the same ids.
        return ((TextView) rows().getChildAt(row).findViewById(id)).getText().toString();
    }

    private View view(int id) {
        // Looks in the whole results screen, list and detail pane alike.
        return results.findViewById(id);
    }

    private String text(int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view(id)).getText().toString();
    }
}
