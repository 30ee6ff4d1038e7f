/*
 * Runs the login screen: it reapplies the saved language before inflating the layout, shows a
 * splash layout that fades and is hidden, and wires the language buttons, the password visibility
 * switch, the terms dialog and the login button. A login click checks connectivity and non-empty
 * fields, then executeLoginRequest calls request on a worker thread and hands the raw reply back
 * to the main thread. There the reply is parsed as JSON, and status "10" stores the credentials
 * and profile fields in Session and opens HomeActivity. onStart skips straight to HomeActivity
 * when Session already holds a user and password. The chosen language is kept in the "Settings"
 * preferences so that loadLocale can restore it on the next creation.
 */
package air.com.airbushelicopters.tipi;

import Class.Detecteurdeconnection;
import Class.Session;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener of the password switch, so onCheckedChanged below receives
 * every toggle of that switch.
 */
public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Password field, kept as a field because onCheckedChanged changes its transformation method
     * outside onCreate.
     */
    EditText mdp;
    /**
     * Shared Session instance created in onCreate; onStart and the login result handler read and
     * write it, so it must exist before either runs.
     */
    Session session;
    /**
     * id_text and mdp_text are captured on each login click and read later by request on the
     * worker thread and by the success branch that stores them in Session.
     */
    String id_text, mdp_text, informationevent, test_result;

    Button changeToFrench;
    Button changeToEnglish;
    Button changeToDeutsch;
    /**
     * Builder and dialog for a non-cancelable "please wait" message, built once in onCreate.
     */
    AlertDialog.Builder builder;
    AlertDialog alert;

    private ProgressDialog dialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: loadLocale runs before setContentView so the layout is inflated with
        // the saved language's resources.
        super.onCreate(savedInstanceState);

        // Restores the language stored by setLocale; when nothing is stored, the device locale
        // stays in effect.
        loadLocale();
        setContentView(R.layout.activity_main);

        // Tablette (grand ou très grand écran)
        if(isLargeDevice(this.getBaseContext())){
            // Orientation selon le capteur
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else{
            // Orientation non spécifiée
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The three language buttons each call setLocale with a two-letter code, record the code
        // in Session and recreate the activity.
        changeToFrench = (Button) findViewById(R.id.changeToFrench);
        changeToEnglish = (Button) findViewById(R.id.changeToEnglish);
        changeToDeutsch = (Button) findViewById(R.id.changeToDeutsch);


        String Currentlanguage = String.valueOf(Locale.getDefault());
        if ((Currentlanguage == null) || (Currentlanguage.isEmpty()) || (Currentlanguage.equals("null"))) {
        }

        // Session is assigned later in onCreate, but the listener body only runs on a click, after
        // onCreate has returned, so session is set by then.
        changeToFrench.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setLocale applies and persists the code, and recreate then rebuilds the activity
                // so every view is inflated again in the new language.
                setLocale("fr");
                session.setlangue("fr");
                recreate();
                // These button state changes apply to the instance being recreated, so the rebuilt
                // activity starts from its layout defaults again.
                changeToFrench.setEnabled(false);
                changeToFrench.setBackgroundColor(Color.BLACK);
                changeToEnglish.setEnabled(true);
                changeToDeutsch.setEnabled(true);

            }
        });

        // changer la langue en anglais
        changeToEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same sequence as French: apply and persist "en", mirror it into Session, and
                // rebuild the activity.
                setLocale("en");
                session.setlangue("en");
                recreate();

            }
        });

        // changer la langue en Allemand
        changeToDeutsch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same sequence with "de"; the value persisted under "My_Lang" is what loadLocale
                // reapplies on the next onCreate.
                setLocale("de");
                session.setlangue("de");
                recreate();

            }
        });








        // Logs the default locale after loadLocale has run, which shows whether the stored
        // language was applied.
        Log.d("LANGINONA", "==__" + Locale.getDefault());

        // LinearLayout principal (splash2)
        final LinearLayout splash2 = (LinearLayout) findViewById(R.id.splash);


        // Creation d'un AlphaAnimation qui va faire sa transparence de 1 à 0
        Animation fadeOut = new AlphaAnimation(1f,0f);//Constructeur avec les valeurs de transparence de départ et d'arrivée
        // Ici je met en place un AccelerateInterpolator, en gros c'est le style de l'animation
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // Je définie la vitesse à laquelle l'animation va s'opérer
        fadeOut.setDuration(1000);
        //Création d'un animationSet (on aurais pu en créer qu'une seule)
        final AnimationSet animationSet = new AnimationSet(false);
        // J'ajoute l'animation au set
        animationSet.addAnimation(fadeOut);


        // J'affecte l'animation après 2 secondes puis j'enlève mon Layout principal après 3 secondes
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms after onCreate and attaches the 1000 ms fade set, so the fade ends
                // at about 2000 + 1000 = 3000 ms, when the second callback hides the layout.
                splash2.setAnimation(animationSet);
            }
        },2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // GONE removes the splash from layout entirely, so the login form underneath
                // becomes reachable for touches.
                splash2.setVisibility(View.GONE);
            }
        },3000);

        //enregistrer les informations dans la session
        session = new Session(this);

        // id_field is final because the login click listener reads it; mdp is a field instead
        // because onCheckedChanged also uses it.
        final EditText id_field = (EditText) findViewById(R.id.identifiant);
        mdp = (EditText) findViewById(R.id.mdp);
        final Switch show_pass = (Switch) findViewById(R.id.switch1);
        final Button login = (Button) findViewById(R.id.button);

        // The message and title are fixed French strings and are not taken from resources, so they
        // do not follow the language buttons.
        builder = new AlertDialog.Builder(this);
        builder.setMessage("Veuillez patienter s'il vous plait")
                .setTitle("Connexion")
                .setCancelable(false);

        alert = builder.create();

        //Détection d'une action sur le bouton login
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on each click, so a network that drops after the screen
                // opens is still detected before any request is made.
                Detecteurdeconnection cd;
                cd = new Detecteurdeconnection(getApplicationContext());
                if (cd.isConnectingToInternet()) {


                    // String.valueOf on the Editable yields the typed text, which is stored in the
                    // fields that request reads on the worker thread.
                    id_text = String.valueOf(id_field.getText());
                    mdp_text = String.valueOf(mdp.getText());


                    // Both fields must be non-empty; whitespace alone counts as filled, because
                    // the text is not trimmed.
                    if (!id_text.equals("") && !mdp_text.equals("")) {
                        executeLoginRequest();
                    } else {
                        // This message is a fixed English string and does not change with the
                        // chosen language.
                        Toast.makeText(MainActivity.this, "Please insert login and password.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // dialog de connexion

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    // Chain together various setter methods to set the dialog characteristics
                    builder.setMessage("")
                            .setTitle(R.string.TIPI_connect)
                            .setCancelable(false)
                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            // Both buttons have empty handlers, so pressing
                                                            // either just closes the dialog; the user must tap
                                                            // login again to retry.
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                            }
                                                        })
                                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });

                    // Get the AlertDialog from create()
                    AlertDialog dialog = builder.create();
                    // The dialog has no message text and cannot be cancelled by tapping outside
                    // it, so one of the two buttons must be pressed to close it.
                    dialog.show();


                }
            }
        });

        //L'utilisateur peut choisir entre voir le mot de passe ou non.
        show_pass.setOnCheckedChangeListener(this);

        // The terms view opens a modal dialog built in showTerms; the dialog holds no accept
        // action.
        findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTerms();
            }
        });

    }





    /**
     * Masks screenLayout down to its size bits; for example, a layout whose size bits equal
     * SCREENLAYOUT_SIZE_LARGE returns true, while NORMAL or SMALL returns false and leaves the
     * orientation unspecified.
     */
    private boolean isLargeDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE
                || size == android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    // la fonction pour configurer la langue.
    private void setLocale(String lang) {
        // Makes the language code the JVM default and pushes a fresh Configuration carrying it
        // into the base context's resources, so later lookups and inflations use that language.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // A new Configuration is built instead of copying the current one, so only the locale is
        // set on it before updateConfiguration.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        // Persists the code under "My_Lang" in the private "Settings" file; apply writes
        // asynchronously, which is enough because the value is only read at the next onCreate.
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("My_Lang", lang);
        editor.apply();

    }

    //la fonction pour charger la configuration de la langue.
    public void loadLocale() {
        // An empty default marks "no saved choice"; only a stored, non-empty code is reapplied
        // through setLocale, which also writes the same value back.
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String language = prefs.getString("My_Lang", "");
        if (!language.isEmpty()) {
            setLocale(language);
        }

    }


    /* La fonction qui vas gérer l'affichage du mot de passe. */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // If checked, remove transformation for show password
        if (isChecked) {
            // Removing the password mask shows the typed characters; the field's content is not
            // touched, only how it is drawn.
            mdp.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // Restores the dot masking when the switch is turned off.
            mdp.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }



    /**
     * Shows a progress dialog, performs the network call on a single worker thread, then posts the
     * outcome to the main thread, where the dialog is closed and the reply is interpreted.
     */
    private void executeLoginRequest() {
        // Afiche un petit message de chargement.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Trying to connect, please wait.");
        dialog.show();

        // A new single-thread executor is created per login attempt, so two quick clicks run two
        // independent requests, each on its own thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The handler is bound to the main looper because toasts, dialogs and startActivity must
        // run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // The network call must stay off the main thread; Android rejects network I/O on the UI
        // thread.
        executor.execute(() -> {
            //Background work here
            String response = String.valueOf(request("https://www.northwind-rotorcraft.example/techpub/FO/scripts/webservice.php"));


            // All UI work and Session writes happen in this posted block, after the worker has
            // finished the request.
            handler.post(() -> {
                //UI Thread work here
                if (dialog.isShowing()) {
                    // isShowing guards against dismissing a dialog that is already closed.
                    dialog.dismiss();
                }

                Log.d("hou_test_resultat", response);
                // A reply without the text "status" (empty after a network error, or an unexpected
                // body) is treated as a connection problem and gets the TIPI_connect toast.
                if (response.contains("status")){
                    try {

                        // Drops anything before the first "{" so that leading text is not fed to
                        // the JSON parser; for example, "xx{\"status\":\"01\"}" becomes
                        // {"status":"01"}.
                        String json = response.substring(response.indexOf("{"));
                        Log.d("test_result_substring", json);
                        JSONObject resultats = new JSONObject(json);
                        // getString throws JSONException when the key is absent, which lands in
                        // the catch below without any toast.
                        String status = resultats.getString("status");

                        // The comparison ignores case and requires the exact text "10"; a numeric
                        // 10 in the JSON also matches, because getString turns it into the text
                        // "10".
                        if (status.equalsIgnoreCase("10")){
                            //mettre les information dans la session
                            session.setUser(id_text);
                            session.setUserMdp(mdp_text);
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(intent);
                            // finish only marks the activity for closing; the rest of this block
                            // still runs, so the profile fields below are written to Session after
                            // HomeActivity has been requested.
                            finish();
                            session.setPageActuel("news");
                            JSONObject auth = new JSONObject(resultats.getString("auth"));
                            // Each nested value is read as text and parsed again, so this works
                            // whether the server sends it as an embedded object or as an encoded
                            // JSON string.
                            JSONObject data = new JSONObject(resultats.getString("data"));

                            JSONObject userData = new JSONObject(data.getString("userData"));
                            // rubriques and doctypes are stored as their raw text, without being
                            // parsed here.
                            String rubrique = data.getString("rubriques");
                            session.setRubrique(rubrique);
                            String doctype = data.getString("doctypes");
                            session.setDoctype(doctype);

                            // Each profile key is required; if one is missing, getString throws,
                            // and that field and every later one stay unset while the login itself
                            // has already been recorded.
                            String userData_abonNom = userData.getString("abonNom");
                            session.setName(userData_abonNom);
                            String userData_abonPrenom = userData.getString("abonPrenom");
                            session.setFirstName(userData_abonPrenom);
                            String userData_abonSociete = userData.getString("abonSociete");
                            session.setCompany(userData_abonSociete);
                            String userData_abonMail = userData.getString("abonMail");
                            session.setMail(userData_abonMail);
                            String userData_abonJob = userData.getString("abonJob");
                            session.setJob(userData_abonJob);
                            String userData_abonActivite = userData.getString("abonActivite");
                            session.setActivite(userData_abonActivite);
                            String userData_abonAdresse = userData.getString("abonAdresse");
                            session.setAddress(userData_abonAdresse);
                            String userData_abonCp = userData.getString("abonCp");
                            session.setCp(userData_abonCp);
                            String userData_abonVille = userData.getString("abonVille");
                            session.setVille(userData_abonVille);
                            String userData_abonState = userData.getString("abonState");
                            session.setState(userData_abonState);
                            String userData_abonPays = userData.getString("abonPays");
                            session.setPays(userData_abonPays);
                            String userData_abonTel = userData.getString("abonTel");
                            session.setPhone(userData_abonTel);
                            String userData_abonMailing = userData.getString("abonMailing");
                            session.setMailing(userData_abonMailing);
                            String userData_abonPiloteLicenceID = userData.getString("abonPiloteLicenceID");
                            session.setPiloteLincId(userData_abonPiloteLicenceID);
                            String userData_abonPiloteLicenceTypeId = userData.getString("abonPiloteLicenceTypeID");
                            session.setPiloteType(userData_abonPiloteLicenceTypeId);
                            String userData_abonPiloteLicenceAutorite = userData.getString("abonPiloteLicenceAutorite");
                            session.setPiloteAut(userData_abonPiloteLicenceAutorite);
                            String userData_abonPiloteLicenceProduit = userData.getString("abonPiloteLicenceProduits");
                            session.setPiloteQualif(userData_abonPiloteLicenceProduit);
                            String userData_abonPiloteinformation = userData.getString("abonPiloteNotification");
                            session.setPiloteNotif(userData_abonPiloteinformation);
                            String userData_abonComments = userData.getString("abonComments");
                            session.setComments(userData_abonComments);


                        } else if(status.equalsIgnoreCase("03") || status.equalsIgnoreCase("02")){
                            // "02" and "03" share the generic error message, and "00" below shows
                            // the same text.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TIPI_error), Toast.LENGTH_LONG).show();
                        }else if(status.equalsIgnoreCase("01")){
                            // "01" gets its own message, the authentication failure string.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TIPI_abonne_badAuthentication), Toast.LENGTH_LONG).show();
                        }else if(status.equalsIgnoreCase("00")){
                            // A status outside 10, 00, 01, 02 and 03 matches no branch and shows
                            // nothing, leaving the user on the form.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TIPI_error), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // Parsing failures are only printed, so the user gets no message for a
                        // malformed reply.
                        e.printStackTrace();
                    }
                } else {
                    // TIPI_connect is also the title of the no-internet dialog, so the same text
                    // covers an unreachable server.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.TIPI_connect), Toast.LENGTH_SHORT).show();
                }
            });
        });
        // shutdown accepts no new tasks but lets the already submitted login task run to
        // completion, after which the worker thread ends.
        executor.shutdown();



    }




    /**
     * Sends the credentials as a form-encoded POST over NetCipher's HTTPS connection and returns
     * the whole reply body as one buffer, or whatever was read before an error.
     */
    private StringBuffer request(String urlString) {
        StringBuffer chaine = new StringBuffer("");
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = NetCipher.getHttpsURLConnection(url);

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("firstname", "Jordan");

            // setDoOutput must be set before getOutputStream, otherwise the body cannot be
            // written.
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);


            // Uri.Builder percent-encodes each value, giving a body such as
            // auth_login=a%20b&auth_password=...&action=checkAuth for the login "a b".
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("auth_login", id_text)
                    .appendQueryParameter("auth_password", mdp_text)
                    .appendQueryParameter("action", "checkAuth");
            String query = builder.build().getEncodedQuery();

            // Getting the output stream opens the connection, and the body is written in UTF-8 and
            // closed before any reading starts.
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            // The connection is already open at this point, so this call has no further effect.
            connection.connect();

            // getInputStream throws IOException on an error status such as 404 or 500, which skips
            // the reading and returns an empty buffer.
            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            // urlString is reused to hold each line; lines are appended without separators, so a
            // multi-line reply comes back joined on one line.
            while ((urlString = reader.readLine()) != null) {
                chaine.append(urlString);
            }
            reader.close();
            connection.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("chaine", String.valueOf(chaine));
        // The buffer is returned even on failure, so the caller gets an empty buffer rather than
        // null.
        return chaine;
    }


    /**
     * Runs after onCreate on every start, so session is already built when this runs.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Any stored value other than the empty string counts as logged in, including null; a
        // successful login stores both values and later starts skip the form.
        if (!"".equals(session.getUser()) && !"".equals(session.getUserMdp())) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
            // The current page is set after finish, as in the login success branch, which does the
            // same.
            session.setPageActuel("news");
        }
    }

    /**
     * Builds a dialog from the disclaimer layout and fills its thirteen text views with fixed
     * English text, one block per section.
     */
    public void showTerms() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        // The view is inflated with no parent because the dialog becomes its container once
        // setView attaches it.
        View view = inflater.inflate(R.layout.activity_disclaimer, null);

        builder.setView(view);

        TextView text0 = (TextView) view.findViewById(R.id.textIntro);

        TextView text1 = (TextView) view.findViewById(R.id.containt_rules);

        TextView text2 = (TextView) view.findViewById(R.id.containt_registration);

        TextView text3 = (TextView) view.findViewById(R.id.containt_useapp);

        TextView text4 = (TextView) view.findViewById(R.id.containt_term_and);

        TextView text5 = (TextView) view.findViewById(R.id.containt_airbus_proprietary);

        TextView text6 = (TextView) view.findViewById(R.id.containt_User_Third);

        TextView text7 = (TextView) view.findViewById(R.id.containt_liability);

        TextView text8 = (TextView) view.findViewById(R.id.containt_links_To_Third);

        TextView text9 = (TextView) view.findViewById(R.id.containt_data_protection);

        TextView text10 = (TextView) view.findViewById(R.id.containt_Modification_Of_The_Terms_Of_Use);

        TextView text11 = (TextView) view.findViewById(R.id.containt_Governing_Law_And_Disputes);

        TextView text12 = (TextView) view.findViewById(R.id.containt_Miscellaneous);

        // These texts are hardcoded in English and do not follow the language chosen with the
        // buttons.
        final String strText0 = ("The mobile app “HPress” (the \"App\") is owned and operated by Northwind Rotorcraft, a French simplified stock corporation (société par actions simplifiée), with a share capital of 581 614 047 Euros registered with the Trade and Companies Registry of Sampletown (France) under No. 000 000 000 and having its registered office at 1 Example Street, 00000 Sampletown, France (\"Northwind Rotorcraft\" or \"we\" or \"us\").\nTo contact Northwind Rotorcraft, please send a message to media.contact@northwind-rotorcraft.example\nThese Terms of Use (\"Terms of Use\") define the legal framework governing access to and use of the App. Access to and use of the App is subject to your acceptance of these Terms of Use, as they may be amended from time to time by Northwind Rotorcraft. In this regard, by clicking on \"ACCEPT\" you agree to be bound automatically by these Terms of Use as well their amendments in force at the time of your access to the App, and you agree that such acceptance shall have the same legal value as a written express acceptance. If you do not accept these Terms of Use, please do not (and you are not permitted to) access or use the App. Please read carefully these Terms of Use, as well as our Data Privacy Policy before using the App. You shall read there Terms of Use every time you use the App. \nThese Terms of Use do not alter nor modify any other agreement you might have with any company of Northwind Rotorcraft any of its Affiliate. \"Affiliate\" means any entity directly or indirectly controlled by Northwind Rotorcraft.\n");
        text0.setText(strText0);

        final String strText1 = ("The App is free of charge. \nNorthwind Rotorcraft will protect your personal information in accordance with the Northwind Rotorcraft Personal Data Protection Policy. App Data Privacy Policy is accessible in the App Legal Mention. You may contact your Data Protection Officer at media.contact@northwind-rotorcraft.example ");
        text1.setText(strText1);

        final String strText2 = ("To access and use the App or certain services (such as newsletters), you may be required to sign up to the App and/or to the services concerned. As the case may be, please follow the instructions on screen. \nCertain features offered on or through the App may require opening an account, including setting up an ID and a password. You are responsible for maintaining the confidentiality and security of the information you need to access to your account. Northwind Rotorcraft is not responsible for any losses arising from the unauthorized use of your password. Please contact Northwind Rotorcraft if you suspect that your password has been compromised. You agree to notify Northwind Rotorcraft immediately of any unauthorized use of your account or password, or any breach of security.\nPursuant article 7 hereafter, you will be responsible for any damages we suffer as a result of your negligence. In particular you may be liable for any losses incurred by Northwind Rotorcraft due to your failing to keep your account information secure and confidential and respecting any security instruction communicated by Northwind Rotorcraft.\n");
        text2.setText(strText2);

        final String strText3 = ("The App is for the exclusive use by Northwind Rotorcraft’ journalists authorized in advance by Northwind Rotorcraft to install and/or use the App on their devices.\nSubject to your full and perfect compliance with these Terms of Use, we grant you a personal, non-exclusive, non-transferable, free of charge and revocable right of access and use of the App. Any other rights are expressly excluded except otherwise provided in a specific written agreement. \nTherefore, you shall not, and shall not authorize a third party to, without limitation, (i) modify, reproduce, represent, adapt and/or translate all or any part of the App and/or related content; (ii) extract, all or any part of the App and/or its content, or create any derivative work from all or part of the App and/or its content; (iii) reverse engineer, decompile, disassemble or transform, in any way the object code of the App into source code; (iv) distribute, sublicense, assign, share, sell, rent, lease or loan in any way the App or the right to use the App; (v) delete or modify any droit d'auteur, copyright, trademark or any other proprietary rights relating to the App which we or our licensors own; or (v) use the App for purposes other than those expressly authorized by these Terms of Use. \nWe try to make the App accessible at all time, but we cannot warrant that the service will be continuous or without defect. We reserve the right to modify all or part of the App, at any time, including, without limitation, the right to delete, modify and/or vary any elements, features and functions of the App. \nYou recognize that you will be able to use the App only if your device has an Internet connection. Traffic or access fees charged to you due to the use of the App are subject to the general terms concluded with you Internet service provider or mobile network operator. You understand the risks associated with the use of Internet, including, without any limitation, unavailability of the App, non-confidentiality or loss of integrity of the data transmitted, potential virus attacks, etc. \nWithout prejudice to our rights and remedies, we reserve the right to suspend temporarily or permanently your access to the App, at any time, without notice in the event you violate any provision herein. \nIn the event we consider that your use of the App is unlawful and/or unauthorized, and/or violates these Terms of Use, we reserve the right to undertake any procedure we deem necessary, including to terminate these Terms of Use and to take any legal action. \n");
        text3.setText(strText3);

        final String strText4 = ("As long as you use the App, these Terms of Use shall be applicable between you and us. \nWe can terminate these Terms of Use at any time and prevent you from accessing the App. \nIn case of termination of these Terms of Use, for any reason whatsoever, the rights granted to you hereunder shall be terminated and you will no longer be authorized to use the App. \n");
        text4.setText(strText4);

        final String strText5 = ("© Northwind Rotorcraft SAS 2018 • All rights reserved. \nThe App, its content, including, without limitation, their distinctive names, designations, logos and product and service marketing and　all trademarks, trade names, drawings, pictures, copyrights, droits d’auteur, patented information and databases and any other intellectual property rights in and to the App are the property of Northwind Rotorcraft or its licensors. \"NORTHWIND ROTORCRAFT, Northwind Rotorcraft’ logos and product and service designations are protected trademarks of Northwind Rotorcraft.\" Access to and use of the App shall not be construed as assigning nor granting any license in respect of any kind of these proprietary rights. We reserve any rights related to the App that are not expressly granted to users hereunder. \n");
        text5.setText(strText5);

        final String strText6 = ("The App may contain third party created content, including, without any limitation, comments, reviews, picture, feedback, video, voice, pseudonym and any other information. We are not responsible for and do not necessarily hold the opinions expressed by our content contributors: opinions and other statements expressed by users and third parties are theirs alone, not opinions of Northwind Rotorcraft. \nContent created by third parties is the sole responsibility of the third parties and its accuracy and completeness are not endorsed or guaranteed. You acknowledge that by providing you with the ability to view and distribute content through our App, we are not accepting any obligation or liability relating to the content.\n");
        text6.setText(strText6);

        final String strText7 = ("Unauthorized use of this App may give rise to a claim for damages and/or be a criminal offence.\nYou expressly agree that your use of the App is at your sole risk. Northwind Rotorcraft, its officers, employees, contractors or content providers shall not be liable for any loss or damage arising from or otherwise in connection with your use of this App or any information, services or content on this App.\nYou will be responsible for any loss we suffer as a result of your violation of these Terms of Use or any instructions given by Northwind Rotorcraft, including information given during the installation process of the App or instructions related to all security requirement communicated by Northwind Rotorcraft to you. You agree to indemnify and hold harmless Northwind Rotorcraft and the Affiliates, and their respective affiliates, successors, assigns, employees, agents, directors, officers and shareholders, managers, licensors and insurers, from and against all losses, expenses, damages and costs, including reasonable attorneys’ fees, resulting from any violation by you of these Terms of Use or any breach by you of your representations and warranties hereunder.\nTo the extent permitted by applicable laws, the App and its content are made accessible on an \"as is\" and \"as available\" basis. Northwind Rotorcraft gives no warranty nor represents, without limitation, that (i) the App and its supporting elements will meet your requirements, (ii) the same will be uninterrupted, timely, or default and error free, (iii) the result that may be displayed through the App will be accurate, up to date or reliable, (iv) the quality of any data, information or other material obtained will meet your expectations and that such data, information and other material will be default and error free, or that any errors will be corrected. We reserve the right to correct any errors or omissions on our App. Although we intend to take reasonable steps to prevent the introduction of viruses, worms, \"trojan horses\" or other destructive materials to our App, we do not guarantee or warrant that our App or materials that may be downloaded from our App do not contain such destructive features. We are not liable for any damages or harm attributable to such features. If you rely on our App and any materials available through our App, you do so solely at your own risks. You shall be responsible for backing up your own system, including any content downloaded through the App.\nOur App may contain various combinations of text, images, audiovisual productions, opinions, statements, facts, articles or other information created by us or by third-parties. Due to the number of sources from which content on our App is obtained, and the inherent hazards of electronic distribution, there may be delays, omissions or inaccuracies in such content. Accordingly, such content is for your reference only and should not be relied upon by you for any purpose. Information created by third parties that you may access on our App or through links is not adopted or endorsed by us and remains the responsibility of such third parties.\nWe reserve the right at any time and from time to time to modify or discontinue, temporarily or permanently, our App (or any part thereof) with or without notice. You agree that Northwind Rotorcraft shall not be liable to you or any third party for any such modification, suspension or discontinuance of our App. In addition, in the event you breach these Terms of Use or engage in any activity that is harmful to us or our users, we reserve the right to terminate your access to our App or take any other actions that we believe to be in our interest and of our users as a whole.\n");
        text7.setText(strText7);

        final String strText8 = ("The App may contain hyperlinks to websites operated by parties other than Northwind Rotorcraft. Such hyperlinks are provided for your reference only. We are not responsible for (i) the availability or the content of other services that may be linked to our App, or (ii) the privacy or other practices of such websites. \nBecause we have no control over such services, you acknowledge and agree that we are not responsible for the availability of such external services, and that we do not endorse or approve and are not responsible or liable for any content, accuracy, quality, advertising, products, services or other materials on or available from such services. You further acknowledge and agree that we shall not be responsible or liable, directly or indirectly, for any damage or loss caused or alleged to be caused by or in connection with the use of or reliance on any content, goods or services available on or through such service.\nWe are not responsible for hypertext links from any and all third party web sites to the App and forbid anybody to establish such a link without Northwind Rotorcraft’ prior written authorization.\n");
        text8.setText(strText8);

        final String strText9 = ("When you access and use the App, we may collect, use and process, to the extent permitted by law, your personal data provided by you (such as your name, your date of birth, your email address, your travel information, etc.) or generated as a result of your access and use of the App. For more details on how your personal data is used, please consult our Data Privacy Policy. By using the App, you consent to the collection and processing of your personal data by us, in accordance with our Data Privacy Policy, and warrant that all data provided by you is up to date, comprehensive and that you will maintain the accuracy of this information by updating them when necessary.\nYou are entitled to a right of access, modification and deletion as to your personal data. To this effect, please contact : privacy@northwind-rotorcraft.example\nWe are committed to protecting your privacy and the confidentiality of your personal data. However, we are not able to control the use by third parties of any information concerning you that may appear on the App.\nYour personal data are kept by us as long as your account on the App is active. \n");
        text9.setText(strText9);

        final String strText10 = ("We may modify or adapt these Terms of Use at any time, for the future. We will inform you of any substantial modification by placing a notice on the App. Your continued access and use of the App after a modification or adaptation of these Terms of Use will be deemed as your acceptance of any modified terms.\nIf you disagree with any modification or adaptation of the Terms of Use, you must cease accessing and using the App.\n");
        text10.setText(strText10);

        final String strText11 = ("These Terms of Use are governed by and construed in accordance with the laws of France, subject to any local applicable non derivable public policy rule. \nIn case of dispute, we encourage you to contact us first by using the media.contact@northwind-rotorcraft.example  in order to find an amicable solution. If no amicable solution can be reached, any dispute arising in connection with these Terms of Use shall be subject to the jurisdiction of the courts of France. We inform you that you can use a mediation procedure or any other alternative dispute resolution methods, prior to litigation. \n");
        text11.setText(strText11);

        final String strText12 = ("These Terms of Use form the entire agreement between you and us with respect to the subject matter hereof, and supersede the terms of any other communications or advertising with respect to the App. These Terms of Use shall coexist with, and shall not supersede, our Data Privacy Policy.\nIf any provisions hereof are determined to be illegal, invalid or otherwise unenforceable, in whole or in part, by reason of the laws of any state or country in which these provisions are intended to be effective, then to the extent and within the jurisdiction in which such provisions are illegal, invalid or unenforceable, they shall be severed and deleted from these Terms of Use and the remaining provisions shall survive and continue to be binding and enforceable.\nFailure by any party to exercise or enforce any right or provision of these Terms of Use shall not constitute a waiver of such right or provision. \nNothing herein shall be construed as granting, directly or indirectly, any rights to any third parties, and third parties are not allowed to enforce any of the provisions herein against us. \nLast updated October 2018.\n");
        text12.setText(strText12);

        // The dialog is given no buttons, so it closes through the back key or a tap outside it.
        builder.create().show();
    }

    /**
     * Fetches a statistics URL for a page and the session's event id with a GET on a background
     * thread; the reply text is handed to onPostExecute, which does nothing with it.
     */
    private class setLoad extends AsyncTask<String, Void, String>
    {
        String mLien ;
        /**
         * The URL is built once in the constructor, so the page and the event id read from Session
         * are fixed at creation; for page "news" it ends in ?page=news&id_event= followed by the
         * id.
         */
        public setLoad(String page){ mLien = "https://www.northwind-rotorcraft.example/hpress/en/ref/webservice_statistique.html?page=" + page + "&id_event=" + session.getIdEvent() ; }

        @Override
        protected String doInBackground(String... params){
            HttpURLConnection urlConnection=null;
            try {
                session.getlangue();
                URL url = new URL(mLien);
                // Opened with plain openConnection, unlike the NetCipher call used for login.
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Marks the GET as having an empty body and disables caching, so each call reaches
                // the server.
                urlConnection.setRequestProperty("Content-length", "0");
                urlConnection.setUseCaches(false);
                urlConnection.setAllowUserInteraction(false);
                urlConnection.connect();
                // Only 200 and 201 are read; any other status returns null without reading the
                // body.
                int status = urlConnection.getResponseCode(); // 200=ok, 404=notfound
                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        // Each line is appended with "\n", so unlike request this keeps the
                        // reply's line breaks.
                        while ((line = br.readLine()) != null) { sb.append(line+"\n"); }
                        br.close();
                        return sb.toString();
                    default: return null;
                }
            }
            catch (MalformedURLException ex) { return null; }
            catch (IOException ex) { return null; }
            finally{ try {urlConnection.disconnect();} catch (Exception ex) {} }
        }

        @Override
        protected void onPostExecute(String result) { }
    }
}
