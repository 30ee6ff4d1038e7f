package air.com.airbushelicopters.tipi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Settings: the app's language, and logging out to change account. A language is stored in both
 * places the app reads it, the "Settings" preferences' My_Lang (the screens' locale) and the
 * session (the lang sent to the webservice).
 */
public class SettingsActivity extends BaseActivity {
    TextView text_title;
    Spinner spinLang;
    Button deconnexion;
    String[] langIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //Titre
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getString(R.string.TIPI_setting));

        //Langue
        spinLang = (Spinner) findViewById(R.id.spinLang);
        langIds = getResources().getStringArray(R.array.MyTIPI_language_id);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                getResources().getStringArray(R.array.MyTIPI_language_ref));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinLang.setAdapter(adapter);
        // setContentView ran loadLocale, which stores "en" when no language was chosen yet.
        int position = Arrays.asList(langIds).indexOf(currentLanguage());
        if (position >= 0) {
            spinLang.setSelection(position);
        }
        spinLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String lang = langIds[position];
                // The spinner also reports its first selection once laid out: only a language
                // other than the one in use changes anything, so showing the screen again does
                // not loop.
                if (lang.equals(currentLanguage())) {
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                editor.putString("My_Lang", lang);
                editor.apply();
                loadLocale();
                session.setlangue(lang);
                recreate();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Changer de compte : vide la session et revient à la connexion
        deconnexion = (Button) findViewById(R.id.deconnexion);
        deconnexion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                session.destroysession();
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
    }

    private String currentLanguage() {
        return getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My_Lang", "");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }
}
