/*
 * Covers the HOM stock flows, where an article is followed by its numéro d'inventaire: sorties,
 * préparation, contrôles with their follow-up questions, réintégration and échange. Each test
 * either types the numéro into a form or first seeds a repository (a PreparationHOM; a contrôle
 * model with its ControlesHOM and an EtatPatrimoine; or a disabled MenuStock) and then walks the
 * menus. It reads back the Operation of the expected TypeOperation. The contrôle tests chain a
 * save with AlertDialog questions answered through answer(), in a fixed order: the échange
 * question first, then the mise au rebut question.
 */
package weltafen.atal.views.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import weltafen.atal.R;
import weltafen.atal.data.models.ControlesHOM;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.EtatPatrimoine;
import weltafen.atal.data.models.ModeleControle;
import weltafen.atal.data.models.PreparationHOM;
import weltafen.atal.data.models.TypeBon;
import weltafen.atal.data.models.TypeControle;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ControlesHOMRepository;
import weltafen.atal.data.repositories.EtatsPatrimoineRepository;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.ModelesControleRepository;
import weltafen.atal.data.repositories.PreparationsHOMRepository;
import weltafen.atal.views.stock.hom.EditEchangeHOMActivity;
import weltafen.atal.views.stock.mise_au_rebut.EditMiseAuRebutActivity;

/** Habillement, outillage, matériel (HOM): articles followed by their numéro d'inventaire (the perceuse INV-0901). */
public class StockHOMTest extends StockTestBase {

    /** Stock ▸ Sorties HOM ▸ label: numéro, article ART-603 and its numéro d'inventaire, validated. */
    private void sortieHOM(int label, String dest, TypeOperation type) {
        Activity form = choose(choose(stockHome(), R.string.sortiesHOM), label);
        saisir(form, R.id.sortie_sur_stock_editTextNumero, dest);
        renseigner(form, R.id.sortie_sur_stock_editTextArticle, "ART-603");
        renseigner(form, R.id.sortie_sur_stock_editTextInventaire, "INV-0901");
        menu(form, R.id.menuItemSaveAndQuit);
        // No quantity is typed; for INV-0901 the row still carries the numéro, 901 in id2 and
        // quantity 1.
        Operation operation = operation(type);
        assertEquals(dest, operation.dest);
        assertEquals(Long.valueOf(PERCEUSE), operation.artId);
        assertEquals("INV-0901", operation.numInv);
        assertEquals(Long.valueOf(901), operation.id2);
        assertEquals(1f, operation.qte, 0);
    }

    /**
     * Each sortie HOM variant differs only in its menu label, its destination and the
     * TypeOperation it must write.
     */
    @Test
    public void sortieHOMSurAgent() {
        sortieHOM(R.string.sortieHOMSurAgent, "A021", TypeOperation.SHAGT);
    }

    @Test
    public void sortieHOMSurDemande() {
        sortieHOM(R.string.sortieHOMSurDemande, "DF2024-00001", TypeOperation.SHDEM);
    }

    @Test
    public void sortieHOMSurService() {
        sortieHOM(R.string.sortieHOMSurService, "S041", TypeOperation.SHSER);
    }

    @Test
    public void sortieHOMSurVehicule() {
        sortieHOM(R.string.sortieHOMSurVehicule, "VEH-0303", TypeOperation.SHVEH);
    }

    @Test
    public void preparationHOM() throws Exception {
        // The seeded préparation asks for one perceuse, INV-0901, for DF2024-00001, under id 1101.
        PreparationHOM prepa = new PreparationHOM();
        prepa.id = 1101L;
        prepa.demandeFournitureId = 281;
        prepa.numeroDFO = "DF2024-00001";
        prepa.magasinId = MAGASIN;
        prepa.magasinierId = 21L;
        prepa.articleId = PERCEUSE;
        prepa.articleMagasinId = 804L;
        prepa.numeroArticle = "ART-603";
        prepa.numInv = "INV-0901";
        prepa.qte = 1;
        PreparationsHOMRepository preparations = new PreparationsHOMRepository(context);
        put(preparations, prepa);

        Activity form = row(choose(choose(stockHome(), R.string.sortiesHOM), R.string.preparationsHOM), 0);
        // The prepared line is saved as it stands, with no field typed.
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.PHOM);
        assertEquals("INV-0901", operation.numInv);
        assertEquals(Long.valueOf(1101), operation.id2);
        // Once the PHOM row is written, the quantity left to prepare falls from 1 to 0.
        assertEquals(0f, preparations.load(1101L).qte, 0);
    }

    /** A contrôle (modèle "Contrôle annuel", 1 done of 3) planned on the perceuse INV-0901, and a HOM état. */
    private Activity controle(int label) throws Exception {
        // The modèle 51, the contrôle 61 on patrimoine 901 and the état 71 are the rows whose ids
        // the RCCT row must carry back: 51 in codeAm, 61 in id2 and 71 in id3.
        ModeleControle modele = new ModeleControle();
        modele.id = 51L;
        modele.libelle = "Contrôle annuel";
        modele.categorieEtatsId = 1;
        modele.typeControle = TypeControle.Controle;
        modele.masqueTypePatrimoine = TypePatrimoine.Outillage;
        modele.masqueTypeBon = TypeBon.Intervention;
        put(new ModelesControleRepository(context), modele);
        ControlesHOM controle = new ControlesHOM();
        controle.id = 61L;
        controle.ModeleControleId = 51;
        controle.PatrimoineId = 901;
        controle.NbControlesEffectues = 1;
        controle.NbOccurenceMaxi = 3L;
        put(new ControlesHOMRepository(context), controle);
        EtatPatrimoine etat = new EtatPatrimoine();
        etat.id = 71L;
        etat.libelle = "Bon état";
        etat.typePatrimoine = TypePatrimoine.HOM;
        put(new EtatsPatrimoineRepository(context), etat);

        Activity form = choose(choose(stockHome(), R.string.controlesHOM), label);
        renseigner(form, R.id.controle_hom_editTextNumero, "INV-0901");
        ((Spinner) form.findViewById(R.id.controle_hom_spinnerEtat)).setSelection(1);
        // Position 1 of the état spinner picks the seeded état; idle() lets the selection be
        // handled before the save.
        idle();
        menu(form, R.id.menuItemSaveAndQuit);
        // The form is returned so the caller can find the activity it starts after the follow-up
        // questions.
        return form;
    }

    /**
     * Checks the latest dialog's message, then presses one of its buttons; idle() lets the next
     * dialog or activity appear before the following check.
     */
    private static void answer(String question, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, String.valueOf(shadowOf(dialog).getMessage()));
        dialog.getButton(button).performClick();
        idle();
    }

    /** Contrôle avec réintégration, then "échange ?" yes: the échange opens on the same numéro. */
    @Test
    public void controleHOMAvecReintegration() throws Exception {
        Activity form = controle(R.string.controleAvecReintegrationHOM);
        Operation operation = operation(TypeOperation.RCCT);
        assertEquals("INV-0901", operation.dest);
        assertEquals(Long.valueOf(51), operation.codeAm);
        assertEquals(Long.valueOf(61), operation.id2);
        assertEquals(Long.valueOf(71), operation.id3);
        // Yes to the échange question must start EditEchangeHOMActivity with the same numéro
        // already in its base field.
        answer("Voulez-vous faire un échange ?", DialogInterface.BUTTON_POSITIVE);
        Activity echange = next(form);
        assertTrue(echange instanceof EditEchangeHOMActivity);
        assertEquals("INV-0901", ((TextView) echange.findViewById(R.id.echange_hom_editTextNumInvBase)).getText().toString());
    }

    /** Contrôle sans réintégration, then "échange ?" no, "mise au rebut ?" yes. */
    @Test
    public void controleHOMSansReintegration() throws Exception {
        Activity form = controle(R.string.controleSansReintegrationHOM);
        // Sans réintégration writes an RTCT row instead, still linked to contrôle 61.
        assertEquals(Long.valueOf(61), operation(TypeOperation.RTCT).id2);
        // No to the échange leads to the mise au rebut question; yes there opens the mise au rebut
        // form on INV-0901.
        answer("Voulez-vous faire un échange ?", DialogInterface.BUTTON_NEGATIVE);
        answer("Voulez-vous faire une mise au rebut ?", DialogInterface.BUTTON_POSITIVE);
        Activity rebut = next(form);
        assertTrue(rebut instanceof EditMiseAuRebutActivity);
        assertEquals("INV-0901", ((TextView) rebut.findViewById(R.id.mise_au_rebut_editTextNumero)).getText().toString());
    }

    /** With the contrôle avec réintégration disabled, the contrôles menu offers the sans réintégration one alone. */
    @Test
    public void controlesHOMSansReintegrationSeul() throws Exception {
        MenuStock rcct = new MenuStock();
        // MenuStock rows are keyed by the TypeOperation value, so this row with enabled false
        // targets the avec réintégration entry.
        rcct.id = (long) TypeOperation.RCCT.getValue();
        rcct.enabled = false;
        put(new MenusStockRepository(context), rcct);
        ListView list = choose(stockHome(), R.string.controlesHOM).findViewById(R.id.stock_list);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's items are string resource ids, so the single item is compared with the
        // label's id.
        assertEquals(R.string.controleSansReintegrationHOM, list.getAdapter().getItem(0));
    }

    @Test
    public void reintegrationHOM() {
        Activity form = choose(stockHome(), R.string.reintegrationHOM);
        saisir(form, R.id.reintegration_hom_editTextReintegrant, "A021");
        renseigner(form, R.id.reintegration_hom_autocompleteTextArticle, "ART-603");
        renseigner(form, R.id.reintegration_hom_editTextInventaire, "INV-0901");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.RHOM);
        assertEquals("INV-0901", operation.numInv);
        assertEquals(Long.valueOf(PERCEUSE), operation.artId);
    }

    @Test
    public void echangeHOM() {
        Activity form = choose(stockHome(), R.string.echangeHOM);
        renseigner(form, R.id.echange_hom_editTextNumInvBase, "INV-0901");
        renseigner(form, R.id.echange_hom_editTextNumInvNouveau, "INV-0902");
        menu(form, R.id.menuItemSaveAndQuit);
        Operation operation = operation(TypeOperation.EHOM);
        assertEquals("INV-0901", operation.dest);
        // In an échange the old numéro goes to dest and the new one to art, and their ids 901 and
        // 902 go to id2 and id3.
        assertEquals("INV-0902", operation.art);
        assertEquals(Long.valueOf(901), operation.id2);
        assertEquals(Long.valueOf(902), operation.id3);
    }
}
