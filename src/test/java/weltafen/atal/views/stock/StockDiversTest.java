/*
 * Drives the less common entries of the stock home screen end to end under Robolectric. Each test
 * walks the menus with helpers inherited from StockTestBase, fills a form, saves it through the
 * form's menu and reads back the Operation row of the expected TypeOperation to check its fields.
 * Some tests seed a repository first, such as a BonInventaireLigne, so that a list screen has a
 * row to open. Two tests depend on state they create themselves: operationsEnAttente saves a
 * sortie before it reopens the home screen to read the badge, and
 * sortieApresInventaireDemandeLEnvoi runs inventaireMagasin first so that a pending inventaire
 * stands in the way of the sorties entry.
 */
package weltafen.atal.views.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import weltafen.atal.R;
import weltafen.atal.data.models.operations.BonInventaireLigne;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.BonInventaireLigneRepository;
import weltafen.atal.views.common.NFCScanWriteActivity;
import weltafen.atal.views.stock.article.ArticleFormReadOnly;
import weltafen.atal.views.stock.inventaire.EditInventaireVehiculeActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurBTActivity;
import weltafen.atal.views.synchronisation.SynchronisationUpActivity;

/** Stock home: pending operations, inventaires, mise au rebut, transfert, préparation de commande, NFC, fiche article. */
public class StockDiversTest extends StockTestBase {

    /** A sortie sur BT is pending: the list (badge 1) reopens it in its form, in edit mode. */
    @Test
    public void operationsEnAttente() {
        Activity form = choose(choose(stockHome(), R.string.sorties), R.string.sortieSurBT);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, "BT2024-00001");
        renseigner(form, R.id.sortie_sur_stock_editTextArticle, "ART-601");
        menu(form, R.id.menuItemSaveAndQuit);

        Activity menu = stockHome();
        // The badge sits in the action view of the list menu item and must read "1", which is only
        // the sortie saved just above; a new home screen is opened after that save before the
        // badge is read.
        assertEquals("1", ((TextView) shadowOf(menu).getOptionsMenu().findItem(R.id.menuItemListWithBadge)
                .getActionView().findViewById(R.id.list_badge)).getText().toString());
        menu(menu, R.id.menuItemListWithBadge);
        // next(menu) is the list screen started by the badge item, and row 0 is its only pending
        // operation, the sortie sur BT.
        Activity edit = row(next(menu), 0);
        assertTrue(edit instanceof EditSortieSurBTActivity);
        // isEdit set to true marks the form as reopened rather than new, and the article field
        // proves the saved row refilled it.
        assertTrue(edit.getIntent().getBooleanExtra("isEdit", false));
        assertEquals("ART-601", ((TextView) edit.findViewById(R.id.sortie_sur_stock_editTextArticle)).getText().toString());
    }

    /** An inventaire is pending: a sortie first asks for the upload, and OK opens it. */
    @Test
    public void sortieApresInventaireDemandeLEnvoi() {
        // Calling the inventaireMagasin test as a plain method saves an INV operation first; that
        // pending inventaire is the condition checked here.
        inventaireMagasin();
        Activity menu = stockHome();
        click(menu, R.string.sorties);
        assertEquals(context.getString(R.string.veuillezSynchroApresInventaire), message());
        // The positive button of the dialog must lead from the home screen to
        // SynchronisationUpActivity, not to the sorties menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next(menu) instanceof SynchronisationUpActivity);
    }

    /**
     * Inventaire magasin with ART-601 counted at 7 must give one INV row with article id SIPHON
     * and quantity 7.
     */
    @Test
    public void inventaireMagasin() {
        Activity form = choose(choose(stockHome(), R.string.inventaires), R.string.inventaireMagasin);
        renseigner(form, R.id.entree_sur_stock_autocompleteTextArticle, "ART-601");
        saisir(form, R.id.entree_sur_stock_editTextQuantite, "7");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.INV);
        assertEquals(Long.valueOf(SIPHON), operation.artId);
        assertEquals(7f, operation.qte, 0);
    }

    /**
     * Inventaire mobilier records an equipment as destination and a numéro d'inventaire; no
     * quantity is typed, yet the saved row carries 1.
     */
    @Test
    public void inventaireMobilier() {
        Activity form = choose(choose(stockHome(), R.string.inventaires), R.string.inventaireMobilier);
        saisir(form, R.id.inventaire_mobilier_editTextEquipement, "BAT-0301");
        renseigner(form, R.id.inventaire_mobilier_autocompleteTextArticle, "ART-603");
        renseigner(form, R.id.inventaire_mobilier_editTextInventaire, "INV-0901");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.INVM);
        assertEquals("BAT-0301", operation.dest);
        assertEquals("INV-0901", operation.numInv);
        assertEquals(1f, operation.qte, 0);
    }

    /** The vehicle's expected line is validated (its quantity), then reopened from the list. */
    @Test
    public void inventaireVehicule() throws Exception {
        // The seeded expected line links the perceuse to INV-0901 and to origin patrimoine 303;
        // its id 1201 and that origin are what the INVV row must carry back.
        BonInventaireLigne ligne = new BonInventaireLigne();
        ligne.id = 1201L;
        ligne.articleId = PERCEUSE;
        ligne.numeroInventaire = "INV-0901";
        ligne.patrimoineIdOrigine = 303L;
        ligne.qte = 1;
        put(new BonInventaireLigneRepository(context), ligne);

        // The inventaire véhicule entry opens a list whose first row leads to the article list
        // built from the seeded line.
        Activity articles = row(choose(choose(stockHome(), R.string.inventaires), R.string.inventaireVehicule), 0);
        ListView list = loaded(articles);
        // The row view is built straight from the adapter, and its check button validates the line
        // at its expected quantity without opening a form.
        list.getAdapter().getView(0, null, list).findViewById(R.id.inv_mobilier_row_btn_check).performClick();
        idle();
        Operation operation = operation(TypeOperation.INVV);
        // The origin patrimoine 303 comes back as the destination string, and the seeded line id
        // 1201 lands in id2.
        assertEquals("303", operation.dest);
        assertEquals(Long.valueOf(1201), operation.id2);
        assertEquals(1f, operation.qte, 0);

        // The pause and second idle come before the row is clicked again; the click must now open
        // EditInventaireVehiculeActivity with the saved operation's id as the Identifier extra.
        pause(100);
        idle();
        list.getAdapter().getView(0, null, list).performClick();
        Activity edit = next(articles);
        assertTrue(edit instanceof EditInventaireVehiculeActivity);
        assertEquals(operation.id.longValue(), edit.getIntent().getLongExtra("Identifier", 0));
    }

    @Test
    public void miseAuRebut() {
        // Mise au rebut takes the cause from the spinner: position 1 must give cause id 1 in id3,
        // and the row stays on MAGASIN.
        Activity form = choose(stockHome(), R.string.miseAuRebut);
        renseigner(form, R.id.mise_au_rebut_autocompleteTextArticle, "ART-601");
        ((Spinner) form.findViewById(R.id.mise_au_rebut_spinnerCause)).setSelection(1);
        // idle() lets the spinner selection be handled before the save reads it.
        idle();
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.MAR);
        assertEquals(Long.valueOf(SIPHON), operation.artId);
        assertEquals(Long.valueOf(1), operation.id3);
        assertEquals(MAGASIN, operation.magasinId);
    }

    @Test
    public void transfertMagasin() {
        Activity form = choose(stockHome(), R.string.transfertMagasin);
        renseigner(form, R.id.transfert_magasin_autocompleteTextArticle, "ART-601");
        Spinner magasins = form.findViewById(R.id.transfert_magasin_spinnerMagasin);
        // Position 1 of the store spinner must be the annex store; the source stays MAGASIN in
        // magasinId and the target's id goes to id3.
        assertEquals(MAGASIN_ANNEXE, magasins.getItemIdAtPosition(1));
        magasins.setSelection(1);
        saisir(form, R.id.transfert_magasin_editTextQuantite, "2");
        idle();
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.TRM);
        assertEquals(MAGASIN, operation.magasinId);
        assertEquals(Long.valueOf(MAGASIN_ANNEXE), operation.id3);
        assertEquals(2f, operation.qte, 0);
    }

    @Test
    public void preparationDeCommande() {
        // Préparation de commande with ART-601 and quantity 4 writes one PCS row with the siphon's
        // id.
        Activity form = choose(stockHome(), R.string.preparationCommande);
        renseigner(form, R.id.preparation_commande_autocompleteTextArticle, "ART-601");
        saisir(form, R.id.preparation_commande_editTextQuantite, "4");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.PCS);
        assertEquals(Long.valueOf(SIPHON), operation.artId);
        assertEquals(4f, operation.qte, 0);
    }

    /** The typed article shows its description, and its reference goes to the NFC writing screen. */
    @Test
    public void ecriturePuceNFC() {
        Activity form = choose(stockHome(), R.string.ecritureDeLaPuceNFCRFID);
        renseigner(form, R.id.write_nfc_form_scan_edit_text_article, "ART-601");
        assertEquals("Siphon PVC 40 mm", ((TextView) form.findViewById(R.id.write_nfc_form_scan_description)).getText().toString());
        // menuItemSave, not save-and-quit, starts the NFC writing screen.
        menu(form, R.id.menuItemSave);
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(NFCScanWriteActivity.class.getName(), intent.getComponent().getClassName());
        // The reference goes through as typed under the CODE_ATAL extra, not as the article id.
        assertEquals("ART-601", intent.getStringExtra("CODE_ATAL"));
    }

    /** Fiche article from its typed reference: stock per magasin, numéros d'inventaire, photo from the stand-in. */
    @Test
    public void ficheArticle() {
        Activity menu = stockHome();
        click(menu, R.string.ficheArticle);
        // The fiche article entry first asks for a reference in a dialog; the reference is typed
        // into its text view and confirmed with the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.scanCBNFCSpinnerTextView)).setText("ART-603");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity fiche = next(menu);
        assertTrue(fiche instanceof ArticleFormReadOnly);
        assertEquals("Perceuse 18 V", ((TextView) fiche.findViewById(R.id.article_textViewLibelle)).getText().toString());
        RecyclerView magasins = fiche.findViewById(R.id.article_reclyclerViewMagasins);
        // The perceuse must show one magasin row, two numéro d'inventaire rows, and a visible
        // photo container.
        assertEquals(1, magasins.getAdapter().getItemCount());
        RecyclerView numeros = fiche.findViewById(R.id.article_reclyclerViewNumerosInventaires);
        assertEquals(2, numeros.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fiche.findViewById(R.id.article_containerPhoto).getVisibility());
    }
}
