/*
 * Shows the results of a document search from a web service and lets the user open each document
 * and its files. onCreate turns the first result page passed in the Intent into rows in
 * layout_container, and a row click fills the shared detail panel with that document's date,
 * title, headings, summary, thumbnail and up to four file slots. Scrolling to the exact bottom
 * runs NextListPubsJSONTask (request2, then appendNewPage, which rebuilds every row from all pages
 * held in listDocs), while scrolling to the top runs RefreshPostSearchJSONTask (refreshrequest),
 * which restarts paging from the first page. A file whose name contains ".zip" goes through
 * DownloadPubsExcellJSONTask, which asks the service for a URL, and then DownloadFileFromURL,
 * which writes the file to the public Downloads folder; any other file opens PreviewPdfActivity.
 * The tasks and listeners share nbpage, nbpageTotal, isLoading, listDocs, test_result and
 * file_name; all but file_name are read and written only on the main thread.
 */
package air.com.airbushelicopters.tipi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Result Activity
public class ResultSearchActivity extends BaseActivity {

    /**
     * Keys of the Intent extras that onCreate reads. RESULT_SEARCH carries the raw JSON text of
     * the first result page. The others carry the search criteria, which refreshrequest and
     * request2 send back as the o_f_* form fields, so later pages and refreshes repeat the same
     * search.
     */
    public static final String RESULT_SEARCH = "result";
    public static final String DOC_TYPE = "doc_type";
    public static final String RUB = "rub";
    public static final String DEST = "dest";
    public static final String MOT = "mot";
    public static final String ATA = "ata";
    public static final String DATE_PUB = "date_p";
    public static final String DATE_AU = "date_a";
    /**
     * Used as an extra key through String.valueOf, so the total page count is looked up under the
     * text "0". A count stored under any other key is not found, and the default of 0 applies.
     */
    public static final int NB_PG = 0;
    /**
     * Page number that the next bottom-of-list request will ask for. It is 1 before the first page
     * is read and 2 once onCreate has consumed the page from the Intent. It goes up by one each
     * time NextListPubsJSONTask gets a response containing status, and a refresh sets it back to
     * 2.
     */
    int nbpage;
    /**
     * Highest page the scroll listener may request. It starts from the Intent extra and is
     * replaced by pager.totalPages from each next-page response. Example: with 3, pages 2 and 3
     * are requested, nbpage then becomes 4, and the test nbpage <= nbpageTotal stops further
     * requests.
     */
    int nbpageTotal;
    /**
     * True while a next-page request is in flight. It is set in NextListPubsJSONTask.onPreExecute
     * and cleared in its onPostExecute, both on the main thread. The scroll listener reads it so
     * that the burst of scroll events at the bottom starts only one request.
     */
    boolean isLoading = false;

    /**
     * Raw body of the most recent network response. Each task's onPostExecute writes it and then
     * reads it within that same call, so its value between calls carries no meaning.
     */
    String test_result;

    TextView text_back;
    /**
     * Credentials and language taken from the session in onCreate. refreshrequest and request2
     * send them as auth_login, auth_password and lang. The download paths pass user and mdpuser as
     * the first two task arguments.
     */
    String user;
    String mdpuser;
    String user_lang;

    ScrollView scroll;
    ImageView vignette_fiche;

    /**
     * Search criteria exactly as received in the Intent. The five non-date criteria are sent
     * unchanged with every list request; the two date criteria are first filtered into date_p and
     * date_a.
     */
    String doc_type_substring;
    String rub_substring;
    String dest_substring;
    String mot_substring;
    String ata_substring;
    String date_p_substring;
    String date_a_substring;
    /**
     * Date criteria actually sent as o_f_dateFrom and o_f_dateTo. Each holds the received text if
     * that text contains a hyphen, and an empty string otherwise.
     */
    String date_p;
    String date_a;

    /**
     * Raw JSON text of the list of each loaded page, in page order. appendNewPage merges every
     * entry to rebuild all rows, so a page must be added here before that call.
     * RefreshPostSearchJSONTask clears it and keeps only the fresh first page.
     */
    private List<String> listDocs;

    /**
     * Row view most recently inflated. It is reassigned for every row, and each row's click
     * listener is attached to it right after inflation, before the next reassignment.
     */
    View lsdocs;
    /**
     * The list of rows and the detail panel share the screen by visibility. Opening a detail hides
     * the list, and the back text or the detail thumbnail reverses that.
     */
    LinearLayout layout_container;
    LinearLayout layout_conteiner_fiche;
    LinearLayout base_back;
    /**
     * loading_bottom is shown during refresh and download work. loading_bottom_foot is shown
     * during next-page loading and is also hidden whenever a detail opens.
     */
    LinearLayout loading_bottom;
    LinearLayout loading_bottom_foot;
    LinearLayout fiche_doc_fond;
    LinearLayout linear_header;
    LinearLayout layout_cont_text;

    /**
     * Name of the file behind the last tapped .zip entry. Click listeners set it before starting
     * DownloadPubsExcellJSONTask, and DownloadFileFromURL reads it on its background thread, when
     * the transfer starts, to name the output file.
     */
    String file_name;

    /**
     * Builds the screen from the Intent in this order: orientation, storage permissions, session
     * credentials, the header, the detail panel's close action, the search criteria, the
     * scroll-driven paging and refresh, and finally one row per entry of the first page. The
     * scroll listener is registered before any row exists. A JSONException while reading the first
     * page stops row building at that entry, and the rows added before it stay.
     */
    @SuppressLint({"ResourceAsColor", "ClickableViewAccessibility", "SdCardPath"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_search);

        // Large and extra-large screens follow the device sensor. Every other size is locked to
        // portrait, and only those screens get the fixed text-area height below.
        if (isLargeDevice(getBaseContext()) == true) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Only on API level 23 is the read permission checked first and requested if missing. On
        // every other level, both the write and the read permission are requested each time
        // onCreate runs. Request code 1 is used in all cases.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);

            } else {

                Log.d("EFA nicheck", "Ie");

            }

        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        // Kept in fields because refreshrequest and request2 read them from the task threads each
        // time they build a request body.
        user = this.session.getUser();
        mdpuser = this.session.getUserMdp();
        user_lang = this.session.getlangue();

        text_back = (TextView) super.findViewById(R.id.text_back);
        text_back.setVisibility(View.VISIBLE);
        // Until a row is opened, tapping the back text finishes the activity. The first row click
        // replaces this listener with one that only returns to the list, and nothing restores
        // finish() afterwards.
        text_back.setText("< " + this.getString(R.string.TIPI_back));
        text_back.setTextColor(Color.rgb(255, 255, 255));

        this.text_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        layout_container = (LinearLayout) findViewById(R.id.ls_docs_ft);
        // Emptying the container first means the indexes passed to addView below start at 0 and
        // match each entry's position in the list.
        layout_container.removeAllViews();

        layout_conteiner_fiche = (LinearLayout) findViewById(R.id.fiche_doc_ft);
        base_back = (LinearLayout) findViewById(R.id.base_back);
        fiche_doc_fond = (LinearLayout) findViewById(R.id.fiche_doc_fond);
        loading_bottom = (LinearLayout) findViewById(R.id.loading_bottom_result);
        loading_bottom_foot = (LinearLayout) findViewById(R.id.loading_bottom_foot);
        layout_cont_text = (LinearLayout) findViewById(R.id.cont_text);

        // The display height is needed only for the phone layout below.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        ViewGroup.LayoutParams params = layout_cont_text.getLayoutParams();

        if(isLargeDevice(this) == true)
        {
            Log.d("TYPE_PHONE", "Tablette1");
        }
        else
        {
            Log.d("TYPE_PHONE", "Phone1");
            // On phones the text area gets a fifth of the display height; for example, a
            // 1920-pixel-tall display gives 384 pixels. On large screens the height from the
            // layout is left unchanged.
            params.height = height/5;
            layout_cont_text.setLayoutParams(params);
        }


        vignette_fiche = (ImageView) findViewById(R.id.vignette_fiche);
        // Tapping the thumbnail in the detail panel closes the panel the same way the back text
        // does after a row click: the list comes back, the header returns to dark blue and the
        // back label is emptied.
        vignette_fiche.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layout_conteiner_fiche.setVisibility(View.GONE);
                layout_container.setVisibility(View.VISIBLE);
                base_back.setBackgroundColor(Color.rgb(2, 34, 92));
                TextView text_back = (TextView) findViewById(R.id.text_back);
                text_back.setText("");
            }
        });

        scroll = (ScrollView) findViewById(R.id.scrollBase);

        // The first page from the Intent is counted at the nbpage++ below, so the first
        // scroll-triggered request asks for page 2.
        nbpage = 1;
        nbpageTotal = 1;

        listDocs = new ArrayList<String>();

        Intent i = getIntent();

        doc_type_substring = i.getStringExtra(DOC_TYPE);
        rub_substring = i.getStringExtra(RUB);
        dest_substring = i.getStringExtra(DEST);
        mot_substring = i.getStringExtra(MOT);
        ata_substring = i.getStringExtra(ATA);

        date_p_substring = i.getStringExtra(DATE_PUB);

        date_a_substring = i.getStringExtra(DATE_AU);

        // When the extra is absent the total is 0. Since nbpage is 2 after the first page, no
        // further page is then ever requested.
        int totalPages = i.getIntExtra(String.valueOf(NB_PG), 0);

        Log.d("PAGE_NB", String.valueOf(totalPages));

        nbpageTotal = totalPages;

        // A date criterion is kept only if it contains a hyphen. Any other text, such as a value
        // with no separator at all, is replaced by an empty string before it is sent.
        if (date_p_substring.contains("-")) {

            Log.d("DOC_TYPE5", date_p_substring);
            date_p = date_p_substring;

        } else {

            Log.d("DOC_TYPE5", "Tsy nisy_" + date_p_substring);
            date_p = "";
        }

        if (date_a_substring.contains("-")) {

            Log.d("DOC_TYPE6", date_a_substring);
            date_a = date_a_substring;

        } else {

            Log.d("DOC_TYPE6", "Tsy nisy_" + date_a_substring);
            date_a = "";
        }

        // Registered on the view tree, so it runs after each scroll change, and both checks below
        // are made on every call.
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Bottom detection: the visible height plus the scroll offset equals the child's
                // height exactly at the end. Example: height 800, offset 1200 and content 2000
                // give 0, so a page loads. An offset of 1190 gives -10, and nothing loads.
                int scrollY = scroll.getScrollY();
                int h = scroll.getHeight()+scrollY;
                int totalLenght = scroll.getChildAt(0).getHeight();

                Log.d("SCROLL_", "_" + scroll.getHeight() + "=" + scroll.getScrollY() + "/" + totalLenght);

                if ((h - totalLenght) == 0) {
                    // nbpage is passed as the page number. The isLoading test works because
                    // execute() runs onPreExecute on this main thread before it returns, so the
                    // flag is already set when the next scroll event arrives.
                    if(nbpage <= nbpageTotal && !isLoading){
                        addNewPage(nbpage);
                    }
                    Log.d("SCROLL_", "FOND__" + String.valueOf(nbpage));

                } else {
                    Log.d("SCROLL_", "FOND_PRESQ");
                }

                // At the very top, and only while the list rather than the detail is showing, the
                // first page is requested again with the current criteria.
                if (scroll.getScrollY() == 0 && layout_container.getVisibility() == View.VISIBLE) {
                    Log.d("SCROLL_TOP", "TOP_" + String.valueOf(listDocs.size()));

                    RefreshPostSearchJSONTask refreshpostsearchjson = new RefreshPostSearchJSONTask(ResultSearchActivity.this);
                    refreshpostsearchjson.execute();
                }

            }
        });

        // The first page's JSON text, as the previous screen passed it.
        String result = i.getStringExtra(RESULT_SEARCH);

        try {
            JSONObject json;

            // String.valueOf turns a missing extra into the text "null". That text does not parse
            // as an object, so the JSONException handler at the end runs and no rows are added.
            json = new JSONObject(String.valueOf(result));

            // data and list are read with getString and parsed again. This works whether the
            // server sends them as nested JSON values or as strings holding JSON, because
            // getString returns the JSON text of a nested value.
            String data = json.getString("data");
            JSONObject jsondata = new JSONObject(data);

            String list = jsondata.getString("list");

            Log.d("List_list", list);

            JSONArray json_list = new JSONArray(list);

            Log.d("NBArray_", String.valueOf(json_list.length()));

            // Counts the page from the Intent as loaded.
            nbpage++;

            Log.d("Taille listDocs", String.valueOf(listDocs.size()));

            // Stored as the first entry, so a later appendNewPage merge starts with this page's
            // entries.
            listDocs.add(list);

            // This is a separate parse of the same list text, captured by the row listeners. Index
            // jl in the loop and index docPosition in a listener refer to the same entry.
            final JSONArray json_listfiche = new JSONArray(list);

            // One row per list entry. A JSONException from any entry ends the loop at that entry.
            for (int jl = 0; jl < json_list.length(); jl++) {

                JSONObject jObjt = (JSONObject) json_list.get(jl);

                String news_date = "";
                String news_ref = "";
                String nelg_titre = "";
                String rub = "";
                String rub_ref = "";
                final String nelg_resume;
                final String news_revisionS;
                String vignetteFileName;


                // Inflated without a parent; addView at the end of the loop attaches the row to
                // the container.
                lsdocs = getLayoutInflater().inflate(R.layout.row_docs, null);

                TextView news_date_text = (TextView) lsdocs.findViewById(R.id.news_date);
                TextView news_ref_text = (TextView) lsdocs.findViewById(R.id.nelg_ref);
                TextView nelg_titre_text = (TextView) lsdocs.findViewById(R.id.nelg_titre);
                TextView rubr_text = (TextView) lsdocs.findViewById(R.id.rubr);
                final ImageView no_new = (ImageView) lsdocs.findViewById(R.id.no_new);
                final ImageView yes_new = (ImageView) lsdocs.findViewById(R.id.yes_new);
                ImageView vignette = (ImageView) lsdocs.findViewById(R.id.vignette);
                TextView news_revisionH = (TextView) lsdocs.findViewById(R.id.news_revisionH);

                // These are the shared detail-panel views. They are looked up for every row and
                // captured by that row's listener, and whichever row is clicked last fills them.
                final TextView news_date_fiche = (TextView) findViewById(R.id.news_date_fiche);
                final TextView nelg_titre_fiche_text = (TextView) findViewById(R.id.nelg_titre_fiche);
                final TextView nelg_resume_text = (TextView) findViewById(R.id.nelg_resume);
                final TextView rubr_text_fiche = (TextView) findViewById(R.id.rubr_fiche);
                final ImageView vignette_fiche = (ImageView) findViewById(R.id.vignette_fiche);
                final TextView news_revision = (TextView) findViewById(R.id.news_revision);

                // org.json's getString returns the text "null" for a JSON null. That is why
                // several values below are compared with the string "null" rather than with null.
                news_date = jObjt.getString("news_date");
                news_ref = jObjt.getString("news_ref");
                nelg_titre = jObjt.getString("nelg_titre");
                vignetteFileName = jObjt.getString("vignetteFileName");

                news_revisionS = jObjt.getString("news_revision");

                news_revisionH.setText(news_revisionS);
                nelg_resume = jObjt.getString("nelg_resume");

                // news_date holds seconds since the epoch, while Date needs milliseconds; for
                // example, 1000 seconds becomes 1,000,000 ms.
                final long timeStamp = Long.parseLong(news_date);

                Date dateVal = new Date(timeStamp * 1000L);

                // The row date uses the device locale, so month abbreviations follow the device
                // language. The detail panel formats the same value in English.
                final SimpleDateFormat sdf2 = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

                String formattedDate1 = sdf2.format(dateVal);

                // Publication date + 15 days: older documents are no longer flagged as new
                Date date = new Date(timeStamp * 1000L);

                // plus2week and dateplusdtoday below are only logged. The new/not-new test
                // compares the Date objects themselves, to the millisecond.
                Calendar c = Calendar.getInstance();

                c.setTime(date);

                int days = 15;

                c.add(Calendar.DATE, days);

                SimpleDateFormat sdft = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
                Date resultdate = c.getTime();

                String plus2week = sdft.format(resultdate);

                Log.d("DatePlus2week", plus2week);

                // The current moment, taken once per row.
                Date currentTime = Calendar.getInstance().getTime();

                DateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);

                String dateplusdtoday = dateFormat.format(currentTime);

                Log.d("DatePlusNow", dateplusdtoday);

                news_date_text.setText(formattedDate1);
                news_ref_text.setText(news_ref.trim());

                // If the title is longer than the reference, every occurrence of the reference is
                // removed from the title. Example: reference "AB1" and title "AB1 Gearbox check"
                // give " Gearbox check", which is trimmed on display. A title no longer than the
                // reference is shown whole.
                if (nelg_titre.length() > news_ref.length()) {
                    nelg_titre = nelg_titre.replace(news_ref, "");
                }

                nelg_titre_text.setText(nelg_titre.trim());

                // resultdate is the publication time plus 15 days. Once that moment has passed, the
                // row shows the not-new marker. Example: a document published 20 days ago gives a
                // resultdate five days in the past, so it is shown as not new.
                if (resultdate.before(currentTime)) {
                    yes_new.setVisibility(View.GONE);
                    no_new.setVisibility(View.VISIBLE);
                }

                // Known thumbnail file names, compared ignoring case, map to bundled drawables.
                // Any other name goes to the lookup by name in the final branch.
                if (vignetteFileName.equalsIgnoreCase("2FLM.jpg")) {
                    vignette.setImageResource(R.drawable.fflm);
                } else
                    //Vignette
                    if (vignetteFileName.equalsIgnoreCase("2pm_SBIndex.jpg")) {
                        vignette.setImageResource(R.drawable.ppm_sbindex);
                    } else if (vignetteFileName.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")) {
                        vignette.setImageResource(R.drawable.ppm_sbindex_xls);
                    } else if (vignetteFileName.equalsIgnoreCase("2Promo-2009.jpg")) {
                        vignette.setImageResource(R.drawable.promo_pr);
                    } else if (vignetteFileName.equalsIgnoreCase("FLM.jpg")) {
                        vignette.setImageResource(R.drawable.flm);
                    } else if (vignetteFileName.equalsIgnoreCase("pm_SBIndex.jpg")) {
                        vignette.setImageResource(R.drawable.pm_sbindex);
                    } else if (vignetteFileName.equalsIgnoreCase("Open-patch.jpg")) {
                        vignette.setImageResource(R.drawable.opm_patch);
                    } else if (vignetteFileName.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
                        vignette.setImageResource(R.drawable.pm_sbindex_xls);
                    } else if (vignetteFileName.equalsIgnoreCase("Indoc-aip.jpg")) {
                        vignette.setImageResource(R.drawable.indoc_aip);
                    } else if (vignetteFileName.equalsIgnoreCase("2m_SPN.jpg")) {
                        vignette.setImageResource(R.drawable.mm_spn);
                    } else if (vignetteFileName.equalsIgnoreCase("2p_SPN.jpg")) {
                        vignette.setImageResource(R.drawable.pp_spn);
                    } else if (vignetteFileName.equalsIgnoreCase("2pm_SPN.jpg")) {
                        vignette.setImageResource(R.drawable.ppm_spn);
                    } else if (vignetteFileName.equalsIgnoreCase("2SPN.jpg")) {
                        vignette.setImageResource(R.drawable.sspn);
                    } else {
                        // Fallback: lower-case the name, drop its first character, cut at the
                        // first dot, then look up a drawable with that name. Example:
                        // "XSample.jpg" gives "sample.jpg" and then "sample". Empty names and the
                        // text "null" skip this step, so the row keeps the image from its layout.
                        if (vignetteFileName != null && !vignetteFileName.isEmpty() && !vignetteFileName.equals("null")) {

                            String imgvignette = vignetteFileName.toLowerCase().substring(1);
                            String nomvignette = imgvignette.substring(0, imgvignette.indexOf("."));

                            Log.d("Vignette", imgvignette + "_" + nomvignette);

                            // getIdentifier returns 0 when no drawable has that name.
                            int resID2 = this.getResources().getIdentifier(nomvignette, "drawable", this.getPackageName());
                            vignette.setImageResource(resID2);

                        }
                    }

                // rubriques holds a JSON array of objects. Each rubr_ref is wrapped in brackets
                // and appended; for example, refs A and B give "[A][B]", and an empty array gives
                // empty text.
                String rubriques = jObjt.getString("rubriques");
                JSONArray json_rubriques = new JSONArray(rubriques);

                for (int j = 0; j < json_rubriques.length(); j++) {

                    JSONObject jObjt2 = (JSONObject) json_rubriques.get(j);
                    rub = jObjt2.getString("rubr_ref");
                    rub_ref = rub_ref + "[" + rub + "]";

                }

                Log.d("Rub", rub_ref);

                rubr_text.setText(rub_ref);

                // A final copy of the loop index, because the anonymous listener cannot capture
                // the changing jl.
                final int docPosition = jl;

                Log.d("JObj", docPosition + "__" + rubriques);

                // Opening a row hides the list, turns the header white, reads the entry again from
                // json_listfiche, fills the shared detail panel with its fields, then shows or
                // hides each of the four file slots. A JSONException stops the filling where it
                // occurs, and the rest of the panel keeps what the previous document left there.
                lsdocs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            layout_conteiner_fiche.setVisibility(View.VISIBLE);
                            layout_container.setVisibility(View.GONE);
                            // The footer loader belongs to the list, so it is hidden while the
                            // detail shows.
                            loading_bottom_foot.setVisibility(View.GONE);
                            TextView text_back = (TextView) findViewById(R.id.text_back);
                            text_back.setText("< " + getString(R.string.TIPI_back));
                            text_back.setTextColor(Color.rgb(255, 255, 255));
                            base_back.setBackgroundColor(Color.rgb(255, 255, 255));

                            // This listener stays on the back text for the rest of the activity's
                            // life. From the first opened detail onward, the back text only
                            // switches back to the list.
                            text_back.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    layout_conteiner_fiche.setVisibility(View.GONE);
                                    layout_container.setVisibility(View.VISIBLE);
                                    base_back.setBackgroundColor(Color.rgb(2, 34, 92));
                                    text_back.setText("");
                                }
                            });

                            Log.d("Lsdocs", docPosition + "_ieme");

                            // docPosition is this row's index, and json_listfiche holds the same
                            // entries as the rows, so the row at position docPosition opens that entry.
                            JSONObject jObjt = (JSONObject) json_listfiche.get(docPosition);

                            String news_date = "";
                            String nelg_titre_sfiche = "";
                            String news_id = "";
                            String rub_resfiche = "";
                            String rub_ref_resfiche = "";

                            news_date = jObjt.getString("news_date");
                            nelg_titre_sfiche = jObjt.getString("nelg_titre");
                            String nelg_resumesfiche = jObjt.getString("nelg_resume");
                            String rubsfiche = jObjt.getString("rubriques");
                            String vign_sfiche = jObjt.getString("vignetteFileName");

                            // Formatted in English here, so on a non-English device the detail's
                            // month name can differ from the row's.
                            final long timeStamp_sfiche = Long.parseLong(news_date);
                            Date dateVal1 = new Date(timeStamp_sfiche * 1000L);
                            final SimpleDateFormat sdf2_sfiche_s = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
                            String formattedDate1 = sdf2_sfiche_s.format(dateVal1);

                            JSONArray json_rubsfiche = new JSONArray(rubsfiche);

                            // Builds the same bracketed list as the row, for example "[A][B]".
                            for (int jls = 0; jls < json_rubsfiche.length(); jls++) {

                                JSONObject jObjt2 = (JSONObject) json_rubsfiche.get(jls);
                                rub_resfiche = jObjt2.getString("rubr_ref");
                                rub_ref_resfiche = rub_ref_resfiche + "[" + rub_resfiche + "]";

                                Log.d("rubr_refSFiche", jls + "__" + rub_resfiche);

                            }

                            rubr_text_fiche.setText(rub_ref_resfiche);
                            news_date_fiche.setText(formattedDate1);
                            nelg_titre_fiche_text.setText(nelg_titre_sfiche);
                            // The revision comes from news_revisionS, captured when the row was
                            // built, not from jObjt.
                            news_revision.setText(news_revisionS);

                            // The text "null" means the summary was JSON null, so the placeholder
                            // is shown. Otherwise a scrolling movement method lets a long summary
                            // scroll inside its TextView.
                            if (nelg_resumesfiche.equals("null")) {
                                nelg_resume_text.setText("Aucun");
                            } else {
                                nelg_resume_text.setMovementMethod(new ScrollingMovementMethod());
                                nelg_resume_text.setText(nelg_resumesfiche);
                            }

                            // Same thumbnail mapping and fallback as for the row, applied to the
                            // detail panel's image.
                            if (vign_sfiche.equalsIgnoreCase("2FLM.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.fflm);
                            } else
                                //Vignette
                                if (vign_sfiche.equalsIgnoreCase("2pm_SBIndex.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.ppm_sbindex);
                                } else if (vign_sfiche.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.ppm_sbindex_xls);
                                } else if (vign_sfiche.equalsIgnoreCase("2Promo-2009.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.promo_pr);
                                } else if (vign_sfiche.equalsIgnoreCase("FLM.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.flm);
                                } else if (vign_sfiche.equalsIgnoreCase("pm_SBIndex.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.pm_sbindex);
                                } else if (vign_sfiche.equalsIgnoreCase("Open-patch.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.opm_patch);
                                } else if (vign_sfiche.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.pm_sbindex_xls);
                                } else if (vign_sfiche.equalsIgnoreCase("Indoc-aip.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.indoc_aip);
                                } else if (vign_sfiche.equalsIgnoreCase("2m_SPN.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.mm_spn);
                                } else if (vign_sfiche.equalsIgnoreCase("2p_SPN.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.pp_spn);
                                } else if (vign_sfiche.equalsIgnoreCase("2pm_SPN.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.ppm_spn);
                                } else if (vign_sfiche.equalsIgnoreCase("2SPN.jpg")) {
                                    vignette_fiche.setImageResource(R.drawable.sspn);
                                } else {
                                    if (vign_sfiche != null && !vign_sfiche.isEmpty() && !vign_sfiche.equals("null")) {

                                        String imgvignetteF = vign_sfiche.toLowerCase().substring(1);
                                        String nomvignetteF = imgvignetteF.substring(0, imgvignetteF.indexOf("."));

                                        Log.d("VignetteF", imgvignetteF + "_" + nomvignetteF);

                                        int resIDF = getResources().getIdentifier(nomvignetteF, "drawable", getPackageName());
                                        vignette_fiche.setImageResource(resIDF);

                                    }
                                }

                            // The panel has four file slots: nelg_fich1 with linear_full,
                            // nelg_fich2 with linear_pages, nelg_fich3 with linear_excell, and
                            // nelg_fich4 with linear_doc. A slot whose file text is "null" is
                            // hidden; any other slot gets a size label and a click action.
                            LinearLayout linear_full = (LinearLayout) findViewById(R.id.linear_full);
                            TextView version = (TextView) findViewById(R.id.version);
                            TextView poids = (TextView) findViewById(R.id.poids);
                            LinearLayout linear_pages = (LinearLayout) findViewById(R.id.linear_pages);
                            TextView pages = (TextView) findViewById(R.id.pages);
                            TextView pages_poids = (TextView) findViewById(R.id.pages_poids);
                            LinearLayout linear_excell = (LinearLayout) findViewById(R.id.linear_excell);
                            TextView excel = (TextView) findViewById(R.id.excel);
                            TextView excel_poids = (TextView) findViewById(R.id.excel_poids);
                            LinearLayout linear_doc = (LinearLayout) findViewById(R.id.linear_doc);
                            TextView document = (TextView) findViewById(R.id.document);
                            TextView document_poids = (TextView) findViewById(R.id.document_poids);

                            // Sent as o_pub_id for downloads and as EXTRA_NEWS_ID for previews.
                            news_id = jObjt.getString("news_id");

                            final String nelg_fich1 = jObjt.getString("nelg_fich1");
                            final String nelg_poids1 = jObjt.getString("nelg_poids1");

                            // Visibility is set in both branches because the views are shared: a
                            // slot hidden for one document must be shown again for the next.
                            if (nelg_fich1.equalsIgnoreCase("null")) {
                                linear_full.setVisibility(View.GONE);
                                version.setVisibility(View.GONE);
                            } else {
                                linear_full.setVisibility(View.VISIBLE);
                                version.setVisibility(View.VISIBLE);

                                // Sizes of 1,000,000 bytes or more are shown in Mo with one
                                // decimal, in red when above 1 Mo. Smaller sizes are shown in Ko,
                                // rounded. Examples: 2,500,000 gives " 2.5 Mo" in red; exactly
                                // 1,000,000 gives " 1.0 Mo" in blue; 345,678 gives 345.678, which
                                // rounds to 346 Ko. DecimalFormat uses the default locale's
                                // separator, so a French device shows "2,5".
                                float flat_poids_full = Float.parseFloat(nelg_poids1);

                                if (flat_poids_full >= 1000000) {

                                    flat_poids_full = flat_poids_full / 1000000;

                                    if (flat_poids_full > 1) {

                                        DecimalFormat decim = new DecimalFormat("0.0");
                                        String string_num = " " + decim.format(flat_poids_full) + " Mo";

                                        Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                        poids.setText(string_num);
                                        poids.setTextColor(Color.RED);

                                    } else {

                                        DecimalFormat decim = new DecimalFormat("0.0");
                                        String string_num = " " + decim.format(flat_poids_full) + " Mo";

                                        Log.d("ATO", "TSIA");

                                        poids.setText(string_num);
                                        poids.setTextColor(Color.parseColor("#00ADEF"));

                                    }

                                } else {
                                    flat_poids_full /= 1000;

                                    float rounded_poids_full = Math.round(flat_poids_full);

                                    DecimalFormat decim = new DecimalFormat("");
                                    String string_num = " " + decim.format(rounded_poids_full) + " Ko";
                                    poids.setText(string_num);
                                    poids.setTextColor(Color.parseColor("#00ADEF"));

                                }

                                // Final copies so the click listener below can capture these
                                // values.
                                final String nelg_fich1_cl = nelg_fich1;
                                final String news_id_cl = news_id;

                                final String vign_sfiche_cl = vign_sfiche;
                                final String rub_ref_resfiche_cl = rub_ref_resfiche;
                                final String nelg_titre_sfiche_cl = nelg_titre_sfiche;
                                final String formattedDate1_cl = formattedDate1;

                                // A file whose name contains ".zip" anywhere is downloaded; any
                                // other file opens the preview screen.
                                linear_full.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Log.d("CLICK_DOc1", "OK_" + user + "_" + nelg_fich1_cl + "__" + news_id_cl + "__1__downloadPub");

                                        if(nelg_fich1_cl.contains(".zip") == true)
                                        {
                                            Log.d("Xls", "IE");

                                            // Set before the request starts, so
                                            // DownloadFileFromURL, two tasks later, writes under
                                            // this name.
                                            file_name = nelg_fich1_cl;

                                            String root = Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DOWNLOADS).getPath();

                                            File parentPath = new File(root);
                                            File destFile = new File(parentPath, file_name);

                                            DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                            // Arguments in the order requestExcell reads them:
                                            // login, password, file name, publication id and file
                                            // slot. "1" marks the first slot.
                                            downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "1");

                                        }
                                        else
                                        {
                                            // The extras carry this document's header fields, the
                                            // file name and size, its publication id and the slot
                                            // number.
                                            Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                            intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                            intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                            intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                            intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                            intent.putExtra("EXTRA_NELG_FICHE", nelg_fich1);
                                            intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids1);
                                            intent.putExtra("EXTRA_NEWS_ID", news_id_cl);
                                            intent.putExtra("EXTRA_FILE_ID", "1");

                                            startActivity(intent);

                                            // Also records "search" as the current page in the
                                            // session.
                                            session.setPageActuel("search");

                                        }

                                    }
                                });

                            }

                            // Second slot: the same steps as the first, using the linear_pages
                            // views and slot "2". Its click listener exists only when the slot
                            // holds a file.
                            String nelg_fich2 = jObjt.getString("nelg_fich2");
                            String nelg_poids2 = jObjt.getString("nelg_poids2");

                            if (nelg_fich2.equalsIgnoreCase("null")) {
                                linear_pages.setVisibility(View.GONE);
                                pages.setVisibility(View.GONE);
                            } else {
                                linear_pages.setVisibility(View.VISIBLE);
                                pages.setVisibility(View.VISIBLE);

                                // Same size rule as the first slot; for example, 500,000 bytes
                                // give 500 Ko in blue.
                                float flat_poids_p = Float.parseFloat(nelg_poids2);

                                if (flat_poids_p >= 1000000) {
                                    flat_poids_p = flat_poids_p / 1000000;

                                    if (flat_poids_p > 1) {

                                        DecimalFormat decim = new DecimalFormat("0.0");
                                        String string_num = " " + decim.format(flat_poids_p) + " Mo";

                                        Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                        pages_poids.setText(string_num);
                                        pages_poids.setTextColor(Color.RED);

                                    } else {

                                        DecimalFormat decim = new DecimalFormat("0.0");
                                        String string_num = " " + decim.format(flat_poids_p) + " Mo";

                                        Log.d("ATO", "TSIA");

                                        pages_poids.setText(string_num);
                                        pages_poids.setTextColor(Color.parseColor("#00ADEF"));

                                    }

                                } else {
                                    flat_poids_p /= 1000;

                                    float rounded_poids_p = Math.round(flat_poids_p);

                                    DecimalFormat decim = new DecimalFormat("");
                                    String string_num = " " + decim.format(rounded_poids_p) + " Ko";
                                    pages_poids.setText(string_num);
                                    pages_poids.setTextColor(Color.parseColor("#00ADEF"));

                                }

                                final String nelg_fich1_cl = nelg_fich1;
                                final String news_id_cl = news_id;

                                final String nelg_fich2_cl = nelg_fich2;
                                final String nelg_poids2_cl = nelg_poids2;

                                final String formattedDate1_cl = formattedDate1;

                                final String nelg_titre_sfiche_cl = nelg_titre_sfiche;
                                final String rub_ref_resfiche_cl = rub_ref_resfiche;
                                final String vign_sfiche_cl = vign_sfiche;

                                linear_pages.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Log.d("CLICK_DOc1", "OK_" + user + "_" + nelg_fich1_cl + "__" + news_id_cl + "__1__downloadPub");

                                        if(nelg_fich2_cl.contains(".zip") == true)
                                        {
                                            file_name = nelg_fich2_cl;

                                            DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                            // Slot "2" is sent as o_file_id, so the service
                                            // resolves the second file of this publication.
                                            downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "2");

                                        }
                                        else
                                        {
                                            Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                            intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                            intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                            intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                            intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                            intent.putExtra("EXTRA_NELG_FICHE", nelg_fich2_cl);
                                            intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids2_cl);
                                            intent.putExtra("EXTRA_NEWS_ID", news_id_cl);

                                            intent.putExtra("EXTRA_FILE_ID", "2");

                                            startActivity(intent);

                                            session.setPageActuel("search");

                                        }

                                    }
                                });

                            }

                            // Third slot, using the linear_excell views and slot "3". Unlike the
                            // first two slots, it also makes its size label visible.
                            String nelg_fich3 = jObjt.getString("nelg_fich3");
                            String nelg_poids3 = jObjt.getString("nelg_poids3");

                            if (nelg_fich3.equalsIgnoreCase("null")) {
                                linear_excell.setVisibility(View.GONE);
                                excel.setVisibility(View.GONE);
                            } else {
                                linear_excell.setVisibility(View.VISIBLE);
                                excel.setVisibility(View.VISIBLE);
                                excel_poids.setVisibility(View.VISIBLE);
                                float flat_poids_ex = Float.parseFloat(nelg_poids3);

                                if (flat_poids_ex >= 1000000) {
                                    flat_poids_ex = flat_poids_ex / 1000000;

                                    if (flat_poids_ex > 1) {

                                        DecimalFormat decim = new DecimalFormat("0.0");
                                        String string_num = " " + decim.format(flat_poids_ex) + " Mo";

                                        Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                        excel_poids.setText(string_num);
                                        excel_poids.setTextColor(Color.RED);

                                    } else {

                                        DecimalFormat decim = new DecimalFormat("0.0");
                                        String string_num = " " + decim.format(flat_poids_ex) + " Mo";

                                        Log.d("ATO", "TSIA");

                                        excel_poids.setText(string_num);
                                        excel_poids.setTextColor(Color.parseColor("#00ADEF"));

                                    }

                                } else {
                                    flat_poids_ex /= 1000;

                                    float rounded_poids_ex = Math.round(flat_poids_ex);

                                    DecimalFormat decim = new DecimalFormat("");
                                    String string_num = " " + decim.format(rounded_poids_ex) + " Ko";
                                    excel_poids.setText(string_num);
                                    excel_poids.setTextColor(Color.parseColor("#00ADEF"));

                                }

                                final String nelg_fich1_cl = nelg_fich1;
                                final String news_id_cl = news_id;

                                final String nelg_fich3_cl = nelg_fich3;
                                final String nelg_poids3_cl = nelg_poids3;

                                final String formattedDate1_cl = formattedDate1;

                                final String nelg_titre_sfiche_cl = nelg_titre_sfiche;
                                final String rub_ref_resfiche_cl = rub_ref_resfiche;
                                final String vign_sfiche_cl = vign_sfiche;

                                linear_excell.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Log.d("CLICK_DOc1", "OK_" + user + "_" + nelg_fich1_cl + "__" + news_id_cl + "__1__downloadPub");

                                        if(nelg_fich3_cl.contains(".zip") == true)
                                        {
                                            file_name = nelg_fich3_cl;

                                            String root = Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DOWNLOADS).getPath();

                                            File parentPath = new File(root);
                                            File destFile = new File(parentPath, file_name);

                                            DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                            // Slot "3" is sent as o_file_id.
                                            downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "3");

                                        }
                                        else
                                        {
                                            Log.d("Xls", "TSIA");

                                            Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                            intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                            intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                            intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                            intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                            intent.putExtra("EXTRA_NELG_FICHE", nelg_fich3_cl);
                                            intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids3_cl);
                                            intent.putExtra("EXTRA_NEWS_ID", news_id_cl);
                                            intent.putExtra("EXTRA_FILE_ID", "3");

                                            startActivity(intent);

                                            session.setPageActuel("search");

                                        }

                                    }
                                });

                            }

                            // Fourth slot, using the linear_doc views and slot "4"; its size label
                            // is made visible as well.
                            String nelg_fich4 = jObjt.getString("nelg_fich4");
                            String nelg_poids4 = jObjt.getString("nelg_poids4");

                            if (nelg_fich4.equalsIgnoreCase("null")) {
                                linear_doc.setVisibility(View.GONE);
                                document.setVisibility(View.GONE);
                            } else {
                                linear_doc.setVisibility(View.VISIBLE);
                                document.setVisibility(View.VISIBLE);
                                document_poids.setVisibility(View.VISIBLE);

                                // Example: 1,500,000 bytes give 1.5, shown as " 1.5 Mo" in red.
                                float flat_poids_doc = Float.parseFloat(nelg_poids4);

                                if (flat_poids_doc >= 1000000) {
                                    flat_poids_doc = flat_poids_doc / 1000000;

                                    if (flat_poids_doc > 1) {

                                        DecimalFormat decim = new DecimalFormat("0.0");
                                        String string_num = " " + decim.format(flat_poids_doc) + " Mo";

                                        Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                        document_poids.setText(string_num);
                                        document_poids.setTextColor(Color.RED);

                                    } else {

                                        DecimalFormat decim = new DecimalFormat("0.0");
                                        String string_num = " " + decim.format(flat_poids_doc) + " Mo";

                                        Log.d("ATO", "TSIA");

                                        document_poids.setText(string_num);
                                        document_poids.setTextColor(Color.parseColor("#00ADEF"));

                                    }

                                } else {
                                    flat_poids_doc /= 1000;

                                    float rounded_poids_doc = Math.round(flat_poids_doc);

                                    DecimalFormat decim = new DecimalFormat("");
                                    String string_num = " " + decim.format(rounded_poids_doc) + " Ko";
                                    document_poids.setText(string_num);
                                    document_poids.setTextColor(Color.parseColor("#00ADEF"));

                                }

                                final String nelg_fich1_cl = nelg_fich1;
                                final String news_id_cl = news_id;

                                final String nelg_fich4_cl = nelg_fich4;
                                final String nelg_poids4_cl = nelg_poids4;

                                final String formattedDate1_cl = formattedDate1;

                                final String nelg_titre_sfiche_cl = nelg_titre_sfiche;
                                final String rub_ref_resfiche_cl = rub_ref_resfiche;
                                final String vign_sfiche_cl = vign_sfiche;

                                linear_doc.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Log.d("CLICK_DOc1", "OK_" + user + "_" + nelg_fich1_cl + "__" + news_id_cl + "__1__downloadPub");

                                        if(nelg_fich4_cl.contains(".zip") == true)
                                        {
                                            file_name = nelg_fich4_cl;

                                            DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                            // Slot "4" is sent as o_file_id.
                                            downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "4");

                                        }
                                        else
                                        {
                                            Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                            intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                            intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                            intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                            intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                            intent.putExtra("EXTRA_NELG_FICHE", nelg_fich4_cl);
                                            intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids4_cl);
                                            intent.putExtra("EXTRA_NEWS_ID", news_id_cl);
                                            intent.putExtra("EXTRA_FILE_ID", "4");

                                            startActivity(intent);

                                            session.setPageActuel("search");

                                        }

                                    }
                                });

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Inserted at its entry index, so the visual order equals the list order and
                // matches docPosition.
                layout_container.addView(lsdocs, jl);

            }


        } catch (JSONException e) {
            // Rows added before a parse error stay. The entry that failed and all entries after it
            // are not shown.
            e.printStackTrace();
        }

    }

    /**
     * Starts NextListPubsJSONTask with the page number as text; request2 sends it as o_page.
     */
    private void addNewPage(int nbpage) {
        NextListPubsJSONTask nextlistpubsjson = new NextListPubsJSONTask(ResultSearchActivity.this);
        nextlistpubsjson.execute(String.valueOf(nbpage));
    }

    /**
     * Posts the search with the current criteria and no page number. It returns the response body,
     * or whatever was read before an IOException, which is often empty.
     */
    private StringBuffer refreshrequest(String requestURL, String[] params) {
        StringBuffer chaine = new StringBuffer("");

        try {
            URL url = new URL(requestURL);

            // NetCipher supplies the connection object for the https URL; the steps after this are
            // standard HttpURLConnection use.
            HttpURLConnection urlConnection = NetCipher.getHttpsURLConnection(url);

            JSONObject jsonobj = new JSONObject();
            jsonobj.put("firstname", "Alex");

            // The criteria go in a POST body rather than the URL, so output must be enabled before
            // getOutputStream is called.
            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Uri.Builder is used only to percent-encode each pair and join the pairs with &; for
            // example, keywords "rotor blade" become "o_f_keywords=rotor%20blade".
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("auth_login", user)
                    .appendQueryParameter("auth_password", mdpuser)
                    .appendQueryParameter("lang", user_lang)
                    .appendQueryParameter("o_f_doctype", doc_type_substring)
                    .appendQueryParameter("o_f_rubrique", rub_substring)
                    .appendQueryParameter("o_f_destinataire", dest_substring)
                    .appendQueryParameter("o_f_keywords", mot_substring)
                    .appendQueryParameter("o_f_codeata", ata_substring)
                    .appendQueryParameter("o_f_dateFrom", date_p)
                    .appendQueryParameter("o_f_dateTo", date_a)
                    .appendQueryParameter("action", "listPubs");

            String query = builder.build().getEncodedQuery();

            // The body is written and the writer closed before the response is read; closing the
            // writer also closes os.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();


            String line;

            // readLine drops line breaks, so a response spread over several lines is joined into
            // one string, which JSON parsing accepts.
            InputStream in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            while ((line = reader.readLine()) != null) {

                chaine.append(line);

            }
            reader.close();
            urlConnection.disconnect();

        } catch (IOException e) {
            // On failure the partly filled or empty buffer is returned. The caller then finds no
            // "status" in it and reacts as for an unknown answer.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("chaine", String.valueOf(chaine));
        return chaine;
    }

    /**
     * Same request as refreshrequest, with params[0] added as o_page. Callers pass the page number
     * there as text.
     */
    private StringBuffer request2(String requestURL, String[] params) {
        StringBuffer chaine = new StringBuffer("");

        try {
            URL url = new URL(requestURL);

            HttpURLConnection urlConnection = NetCipher.getHttpsURLConnection(url);

            JSONObject jsonobj = new JSONObject();
            jsonobj.put("firstname", "Alex");

            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Same body as refreshrequest plus the page number. params[0] must exist, and
            // NextListPubsJSONTask passes exactly one argument.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("auth_login", user)
                    .appendQueryParameter("auth_password", mdpuser)
                    .appendQueryParameter("lang", user_lang)
                    .appendQueryParameter("o_f_doctype", doc_type_substring)
                    .appendQueryParameter("o_f_rubrique", rub_substring)
                    .appendQueryParameter("o_f_destinataire", dest_substring)
                    .appendQueryParameter("o_f_keywords", mot_substring)
                    .appendQueryParameter("o_f_codeata", ata_substring)
                    .appendQueryParameter("o_f_dateFrom", date_p)
                    .appendQueryParameter("o_f_dateTo", date_a)
                    .appendQueryParameter("o_page", params[0])
                    .appendQueryParameter("action", "listPubs");

            String query = builder.build().getEncodedQuery();

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();


            String line;

            InputStream in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            while ((line = reader.readLine()) != null) {

                chaine.append(line);

            }
            reader.close();
            urlConnection.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("chaine", String.valueOf(chaine));
        return chaine;

    }

    // NESTAED CLASS POST_NEXT_PAGE_LIST

    private class NextListPubsJSONTask extends AsyncTask<String, Void, String> {

        /**
         * The activity argument is ignored. As an inner class, the task reaches the activity's
         * fields directly.
         */
        public NextListPubsJSONTask(Activity activity) {
        }

        @Override
        protected void onPreExecute() {
            // Runs synchronously inside execute() on the main thread, so isLoading is already true
            // before the scroll listener can fire again.
            isLoading = true;
            loading_bottom_foot.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            String requestURL= "https://www.techpub-portal.example/techpub/FO/scripts/webservice.php";

            // The response text is handed to onPostExecute as the task result, which keeps it in
            // test_result on the main thread, so another task's response cannot replace it.
            return String.valueOf(request2(requestURL, args));
        }

        @Override
        protected void onPostExecute(final String result) {

            // isLoading is cleared before any check, so after a failed response the next bottom
            // scroll can retry. Because nbpage only rises inside the status branch, the retry asks
            // for the same page.
            test_result = result;
            isLoading = false;
            loading_bottom_foot.setVisibility(View.GONE);

            Log.d("addNewPage", String.valueOf(nbpage) + "--" + test_result);

            JSONObject json;

            // A body without "status" anywhere, including the empty body after an IOException, is
            // ignored here without any message.
            if (test_result.contains("status")) {

                // Anything the server writes before the first brace is dropped before parsing.
                int position = test_result.indexOf("{");
                String resultsub = test_result.substring(position);

                Log.d("addNewPage_sub", resultsub);

                // Raised before parsing, so a page whose JSON then fails still counts, and the
                // next request asks for the page after it.
                nbpage++;

                try {

                    json = new JSONObject(resultsub);

                    String data = json.getString("data");
                    JSONObject jsondata = new JSONObject(data);

                    // pager carries the total page count. getString accepts it as a string or a
                    // number, so "4" and 4 both give 4.
                    String pager = jsondata.getString("pager");

                    JSONObject jsonpager = new JSONObject(pager);

                    nbpageTotal = Integer.parseInt(jsonpager.getString("totalPages"));

                    Log.d("Total_pages", String.valueOf(nbpageTotal));

                    String list = jsondata.getString("list");

                    Log.d("List_list2", list);

                    // Added before the rebuild, because appendNewPage draws rows only from
                    // listDocs. A JSONException from appendNewPage lands in the catch below, and
                    // the rows it had already rebuilt stay.
                    listDocs.add(list);
                    appendNewPage();

                    // Parsed only for the logged count.
                    JSONArray json_list = new JSONArray(list);

                    Log.d("NBArray_2", String.valueOf(json_list.length()));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Rebuilds the whole list from every page in listDocs rather than appending. It merges the
     * pages with concat, removes all rows and inflates one row per merged entry, so each
     * docPosition indexes the merged array. Example: after three pages of 20 entries, all 60 rows
     * are rebuilt. JSON errors from entries propagate to the caller.
     */
    private void appendNewPage() throws JSONException {

        JSONArray json_concat = new JSONArray();

        // Each page is parsed on its own, so a page whose text is not an array is skipped, such as
        // the text false that a refresh may store. The other pages are still merged.
        for (int ia = 0; ia < listDocs.size(); ia++) {
            try {
                json_concat = concat(json_concat, new JSONArray(listDocs.get(ia)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // One merged array, shared by every row listener created in this call.
        final JSONArray json_listfiche = json_concat;

        Log.d("PAGE_AD", String.valueOf(json_listfiche.length())+"__"+json_listfiche.toString());

        // All rows are removed before rebuilding, and the new rows are inserted from index 0.
        layout_container.removeAllViews();

        for (int js = 0; js < json_listfiche.length(); js++) {

            // Row building below follows onCreate: the date in the device locale, the 15-day new
            // marker, the reference removed from the title, the thumbnail mapping and the
            // bracketed headings.
            JSONObject jObjt = (JSONObject) json_listfiche.get(js);

            String news_date = "";
            String news_ref = "";
            String nelg_titre = "";
            String rub = "";
            String rub_ref = "";
            final String nelg_resume;
            final String news_revisionS;
            String vignetteFileName;

            lsdocs = getLayoutInflater().inflate(R.layout.row_docs, null);

            TextView news_date_text = (TextView) lsdocs.findViewById(R.id.news_date);
            TextView news_ref_text = (TextView) lsdocs.findViewById(R.id.nelg_ref);
            TextView nelg_titre_text = (TextView) lsdocs.findViewById(R.id.nelg_titre);
            TextView rubr_text = (TextView) lsdocs.findViewById(R.id.rubr);
            final ImageView no_new = (ImageView) lsdocs.findViewById(R.id.no_new);
            final ImageView yes_new = (ImageView) lsdocs.findViewById(R.id.yes_new);
            ImageView vignette = (ImageView) lsdocs.findViewById(R.id.vignette);
            TextView news_revisionH = (TextView) lsdocs.findViewById(R.id.news_revisionH);

            final TextView news_date_fiche = (TextView) findViewById(R.id.news_date_fiche);
            final TextView nelg_titre_fiche_text = (TextView) findViewById(R.id.nelg_titre_fiche);
            final TextView nelg_resume_text = (TextView) findViewById(R.id.nelg_resume);
            final TextView rubr_text_fiche = (TextView) findViewById(R.id.rubr_fiche);
            final ImageView vignette_fiche = (ImageView) findViewById(R.id.vignette_fiche);
            final TextView news_revision = (TextView) findViewById(R.id.news_revision);

            news_date = jObjt.getString("news_date");
            news_ref = jObjt.getString("news_ref");
            nelg_titre = jObjt.getString("nelg_titre");
            vignetteFileName = jObjt.getString("vignetteFileName");

            news_revisionS = jObjt.getString("news_revision");

            news_revisionH.setText(news_revisionS);
            nelg_resume = jObjt.getString("nelg_resume");

            // Seconds since the epoch, converted to milliseconds for Date.
            final long timeStamp = Long.parseLong(news_date);

            Date dateVal = new Date(timeStamp * 1000L);

            // The device language is only logged; the date format below still uses the default
            // locale.
            String deviceLanguage = Locale.getDefault().getLanguage();
            Log.d("CURLOC","LAn_"+deviceLanguage+"__"+Locale.FRENCH);

            final SimpleDateFormat sdf2 = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

            String formattedDate1 = sdf2.format(dateVal);

            // Publication date + 15 days: older documents are no longer flagged as new
            Date date = new Date(timeStamp * 1000L);

            Calendar c = Calendar.getInstance();

            c.setTime(date);

            int days = 15;

            c.add(Calendar.DATE, days);

            SimpleDateFormat sdft = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
            Date resultdate = c.getTime();

            String plus2week = sdft.format(resultdate);

            Log.d("DatePlus2week", plus2week);

            Date currentTime = Calendar.getInstance().getTime();

            DateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);

            String dateplusdtoday = dateFormat.format(currentTime);

            Log.d("DatePlusNow", dateplusdtoday);

            news_date_text.setText(formattedDate1);
            news_ref_text.setText(news_ref.trim());

            // Same title rule as in onCreate: the reference is removed only when the title is
            // longer than it.
            if (nelg_titre.length() > news_ref.length()) {
                nelg_titre = nelg_titre.replace(news_ref, "");
            }

            nelg_titre_text.setText(nelg_titre.trim());

            // The not-new marker is shown once publication time plus 15 days lies before now.
            if (resultdate.before(currentTime)) {
                yes_new.setVisibility(View.GONE);
                no_new.setVisibility(View.VISIBLE);
            }

            Log.d("ViGNETTE", "Vignette_" + vignetteFileName);

            // Same thumbnail mapping as in onCreate.
            if (vignetteFileName.equalsIgnoreCase("2FLM.jpg")) {
                vignette.setImageResource(R.drawable.fflm);
            } else
                //Vignette
                if (vignetteFileName.equalsIgnoreCase("2pm_SBIndex.jpg")) {
                    vignette.setImageResource(R.drawable.ppm_sbindex);
                } else if (vignetteFileName.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")) {
                    vignette.setImageResource(R.drawable.ppm_sbindex_xls);
                } else if (vignetteFileName.equalsIgnoreCase("2Promo-2009.jpg")) {
                    vignette.setImageResource(R.drawable.promo_pr);
                } else if (vignetteFileName.equalsIgnoreCase("FLM.jpg")) {
                    vignette.setImageResource(R.drawable.flm);
                } else if (vignetteFileName.equalsIgnoreCase("pm_SBIndex.jpg")) {
                    vignette.setImageResource(R.drawable.pm_sbindex);
                } else if (vignetteFileName.equalsIgnoreCase("Open-patch.jpg")) {
                    vignette.setImageResource(R.drawable.opm_patch);
                } else if (vignetteFileName.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
                    vignette.setImageResource(R.drawable.pm_sbindex_xls);
                } else if (vignetteFileName.equalsIgnoreCase("Indoc-aip.jpg")) {
                    vignette.setImageResource(R.drawable.indoc_aip);
                } else if (vignetteFileName.equalsIgnoreCase("2m_SPN.jpg")) {
                    vignette.setImageResource(R.drawable.mm_spn);
                } else if (vignetteFileName.equalsIgnoreCase("2p_SPN.jpg")) {
                    vignette.setImageResource(R.drawable.pp_spn);
                } else if (vignetteFileName.equalsIgnoreCase("2pm_SPN.jpg")) {
                    vignette.setImageResource(R.drawable.ppm_spn);
                } else if (vignetteFileName.equalsIgnoreCase("2SPN.jpg")) {
                    vignette.setImageResource(R.drawable.sspn);
                } else {
                    // Fallback lookup by name; for example, "XSample.jpg" becomes the drawable
                    // name "sample".
                    if (vignetteFileName != null && !vignetteFileName.isEmpty() && !vignetteFileName.equals("null")) {

                        String imgvignette = vignetteFileName.toLowerCase().substring(1);
                        String nomvignette = imgvignette.substring(0, imgvignette.indexOf("."));

                        Log.d("Vignette", imgvignette + "_" + nomvignette);

                        int resID2 = this.getResources().getIdentifier(nomvignette, "drawable", this.getPackageName());
                        vignette.setImageResource(resID2);

                    }
                }

            String rubriques = jObjt.getString("rubriques");
            JSONArray json_rubriques = new JSONArray(rubriques);

            // Builds the bracketed headings; for example, refs A and B give "[A][B]".
            for (int j = 0; j < json_rubriques.length(); j++) {

                JSONObject jObjt2 = (JSONObject) json_rubriques.get(j);
                rub = jObjt2.getString("rubr_ref");
                rub_ref = rub_ref + "[" + rub + "]";

            }

            Log.d("Rub", rub_ref);

            rubr_text.setText(rub_ref);

            // Index into the merged array of all pages, which has the same order as the rows.
            final int docPosition = js;

            Log.d("JObj", docPosition + "__" + rubriques);

            // Opening a row from the merged list. Unlike the onCreate listener, this one fills the
            // file slots first and the header texts, summary and thumbnail last. It also makes the
            // back text visible explicitly, and the third and fourth slots hide their size labels
            // when they are empty.
            lsdocs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        layout_conteiner_fiche.setVisibility(View.VISIBLE);
                        layout_container.setVisibility(View.GONE);
                        loading_bottom_foot.setVisibility(View.GONE);
                        // Declared final so the nested back listener can capture it.
                        final TextView text_back = (TextView) findViewById(R.id.text_back);
                        text_back.setVisibility(View.VISIBLE);
                        text_back.setText("< " + getString(R.string.TIPI_back));
                        text_back.setTextColor(Color.rgb(255, 255, 255));
                        base_back.setBackgroundColor(Color.rgb(255, 255, 255));

                        text_back.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                layout_conteiner_fiche.setVisibility(View.GONE);
                                layout_container.setVisibility(View.VISIBLE);
                                base_back.setBackgroundColor(Color.rgb(2, 34, 92));
                                text_back.setText("");
                            }
                        });

                        Log.d("Lsdocs", docPosition + "_ieme");

                        // docPosition indexes the merged array of all loaded pages. Rows and entries are
                        // built from the same array in the same order.
                        JSONObject jObjt = (JSONObject) json_listfiche.get(docPosition);

                        String news_date = "";
                        String nelg_titre_sfiche = "";
                        String news_id = "";
                        String rub_resfiche = "";
                        String rub_ref_resfiche = "";

                        news_date = jObjt.getString("news_date");
                        nelg_titre_sfiche = jObjt.getString("nelg_titre");
                        String nelg_resumesfiche = jObjt.getString("nelg_resume");
                        String rubsfiche = jObjt.getString("rubriques");
                        String vign_sfiche = jObjt.getString("vignetteFileName");

                        // The four shared slot views, the same ones the onCreate listener uses.
                        LinearLayout linear_full = (LinearLayout) findViewById(R.id.linear_full);
                        TextView version = (TextView) findViewById(R.id.version);
                        TextView poids = (TextView) findViewById(R.id.poids);
                        LinearLayout linear_pages = (LinearLayout) findViewById(R.id.linear_pages);
                        TextView pages = (TextView) findViewById(R.id.pages);
                        TextView pages_poids = (TextView) findViewById(R.id.pages_poids);
                        LinearLayout linear_excell = (LinearLayout) findViewById(R.id.linear_excell);
                        TextView excel = (TextView) findViewById(R.id.excel);
                        TextView excel_poids = (TextView) findViewById(R.id.excel_poids);
                        LinearLayout linear_doc = (LinearLayout) findViewById(R.id.linear_doc);
                        TextView document = (TextView) findViewById(R.id.document);
                        TextView document_poids = (TextView) findViewById(R.id.document_poids);

                        news_id = jObjt.getString("news_id");

                        final String nelg_fich1 = jObjt.getString("nelg_fich1");
                        final String nelg_poids1 = jObjt.getString("nelg_poids1");

                        // First slot: hidden when its file is "null", otherwise given a size label
                        // like the other slots.
                        if (nelg_fich1.equalsIgnoreCase("null")) {
                            linear_full.setVisibility(View.GONE);
                            version.setVisibility(View.GONE);
                        } else {
                            linear_full.setVisibility(View.VISIBLE);
                            version.setVisibility(View.VISIBLE);

                            float flat_poids_full = Float.parseFloat(nelg_poids1);

                            // Example: 3,200,000 bytes give " 3.2 Mo" in red, while 999,999 bytes
                            // give 999.999, which rounds to 1000 and is shown in Ko.
                            if (flat_poids_full >= 1000000) {

                                flat_poids_full = flat_poids_full / 1000000;

                                if (flat_poids_full > 1) {

                                    DecimalFormat decim = new DecimalFormat("0.0");
                                    String string_num = " " + decim.format(flat_poids_full) + " Mo";

                                    Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                    poids.setText(string_num);
                                    poids.setTextColor(Color.RED);

                                } else {

                                    DecimalFormat decim = new DecimalFormat("0.0");
                                    String string_num = " " + decim.format(flat_poids_full) + " Mo";

                                    Log.d("ATO", "TSIA");

                                    poids.setText(string_num);
                                    poids.setTextColor(Color.parseColor("#00ADEF"));

                                }

                            } else {

                                Log.d("ATO", "TSIA2");

                                flat_poids_full /= 1000;

                                float rounded_poids_full = Math.round(flat_poids_full);

                                DecimalFormat decim = new DecimalFormat("");
                                String string_num = " " + decim.format(rounded_poids_full) + " Ko";
                                poids.setText(string_num);
                                poids.setTextColor(Color.parseColor("#00ADEF"));

                            }

                        }

                        // The detail date is formatted in English, whatever the device language.
                        final long timeStamp_sfiche = Long.parseLong(news_date);
                        Date dateVal1 = new Date(timeStamp_sfiche * 1000L);
                        final SimpleDateFormat sdf2_sfiche_s = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
                        String formattedDate1 = sdf2_sfiche_s.format(dateVal1);

                        JSONArray json_rubsfiche = new JSONArray(rubsfiche);

                        // Builds the bracketed headings for the panel from this entry's rubriques.
                        for (int jls = 0; jls < json_rubsfiche.length(); jls++) {

                            JSONObject jObjt2 = (JSONObject) json_rubsfiche.get(jls);
                            rub_resfiche = jObjt2.getString("rubr_ref");

                            Log.d("rubr_refSFiche", jls + "__" + rub_resfiche);

                            rub_ref_resfiche = rub_ref_resfiche + "[" + rub_resfiche + "]";
                        }

                        // These finals are shared by all four slot listeners, so every slot sends
                        // the same publication id, date, title and thumbnail.
                        final String nelg_titre_sfiche_cl = nelg_titre_sfiche;
                        final String vign_sfiche_cl = vign_sfiche;
                        final String news_id_cl = news_id;
                        final String formattedDate1_cl = formattedDate1;
                        final String rub_ref_resfiche_cl = rub_ref_resfiche;

                        // First-slot click: a .zip name goes to the download chain with slot "1";
                        // any other name opens the preview.
                        linear_full.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(nelg_fich1.contains(".zip") == true)
                                {
                                    // Read later by DownloadFileFromURL to name the file it
                                    // writes.
                                    file_name = nelg_fich1;

                                    DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                    downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "1");

                                }
                                else
                                {
                                    Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                    intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                    intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                    intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                    intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                    intent.putExtra("EXTRA_NELG_FICHE", nelg_fich1);
                                    intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids1);
                                    intent.putExtra("EXTRA_NEWS_ID", news_id_cl);
                                    intent.putExtra("EXTRA_FILE_ID", "1");

                                    startActivity(intent);

                                    session.setPageActuel("search");

                                }
                            }
                        });

                        // Second slot, handled the same way with slot "2".
                        final String nelg_fich2 = jObjt.getString("nelg_fich2");
                        final String nelg_poids2 = jObjt.getString("nelg_poids2");

                        if (nelg_fich2.equalsIgnoreCase("null")) {
                            linear_pages.setVisibility(View.GONE);
                            pages.setVisibility(View.GONE);
                        } else {
                            linear_pages.setVisibility(View.VISIBLE);
                            pages.setVisibility(View.VISIBLE);

                            // Same size rule as the first slot.
                            float flat_poids_p = Float.parseFloat(nelg_poids2);

                            if (flat_poids_p >= 1000000) {
                                flat_poids_p = flat_poids_p / 1000000;

                                if (flat_poids_p > 1) {

                                    DecimalFormat decim = new DecimalFormat("0.0");
                                    String string_num = " " + decim.format(flat_poids_p) + " Mo";

                                    Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                    pages_poids.setText(string_num);
                                    pages_poids.setTextColor(Color.RED);

                                } else {

                                    DecimalFormat decim = new DecimalFormat("0.0");
                                    String string_num = " " + decim.format(flat_poids_p) + " Mo";

                                    Log.d("ATO", "TSIA");

                                    pages_poids.setText(string_num);
                                    pages_poids.setTextColor(Color.parseColor("#00ADEF"));

                                }

                            } else {

                                flat_poids_p /= 1000;

                                float rounded_poids_p = Math.round(flat_poids_p);

                                DecimalFormat decim = new DecimalFormat("");
                                String string_num = " " + decim.format(rounded_poids_p) + " Ko";
                                pages_poids.setText(string_num);
                                pages_poids.setTextColor(Color.parseColor("#00ADEF"));

                            }

                            final String nelg_fich2_cl = nelg_fich2;
                            final String nelg_poids2_cl = nelg_poids2;

                            linear_pages.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // A .zip name is downloaded; any other name opens the preview
                                    // with slot "2".
                                    if(nelg_fich2_cl.contains(".zip") == true)
                                    {
                                        file_name = nelg_fich2_cl;

                                        DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                        downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "2");

                                    }
                                    else
                                    {
                                        Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                        intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                        intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                        intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                        intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                        intent.putExtra("EXTRA_NELG_FICHE", nelg_fich2_cl);
                                        intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids2_cl);
                                        intent.putExtra("EXTRA_NEWS_ID", news_id_cl);

                                        intent.putExtra("EXTRA_FILE_ID", "2");

                                        startActivity(intent);

                                        session.setPageActuel("search");

                                    }

                                }
                            });

                        }

                        // Third slot. Its size label is hidden along with the slot when there is
                        // no file.
                        final String nelg_fich3 = jObjt.getString("nelg_fich3");
                        final String nelg_poids3 = jObjt.getString("nelg_poids3");

                        if (nelg_fich3.equalsIgnoreCase("null")) {
                            linear_excell.setVisibility(View.GONE);
                            excel.setVisibility(View.GONE);
                            excel_poids.setVisibility(View.GONE);
                        } else {
                            linear_excell.setVisibility(View.VISIBLE);
                            excel.setVisibility(View.VISIBLE);
                            excel_poids.setVisibility(View.VISIBLE);
                            float flat_poids_ex = Float.parseFloat(nelg_poids3);

                            if (flat_poids_ex >= 1000000) {
                                flat_poids_ex = flat_poids_ex / 1000000;

                                if (flat_poids_ex > 1) {

                                    DecimalFormat decim = new DecimalFormat("0.0");
                                    String string_num = " " + decim.format(flat_poids_ex) + " Mo";

                                    Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                    excel_poids.setText(string_num);
                                    excel_poids.setTextColor(Color.RED);

                                } else {

                                    DecimalFormat decim = new DecimalFormat("0.0");
                                    String string_num = " " + decim.format(flat_poids_ex) + " Mo";

                                    Log.d("ATO", "TSIA");

                                    excel_poids.setText(string_num);
                                    excel_poids.setTextColor(Color.parseColor("#00ADEF"));

                                }

                            } else {
                                flat_poids_ex /= 1000;

                                float rounded_poids_ex = Math.round(flat_poids_ex);

                                DecimalFormat decim = new DecimalFormat("");
                                String string_num = " " + decim.format(rounded_poids_ex) + " Ko";
                                excel_poids.setText(string_num);
                                excel_poids.setTextColor(Color.parseColor("#00ADEF"));

                            }

                            final String nelg_fich3_cl = nelg_fich3;
                            final String nelg_poids3_cl = nelg_poids3;

                            linear_excell.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if(nelg_fich3_cl.contains(".zip") == true)
                                    {
                                        file_name = nelg_fich3_cl;

                                        DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                        // Slot "3" is sent as o_file_id.
                                        downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "3");

                                    }
                                    else
                                    {
                                        Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                        intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                        intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                        intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                        intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                        intent.putExtra("EXTRA_NELG_FICHE", nelg_fich3_cl);
                                        intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids3_cl);
                                        intent.putExtra("EXTRA_NEWS_ID", news_id_cl);
                                        intent.putExtra("EXTRA_FILE_ID", "3");

                                        startActivity(intent);

                                        session.setPageActuel("search");

                                    }

                                }
                            });

                        }

                        // Fourth slot. Its size label is likewise hidden when there is no file.
                        final String nelg_fich4 = jObjt.getString("nelg_fich4");
                        final String nelg_poids4 = jObjt.getString("nelg_poids4");

                        if (nelg_fich4.equalsIgnoreCase("null")) {
                            linear_doc.setVisibility(View.GONE);
                            document.setVisibility(View.GONE);
                            document_poids.setVisibility(View.GONE);
                        } else {
                            linear_doc.setVisibility(View.VISIBLE);
                            document.setVisibility(View.VISIBLE);
                            document_poids.setVisibility(View.VISIBLE);

                            float flat_poids_doc = Float.parseFloat(nelg_poids4);

                            if (flat_poids_doc >= 1000000) {
                                flat_poids_doc = flat_poids_doc / 1000000;

                                if (flat_poids_doc > 1) {

                                    DecimalFormat decim = new DecimalFormat("0.0");
                                    String string_num = " " + decim.format(flat_poids_doc) + " Mo";

                                    Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                    document_poids.setText(string_num);
                                    document_poids.setTextColor(Color.RED);

                                } else {

                                    DecimalFormat decim = new DecimalFormat("0.0");
                                    String string_num = " " + decim.format(flat_poids_doc) + " Mo";

                                    Log.d("ATO", "TSIA");

                                    document_poids.setText(string_num);
                                    document_poids.setTextColor(Color.parseColor("#00ADEF"));

                                }

                            } else {
                                flat_poids_doc /= 1000;

                                float rounded_poids_doc = Math.round(flat_poids_doc);

                                DecimalFormat decim = new DecimalFormat("");
                                String string_num = " " + decim.format(rounded_poids_doc) + " Ko";
                                document_poids.setText(string_num);
                                document_poids.setTextColor(Color.parseColor("#00ADEF"));

                            }

                            final String nelg_fich4_cl = nelg_fich4;
                            final String nelg_poids4_cl = nelg_poids4;

                            linear_doc.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if(nelg_fich4_cl.contains(".zip") == true)
                                    {
                                        file_name = nelg_fich4_cl;

                                        DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                        // Slot "4" is sent as o_file_id.
                                        downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "4");

                                    }
                                    else
                                    {
                                        Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                        intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                        intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                        intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                        intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                        intent.putExtra("EXTRA_NELG_FICHE", nelg_fich4_cl);
                                        intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids4_cl);
                                        intent.putExtra("EXTRA_NEWS_ID", news_id_cl);
                                        intent.putExtra("EXTRA_FILE_ID", "4");

                                        startActivity(intent);

                                        session.setPageActuel("search");

                                    }

                                }
                            });

                        }

                        // Logged only.
                        Log.d("Nelg_fiche", "ITO_" + nelg_fich2);

                        // The header fields are filled after the slots, so a JSONException while
                        // filling the slots leaves these from the previous document.
                        rubr_text_fiche.setText(rub_ref_resfiche);
                        news_date_fiche.setText(formattedDate1);
                        nelg_titre_fiche_text.setText(nelg_titre_sfiche);

                        news_revision.setText(news_revisionS);

                        // The text "null" shows the placeholder "Aucun"; any other summary is made
                        // scrollable.
                        if (nelg_resumesfiche.equals("null")) {
                            nelg_resume_text.setText("Aucun");
                        } else {
                            nelg_resume_text.setMovementMethod(new ScrollingMovementMethod());
                            nelg_resume_text.setText(nelg_resumesfiche);
                        }

                        // Thumbnail mapping for the detail panel, with the by-name fallback at the
                        // end.
                        if (vign_sfiche.equalsIgnoreCase("2FLM.jpg")) {
                            vignette_fiche.setImageResource(R.drawable.fflm);
                        } else
                            //Vignette
                            if (vign_sfiche.equalsIgnoreCase("2pm_SBIndex.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.ppm_sbindex);
                            } else if (vign_sfiche.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.ppm_sbindex_xls);
                            } else if (vign_sfiche.equalsIgnoreCase("2Promo-2009.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.promo_pr);
                            } else if (vign_sfiche.equalsIgnoreCase("FLM.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.flm);
                            } else if (vign_sfiche.equalsIgnoreCase("pm_SBIndex.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.pm_sbindex);
                            } else if (vign_sfiche.equalsIgnoreCase("Open-patch.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.opm_patch);
                            } else if (vign_sfiche.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.pm_sbindex_xls);
                            } else if (vign_sfiche.equalsIgnoreCase("Indoc-aip.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.indoc_aip);
                            } else if (vignetteFileName.equalsIgnoreCase("2m_SPN.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.mm_spn);
                            } else if (vignetteFileName.equalsIgnoreCase("2p_SPN.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.pp_spn);
                            } else if (vignetteFileName.equalsIgnoreCase("2pm_SPN.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.ppm_spn);
                            } else if (vignetteFileName.equalsIgnoreCase("2SPN.jpg")) {
                                vignette_fiche.setImageResource(R.drawable.sspn);
                            } else {
                                if (vignetteFileName != null && !vignetteFileName.isEmpty() && !vignetteFileName.equals("null")) {
                                    String imgvignetteF = vign_sfiche.toLowerCase().substring(1);
                                    String nomvignetteF = imgvignetteF.substring(0, imgvignetteF.indexOf("."));

                                    Log.d("VignetteF", imgvignetteF + "_" + nomvignetteF);

                                    int resIDF = getResources().getIdentifier(nomvignetteF, "drawable", getPackageName());
                                    vignette_fiche.setImageResource(resIDF);
                                }
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Index js keeps the rows in merged order.
            layout_container.addView(lsdocs, js);

        }
    }

    /**
     * Returns a new array holding array's elements followed by jsonArray's; neither input is
     * changed. Example: [a, b] and [c] give [a, b, c]. With a null first array, the result holds
     * only jsonArray's elements.
     */
    private JSONArray concat(JSONArray array, JSONArray jsonArray) throws JSONException {
            JSONArray result = new JSONArray();

            if(array != null)
            {
                for (int i = 0; i < array.length(); i++) {
                    result.put(array.get(i));
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.put(jsonArray.get(i));
                }
            }
            else
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.put(jsonArray.get(i));
                }
            }

            return result;
        }

    /**
     * True when the size bits of screenLayout say large or extra-large. Small, normal and
     * undefined sizes give false.
     */
    private boolean isLargeDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (size == Configuration.SCREENLAYOUT_SIZE_LARGE)
                || (size == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * Starts PostDownloadPubsJSONTask with the five values in the order request reads them.
     */
    private void downloadPub(String login, String password, String fileName, String pubId, String fileId) {
        PostDownloadPubsJSONTask postdownloadpubsjson = new PostDownloadPubsJSONTask(ResultSearchActivity.this);
        postdownloadpubsjson.execute(login, password, fileName, pubId, fileId);
    }

    /**
     * params must hold five values in this order: login, password, file name, publication id, file
     * id. A shorter array throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    private StringBuffer request(String requestURL, String[] params) {
        StringBuffer chaine = new StringBuffer("");

        try {
            URL url = new URL(requestURL);

            HttpURLConnection urlConnection = NetCipher.getHttpsURLConnection(url);

            JSONObject jsonobj = new JSONObject();
            jsonobj.put("firstname", "Alex");

            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Form fields of the downloadPub action, filled from params by position.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("auth_login", params[0])
                    .appendQueryParameter("auth_password", params[1])
                    .appendQueryParameter("o_file_name", params[2])
                    .appendQueryParameter("o_pub_id", params[3])
                    .appendQueryParameter("o_file_id", params[4])
                    .appendQueryParameter("action", "downloadPub");

            String query = builder.build().getEncodedQuery();

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();


            String line;

            InputStream in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            while ((line = reader.readLine()) != null) {

                chaine.append(line);

            }
            reader.close();
            urlConnection.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("chaine", String.valueOf(chaine));
        return chaine;
    }

    /**
     * Sends the same body as request but with action getUrlDownloadPub. DownloadPubsExcellJSONTask
     * reads a url from the data object of the answer.
     */
    private StringBuffer requestExcell(String requestURL, String[] params) {
        StringBuffer chaine = new StringBuffer("");

        try {
            URL url = new URL(requestURL);

            HttpURLConnection urlConnection = NetCipher.getHttpsURLConnection(url);

            JSONObject jsonobj = new JSONObject();
            jsonobj.put("firstname", "Alex");

            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // params by position: login, password, file name, publication id, file slot.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("auth_login", params[0])
                    .appendQueryParameter("auth_password", params[1])
                    .appendQueryParameter("o_file_name", params[2])
                    .appendQueryParameter("o_pub_id", params[3])
                    .appendQueryParameter("o_file_id", params[4])
                    .appendQueryParameter("action", "getUrlDownloadPub");

            String query = builder.build().getEncodedQuery();

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();


            String line;

            InputStream in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            while ((line = reader.readLine()) != null) {

                chaine.append(line);

            }
            reader.close();
            urlConnection.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("chaine", String.valueOf(chaine));
        return chaine;
    }

    /**
     * Re-runs the first page of the search when the list is scrolled to the top. Only status "10"
     * changes anything: paging restarts, listDocs keeps just this page, and the rows are rebuilt
     * from it with the same row and detail code as onCreate.
     */
    private class RefreshPostSearchJSONTask extends AsyncTask<String, Void, String> {

        /**
         * The activity argument is ignored; the task uses the outer activity's fields directly.
         */
        public RefreshPostSearchJSONTask(Activity activity) {
        }

        @Override
        protected void onPreExecute() {
            // The top loader is shown while the first page is fetched again.
            loading_bottom.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            String requestURL = "https://www.techpub-portal.example/techpub/FO/scripts/webservice.php";

            // The body is passed to onPostExecute as the task result.
            return String.valueOf(refreshrequest(requestURL, args));
        }

        @Override
        protected void onPostExecute(final String result) {

            // Stored, then read only within this call.
            test_result = result;
            loading_bottom.setVisibility(View.GONE);

            Log.d("search_test_resultat", test_result);

            JSONObject json;

            final JSONArray json_listfiche;

            // A body without "status" shows a short error toast instead.
            if (test_result.contains("status")) {

                int position = test_result.indexOf("{");
                String resultsub = test_result.substring(position);

                try {

                    // Anything before the first brace has already been dropped from resultsub.
                    json = new JSONObject(resultsub);

                    String codeStatus = null;

                    try {
                        codeStatus = json.getString("status");
                        Log.d("StatusLog", "Eto_" + codeStatus);

                        // Only "10" acts. "00" through "03", and any other value, leave the rows
                        // and paging state unchanged.
                        switch (codeStatus) {


                            case "10": {

                                String data2 = json.getString("data");
                                JSONObject jsondata2 = new JSONObject(data2);
                                String list = jsondata2.getString("list");

                                Log.d("LISTBOOL", list);

                                // Paging restarts: listDocs is cleared and given this page, and
                                // nbpage becomes 2, so the next bottom scroll asks for page 2.
                                // nbpageTotal keeps its last value.
                                nbpage = 1;
                                listDocs.clear();

                                listDocs.add(list);

                                nbpage++;

                                // When list is the text false, no rows are rebuilt. The old rows
                                // stay while listDocs holds only that text, which appendNewPage
                                // later skips because it is not an array.
                                if (list.equals("false")) {

                                } else {

                                    try {
                                        // Parsed again from the same text, so list2 equals list
                                        // read above.
                                        json = new JSONObject(resultsub);

                                        String data3 = json.getString("data");
                                        JSONObject jsondata3 = new JSONObject(data3);

                                        String list2 = jsondata3.getString("list");

                                        Log.d("List_list", list2);

                                        JSONArray json_list2 = new JSONArray(list2);

                                        Log.d("NBArray_", String.valueOf(json_list2.length()));

                                        // Existing rows are removed, including pages loaded by
                                        // scrolling.
                                        layout_container.removeAllViews();

                                        // A separate parse of the same list, indexed by
                                        // docPosition in the listeners; rows and entries share
                                        // positions.
                                        json_listfiche = new JSONArray(list2);

                                        // Row building follows onCreate, one row per entry of the
                                        // fresh first page.
                                        for (int jl = 0; jl < json_list2.length(); jl++) {


                                            JSONObject jObjt = (JSONObject) json_list2.get(jl);

                                            String news_date = "";
                                            String news_ref = "";
                                            String nelg_titre = "";
                                            String rub = "";
                                            String rub_ref = "";
                                            final String nelg_resume;
                                            final String news_revisionS;
                                            String vignetteFileName;

                                            lsdocs = getLayoutInflater().inflate(R.layout.row_docs, null);

                                            TextView news_date_text = (TextView) lsdocs.findViewById(R.id.news_date);
                                            TextView news_ref_text = (TextView) lsdocs.findViewById(R.id.nelg_ref);
                                            TextView nelg_titre_text = (TextView) lsdocs.findViewById(R.id.nelg_titre);
                                            TextView rubr_text = (TextView) lsdocs.findViewById(R.id.rubr);
                                            final ImageView no_new = (ImageView) lsdocs.findViewById(R.id.no_new);
                                            final ImageView yes_new = (ImageView) lsdocs.findViewById(R.id.yes_new);
                                            ImageView vignette = (ImageView) lsdocs.findViewById(R.id.vignette);
                                            TextView news_revisionH = (TextView) lsdocs.findViewById(R.id.news_revisionH);

                                            final TextView news_date_fiche = (TextView) findViewById(R.id.news_date_fiche);
                                            final TextView nelg_titre_fiche_text = (TextView) findViewById(R.id.nelg_titre_fiche);
                                            final TextView nelg_resume_text = (TextView) findViewById(R.id.nelg_resume);
                                            final TextView rubr_text_fiche = (TextView) findViewById(R.id.rubr_fiche);
                                            final ImageView vignette_fiche = (ImageView) findViewById(R.id.vignette_fiche);
                                            final TextView news_revision = (TextView) findViewById(R.id.news_revision);

                                            news_date = jObjt.getString("news_date");
                                            news_ref = jObjt.getString("news_ref");
                                            nelg_titre = jObjt.getString("nelg_titre");
                                            vignetteFileName = jObjt.getString("vignetteFileName");

                                            news_revisionS = jObjt.getString("news_revision");

                                            news_revisionH.setText(news_revisionS);
                                            nelg_resume = jObjt.getString("nelg_resume");

                                            // Seconds since the epoch; multiplied by 1000 for
                                            // Date.
                                            final long timeStamp = Long.parseLong(news_date);

                                            Date dateVal = new Date(timeStamp * 1000L);

                                            // The row date follows the device locale.
                                            final SimpleDateFormat sdf2 = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

                                            String formattedDate1 = sdf2.format(dateVal);

                                            // Publication date + 15 days: older documents are no longer flagged as new
                                            Date date = new Date(timeStamp * 1000L);

                                            Calendar c = Calendar.getInstance();

                                            c.setTime(date);

                                            int days = 15;

                                            c.add(Calendar.DATE, days);

                                            SimpleDateFormat sdft = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
                                            Date resultdate = c.getTime();

                                            String plus2week = sdft.format(resultdate);

                                            Log.d("DatePlus2week", plus2week);

                                            Date currentTime = Calendar.getInstance().getTime();

                                            DateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);

                                            String dateplusdtoday = dateFormat.format(currentTime);

                                            Log.d("DatePlusNow", dateplusdtoday);

                                            news_date_text.setText(formattedDate1);
                                            news_ref_text.setText(news_ref.trim());

                                            // The reference is removed from the title only when
                                            // the title is longer than it.
                                            if (nelg_titre.length() > news_ref.length()) {
                                                nelg_titre = nelg_titre.replace(news_ref, "");
                                            }

                                            nelg_titre_text.setText(nelg_titre.trim());

                                            // The not-new marker is shown once publication time
                                            // plus 15 days lies before now.
                                            if (resultdate.before(currentTime)) {
                                                yes_new.setVisibility(View.GONE);
                                                no_new.setVisibility(View.VISIBLE);
                                            }

                                            // Known thumbnail names map to bundled drawables;
                                            // other names use the by-name lookup below.
                                            if (vignetteFileName.equalsIgnoreCase("2FLM.jpg")) {
                                                vignette.setImageResource(R.drawable.fflm);
                                            } else
                                                //Vignette
                                                if (vignetteFileName.equalsIgnoreCase("2pm_SBIndex.jpg")) {
                                                    vignette.setImageResource(R.drawable.ppm_sbindex);
                                                } else if (vignetteFileName.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")) {
                                                    vignette.setImageResource(R.drawable.ppm_sbindex_xls);
                                                } else if (vignetteFileName.equalsIgnoreCase("2Promo-2009.jpg")) {
                                                    vignette.setImageResource(R.drawable.promo_pr);
                                                } else if (vignetteFileName.equalsIgnoreCase("FLM.jpg")) {
                                                    vignette.setImageResource(R.drawable.flm);
                                                } else if (vignetteFileName.equalsIgnoreCase("pm_SBIndex.jpg")) {
                                                    vignette.setImageResource(R.drawable.pm_sbindex);
                                                } else if (vignetteFileName.equalsIgnoreCase("Open-patch.jpg")) {
                                                    vignette.setImageResource(R.drawable.opm_patch);
                                                } else if (vignetteFileName.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
                                                    vignette.setImageResource(R.drawable.pm_sbindex_xls);
                                                } else if (vignetteFileName.equalsIgnoreCase("Indoc-aip.jpg")) {
                                                    vignette.setImageResource(R.drawable.indoc_aip);
                                                } else if (vignetteFileName.equalsIgnoreCase("2m_SPN.jpg")) {
                                                    vignette.setImageResource(R.drawable.mm_spn);
                                                } else if (vignetteFileName.equalsIgnoreCase("2p_SPN.jpg")) {
                                                    vignette.setImageResource(R.drawable.pp_spn);
                                                } else if (vignetteFileName.equalsIgnoreCase("2pm_SPN.jpg")) {
                                                    vignette.setImageResource(R.drawable.ppm_spn);
                                                } else if (vignetteFileName.equalsIgnoreCase("2SPN.jpg")) {
                                                    vignette.setImageResource(R.drawable.sspn);
                                                } else {
                                                    // Fallback lookup: the first character is dropped
                                                    // and the name is cut at the first dot, so
                                                    // "XSample.jpg" becomes "sample".
                                                    if (vignetteFileName != null && !vignetteFileName.isEmpty() && !vignetteFileName.equals("null")) {

                                                        String imgvignette = vignetteFileName.toLowerCase().substring(1);
                                                        String nomvignette = imgvignette.substring(0, imgvignette.indexOf("."));

                                                        Log.d("Vignette", imgvignette + "_" + nomvignette);

                                                        int resID2 = getResources().getIdentifier(nomvignette, "drawable", getPackageName());
                                                        vignette.setImageResource(resID2);

                                                    }
                                                }

                                            String rubriques = jObjt.getString("rubriques");
                                            JSONArray json_rubriques = new JSONArray(rubriques);

                                            // Concatenates each heading in brackets, for example
                                            // "[A][B]".
                                            for (int j = 0; j < json_rubriques.length(); j++) {

                                                JSONObject jObjt2 = (JSONObject) json_rubriques.get(j);
                                                rub = jObjt2.getString("rubr_ref");
                                                rub_ref = rub_ref + "[" + rub + "]";

                                            }

                                            Log.d("Rub", rub_ref);

                                            rubr_text.setText(rub_ref);

                                            // A final copy of jl for the listener.
                                            final int docPosition = jl;

                                            Log.d("JObj", docPosition + "__" + rubriques);

                                            // Opens the detail in the same order as onCreate's
                                            // listener: header texts and thumbnail first, then the
                                            // four file slots.
                                            lsdocs.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    try {
                                                        layout_conteiner_fiche.setVisibility(View.VISIBLE);
                                                        layout_container.setVisibility(View.GONE);
                                                        // The footer loader is hidden while the detail
                                                        // shows.
                                                        loading_bottom_foot.setVisibility(View.GONE);
                                                        final TextView text_back = (TextView) findViewById(R.id.text_back);
                                                        text_back.setText("< " + getString(R.string.TIPI_back));
                                                        text_back.setTextColor(Color.rgb(255, 255, 255));
                                                        base_back.setBackgroundColor(Color.rgb(255, 255, 255));

                                                        // Replaces the back text's action for the rest of
                                                        // the activity's life; from here on it returns to
                                                        // the list.
                                                        text_back.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(View v) {
                                                                layout_conteiner_fiche.setVisibility(View.GONE);
                                                                layout_container.setVisibility(View.VISIBLE);
                                                                base_back.setBackgroundColor(Color.rgb(2, 34, 92));
                                                                text_back.setText("");
                                                            }
                                                        });

                                                        Log.d("Lsdocs", docPosition + "_ieme");

                                                        // docPosition indexes json_listfiche, parsed from the same
                                                        // list as the rows, so each row opens its own entry.
                                                        JSONObject jObjt = (JSONObject) json_listfiche.get(docPosition);

                                                        String news_date = "";
                                                        String nelg_titre_sfiche = "";
                                                        String news_id = "";
                                                        String rub_resfiche = "";
                                                        String rub_ref_resfiche = "";

                                                        news_date = jObjt.getString("news_date");
                                                        nelg_titre_sfiche = jObjt.getString("nelg_titre");
                                                        String nelg_resumesfiche = jObjt.getString("nelg_resume");
                                                        String rubsfiche = jObjt.getString("rubriques");
                                                        String vign_sfiche = jObjt.getString("vignetteFileName");

                                                        // The detail date is formatted in English from the
                                                        // same seconds value.
                                                        final long timeStamp_sfiche = Long.parseLong(news_date);
                                                        Date dateVal1 = new Date(timeStamp_sfiche * 1000L);
                                                        final SimpleDateFormat sdf2_sfiche_s = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
                                                        String formattedDate1 = sdf2_sfiche_s.format(dateVal1);

                                                        JSONArray json_rubsfiche = new JSONArray(rubsfiche);

                                                        for (int jls = 0; jls < json_rubsfiche.length(); jls++) {

                                                            JSONObject jObjt2 = (JSONObject) json_rubsfiche.get(jls);
                                                            rub_resfiche = jObjt2.getString("rubr_ref");
                                                            rub_ref_resfiche = rub_ref_resfiche + "[" + rub_resfiche + "]";

                                                            Log.d("rubr_refSFiche", jls + "__" + rub_resfiche);

                                                        }

                                                        rubr_text_fiche.setText(rub_ref_resfiche);
                                                        news_date_fiche.setText(formattedDate1);
                                                        nelg_titre_fiche_text.setText(nelg_titre_sfiche);
                                                        news_revision.setText(news_revisionS);

                                                        // The text "null" shows the placeholder "Aucun";
                                                        // otherwise the summary can scroll.
                                                        if (nelg_resumesfiche.equals("null")) {
                                                            nelg_resume_text.setText("Aucun");
                                                        } else {
                                                            nelg_resume_text.setMovementMethod(new ScrollingMovementMethod());
                                                            nelg_resume_text.setText(nelg_resumesfiche);
                                                        }

                                                        if (vign_sfiche.equalsIgnoreCase("2FLM.jpg")) {
                                                            vignette_fiche.setImageResource(R.drawable.fflm);
                                                        } else
                                                            //Vignette
                                                            if (vign_sfiche.equalsIgnoreCase("2pm_SBIndex.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.ppm_sbindex);
                                                            } else if (vign_sfiche.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.ppm_sbindex_xls);
                                                            } else if (vign_sfiche.equalsIgnoreCase("2Promo-2009.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.promo_pr);
                                                            } else if (vign_sfiche.equalsIgnoreCase("FLM.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.flm);
                                                            } else if (vign_sfiche.equalsIgnoreCase("pm_SBIndex.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.pm_sbindex);
                                                            } else if (vign_sfiche.equalsIgnoreCase("Open-patch.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.opm_patch);
                                                            } else if (vign_sfiche.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.pm_sbindex_xls);
                                                            } else if (vign_sfiche.equalsIgnoreCase("Indoc-aip.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.indoc_aip);
                                                            } else if (vign_sfiche.equalsIgnoreCase("2m_SPN.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.mm_spn);
                                                            } else if (vign_sfiche.equalsIgnoreCase("2p_SPN.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.pp_spn);
                                                            } else if (vign_sfiche.equalsIgnoreCase("2pm_SPN.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.ppm_spn);
                                                            } else if (vign_sfiche.equalsIgnoreCase("2SPN.jpg")) {
                                                                vignette_fiche.setImageResource(R.drawable.sspn);
                                                            } else {
                                                                if (vign_sfiche != null && !vign_sfiche.isEmpty() && !vign_sfiche.equals("null")) {

                                                                    String imgvignetteF = vign_sfiche.toLowerCase().substring(1);
                                                                    String nomvignetteF = imgvignetteF.substring(0, imgvignetteF.indexOf("."));

                                                                    Log.d("VignetteF", imgvignetteF + "_" + nomvignetteF);

                                                                    int resIDF = getResources().getIdentifier(nomvignetteF, "drawable", getPackageName());
                                                                    vignette_fiche.setImageResource(resIDF);

                                                                }
                                                            }

                                                        // The four shared slot views, refilled for every
                                                        // opened document.
                                                        LinearLayout linear_full = (LinearLayout) findViewById(R.id.linear_full);
                                                        TextView version = (TextView) findViewById(R.id.version);
                                                        TextView poids = (TextView) findViewById(R.id.poids);
                                                        LinearLayout linear_pages = (LinearLayout) findViewById(R.id.linear_pages);
                                                        TextView pages = (TextView) findViewById(R.id.pages);
                                                        TextView pages_poids = (TextView) findViewById(R.id.pages_poids);
                                                        LinearLayout linear_excell = (LinearLayout) findViewById(R.id.linear_excell);
                                                        TextView excel = (TextView) findViewById(R.id.excel);
                                                        TextView excel_poids = (TextView) findViewById(R.id.excel_poids);
                                                        LinearLayout linear_doc = (LinearLayout) findViewById(R.id.linear_doc);
                                                        TextView document = (TextView) findViewById(R.id.document);
                                                        TextView document_poids = (TextView) findViewById(R.id.document_poids);

                                                        news_id = jObjt.getString("news_id");

                                                        final String nelg_fich1 = jObjt.getString("nelg_fich1");
                                                        final String nelg_poids1 = jObjt.getString("nelg_poids1");

                                                        // First slot, hidden when its file text is "null".
                                                        if (nelg_fich1.equalsIgnoreCase("null")) {
                                                            linear_full.setVisibility(View.GONE);
                                                            version.setVisibility(View.GONE);
                                                        } else {
                                                            linear_full.setVisibility(View.VISIBLE);
                                                            version.setVisibility(View.VISIBLE);

                                                            float flat_poids_full = Float.parseFloat(nelg_poids1);

                                                            // Same size rule: from 1,000,000 bytes it is shown
                                                            // in Mo, red above 1 Mo, and below that in rounded
                                                            // Ko.
                                                            if (flat_poids_full >= 1000000) {

                                                                flat_poids_full = flat_poids_full / 1000000;

                                                                if (flat_poids_full > 1) {

                                                                    DecimalFormat decim = new DecimalFormat("0.0");
                                                                    String string_num = " " + decim.format(flat_poids_full) + " Mo";

                                                                    Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                                                    poids.setText(string_num);
                                                                    poids.setTextColor(Color.RED);

                                                                } else {

                                                                    DecimalFormat decim = new DecimalFormat("0.0");
                                                                    String string_num = " " + decim.format(flat_poids_full) + " Mo";

                                                                    Log.d("ATO", "TSIA");

                                                                    poids.setText(string_num);
                                                                    poids.setTextColor(Color.parseColor("#00ADEF"));

                                                                }

                                                            } else {
                                                                flat_poids_full /= 1000;

                                                                float rounded_poids_full = Math.round(flat_poids_full);

                                                                DecimalFormat decim = new DecimalFormat("");
                                                                String string_num = " " + decim.format(rounded_poids_full) + " Ko";
                                                                poids.setText(string_num);
                                                                poids.setTextColor(Color.parseColor("#00ADEF"));

                                                            }

                                                            final String nelg_fich1_cl = nelg_fich1;
                                                            final String news_id_cl = news_id;

                                                            final String vign_sfiche_cl = vign_sfiche;
                                                            final String rub_ref_resfiche_cl = rub_ref_resfiche;
                                                            final String nelg_titre_sfiche_cl = nelg_titre_sfiche;
                                                            final String formattedDate1_cl = formattedDate1;

                                                            linear_full.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    Log.d("CLICK_DOc1", "OK_" + user + "_" + nelg_fich1_cl + "__" + news_id_cl + "__1__downloadPub");

                                                                    // A .zip name goes to the download chain with slot
                                                                    // "1"; any other name opens the preview.
                                                                    if(nelg_fich1_cl.contains(".zip") == true)
                                                                    {
                                                                        Log.d("Xls", "IE");

                                                                        file_name = nelg_fich1_cl;

                                                                        String root = Environment.getExternalStoragePublicDirectory(
                                                                                Environment.DIRECTORY_DOWNLOADS).getPath();

                                                                        File parentPath = new File(root);
                                                                        File destFile = new File(parentPath, file_name);

                                                                        DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                                                        // Slot "1" is sent as o_file_id.
                                                                        downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "1");

                                                                    }
                                                                    else
                                                                    {
                                                                        Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                                                        intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                                                        intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                                                        intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                                                        intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                                                        intent.putExtra("EXTRA_NELG_FICHE", nelg_fich1);
                                                                        intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids1);
                                                                        intent.putExtra("EXTRA_NEWS_ID", news_id_cl);
                                                                        intent.putExtra("EXTRA_FILE_ID", "1");

                                                                        startActivity(intent);

                                                                        session.setPageActuel("search");

                                                                    }

                                                                }
                                                            });

                                                        }

                                                        // Second slot, slot "2".
                                                        String nelg_fich2 = jObjt.getString("nelg_fich2");
                                                        String nelg_poids2 = jObjt.getString("nelg_poids2");

                                                        if (nelg_fich2.equalsIgnoreCase("null")) {
                                                            linear_pages.setVisibility(View.GONE);
                                                            pages.setVisibility(View.GONE);
                                                        } else {
                                                            linear_pages.setVisibility(View.VISIBLE);
                                                            pages.setVisibility(View.VISIBLE);

                                                            float flat_poids_p = Float.parseFloat(nelg_poids2);

                                                            if (flat_poids_p >= 1000000) {
                                                                flat_poids_p = flat_poids_p / 1000000;

                                                                if (flat_poids_p > 1) {

                                                                    DecimalFormat decim = new DecimalFormat("0.0");
                                                                    String string_num = " " + decim.format(flat_poids_p) + " Mo";

                                                                    Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                                                    pages_poids.setText(string_num);
                                                                    pages_poids.setTextColor(Color.RED);

                                                                } else {

                                                                    DecimalFormat decim = new DecimalFormat("0.0");
                                                                    String string_num = " " + decim.format(flat_poids_p) + " Mo";

                                                                    Log.d("ATO", "TSIA");

                                                                    pages_poids.setText(string_num);
                                                                    pages_poids.setTextColor(Color.parseColor("#00ADEF"));

                                                                }

                                                            } else {
                                                                flat_poids_p /= 1000;

                                                                float rounded_poids_p = Math.round(flat_poids_p);

                                                                DecimalFormat decim = new DecimalFormat("");
                                                                String string_num = " " + decim.format(rounded_poids_p) + " Ko";
                                                                pages_poids.setText(string_num);
                                                                pages_poids.setTextColor(Color.parseColor("#00ADEF"));

                                                            }

                                                            final String nelg_fich1_cl = nelg_fich1;
                                                            final String news_id_cl = news_id;

                                                            final String nelg_fich2_cl = nelg_fich2;
                                                            final String nelg_poids2_cl = nelg_poids2;

                                                            final String formattedDate1_cl = formattedDate1;

                                                            final String nelg_titre_sfiche_cl = nelg_titre_sfiche;
                                                            final String rub_ref_resfiche_cl = rub_ref_resfiche;
                                                            final String vign_sfiche_cl = vign_sfiche;

                                                            linear_pages.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    Log.d("CLICK_DOc1", "OK_" + user + "_" + nelg_fich1_cl + "__" + news_id_cl + "__1__downloadPub");

                                                                    if(nelg_fich2_cl.contains(".zip") == true)
                                                                    {
                                                                        file_name = nelg_fich2_cl;

                                                                        DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                                                        // Slot "2" is sent as o_file_id.
                                                                        downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "2");

                                                                    }
                                                                    else
                                                                    {
                                                                        Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                                                        intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                                                        intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                                                        intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                                                        intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                                                        intent.putExtra("EXTRA_NELG_FICHE", nelg_fich2_cl);
                                                                        intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids2_cl);
                                                                        intent.putExtra("EXTRA_NEWS_ID", news_id_cl);

                                                                        intent.putExtra("EXTRA_FILE_ID", "2");

                                                                        startActivity(intent);

                                                                        session.setPageActuel("search");

                                                                    }

                                                                }
                                                            });

                                                        }

                                                        // Third slot, slot "3"; its size label is made
                                                        // visible when the slot has a file.
                                                        String nelg_fich3 = jObjt.getString("nelg_fich3");
                                                        String nelg_poids3 = jObjt.getString("nelg_poids3");

                                                        if (nelg_fich3.equalsIgnoreCase("null")) {
                                                            linear_excell.setVisibility(View.GONE);
                                                            excel.setVisibility(View.GONE);
                                                        } else {
                                                            linear_excell.setVisibility(View.VISIBLE);
                                                            excel.setVisibility(View.VISIBLE);
                                                            excel_poids.setVisibility(View.VISIBLE);
                                                            float flat_poids_ex = Float.parseFloat(nelg_poids3);

                                                            if (flat_poids_ex >= 1000000) {
                                                                flat_poids_ex = flat_poids_ex / 1000000;

                                                                if (flat_poids_ex > 1) {

                                                                    DecimalFormat decim = new DecimalFormat("0.0");
                                                                    String string_num = " " + decim.format(flat_poids_ex) + " Mo";

                                                                    Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                                                    excel_poids.setText(string_num);
                                                                    excel_poids.setTextColor(Color.RED);

                                                                } else {

                                                                    DecimalFormat decim = new DecimalFormat("0.0");
                                                                    String string_num = " " + decim.format(flat_poids_ex) + " Mo";

                                                                    Log.d("ATO", "TSIA");

                                                                    excel_poids.setText(string_num);
                                                                    excel_poids.setTextColor(Color.parseColor("#00ADEF"));

                                                                }

                                                            } else {
                                                                flat_poids_ex /= 1000;

                                                                float rounded_poids_ex = Math.round(flat_poids_ex);

                                                                DecimalFormat decim = new DecimalFormat("");
                                                                String string_num = " " + decim.format(rounded_poids_ex) + " Ko";
                                                                excel_poids.setText(string_num);
                                                                excel_poids.setTextColor(Color.parseColor("#00ADEF"));

                                                            }

                                                            final String nelg_fich1_cl = nelg_fich1;
                                                            final String news_id_cl = news_id;

                                                            final String nelg_fich3_cl = nelg_fich3;
                                                            final String nelg_poids3_cl = nelg_poids3;

                                                            final String formattedDate1_cl = formattedDate1;

                                                            final String nelg_titre_sfiche_cl = nelg_titre_sfiche;
                                                            final String rub_ref_resfiche_cl = rub_ref_resfiche;
                                                            final String vign_sfiche_cl = vign_sfiche;

                                                            linear_excell.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    Log.d("CLICK_DOc1", "OK_" + user + "_" + nelg_fich1_cl + "__" + news_id_cl + "__1__downloadPub");

                                                                    if(nelg_fich3_cl.contains(".zip") == true)
                                                                    {
                                                                        file_name = nelg_fich3_cl;

                                                                        String root = Environment.getExternalStoragePublicDirectory(
                                                                                Environment.DIRECTORY_DOWNLOADS).getPath();

                                                                        File parentPath = new File(root);
                                                                        File destFile = new File(parentPath, file_name);

                                                                        DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                                                        // Slot "3" is sent as o_file_id.
                                                                        downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "3");

                                                                    }
                                                                    else
                                                                    {
                                                                        Log.d("Xls", "TSIA");

                                                                        Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                                                        intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                                                        intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                                                        intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                                                        intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                                                        intent.putExtra("EXTRA_NELG_FICHE", nelg_fich3_cl);
                                                                        intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids3_cl);
                                                                        intent.putExtra("EXTRA_NEWS_ID", news_id_cl);
                                                                        intent.putExtra("EXTRA_FILE_ID", "3");

                                                                        startActivity(intent);

                                                                        session.setPageActuel("search");

                                                                    }

                                                                }
                                                            });

                                                        }

                                                        // Fourth slot, slot "4".
                                                        String nelg_fich4 = jObjt.getString("nelg_fich4");
                                                        String nelg_poids4 = jObjt.getString("nelg_poids4");

                                                        if (nelg_fich4.equalsIgnoreCase("null")) {
                                                            linear_doc.setVisibility(View.GONE);
                                                            document.setVisibility(View.GONE);
                                                        } else {
                                                            linear_doc.setVisibility(View.VISIBLE);
                                                            document.setVisibility(View.VISIBLE);
                                                            document_poids.setVisibility(View.VISIBLE);

                                                            float flat_poids_doc = Float.parseFloat(nelg_poids4);

                                                            if (flat_poids_doc >= 1000000) {
                                                                flat_poids_doc = flat_poids_doc / 1000000;

                                                                if (flat_poids_doc > 1) {

                                                                    DecimalFormat decim = new DecimalFormat("0.0");
                                                                    String string_num = " " + decim.format(flat_poids_doc) + " Mo";

                                                                    Log.d("ATO", "IE_" + String.valueOf(string_num.length()));

                                                                    document_poids.setText(string_num);
                                                                    document_poids.setTextColor(Color.RED);

                                                                } else {

                                                                    DecimalFormat decim = new DecimalFormat("0.0");
                                                                    String string_num = " " + decim.format(flat_poids_doc) + " Mo";

                                                                    Log.d("ATO", "TSIA");

                                                                    document_poids.setText(string_num);
                                                                    document_poids.setTextColor(Color.parseColor("#00ADEF"));

                                                                }

                                                            } else {
                                                                flat_poids_doc /= 1000;

                                                                float rounded_poids_doc = Math.round(flat_poids_doc);

                                                                DecimalFormat decim = new DecimalFormat("");
                                                                String string_num = " " + decim.format(rounded_poids_doc) + " Ko";
                                                                document_poids.setText(string_num);
                                                                document_poids.setTextColor(Color.parseColor("#00ADEF"));

                                                            }

                                                            final String nelg_fich1_cl = nelg_fich1;
                                                            final String news_id_cl = news_id;

                                                            final String nelg_fich4_cl = nelg_fich4;
                                                            final String nelg_poids4_cl = nelg_poids4;

                                                            final String formattedDate1_cl = formattedDate1;

                                                            final String nelg_titre_sfiche_cl = nelg_titre_sfiche;
                                                            final String rub_ref_resfiche_cl = rub_ref_resfiche;
                                                            final String vign_sfiche_cl = vign_sfiche;

                                                            linear_doc.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    Log.d("CLICK_DOc1", "OK_" + user + "_" + nelg_fich1_cl + "__" + news_id_cl + "__1__downloadPub");

                                                                    if(nelg_fich4_cl.contains(".zip") == true)
                                                                    {
                                                                        file_name = nelg_fich4_cl;
                                                                        DownloadPubsExcellJSONTask downloadpubsexcelljson = new DownloadPubsExcellJSONTask(ResultSearchActivity.this);
                                                                        // Slot "4" is sent as o_file_id.
                                                                        downloadpubsexcelljson.execute(user, mdpuser, file_name, news_id_cl, "4");

                                                                    }
                                                                    else
                                                                    {
                                                                        Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);

                                                                        intent.putExtra("EXTRA_DATE_FICHE", formattedDate1_cl);
                                                                        intent.putExtra("EXTRA_TITRE_FICHE", nelg_titre_sfiche_cl);
                                                                        intent.putExtra("EXTRA_RUB_FICHE", rub_ref_resfiche_cl);
                                                                        intent.putExtra("EXTRA_VIGNETTE_FICHE", vign_sfiche_cl);
                                                                        intent.putExtra("EXTRA_NELG_FICHE", nelg_fich4_cl);
                                                                        intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids4_cl);
                                                                        intent.putExtra("EXTRA_NEWS_ID", news_id_cl);
                                                                        intent.putExtra("EXTRA_FILE_ID", "4");

                                                                        startActivity(intent);

                                                                        session.setPageActuel("search");

                                                                    }

                                                                }
                                                            });

                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });

                                            // Inserted at its entry index, matching docPosition.
                                            layout_container.addView(lsdocs, jl);

                                        }

                                    } catch (JSONException e) {
                                        // Rows added before the error stay, while listDocs and
                                        // nbpage have already been reset for the new first page.
                                        e.printStackTrace();
                                    }

                                }

                            }
                            break;

                            // These status codes are accepted without any change to the screen or
                            // the paging state.
                            case "03": {
                            }
                            break;

                            case "02": {
                            }
                            break;

                            case "01": {
                            }
                            break;

                            case "00": {
                            }
                            break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // Shown for a body with no "status", for example the empty body left after an
                // IOException.
                Toast.makeText(ResultSearchActivity.this, "Erreur inconnue .", Toast.LENGTH_SHORT).show();

            }

        }
    }

    // NESTAED CLASS PostDOWNLOAD_PUBS

    private class PostDownloadPubsJSONTask extends AsyncTask<String, Void, String> {

        /**
         * The activity argument is ignored.
         */
        public PostDownloadPubsJSONTask(Activity activity) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {

            String requestURL = "https://www.techpub-portal.example/techpub/FO/scripts/webservice.php";

            // Arguments are passed on to request in the order login, password, file name,
            // publication id, file slot.
            return String.valueOf(request(requestURL, args));
        }

        @Override
        protected void onPostExecute(final String result) {

            // The downloadPub answer is stored and logged; the screen does not change.
            test_result = result;
            Log.d("list_down_resultat", test_result);

            WebView mywebView = (WebView) findViewById(R.id.web);

        }
    }

    // NESTAED CLASS POST_VIEW_PUBS_EXCELL

    private class DownloadPubsExcellJSONTask extends AsyncTask<String, Void, String> {

        /**
         * The activity argument is ignored.
         */
        public DownloadPubsExcellJSONTask(Activity activity) {
        }

        @Override
        protected void onPreExecute() {
            // The loader stays visible until the URL answer arrives; DownloadFileFromURL then
            // shows it again for the transfer itself.
            loading_bottom.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            String requestURL = "https://www.techpub-portal.example/techpub/FO/scripts/webservice.php";

            // The answer reaches onPostExecute as the task result. The next step reads its url
            // from there.
            return String.valueOf(requestExcell(requestURL, args));
        }

        @Override
        protected void onPostExecute(final String result) {

            // The loader is hidden before the answer is checked, so it also disappears on error.
            test_result = result;
            loading_bottom.setVisibility(View.GONE);

            Log.d("list_down_resultat", test_result);

            JSONObject json;
            String url = null;

            // A body containing "status" is parsed for data.url; a body without it gets the error
            // dialog below.
            if (test_result.contains("status")) {

                int position = test_result.indexOf("{");
                String resultsub = test_result.substring(position);

                Log.d("list_down_resultat2", resultsub);

                try {

                    // data is read as text and parsed again, so it may be a nested object or a
                    // string holding one.
                    json = new JSONObject(resultsub);

                    String data = json.getString("data");
                    JSONObject jsondata = new JSONObject(data);

                    url = jsondata.getString("url");
                    Log.d("UrlDATE", "ITO_" + url);

                    Log.d("Misy_Ve", "Tsia" + file_name);
                    // Starts the transfer from the returned URL. The new task reads file_name when
                    // it runs, to name the output file.
                    new DownloadFileFromURL().execute(url);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing url or bad JSON gives the same error dialog as an answer without
                    // status.
                    new AlertDialog.Builder(ResultSearchActivity.this).setMessage(getString(R.string.TIPI_ar_error))
                            .setCancelable(false).setPositiveButton("Ok", null).show();
                }

            } else {
                // Shown for an answer without "status", including the empty body after an
                // IOException.
                new AlertDialog.Builder(ResultSearchActivity.this).setMessage(getString(R.string.TIPI_ar_error))
                        .setCancelable(false).setPositiveButton("Ok", null).show();
            }

        }
    }

    /**
     * Empty: rows are plain views with their own click listeners, so list item clicks have no
     * effect here.
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
    }

    /**
     * Copies the content at the given URL into the public Downloads folder under file_name and
     * reports success or failure in a dialog. It is started only by DownloadPubsExcellJSONTask
     * once the service has returned a URL.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        //show the loading indicator before downloading

        @Override
        protected void onPreExecute() {
            // Shows the loader before the background copy begins.
            super.onPreExecute();

            System.out.println("Starting download");

            // The loader stays visible until onPostExecute hides it, whether the copy succeeded or
            // failed.
            loading_bottom.setVisibility(View.VISIBLE);

        }

        //downloading file in background thread
        @Override
        protected String doInBackground(String... f_url) {

            int count = 0;

            // The text "null" marks success, and onPostExecute compares against it ignoring case.
            // Any exception replaces it with a fixed prefix followed by the stack trace.
            String resultat = "null";

            try {

                // The public Downloads folder is the only place this task writes to.
                String root = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getPath();

                File outputFile = new File(root, file_name);
                // A name that resolves outside Downloads raises an IOException. The catch below
                // turns it into error text, and nothing is downloaded or written.
                if (!isInsideFolder(new File(root), outputFile)) {
                    throw new IOException("Invalid file name: " + file_name);
                }

                System.out.println("Downloading");

                // f_url[0] is the URL the service returned.
                URL url = new URL(f_url[0]);

                Log.e("URLTenaAlaina", String.valueOf(url));

                // Opens the connection; the response bytes are read from its input stream below.
                URLConnection conexion = url.openConnection();
                conexion.connect();

                conexion.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(conexion.getInputStream(), 8192);
                File file = new File(root + "/" + file_name.replace(" ", "_"));

                String CurrentString = file_name.replace(" ", "_");

                // Output stream
                OutputStream output = new FileOutputStream(outputFile);

                Log.d("ROOTATO", root + "/" + file_name);

                // Copies in 1024-byte chunks until read returns -1, writing only count bytes each
                // time, because the last read is usually partial.
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any exception, whether from the network, the file or the name check, ends up
                // here, and its stack trace becomes part of the returned text.
                final StringWriter result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);
                resultat = "Eto" + result.toString();
            }

            return resultat;
        }

        @Override
        protected void onPostExecute(String result) {

            // The loader is hidden before either dialog appears.
            loading_bottom.setVisibility(View.GONE);

            System.out.println("Downloaded");

            Log.d("VITA_VO", "IE" + result);

            // Only the success marker text gives the received-file dialog; any other result gives
            // the error dialog.
            if (result.equalsIgnoreCase("null")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ResultSearchActivity.this);
                builder.setMessage(ResultSearchActivity.this.getString(R.string.TIPI_downloadAndReceptFile))
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    // The OK button only dismisses the dialog.
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {

                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ResultSearchActivity.this);
                builder.setMessage(ResultSearchActivity.this.getString(R.string.TIPI_ar_error))
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {

                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();

            }

        }
    }

    /**
     * Compares canonical paths, which resolve ".." and links. Example: with folder /x/Download,
     * the name a.zip gives /x/Download/a.zip, so the result is true; the name ../a.zip gives
     * /x/a.zip, so the result is false.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as /x/Download2 from matching /x/Download.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Reads the whole response into memory, in a buffer sized from Content-Length, then writes it
     * to destinationFile. Any IOException ends the method without a report.
     */
    private static void downloadFileNew(String urlToDownload, File destinationFile) {
        try
        {
            URL url = new URL(urlToDownload);
            URLConnection conn = url.openConnection();
            // conn supplies only this length; the bytes are read from a second stream that
            // url.openStream() opens.
            int fileLength = conn.getContentLength();
            // Download file
            DataInputStream in = new DataInputStream(url.openStream());
            byte[] buffer = new byte[fileLength];
            // readFully blocks until exactly fileLength bytes have arrived, or throws EOFException
            // if the stream ends first.
            in.readFully(buffer);
            in.close();
            DataOutputStream out = new DataOutputStream(new FileOutputStream(destinationFile));
            out.write(buffer);
            out.flush();
            out.close();
        }

        catch(IOException e)
        {
        }

    }

    /**
     * Keeps link navigation inside the WebView: each requested URL is loaded into the same view,
     * and returning true tells the WebView the load was handled.
     */
    public class AppWebViewClients extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same view rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * Opens a local spreadsheet file in another app through a content Uri from FileProvider. If no
     * app handles the type, a toast appears and the WebView loads an online viewer for the same
     * file_name.
     */
    private void openXLS(String path){

        File file = new File(path);

        // The authority must match a FileProvider declared for this package; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        String authority = getApplicationContext().getPackageName() + ".provider";
        Uri uri = FileProvider.getUriForFile(ResultSearchActivity.this, authority, file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Spreadsheet MIME type, so the system offers only apps that handle it.
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(ResultSearchActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
            Log.d("Not found_", path+"__"+e.getMessage().toString());

            // Fallback: the WebView is made visible, JavaScript is enabled for the viewer page,
            // and a wide viewport is used; the viewer URL is built from file_name.
            WebView webView = (WebView) findViewById(R.id.web);

            webView.setVisibility(View.VISIBLE);

            webView.setWebViewClient(new AppWebViewClients());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.loadUrl("http://docs.google.com/gview?embedded=true&url=https://www.techpub-portal.example/techpub/doc_upl/" + file_name);

        }

    }

    /**
     * Returns the lower-case extension of a URL, or null when it has no dot. Examples:
     * "report.PDF?x=1" gives "pdf", "a.xls%20" gives "xls", and "a.b/c" gives "b".
     */
    private String fileExt(String url) {
        if (url.indexOf("?")>-1) {
            url = url.substring(0,url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            // Cuts at an encoded character, so "xls%20" becomes "xls".
            if (ext.indexOf("%")>-1) {
                ext = ext.substring(0,ext.indexOf("%"));
            }
            if (ext.indexOf("/")>-1) {
                ext = ext.substring(0,ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }
}
