package air.com.airbushelicopters.tipi;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Shows the signed-in user's profile as the login stored it in the session. Nothing can be changed
 * here: the web service has no action to update a profile, so the views are filled once and the
 * lists and radio buttons are disabled.
 */
public class ProfilActivity extends BaseActivity {
    TextView text_title, nom, prenom, societe, email, phone, addr, code_po, ville, etat, fonction, msg;
    TextView profileNbLicence, profileTyLicence, profileAutLicence, profileQualLicence, profileNotLicence;
    Spinner spinPays, spinAct;
    RadioButton radioYes, radioNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);

        //Titre
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getString(R.string.TIPI_profil));

        //Coordonnées
        nom = (TextView) findViewById(R.id.nom);
        nom.setText(session.getName());
        prenom = (TextView) findViewById(R.id.prenom);
        prenom.setText(session.getFirstName());
        societe = (TextView) findViewById(R.id.societe);
        societe.setText(session.getCompany());
        email = (TextView) findViewById(R.id.email);
        email.setText(session.getMail());
        phone = (TextView) findViewById(R.id.phone);
        phone.setText(session.getPhone());
        addr = (TextView) findViewById(R.id.addr);
        addr.setText(session.getAddress());
        code_po = (TextView) findViewById(R.id.code_po);
        code_po.setText(session.getCp());
        ville = (TextView) findViewById(R.id.ville);
        ville.setText(session.getVille());
        etat = (TextView) findViewById(R.id.etat);
        etat.setText(session.getState());
        fonction = (TextView) findViewById(R.id.fonction);
        fonction.setText(session.getJob());

        //Pays et activité : la session garde l'id, la liste montre le libellé qui lui correspond
        spinPays = (Spinner) findViewById(R.id.spinPays);
        showChoice(spinPays, R.array.MyTIPI_pays_ref, R.array.MyTIPI_pays_id, session.getPays());
        spinAct = (Spinner) findViewById(R.id.spinAct);
        showChoice(spinAct, R.array.MyTIPI_activity_ref, R.array.MyTIPI_activity_id, session.getActivite());

        //Mailing : "1" oui, "0" non ; toute autre valeur ne coche rien
        radioYes = (RadioButton) findViewById(R.id.radioYes);
        radioNo = (RadioButton) findViewById(R.id.radioNo);
        if (session.getMailing().equals("1")) {
            radioYes.setChecked(true);
        } else if (session.getMailing().equals("0")) {
            radioNo.setChecked(true);
        }
        radioYes.setEnabled(false);
        radioNo.setEnabled(false);

        //Licence pilote
        profileNbLicence = (TextView) findViewById(R.id.profileNbLicence);
        profileNbLicence.setText(session.getPiloteLincId());
        // The type is stored as its id, "1" to "5"; any other value is shown as stored.
        profileTyLicence = (TextView) findViewById(R.id.profileTyLicence);
        int[] licenceTypes = {R.string.TIPI_abonne_piloteLicenceType1, R.string.TIPI_abonne_piloteLicenceType2,
                R.string.TIPI_abonne_piloteLicenceType3, R.string.TIPI_abonne_piloteLicenceType4,
                R.string.TIPI_abonne_piloteLicenceType5};
        String type = session.getPiloteType();
        profileTyLicence.setText(type);
        for (int i = 0; i < licenceTypes.length; i++) {
            if (type.equals(String.valueOf(i + 1))) {
                profileTyLicence.setText(getString(licenceTypes[i]));
            }
        }
        profileAutLicence = (TextView) findViewById(R.id.profileAutLicence);
        profileAutLicence.setText(session.getPiloteAut());
        profileQualLicence = (TextView) findViewById(R.id.profileQualLicence);
        profileQualLicence.setText(session.getPiloteQualif());
        // "P" and "B" are shown with their labels; any other value is shown as stored.
        profileNotLicence = (TextView) findViewById(R.id.profileNotLicence);
        String notif = session.getPiloteNotif();
        if (notif.equals("P")) {
            profileNotLicence.setText(getString(R.string.TIPI_abonne_piloteNotificationP));
        } else if (notif.equals("B")) {
            profileNotLicence.setText(getString(R.string.TIPI_abonne_piloteNotificationB));
        } else {
            profileNotLicence.setText(notif);
        }

        //Commentaires
        msg = (TextView) findViewById(R.id.msg);
        msg.setText(session.getComments());
    }

    /**
     * Fills a disabled spinner with the labels of refsArray and selects the one whose id, at the
     * same position in idsArray, is the stored value; an unknown id leaves the first label shown.
     */
    private void showChoice(Spinner spinner, int refsArray, int idsArray, String value) {
        String[] refs = getResources().getStringArray(refsArray);
        String[] ids = getResources().getStringArray(idsArray);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, refs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int position = Arrays.asList(ids).indexOf(value);
        if (position >= 0 && position < refs.length) {
            spinner.setSelection(position);
        }
        spinner.setEnabled(false);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }
}
