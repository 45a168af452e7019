package weltafen.atal.contracts.views;

import android.location.Location;

/**
 * Interface d'écoute des positions trouvées
 */
public interface ILocationListener {

    /**
     * Indique une position trouvée
     * @param location  Position trouvée
     */
    void onLocationFound(Location location);
}
