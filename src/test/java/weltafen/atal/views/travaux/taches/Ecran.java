package weltafen.atal.views.travaux.taches;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.utils.ItemMenu;
import weltafen.atal.views.AtalMobileActivity;
import weltafen.atal.views.BottomSheetTriFragment;
import weltafen.atal.views.common.NFCScanReadActivity;

/**
 * Moves through the app's screens as a user does: home tiles, toolbar menus, the screen each
 * action starts.
 */
public final class Ecran {

    /**
     * The app keeps its open AtalDb in a static, which Robolectric carries from one test to the
     * next: each test starts as a fresh install.
     */
    public static void nouvelleInstallation() throws Exception {
        Field instance = DatabaseOpenHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null)
            ((DatabaseOpenHelper) instance.get(null)).close();
        instance.set(null, null);
    }

    /** Gives the user every right on this function (actions are reference data). */
    public static void droits(Context context, Fonction fonction, TypeAction... types) throws Exception {
        for (TypeAction type : types) {
            Action action = new Action();
            action.id = (long) fonction.getValue() * 100 + type.getValue();
            action.fonction = fonction;
            action.typeAction = type;
            action.valeur1 = action.valeur2 = action.valeur3 = true;
            new ActionsRepository(context).save(action);
        }
    }

    /** Taps the home tile of this menu and returns the intent the home starts. */
    public static Intent tuile(TypeMenu menu) {
        AtalMobileActivity home = Robolectric.buildActivity(AtalMobileActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.main_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ItemMenu) grid.getAdapter().getItem(i)).getTypeMenu() == menu) {
                // the tile ignores a second tap within a second
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the screen of this intent as Android does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T ouvrir(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps a toolbar menu item; false when it is hidden or disabled. */
    public static boolean menu(Activity activity, int itemId) {
        idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        MenuItem item = menu.findItem(itemId);
        if (item == null || !item.isVisible() || !item.isEnabled())
            return false;
        menu.performIdentifierAction(itemId, 0);
        idle();
        return true;
    }

    /** Taps a view that ignores a second tap within a second. */
    public static void clic(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    /**
     * Taps the barcode button of a scan field, gives the screen the camera's reading as the
     * scanner returns it, then picks the first proposal of the field.
     */
    public static void scanner(Activity activity, AutoCompleteTextView champ, String code) throws InterruptedException {
        toucher(champ, false);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        choisir(champ);
    }

    /**
     * Taps the NFC button of a scan field, shows the tag to the reading screen it opens (as
     * Android delivers it), gives its result back to the screen, then picks the first proposal.
     */
    public static void nfc(Activity activity, AutoCompleteTextView champ, String texteDuTag) throws InterruptedException {
        toucher(champ, true);
        Intent lecture = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<NFCScanReadActivity> lecteur = Robolectric.buildActivity(NFCScanReadActivity.class, lecture).setup();
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("fr", texteDuTag));
        lecteur.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}));
        idle();
        assertTrue(lecteur.get().isFinishing());
        shadowOf(activity).receiveResult(lecture, shadowOf(lecteur.get()).getResultCode(), shadowOf(lecteur.get()).getResultIntent());
        choisir(champ);
    }

    /** Touches the barcode button (the last one) or the NFC button (the first of two). */
    private static void toucher(TextView champ, boolean nfc) {
        idle();
        int droite = champ.getWidth() - champ.getPaddingRight();
        float x = nfc ? droite - champ.getCompoundDrawablesRelative()[2].getBounds().width() + 1 : droite - 1;
        champ.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, champ.getHeight() / 2f, 0));
    }

    private static void choisir(AutoCompleteTextView champ) throws InterruptedException {
        attendre(() -> champ.getAdapter().getCount() > 0 && champ.isPopupShowing());
        champ.setListSelection(0);
        champ.performCompletion();
        idle();
    }

    /** True when a text of this view or of its children contains this text. */
    public static boolean contient(View view, String texte) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(texte))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (contient(((ViewGroup) view).getChildAt(i), texte))
                    return true;
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for what the loaders and tasks bring in the background. */
    public static void attendre(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the sort button of a list screen and chooses this sort in the sheet it opens. */
    @SuppressWarnings("unchecked")
    public static void trier(FragmentActivity liste, TypeTri tri) {
        clic(liste.findViewById(R.id.tri_btn));
        Fragment feuille = liste.getSupportFragmentManager().findFragmentById(R.id.list).getChildFragmentManager().getFragments().get(0);
        ListView choix = ((BottomSheetTriFragment) feuille).getView().findViewById(R.id.bottom_sheet_tri_list);
        choix.performItemClick(null, ((ArrayAdapter<TypeTri>) choix.getAdapter()).getPosition(tri), 0);
        idle();
    }

    /** The row the Atal stand-in holds for this value, or null. */
    public static JsonObject ligne(String chemin, String champ, String valeur) {
        for (JsonObject row : TestServers.atal.getRows(chemin))
            if (row.has(champ) && valeur.equals(row.get(champ).getAsString()))
                return row;
        return null;
    }

    public static String texte(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The "Objet" column of the rows of a cursor list, in their order. */
    public static List<String> objets(ListView liste) {
        List<String> objets = new ArrayList<>();
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) liste.getAdapter().getItem(i);
            objets.add(c.getString(c.getColumnIndexOrThrow("Objet")));
        }
        return objets;
    }
}
