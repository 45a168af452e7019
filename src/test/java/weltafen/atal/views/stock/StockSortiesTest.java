package weltafen.atal.views.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import weltafen.atal.R;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.PreparationStock;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.PreparationStockRepository;

/** Stock ▸ Sorties ▸ … : every sortie form writes one Operation row per validated line. */
public class StockSortiesTest extends StockTestBase {

    /** Stock ▸ Sorties ▸ label: destination, article ART-601, quantity 2, "Enregistrer et quitter". */
    private Activity sortie(int label, String dest) {
        Activity form = choose(choose(stockHome(), R.string.sorties), label);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, dest);
        article(form, R.id.sortie_sur_stock_editTextArticle, "ART-601");
        saisir(form, R.id.sortie_sur_stock_editTextQuantite, "2");
        menu(form, R.id.menuItemSaveAndQuit);
        return form;
    }

    private void assertSortie(TypeOperation type, String dest) {
        Operation operation = operation(type);
        assertEquals(dest, operation.dest);
        assertEquals(Long.valueOf(SIPHON), operation.artId);
        assertEquals(2f, operation.qte, 0);
        assertEquals(MAGASIN, operation.magasinId);
    }

    @Test
    public void sortieSurBT() {
        assertTrue(sortie(R.string.sortieSurBT, "BT2024-00001").isFinishing());
        assertSortie(TypeOperation.SBT, "BT2024-00001");
    }

    @Test
    public void sortieSurDF() {
        sortie(R.string.sortieSurDF, "DF2024-00001");
        assertSortie(TypeOperation.BSF, "DF2024-00001");
    }

    @Test
    public void sortieSurOR() {
        sortie(R.string.sortieSurOr, "OR2024-00001");
        assertSortie(TypeOperation.SOR, "OR2024-00001");
    }

    @Test
    public void sortieSurService() {
        sortie(R.string.sortieSurService, "S041");
        assertSortie(TypeOperation.SSER, "S041");
    }

    @Test
    public void sortieSurTache() {
        sortie(R.string.sortieSurTache, "TA2024-00001");
        assertSortie(TypeOperation.STA, "TA2024-00001");
    }

    @Test
    public void sortieSurEquipement() {
        sortie(R.string.sortieSurEquipement, "BAT-0301");
        assertSortie(TypeOperation.SEQ, "BAT-0301");
    }

    @Test
    public void sortieSurVehicule() {
        sortie(R.string.sortieSurVehicule, "VEH-0303");
        assertSortie(TypeOperation.SVEH, "VEH-0303");
    }

    @Test
    public void sortieSurBTRapide() {
        sortie(R.string.sortieSurBTRapide, "CH-12");
        assertSortie(TypeOperation.SBTR, "CH-12");
    }

    @Test
    public void sortieSurPret() {
        Activity form = choose(choose(stockHome(), R.string.sorties), R.string.sortieSurPret);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, "PR-7");
        article(form, R.id.sortie_sur_stock_editTextArticle, "ART-603");
        article(form, R.id.sortie_sur_stock_editTextInventaire, "INV-0901");
        menu(form, R.id.menuItemSaveAndQuit);
        System.out.println(message());
        Operation operation = operation(TypeOperation.SBPR);
        assertEquals("INV-0901", operation.numInv);
        assertEquals(Long.valueOf(901), operation.id2);
        assertEquals(1f, operation.qte, 0);
    }

    @Test
    public void sortieSurDFRapide() {
        Activity form = choose(choose(stockHome(), R.string.sorties), R.string.sortieSurDFRapide);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, "DF2024-00001");
        saisir(form, R.id.sortie_sur_stock_editTextRetirant, "Dupont Jean");
        menu(form, R.id.menuItemSaveAndQuit);
        System.out.println(message());
        Operation operation = operation(TypeOperation.SDFR);
        assertEquals("DF2024-00001", operation.dest);
        assertEquals("Dupont Jean", operation.retirant);
    }

    @Test
    public void preparationStock() throws Exception {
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
        preparations.save(prepa);

        Activity form = row(choose(choose(stockHome(), R.string.sorties), R.string.preparationStock), 0);
        saisir(form, R.id.sortie_sur_stock_editTextQuantite, "3");
        menu(form, R.id.menuItemSaveAndQuit);
        System.out.println(message());
        Operation operation = operation(TypeOperation.PST);
        assertEquals("DF2024-00001", operation.dest);
        assertEquals(Long.valueOf(1001), operation.id2);
        assertEquals(3f, operation.qte, 0);
        assertEquals(2f, preparations.load(1001L).qte, 0);
    }
}
