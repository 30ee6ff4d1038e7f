/*
 * Wraps each subclass screen in a shared drawer layout with a bottom tab bar, highlights the tab
 * named in the session, and sends tab clicks to other activities. setContentView must run first:
 * it applies the saved locale, inflates the shared frame, creates the Session and binds the tab
 * views that the other methods use. A tab click records the target page name in the session and,
 * when the device is online, fetches the current event in the background. The fetched data is
 * written into the session, or, for an unknown user, preferences are cleared and MainActivity is
 * shown. A nested ScrollView subclass reports when its content has scrolled to the end.
 */
package air.com.airbushelicopters.tipi;

import Class.Detecteurdeconnection;
import Class.Session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement onListItemClick, and may override useDrawerToggle and useToolbar to
 * choose how setUpNavView wires the navigation view.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in setContentView; onStop and the tab handlers assume setContentView has already
     * run.
     */
    Session session;
    View navHeader;
    /**
     * Created only in setUpNavView, and only when useDrawerToggle returns true.
     */
    private ActionBarDrawerToggle drawerToggle;
    LinearLayout base_back;
    Toolbar toolbar;
    LinearLayout homeD, newsD, contactD, settingsD, logoutD;
    /**
     * setUpNavView dereferences this field, so a subclass must assign it before calling that
     * method.
     */
    NavigationView navigationView;
    private DrawerLayout fullLayout;
    FrameLayout activityContainer;
    ImageView newsI, contactI, settingsI, profileF, searchF,info_image,eventsI;

    /**
     * Holds the last line read by GetInfoEvenement; onPostExecute parses this value, not the full
     * response string.
     */
    String informationimportante;

    @Override
    public void setContentView(int layoutResID) {
        // The locale is applied before inflation so that the shared frame and the subclass layout
        // resolve strings in the saved language.
        loadLocale();
        fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        // The subclass layout is attached inside the activity_content container, so findViewById
        // on the activity finds views from both layouts.
        activityContainer = fullLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(fullLayout);

        session = new Session(getApplicationContext());

        base_back = findViewById(R.id.base_back);


        newsI = fullLayout.findViewById(R.id.newsF);
        contactI = fullLayout.findViewById(R.id.contactF);
        settingsI = fullLayout.findViewById(R.id.settingsF);
        profileF = fullLayout.findViewById(R.id.profileF);
        searchF = fullLayout.findViewById(R.id.searchF);
        info_image = fullLayout.findViewById(R.id.info_image);

        info_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), InfoActivity.class));
            }
        });

        // At most one tab is highlighted: the one whose name matches the page stored in the
        // session gets its active icon and a white label. An empty string, as set in onStop, or
        // any other value leaves every tab in its default look.
        if (session.getPageActuel().equals("news")) {
            newsI.setImageResource(R.drawable.ic_home);
            TextView newsT = fullLayout.findViewById(R.id.newsttxt);
            newsT.setTextColor(Color.rgb(255, 255, 255));
        } else if (session.getPageActuel().equals("contact")) {
            contactI.setImageResource(R.drawable.ic_contact_white);
            TextView contactT = fullLayout.findViewById(R.id.contacttxt);
            contactT.setTextColor(Color.rgb(255, 255, 255));
        } else if (session.getPageActuel().equals("settings")) {
            settingsI.setImageResource(R.drawable.ic_settings);
            TextView settingT = fullLayout.findViewById(R.id.settingstxt);
            settingT.setTextColor(Color.rgb(255, 255, 255));
        } else if (session.getPageActuel().equals("profile")) {
            profileF.setImageResource(R.drawable.profilb);
            TextView profileT = fullLayout.findViewById(R.id.profiletxt);
            profileT.setTextColor(Color.rgb(255, 255, 255));
        } else if (session.getPageActuel().equals("search")) {
            searchF.setImageResource(R.drawable.recherche);
            TextView searchT = fullLayout.findViewById(R.id.searchtxt);
            searchT.setTextColor(Color.rgb(255, 255, 255));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Clearing the page name means a screen that is later created without a tab click shows no
        // highlighted tab.
        session.setPageActuel("");
    }

    /**
     * Sets the JVM default locale, updates the base context resources, and saves the code under
     * My_Lang in the Settings preferences file for loadLocale to reapply.
     */
    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString("My_Lang", lang);
        editor.apply();
    }

    /**
     * A missing or empty My_Lang value falls back to en. Both branches end in setLocale, so every
     * call also rewrites the stored preference.
     */
    public void loadLocale() {
        String language ="";
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        language = prefs.getString("My_Lang", "");
        if (TextUtils.isEmpty(language)){
            Log.d("Langue1","ITo_TSIA"+language+"");
            language = "en";
            this.setLocale(language);
        }else {
            Log.d("Langue1","ITo_ENY"+language+"");
            this.setLocale(language);
        }
        
    }

    /**
     * A touch that no child view consumes hides the soft keyboard of the focused view, if there is
     * one, and returns true to mark the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        return true;
    }

    protected abstract void onListItemClick(ListView l, View v, int position, long id);

    protected void setUpNavView() {
        navigationView.setNavigationItemSelectedListener(this);
        if (useDrawerToggle()) { // use the hamburger menu
            // The toggle ties the drawer to the toolbar navigation button, and syncState sets the
            // icon to match the drawer's current open or closed state.
            drawerToggle = new ActionBarDrawerToggle(this, fullLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
            fullLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();
        } else if (useToolbar() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected boolean useDrawerToggle() {
        return false;
    }

    protected boolean useToolbar() {
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Closes the drawer on the end edge, then forwards the item so that drawer items and
        // options items are both handled in onOptionsItemSelected.
        fullLayout.closeDrawer(GravityCompat.END);
        return onOptionsItemSelected(menuItem);
    }


    /**
     * Click handler for the five tab zones; a view with any other id does nothing. Each branch
     * starts its activity, stores the page name that the new screen's setContentView reads for
     * highlighting, and refreshes the event data. The name is stored after startActivity, which is
     * still in time because the new activity is created only after this handler returns on the
     * main thread.
     */
    public void buttonClicked(View view) {
        if (view.getId() == R.id.zone_contact) {
            // Only the contact tab also sends a statistics request, with the page name Contact.
            setLoad load = new setLoad("Contact");
            load.execute();
            startActivity(new Intent(getApplicationContext(), ContactActivity.class));
            session.setPageActuel("contact");
            CallNameEvent();
        } else if (view.getId() == R.id.zone_news) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            session.setPageActuel("news");
            CallNameEvent();
        } else if (view.getId() == R.id.zone_profile) {
            startActivity(new Intent(getApplicationContext(), ProfilActivity.class));
            session.setPageActuel("profile");
            CallNameEvent();
        } else if (view.getId() == R.id.zone_settings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            session.setPageActuel("settings");
            CallNameEvent();
        } else if (view.getId() == R.id.zone_search) {
            startActivity(new Intent(getApplicationContext(), SearchActivity.class));
            session.setPageActuel("search");
            CallNameEvent();
        }
    }

    /**
     * Starts GetInfoEvenement only when the connection detector reports internet access; when
     * offline, the session keeps its earlier event values.
     */
    public void CallNameEvent() {

        Detecteurdeconnection detecteurdeconnection = new Detecteurdeconnection(this);
        if (detecteurdeconnection.isConnectingToInternet()) {
            new GetInfoEvenement().execute();
        }
    }

    /**
     * Fetches the event banner data for the logged-in user with a GET request over a NetCipher
     * HTTPS connection. The session login and password are passed as URI-encoded query parameters.
     */
    private class GetInfoEvenement extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                String link = "https://www.events-portal.example/hpress/en/ref/webservice_bannieredate.html?login=" + Uri.encode(session.getUser()) + "&password=" + Uri.encode(session.getUserMdp());
                urlConnection = NetCipher.getHttpsURLConnection(new URL(link));
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-length", "0");
                urlConnection.setUseCaches(false);
                urlConnection.setAllowUserInteraction(false);
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();
                // Only 200 and 201 are read. Any other code, a malformed URL or an I/O error falls
                // through to return null.
                if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_CREATED)) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            br.close();
                            return sb.toString();
                        }
                        sb.append(line + "\n");
                        // Each line overwrites the field, so after the loop it holds the last line
                        // of the body. For a one-line JSON body this equals the returned string
                        // without its trailing newline.
                        informationimportante = line;
                    }
                }

            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } finally {
                // Runs in finally, so the connection is also closed after the early return inside
                // the read loop.
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {

            // The raw line is saved in the session before parsing, whether it holds event data or
            // an error payload.
            if (informationimportante != null) {
                session.setSaveJsonTypeEvent(informationimportante);
                try {
                    // An object without an error key is treated as an event. All five strings are
                    // read before any setter runs, so if one key is missing, getString throws and
                    // none of the session event fields change.
                    if (!new JSONObject(informationimportante).has("error")) {
                        JSONObject jsonObj = new JSONObject(informationimportante);
                        String nomevent = jsonObj.getString("nom_evenement");
                        String datevent = jsonObj.getString("date_evenement");
                        String lieuevent = jsonObj.getString("lieu_evenement");
                        String datebegin = jsonObj.getString("date_begin");
                        String dateend = jsonObj.getString("date_end");
                        session.setNomEvent(nomevent);
                        session.setDateEvent(datevent);
                        session.setLieuEvent(lieuevent);
                        session.setBeginDate(datebegin);
                        session.setEndDate(dateend);
                    } else {
                        JSONObject jsonObj = new JSONObject(informationimportante);
                        String error = jsonObj.getString("error");
                        // Only the user_non_existant error logs the user out. Default shared
                        // preferences are cleared synchronously with commit, the task is replaced
                        // by MainActivity, and this activity finishes. The Settings file that
                        // holds My_Lang is a separate file and is kept. Any other error value is
                        // ignored.
                        if (error.equals("user_non_existant")) {
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().clear().commit();
                            startActivity(i);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sends a page-view request carrying a page name and the session event id. Unlike
     * GetInfoEvenement, it opens the connection directly through URL.openConnection, and
     * onPostExecute does nothing with the response.
     */
    private class setLoad extends AsyncTask<String, Void, String> {

        String mLien;

        public setLoad(String Page) {
            // The link is built in the constructor, so the event id is captured when the task is
            // created; new setLoad("Contact") produces a query of page=Contact&id_event= followed
            // by that id.
            mLien = "https://www.events-portal.example/hpress/en/ref/webservice_statistique.html?page=" + Page + "&id_event=" + session.getIdEvent();
        }

        protected String doInBackground(String... params) {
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
                // As in GetInfoEvenement, only 200 and 201 are read and every failure returns
                // null.
                if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_CREATED)) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            br.close();
                            return sb.toString();
                        }
                        sb.append(line + "\n");
                    }
                }

            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } finally {
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {
        }
    }

    /**
     * ScrollView avec la possibilité d'activer l'écouteur d'atteinte de la fin de ScrollView
     */
    public static class InteractiveScrollView extends ScrollView {

        public InteractiveScrollView(Context context) {
            super(context);
        }

        /**
         * Interface pour l'écouteur d'atteinte de la fin de ScrollView.
         */
        public interface OnBottomReachedListener {
            public void onBottomReached();
        }

        /**
         * Stays null until setOnBottomReachedListener is called; while it is null, reaching the
         * end notifies no one.
         */
        OnBottomReachedListener mListener;

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // A ScrollView holds one child, so the last child is the content. diff is how far the
            // content bottom extends below the visible area: for a 2000 px child, an 800 px view
            // height and scrollY 1200, diff = 2000 - (800 + 1200) = 0, so the listener fires.
            View view = getChildAt(getChildCount() - 1);
            int diff = (view.getBottom() - (getHeight() + getScrollY()));

            // The child's bottom padding is subtracted, so the end counts as reached once only
            // padding remains below. The listener fires on every scroll change while the view
            // stays at the end, not just once.
            if (diff - view.getPaddingBottom() <= 0) {
                if (mListener != null) {
                    mListener.onBottomReached();
                }
            }
            // The base handler runs after the bottom check, so the listener is notified before
            // ScrollView processes the change.
            super.onScrollChanged(l, t, oldl, oldt);
        }

        public OnBottomReachedListener getOnBottomReachedListener() {
            return mListener;
        }

        public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
            mListener = onBottomReachedListener;
        }
    }

}
