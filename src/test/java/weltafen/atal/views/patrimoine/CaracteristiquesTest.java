/*
 * Robolectric tests that drive a patrimoine's characteristics screens, reached the way the app
 * reaches them. Each test gets the read-only screen through lectureDe, which opens the
 * patrimoine's form and its Caractéristiques menu. The edit screen comes from that screen's edit
 * menu item, through the intent it starts. A row is found by its label text followed by " : ", and
 * a field inside a row by a depth-first search for a view class. Stored results are then read back
 * through EquipementValeursCaracteristiquesRepository or checked in the rows the server received.
 */
package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.math.BigDecimal;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EquipementValeurCaracteristique;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.ValeurCaracteristique;
import weltafen.atal.data.repositories.EquipementValeursCaracteristiquesRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.views.MultiSpinner;
import weltafen.atal.views.common.PieceJointeActivity;
import weltafen.atal.views.patrimoine.caracteristiques.EditPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;

/** The characteristics of a patrimoine: view and record. */
@RunWith(RobolectricTestRunner.class)
public class CaracteristiquesTest {

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so the servers that releve() starts inside
        // lectureDe do not carry over into the next test.
        TestServers.stop();
    }

    /** Menu Caractéristiques of the form shows the values, one tab per catégorie. */
    @Test
    public void lecture() throws Exception {
        ReadOnlyPatrimoineCaracteristiquesActivity activity = lectureDe(301L);
        // Each expected text is the second child of the labelled row, so a unit such as °C is part
        // of the same shown text as the number.
        assertEquals("2450", valeur(ligne(activity, "Surface (m²)")));
        assertEquals("Gaz", valeur(ligne(activity, "Énergie")));
        assertEquals("65 °C", valeur(ligne(activity, "Température de départ")));
    }

    /** Modifier, a new value, a multi-choice, then Enregistrer; the history of a relevé value. */
    @Test
    public void saisie() throws Exception {
        ReadOnlyPatrimoineCaracteristiquesActivity lecture = lectureDe(301L);
        menu(lecture, R.id.menuItemEdit);
        // Edit mode is a separate screen: the menu item only starts an intent, which next() takes
        // and start() runs.
        EditPatrimoineCaracteristiquesActivity activity = start(EditPatrimoineCaracteristiquesActivity.class, next(lecture));

        ((EditText) champ(ligne(activity, "Surface (m²)"), EditText.class)).setText("2500");
        // The Usages row holds a MultiSpinner whose click opens an AlertDialog list, which
        // getLatestDialog returns.
        MultiSpinner usages = (MultiSpinner) champ(ligne(activity, "Usages"), MultiSpinner.class);
        usages.performClick();
        AlertDialog choix = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choix).clickOnItem(0);
        shadowOf(choix).clickOnItem(1);
        // The two checked items are confirmed with the positive button, and the idle lets its
        // posted work run before Enregistrer is chosen.
        choix.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        menu(activity, R.id.menuItemSave);

        // Value 501 is the stored Surface value. compareTo is used because BigDecimal.equals also
        // compares scale, so 2500 and 2500.00 would differ under equals.
        EquipementValeursCaracteristiquesRepository repository = new EquipementValeursCaracteristiquesRepository(activity);
        EquipementValeurCaracteristique surface = repository.load(501L);
        assertEquals(0, new BigDecimal(2500).compareTo(surface.valeurNumerique));
        // The saved value is flagged Modified rather than Unchanged, which marks it for the next
        // send.
        assertEquals(EntityState.Modified, surface.entityState);
        // Characteristic 144 is looked up among the values of patrimoine 301, and it must now hold
        // exactly the two list entries checked above.
        EquipementValeurCaracteristique usage = (EquipementValeurCaracteristique) valeur(activity, 144L);
        assertEquals(2, usage.equipementValeurCaractListes.size());

        // The touch selects the Température de départ row, which the relevé menu item then acts
        // on.
        toucher(ligne(activity, "Température de départ"));
        menu(activity, R.id.menuItemReleve);
        // The history dialog's custom frame holds the RecyclerView as its first child.
        RecyclerView historique = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(2, historique.getAdapter().getItemCount());
    }

    /** A file value (the plan): the photo taken in the attachment screen becomes the value. */
    @Test
    public void photo() throws Exception {
        ReadOnlyPatrimoineCaracteristiquesActivity lecture = lectureDe(301L);
        menu(lecture, R.id.menuItemEdit);
        EditPatrimoineCaracteristiquesActivity activity = start(EditPatrimoineCaracteristiquesActivity.class, next(lecture));
        // The Plan row's ImageButton starts PieceJointeActivity for a result. The intent is
        // therefore read with getNextStartedActivityForResult, and the same intent is handed back
        // later with receiveResult.
        click(champ(ligne(activity, "Plan"), ImageButton.class));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PieceJointeActivity.class.getName(), intent.getComponent().getClassName());

        PieceJointeActivity pieceJointe = start(PieceJointeActivity.class, intent);
        // The first Button in the attachment screen starts a chooser. Index 0 of its
        // EXTRA_INITIAL_INTENTS is the camera intent, and that intent's EXTRA_OUTPUT is the URI
        // the photo must be written to.
        click(champ(pieceJointe.findViewById(android.R.id.content), Button.class));
        Intent choix = shadowOf(pieceJointe).getNextStartedActivityForResult().intent;
        Intent camera = ((Intent[]) choix.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Four bytes are written to that URI before the result comes back, so the attachment
        // screen finds content there. The try-with-resources closes the stream first.
        try (OutputStream out = pieceJointe.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The chooser intent is returned with RESULT_OK and no data intent, so the photo can only
        // be found through the URI set before.
        shadowOf(pieceJointe).receiveResult(choix, Activity.RESULT_OK, null);
        idle();
        menu(pieceJointe, R.id.menuItemOk);
        // Choosing OK finishes the attachment screen, and its result code and intent are what the
        // edit screen then receives.
        assertTrue(pieceJointe.isFinishing());

        // This hands the attachment screen's own result back to the edit screen, joining the two
        // screens as the system would.
        shadowOf(activity).receiveResult(intent, shadowOf(pieceJointe).getResultCode(), shadowOf(pieceJointe).getResultIntent());
        idle();
        assertNotNull(((EquipementValeurCaracteristique) valeur(activity, 143L)).pieceJointeId);
        // valeurTexte gathers every text of the row, because the shown file name is not the row's
        // second child.
        assertTrue(valeurTexte(ligne(activity, "Plan")).startsWith("photo_"));
    }

    /** On an élément, its état among those received; menu Nouvel élément adds an élément déclaratif under it, sent as new even once archived and unarchived. */
    @Test
    public void nouvelElement() throws Exception {
        ReadOnlyPatrimoineCaracteristiquesActivity activity = lectureDe(304L);
        // Record 304 is an élément, and its état spinner shows the état received for it.
        assertEquals("Bon état", ((TextView) ((Spinner) activity.findViewById(R.id.caracteristiques_form_spinnerEtat)).getSelectedView()).getText().toString());
        // les droits d'archiver et de désarchiver les éléments, donnés par le serveur
        for (TypeAction type : new TypeAction[]{TypeAction.Archiver, TypeAction.Desarchiver}) {
            JsonObject droit = new JsonObject();
            droit.addProperty("Fonction", Fonction.Elements.getValue());
            droit.addProperty("TypeAction", type.getValue());
            droit.addProperty("Valeur1", true);
            TestServers.atal.save("Actions/Mobile", droit);
        }
        // The reception must follow the saved rights so they reach the local data. Later, menu()
        // asserts that the archive and unarchive items are visible.
        Synchro.reception(activity);
        menu(activity, R.id.menuItemNew);
        // Nouvel élément opens a dialog list. Clicking the view built for row 0 creates the
        // élément and starts its screen, whose Identifier extra is the new patrimoine's id.
        ListView elements = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        click(elements.getAdapter().getView(0, null, elements));
        Intent intent = next(activity);
        // getLongExtra falls back to 0 when the extra is missing.
        Patrimoine compteur = new PatrimoinesRepository(activity).load(intent.getLongExtra("Identifier", 0));
        assertEquals(304L, compteur.patrimoinePereId.longValue());
        assertEquals("Compteur d'eau", compteur.libelle);

        // archivé puis désarchivé avant tout envoi, il reste à créer sur le serveur
        EditPatrimoineActivity fiche = start(EditPatrimoineActivity.class, new Intent(activity, EditPatrimoineActivity.class).putExtra("Identifier", compteur.id));
        menu(fiche, R.id.menuItemArchiver);
        EditPatrimoineTest.oui();
        // Désarchiver is chosen on the characteristics screen, so the form's Caractéristiques menu
        // is used to reach it.
        menu(fiche, R.id.menuItemCaract);
        ReadOnlyPatrimoineCaracteristiquesActivity caracteristiques = start(ReadOnlyPatrimoineCaracteristiquesActivity.class, next(fiche));
        menu(caracteristiques, R.id.menuItemDesarchiver);
        EditPatrimoineTest.oui();
        Synchro.envoi(activity);
        // The has check is needed because a received row may lack PatrimoinePereId, and getAsLong
        // would fail on a missing member.
        assertTrue(TestServers.atal.getRows("PatrimoineMobile").stream().anyMatch(row ->
                row.has("PatrimoinePereId") && row.get("PatrimoinePereId").getAsLong() == 304L && row.get("Libelle").getAsString().equals("Compteur d'eau")));
    }

    /** On a French phone, a value shown with its thousands separator, then corrected, is saved whole. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void saisieMilliers() throws Exception {
        ReadOnlyPatrimoineCaracteristiquesActivity lecture = lectureDe(301L);
        menu(lecture, R.id.menuItemEdit);
        EditPatrimoineCaracteristiquesActivity activity = start(EditPatrimoineCaracteristiquesActivity.class, next(lecture));
        // Under fr-FR, the value 2450 is shown with a grouping separator.
        EditText surface = (EditText) champ(ligne(activity, "Surface (m²)"), EditText.class);
        // « 2 450 » : le dernier chiffre corrigé donne « 2 455 »
        surface.getText().replace(4, 5, "5");
        // Saving must read the grouped text back as the whole number, here 2455.
        menu(activity, R.id.menuItemSave);
        assertEquals(0, new BigDecimal(2455).compareTo(new EquipementValeursCaracteristiquesRepository(activity).load(501L).valeurNumerique));
    }

    /** The read-only characteristics, from menu Caractéristiques of the patrimoine's form. */
    private static ReadOnlyPatrimoineCaracteristiquesActivity lectureDe(long id) throws Exception {
        // Each call runs releve(), which clears the database helper singleton and redoes the
        // reception, so the test starts from a new install.
        PatrimoineActivity list = releve();
        EditPatrimoineActivity fiche = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", id));
        menu(fiche, R.id.menuItemCaract);
        // The read-only screen is started from the intent the form's Caractéristiques item
        // started.
        return start(ReadOnlyPatrimoineCaracteristiquesActivity.class, next(fiche));
    }

    /** The stored value of a characteristic of the Groupe scolaire. */
    private static ValeurCaracteristique valeur(Activity activity, long caracteristiqueId) {
        // Reads patrimoine 301 whatever screen is passed, using the activity only as context. It
        // returns null when no value has this characteristic id.
        for (ValeurCaracteristique vc : new EquipementValeursCaracteristiquesRepository(activity).getValeursCaracteristiques(301L, false))
            if (vc.caracteristiqueId == caracteristiqueId) return vc;
        return null;
    }

    /** The row of a characteristic: its label, then its value. */
    static LinearLayout ligne(Activity activity, String libelle) {
        // Only the form layout's direct rows are scanned, and in each only its direct children,
        // for a TextView reading the label plus " : ". For example, "Énergie" matches "Énergie :
        // ". The first matching row wins, and a missing label fails the test with that label as
        // its message.
        LinearLayout lignes = activity.findViewById(R.id.caracteristiques_form_LinearLayout);
        for (int i = 0; i < lignes.getChildCount(); i++) {
            ViewGroup ligne = (ViewGroup) lignes.getChildAt(i);
            for (int j = 0; j < ligne.getChildCount(); j++)
                if (ligne.getChildAt(j) instanceof TextView && ((TextView) ligne.getChildAt(j)).getText().toString().equals(libelle + " : "))
                    return (LinearLayout) ligne;
        }
        throw new AssertionError(libelle);
    }

    /** The first view of this type in the row (or screen). */
    static View champ(ViewGroup groupe, Class<? extends View> type) {
        // The search is depth-first in child order, and the first match is returned. When none is
        // found, the test fails with the type's simple name.
        View champ = chercher(groupe, type);
        assertNotNull(type.getSimpleName(), champ);
        return champ;
    }

    private static View chercher(ViewGroup groupe, Class<? extends View> type) {
        for (int i = 0; i < groupe.getChildCount(); i++) {
            View view = groupe.getChildAt(i);
            // A matching view is returned as it is, without searching inside it. Only a
            // non-matching ViewGroup is searched recursively.
            View trouve = type.isInstance(view) ? view : view instanceof ViewGroup ? chercher((ViewGroup) view, type) : null;
            if (trouve != null) return trouve;
        }
        return null;
    }

    /** The text shown after the label. */
    private static String valeur(LinearLayout ligne) {
        // Assumes the label is child 0 and the value is a TextView at child 1.
        return ((TextView) ligne.getChildAt(1)).getText().toString();
    }

    /** All the texts of the row after its label. */
    private static String valeurTexte(LinearLayout ligne) {
        StringBuilder texte = new StringBuilder();
        textes(ligne, texte);
        // The row's texts are joined, then cut after the first " : ". For example, the texts "Plan
        // : " and "photo_x" give "photo_x".
        return texte.substring(texte.indexOf(" : ") + 3);
    }

    private static void textes(View view, StringBuilder texte) {
        // Buttons and EditTexts are TextViews, so their texts are included too. A TextView is
        // never a ViewGroup, so no view is counted twice.
        if (view instanceof TextView) texte.append(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textes(((ViewGroup) view).getChildAt(i), texte);
    }

    /** A touch on the row selects its value for the menu actions. */
    private static void toucher(View ligne) {
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at (1, 1) inside the row, and the idle runs whatever the touch
        // posted.
        ligne.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }
}
