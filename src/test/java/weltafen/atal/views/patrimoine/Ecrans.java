package weltafen.atal.views.patrimoine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.utils.DataNavDrawer;
import weltafen.atal.utils.ItemMenu;
import weltafen.atal.utils.Preferences;
import weltafen.atal.views.AtalMobileActivity;

/**
 * Starts the screens the way the app joins them: reception behind the licence check, the home
 * tile, then each screen from the intent the previous one started.
 */
final class Ecrans {

    /**
     * A new install (what the app keeps for the life of its process goes), fresh stand-ins,
     * reception from the Atal stand-in, then the home's "Relevé Patrimoine" tile.
     */
    static PatrimoineActivity releve() throws Exception {
        Field instance = DatabaseOpenHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DataNavDrawer.menusAvailables.clear();
        Preferences.prefView = null;
        TestServers.startAndConfigure();
        Synchro.reception(RuntimeEnvironment.getApplication());
        AtalMobileActivity home = Robolectric.buildActivity(AtalMobileActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.main_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((ItemMenu) grid.getAdapter().getItem(i)).getTypeMenu().getDisplayString().equals("Relevé Patrimoine"))
                click(grid.getAdapter().getView(i, null, grid));
        controllers.clear();
        return start(PatrimoineActivity.class, next(home));
    }

    /** A phone with NFC, switched on. */
    static void nfc() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    static <T extends Activity> T start(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup().visible();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** To take a started screen through its lifecycle (pause while another screen is shown). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> controller(T activity) {
        return (ActivityController<T>) controllers.get(activity);
    }

    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("aucun écran démarré", intent);
        return intent;
    }

    /** Chooses an item of the screen's toolbar menu, which must be shown. */
    static void menu(Activity activity, int id) {
        activity.invalidateOptionsMenu();
        idle();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " absent du menu", item != null && item.isVisible());
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Swipes the screen's tabs to the one with this title. */
    static void onglet(Activity activity, int titre) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            if (pager.getAdapter().getPageTitle(i).toString().equalsIgnoreCase(activity.getString(titre)))
                pager.setCurrentItem(i);
        idle();
        assertTrue(pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString().equalsIgnoreCase(activity.getString(titre)));
    }

    /** Clicks after the one-second guard the app puts on its buttons. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    /** The suggestion at this position chosen in the field's list. */
    static void pick(AutoCompleteTextView view, int position) {
        view.getOnItemClickListener().onItemClick(null, null, position, view.getAdapter().getItemId(position));
        idle();
    }

    /** A touch on the first (NFC) or the last (barcode) button drawn at the end of a Scan* field. */
    static void touchButton(TextView view, boolean first) {
        int right = view.getWidth() - view.getPaddingRight();
        touch(view, first ? right - view.getCompoundDrawablesRelative()[2].getBounds().width() + 2 : right - 2);
    }

    /** A touch at x on the field. */
    static void touch(TextView view, float x) {
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the work the screens hand to their own executors. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(25);
        }
        fail("délai dépassé");
    }
}
