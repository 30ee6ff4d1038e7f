/*
 * Builds a contact form whose two spinners are filled from JSON arrays kept in the session, checks
 * the form on send, and posts it to a webservice. onCreate parses each session string into
 * parallel label and id lists and puts a disabled prompt and an "all" entry in front of the
 * labels. The spinner listeners store the chosen label and position. The send handler requires a
 * rubrique and a message, maps the stored positions back to ids and starts PostSendJSONTask, which
 * posts through request() and shows a result dialog. The reset button clears the fields the send
 * handler reads.
 */
package air.com.airbushelicopters.tipi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the login, the password and both spinner lists from the session object inherited from
 * BaseActivity.
 */
public class ContactActivity extends BaseActivity {
    LinearLayout loading_bottom;
    /**
     * test_result is written by the background task and read in its onPostExecute. recipient_id is
     * null until a radio button is checked at send time, and it keeps its last value when neither
     * button is checked.
     */
    String test_result, recipient_id, mdpuser, user, smessage, sSerialNb, rubriques, rubriquesResult, doctypes, doctypesResult, informationimportante;
    EditText SerialNb, message;
    LinearLayout TA;
    Button sendContact;
    Button btnreset;
    TextView text_title;
    /**
     * Spinner index of the chosen doc type: 0 means nothing chosen or a reset, 1 is "all", and 2
     * or more maps to lDocId at that index minus 2. selectedPositionRub follows the same scheme
     * for rubriques.
     */
    int selectedPosition;
    int selectedPositionRub;
    /**
     * Parallel lists: lDoc holds the parsed refs behind two leading entries while lDocId holds
     * only the ids, so lDoc.get(k) matches lDocId.get(k - 2). lRubrique and lRubriqueId are paired
     * the same way.
     */
    private List<String> lDoc;
    private List<String> lDocId;
    private List<String> lRubrique;
    private List<String> lRubriqueId;
    Spinner spinnerdoctype;
    Spinner spinneRubr;
    RadioGroup typtofquestion;
    RadioButton support;
    RadioButton contenu;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        int screenLayout = getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits, so small, large and extra-large screens keep the
        // default orientation.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // On normal-size devices, force orientation to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        loading_bottom = (LinearLayout) findViewById(R.id.loading_bottom);
        // The credentials are read once here and sent unchanged with every request from this
        // screen.
        user = session.getUser();
        mdpuser = session.getUserMdp();
        //Titre
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getString(R.string.TIPI_contact));
        //Doctype
        spinnerdoctype = (Spinner) findViewById(R.id.spinnerdoctype);
        doctypes = session.getDoctype();
        // The session string is parsed only if it contains "ref"; otherwise both lists stay null
        // and the spinner gets no adapter or listener.
        if (doctypes.contains("ref")) {
            lDoc = new ArrayList<String>();
            lDocId = new ArrayList<String>();
            try {
                // Each element must be an object with string fields "id" and "ref". A missing key
                // throws JSONException, which skips the adapter setup below and leaves the spinner
                // empty.
                JSONArray jsonarray = new JSONArray(doctypes);
                int length = jsonarray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                    String id = jsonobject.getString("id");
                    String ref = jsonobject.getString("ref");
                    lDoc.add(ref);
                    lDocId.add(id);
                    Log.d("Doc_isa", "ISA_" + i + "--" + id + "--" + ref);
                }
                // Inserting at 0 and 1 shifts the refs by two. Example:
                // [{"id":"7","ref":"A"},{"id":"9","ref":"B"}] gives lDoc = [prompt, all, A, B] and
                // lDocId = [7, 9], so picking B at position 3 later sends id 9.
                lDoc.add(0, getString(R.string.TIPI_DocType));
                lDoc.add(1, getString(R.string.TIPI_all));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, lDoc) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        return super.getDropDownView(position, convertView, parent);
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        // Position 0 is the prompt. Disabling it makes it unselectable in the
                        // dropdown, though the spinner still shows it as the initial selection.
                        if (position == 0) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                };
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerdoctype.setAdapter(adapter);
                spinnerdoctype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String item = (String) parent.getItemAtPosition(position);
                        // The spinner reports its initial selection 0 when laid out and may report
                        // it again after a reset. Skipping position 0 keeps doctypesResult null
                        // until the user picks an entry.
                        if (position > 0) {
                            ContactActivity.this.doctypesResult = item;
                            selectedPosition = position;
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //Rubrique ou itenériaire
        spinneRubr = (Spinner) findViewById(R.id.spinnerubref);
        rubriques = session.getRubrique();
        Log.d("RUBR", "ITY_" + rubriques);
        // The rubriques are parsed the same way as the doc types: only when the string contains
        // "ref", and with the prompt and "all" put in front.
        if (rubriques.contains("ref")) {
            lRubrique = new ArrayList<String>();
            lRubriqueId = new ArrayList<String>();
            try {
                JSONArray jsonarray = new JSONArray(rubriques);
                int length = jsonarray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                    String id = jsonobject.getString("id");
                    String ref = jsonobject.getString("ref");
                    lRubrique.add(ref);
                    lRubriqueId.add(id);
                    Log.d("Rub_isa", "ISA_" + i + "--" + id + "--" + ref);
                }
                lRubrique.add(0, getString(R.string.TIPI_Product));
                lRubrique.add(1, getString(R.string.TIPI_all));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, lRubrique) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        return super.getDropDownView(position, convertView, parent);
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        if (position == 0) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                };
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinneRubr.setAdapter(adapter);
                spinneRubr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String item = (String) parent.getItemAtPosition(position);
                        // Only positions above 0 are stored, so rubriquesResult stays null until a
                        // real choice is made; the send handler relies on that to require a
                        // rubrique.
                        if (position > 0) {
                            ContactActivity.this.rubriquesResult = item;
                            selectedPositionRub = position;
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SerialNb = (EditText) findViewById(R.id.SerialNb);
        //Type de question
        typtofquestion = (RadioGroup) findViewById(R.id.radioTypeOfQuestion);
        support = (RadioButton) findViewById(R.id.support);
        contenu = (RadioButton) findViewById(R.id.contenu);
        //Contenu des questions
        message = (EditText) findViewById(R.id.msgToSend);
        //Boutons de réinitialisation et d'envoi du formulaire
        btnreset = (Button) findViewById(R.id.btnreset);
        // The spinner positions, the stored selections and the text fields are reset; the radio
        // choice keeps its value.
        btnreset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moving to position 0 reaches listeners that ignore it, so the stored labels and
                // positions must be cleared by hand below.
                spinnerdoctype.setSelection(0);
                spinneRubr.setSelection(0);
                doctypesResult = null;
                rubriquesResult = null;
                selectedPosition = 0;
                selectedPositionRub = 0;
                SerialNb.setText("");
                message.setText("");
            }
        });
        sendContact = (Button) findViewById(R.id.sendContact);
        sendContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Support maps to recipient "1" and content to "2"; the value is sent as
                // o_recipient_id.
                if (support.isChecked()) {
                    recipient_id = "1";
                } else if (contenu.isChecked()) {
                    recipient_id = "2";
                }
                sSerialNb = SerialNb.getText().toString();
                smessage = message.getText().toString();
                // A serial typed as the text "null" is sent as an empty string, the same as an
                // empty field.
                if (sSerialNb == null || sSerialNb.isEmpty() || sSerialNb.equals("null")) {
                    sSerialNb = "";
                }
                // The rubrique is required but the doc type is not. Choosing "all" at position 1
                // counts as a choice because its label is non-empty.
                if (TextUtils.isEmpty(ContactActivity.this.rubriquesResult)) {
                    spinneRubr.requestFocus();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
                    // The Ok handler is empty, so the dialog just closes and the form stays as
                    // typed.
                    builder.setMessage(getString(R.string.TIPI_Product) + " : " + getString(R.string.TIPI_abonne_errors_requiredField)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Log.d("DOCTYPE_RES", "ITY_" + doctypesResult + "__" + recipient_id);
                    if (TextUtils.isEmpty(smessage)) {
                        // setError shows an inline error on the message field instead of a dialog,
                        // and nothing is sent.
                        message.setError(getString(R.string.TIPI_abonne_errors_requiredField));
                        message.requestFocus();
                    } else {
                        // The ids sit two places below the spinner positions; "all" sends "".
                        String doctypeId = selectedPosition > 1 ? lDocId.get(selectedPosition - 2) : "";
                        // Example: selectedPositionRub 2 reads lRubriqueId.get(0), the first
                        // parsed id, while position 1 sends an empty id for "all".
                        String rubriqueId = selectedPositionRub > 1 ? lRubriqueId.get(selectedPositionRub - 2) : "";
                        // The argument order fixes the meaning of params in request(): login,
                        // password, doc type id, rubrique id, serial, recipient id and message, at
                        // indices 0 to 6.
                        new PostSendJSONTask(ContactActivity.this).execute(user, mdpuser, doctypeId, rubriqueId, sSerialNb, recipient_id, smessage);
                    }
                }
            }
        });
    }

    /**
     * Does nothing; this screen has no list whose clicks it handles.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {


    }

    // We use a POST method
    private StringBuffer request(String url, String[] params) {

        // Returns the response body with line breaks removed. Any IOException or JSONException is
        // only logged, so the caller gets whatever was read before the failure, usually an empty
        // buffer.
        HttpURLConnection connection = null;
        StringBuffer chaine = new StringBuffer("");
        try {
            // Creating an https connection to communicate with url
            connection = NetCipher.getHttpsURLConnection(new URL(url));

            JSONObject postDataParams = new JSONObject();
            postDataParams.put("firstname", "Jordan");

            // Set the HTTP method
            connection.setRequestMethod("POST");
            // Sets the value of the doInput field
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream() so the form can be written as the
            // POST body.
            connection.setDoOutput(true);

            // Building the form query
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("auth_login", params[0])
                    .appendQueryParameter("auth_password", params[1])
                    .appendQueryParameter("o_captcha", "NoNeedForWebservice")
                    .appendQueryParameter("o_doctype_id", params[2])
                    .appendQueryParameter("o_rubr_id", params[3])
                    .appendQueryParameter("o_serial", params[4])
                    .appendQueryParameter("o_recipient_id", params[5])
                    .appendQueryParameter("o_message", params[6])
                    .appendQueryParameter("action", "sendContact");

            // The encoded query, in the form
            // "auth_login=...&auth_password=...&action=sendContact", is written as a URL-encoded
            // form body rather than appended to the URL.
            String query = builder.build().getEncodedQuery();
            // Open connection for sending data
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();
            connection.connect();

            // An HTTP error status makes getInputStream() throw, so only successful responses
            // reach the reader and an error leaves the buffer empty.
            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            // readLine() drops line terminators, so a multi-line response is joined into one
            // string.
            while ((line = reader.readLine()) != null) {
                chaine.append(line);
            }
            reader.close();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // The connection is released in finally, after success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }

        Log.d("chaine", String.valueOf(chaine));
        return chaine;

    }

    /**
     * Shows the loading bar, runs request() off the main thread, then reports the outcome in a dialog.
     * The response travels through the field test_result; the returned value is always null.
     */
    private class PostSendJSONTask extends AsyncTask<String, Void, String> {

        public PostSendJSONTask(Activity activity) {

        }

        /**
         * Runs on the main thread before doInBackground, so the loading bar stays visible for the
         * whole request.
         */
        protected void onPreExecute() {
            loading_bottom.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Send the form to the webservice
            String url = "https://www.vendor.example/techpub/FO/scripts/webservice.php";
            // request() catches I/O errors itself, so test_result is set even when sending fails,
            // in that case to an empty or partial string.
            test_result = String.valueOf(request(url, params));
            return null;
        }

        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread after doInBackground returns, so it sees the
            // test_result written there and can update views.
            loading_bottom.setVisibility(View.GONE);
            Log.d("Send_test_resultat", test_result);
            // Success means the substring "10" appears anywhere in the response. Any other
            // response, or none, shows the error.
            if (test_result.contains("10")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
                builder.setMessage(getString(R.string.TIPI_contact_status)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } else {
                // The error dialog shows a fixed message; the server response is only logged
                // above.
                AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
                builder.setMessage(getString(R.string.TIPI_error)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

}
