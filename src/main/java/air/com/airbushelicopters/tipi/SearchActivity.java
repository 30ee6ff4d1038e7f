/*
 * Runs a publication search form and sends the chosen filters to a web service. onCreate fills
 * three spinners: document types and rubrics come from JSON arrays stored in the session, and the
 * recipient list is fixed. It also wires two date pickers, keyword and ata fields, and the search
 * and reset buttons. Listeners store the selections in fields. The search button turns them into
 * ids, codes or empty strings and starts PostSearchJSONTask, which calls request off the UI
 * thread. The task then opens ResultSearchActivity, shows a "no result" dialog or shows an error
 * toast. test_result carries the raw reply from doInBackground to onPostExecute.
 */
package air.com.airbushelicopters.tipi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each spinner gets its own anonymous listener, so the class-level onItemSelected and
 * onNothingSelected at the bottom are left empty.
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Last document-type spinner position above 0. Positions 0 and 1 are the hint and "all", so a
     * real type at position p has its id at lDocId index p - 2.
     */
    int selectedPosition;
    /**
     * Same as selectedPosition but for the rubric spinner and lRubriqueId.
     */
    int selectedPositionRub;
    /**
     * Page count read from the reply's pager object and passed to ResultSearchActivity as an
     * extra.
     */
    int nbpageTotal;
    /**
     * Raw JSON array strings read from the session. Each element is expected to carry "id" and
     * "ref" keys.
     */
    String doctypes, rubriques;
    /**
     * Each holds the spinner label until search is pressed, which overwrites it in place with an
     * id, a code or "". After that, ResultSearchActivity receives the converted values, not the
     * labels.
     */
    String doctypesResult, rubriquesResult, destinyResult;

    /**
     * lDoc holds display labels with two extra entries at the front. lDocId holds ids in JSON
     * order, so lDoc index i + 2 and lDocId index i describe the same type.
     */
    private List<String> lDoc, lDocId;
    private List<String> lRubrique, lRubriqueId;
    private List<String> lDest;

    Spinner spinrub, spindoc;
    EditText datePub, dateAu, motscles, ata;
    ImageView cal_ic_pub, x_ic_pub, cal_ic_au, x_ic_au;
    Button btnsearch, btnreset;
    Spinner spindest;
    TextView text_title;
    DatePicker datePicker;
    /**
     * Text snapshots taken at search time, after cleaning, and reused as extras for
     * ResultSearchActivity.
     */
    String datePubst, dateAust, motsclesst, atast;
    LinearLayout loading_bottom;
    String user, mdpuser;
    String user_lang;
    /**
     * Raw server reply as a string. It is written on the background thread and read in
     * onPostExecute.
     */
    String test_result;

    DatePickerDialog datePickerDialog, datePickerDialogAu;
    String id_text, mdp_text;

    /**
     * Sets up every view and listener. Nothing is fetched here; the network call happens only when
     * search is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Large and extra-large screens rotate with the sensor; all other screens are locked to
        // portrait.
        if (isLargeDevice(SearchActivity.this.getBaseContext())) {
            SearchActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            SearchActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Credentials are read once here and posted as auth_login and auth_password with every
        // search.
        user = session.getUser();
        mdpuser = session.getUserMdp();

        text_title = findViewById(R.id.text_title);
        String title = getString(R.string.TIPI_search);
        text_title.setText(title);

        loading_bottom = findViewById(R.id.loading_bottom);

        //spinner document
        spindoc = findViewById(R.id.spindoctype);

        // Sent to the server as the "lang" parameter in request.
        user_lang = session.getlangue();

        doctypes = session.getDoctype();

        Log.d("DocType", "Misy_" + doctypes);

        // The array is parsed only when the stored string contains "ref". Otherwise lDoc and
        // lDocId stay null and the spinner gets no adapter, so selectedPosition stays 0 and search
        // never reads lDocId.
        if (doctypes.contains("ref")) {
            lDoc = new ArrayList<String>();
            lDocId = new ArrayList<String>();
            try {
                // Each element must be an object with string "id" and "ref". A missing key throws
                // JSONException, which is caught below and leaves the spinner without an adapter.
                JSONArray jsonArray = new JSONArray(doctypes);
                int i;
                int size = jsonArray.length();
                for (i = 0; i < size; i++) {
                    JSONObject json_object = (JSONObject) jsonArray.get(i);
                    String id = json_object.getString("id");
                    String ref = json_object.getString("ref");

                    lDoc.add(ref);
                    lDocId.add(id);

                    Log.d("Doc_isa", "ISA_" + i + "--" + id + "--" + ref);
                }

                // The hint and "all" are inserted only after the loop, which shifts every ref up
                // by two. Example: [{"id":"7","ref":"A"}] gives lDoc [hint, all, "A"] and lDocId
                // ["7"], so picking position 2 maps to lDocId.get(0) = "7".
                lDoc.add(0, getString(R.string.TIPI_DocType));
                lDoc.add(1, getString(R.string.TIPI_all));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, lDoc) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        return super.getDropDownView(position, convertView, parent);
                    }

                    // Returning false for position 0 keeps the hint from being chosen in the
                    // dropdown, while the spinner still shows it before any choice.
                    @Override
                    public boolean isEnabled(int position) {
                        // Disable the first item from Spinner
                        // First item will be use for hint
                        return position != 0;
                    }
                };

                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spindoc.setAdapter(dataAdapter);

                spindoc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        String sElem = (String) parent.getItemAtPosition(pos);
                        // Position 0 is ignored. Choosing "all" (position 1) stores its label and
                        // position 1, which the search button then turns into "".
                        if (pos > 0) {
                            doctypesResult = sElem;
                            selectedPosition = pos;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //spinner rubrique
        spinrub = findViewById(R.id.spinrub);

        rubriques = session.getRubrique();

        Log.d("Rubrique", "Misy_" + rubriques);

        // Same parsing and offset rules as the document types, applied to the rubric list.
        if (rubriques.contains("ref")) {
            lRubrique = new ArrayList<String>();
            lRubriqueId = new ArrayList<String>();
            try {
                JSONArray jsonArray = new JSONArray(rubriques);

                int i;
                int size = jsonArray.length();
                for (i = 0; i < size; i++) {
                    JSONObject json_object = (JSONObject) jsonArray.get(i);
                    String id = json_object.getString("id");
                    String ref = json_object.getString("ref");

                    lRubrique.add(ref);
                    lRubriqueId.add(id);

                    Log.d("Rub_isa", "ISA_" + i + "--" + id + "--" + ref);
                }

                // The rubric hint and "all" take indexes 0 and 1, so lRubriqueId index i matches
                // lRubrique index i + 2.
                lRubrique.add(0, getString(R.string.TIPI_Product));
                lRubrique.add(1, getString(R.string.TIPI_all));

                //spinner adapter rubrique
                ArrayAdapter<String> dataAdapterRub = new ArrayAdapter<String>(this, R.layout.spinner_item, lRubrique) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        return super.getDropDownView(position, convertView, parent);
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        // Disable the first item from Spinner
                        // First item will be use for hint
                        return position != 0;
                    }
                };

                dataAdapterRub.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinrub.setAdapter(dataAdapterRub);

                spinrub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int posRub, long id) {
                        String selectedItemOfMyspnrub = (String) parent.getItemAtPosition(posRub);
                        if (posRub > 0) {
                            rubriquesResult = selectedItemOfMyspnrub;
                            selectedPositionRub = posRub;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //spinner destinataire
        spindest = findViewById(R.id.spindest);

        lDest = new ArrayList<String>();

        String[] arraySpinnerDest = new String[4];

        String dest_tipi = getResources().getString(R.string.TIPI_Destinataire);
        String dest_all = getResources().getString(R.string.TIPI_all);
        String dest_pilote = getResources().getString(R.string.TIPI_Destinataire_pilotes);
        String dest_maintenance = getResources().getString(R.string.TIPI_Destinataire_maintenance);

        lDest.add(0, dest_tipi); //le valeur 0 est l'id afin que le l'item se mette en premier, dans lequel on a pas encore sélectionné
        lDest.add(1, dest_all);
        lDest.add(2, dest_pilote);
        lDest.add(3, dest_maintenance);

        //spinner adapter destinataire
        ArrayAdapter<String> dataAdapterDest = new ArrayAdapter<String>(this, R.layout.spinner_item, lDest) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }

            @Override
            public boolean isEnabled(int position) {
                // Disable the first item from Spinner
                // First item will be use for hint
                return position != 0;
            }
        };

        // This adapter gets no separate dropdown resource, so its dropdown rows use spinner_item
        // as well.
        spindest.setAdapter(dataAdapterDest);
        spindest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String sElem = (String) parent.getItemAtPosition(pos);
                // Stores the localized label. The search button maps it to a server code by
                // looking for substrings in it.
                if (pos > 0) {
                    destinyResult = sElem;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        String LangPro = "Misy_" + dest_tipi;

        arraySpinnerDest[0] = dest_tipi;
        arraySpinnerDest[1] = dest_all;
        arraySpinnerDest[2] = dest_pilote;
        arraySpinnerDest[3] = dest_maintenance;

        Log.d("LangPRO", LangPro);

        datePub = findViewById(R.id.datePub);
        cal_ic_pub = findViewById(R.id.cal_ico_pub);
        x_ic_pub = findViewById(R.id.x_ico_pub);

        dateAu = findViewById(R.id.dateAu);
        cal_ic_au = findViewById(R.id.cal_ico_au);
        x_ic_au = findViewById(R.id.x_ico_au);

        motscles = findViewById(R.id.motscles);
        ata = findViewById(R.id.ata);

        // Earliest selectable "to" date, set from the chosen "from" date (0 = none)
        final long[] MinimunDate = {0};

        datePub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The calendar starts at the current moment and set() keeps the time of day, so
                // currentDate is "now". As the max date, it blocks future days.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                c.set(mYear, mMonth, mDay);

                long currentDate = c.getTimeInMillis();

                // Opening the "from" picker resets the "to" field to its label, so an older "to"
                // date cannot stay below a new minimum.
                dateAu.setText(R.string.TIPI_publications_pubto);

                datePickerDialog = new DatePickerDialog(SearchActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added, and month and
                                // day are zero-padded. Example: monthOfYear 2 and day 5 give "03"
                                // and "05", and the field reads year-03-05.
                                int month = monthOfYear + 1;
                                String mMonth = "" + month;
                                String mDay = "" + dayOfMonth;

                                if (month < 10) {
                                    mMonth = "0" + month;
                                }
                                if (dayOfMonth < 10) {
                                    mDay = "0" + dayOfMonth;
                                }

                                // This reuses the calendar from when the dialog opened, with that
                                // moment's time of day. The result becomes the lowest day the "to"
                                // picker allows.
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                c.set(Calendar.YEAR, year);

                                MinimunDate[0] = c.getTimeInMillis();

                                datePub.setText(year + "-"
                                        + mMonth + "-" + mDay);
                                Log.d("PICKER2", String.valueOf(MinimunDate[0]));
                                Log.d("PICKER1", String.valueOf(dayOfMonth) + "_" + String.valueOf(month) + "_" + String.valueOf(year));
                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.getDatePicker().setMaxDate(currentDate);

                datePickerDialog.getDatePicker().setCalendarViewShown(false);

                datePickerDialog.show();


            }
        });

        // The restored label has no "-", so search sends an empty dateFrom. Resetting the minimum
        // to 0 lets the "to" picker accept any past day again.
        x_ic_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePub.setText(getString(R.string.TIPI_publications_pubfrom));
                MinimunDate[0] = 0;
            }
        });

        //Date_picker au
        dateAu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same "now" max date as the "from" picker, so the "to" date can never be in the
                // future.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                c.set(mYear, mMonth, mDay);

                long currentDate = c.getTimeInMillis();


                datePickerDialogAu = new DatePickerDialog(SearchActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                int month = monthOfYear + 1;
                                String mMonth = "" + month;
                                String mDay = "" + dayOfMonth;

                                if (month < 10) {
                                    mMonth = "0" + month;
                                }
                                if (dayOfMonth < 10) {
                                    mDay = "0" + dayOfMonth;
                                }
                                dateAu.setText(year + "-"
                                        + mMonth + "-" + mDay);
                            }
                        }, mYear, mMonth, mDay);
                    // A minimum is applied only after a "from" date has been picked. 0 means no
                    // lower bound.
                    if (MinimunDate[0] != 0) {
                        Log.d("PICKER", "PC_" + String.valueOf(MinimunDate[0]));
                        datePickerDialogAu.getDatePicker().setMinDate(MinimunDate[0]);
                    }


                datePickerDialogAu.getDatePicker().setMaxDate(currentDate);

                datePickerDialogAu.getDatePicker().setCalendarViewShown(false);

                datePickerDialogAu.show();


            }
        });

        // Clears only the "to" field. Any minimum set by the "from" picker stays in place.
        x_ic_au.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateAu.setText(getString(R.string.TIPI_publications_pubto));
            }
        });

        btnsearch = findViewById(R.id.btnsearch);
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only a position above 1 is a real type, and it is mapped to its id through the
                // offset of 2. Nothing chosen, "all", or reset to null all send "".
                if (doctypesResult != null && !doctypesResult.isEmpty() && !doctypesResult.equals("null") && selectedPosition>1) {
                    doctypesResult = lDocId.get(selectedPosition-2);
                    Log.d("DocTypesId", "REF_" +doctypesResult);

                } else {
                    Log.d("DocTypes", "Tsia_"+doctypesResult);
                    doctypesResult = "";
                }

                // Same mapping for rubrics: position p sends lRubriqueId.get(p - 2), and anything
                // else sends "".
                if (rubriquesResult != null && !rubriquesResult.isEmpty() && !rubriquesResult.equals("null") && selectedPositionRub>1) {
                    rubriquesResult = lRubriqueId.get(selectedPositionRub-2);
                    Log.d("DocRub", "ENY_" + rubriquesResult);
                } else {
                    rubriquesResult = "";
                }

                // Mapping by substring: a label containing "maint" or "Wartung" gives
                // "maintenance", one containing "pilot" gives "crew", and anything else, including
                // "all", gives "". The exact "crew" check keeps a second search without a new
                // choice at "crew", just as "maintenance" still matches "maint".
                if (destinyResult != null && !destinyResult.isEmpty() && !destinyResult.equals("null")) {
                    if (destinyResult.contains("maint") || destinyResult.contains("Wartung")) {
                        destinyResult = "maintenance";
                    } else if (destinyResult.contains("pilot") || destinyResult.equals("crew")) {
                        destinyResult = "crew";
                    } else {
                        destinyResult = "";
                    }

                } else {
                    destinyResult = "";
                }

                Log.d("Destiny_Result", "ETO_" + destinyResult);

                datePubst = datePub.getText().toString();
                dateAust = dateAu.getText().toString();
                motsclesst = motscles.getText().toString();
                atast = ata.getText().toString();

                // Each field falls back to an empty string when it is empty or holds the text
                // "null". A date field with no "-" still holds its label, not a picked date.
                if (datePubst == null || datePubst.isEmpty() || datePubst.equals("null") || !datePubst.contains("-")) {
                    datePubst = "";
                }

                if (dateAust == null || dateAust.isEmpty() || dateAust.equals("null") || !dateAust.contains("-")) {
                    dateAust = "";
                }

                if (motsclesst == null || motsclesst.isEmpty() || motsclesst.equals("null")) {
                    motsclesst = "";
                }

                if (atast == null || atast.isEmpty() || atast.equals("null")) {
                    atast = "";
                }
                Log.d("O_f_dateFrom", "dateFrom_" + datePubst);
                // The order of these arguments must match the params indexes used in request: 0
                // login, 1 password, 2 doctype, 3 rubric, 4 recipient, 5 keywords, 6 ata, 7
                // dateFrom, 8 dateTo.
                new PostSearchJSONTask(SearchActivity.this).execute(user, mdpuser, doctypesResult, rubriquesResult, destinyResult, motsclesst, atast, datePubst, dateAust);
            }
        });

        btnreset = findViewById(R.id.btnreset);
        btnreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting position 0 shows the hints again. Position 0 is ignored by the
                // listeners, so the earlier choices are cleared here.
                spindest.setSelection(0);
                spinrub.setSelection(0);
                spindoc.setSelection(0);
                doctypesResult = null;
                rubriquesResult = null;
                destinyResult = null;
                selectedPosition = 0;
                selectedPositionRub = 0;
                motscles.setText("");
                ata.setText("");
                datePub.setText(getString(R.string.TIPI_publications_pubfrom));
                dateAu.setText(getString(R.string.TIPI_publications_pubto));
            }
        });
    }

    /**
     * Inner task that uses the activity's fields directly; the constructor argument is not kept.
     * It shows loading_bottom, calls request in the background and handles the reply on the UI
     * thread.
     */
    private class PostSearchJSONTask extends AsyncTask<String, Void, String> {

        public PostSearchJSONTask(Activity activity) {
        }

        @Override
        protected void onPreExecute() {
            loading_bottom.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // The reply goes into test_result instead of being returned, so onPostExecute reads
            // the field and ignores its null result argument. If request fails, this holds "",
            // which has no "status" and leads to the final toast.
            test_result = String.valueOf(request("https://www.vendor.example/techpub/FO/scripts/webservice.php", params));

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loading_bottom.setVisibility(View.GONE);
            Log.d("search_test_resultat", test_result);
            if (test_result.contains("status")) {


                // Anything before the first "{" is dropped so the JSON parser sees only the
                // object. result_sub is also what ResultSearchActivity receives.
                int indJSON = test_result.indexOf("{");
                JSONObject jsonObject;

                String result_sub = test_result.substring(indJSON);


                try {

                    jsonObject = new JSONObject(result_sub);

                    String status = jsonObject.getString("status");
                    Log.d("StatusLog", "Eto_" + status);
                    // Only status "10" carries results. The other listed codes show the same
                    // toast as a failed request.
                    if (status.equalsIgnoreCase("10")) {
                        // The expected shape is
                        // {"status":"10","data":{"pager":{"totalPages":N},"list":...}}. data and
                        // pager are read as strings and parsed again as objects.
                        String data = jsonObject.getString("data");
                        JSONObject jsonObjectData = new JSONObject(data);

                        String pager = jsonObjectData.getString("pager");

                        JSONObject jsonObjectPager = new JSONObject(pager);
                        String tPage = jsonObjectPager.getString("totalPages");
                        nbpageTotal = Integer.parseInt(tPage);

                        String list = jsonObjectData.getString("list");
                        Log.d("LISTBOOL", list);

                        // A literal false in "list" means no match. The dialog's OK handler does
                        // nothing beyond closing the dialog.
                        if (list.equals("false")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                            builder.setMessage("Aucun resultat").setCancelable(false).setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int which) {
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();

                        } else {
                            // Passes the trimmed reply, the converted filters and the page count,
                            // so the results screen can request more pages with the same criteria.
                            // The page-count key is String.valueOf(ResultSearchActivity.NB_PG).
                            Intent intent = new Intent(getApplicationContext(), ResultSearchActivity.class);
                            intent.putExtra("result", result_sub);
                            intent.putExtra("doc_type", doctypesResult);
                            intent.putExtra("rub", rubriquesResult);
                            intent.putExtra("dest", destinyResult);
                            intent.putExtra("mot", motsclesst);
                            intent.putExtra("ata", atast);
                            intent.putExtra("date_p", datePubst);
                            intent.putExtra("date_a", dateAust);
                            intent.putExtra(String.valueOf(ResultSearchActivity.NB_PG), nbpageTotal);

                            // The session's current page is set to "news" before the results
                            // screen starts.
                            session.setPageActuel("news");

                            startActivity(intent);
                        }
                    } else if (status.equalsIgnoreCase("03") || status.equalsIgnoreCase("02") || status.equalsIgnoreCase("01") || status.equalsIgnoreCase("00")) {
                        Toast.makeText(SearchActivity.this, "Erreur inconnue .", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SearchActivity.this, "Erreur inconnue .", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(SearchActivity.this, "Erreur inconnue .", Toast.LENGTH_SHORT).show();
            }

        }

    }

    //fonction request
    private StringBuffer request(String url, String[] params) {

        URL urlObj;
        StringBuffer response = new StringBuffer("");

        try {
            urlObj = new URL(url);

            HttpURLConnection conn;
            conn = NetCipher.getHttpsURLConnection(urlObj);


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("firstname", "Jordan");

            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // These form keys are what the server receives. listPubs is the fixed action for every
            // search.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("auth_login", params[0])
                    .appendQueryParameter("auth_password", params[1])
                    .appendQueryParameter("lang", user_lang)
                    .appendQueryParameter("o_f_doctype", params[2])
                    .appendQueryParameter("o_f_rubrique", params[3])
                    .appendQueryParameter("o_f_destinataire", params[4])
                    .appendQueryParameter("o_f_keywords", params[5])
                    .appendQueryParameter("o_f_codeata", params[6])
                    .appendQueryParameter("o_f_dateFrom", params[7])
                    .appendQueryParameter("o_f_dateTo", params[8])
                    .appendQueryParameter("action", "listPubs");
            String query = builder.build().getEncodedQuery();

            // getOutputStream already opens the connection, so the body is fully written and
            // closed before connect(), which then has no further effect.
            OutputStream os = conn.getOutputStream();

            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            InputStream inputStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream));

            String line = "";
            // readLine drops line breaks, so a multi-line reply comes back joined into one line.
            // That does not affect JSON parsing.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            conn.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("chaine", String.valueOf(response));
        return response;
    }

    /**
     * Keeps only the size bits of screenLayout and reports true for the large and extra-large size
     * classes.
     */
    private boolean isLargeDevice(Context context) {
        int screenSize = context.getResources().getConfiguration()
                .screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Left empty; this screen has no list whose clicks need handling.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
