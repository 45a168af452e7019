/*
 * Test helpers that drive screens as the app starts them. reception resets the local and filter
 * databases and receives data from freshly configured servers, tuile clicks a home grid tile, and
 * start builds, shows and focuses the activity an intent names. Each activity built by start is
 * kept with its controller in a static map, so retour can run the caller's lifecycle around a
 * result and fermer can destroy a screen. retour and fermer therefore only work on activities that
 * start built and fermer has not yet closed. waitFor and fragment let tests wait on asynchronous
 * loads and find nested fragments.
 */
package weltafen.atal.views.filtres;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.utils.ItemMenu;
import weltafen.atal.views.AtalMobileActivity;

/**
 * Screens started the way the app starts them, for the DF and filter tests.
 */
public final class Ecrans {
    /**
     * The map is keyed by activity instance, and only fermer removes entries.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Empty databases (both outlive a test as singletons), then the reception from a fresh stand-in. */
    public static Context reception() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseOpenHelper.getInstance(context).deleteDatabase();
        new SettingsRepository(context).reset();
        DatabaseFiltre filtres = DatabaseFiltre.getInstance(context);
        filtres.clearAllTables();
        // After clearing, the default filters are inserted again, so the filter screens find them.
        filtres.filtreCompletDAO().insertAllFiltre(FiltreComplet.prepopulateData());
        // The servers are configured before Synchro.reception, which downloads from them.
        TestServers.startAndConfigure();
        Synchro.reception(context);
        return context;
    }

    /** Clicks the home tile and returns the screen it starts. */
    public static Activity tuile(TypeMenu typeMenu) {
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), AtalMobileActivity.class));
        GridView grid = home.findViewById(R.id.main_grid_view);
        // Every tile of the given type is clicked, and the first intent started is taken.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ItemMenu item = (ItemMenu) grid.getAdapter().getItem(i);
            if (item.getTypeMenu() == typeMenu) item.getListener().onClickItemMenu();
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        // Home is destroyed before the next screen is built.
        fermer(home);
        return start(next);
    }

    /** Creates the activity an intent names, shown and focused as on a device. */
    public static Activity start(Intent intent) {
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup().visible().windowFocusChanged(true);
            // Idling runs the work the screen posted while it was set up, such as list loads
            // handed back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Back from a screen started for a result, as Android does it: the caller, stopped (and its
     * state saved) meanwhile, restarts, gets the result, then resumes.
     */
    public static void retour(Activity appelant, Activity appele) {
        ActivityController<?> controller = controllers.get(appelant);
        // The caller is paused, stopped, has its state saved and restarts before it gets the
        // result, in that order.
        controller.pause().stop().saveInstanceState(new Bundle()).restart();
        // The callee's own intent identifies the request, and its code and data are those the
        // callee set before finishing.
        shadowOf(appelant).receiveResult(appele.getIntent(), shadowOf(appele).getResultCode(), shadowOf(appele).getResultIntent());
        controller.resume();
        fermer(appele);
    }

    /** Destroys a screen the test is done with (its fragments leave the EventBus). */
    public static void fermer(Activity activity) {
        // An activity not built by start has no entry, so remove returns null and this line throws
        // NullPointerException.
        controllers.remove(activity).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // The copy grows while it is scanned, so the loop visits fragments breadth-first, parents
        // before their children, and rereads size on each turn.
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) return (T) fragments.get(i);
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        // When no fragment matches, the AssertionError names the missing type.
        throw new AssertionError(type.getSimpleName());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 200 rounds of 20 ms, about 4 seconds; each round idles the main
        // looper so callbacks posted by background work run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and check fail the test with an assertion if the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private Ecrans() {
    }
}
