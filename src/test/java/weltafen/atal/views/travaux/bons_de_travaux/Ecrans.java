package weltafen.atal.views.travaux.bons_de_travaux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.utils.ItemMenu;
import weltafen.atal.views.AtalMobileActivity;

/**
 * The BT screens as the user reaches them from the home tile, for the BT and pièces jointes tests.
 */
public final class Ecrans {
    /**
     * A fresh database filled by the reception, plus the stock menu that no download gives and
     * the read-only BT asks for (SBT).
     */
    public static void reception(Context context) throws Exception {
        DatabaseOpenHelper.getInstance(context).deleteDatabase();
        new SettingsRepository(context).reset();
        TestServers.startAndConfigure();
        Synchro.reception(context);
        MenuStock menu = new MenuStock();
        menu.id = (long) TypeOperation.SBT.getValue();
        menu.enabled = true;
        new MenusStockRepository(context).save(menu);
    }

    /** Runs what the main looper holds (the tile's double-tap guard needs its clock moved on). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Clicks the home tile and returns the intent it starts. */
    public static Intent tuile(TypeMenu typeMenu) {
        AtalMobileActivity home = Robolectric.buildActivity(AtalMobileActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.main_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ItemMenu) grid.getAdapter().getItem(i)).getTypeMenu() == typeMenu) {
                idle();
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** The screen the intent starts, created and shown. */
    public static <T extends Activity> T ecran(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    public static BonsDeTravauxActivity liste() {
        return ecran(BonsDeTravauxActivity.class, tuile(TypeMenu.BonsDeTravaux));
    }

    /** The BT of the list's row, opened as a tap opens it on a phone. */
    public static ReadOnlyBonDeTravauxActivity consulter(BonsDeTravauxActivity liste, int ligne) {
        ListView list = liste.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(ligne, null, list), ligne, list.getAdapter().getItemId(ligne));
        return ecran(ReadOnlyBonDeTravauxActivity.class, shadowOf(liste).getNextStartedActivity());
    }

    /** Shows the pager's tab and returns its page. */
    public static View onglet(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    public static String texte(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text a view shows. */
    public static List<String> textes(View view) {
        List<String> textes = new ArrayList<>();
        if (view instanceof TextView) {
            textes.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textes.addAll(textes(((ViewGroup) view).getChildAt(i)));
            }
        }
        return textes;
    }

    public static int lignes(View page) {
        return ((ListView) page.findViewById(android.R.id.list)).getAdapter().getCount();
    }

    public static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Lets the filters that run on their own thread post their results. */
    public static void attendre() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** Selects the spinner's row of the given id. */
    public static void choisir(Activity activity, int spinnerId, long id) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItemId(i) == id) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("pas de ligne " + id);
    }

    public static void saisir(Activity activity, int id, String texte) {
        ((TextView) activity.findViewById(id)).setText(texte);
    }

    public interface Action<T extends Activity> {
        void sur(T ecran) throws Exception;
    }

    /** Starts the child screen the parent asked a result of, acts on it, and hands its result back. */
    public static <T extends Activity> T pourResultat(Activity parent, Class<T> type, Action<T> action) throws Exception {
        ShadowActivity.IntentForResult demande = shadowOf(parent).getNextStartedActivityForResult();
        T ecran = ecran(type, demande.intent);
        action.sur(ecran);
        idle();
        assertTrue(ecran.isFinishing());
        shadowOf(parent).receiveResult(demande.intent, shadowOf(ecran).getResultCode(), shadowOf(ecran).getResultIntent());
        idle();
        return ecran;
    }

    /** Taps the row of a tab's list. */
    public static void ligne(Activity activity, int onglet, int position) {
        ListView list = onglet(activity, onglet).findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The stand-in's rows of a resource whose field has the given value. */
    public static List<JsonObject> lignesRecues(String path, String champ, String valeur) {
        List<JsonObject> lignes = new ArrayList<>();
        for (JsonObject row : TestServers.atal.getRows(path)) {
            if (row.has(champ) && valeur.equals(row.get(champ).getAsString())) lignes.add(row);
        }
        return lignes;
    }

    /** Taps a toolbar item (some screens report their handled items as not handled). */
    public static void clic(Activity activity, int itemId) {
        menu(activity).performIdentifierAction(itemId, 0);
        idle();
    }

    /** A tab's menu item, as the toolbar shows it once the tab is on screen. */
    public static void menuOnglet(Activity activity, int position, int itemId) {
        onglet(activity, position);
        activity.invalidateOptionsMenu();
        idle();
        clic(activity, itemId);
    }

    /** The edit screen the read-only BT's Edit item opens. */
    public static EditBonDeTravauxActivity modifier(ReadOnlyBonDeTravauxActivity bt) {
        clic(bt, R.id.menuItemEdit);
        return ecran(EditBonDeTravauxActivity.class, shadowOf(bt).getNextStartedActivity());
    }

    /** The message of the last dialog shown. */
    public static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
