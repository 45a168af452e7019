package weltafen.atal.views.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.contracts.data.repositories.IRepositoryEntityBaseGeneric;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.models.ArticleMagasin;
import weltafen.atal.data.models.CauseRebut;
import weltafen.atal.data.models.EntityBase;
import weltafen.atal.data.models.Magasin;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ArticleMagasinRepository;
import weltafen.atal.data.repositories.CauseRebutRepository;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.utils.ItemMenu;
import weltafen.atal.views.AtalMobileActivity;

/**
 * Stock jobs start behind the reception (licence check passed by calling what follows it), which
 * brings the articles and taux de TVA, with the reference data that only the database import
 * brings put in the local DB through the app's repositories: magasins, the stock of the articles
 * per magasin, a perceuse under two numéros d'inventaire, the enabled stock menus, a cause de
 * rebut, and the agent marked magasinier. Helpers walk from the home's Stock tile through the menus as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StockTestBase {
    protected static final long MAGASIN = 701, MAGASIN_ANNEXE = 702, SIPHON = 601, PERCEUSE = 603;
    protected Context context;

    @Before
    public void prepare() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DatabaseOpenHelper.getInstance(context).deleteDatabase();
        new SettingsRepository(context).reset();
        TestServers.startAndConfigure();
        Synchro.reception(context);

        magasin(MAGASIN, "Magasin central");
        magasin(MAGASIN_ANNEXE, "Magasin annexe");
        stock(801, SIPHON, MAGASIN, "Allée A");
        stock(803, SIPHON, MAGASIN_ANNEXE, "Étagère 1");
        stock(804, PERCEUSE, MAGASIN, "Allée C");
        numeroInventaire(901, PERCEUSE, 804, "INV-0901");
        numeroInventaire(902, PERCEUSE, 804, "INV-0902");
        MenusStockRepository menus = new MenusStockRepository(context);
        for (TypeOperation type : TypeOperation.values()) {
            MenuStock menu = new MenuStock();
            menu.id = (long) type.getValue();
            menu.enabled = menu.outillage = menu.habillement = menu.materiel = true;
            put(menus, menu);
        }
        CauseRebut cause = new CauseRebut();
        cause.id = 1L;
        cause.libelle = "Casse";
        put(new CauseRebutRepository(context), cause);
        SettingsRepository settingsRepository = new SettingsRepository(context);
        Parametres settings = settingsRepository.load();
        settings.isAgentMagasinier = true;
        settingsRepository.save(settings);
    }

    @After
    public void stopServers() {
        TestServers.stop();
    }

    /** Saves a reference row through its repository (whose save reports a failure as null). */
    protected static <T extends EntityBase> void put(IRepositoryEntityBaseGeneric<T> repository, T row) throws Exception {
        assertNotNull("non enregistré : " + row.getClass().getSimpleName(), repository.save(row));
    }

    protected void magasin(long id, String libelle) throws Exception {
        Magasin magasin = new Magasin();
        magasin.id = id;
        magasin.libelle = libelle;
        magasin.number = id;
        put(new MagasinsRepository(context), magasin);
    }

    /**
     * An inventoried article under its numéro d'inventaire: the patrimoine as the download stores
     * it, and its PatrimoineArticle row, which no repository of the app writes (it comes with the
     * data), put in the table directly.
     */
    protected void numeroInventaire(long id, long articleId, long articleMagasinId, String numero) throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("Id", id);
        row.addProperty("NumeroPatrimoine1", numero);
        row.addProperty("Libelle", numero);
        row.addProperty("Text", numero);
        row.addProperty("CompleteText", numero);
        row.addProperty("TypePatrimoine", TypePatrimoine.Outillage.getValue());
        row.addProperty("Quantite", 1);
        row.addProperty("Autorise", true);
        row.addProperty("Affiche", true);
        new PatrimoinesRepository(context).synchronizationReplace(new Hashtable<>(), row);
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("ArticleId", articleId);
        values.put("ArticleMagasinId", articleMagasinId);
        values.put("Inventorie", true);
        values.put("Affecte", false);
        values.put("LibelleAffectationCourante", "Magasin central");
        DatabaseOpenHelper.getInstance(context).getWritableDatabase().insertOrThrow("PatrimoineArticle", null, values);
    }

    protected void stock(long id, long articleId, long magasinId, String localisation) throws Exception {
        ArticleMagasin stock = new ArticleMagasin();
        stock.id = id;
        stock.articleId = articleId;
        stock.magasinId = magasinId;
        stock.libelleLocalisation = localisation;
        stock.localisationParDefaut = true;
        stock.quantiteEnStock = BigDecimal.TEN;
        put(new ArticleMagasinRepository(context), stock);
    }

    /** Home screen ▸ tile "Stock" ▸ magasin chosen in the spinner: the stock menu. */
    protected Activity stockHome() {
        AtalMobileActivity home = Robolectric.buildActivity(AtalMobileActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.main_grid_view);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((ItemMenu) grid.getAdapter().getItem(i)).getTypeMenu() == TypeMenu.Stock)
                grid.getAdapter().getView(i, null, grid).performClick();
        Activity menu = next(home);
        Spinner spinner = menu.findViewById(R.id.stock_spinnerMagasin);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemIdAtPosition(i) == MAGASIN)
                spinner.setSelection(i);
        idle();
        return menu;
    }

    /** Clicks the entry labelled by the string id in a stock menu list and opens the screen it starts. */
    protected Activity choose(Activity menu, int label) {
        click(menu, label);
        return next(menu);
    }

    protected void click(Activity menu, int label) {
        ListView list = menu.findViewById(R.id.stock_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        throw new AssertionError("Menu sans " + context.getString(label));
    }

    /** Clicks a row of the screen's list (once its loader has filled it) and opens the screen it starts. */
    protected Activity row(Activity list, int position) {
        ListView view = loaded(list);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, view.getAdapter().getItemId(position));
        return next(list);
    }

    /** The screen's list once its loader (on a background thread) has filled it. */
    protected static ListView loaded(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            pause(20);
            idle();
        }
        return list;
    }

    /** Builds the activity the given one started last, with the same intent. */
    protected Activity next(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("aucun écran démarré", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types a text in a field of the form. */
    protected static void saisir(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Types a reference (article, numéro d'inventaire) and leaves the field: the form looks it up. */
    protected static void renseigner(Activity form, int id, String reference) {
        TextView field = form.findViewById(id);
        field.setText(reference);
        field.getOnFocusChangeListener().onFocusChange(field, false);
        idle();
    }

    /** Toolbar menu item (Enregistrer et quitter, …). */
    protected static void menu(Activity form, int item) {
        shadowOf(form).clickMenuItem(item);
        idle();
    }

    /** The operations of that type in the local DB. */
    protected List<Operation> operations(TypeOperation type) {
        OperationsRepository<Operation> repository = new OperationsRepository<>(context, Operation.class);
        List<Operation> list = new ArrayList<>();
        try (Cursor cursor = repository.getCursor(null)) {
            while (cursor.moveToNext()) {
                Operation operation = repository.load(cursor);
                if (operation.typeOperation == type)
                    list.add(operation);
            }
        }
        return list;
    }

    /** The only operation of that type in the local DB. */
    protected Operation operation(TypeOperation type) {
        List<Operation> list = operations(type);
        assertEquals(1, list.size());
        return list.get(0);
    }

    /** "Envoi des modifications": the one operation the Atal stand-in got; answered 201, the local row goes. */
    protected JsonObject envoi(TypeOperation type) throws Exception {
        Synchro.envoi(context);
        List<JsonObject> recues = TestServers.atal.getRows("Operations");
        assertEquals(1, recues.size());
        assertEquals(type.getValue(), recues.get(0).get("TypeOperation").getAsInt());
        assertTrue(operations(type).isEmpty());
        return recues.get(0);
    }

    /** Message of the last dialog shown (the code's errors and warnings are AlertDialogs). */
    protected static String message() {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Lets the background threads (loaders, downloads) run for a while. */
    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
