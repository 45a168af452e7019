/*
 * Covers the stock sortie forms under Sorties. Most variants go through sortie(), which types a
 * destination, ART-601 and quantity 2, saves, checks the Operation row and returns the form. Other
 * tests cover several cases. One checks the article lookup. Some check the validation messages
 * that keep the form open with no row written. One checks the default store when a sortie sur OR
 * is opened directly with an OR number. One checks the inventoried article of a sortie sur prêt.
 * One checks a préparation whose remaining quantity drops by what is taken.
 */
package weltafen.atal.views.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import weltafen.atal.R;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.PreparationStock;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ConfigurationUtilisateurRepository;
import weltafen.atal.data.repositories.PreparationStockRepository;
import weltafen.atal.presenters.stock.sorties.SortieSurORPresenter;
import weltafen.atal.views.stock.sorties.EditSortieSurORActivity;

/** Stock ▸ Sorties ▸ … : every sortie form writes one Operation row per validated line. */
public class StockSortiesTest extends StockTestBase {

    /** Stock ▸ Sorties ▸ label: destination, article ART-601, quantity 2, "Enregistrer et quitter": one row. */
    private Activity sortie(int label, String dest, TypeOperation type) {
        Activity form = choose(choose(stockHome(), R.string.sorties), label);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, dest);
        renseigner(form, R.id.sortie_sur_stock_editTextArticle, "ART-601");
        saisir(form, R.id.sortie_sur_stock_editTextQuantite, "2");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(type);
        assertEquals(dest, operation.dest);
        assertEquals(Long.valueOf(SIPHON), operation.artId);
        assertEquals(2f, operation.qte, 0);
        assertEquals(MAGASIN, operation.magasinId);
        // The form is returned so the caller can check its state, such as whether a valid save
        // closed it.
        return form;
    }

    /** Sortie sur BT, then "Envoi des modifications": the stand-in keeps it, the local row goes. */
    @Test
    public void sortieSurBT() throws Exception {
        // A valid save must close the form.
        assertTrue(sortie(R.string.sortieSurBT, "BT2024-00001", TypeOperation.SBT).isFinishing());

        // In the sent JSON the article goes as its id under ArtId, while the destination keeps the
        // typed BT numéro.
        JsonObject recue = envoi(TypeOperation.SBT);
        assertEquals("BT2024-00001", recue.get("Dest").getAsString());
        assertEquals(SIPHON, recue.get("ArtId").getAsLong());
        assertEquals(2f, recue.get("Qte").getAsFloat(), 0);
        assertEquals(MAGASIN, recue.get("MagasinId").getAsLong());
    }

    /** A typed article shows its description and localisation as soon as the field is left; the sortie keeps them. */
    @Test
    public void articleSaisi() {
        Activity form = choose(choose(stockHome(), R.string.sorties), R.string.sortieSurBT);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, "BT2024-00001");
        renseigner(form, R.id.sortie_sur_stock_editTextArticle, "ART-601");
        // The description joins the article label and its stock quantity of 10.0; it appears once
        // the article field is filled and is saved as artDescription.
        String description = "Siphon PVC 40 mm - (Quantité en stock : 10.0)";
        assertEquals(description, ((TextView) form.findViewById(R.id.sortie_sur_stock_editTextDescription)).getText().toString());
        // The localisation spinner must select item id 801, and the row stores that id in codeAm.
        assertEquals(801, ((Spinner) form.findViewById(R.id.sortie_sur_stock_spinnerLocalisation)).getSelectedItemId());
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.SBT);
        assertEquals(description, operation.artDescription);
        assertEquals(Long.valueOf(801), operation.codeAm);
    }

    /** An unknown article: the lookup says so, and validating keeps the form open with the code's message. */
    @Test
    public void articleInconnu() {
        Activity form = choose(choose(stockHome(), R.string.sorties), R.string.sortieSurBT);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, "BT2024-00001");
        renseigner(form, R.id.sortie_sur_stock_editTextArticle, "ART-999");
        // The lookup reports the unknown reference before any save; saving then fails with a
        // second message about the magasin.
        assertEquals(context.getString(R.string.numeroDArticleInvalide), message());
        menu(form, R.id.menuItemSaveAndQuit);
        assertEquals(context.getString(R.string.veuillezSaisirUnArticlePresentDansLeMagasin), message());
        // A refused save leaves the form open and writes no SBT row.
        assertFalse(form.isFinishing());
        assertTrue(operations(TypeOperation.SBT).isEmpty());
    }

    /** The quantity emptied: the field is marked and nothing is written. */
    @Test
    public void quantiteManquante() {
        Activity form = choose(choose(stockHome(), R.string.sorties), R.string.sortieSurBT);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, "BT2024-00001");
        renseigner(form, R.id.sortie_sur_stock_editTextArticle, "ART-601");
        // An empty quantity makes the save show the general correction message and put an error on
        // that field.
        saisir(form, R.id.sortie_sur_stock_editTextQuantite, "");
        menu(form, R.id.menuItemSaveAndQuit);
        assertEquals(context.getString(R.string.veuillezCorrigerLesErreursDeSaisie), message());
        assertNotNull(((TextView) form.findViewById(R.id.sortie_sur_stock_editTextQuantite)).getError());
        assertFalse(form.isFinishing());
        assertTrue(operations(TypeOperation.SBT).isEmpty());
    }

    @Test
    public void sortieSurDF() {
        sortie(R.string.sortieSurDF, "DF2024-00001", TypeOperation.BSF);
    }

    @Test
    public void sortieSurOR() {
        sortie(R.string.sortieSurOr, "OR2024-00001", TypeOperation.SOR);
    }

    /** A sortie sur OR opened from its OR: the store choice closed without OK keeps the user's store. */
    @Test
    public void sortieSurORMagasinParDefaut() throws Exception {
        // The user's configuration stores MAGASIN under Stock_CodeMagasin; the sortie must fall
        // back to that store.
        ConfigurationUtilisateur magasin = new ConfigurationUtilisateur();
        magasin.id = (long) ParametreConfigUtilisateur.Stock_CodeMagasin.getValue();
        magasin.valeurInt = (int) MAGASIN;
        put(new ConfigurationUtilisateurRepository(context), magasin);
        // The activity is built directly with the OR number extra, bypassing the menus.
        Activity form = Robolectric.buildActivity(EditSortieSurORActivity.class, new Intent(context, EditSortieSurORActivity.class)
                .putExtra(SortieSurORPresenter.CODE_NUMERO_OR_POUR_BS, "OR2024-00001")).setup().get();
        idle();
        // Cancelling the dialog shown at start-up closes the store choice without confirming it,
        // yet the row must still carry MAGASIN.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        renseigner(form, R.id.sortie_sur_stock_editTextArticle, "ART-601");
        saisir(form, R.id.sortie_sur_stock_editTextQuantite, "2");
        menu(form, R.id.menuItemSaveAndQuit);
        assertEquals(MAGASIN, operation(TypeOperation.SOR).magasinId);
    }

    @Test
    public void sortieSurService() {
        sortie(R.string.sortieSurService, "S041", TypeOperation.SSER);
    }

    @Test
    public void sortieSurTache() {
        sortie(R.string.sortieSurTache, "TA2024-00001", TypeOperation.STA);
    }

    @Test
    public void sortieSurEquipement() {
        sortie(R.string.sortieSurEquipement, "BAT-0301", TypeOperation.SEQ);
    }

    @Test
    public void sortieSurVehicule() {
        sortie(R.string.sortieSurVehicule, "VEH-0303", TypeOperation.SVEH);
    }

    @Test
    public void sortieSurBTRapide() {
        sortie(R.string.sortieSurBTRapide, "CH-12", TypeOperation.SBTR);
    }

    /** The numéro d'inventaire gives the quantity 1; the sortie is described as a sortie sur prêt. */
    @Test
    public void sortieSurPret() {
        // No quantity is typed; the numéro d'inventaire gives quantity 1, 901 in id2 and the
        // description "Sortie sur prêt".
        Activity form = choose(choose(stockHome(), R.string.sorties), R.string.sortieSurPret);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, "PR-7");
        renseigner(form, R.id.sortie_sur_stock_editTextArticle, "ART-603");
        renseigner(form, R.id.sortie_sur_stock_editTextInventaire, "INV-0901");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.SBPR);
        assertEquals("INV-0901", operation.numInv);
        assertEquals(Long.valueOf(901), operation.id2);
        assertEquals(1f, operation.qte, 0);
        assertEquals("Sortie sur prêt", operation.description);
    }

    /** An inventoried article is one piece: quantity 2 keeps the form open with the code's message and writes nothing. */
    @Test
    public void sortieSurPretQuantite2() {
        Activity form = choose(choose(stockHome(), R.string.sorties), R.string.sortieSurPret);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, "PR-7");
        renseigner(form, R.id.sortie_sur_stock_editTextArticle, "ART-603");
        renseigner(form, R.id.sortie_sur_stock_editTextInventaire, "INV-0901");
        saisir(form, R.id.sortie_sur_stock_editTextQuantite, "2");
        menu(form, R.id.menuItemSaveAndQuit);
        // A typed quantity of 2 for an inventoried article is refused with its own message before
        // any row is written.
        assertEquals(context.getString(R.string.unArticleInventorieEstUniqueSaQte1), message());
        assertFalse(form.isFinishing());
        assertTrue(operations(TypeOperation.SBPR).isEmpty());
    }

    @Test
    public void sortieSurDFRapide() {
        // Sortie sur DF rapide needs only the DF numéro and a retirant; no article is typed, and
        // the retirant is kept as typed.
        Activity form = choose(choose(stockHome(), R.string.sorties), R.string.sortieSurDFRapide);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, "DF2024-00001");
        saisir(form, R.id.sortie_sur_stock_editTextRetirant, "Dupont Jean");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.SDFR);
        assertEquals("DF2024-00001", operation.dest);
        assertEquals("Dupont Jean", operation.retirant);
    }

    @Test
    public void preparationStock() throws Exception {
        // The seeded préparation asks for 5 siphons from MAGASIN for DF2024-00001, under id 1001.
        PreparationStock prepa = new PreparationStock();
        prepa.id = 1001L;
        prepa.demandeFournitureId = 281;
        prepa.numeroDFO = "DF2024-00001";
        prepa.magasinId = MAGASIN;
        prepa.articleId = SIPHON;
        prepa.articleMagasinId = 801L;
        prepa.numeroArticle = "ART-601";
        prepa.magasinierId = 21L;
        prepa.qte = 5;
        PreparationStockRepository preparations = new PreparationStockRepository(context);
        put(preparations, prepa);

        Activity form = row(choose(choose(stockHome(), R.string.sorties), R.string.preparationStock), 0);
        // Taking 3 of the 5: the PST row carries 3 with id2 1001, and the préparation's remaining
        // quantity becomes 5 − 3 = 2.
        saisir(form, R.id.sortie_sur_stock_editTextQuantite, "3");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.PST);
        assertEquals("DF2024-00001", operation.dest);
        assertEquals(Long.valueOf(1001), operation.id2);
        assertEquals(3f, operation.qte, 0);
        assertEquals(2f, preparations.load(1001L).qte, 0);
    }
}
