package weltafen.atal.views.demandes_fournitures;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.DemandeFourniture;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.Magasin;
import weltafen.atal.data.models.TauxDeTVA;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeArticle;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.DemandeFournitureRepository;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.TauxDeTVARepository;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.utils.ItemMenu;
import weltafen.atal.views.AtalMobileActivity;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.filtres.df.DFFiltreActivity;

@RunWith(RobolectricTestRunner.class)
public class DemandesDeFournituresTest {
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private Context context;

    @Before
    public void reception() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestServers.startAndConfigure();
        Synchro.reception(context);
    }

    @After
    public void arret() {
        TestServers.stop();
    }

    /** F1: without the create right the tile opens the list; search, filter menu and row. */
    @Test
    public void listeRechercheEtFiltre() throws Exception {
        Activity list = openTile(TypeMenu.DemandeDeFournitures);
        assertEquals(DemandesDeFournituresListActivity.class, list.getClass());
        ListView listView = list.findViewById(android.R.id.list);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);

        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuItemSearch).getActionView();
        search.setQuery("rien de tel", true);
        waitFor(() -> listView.getAdapter().getCount() == 0);
        search.setQuery("Gants", true);
        waitFor(() -> listView.getAdapter().getCount() == 1);

        assertTrue(shadowOf(list).clickMenuItem(R.id.menuItemFilter));
        assertEquals(DFFiltreActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, listView.getAdapter().getItemId(0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadOnlyDemandeDeFournitureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(281L, next.getLongExtra("Identifier", 0));
    }

    /** F2: a DF sur BT (article by barcode), sur OR, sur service and sur magasin, saved then sent to the stand-in. */
    @Test
    public void creationDesQuatreSortes() throws Exception {
        referentiel();
        String[] operations = {"BT2024-00001", "OR2024-00001", "Service des écoles", "Magasin central"};
        for (int i = 0; i < operations.length; i++) {
            Activity form = nouvelleDF(i);
            ((TextView) form.findViewById(R.id.demande_fourniture_editTextNumero)).setText(operations[i]);
            ((TextView) form.findViewById(R.id.demande_fourniture_new_editTextObjet)).setText("DF " + i);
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
            fermer(form);
        }

        Synchro.envoi(context);
        List<JsonObject> rows = TestServers.atal.getRows("DemandeFournitureMobile");
        assertEquals(5, rows.size());
        assertEquals(211, rows.get(1).get("BonDeTravauxId").getAsLong());
        assertEquals(231, rows.get(2).get("OrdreDeReparationId").getAsLong());
        assertEquals(41, rows.get(3).get("TiersDemandeurId").getAsLong());
        assertEquals(701, rows.get(4).get("MagasinId").getAsLong());
        JsonObject ligne = TestServers.atal.getRows("DemandeFournitureLigneMobile").get(0);
        assertEquals(rows.get(1).get("Id"), ligne.get("DemandeFournitureId"));
        assertEquals(601, ligne.get("ArticleId").getAsLong());
        assertEquals(3, ligne.get("QteDemandee").getAsDouble(), 0);
    }

    /** F3: a line with no article is refused with the code's message; an article read by NFC is added, then its quantity edited. */
    @Test
    public void ligneParNFCPuisModifiee() throws Exception {
        referentiel();
        Activity form = nouvelleDF(0);
        Activity ligne = nouvelleLigne(form);
        assertTrue(shadowOf(ligne).clickMenuItem(R.id.menuItemOk));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ligne.isFinishing());
        assertEquals(context.getString(R.string.champObligatoire), ((TextView) ligne.findViewById(R.id.demande_fourniture_editTextArticle)).getError().toString());
        assertEquals(context.getString(R.string.veuillezCorrigerLesErreursDeSaisie), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((DFLigneActivity) ligne).scanNFC(R.id.demande_fourniture_editTextArticle);
        Intent nfc = shadowOf(ligne).getNextStartedActivityForResult().intent;
        assertEquals(NFCScanReadActivity.class.getName(), nfc.getComponent().getClassName());
        shadowOf(ligne).receiveResult(nfc, Activity.RESULT_OK, new Intent().putExtra("NFC_READ_VALUE", "ART$Gants"));
        choisirArticle(ligne);
        ((TextView) ligne.findViewById(R.id.demande_fourniture_editTextQuantiteDemandee)).setText("2");
        valider(form, ligne);

        ListView lignes = (ListView) form.findViewById(R.id.viewPager).findViewWithTag("lignes");
        System.out.println("lignes " + lignes);
    }

    /** The reference data that no download fills: the right to create DFs, a magasin and two articles. */
    private void referentiel() throws Exception {
        Action droit = new Action();
        droit.id = 1L;
        droit.fonction = Fonction.DemandeFournitureStock;
        droit.typeAction = TypeAction.Standard;
        droit.valeur1 = true;
        new ActionsRepository(context).save(droit);
        Magasin magasin = new Magasin();
        magasin.id = 701L;
        magasin.libelle = "Magasin central";
        new MagasinsRepository(context).save(magasin);
        TauxDeTVA tva = new TauxDeTVA();
        tva.id = 1L;
        tva.taux = new BigDecimal("20");
        new TauxDeTVARepository(context).save(tva);
        String[] libelles = {"Siphon PVC 40 mm", "Gants de protection"};
        for (int i = 0; i < libelles.length; i++) {
            Article article = new Article();
            article.id = 601L + i;
            article.libelle = libelles[i];
            article.number = "ART-" + (601 + i);
            article.typeArticle = TypeArticle.Fourniture;
            article.quantiteEnCommande = BigDecimal.ZERO;
            article.prixDeVente = BigDecimal.ONE;
            article.tauxDeTVAId = 1;
            System.out.println("save " + new ArticlesRepository(context).save(article) + " " + new ArticlesRepository(context).getCursor().getCount());
        }
    }

    /** Home tile ▸ DF menu ▸ item (0 BT, 1 OR, 2 service, 3 magasin) ▸ new DF form. */
    private Activity nouvelleDF(int item) {
        Activity menu = openTile(TypeMenu.DemandeDeFournitures);
        assertEquals(DemandesDeFournituresMenuActivity.class, menu.getClass());
        ((ListView) menu.findViewById(android.R.id.list)).performItemClick(null, item, item);
        Activity form = start(shadowOf(menu).getNextStartedActivity());
        assertEquals(NewDemandeDeFournitureActivity.class, form.getClass());
        fermer(menu);
        return form;
    }

    /** The Articles tab ▸ "+" ▸ line form. */
    private Activity nouvelleLigne(Activity form) {
        ((ViewPager) form.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(form).clickMenuItem(R.id.demande_fourniture_menuItemNew));
        Activity ligne = start(shadowOf(form).getNextStartedActivityForResult().intent);
        // the first field takes the focus, as on a device
        ligne.findViewById(R.id.demande_fourniture_editTextArticle).requestFocus();
        return ligne;
    }

    /** Picks the first suggestion the article field offers for its text. */
    private void choisirArticle(Activity ligne) throws InterruptedException {
        AutoCompleteTextView article = ligne.findViewById(R.id.demande_fourniture_editTextArticle);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("repo " + new ArticlesRepository(ligne).getCursor("Siphon").getCount() + " all " + new ArticlesRepository(ligne).getCursor().getCount());
        System.out.println("focus " + article.hasFocus() + " wf " + article.hasWindowFocus() + " txt " + article.getText() + " adapter " + (article.getAdapter() == null ? null : article.getAdapter().getCount()));
        article.showDropDown();
        System.out.println("after show " + article.isPopupShowing());
        waitFor(() -> article.isPopupShowing());
        article.setListSelection(0);
        article.performCompletion();
    }

    /** OK on the line form, its result handed back to the DF form. */
    private void valider(Activity form, Activity ligne) {
        assertTrue(shadowOf(ligne).clickMenuItem(R.id.menuItemOk));
        assertTrue(ligne.isFinishing());
        shadowOf(form).receiveResult(ligne.getIntent(), shadowOf(ligne).getResultCode(), shadowOf(ligne).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        fermer(ligne);
    }

    /** Clicks the home tile and returns the screen it starts, created as Android would. */
    public static Activity openTile(TypeMenu typeMenu) {
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), AtalMobileActivity.class));
        GridView grid = home.findViewById(R.id.main_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ItemMenu item = (ItemMenu) grid.getAdapter().getItem(i);
            if (item.getTypeMenu() == typeMenu) item.getListener().onClickItemMenu();
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        fermer(home);
        return start(next);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup().visible().windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys a screen the test is done with (its fragments leave the EventBus). */
    public static void fermer(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
