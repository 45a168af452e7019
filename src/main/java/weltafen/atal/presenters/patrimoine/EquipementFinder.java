/*
 * Finds the user's position and reports either the position itself or the nearest equipment. The
 * two public entry points set the mode and then call requestLocation. It first uses the most
 * accurate last known fix across the enabled providers and answers at once, then asks the GPS
 * provider for a single update that answers again through the same mode. Without the fine location
 * permission it asks the activity for it. The caller must forward the result to
 * onRequestPermissionsResult, which retries or offers the app settings screen. The activity
 * supplies the context, the dialogs and the permission requests.
 */
package weltafen.atal.presenters.patrimoine;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IEquipementListener;
import weltafen.atal.contracts.views.ILocationListener;
import weltafen.atal.data.models.Equipement;
import weltafen.atal.data.repositories.EquipementsRepository;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Classe permettant de gérer tous les évènements liés à la recherche
 * d'un équipement proche de la localisation de l'utilisateur
 * Le résultat s'effectue via une interface
 */

public class EquipementFinder extends Service {
    private Activity activity;
    /**
     * Each constructor sets only one of the two listeners. A call in the other mode then reaches a
     * null listener, and its push does nothing.
     */
    private IEquipementListener equipementListener;
    private ILocationListener iLocationListener;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Latest position, whether it came from a cached fix or from the single GPS update.
     */
    private Location mLocation;

    /**
     * Read both immediately and when the GPS update arrives later, so calling the other tryToFind
     * method before then also changes what the pending update does.
     */
    private TypeListener currentTypeListener;
    private enum TypeListener {
        LOCATION,
        BEST_EQUIPEMENT
    }

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public final static int REQUEST_CODE_ASK_PERMISSIONS_LOCATION = 1;

    //region Constructor
    public EquipementFinder(Activity activity, IEquipementListener equipementListener) {
        this.activity = activity;
        this.equipementListener = equipementListener;
    }

    public EquipementFinder(Activity activity, ILocationListener locationListener) {
        this.activity = activity;
        this.iLocationListener = locationListener;
    }

    /**
     * Leaves the activity and both listeners null.
     */
    public EquipementFinder() {

    }
    //endregion

    public void destroyLocationListener() {
        // Nothing to remove until requestLocation has run with permission granted, since only it
        // sets locationManager and locationListener.
        if (locationListener != null)
            locationManager.removeUpdates(locationListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        stopForeground(true);
        return null;
    }


    public void tryToFindEquipement() {
        // The mode must be set before requestLocation, which branches on it.
        currentTypeListener = TypeListener.BEST_EQUIPEMENT;
        requestLocation();
    }

    public void tryToFindLocation() {
        currentTypeListener = TypeListener.LOCATION;
        requestLocation();
    }

    private void requestLocation() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Paramètres permettant le filtrage de la localisation
            Location bestLastKnownLocation = null;

            // Localisation de l'utilisateur
            locationManager = (LocationManager) activity.getSystemService(LOCATION_SERVICE);
            // getProviders(true) returns only enabled providers. A provider with no cached fix is
            // skipped.
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // getAccuracy is a radius in metres, so a lower value is better. For example, a 12
                // m fix replaces a 40 m one.
                if (bestLastKnownLocation == null || l.getAccuracy() < bestLastKnownLocation.getAccuracy()) {
                    bestLastKnownLocation = l;
                }
            }
            // A cached fix is delivered at once, but the single GPS update is still requested
            // below, so the mode's callback can run twice.
            if (bestLastKnownLocation != null) {
                mLocation = bestLastKnownLocation;
                switch (currentTypeListener) {
                    case LOCATION:
                        pushOnLocationFound();
                        break;
                    case BEST_EQUIPEMENT:
                        loadBestEquipement();
                        break;
                }
            } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && currentTypeListener == TypeListener.LOCATION) {
                //Il n'y a pas de localisation et le GPS de l'utilisateur n'est pas activé
                displayPopUpActiveLocation();
            } else if (currentTypeListener == TypeListener.LOCATION) {
                //Il n'y a pas de localisation, le GPS de l'utilisateur est activé mais aucune localisation n'a été trouvée
                displayNoFindLocation();
            }

            // define the location listener
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // A null location is ignored and leaves mLocation unchanged.
                    if (location != null) {
                        mLocation = location;
                        switch (currentTypeListener) {
                            case LOCATION:
                                pushOnLocationFound();
                                break;
                            case BEST_EQUIPEMENT:
                                loadBestEquipement();
                                break;
                        }
                    }
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
            // request a single geolocation
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);

        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            // The answer goes to the activity, which has to pass it to onRequestPermissionsResult
            // with this request code.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_ASK_PERMISSIONS_LOCATION);
        }
    }

    private void displayPopUpActiveLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.localisation_activer);
        builder.setPositiveButton(R.string.oui, (dialog, which) -> {
            //La localisation n'étant pas activée, on lance le menu système permettant à l'utilisateur d'activer le GPS
            try {
                // Opens the system location settings. A failure to start that screen is caught and
                // goes no further.
                Intent locIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(locIntent);
            } catch (Exception ex) {
                ex.getMessage();
            }
        });
        // Declining to enable location leads on to the "location not found" message.
        builder.setNegativeButton(R.string.non, (dialog, i) -> {
            displayNoFindLocation();
        });
        builder.show();
    }

    private void displayNoFindLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.localisation_non_trouvee);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void displayPopUpNoPermissions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.permission_localisation);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI for this app opens its details screen, where the user can grant the
            // permission by hand.
            final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        });
        builder.setNegativeButton(R.string.non, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Appel à l'interface pour envoyer les données de recherche
     */
    private void pushOnLocationFound() {
        // Nothing is sent when the finder was built with an equipment listener.
        if (iLocationListener != null && mLocation != null)
            iLocationListener.onLocationFound(mLocation);
    }

    /**
     * Recherche de l'équipement le plus proche et envoit son identifiant
     * via l'interface
     */
    private void loadBestEquipement() {
        if (mLocation != null && equipementListener != null) {
            // A single Location object is reused to hold each equipment's coordinates during the
            // scan.
            Location locationEquipement = new Location("Temp");
            double locationDiff = Double.MAX_VALUE;
            Long equipementIdBest = null;

            EquipementsRepository repository = new EquipementsRepository(activity);
            // Candidates come from the repository, which is queried with the user's location.
            Cursor c = repository.getEquipements(mLocation);
            while (c.moveToNext()) {
                Equipement e = repository.load(c);
                // Equipment without coordinates cannot be measured, so it is skipped.
                if (e.latitude == null || e.longitude == null)
                    continue;
                locationEquipement.setLatitude(e.latitude);
                locationEquipement.setLongitude(e.longitude);
                double curDiff = mLocation.distanceTo(locationEquipement);
                // The comparison is strict, so on a tie the first one seen wins. For example, 120
                // m then 80 m picks the second, and a later 80 m does not replace it.
                if (curDiff < locationDiff) {
                    equipementIdBest = e.id;
                    locationDiff = curDiff;
                }
            }

            // The cursor is closed after the whole scan, before the result is reported.
            c.close();
            // If no equipment had coordinates, no id is reported.
            if (equipementIdBest != null)
                equipementListener.onEquipementFound(equipementIdBest);
        }
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            // Only the fine location entry is acted on. A grant retries requestLocation in the
            // current mode, and a denial shows the settings dialog.
            case REQUEST_CODE_ASK_PERMISSIONS_LOCATION:
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            requestLocation();
                        else
                            displayPopUpNoPermissions();
                    }
                }
                // True when the code matches, even if no fine location entry was present. Other
                // codes return false so the caller can handle them.
                return true;
        }
        return false;
    }
}
