package weltafen.atal.contracts.views;

import android.content.Context;

/**
 * Interface definissant les comportements d'un filtre simple
 */
public interface IFilter {

    boolean setAllSharedPreferences();

    /**
     * Initialise les controles
     */
    void initControls();

    void resetFilters();

    /**
     * Returns the activity class this filter serves, usable with startActivity(Class).
     */
    Class<?> getMainActivityOfFilter();

    Context getThisContext();
}
