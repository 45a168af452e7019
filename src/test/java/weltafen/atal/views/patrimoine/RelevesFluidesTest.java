/*
 * Tests saving relevés fluides for a meter under a patrimoine, starting from that patrimoine's
 * form. Consumption-type reference rows are inserted into SQLite by hand first. The test then
 * follows the started intents from the form to the meter list and on to the entry screen. The
 * saisir helper types one index and saves. Its two calls, 1250 then 1200, show a reading being
 * stored and a lower reading being questioned and refused.
 */
package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.FFReleve;
import weltafen.atal.data.repositories.FFReleveRepository;
import weltafen.atal.views.patrimoine.releves_fluides.ReleveFluideNewActivity;
import weltafen.atal.views.patrimoine.releves_fluides.RelevesFluidesListActivity;

/** Relevés fluides of the meters under a patrimoine. */
@RunWith(RobolectricTestRunner.class)
public class RelevesFluidesTest {

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        // Stops the test servers so no saved state reaches the next test.
        TestServers.stop();
    }

    /**
     * Menu Relevé fluide lists the meters; a new reading is saved and shows in the history;
     * a lower one is questioned.
     */
    @Test
    public void nouveauReleve() throws Exception {
        // The list is started only to get a context and the data the tests use.
        PatrimoineActivity list = releve();
        // types de consommation : données de référence qu'aucune étape de réception ne remplit
        DatabaseOpenHelper.getInstance(list).getWritableDatabase().execSQL(
                "INSERT INTO FFNatureTarification (_id, TypeTarificationCaracteristiqueListeId, Libelle, Valide) VALUES (161, 135, 'Eau', 1)");
        // Consumption type 171 points at nature 161, so the nature row must be inserted first.
        DatabaseOpenHelper.getInstance(list).getWritableDatabase().execSQL(
                "INSERT INTO FFConsommationType (_id, FFNatureTarificationId, Libelle, UniteDeConsommation, Ordre, Valide) VALUES (171, 161, 'Eau froide', 'm³', 1, 1)");

        // Patrimoine 301 is the group whose meter gets the readings.
        EditPatrimoineActivity fiche = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 301L));
        menu(fiche, R.id.menuItemReleveFluide);
        RelevesFluidesListActivity compteurs = start(RelevesFluidesListActivity.class, next(fiche));
        ListView lignes = compteurs.findViewById(android.R.id.list);
        // One row: the meter under the group with a consumption type.
        waitUntil(() -> lignes.getAdapter() != null && lignes.getAdapter().getCount() == 1);
        shadowOf(lignes).performItemClick(0);
        waitUntil(() -> shadowOf(compteurs).peekNextStartedActivity() != null);
        // The intent for the entry screen is kept and reused for each new entry below.
        Intent intent = next(compteurs);

        // A valid first index saves and closes the screen.
        ReleveFluideNewActivity releve = saisir(intent, "1250");
        assertTrue(releve.isFinishing());
        // The reading belongs to the meter, patrimoine 305, not to the group that was opened.
        FFReleve enregistre = new FFReleveRepository(list).getLastReleveFromPatrimoineId(305L);
        assertEquals(EntityState.Added, enregistre.entityState);
        // The end index of the first consumption split is the value typed, 1250, compared with a
        // delta of 0.
        assertEquals(1250f, enregistre.ventilsConso.get(0).indexFin, 0);

        // l'historique du type de consommation montre le relevé enregistré
        releve = start(ReleveFluideNewActivity.class, intent);
        // Row 0 is the single consumption type. Clicking its label opens that type's history in a
        // dialog.
        RecyclerView types = releve.findViewById(R.id.releve_fluide_new_releves_list);
        click(types.getChildAt(0).findViewById(R.id.releve_fluide_text_type_conso));
        // The history list is the first child of the dialog's custom view.
        RecyclerView historique = (RecyclerView) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(1, historique.getAdapter().getItemCount());

        // 1200 is below the saved 1250, so saving asks first instead of closing.
        releve = saisir(intent, "1200");
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Valeur inférieure", shadowOf(question).getTitle().toString());
        // Refusing keeps the screen open and stores nothing, so the last index stays 1250.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(releve.isFinishing());
        assertEquals(1250f, new FFReleveRepository(list).getLastReleveFromPatrimoineId(305L).ventilsConso.get(0).indexFin, 0);
    }

    /** Types an index for the only consumption type of the meter, then Enregistrer. */
    private static ReleveFluideNewActivity saisir(Intent intent, String index) {
        // Each call starts a new entry screen from the same intent.
        ReleveFluideNewActivity releve = start(ReleveFluideNewActivity.class, intent);
        RecyclerView types = releve.findViewById(R.id.releve_fluide_new_releves_list);
        // Checks that the only row is "Eau froide" before the index is typed.
        assertEquals("Eau froide", ((TextView) types.getChildAt(0).findViewById(R.id.releve_fluide_text_type_conso)).getText().toString());
        ((EditText) types.getChildAt(0).findViewById(R.id.releve_fluide_text_valeur)).setText(index);
        // Saving goes through the menu. The caller checks whether the screen finished or asked a
        // question.
        menu(releve, R.id.menuItemSave);
        return releve;
    }
}
