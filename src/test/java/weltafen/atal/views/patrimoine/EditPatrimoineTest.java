/*
 * Robolectric tests of a patrimoine's form: editing and sending it, the forms of each type, its
 * menu actions, the FABs that start travaux, NFC writing and the mobilier inventory. Each test
 * begins with releve(), which starts from a new install and reception. Forms are then opened by
 * starting EditPatrimoineActivity with an Identifier extra, or through fiche(), which searches the
 * list. Confirmation dialogs are answered by oui(), which CaracteristiquesTest also uses. Results
 * are checked in the local repositories, in the rows the server received, or in the intents the
 * form started.
 */
package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TauxDeTVA;
import weltafen.atal.data.models.TypeArticle;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.EquipementsRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.TauxDeTVARepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.views.common.NFCScanWriteActivity;
import weltafen.atal.views.parc_auto.NewOrdreDeReparationActivity;
import weltafen.atal.views.stock.inventaire.ChildPatrimoinesActivity;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxActivity;
import weltafen.atal.views.travaux.interventions.NewInterventionActivity;

/** The general information of a patrimoine and what starts from it. */
@RunWith(RobolectricTestRunner.class)
public class EditPatrimoineTest {

    @After
    public void tearDown() {
        // Stops the servers that releve() started, so every test gets its own.
        TestServers.stop();
    }

    /** The row opens the form; Modifier, a new libellé, Enregistrer; the change reaches the server. */
    @Test
    public void modification() throws Exception {
        // fiche searches the list for "Groupe" and opens its first row.
        EditPatrimoineActivity activity = fiche(releve(), "Groupe");
        EditText libelle = activity.findViewById(R.id.patrimoine_edit_editTextLibelle);
        assertEquals("Groupe scolaire Jean Macé", libelle.getText().toString());
        // la photo du patrimoine est téléchargée depuis le serveur
        ImageView photo = activity.findViewById(R.id.patrimoine_edit_imageViewPhoto);
        // The photo is downloaded asynchronously, so the test waits for the drawable before going
        // on.
        waitUntil(() -> photo.getDrawable() != null);
        onglet(activity, R.string.general);
        menu(activity, R.id.menuItemEdit);
        libelle = activity.findViewById(R.id.patrimoine_edit_editTextLibelle);
        libelle.setText("Groupe scolaire Jean Macé (maternelle)");
        menu(activity, R.id.menuItemSave);
        Patrimoine patrimoine = new PatrimoinesRepository(activity).load(301L);
        assertEquals("Groupe scolaire Jean Macé (maternelle)", patrimoine.libelle);
        // The change is saved locally as Modified. After the send, the server row has the new
        // libellé and the local state goes back to Unchanged.
        assertEquals(EntityState.Modified, patrimoine.entityState);

        Synchro.envoi(activity);
        JsonObject envoye = TestServers.atal.getRow("PatrimoineMobile", 301);
        assertEquals("Groupe scolaire Jean Macé (maternelle)", envoye.get("Libelle").getAsString());
        assertEquals(EntityState.Unchanged, new PatrimoinesRepository(activity).load(301L).entityState);
    }

    /** Each type of patrimoine has its own data-binding form, with the natures of its type that the reception brings, its own listed once. */
    @Test
    public void formulaires() throws Exception {
        PatrimoineActivity list = releve();
        // The three arrays are read by the same index, so each id is paired with its libellé and
        // its nature.
        long[] ids = {301, 302, 303, 306};
        String[] libelles = {"Groupe scolaire Jean Macé", "Parc de la Tête d'Or", "Renault Kangoo", "Rue de la République"};
        String[] natures = {"Groupe scolaire", "Parc", "Véhicule léger", "Voie communale"};
        for (int i = 0; i < ids.length; i++) {
            EditPatrimoineActivity activity = start(EditPatrimoineActivity.class,
                    new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", ids[i]));
            assertEquals(libelles[i], ((TextView) activity.findViewById(R.id.patrimoine_edit_editTextLibelle)).getText().toString());
            Spinner nature = activity.findViewById(R.id.patrimoine_edit_spinnerNaturePatrimoine);
            // The selected nature must be the type's own. The inner loop then checks that no other
            // position repeats it.
            assertEquals(natures[i], nature.getSelectedItem().toString());
            // la nature du patrimoine n'est listée qu'une fois
            for (int j = 0; j < nature.getCount(); j++)
                if (j != nature.getSelectedItemPosition())
                    assertNotEquals(natures[i], nature.getItemAtPosition(j).toString());
        }
    }

    /** Archive then unarchive, observations (while editing), barcode, delete an élément. */
    @Test
    public void actions() throws Exception {
        PatrimoineActivity list = releve();
        EditPatrimoineActivity activity = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 302L));
        menu(activity, R.id.menuItemArchiver);
        // oui() confirms the archive dialog. The flag checked is archiveMobile in local storage.
        oui();
        assertTrue(new PatrimoinesRepository(activity).load(302L).archiveMobile);
        menu(activity, R.id.menuItemDesarchiver);
        oui();
        assertFalse(new PatrimoinesRepository(activity).load(302L).archiveMobile);

        activity = start(EditPatrimoineActivity.class, new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 301L));
        onglet(activity, R.string.general);
        // Observations are only offered in edit mode, so edit mode is entered first.
        menu(activity, R.id.menuItemEdit);
        menu(activity, R.id.menuItemObs);
        AlertDialog observations = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) observations.findViewById(R.id.dialog_edit_text)).setText("Chaufferie au sous-sol, clé à l'accueil");
        oui();
        assertEquals("Chaufferie au sous-sol, clé à l'accueil", new EquipementsRepository(activity).load(301L).observations);

        menu(activity, R.id.menuItemGenerateCodeBarre);
        AlertDialog codeBarre = (AlertDialog) ShadowDialog.getLatestDialog();
        // The barcode dialog shows the patrimoine's code, and its image view holds a generated
        // bitmap.
        assertEquals("BAT-0301", ((TextView) codeBarre.findViewById(R.id.text_code_bar)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) codeBarre.findViewById(R.id.image_view_bar_code)).getDrawable()).getBitmap());

        EditPatrimoineActivity element = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 304L));
        menu(element, R.id.menuItemDelete);
        // Deleting marks the élément Deleted instead of removing the row, which is why load(304)
        // still finds it.
        assertEquals(EntityState.Deleted, new PatrimoinesRepository(activity).load(304L).entityState);
    }

    /** The FABs of the form start new or search travaux of the patrimoine's domain. */
    @Test
    public void travaux() throws Exception {
        PatrimoineActivity list = releve();
        EditPatrimoineActivity batiment = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 301L));
        onglet(batiment, R.string.general);
        // Each click first advances the main looper two seconds, past the app's one-second guard.
        // The extended FAB opens the choices, then Nouveau, then Intervention.
        click(batiment.findViewById(R.id.extended_fab));
        click(batiment.findViewById(R.id.fab_nouveau));
        click(batiment.findViewById(R.id.fab_nouveau_int));
        Intent intervention = next(batiment);
        assertEquals(NewInterventionActivity.class.getName(), intervention.getComponent().getClassName());
        // The new intervention gets the patrimoine's id, and the bons search gets its libellé as
        // SearchedText.
        assertEquals(301L, intervention.getLongExtra(EditPatrimoineFormFragment.ID_ENTITY_INTENT, 0));
        click(batiment.findViewById(R.id.fab_recherche));
        click(batiment.findViewById(R.id.fab_recherche_bt));
        Intent bons = next(batiment);
        assertEquals(BonsDeTravauxActivity.class.getName(), bons.getComponent().getClassName());
        assertEquals("Groupe scolaire Jean Macé", bons.getStringExtra("SearchedText"));

        EditPatrimoineActivity vehicule = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 303L));
        click(vehicule.findViewById(R.id.extended_fab));
        click(vehicule.findViewById(R.id.fab_nouveau));
        // For the vehicle, the Nouveau FAB starts an ordre de réparation directly.
        assertEquals(NewOrdreDeReparationActivity.class.getName(), next(vehicule).getComponent().getClassName());
    }

    /** Menu NFC writes "ATAL : <code>" on the tag presented to the phone. */
    @Test
    public void ecritureNfc() throws Exception {
        // NFC is switched on before any screen starts, so the menu item and the writing screen
        // find an enabled adapter.
        nfc();
        PatrimoineActivity list = releve();
        EditPatrimoineActivity fiche = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 301L));
        menu(fiche, R.id.menuItemScanNFCRFID);
        Intent intent = next(fiche);
        assertEquals("BAT-0301", intent.getStringExtra(NFCScanWriteActivity.CODE_ATAL));
        NFCScanWriteActivity ecriture = start(NFCScanWriteActivity.class, intent);
        // The writing screen has enabled the adapter for itself while it is shown.
        assertSame(ecriture, shadowOf(NfcAdapter.getDefaultAdapter(ecriture)).getEnabledActivity());

        Puce puce = new Puce("Salle 12");
        // The tag's intent is delivered through the activity's controller as a new intent.
        controller(ecriture).newIntent(puce.intent());
        idle();
        // les autres textes de la puce sont gardés, le code vient à la fin
        assertEquals(Arrays.asList("Salle 12", "ATAL : BAT-0301"), puce.textes());
        // A toast confirms the write, and the screen finishes.
        assertEquals("Message écrit", ShadowToast.getTextOfLatestToast());
        assertTrue(ecriture.isFinishing());
    }

    /** Menu Inventaire lists the mobilier of the patrimoine; checking one records its INVM operation. */
    @Test
    public void inventaire() throws Exception {
        PatrimoineActivity list = releve();
        // le stock (articles, TVA) n'est pas reçu par la réception
        TauxDeTVA tva = new TauxDeTVA();
        tva.id = 1L;
        tva.taux = new BigDecimal(20);
        new TauxDeTVARepository(list).save(tva);
        Article article = new Article();
        article.id = 601L;
        article.number = "ART-601";
        article.libelle = "Table élève";
        article.quantiteEnCommande = BigDecimal.ZERO;
        article.prixDeVente = BigDecimal.ZERO;
        article.typeArticle = TypeArticle.Fourniture;
        article.tauxDeTVAId = 1;
        new ArticlesRepository(list).save(article);
        // la table de classe (mobilier reçu) est un exemplaire de l'article ; PatrimoineArticlesRepository
        // ne peut l'enregistrer (sa table n'a ni EtatEntite ni TimeStamp), la ligne est écrite telle quelle
        DatabaseOpenHelper.getInstance(list).getWritableDatabase().execSQL(
                "INSERT INTO PatrimoineArticle (_id, ArticleId, Affecte, Inventorie) VALUES (?, ?, 1, 0)", new Object[]{307, 601});

        EditPatrimoineActivity fiche = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 301L));
        menu(fiche, R.id.menuItemInventaire);
        Intent intent = next(fiche);
        // The inventory screen gets the patrimoine's id in the PATRIMOINE_ID extra.
        assertEquals(301L, intent.getLongExtra(ChildPatrimoinesActivity.PATRIMOINE_ID, 0));
        ChildPatrimoinesActivity inventaire = start(ChildPatrimoinesActivity.class, intent);
        ListView lignes = inventaire.findViewById(android.R.id.list);
        // The list loads asynchronously and must settle on one row.
        waitUntil(() -> lignes.getAdapter() != null && lignes.getAdapter().getCount() == 1);
        // getView builds a row view from the adapter, whose check button is then clicked.
        View ligne = lignes.getAdapter().getView(0, null, lignes);
        click(ligne.findViewById(R.id.inv_mobilier_row_btn_check));
        // The operation is found by article 601, inventory number MOB-0307 and type INVM, and it
        // must hold a quantity of 1.
        Operation operation = new OperationsRepository<>(list, Operation.class)
                .getOperationFromArtIdAndNumInv(601L, "MOB-0307", TypeOperation.INVM);
        assertEquals(1, operation.qte.intValue());
    }

    /** Clicks the positive button of the dialog on screen. */
    static void oui() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the dialog's listener work run before the caller checks its effect.
        idle();
    }

    /** Searches the list, then opens the first row. */
    static EditPatrimoineActivity fiche(PatrimoineActivity list, String recherche) throws Exception {
        ((EditText) list.findViewById(R.id.patrimoine_edit_txt)).setText(recherche);
        // The search is submitted through click(), which waits past the button guard.
        click(list.findViewById(R.id.patrimoine_submit_btn));
        RecyclerView rcv = list.findViewById(R.id.patrimoine_rcv);
        // The results come asynchronously, so the test waits until the list draws at least one row
        // before clicking the first.
        waitUntil(() -> rcv.getAdapter() != null && rcv.getChildCount() > 0);
        click(rcv.getChildAt(0));
        // peekNextStartedActivity waits without consuming the intent, and next() then takes it to
        // start the form.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return start(EditPatrimoineActivity.class, next(list));
    }
}
