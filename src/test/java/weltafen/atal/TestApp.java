package weltafen.atal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.utils.DataNavDrawer;
import weltafen.atal.utils.ItemMenu;
import weltafen.atal.views.AtalMobileActivity;

/**
 * The home screen and its drawer as a user reaches them, for the tests of this package.
 */
public final class TestApp {
    /**
     * Each test starts as a fresh install: the app keeps the open AtalDb and the menus found by the
     * home in static fields, which Robolectric carries from one test to the next.
     */
    public static void nouvelleInstallation() throws Exception {
        Field instance = DatabaseOpenHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DatabaseOpenHelper ouverte = (DatabaseOpenHelper) instance.get(null);
        if (ouverte != null)
            ouverte.close();
        instance.set(null, null);
        DataNavDrawer.menusAvailables.clear();
    }

    public static AtalMobileActivity accueil() {
        AtalMobileActivity home = Robolectric.buildActivity(AtalMobileActivity.class).setup().visible().get();
        // Tiles and dialog buttons ignore a click within a second of the device start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    public static List<String> tuiles(AtalMobileActivity home) {
        GridView grid = home.findViewById(R.id.main_grid_view);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            tiles.add(((ItemMenu) grid.getAdapter().getItem(i)).getTypeMenu().getDisplayString());
        return tiles;
    }

    /** Taps the tile and returns the screen it started. */
    public static Intent tuile(AtalMobileActivity home, String label) {
        GridView grid = home.findViewById(R.id.main_grid_view);
        grid.getChildAt(tuiles(home).indexOf(label)).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Chooses a drawer item as NavigationView does, and returns the screen it started, if any. */
    public static Intent tiroir(Activity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.navigation_drawer_nav_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** For the work the app does off the main thread (AsyncTask). */
    public static void attendre(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
