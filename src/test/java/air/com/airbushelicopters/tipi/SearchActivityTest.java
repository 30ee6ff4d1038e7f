/*
 * Checks the search form: each filter picked in the spinners, text fields and date dialogs must
 * reach the service as a listPubs parameter and go to the results screen as an extra. logIn runs
 * before every test, and open builds the form and drains any Intents started so far. select, type
 * and pick act as a user would and run the main looper so the listeners see each change.
 * clickSearch presses Search, waits for the loading view to hide, and finds in the request log the
 * one request with its keywords. It returns that request's query from o_f_doctype on and keeps the
 * part from lang= on in lastSearch.
 */
package air.com.airbushelicopters.tipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import Class.Session;

/** The search form, its filters as the service sees them, and what opens after. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;
    /**
     * Written by clickSearch; only the language test reads it, because only it checks the lang
     * parameter.
     */
    private String lastSearch;

    @Before
    public void logIn() {
        // Every test starts logged in. The screen the login starts is drained later by open.
        TestSupport.login("pilot1", "secret1");
    }

    @Test
    public void filtersReachTheServiceAndTheResultsOpenAgainOnASecondSearch() {
        open();
        select(R.id.spindoctype, 8); // Flight Operations Briefing Note (id 7)
        select(R.id.spinrub, 5); // H160 (id 4)
        select(R.id.spindest, 2); // For pilots
        type(R.id.motscles, "autopilot approach");
        type(R.id.ata, "22");
        // The 5th of January of last year is always in the past and before today, so the range is
        // valid on any run date.
        LocalDate from = LocalDate.now().minusYears(1).withMonth(1).withDayOfMonth(5);
        pick(R.id.datePub, from);
        pick(R.id.dateAu, LocalDate.now());
        // The field shows the picked day as yyyy-MM-dd, which is also how LocalDate prints, so the
        // expected query uses from and now directly.
        assertEquals(from.getYear() + "-01-05", text(R.id.datePub));

        String expected = "o_f_doctype=7&o_f_rubrique=4&o_f_destinataire=crew"
                + "&o_f_keywords=autopilot approach&o_f_codeata=22&o_f_dateFrom=" + from
                + "&o_f_dateTo=" + LocalDate.now() + "&action=listPubs";
        // The service receives the ids behind the picked labels: position 8 sends 7 and position 5
        // sends 4.
        assertEquals(expected, clickSearch("autopilot approach"));
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(ResultSearchActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("result").contains("\"news_id\":\"1003\""));
        assertEquals("7", started.getStringExtra("doc_type"));
        assertEquals("4", started.getStringExtra("rub"));
        assertEquals("crew", started.getStringExtra("dest"));
        assertEquals("autopilot approach", started.getStringExtra("mot"));
        assertEquals("22", started.getStringExtra("ata"));
        assertEquals(from.toString(), started.getStringExtra("date_p"));
        assertEquals(LocalDate.now().toString(), started.getStringExtra("date_a"));
        // Extra "0" carries the page count, 1 for this result.
        assertEquals(1, started.getIntExtra("0", 0));

        // The user comes back and searches again: the same filters, "crew" included.
        assertEquals(expected, clickSearch("autopilot approach"));
        // A second search sends the same filters, and "crew" again reaches the results screen.
        assertEquals("crew", shadowOf(search).getNextStartedActivity().getStringExtra("dest"));
    }

    @Test
    public void noResultShowsItsDialogAndOpensNothing() {
        open();
        select(R.id.spindoctype, 7); // MMEL (id 6)
        select(R.id.spinrub, 5); // H160 (id 4)
        int mark = TestSupport.requestMark();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog(); // the login's progress
        search.findViewById(R.id.btnsearch).performClick();
        // The click needs no loading wait: the test waits for the dialog that replaces the login's
        // progress dialog.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // Checks that the request really carried the MMEL and rubrique ids, so the empty answer
        // comes from those filters.
        assertTrue(TestSupport.requestsSince(mark).stream()
                .anyMatch(l -> l.contains("o_f_doctype=6&o_f_rubrique=4&")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Aucun resultat", shadowOf(dialog).getMessage().toString());
        // No results screen starts, because open drained everything started earlier.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void resetClearsEveryFilterForTheNextSearch() {
        open();
        select(R.id.spindoctype, 3);
        select(R.id.spinrub, 3);
        select(R.id.spindest, 3);
        type(R.id.motscles, "rotor");
        type(R.id.ata, "62");
        pick(R.id.datePub, LocalDate.now().minusDays(30));
        search.findViewById(R.id.btnreset).performClick();
        // Runs what the reset posted to the main thread before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", text(R.id.motscles));
        // The date field falls back to its label, here the English "From".
        assertEquals("From", text(R.id.datePub));
        assertEquals(0, ((Spinner) search.findViewById(R.id.spindoctype)).getSelectedItemPosition());
        // Keywords are the only filter left, so clickSearch can find the request by them and every
        // other filter goes empty.
        type(R.id.motscles, "gearbox");
        // With no date picked, the fields hold their labels and the dates go as "".
        assertEquals("o_f_doctype=&o_f_rubrique=&o_f_destinataire=&o_f_keywords=gearbox"
                + "&o_f_codeata=&o_f_dateFrom=&o_f_dateTo=&action=listPubs", clickSearch("gearbox"));
    }

    @Test
    public void audienceLabelsBecomeServiceCodesInEveryLanguage() {
        for (String lang : new String[] {"en", "fr", "de"}) {
            Context app = RuntimeEnvironment.getApplication();
            // The language goes both into the stored settings and into the Session before open, so
            // the new form is built in that language.
            app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("My_Lang", lang).commit();
            new Session(app).setlangue(lang);
            open();
            // Positions 0 and 1 send no code, and 2 and 3 send crew and maintenance whatever the
            // label's language.
            String[] codes = {"", "", "crew", "maintenance"};
            for (int pos = 1; pos <= 3; pos++) {
                select(R.id.spindest, pos);
                // The words differ for each language and position, so clickSearch finds exactly
                // one request for each search.
                String words = "audience" + lang + pos;
                type(R.id.motscles, words);
                clickSearch(words);
                // The message names the language and the label, so a failure shows which case sent
                // the wrong code.
                assertEquals(lang + " " + spinnerLabel(pos), "lang=" + lang + "&o_f_doctype=&o_f_rubrique="
                        + "&o_f_destinataire=" + codes[pos] + "&o_f_keywords=" + words
                        + "&o_f_codeata=&o_f_dateFrom=&o_f_dateTo=&action=listPubs", lastSearch);
            }
        }
    }

    private void open() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Each call takes one started Intent off the list; the loop ends when none are left, so
        // later checks see only what the form starts.
        while (shadowOf(search).getNextStartedActivity() != null) {
            // drops the list screen that the login opened
        }
    }

    private void select(int spinner, int position) {
        ((Spinner) search.findViewById(spinner)).setSelection(position);
        // Runs the spinner's selection listener before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String spinnerLabel(int position) {
        // The label at that position, used only in failure messages.
        return String.valueOf(((Spinner) search.findViewById(R.id.spindest)).getItemAtPosition(position));
    }

    private void type(int field, String text) {
        ((EditText) search.findViewById(field)).setText(text);
    }

    private String text(int field) {
        return ((TextView) search.findViewById(field)).getText().toString();
    }

    /** Opens the field's date dialog, sets the day and presses OK, as the user does. */
    private void pick(int field, LocalDate day) {
        // A click on the date field opens its DatePickerDialog.
        search.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so January is 0 and LocalDate's month value is lowered by
        // one.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // OK passes the date back to the field; the main looper then runs so its text is set
        // before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses Search, waits for the answer and returns the filters of the listPubs request it made,
     * from o_f_doctype on (lastSearch keeps them from lang on).
     */
    private String clickSearch(String keywords) {
        // Requests before this mark are ignored, so earlier searches with the same words are not
        // counted.
        int mark = TestSupport.requestMark();
        search.findViewById(R.id.btnsearch).performClick();
        View loading = search.findViewById(R.id.loading_bottom);
        // The form hides its loading view once the reply is handled, so the request is in the log
        // by then.
        TestSupport.idleUntil(() -> loading.getVisibility() == View.GONE);
        // The trailing "&" keeps keywords that are a prefix of longer ones from matching the wrong
        // request.
        List<String> mine = TestSupport.requestsSince(mark).stream()
                .filter(l -> l.contains("&o_f_keywords=" + keywords + "&"))
                .collect(Collectors.toList());
        // A failure prints the matching requests, so a missing or repeated search shows in the
        // message.
        assertEquals(mine.toString(), 1, mine.size());
        // If lang= is not in the request, indexOf gives -1 and substring throws.
        lastSearch = mine.get(0).substring(mine.get(0).indexOf("lang="));
        // The part returned leaves out lang and whatever comes before it, so the same expected
        // string fits any language.
        return mine.get(0).substring(mine.get(0).indexOf("o_f_doctype="));
    }
}
