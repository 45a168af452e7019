package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.repositories.EquipementsRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.presenters.synchronisation.Synchro;

/** The general information of a patrimoine (E7) and what starts from it (E12-E15). */
@RunWith(RobolectricTestRunner.class)
public class EditPatrimoineTest {

    @After
    public void tearDown() {
        TestServers.stop();
    }

    /** E7: the row opens the form; Modifier, a new libellé, Enregistrer; the change reaches the server. */
    @Test
    public void modification() throws Exception {
        EditPatrimoineActivity activity = fiche(releve(), "Groupe");
        EditText libelle = activity.findViewById(R.id.patrimoine_edit_editTextLibelle);
        assertEquals("Groupe scolaire Jean Macé", libelle.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.menuItemEdit);
        idle();
        libelle = activity.findViewById(R.id.patrimoine_edit_editTextLibelle);
        libelle.setText("Groupe scolaire Jean Macé (maternelle)");
        shadowOf(activity).clickMenuItem(R.id.menuItemSave);
        idle();
        Patrimoine patrimoine = new PatrimoinesRepository(activity).load(301L);
        assertEquals("Groupe scolaire Jean Macé (maternelle)", patrimoine.libelle);
        assertEquals(EntityState.Modified, patrimoine.entityState);

        Synchro.envoi(activity);
        JsonObject envoye = TestServers.atal.getRow("PatrimoineMobile", 301);
        assertEquals("Groupe scolaire Jean Macé (maternelle)", envoye.get("Libelle").getAsString());
        assertEquals(EntityState.Unchanged, new PatrimoinesRepository(activity).load(301L).entityState);
    }

    /** E7: each type of patrimoine has its own data-binding form. */
    @Test
    public void formulaires() throws Exception {
        PatrimoineActivity list = releve();
        long[] ids = {301, 302, 303, 306};
        String[] libelles = {"Groupe scolaire Jean Macé", "Parc de la Tête d'Or", "Renault Kangoo", "Rue de la République"};
        for (int i = 0; i < ids.length; i++) {
            EditPatrimoineActivity activity = start(EditPatrimoineActivity.class,
                    new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", ids[i]));
            assertEquals(libelles[i], ((TextView) activity.findViewById(R.id.patrimoine_edit_editTextLibelle)).getText().toString());
        }
    }

    /** E7: archive then unarchive, observations, barcode, delete an élément. */
    @Test
    public void actions() throws Exception {
        PatrimoineActivity list = releve();
        EditPatrimoineActivity activity = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 302L));
        shadowOf(activity).clickMenuItem(R.id.menuItemArchiver);
        oui();
        assertTrue(new PatrimoinesRepository(activity).load(302L).archiveMobile);
        shadowOf(activity).clickMenuItem(R.id.menuItemDesarchiver);
        oui();
        assertFalse(new PatrimoinesRepository(activity).load(302L).archiveMobile);

        shadowOf(activity).clickMenuItem(R.id.menuItemEdit);
        idle();
        shadowOf(activity).clickMenuItem(R.id.menuItemObs);
        AlertDialog observations = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) observations.findViewById(R.id.dialog_edit_text)).setText("Roseraie fermée en hiver");
        oui();
        assertEquals("Roseraie fermée en hiver", new EquipementsRepository(activity).load(302L).observations);

        shadowOf(activity).clickMenuItem(R.id.menuItemGenerateCodeBarre);
        AlertDialog codeBarre = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("EV-0302", ((TextView) codeBarre.findViewById(R.id.text_code_bar)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) codeBarre.findViewById(R.id.image_view_bar_code)).getDrawable()).getBitmap());

        EditPatrimoineActivity element = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 304L));
        shadowOf(element).clickMenuItem(R.id.menuItemDelete);
        assertEquals(EntityState.Deleted, new PatrimoinesRepository(activity).load(304L).entityState);
    }

    /** Clicks the positive button of the dialog on screen. */
    static void oui() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Searches the list, then opens the first row. */
    static EditPatrimoineActivity fiche(PatrimoineActivity list, String recherche) throws Exception {
        ((EditText) list.findViewById(R.id.patrimoine_edit_txt)).setText(recherche);
        click(list.findViewById(R.id.patrimoine_submit_btn));
        RecyclerView rcv = list.findViewById(R.id.patrimoine_rcv);
        waitUntil(() -> rcv.getAdapter() != null && rcv.getChildCount() > 0);
        click(rcv.getChildAt(0));
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return start(EditPatrimoineActivity.class, next(list));
    }
}
