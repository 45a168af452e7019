package weltafen.atal.presenters.synchronisation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.utils.DataNavDrawer;
import weltafen.atal.utils.ItemMenu;

/**
 * What the tests do on the screens: the home tiles, and the AsyncTasks of the app run on one
 * background thread that a test can wait for.
 */
public final class Ecrans {
    private static ExecutorService fond;

    /** To call before the screens start their tasks. */
    public static void taches() {
        fond = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(fond);
    }

    /**
     * The stand-ins stop, and what the app keeps for the life of its process (open database,
     * cached settings, menus found by the home) goes, so that the next test starts as a new install.
     */
    public static void nouvelleInstallation(Context context) {
        fond.shutdown();
        TestServers.stop();
        TestServers.atal = null;
        DatabaseOpenHelper.getInstance(context).close();
        DatabaseOpenHelper.getInstance(context).deleteDatabase();
        new SettingsRepository(context).reset();
        DataNavDrawer.menusAvailables.clear();
    }

    /** Waits for the tasks started so far, then runs what they posted to the screen. */
    public static void attendre() throws Exception {
        for (int i = 0; i < 3; i++) {
            fond.submit(() -> { }).get(60, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** For what the app loads on its own threads (cursor loaders). */
    public static void jusqua(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static List<TypeMenu> tuiles(Activity accueil) {
        GridView grille = accueil.findViewById(R.id.main_grid_view);
        List<TypeMenu> tuiles = new ArrayList<>();
        for (int i = 0; i < grille.getAdapter().getCount(); i++) {
            tuiles.add(((ItemMenu) grille.getAdapter().getItem(i)).getTypeMenu());
        }
        return tuiles;
    }

    /** Clicks the tile and gives the screen it starts. */
    public static Intent tuile(Activity accueil, TypeMenu typeMenu) {
        GridView grille = accueil.findViewById(R.id.main_grid_view);
        int position = tuiles(accueil).indexOf(typeMenu);
        // The tiles ignore a click within a second of the start of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        grille.getAdapter().getView(position, null, grille).performClick();
        return shadowOf(accueil).getNextStartedActivity();
    }
}
