/*
 * Checks the stock entrée forms under Entrées: each test reaches a form, fills the article and its
 * quantity or numéro, saves, and reads back the Operation of the expected type. Most
 * réintégrations share reintegration(), which types a numéro, ART-601 and quantity 3, then checks
 * the row through assertEntree. entreeSurStock also sends its row through envoi and checks the
 * JSON that comes back.
 */
package weltafen.atal.views.stock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;

import weltafen.atal.R;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeOperation;

/** Stock ▸ Entrées ▸ … : each entrée writes one Operation row per validated line. */
public class StockEntreesTest extends StockTestBase {

    /** Stock ▸ Entrées ▸ label on the réintégration form: numéro, article ART-601, quantity 3, validated. */
    private void reintegration(int label, String numero, TypeOperation type) {
        Activity form = choose(choose(stockHome(), R.string.entrees), label);
        saisir(form, R.id.reintegration_sur_stock_editTextNumero, numero);
        renseigner(form, R.id.reintegration_sur_stock_autocompleteTextArticle, "ART-601");
        saisir(form, R.id.reintegration_sur_stock_editTextQuantiteReintegree, "3");
        menu(form, R.id.menuItemSaveAndQuit);
        // The typed numéro is what the row keeps as destination, so it doubles as the expected
        // dest.
        assertEntree(type, numero);
    }

    private void assertEntree(TypeOperation type, String dest) {
        // Every entrée checked here is ART-601 at quantity 3 into MAGASIN; only the type and
        // destination vary.
        Operation operation = operation(type);
        assertEquals(dest, operation.dest);
        assertEquals(Long.valueOf(SIPHON), operation.artId);
        assertEquals(3f, operation.qte, 0);
        assertEquals(MAGASIN, operation.magasinId);
    }

    /** Entrée sur stock, then "Envoi des modifications": the stand-in keeps it, the local row goes. */
    @Test
    public void entreeSurStock() throws Exception {
        Activity form = choose(choose(stockHome(), R.string.entrees), R.string.entreeSurStock);
        renseigner(form, R.id.entree_sur_stock_autocompleteTextArticle, "ART-601");
        saisir(form, R.id.entree_sur_stock_editTextQuantite, "3");
        menu(form, R.id.menuItemSaveAndQuit);
        // Entrée sur stock has no numéro field, and its saved destination is a single space.
        assertEntree(TypeOperation.ENTST, " ");

        // envoi(type) gives the JSON received for that row; the article travels as its reference
        // under Art, not as the SIPHON id.
        JsonObject recue = envoi(TypeOperation.ENTST);
        assertEquals("ART-601", recue.get("Art").getAsString());
        assertEquals(3f, recue.get("Qte").getAsFloat(), 0);
        assertEquals(MAGASIN, recue.get("MagasinId").getAsLong());
    }

    @Test
    public void reintegrationSurBS() {
        reintegration(R.string.reintegrationSurBS, "BS-12", TypeOperation.ENTBS);
    }

    @Test
    public void reintegrationSurDF() {
        reintegration(R.string.reintegrationSurDF, "DF2024-00001", TypeOperation.ENTDF);
    }

    @Test
    public void reintegrationSurBT() {
        reintegration(R.string.reintegrationSurBT, "BT2024-00001", TypeOperation.ENTBT);
    }

    @Test
    public void receptionLivraisonMagasin() {
        reintegration(R.string.receptionLivraisonMagasin, "CDE-44", TypeOperation.RLM);
    }

    @Test
    public void reintegrationSurPret() {
        // Réintégration sur prêt takes a numéro d'inventaire instead of a quantity: the row
        // carries INV-0901, 901 in id2 and quantity 1.
        Activity form = choose(choose(stockHome(), R.string.entrees), R.string.reintegrationSurPret);
        saisir(form, R.id.reintegration_sur_stock_editTextNumero, "PR-7");
        renseigner(form, R.id.reintegration_sur_stock_autocompleteTextArticle, "ART-603");
        renseigner(form, R.id.reintegration_sur_stock_editTextInventaire, "INV-0901");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.ENTBP);
        assertEquals("INV-0901", operation.numInv);
        assertEquals(Long.valueOf(901), operation.id2);
        assertEquals(1f, operation.qte, 0);
    }
}
