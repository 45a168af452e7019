/*
 * Robolectric tests of the demandes de fournitures screens: the list with search and tablet pane,
 * creation of the four kinds, line entry by barcode and NFC, editing, and generation of a bon de
 * sortie. Each test starts from Ecrans.reception, which empties the databases and receives the
 * seeded data, and stops the servers afterwards. Screens are built with Ecrans.start from the
 * intents the shadows record, results travel back through retour, and finished screens are
 * destroyed with fermer. What reaches the server is checked after Synchro.envoi in the rows
 * TestServers.atal holds.
 */
package weltafen.atal.views.demandes_fournitures;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.filtres.Ecrans.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.DemandeFournitureLigne;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.Magasin;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.data.repositories.DemandeFournitureLigneRepository;
import weltafen.atal.data.repositories.DemandeFournitureRepository;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.filtres.Ecrans;
import weltafen.atal.views.filtres.df.DFFiltreActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurDFActivity;

/** The demandes de fournitures, from the home tile "Demande de Fournitures". */
@RunWith(RobolectricTestRunner.class)
public class DemandesDeFournituresTest {
    private Context context;

    @Before
    public void reception() throws Exception {
        // The filtres Ecrans.reception is used here; it returns the application context it reset.
        context = Ecrans.reception();
    }

    @After
    public void arret() {
        TestServers.stop();
    }

    /** Without the create right the tile opens the list; search, filter menu and row. */
    @Test
    public void listeRechercheEtFiltre() throws Exception {
        // Without the create right the tile opens the list directly; with it, as in nouvelleDF,
        // the tile opens DemandesDeFournituresMenuActivity instead.
        droitDeCreer(false);
        Activity list = tuile(TypeMenu.DemandeDeFournitures);
        assertEquals(DemandesDeFournituresListActivity.class, list.getClass());
        ListView listView = list.findViewById(android.R.id.list);
        // The list fills asynchronously, so the test waits for the two received DFs before
        // searching.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);

        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuItemSearch).getActionView();
        // Passing true submits the query; "rien de tel" matches no DF and "Gants" matches one.
        search.setQuery("rien de tel", true);
        waitFor(() -> listView.getAdapter().getCount() == 0);
        search.setQuery("Gants", true);
        waitFor(() -> listView.getAdapter().getCount() == 1);

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(list).clickMenuItem(R.id.menuItemFilter));
        assertEquals(DFFiltreActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The row is clicked with the adapter's own id; the read-only screen gets it as
        // "Identifier", 281 for this row.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, listView.getAdapter().getItemId(0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadOnlyDemandeDeFournitureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(281L, next.getLongExtra("Identifier", 0));
    }

    /** On a tablet: the row shows the DF in the pane beside the list. */
    @Test
    @Config(qualifiers = "large")
    public void tablette() throws Exception {
        droitDeCreer(false);
        Activity list = tuile(TypeMenu.DemandeDeFournitures);
        ListView listView = list.findViewById(android.R.id.list);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);
        // On a large screen, row 1 is shown in the pane beside the list; idling lets the pane's
        // update run before the checks.
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, listView.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is started: the DF appears inside the list screen itself.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("DF2024-00002", texte(list, R.id.demande_fourniture_readonly_textViewNumero));
    }

    /** A DF sur BT (article by barcode), sur OR, sur service and sur magasin, saved then sent to the stand-in. */
    @Test
    public void creationDesQuatreSortes() throws Exception {
        referentiel();
        // Index i is also the DF menu item: 0 BT, 1 OR, 2 service, 3 magasin. The number field
        // takes the BT or OR number, or the service or magasin name.
        String[] numeros = {"BT2024-00001", "OR2024-00001", "Service des écoles", "Magasin central"};
        for (int i = 0; i < numeros.length; i++) {
            Activity form = nouvelleDF(i);
            TextView numero = form.findViewById(R.id.demande_fourniture_editTextNumero);
            // The refusal of an empty number is checked on the first kind only.
            if (i == 0) {
                // without its BT the DF is refused, the field says why
                assertTrue(shadowOf(form).clickMenuItem(R.id.menuItemOk));
                // isFinishing false shows the form stayed open after the refused OK.
                assertFalse(form.isFinishing());
                assertEquals(context.getString(R.string.champObligatoire), numero.getError().toString());
            }
            numero.setText(numeros[i]);
            ((TextView) form.findViewById(R.id.demande_fourniture_new_editTextObjet)).setText("DF " + i);
            // Only the DF sur BT gets a line, so the line row sent later belongs to "DF 0".
            if (i == 0) {
                Activity ligne = nouvelleLigne(form);
                ((DFLigneActivity) ligne).scanCodeBar(R.id.demande_fourniture_editTextArticle);
                Intent scan = shadowOf(ligne).getNextStartedActivityForResult().intent;
                shadowOf(ligne).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "Siphon"));
                choisirArticle(ligne);
                ((TextView) ligne.findViewById(R.id.demande_fourniture_editTextQuantiteDemandee)).setText("3");
                valider(form, ligne);
            }
            assertTrue(shadowOf(form).clickMenuItem(R.id.menuItemOk));
            assertTrue(form.isFinishing());
            // Closing each form removes its controller, so the next round opens a fresh home
            // screen and menu.
            fermer(form);
        }

        Synchro.envoi(context);
        Map<String, JsonObject> envoyees = new HashMap<>();
        // The rows are keyed by their Objet "DF i", so the checks do not depend on the order in
        // which the rows were sent.
        for (JsonObject row : TestServers.atal.getRows("DemandeFournitureMobile"))
            envoyees.put(row.get("Objet").getAsString(), row);
        // Each kind sends its own link: BT 211, OR 231, tiers 41 for the service, and magasin 701,
        // saved by referentiel.
        assertEquals(211, envoyees.get("DF 0").get("BonDeTravauxId").getAsLong());
        assertEquals(231, envoyees.get("DF 1").get("OrdreDeReparationId").getAsLong());
        assertEquals(41, envoyees.get("DF 2").get("TiersDemandeurId").getAsLong());
        assertEquals(701, envoyees.get("DF 3").get("MagasinId").getAsLong());
        JsonObject ligne = TestServers.atal.getRows("DemandeFournitureLigneMobile").get(0);
        // The line is linked to the Id that its DF was sent with; the two JSON elements are
        // compared for equality.
        assertEquals(envoyees.get("DF 0").get("Id"), ligne.get("DemandeFournitureId"));
        // The article picked from the "Siphon" suggestion is sent as id 601, with quantity 3.
        assertEquals(601, ligne.get("ArticleId").getAsLong());
        assertEquals(3, ligne.get("QteDemandee").getAsDouble(), 0);
    }

    /** A line with no article is refused with the code's message; an article read by NFC is added, then its quantity edited. */
    @Test
    public void ligneParNFCPuisModifiee() throws Exception {
        referentiel();
        Activity form = nouvelleDF(0);
        Activity ligne = nouvelleLigne(form);
        assertTrue(shadowOf(ligne).clickMenuItem(R.id.menuItemOk));
        // Idling runs the posted work that shows the error dialog checked below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ligne.isFinishing());
        assertEquals(context.getString(R.string.champObligatoire), ((TextView) ligne.findViewById(R.id.demande_fourniture_editTextArticle)).getError().toString());
        assertEquals(context.getString(R.string.veuillezCorrigerLesErreursDeSaisie), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((DFLigneActivity) ligne).scanNFC(R.id.demande_fourniture_editTextArticle);
        Intent nfc = shadowOf(ligne).getNextStartedActivityForResult().intent;
        assertEquals(NFCScanReadActivity.class.getName(), nfc.getComponent().getClassName());
        // The NFC screen's answer is handed back under NFC_READ_VALUE, and the article field fills
        // from it before the suggestion is picked.
        shadowOf(ligne).receiveResult(nfc, Activity.RESULT_OK, new Intent().putExtra("NFC_READ_VALUE", "ART$Gants"));
        choisirArticle(ligne);
        ((TextView) ligne.findViewById(R.id.demande_fourniture_editTextQuantiteDemandee)).setText("2");
        valider(form, ligne);

        // fragment searches nested fragments too, since the lines list sits in a fragment of the
        // DF form.
        ListView lignes = fragment(form, DFLignesFragment.class).getListView();
        assertEquals(1, lignes.getAdapter().getCount());
        lignes.performItemClick(lignes.getAdapter().getView(0, null, lignes), 0, lignes.getAdapter().getItemId(0));
        // Clicking the line starts the line form for a result; it is built from that intent and
        // shows the chosen article.
        ligne = start(shadowOf(form).getNextStartedActivityForResult().intent);
        assertEquals("Gants de protection", ((TextView) ligne.findViewById(R.id.demande_fourniture_editTextArticle)).getText().toString());
        ((TextView) ligne.findViewById(R.id.demande_fourniture_editTextQuantiteDemandee)).setText("5");
        valider(form, ligne);

        ((ViewPager) form.findViewById(R.id.viewPager)).setCurrentItem(0);
        ((TextView) form.findViewById(R.id.demande_fourniture_editTextNumero)).setText("BT2024-00001");
        assertTrue(shadowOf(form).clickMenuItem(R.id.menuItemOk));
        assertTrue(form.isFinishing());
        // The only saved line keeps article 602 (Gants) and the edited quantity 5, which replaced
        // 2.
        DemandeFournitureLigne enregistree = new DemandeFournitureLigneRepository(context).toList(new DemandeFournitureLigneRepository(context).getCursor(), false).get(0);
        assertEquals(Long.valueOf(602), enregistree.articleId);
        assertEquals(5, enregistree.qteDemandee, 0);
    }

    /** The list row opens the read-only DF with its tabs. */
    @Test
    public void consultation() throws Exception {
        Activity fiche = fiche();
        assertEquals("DF2024-00001", texte(fiche, R.id.demande_fourniture_readonly_textViewNumero));
        assertEquals("Gants de protection", texte(fiche, R.id.demande_fourniture_readonly_textViewObjet));
        assertEquals("Mme Bernard", texte(fiche, R.id.demande_fourniture_readonly_textViewRetirant));
        assertEquals(context.getString(R.string.serviceDemandeur), texte(fiche, R.id.demande_fourniture_readonly_titleActivite));
        ViewPager onglets = fiche.findViewById(R.id.viewPager);
        // The read-only DF has three tabs; tab 1 lists its lines, and DF 281 has none.
        assertEquals(3, onglets.getAdapter().getCount());
        onglets.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragment(fiche, DFLignesFragment.class).getListView().getCount());
    }

    /** Edit on the read-only DF, a new objet saved then sent. */
    @Test
    public void modification() throws Exception {
        Activity fiche = fiche();
        assertTrue(shadowOf(fiche).clickMenuItem(R.id.menuItemEdit));
        Activity edition = start(shadowOf(fiche).getNextStartedActivity());
        assertEquals(EditDemandeDeFournitureActivity.class, edition.getClass());
        ((TextView) edition.findViewById(R.id.edit_demande_fourniture_editTextObjet)).setText("Gants de manutention");
        assertTrue(shadowOf(edition).clickMenuItem(R.id.menuItemSave));
        assertTrue(edition.isFinishing());
        // The new objet is saved locally under id 281 before envoi sends it.
        assertEquals("Gants de manutention", new DemandeFournitureRepository(context).load(281L).objet);

        Synchro.envoi(context);
        assertEquals("Gants de manutention", TestServers.atal.getRow("DemandeFournitureMobile", 281).get("Objet").getAsString());
    }

    /** A magasinier generates the bon de sortie of a DF: the sortie sur DF opens with its number. */
    @Test
    public void genererBonDeSortie() throws Exception {
        // The BSF stock menu and the magasinier flag are stored before fiche() builds its screens,
        // so the read-only DF reads them when it opens.
        MenuStock bsf = new MenuStock();
        // The menu's id is the numeric value of the BSF operation type.
        bsf.id = (long) TypeOperation.BSF.getValue();
        bsf.enabled = true;
        new MenusStockRepository(context).save(bsf);
        SettingsRepository settings = new SettingsRepository(context);
        Parametres parametres = settings.load();
        parametres.isAgentMagasinier = true;
        settings.save(parametres);

        Activity fiche = fiche();
        assertTrue(shadowOf(fiche).clickMenuItem(R.id.menuItemGenerateBonSortie));
        Activity sortie = start(shadowOf(fiche).getNextStartedActivity());
        assertEquals(EditSortieSurDFActivity.class, sortie.getClass());
        // The sortie screen's number field shows the number of the DF it was generated from.
        assertEquals("DF2024-00001", texte(sortie, R.id.sortie_sur_stock_editTextNumero));
    }

    /** Home tile ▸ list ▸ the downloaded DF. */
    private Activity fiche() throws Exception {
        // With the right off, the tile opens the list; row 0 is DF 281, "DF2024-00001".
        droitDeCreer(false);
        Activity list = tuile(TypeMenu.DemandeDeFournitures);
        ListView listView = list.findViewById(android.R.id.list);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, listView.getAdapter().getItemId(0));
        Activity fiche = start(shadowOf(list).getNextStartedActivity());
        assertEquals(ReadOnlyDemandeDeFournitureActivity.class, fiche.getClass());
        return fiche;
    }

    private static String texte(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The reference data that only the database import brings: the right to create DFs and a magasin. */
    private void referentiel() throws Exception {
        // With the right on, the tile opens the DF menu that nouvelleDF expects. The magasin's
        // label matches the name typed for the sur-magasin DF.
        droitDeCreer(true);
        Magasin magasin = new Magasin();
        magasin.id = 701L;
        magasin.libelle = "Magasin central";
        new MagasinsRepository(context).save(magasin);
    }

    /**
     * A single Action with id 1 for DemandeFournitureStock; valeur1 holds whether DFs may be
     * created.
     */
    private void droitDeCreer(boolean valeur) throws Exception {
        Action droit = new Action();
        droit.id = 1L;
        droit.fonction = Fonction.DemandeFournitureStock;
        droit.typeAction = TypeAction.Standard;
        droit.valeur1 = valeur;
        new ActionsRepository(context).save(droit);
    }

    /** Home tile ▸ DF menu ▸ item (0 BT, 1 OR, 2 service, 3 magasin) ▸ new DF form. */
    private Activity nouvelleDF(int item) {
        Activity menu = tuile(TypeMenu.DemandeDeFournitures);
        assertEquals(DemandesDeFournituresMenuActivity.class, menu.getClass());
        ((ListView) menu.findViewById(android.R.id.list)).performItemClick(null, item, item);
        Activity form = start(shadowOf(menu).getNextStartedActivity());
        assertEquals(NewDemandeDeFournitureActivity.class, form.getClass());
        // The menu is destroyed because the test does not return to it.
        fermer(menu);
        return form;
    }

    /** The Articles tab ▸ "+" ▸ line form. */
    private Activity nouvelleLigne(Activity form) {
        ((ViewPager) form.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling after the tab change lets the Articles tab set up its "+" menu item before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(form).clickMenuItem(R.id.demande_fourniture_menuItemNew));
        // The line form is started for a result, which valider hands back to the DF form through
        // retour.
        Activity ligne = start(shadowOf(form).getNextStartedActivityForResult().intent);
        // the first field takes the focus, as on a device
        ligne.findViewById(R.id.demande_fourniture_editTextArticle).requestFocus();
        return ligne;
    }

    /** Picks the first suggestion the article field offers for its text. */
    private void choisirArticle(Activity ligne) throws InterruptedException {
        AutoCompleteTextView article = ligne.findViewById(R.id.demande_fourniture_editTextArticle);
        // Suggestions load asynchronously, so the test waits for them; then it opens the dropdown,
        // selects row 0 and completes the field with it.
        waitFor(() -> article.getAdapter().getCount() > 0);
        article.showDropDown();
        waitFor(article::isPopupShowing);
        article.setListSelection(0);
        article.performCompletion();
    }

    /** OK on the line form, its result handed back to the DF form. */
    private void valider(Activity form, Activity ligne) {
        assertTrue(shadowOf(ligne).clickMenuItem(R.id.menuItemOk));
        assertTrue(ligne.isFinishing());
        // retour restarts the DF form and passes it the line form's result, then destroys the line
        // form.
        retour(form, ligne);
    }
}
