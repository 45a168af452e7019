package weltafen.atal.views.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.presenters.synchronisation.Synchro;

/** Stock ▸ Entrées ▸ … : each entrée writes one Operation row per validated line. */
public class StockEntreesTest extends StockTestBase {

    /** Stock ▸ Entrées ▸ label on the réintégration form: numéro, article ART-601, quantity 3, validated. */
    private void reintegration(int label, String numero) {
        Activity form = choose(choose(stockHome(), R.string.entrees), label);
        saisir(form, R.id.reintegration_sur_stock_editTextNumero, numero);
        article(form, R.id.reintegration_sur_stock_autocompleteTextArticle, "ART-601");
        saisir(form, R.id.reintegration_sur_stock_editTextQuantiteReintegree, "3");
        menu(form, R.id.menuItemSaveAndQuit);
    }

    private void assertEntree(TypeOperation type, String dest) {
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
        article(form, R.id.entree_sur_stock_autocompleteTextArticle, "ART-601");
        saisir(form, R.id.entree_sur_stock_editTextQuantite, "3");
        menu(form, R.id.menuItemSaveAndQuit);
        assertEntree(TypeOperation.ENTST, " ");

        Synchro.envoi(context);
        List<JsonObject> recues = TestServers.atal.getRows("Operations");
        assertEquals(1, recues.size());
        assertEquals(TypeOperation.ENTST.getValue(), recues.get(0).get("TypeOperation").getAsInt());
        assertEquals("ART-601", recues.get(0).get("Art").getAsString());
        assertEquals(3f, recues.get(0).get("Qte").getAsFloat(), 0);
        assertEquals(MAGASIN, recues.get(0).get("MagasinId").getAsLong());
        assertTrue(operations(TypeOperation.ENTST).isEmpty());
    }

    @Test
    public void reintegrationSurBS() {
        reintegration(R.string.reintegrationSurBS, "BS-12");
        assertEntree(TypeOperation.ENTBS, "BS-12");
    }

    @Test
    public void reintegrationSurDF() {
        reintegration(R.string.reintegrationSurDF, "DF2024-00001");
        assertEntree(TypeOperation.ENTDF, "DF2024-00001");
    }

    @Test
    public void reintegrationSurBT() {
        reintegration(R.string.reintegrationSurBT, "BT2024-00001");
        assertEntree(TypeOperation.ENTBT, "BT2024-00001");
    }

    @Test
    public void receptionLivraisonMagasin() {
        reintegration(R.string.receptionLivraisonMagasin, "CDE-44");
        assertEntree(TypeOperation.RLM, "CDE-44");
    }

    @Test
    public void reintegrationSurPret() {
        Activity form = choose(choose(stockHome(), R.string.entrees), R.string.reintegrationSurPret);
        saisir(form, R.id.reintegration_sur_stock_editTextNumero, "PR-7");
        article(form, R.id.reintegration_sur_stock_autocompleteTextArticle, "ART-603");
        article(form, R.id.reintegration_sur_stock_editTextInventaire, "INV-0901");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.ENTBP);
        assertEquals("INV-0901", operation.numInv);
        assertEquals(Long.valueOf(901), operation.id2);
        assertEquals(1f, operation.qte, 0);
    }
}
