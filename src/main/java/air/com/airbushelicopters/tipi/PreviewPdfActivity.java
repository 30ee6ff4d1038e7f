/*
 * Shows one technical publication passed in by Intent extras: a header with date, title, section,
 * thumbnail and size, and a WebView that renders the remote PDF through the docs.google.com
 * embedded viewer. Two user actions share one network chain: request() posts the session
 * credentials and file identifiers to the web service, the JSON answer yields a download URL, and
 * a download task writes the file into the public Downloads folder under file_name. The download
 * button ends with a confirmation dialog. The print row reuses a file already in Downloads, or
 * fetches it first, then hands it to the system print framework. Stages pass results through
 * activity fields such as test_result, down and pDialog.
 */
package air.com.airbushelicopters.tipi;

import Class.Detecteurdeconnection;
import Class.Session;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPdfActivity extends AppCompatActivity {

    TextView news_date;
    TextView nelg_titre;
    TextView rubr;
    TextView downpdf;
    String date_showed;
    String title_showed;
    String rub_showed;
    String vignette_showed;
    /**
     * file_name is both the server-side name sent to the web service and the local name under
     * Downloads, so the print check, both download tasks and the print job all agree on one path.
     */
    String file_name; String file_id;
    String news_id;
    String file_poids; TextView poids, version;
    String user, mdpuser;
    private ProgressBar progBar;
    LinearLayout linear_print, conteneur_tete_preview, conteneur_pied_preview, footer;
    private WebView mWebView;
    private WebView webView;
    ImageView vignette, info_image;
    String myurl;
    /**
     * Raw response body written by whichever request task ran last on its background thread and
     * read back in that task's onPostExecute instead of the task's own result parameter.
     */
    String test_result;
    Session session;
    String file_name_extension;
    TextView text_back;
    File file;
    File extStorageDirectory;
    String path;
    /**
     * Spinner shown while the web service request runs and, for the print path, during the file
     * download as well.
     */
    ProgressBar progWeb;

    /**
     * Shared by the WebView client and DownloadFileFromURL; whichever starts last replaces the
     * reference, so a dismiss only reaches the dialog currently held here.
     */
    private ProgressDialog pDialog;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_pdf);

        // Large and extra-large screens follow the sensor; smaller screens leave orientation to
        // the system default.
        if (isLargeDevice(getBaseContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // On API 23 only read access is checked before asking; on every other level both write and
        // read are requested each time the activity is created, without a prior check.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(PreviewPdfActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        PreviewPdfActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
                Log.d("EFA nicheck", "TSia");
            } else {
                Log.d("EFA nicheck", "Ie");
            }
        } else {
            ActivityCompat.requestPermissions(
                    PreviewPdfActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            ActivityCompat.requestPermissions(
                    PreviewPdfActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
        // Runs before any getString call below so that labels such as the back text resolve in the
        // stored language.
        loadLocale();
        Log.d("Eto_isikaPrev", "Received fiche: " + getIntent().getStringExtra("EXTRA_NELG_FICHE"));

        // The stored login and password are read once here and later passed as the first two
        // arguments of every web service request.
        session = new Session(getApplicationContext());
        user = session.getUser();
        mdpuser = session.getUserMdp();
        mWebView = (WebView) findViewById(R.id.web);
        text_back = (TextView) findViewById(R.id.text_back);

        text_back.setText("< " + getString(R.string.TIPI_back));
        text_back.setTextColor(Color.rgb(255, 255, 255));
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        date_showed = getIntent().getStringExtra("EXTRA_DATE_FICHE");
        title_showed = getIntent().getStringExtra("EXTRA_TITRE_FICHE");
        rub_showed = getIntent().getStringExtra("EXTRA_RUB_FICHE");

        // The thumbnail extra must be present, because equalsIgnoreCase is called on it directly;
        // the known names map to bundled drawables explicitly.
        vignette_showed = getIntent().getStringExtra("EXTRA_VIGNETTE_FICHE");
        file_name = getIntent().getStringExtra("EXTRA_NELG_FICHE");
        file_poids = getIntent().getStringExtra("EXTRA_NELG_FICHE_POIDS");
        news_id = getIntent().getStringExtra("EXTRA_NEWS_ID");
        file_id = getIntent().getStringExtra("EXTRA_FILE_ID");

        news_date = super.findViewById(R.id.news_date);
        nelg_titre = super.findViewById(R.id.nelg_titre);
        rubr = super.findViewById(R.id.rubr);
        downpdf = super.findViewById(R.id.downpdf);
        vignette = super.findViewById(R.id.vignette);

        info_image = super.findViewById(R.id.info_image);
        version = super.findViewById(R.id.version);
        poids = super.findViewById(R.id.poids);
        linear_print = findViewById(R.id.linear_print);

        info_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
                startActivity(intent);
            }
        });

        news_date.setText(date_showed);
        nelg_titre.setText(title_showed);
        rubr.setText(rub_showed);

        if (vignette_showed.equalsIgnoreCase("2FLM.jpg")) {
            vignette.setImageResource(R.drawable.fflm);
        } else if (vignette_showed.equalsIgnoreCase("2pm_SBIndex.jpg")) {
            vignette.setImageResource(R.drawable.ppm_sbindex);
        } else if (vignette_showed.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")) {
            vignette.setImageResource(R.drawable.ppm_sbindex_xls);
        } else if (vignette_showed.equalsIgnoreCase("2Promo-2009.jpg")) {
            vignette.setImageResource(R.drawable.promo_pr);
        } else if (vignette_showed.equalsIgnoreCase("FLM.jpg")) {
            vignette.setImageResource(R.drawable.flm);
        } else if (vignette_showed.equalsIgnoreCase("pm_SBIndex.jpg")) {
            vignette.setImageResource(R.drawable.pm_sbindex);
        } else if (vignette_showed.equalsIgnoreCase("Open-patch.jpg")) {
            vignette.setImageResource(R.drawable.opm_patch);
        } else if (vignette_showed.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
            vignette.setImageResource(R.drawable.pm_sbindex_xls);
        } else if (vignette_showed.equalsIgnoreCase("Indoc-aip.jpg")) {
            vignette.setImageResource(R.drawable.indoc_aip);
        }
        else if (vignette_showed.equalsIgnoreCase("2m_SPN.jpg")) {
            vignette.setImageResource(R.drawable.mm_spn);
        }
        else if (vignette_showed.equalsIgnoreCase("2p_SPN.jpg")) {
            vignette.setImageResource(R.drawable.pp_spn);
        } else if (vignette_showed.equalsIgnoreCase("2pm_SPN.jpg")) {
            vignette.setImageResource(R.drawable.ppm_spn);
        }
        else if (vignette_showed.equalsIgnoreCase("2SPN.jpg")) {
            vignette.setImageResource(R.drawable.sspn);
        }
        else {
            // Fallback derives a drawable name: lowercase, drop the first character, keep
            // everything before the first dot, e.g. "Xmanual.jpg" becomes "xmanual.jpg", then
            // "manual.jpg", then "manual". The name must contain a dot after its first character
            // for the substring to succeed.
            String vignetteFileNameLower = vignette_showed.toLowerCase();
            vignetteFileNameLower = vignetteFileNameLower.substring(1);
            String vignetteDrawableName = vignetteFileNameLower.substring(0, vignetteFileNameLower.indexOf("."));

            Log.d("VignetteF", vignetteFileNameLower + "_" + vignetteDrawableName);

            // getIdentifier looks the derived name up among this package's drawables at runtime,
            // so a name with no matching resource yields id 0.
            int resId = getResources().getIdentifier(vignetteDrawableName, "drawable", getPackageName());
            vignette.setImageResource(resId);
        }

        Log.d("POIDS", file_name + "__" + file_poids);
        // String.valueOf turns a missing extra into the text "null", so both an absent file name
        // and the literal "null" hide the version label and skip the size parsing.
        if (String.valueOf(file_name).equalsIgnoreCase("null")) {
            version.setVisibility(View.GONE);
        } else {
            // When a file name is present the size extra must parse as a float number of bytes.
            float f = Float.parseFloat(file_poids);
            // Sizes from one million bytes upward show in Mo with one decimal, e.g. 2500000 gives
            // " 2.5 Mo" in red; exactly 1000000 gives " 1.0 Mo" without the red colour, since only
            // values strictly above 1 are highlighted.
            if (f >= 1000000) {
                float poids_mo = f / 1000000;
                DecimalFormat dec = new DecimalFormat("0.0");
                String s = " " + dec.format(poids_mo) + " Mo";
                if (poids_mo > 1) {
                    poids.setText(s);
                    poids.setTextColor(Color.RED);
                } else {
                    poids.setText(s);

                }
            } else {
                // Below one million bytes the size is rounded to whole kilobytes, e.g. 4560 bytes
                // gives 4.56, rounded to 5, shown as " 5 Ko" in white.
                float poids_ko = Math.round(f / 1000);
                DecimalFormat df = new DecimalFormat("");
                String str = df.format(poids_ko);
                poids.setText(" " + str + " Ko");
                poids.setTextColor(Color.WHITE);
            }
        }

        progWeb = (ProgressBar) findViewById(R.id.progWeb);

        // JavaScript is enabled because the remote viewer page renders the PDF with scripts; the
        // custom client adds the loading dialog and the empty-page reload.
        mWebView.setWebViewClient(new AppWebViewClients());
        mWebView.getSettings().setSupportZoom(true);

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);


        try {
            // The file name is appended as is to the document URL, which is itself nested as the
            // url parameter of the viewer page.
            String url = "https://docs.google.com/gview?embedded=true&url=https://www.techdocs.example/techpub/doc_upl/" + file_name;
            mWebView.loadUrl(url);
        } catch (Exception e) {
            Log.d("MAndalo ve  tttttt", "IEE");
            e.printStackTrace();
        }

        linear_print.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The target path is resolved on every click, so down always refers to the current
                // file_name inside Downloads before either branch below uses it.
                String downloadsDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                try {
                    down = resolveInDirectory(downloadsDirectoryPath, file_name);
                } catch (IOException e) {
                    // resolveInDirectory throws when the name would land outside Downloads, and
                    // the click stops here without touching down or myurl.
                    Toast.makeText(PreviewPdfActivity.this, "Please try with other pdf files.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A plain substring test: any name containing ".pdf" anywhere goes on to printing,
                // all others only get the toast.
                if(file_name.contains(".pdf")){
                // A file already present from an earlier download is printed directly; otherwise
                // the credential request and download run first and the print starts from
                // DownloadFileFromURLBeforePrint.
                if(down.exists()) {
                    Log.d("Down_misy", "MISY");
                    createWebPrintJob(mWebView, down);
                } else {
                    Log.d("Down_misy", "Tsy_MISY");

                    // Argument order matters: request() reads index 0 as login, 1 as password, 2
                    // as file name, 3 as publication id and 4 as file id.
                    new PreviewPdfActivity.PostDownloadPubsBeforePrintJSONTask(PreviewPdfActivity.this).execute(user, mdpuser, file_name, news_id, file_id);
                }

            }  else {
                    Toast.makeText(PreviewPdfActivity.this, "Please try with other pdf files.", Toast.LENGTH_SHORT).show();

                }
                // Set after either branch on every click that passed the path check.
                myurl = "https://www.techdocs.example/techpub/doc_upl/" + file_name;

                 }
        });



        downpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same five-argument order as the print path, but this chain ends in a dialog
                // instead of a print job.
                new PreviewPdfActivity.PostDownloadPubsJSONTask(PreviewPdfActivity.this).execute(user, mdpuser, file_name, news_id, file_id);

           }
        });
    }

    /**
     * Resolved Downloads file for the current document, set by the print click handler and later
     * read by DownloadFileFromURLBeforePrint when it starts the print job.
     */
    File down;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Canonicalises both paths so "..", "." and symbolic links are resolved before comparing. With
     * base /sdcard/Download, "a.pdf" gives /sdcard/Download/a.pdf and passes, while "../a.pdf"
     * gives /sdcard/a.pdf and throws. Requiring the separator after the base also rejects a name
     * that resolves to the base folder itself, and a sibling folder whose name merely starts with
     * the base name.
     */
    private static File resolveInDirectory(String baseDir, String name) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    private boolean isLargeDevice(Context context) {
        // Masks screenLayout down to its size bits and compares them, so both
        // SCREENLAYOUT_SIZE_LARGE and the larger XLARGE value count as large.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @SuppressLint("ShowToast")
    private void createWebPrintJob(WebView webView, File down) {
        // Get a PrintManager instance
        PrintManager printManager =
                (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // The adapter streams bytes of an existing file rather than drawing pages, so layout only
        // reports document metadata and write copies the file.
        PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes,
                                 PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback,
                                 Bundle metadata) {
                // Respond to cancellation request
                if (cancellationSignal.isCanceled()) {
                    // A cancelled layout must be reported through the callback, otherwise the
                    // print framework keeps waiting for a result.
                    callback.onLayoutCancelled();
                    return;
                }

                // Return print information to print framework
                PrintDocumentInfo info = new PrintDocumentInfo
                        .Builder(file_name)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .build();
                // Content layout reflow is complete
                callback.onLayoutFinished(info, true);

            }


            // Runs after layout; the whole file is copied into the framework's descriptor in
            // 1024-byte chunks and reported as ALL_PAGES, since the adapter never splits the
            // document by page.
            @Override
            public void onWrite(PageRange[] pages,
                                ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {
                String downloadsDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                String filePath = downloadsDirectoryPath + File.separator + file_name;

                FileInputStream in = null;
                try {
                    in = new FileInputStream(down);
                } catch (FileNotFoundException e) {
                } catch (Exception e) {
                }
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(destination.getFileDescriptor());
                } catch (Exception e) {
                }

                //copy file
                byte[] buf = new byte[1024];
                int len;

                try {
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    // Success is only reported after the loop reaches end of stream; any exception
                    // during copying goes to onWriteFailed with its message instead.
                    callback.onWriteFinished(
                            new PageRange[]{PageRange.ALL_PAGES});
                } catch (FileNotFoundException e) {
                    callback.onWriteFailed(e.getMessage());
                } catch (Exception e) {
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    // Both streams are closed here whether the copy succeeded or failed; a close
                    // error is only printed.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }


        };
        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name) +
                " Print Test";


        // Passing null attributes lets the print framework start from its own defaults, which the
        // user can change before layout runs.
        printManager.print(jobName, printAdapter,
                null);

    }

    /**
     * Expresses screen width as a percentage of a 360-pixel base, e.g. a 1080-pixel wide display
     * gives 1080 / 360 = 3.0, times 100, returning 300.
     */
    private int getScale() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width) / new Double(360);
        val = val * 100d;
        return val.intValue();
    }

    /**
     * Changes the process default locale and this activity's resources, then stores the language
     * code under "My_Lang" in the private "Settings" preferences so later launches restore it.
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics()
        );

        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("My_Lang", lang);
        editor.apply();
    }

    /**
     * Reads the stored code, with an empty default when none was saved, and passes it unchanged to
     * setLocale.
     */
    public void loadLocale() {
        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        String lang = preferences.getString("My_Lang", "");
        setLocale(lang);
    }

    /**
     * Every branch opens its destination screen, records the page name in the session and runs the
     * connectivity check; only the contact branch also sends the statistics hit through setLoad.
     */
    public void buttonClicked(View v) {
        if (v.getId() == R.id.zone_contact) {
            setLoad mtask = new setLoad("Contact");
            mtask.execute();

            startActivity(new Intent(getApplicationContext(), ContactActivity.class));
            session.setPageActuel("contact");
            CallNameEvent();
        } else if (v.getId() == R.id.zone_news) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            session.setPageActuel("news");
            CallNameEvent();
        } else if (v.getId() == R.id.zone_profile) {
            startActivity(new Intent(getApplicationContext(), ProfilActivity.class));
            session.setPageActuel("profile");
            CallNameEvent();
        } else if (v.getId() == R.id.zone_settings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            session.setPageActuel("settings");
            CallNameEvent();
        } else if (v.getId() == R.id.zone_settings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            session.setPageActuel("settings");
            CallNameEvent();
        } else if (v.getId() == R.id.zone_search) {
            startActivity(new Intent(getApplicationContext(), SearchActivity.class));
            session.setPageActuel("search");
            CallNameEvent();
        }
    }

    public void CallNameEvent() {
        // Builds a connection detector for this activity and runs its check; the returned value is
        // not stored here.
        Detecteurdeconnection cd = new Detecteurdeconnection(this);
        cd.isConnectingToInternet();
    }

    /**
     * Sends the credentials and file identifiers as a URL-encoded POST form with action
     * getUrlDownloadPub and returns the response body as one string. Lines are appended without
     * separators. On an I/O or JSON error the stack trace is printed and whatever was read so far,
     * possibly nothing, is returned.
     */
    private StringBuffer request(String urlString, String[] args) {
        StringBuffer chaine = new StringBuffer("");
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = NetCipher.getHttpsURLConnection(url);
            JSONObject obj = new JSONObject();
            obj.put("firstname", "Jordan");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("auth_login", args[0])
                    .appendQueryParameter("auth_password", args[1])
                    .appendQueryParameter("o_file_name", args[2])
                    .appendQueryParameter("o_pub_id", args[3])
                    .appendQueryParameter("o_file_id", args[4])
                    .appendQueryParameter("action", "getUrlDownloadPub");
            // getEncodedQuery yields the form body "key=value&..." with every value
            // percent-encoded, which is written as the request body rather than appended to the
            // URL.
            String query = builder.build().getEncodedQuery();

            // The body must be fully written and the writer closed before the response is read.
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));

            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            connection.connect();
            // Remplissage de la chaine contenant les données recues

            InputStream stream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream));
            String line ;

            while (  (line =  reader.readLine()) != null){
                chaine.append(line);
            }
            reader.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("chaine", String.valueOf(chaine));
        return chaine;
    }


    /**
     * First stage of the download button chain: runs request() off the UI thread, then extracts
     * the file URL and starts DownloadFileFromURL.
     */
    private class PostDownloadPubsJSONTask extends AsyncTask<String, Void,
            String> {

        public PostDownloadPubsJSONTask(Activity activity) {
        }

        @Override
        protected void onPreExecute() {
            progWeb.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            String urlstring = "https://www.techdocs.example/techpub/FO/scripts/webservice.php";
            test_result = String.valueOf(request(urlstring, args));

            // The body travels through test_result instead, so the null returned here is never
            // read.
            return null;
        }


        protected void onPostExecute(String result) {
            progWeb.setVisibility(View.GONE);
            Log.d("list_down_resultat", test_result);

            // The reply may carry text before the JSON; everything from the first "{" is parsed,
            // e.g. "ok{\"status\":1,...}" becomes "{\"status\":1,...}". A reply containing
            // "status" must also contain "{". Replies without "status" only hide the spinner.
            if (test_result.contains("status")) {
                int position = test_result.indexOf("{");
                String result_sub = test_result.substring(position);
                Log.d("list_down_resultat2", result_sub);
                try {
                    JSONObject json = new JSONObject(result_sub);
                    // "data" holds a JSON document encoded as a string, so it is parsed a second
                    // time before "url" is read from it.
                    String dataString = json.getString("data");
                    JSONObject jsondata = new JSONObject(dataString);
                    String url_file = jsondata.getString("url");
                    Log.d("UrlDATE", "ITO_" + url_file);
                    Log.d("Misy_Ve", "Tsia");

                    new DownloadFileFromURL().execute(url_file);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Second stage of the download button chain: writes the file behind the given URL into
     * Downloads under file_name and reports the outcome in an alert dialog.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
            // The non-cancelable dialog is kept in the shared pDialog field so onPostExecute can
            // dismiss it.
            pDialog = new ProgressDialog(PreviewPdfActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override

        protected String doInBackground(String... f_url) {
            try {
                String downloadsDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                // The same containment check as the print click, so an invalid name ends in the
                // error dialog instead of a write outside Downloads.
                File target = resolveInDirectory(downloadsDirectoryPath, file_name);

                System.out.println("Downloading");
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // FileOutputStream replaces any earlier copy of the same name rather than
                // appending.
                OutputStream output = new FileOutputStream(target);

                byte data[] = new byte[1024];
                int count;

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // onPostExecute treats "null" as success and anything else as a failure.
                return "null";
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return "error";
        }

        @Override
        protected void onPostExecute(String content) {
            System.out.println("Downloaded");
            Log.d("VITA_VO", "IE");

            // Both branches dismiss the progress dialog first, then show a dialog whose OK button
            // only closes it.
            if (content.equalsIgnoreCase("null")) {

                pDialog.dismiss();

                AlertDialog.Builder dialog = new AlertDialog.Builder(PreviewPdfActivity.this);
                dialog.setMessage(getString(R.string.TIPI_downloadAndReceptFile))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog alert = dialog.create();
                alert.show();
            } else {
                pDialog.dismiss();

                AlertDialog.Builder dialog = new AlertDialog.Builder(PreviewPdfActivity.this);
                dialog.setMessage(getString(R.string.TIPI_ar_error))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
    }

    /**
     * The "\A" delimiter matches only at input start, so Scanner returns the whole stream as a
     * single token; an empty stream throws NoSuchElementException, which maps to "".
     */
    String convertStreamToString(InputStream is) {
        try {
            return new Scanner(is).useDelimiter("\\A").next();
        } catch (java.util.NoSuchElementException e) {
            return "";
        }
    }

    /**
     * Shows a blocking loading dialog for each page load and reloads pages that finish with no
     * content.
     */
    public class AppWebViewClients extends WebViewClient {
        private ProgressBar pBar;
        boolean loadingFinished = true;
        boolean redirect = false;
        /**
         * A single client instance is installed on mWebView and this counter is never reset, so
         * the reload limit counts across every load in the activity's lifetime.
         */
        int reloads = 0;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start overwrites pDialog, the same field the download task uses, so the
            // dialog it still holds is dismissed first.
            if (pDialog != null) {
                pDialog.dismiss();
            }
            pDialog = ProgressDialog.show(PreviewPdfActivity.this, "", "Loading...");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // Dismiss errors are logged and swallowed so the empty-page check below still
                // runs.
                pDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MAndalo","EXC_"+e.getMessage());
            }

            Log.d("MAndalo", "TSIA_" + String.valueOf(view.getContentHeight()));
            super.onPageFinished(view, url);
            // An empty page means the viewer did not render, so load it again, at most three times
            if (view.getContentHeight() == 0 && reloads++ < 3) {
                Log.d("MAndalo", "IE==");
                view.loadUrl(url);
            }

        }
        @Override
        public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error){
            // Load errors are only logged; the dialog is still dismissed by onPageFinished.
            Log.d("Olana","__"+error.getDescription());
        }
    }

    /**
     * Fire-and-forget statistics hit for the page name passed to the constructor; the response is
     * read but onPostExecute does nothing with it.
     */
    private class setLoad extends AsyncTask<String, Void, String> {

        String mLien;

        public setLoad(String page) {
            // The URL is built on the calling thread when the task is created, using the session's
            // current event id.
            mLien = "https://www.techdocs.example/hpress/en/ref/webservice_statistique.html?page=" + page + "&id_event=" + session.getIdEvent();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            try {
                session.getlangue();

                URL url = new URL(mLien);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-length", "0");
                urlConnection.setUseCaches(false);
                urlConnection.setAllowUserInteraction(false);
                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();


                // Only 200 and 201 return the body, with a newline after each line; other codes
                // and any I/O failure return null.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder builder = new StringBuilder();

                    String line;

                    while ((line = reader.readLine()) != null) {

                        builder.append(line + "\n");

                    }

                    reader.close();
                    return builder.toString();

                } else {

                    return null;

                }
            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                return null;
            } finally {
                // The connection is released on every path, including the early returns, and a
                // failure while disconnecting is ignored.
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String responseString) {

        }
    }

    /**
     * Downloads a URL into test.pdf inside a folder named after the package under external storage
     * Android/data; the returned string is null on success and an error description otherwise,
     * which onPostExecute only logs.
     */
    private class DownloadJSONTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            String root = Environment.getExternalStorageDirectory().getPath() + "/Android/data/";

            String pckgName = getPackageName();
            File myDir = new File(root ,pckgName);

            // The condition is true when the folder already exists or mkdirs manages to create it;
            // either way the code carries on to the file write, only the log differs.
            if (myDir.exists() ? true : myDir.mkdirs())
            {
                Log.d("Success","Open");
            }
            else
            {
                Log.d("Failed","Open");
            }

            //Create a new file inside the above directory
            File f = new File (myDir + "/test.pdf");

            URL fileUrl = null;
            HttpURLConnection httpconn = null;
            DataOutputStream dos = null;
            DataInputStream dis = null;
            byte[] fData;
            try {
                fileUrl = new URL(urls[0]);
                httpconn = (HttpURLConnection) fileUrl.openConnection();
                httpconn.connect();
                // A non-200 status is returned as a readable message before any file is created.
                if (httpconn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + httpconn.getResponseCode()
                            + " " + httpconn.getResponseMessage();
                }
                Log.d("TSY MANDeha", "TSIA");

                int fileLength = httpconn.getContentLength();
                Log.d("Downsize ", "Size" + String.valueOf(fileLength));




                dis = new DataInputStream(fileUrl.openStream());
                fData = new byte[4096];
                dis.readFully(fData);
                dis.close();

                dos = new DataOutputStream(new FileOutputStream(f, false));
                dos.write(fData);
                dos.flush();
                dos.close();

            } catch (FileNotFoundException fe) {
                return fe.toString();
            }catch (IOException ie) {
                return ie.toString();
            } catch(Exception e){
                Log.d("Hello guys",e.toString());
                return e.toString();
            } finally {
                // Disconnect runs on both the success and the error returns.
                if (httpconn != null) {
                    httpconn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            Log.d("APRESTSIA","APREs"+result);
        }
    }

    /**
     * Blocking helper that copies a URL's response body into a file; it must run off the UI
     * thread, as DownloadFile does.
     */
    public static class FileDownloader {

        /**
         * 1024 * 1024 = 1048576 bytes per read buffer.
         */
        private static final int MEGABYTE = 1024 * 1024;

        public static void downloadFile(String fileUrl, File to) {
            try {

                URL url = new URL(fileUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                //and connect!
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                FileOutputStream fileOutput = new FileOutputStream(to);

                int totalSize = urlConnection.getContentLength();
// create a buffer...
                byte[] buffer = new byte[MEGABYTE];
                int bufferLength = 0;

                // The loop stops on the first read that returns zero or less, i.e. at end of
                // stream; exceptions are printed and the method returns normally, so callers
                // cannot tell success from failure.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    //add the data in the buffer to the file in the file output stream
                    fileOutput.write(buffer, 0, bufferLength);


                }
//close the output stream when done

                fileOutput.close();

//catch some possible errors...
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects two arguments, the URL first and the file name second, and saves into the
     * package-named folder under Android/data.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().getPath() + "/Android/data/";
            String pckgName = getPackageName();
            File folder = new File(extStorageDirectory, pckgName);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File pdfFile = new File(folder, fileName);

            try {
                // An empty file is created first; downloadFile then opens it with
                // FileOutputStream, which truncates it before writing.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            return null;
        }
    }

    /**
     * First stage of the print chain: identical request and JSON extraction, but ends in
     * DownloadFileFromURLBeforePrint.
     */
    private class PostDownloadPubsBeforePrintJSONTask extends AsyncTask<String, Void,
            String> {

        public PostDownloadPubsBeforePrintJSONTask(Activity activity) {
        }

        @Override
        protected void onPreExecute() {
            progWeb.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            String urlstring = "https://www.techdocs.example/techpub/FO/scripts/webservice.php";
            // Writes the same shared test_result field as PostDownloadPubsJSONTask, so the two
            // chains overwrite each other's body if they run together.
            test_result = String.valueOf(request(urlstring, args));

            return null;
        }


        protected void onPostExecute(String result) {
            progWeb.setVisibility(View.GONE);
            Log.d("list_down_resultat", test_result);

            // Same envelope handling as the download chain: skip text before the first "{", then
            // parse the nested "data" string to reach "url".
            if (test_result.contains("status")) {
                int position = test_result.indexOf("{");
                String result_sub = test_result.substring(position);
                Log.d("list_down_resultat2", result_sub);
                try {
                    JSONObject json = new JSONObject(result_sub);
                    String dataString = json.getString("data");
                    JSONObject jsondata = new JSONObject(dataString);
                    String url_file = jsondata.getString("url");
                    Log.d("UrlDATE", "ITO_" + url_file);
                    Log.d("Misy_Ve", "Tsia");

                    new DownloadFileFromURLBeforePrint().execute(url_file);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Second stage of the print chain: downloads into Downloads, then starts printing instead of
     * showing a success dialog.
     */
    class DownloadFileFromURLBeforePrint extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
            // Uses the inline spinner rather than a ProgressDialog, so the shared pDialog field is
            // left alone.
            progWeb.setVisibility(View.VISIBLE);

        }

        @Override

        protected String doInBackground(String... f_url) {
            try {
                String downloadsDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                // Resolves to the same path the click handler stored in down, because both use
                // Downloads and file_name, so the print below reads the file just written.
                File target = resolveInDirectory(downloadsDirectoryPath, file_name);

                System.out.println("Downloading");
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                OutputStream output = new FileOutputStream(target);

                byte data[] = new byte[1024];
                int count;

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // onPostExecute prints on "null" and shows the error dialog on anything else.
                return "null";
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return "error";
        }

        @Override
        protected void onPostExecute(String content) {
            System.out.println("Downloaded");
            Log.d("VITA_VO", "IE");

            if (content.equalsIgnoreCase("null")) {
                progWeb.setVisibility(View.GONE);
                // down was set by the click that started this chain and points at the file just
                // downloaded.
                createWebPrintJob(mWebView, down);

            } else {
                progWeb.setVisibility(View.GONE);

                AlertDialog.Builder dialog = new AlertDialog.Builder(PreviewPdfActivity.this);
                dialog.setMessage(getString(R.string.TIPI_ar_error))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
    }

}
