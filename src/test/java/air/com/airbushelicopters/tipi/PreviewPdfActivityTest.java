/*
 * Opens PreviewPdfActivity with the extras HomeActivity passes, then checks the shown publication,
 * its download, its print and how the viewer WebView handles loads. download() clicks the download
 * button and waits for a new AlertDialog that is not a ProgressDialog, since the progress dialog
 * is an AlertDialog too. It then requires every progress dialog to be closed. blockDownload() puts
 * a dangling link at the target path so writing fails. printed() is the file the print spooler
 * shadow writes under its fixed job title, so it only appears once a print job has run.
 */
package air.com.airbushelicopters.tipi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.host.ShadowPrintSpooler;

/** The preview screen, its download and its print. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPdfActivityTest {

    /**
     * One name used for the extra, the download target and the served bytes, so all three must
     * agree.
     */
    private static final String FILE = "alert-service-bulletin.pdf";

    /** The preview of publication 1014's first file, opened as HomeActivity opens it. */
    private PreviewPdfActivity open() {
        TestSupport.login("pilot1", "secret1");
        // Publication 1014, file id 1; weight "751" and thumbnail "2m_ASB.jpg" are checked below
        // as they are shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewPdfActivity.class)
                .putExtra("EXTRA_DATE_FICHE", "12/03/2027")
                .putExtra("EXTRA_TITRE_FICHE", "Tail rotor blade attachment bolts: one-time inspection")
                .putExtra("EXTRA_RUB_FICHE", "EC135")
                .putExtra("EXTRA_VIGNETTE_FICHE", "2m_ASB.jpg")
                .putExtra("EXTRA_NELG_FICHE", FILE)
                .putExtra("EXTRA_NELG_FICHE_POIDS", "751")
                .putExtra("EXTRA_NEWS_ID", "1014")
                .putExtra("EXTRA_FILE_ID", "1");
        return Robolectric.buildActivity(PreviewPdfActivity.class, intent).setup().get();
    }

    /** The download can't be written: a dangling link stands where the file would go. */
    private static void blockDownload() throws Exception {
        // The link target is a relative path that is never created, so the name exists but cannot
        // be opened for writing.
        Files.createSymbolicLink(new File(TestSupport.downloads(), FILE).toPath(), Paths.get("missing", FILE));
    }

    private static File printed() {
        // The spooler shadow writes the job under its title, so this file only appears once a
        // print job has run.
        return new File(ShadowPrintSpooler.outputDir(), "TIPI Print Test.pdf");
    }

    /** Clicks download and waits for its result dialog (a ProgressDialog is an AlertDialog too). */
    private static String download(PreviewPdfActivity activity) {
        // The dialog shown before the click is remembered so the wait below doesn't stop on it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.downpdf).performClick();
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // By the time the result dialog is up, each progress dialog that was shown must be closed.
        for (Dialog d : shown) {
            if (d instanceof ProgressDialog) {
                assertFalse("the progress dialog is still up", d.isShowing());
            }
        }
        return shadowOf(dialog).getMessage().toString();
    }

    private static void assertNoProgressDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                assertFalse("a progress dialog is still up", d.isShowing());
            }
        }
    }

    @Test
    public void showsThePublicationAndDownloadsItsFile() throws Exception {
        PreviewPdfActivity activity = open();

        assertEquals("12/03/2027", ((TextView) activity.findViewById(R.id.news_date)).getText().toString());
        assertEquals("Tail rotor blade attachment bolts: one-time inspection",
                ((TextView) activity.findViewById(R.id.nelg_titre)).getText().toString());
        assertEquals("EC135", ((TextView) activity.findViewById(R.id.rubr)).getText().toString());
        // A weight of "751" is shown as " 1 Ko", with a leading space.
        assertEquals(" 1 Ko", ((TextView) activity.findViewById(R.id.poids)).getText().toString());
        // The thumbnail name "2m_ASB.jpg" is shown as the bundled m_asb drawable.
        assertEquals(R.drawable.m_asb,
                shadowOf(((ImageView) activity.findViewById(R.id.vignette)).getDrawable()).getCreatedFromResId());
        // The WebView loads the file's public URL inside an embedded document viewer URL.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://www.techdocs.example/techpub/doc_upl/" + FILE,
                shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());

        int mark = TestSupport.requestMark();
        assertEquals(activity.getString(R.string.TIPI_downloadAndReceptFile), download(activity));
        // The saved file must be byte for byte what the service served.
        assertArrayEquals(TestSupport.served(FILE), Files.readAllBytes(new File(TestSupport.downloads(), FILE).toPath()));
        // The download request carries the file name, publication id 1014 and file id 1 taken from
        // the extras.
        assertTrue(TestSupport.requestsSince(mark).stream().anyMatch(l -> l.contains("o_file_name=" + FILE
                + "&o_pub_id=1014&o_file_id=1&action=getUrlDownloadPub")));
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndDropsTheProgressDialog() throws Exception {
        PreviewPdfActivity activity = open();
        blockDownload();

        assertEquals(activity.getString(R.string.TIPI_ar_error), download(activity));
    }

    @Test
    public void printDownloadsTheFileThenPrintsItsBytes() throws Exception {
        PreviewPdfActivity activity = open();
        // No file before printing, so the print click must download it first.
        assertFalse(new File(TestSupport.downloads(), FILE).exists());

        activity.findViewById(R.id.linear_print).performClick();

        // Printing finishes asynchronously; the test waits for the spooled output.
        TestSupport.idleUntil(() -> printed().exists());
        assertArrayEquals(TestSupport.served(FILE), Files.readAllBytes(new File(TestSupport.downloads(), FILE).toPath()));
        assertArrayEquals(TestSupport.served(FILE), Files.readAllBytes(printed().toPath()));
    }

    @Test
    public void printAfterAFailedDownloadShowsTheErrorAndPrintsNothing() throws Exception {
        PreviewPdfActivity activity = open();
        blockDownload();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        activity.findViewById(R.id.linear_print).performClick();

        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(activity.getString(R.string.TIPI_ar_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failed download the WebView progress bar is hidden as well.
        assertEquals(View.GONE, activity.findViewById(R.id.progWeb).getVisibility());
        // A failed download must not lead to any print job.
        assertFalse(printed().exists());
    }

    @Test
    public void aViewerPageThatStaysEmptyIsReloadedOnlyAFewTimes() {
        PreviewPdfActivity activity = open();
        WebView web = activity.findViewById(R.id.web);
        // From now on each load starts and finishes, and nothing renders (content height 0).
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Finishing the current load once more triggers the empty-page handling that reloads.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 200 tasks are run; if the page kept reloading the queue would never go idle and
        // the check below fails.
        for (int task = 0; task < 200 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue("the page is still reloading", looper.isIdle());
        // Once reloading has stopped, no loading dialog may stay up.
        assertNoProgressDialogShowing();
    }

    @Test
    public void aPageStartedTwiceLeavesNoLoadingDialogBehind() {
        PreviewPdfActivity activity = open();
        WebView web = activity.findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();

        client.onPageStarted(web, url, null);
        client.onPageStarted(web, url, null); // a redirect starts the page again
        client.onPageFinished(web, url);

        // Two starts and one finish must still leave every progress dialog closed.
        assertNoProgressDialogShowing();
    }
}
