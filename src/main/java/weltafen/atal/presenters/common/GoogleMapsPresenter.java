/*
 * Backs a map screen that edits one GoogleMapsInformations entity: an address string plus latitude
 * and longitude, kept consistent by turning one into the other through the Android Geocoder.
 * Arguments seed the entity and a map read-only flag. onEntityLoaded then fills whichever side is
 * missing, and map taps or the user's location rewrite all three fields and report each through
 * onFieldChanged. Default postal code and city come from saved application settings when the
 * presenter is built. The read-only flag is returned in the result intent, and isGoogleMapsEnabled
 * is a static check callers can make before opening the screen.
 */
package weltafen.atal.presenters.common;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IGoogleMapsPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.GoogleMapsInformations;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.EntityFormPresenter;
import weltafen.atal.utils.Connectivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoogleMapsPresenter extends EntityFormPresenter<GoogleMapsInformations>  implements IGoogleMapsPresenter {
    /**
     * Request code handed to the Play services error dialog, so the resolution result that reaches
     * the activity carries this value.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1;
    private String codePostalDefaut;
    private String villeDefaut;
    /**
     * Read from the "readOnly" argument in loadFromArguments and sent back under "readonly" in the
     * result intent; it is a separate field from the base form's read-only state.
     */
    private boolean mapsReadOnly;
    /**
     * Label for the confirm button: the close string when the map is read-only, otherwise the OK
     * string; it stays null until loadFromArguments runs.
     */
    public String ButtonText;


    public GoogleMapsPresenter(IActivity activityHelper) {
        super(activityHelper);
        // The base form is always put in read-only mode; the map's own editability is tracked
        // separately in mapsReadOnly.
        super.setReadOnly(true);
        // Defaults are read once here, so settings changed later are not seen by this presenter
        // instance.
        loadDefautLocalisation();
    }


    protected void putExtraResult(final Intent dataIntent) {
        super.putExtraResult(dataIntent);
        dataIntent.putExtra("readonly", mapsReadOnly);
    }

    /**
     * Returns true only when Google Play services report SUCCESS and Connectivity says the device
     * is connected; if either check fails, the result is false.
     */
    public static boolean isGoogleMapsEnabled(final Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int statusCode = googleApiAvailability.isGooglePlayServicesAvailable(
                context);

        if (statusCode == ConnectionResult.SUCCESS) {
            // Le service est disponible
        } else {
            // Le service n'est pas disponible. Afficher la boite de dialogue d'erreur
            // approprié si l'utilisateur peut résoudre l'erreur
            if (context instanceof Activity && googleApiAvailability.isUserResolvableError(statusCode)) {
                Dialog dialog = googleApiAvailability.
                        getErrorDialog((Activity) context, statusCode,
                                PLAY_SERVICES_RESOLUTION_REQUEST);

                if (dialog != null) {
                    dialog.show();
                }
            }
        }

        return statusCode == ConnectionResult.SUCCESS && Connectivity.isConnected(context);
    }

    @Override
    public double getLatitude() {
        GoogleMapsInformations googleMapsInformations = getEntity();

        // With no entity yet, 0 is returned, the same value onEntityLoaded treats as a missing
        // coordinate.
        if (googleMapsInformations == null) {
            return 0;
        }
        return googleMapsInformations.latitude;
    }

    @Override
    public double getLongitude() {
        GoogleMapsInformations googleMapsInformations = getEntity();
        if (googleMapsInformations == null) {
            return 0;
        }
        return googleMapsInformations.longitude;
    }

    @Override
    public void setAddress(Address adress) {
        // Stores Address.toString(), not the joined address lines built by generateAdress, and
        // fires no field-change notification.
        entity.address = adress.toString();
    }

    @Override
    public void setLatitude(double latitude) {
        // No null check on the entity here, unlike the getters, and no onFieldChanged call.
        entity.latitude = latitude;
    }

    @Override
    public void setLongitude(double longitude) {
        entity.longitude = longitude;
    }

    @Override
    public void setAddressFromLatLng(double latitude, double longitude) {
        Geocoder coder = new Geocoder(getContext());
        List<Address> addresses;

        try {
            // Asks for at most one result; an empty list makes get(0) throw, and that or any
            // geocoder error is swallowed, leaving the address unchanged.
            addresses = coder.getFromLocation(latitude, longitude, 1);
            Address address = addresses.get(0);
            entity.address = address.toString();

        } catch (Exception ex) {

        }
    }

    @Override
    public String getCodePostalDefaut() {
        return codePostalDefaut;
    }

    @Override
    public String getVilleDefaut() {
        return villeDefaut;
    }

    @Override
    public Address getAddress() {


        GoogleMapsInformations googleMapsInformations = getEntity();
        if (googleMapsInformations == null) {
            return null;
        }

        String query = googleMapsInformations.address;
        double lat = googleMapsInformations.latitude;
        double lon = googleMapsInformations.longitude;

        List<Address> addresses = null;


        // Without address text there is nothing to geocode, so null is returned before any
        // Geocoder call.
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        try {
            addresses = new Geocoder(getContext()).getFromLocationName(query, 1);
        } catch (Exception ex) {

            // Geocoder errors are shown to the user, then the method falls through and returns
            // null.
            getActivityHelper().showError(ex);
        }

        if (addresses != null && addresses.size() > 0)
            return addresses.get(0);
        return null;
    }

    /**
     * Reverse-geocodes to one address and joins its lines with single spaces, so lines "A" and "B"
     * become "A B". It also writes the result into entity.address, and it returns null, leaving
     * the entity untouched, when the lookup fails or finds nothing.
     */
    private String generateAdress(double lat, double lng) {

        Geocoder coder = new Geocoder(getContext());
        List<Address> addresses = null;

        try {
            addresses = coder.getFromLocation(lat, lng, 1);
            Address address = addresses.get(0);
            String adresseAffichage = "";
            // getMaxAddressLineIndex is the last index, so adding 1 gives the line count; it is -1
            // when there are no lines, which yields an empty string.
            for (int i = 0; i < address.getMaxAddressLineIndex() + 1; i++) {

                adresseAffichage += i == 0 ? "" : " ";
                adresseAffichage += address.getAddressLine(i);
            }

            entity.address = adresseAffichage;
            return adresseAffichage;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Forward-geocodes the text to its first match and stores the match's coordinates in the
     * entity as a side effect; it returns null on error or when there is no match.
     */
    public LatLng generateLatLng(String adresse) {
        List<Address> addresses = null;
        try {
            addresses = new Geocoder(getContext()).getFromLocationName(adresse, 1);
            Address adress = addresses.get(0);

            entity.latitude = adress.getLatitude();
            entity.longitude = adress.getLongitude();
            return new LatLng(adress.getLatitude(), adress.getLongitude());
        } catch (Exception ex) {

            return null;
        }
    }

    @Override
    protected GoogleMapsInformations loadFromArguments() {
        // Starts from a copy of the current entity, so arguments overlay existing values instead
        // of discarding them; a fresh object is used when there is no entity.
        GoogleMapsInformations googleMapsInformations = clone(getEntity());
        if (googleMapsInformations == null) {
            googleMapsInformations = new GoogleMapsInformations();
        }


        Bundle args = getArguments();
        if (args != null) {

            // Each key is applied only if present, so a missing key keeps the copied value.
            if (args.containsKey("localisation")) {
                googleMapsInformations.address = args.getString("localisation");
            }
            if (args.containsKey("latitude")) {
                googleMapsInformations.latitude = args.getDouble("latitude");
            }
            if (args.containsKey("longitude")) {
                googleMapsInformations.longitude = args.getDouble("longitude");
            }

        }
        Context context = getContext();
        // Both absent arguments and a missing "readOnly" key mean the map is editable.
        mapsReadOnly = args != null && args.getBoolean("readOnly");
        if (mapsReadOnly)
            ButtonText = context.getString(R.string.fermer);
        else
            ButtonText = context.getString(R.string.ok);

        return googleMapsInformations;
    }

    private void loadDefautLocalisation() {
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Map<ParametreConfigApplication, ConfigurationApplication> parametres = settingsRepository.load().configApplication;
        if (parametres == null) return;

        // Both defaults stay null only when neither key exists; if just one key exists, get
        // returns null for the other and it is skipped below.
        if (!parametres.containsKey(ParametreConfigApplication.AdresseCodePostalParDefaut) &&
                !parametres.containsKey(ParametreConfigApplication.AdresseVilleParDefaut)) return;

        ConfigurationApplication codePostal = parametres.get(ParametreConfigApplication.AdresseCodePostalParDefaut);
        ConfigurationApplication ville = parametres.get(ParametreConfigApplication.AdresseVilleParDefaut);

        if (codePostal != null) codePostalDefaut = codePostal.valeurTexte;
        if (ville != null) villeDefaut = ville.valeurTexte;
    }


    @Override
    public void onSelectedLocationChanged(LatLng latLng) {
        Address adress = null;
        try {
            // This first lookup runs on the calling thread. When it finds an address, the raw
            // Address string and the tapped coordinates are reported straight away.
            List<Address> gcd = new Geocoder(getContext(), Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);

            if (gcd != null && gcd.size() > 0) {
                adress = gcd.get(0);
            }
        } catch (IOException ex) {

        }

        if (adress != null) {
            onFieldChanged("address", adress.toString());
            onFieldChanged("latitude", latLng.latitude);
            onFieldChanged("longitude", latLng.longitude);
        }
        // A second lookup runs in the background and builds a fresh record with address lines
        // joined by spaces, plus postal code and locality. onPostExecute then copies that record
        // into the entity on the main thread.
        AsyncTask<LatLng, Void, GoogleMapsInformations> asyncTask = new AsyncTask<LatLng, Void, GoogleMapsInformations>() {
            @Override
            protected GoogleMapsInformations doInBackground(LatLng... latLngs) {
                LatLng latLng = latLngs[0];
                List<Address> gcd = null;
                try {
                    gcd = new Geocoder(getContext(), Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
                } catch (IOException ex) {

                }
                GoogleMapsInformations g = new GoogleMapsInformations();
                g.latitude = latLng.latitude;
                g.longitude = latLng.longitude;
                g.address = "";
                if (gcd == null || gcd.size() <= 0) {
                    // No result yields null, and onPostExecute then leaves the entity exactly as
                    // the synchronous step left it.
                    return null;
                }

                Address adress = gcd.get(0);
                g.codePostal = adress.getPostalCode();
                g.ville = adress.getLocality();

                for (int i = 0; i < adress.getMaxAddressLineIndex() + 1; i++) {

                    g.address += i == 0 ? "" : " ";
                    g.address += adress.getAddressLine(i);
                }
                return g;
            }

            @Override
            protected void onPostExecute(GoogleMapsInformations googleMapsInformations) {
                if (googleMapsInformations == null) {
                    return;
                }

                GoogleMapsInformations entity = getEntity();

                entity.address = googleMapsInformations.address;
                // Each field is assigned before its notification so listeners read the new value;
                // postal code and city are set without any notification.
                onFieldChanged("address", entity);

                entity.latitude = googleMapsInformations.latitude;
                onFieldChanged("latitude", entity);

                entity.longitude = googleMapsInformations.longitude;
                onFieldChanged("longitude", entity);

                entity.codePostal = googleMapsInformations.codePostal;
                entity.ville = googleMapsInformations.ville;
            }
        };

        asyncTask.execute(latLng);
    }

    @Override
    public boolean isMapsReadOnly() {
        return mapsReadOnly;
    }

    @Override
    protected void onEntityLoaded(GoogleMapsInformations googleMapsInformations, Bundle bundle) {

        super.onEntityLoaded(googleMapsInformations, bundle);
        // Fills whichever side is missing. An address with an incomplete coordinate pair (0 counts
        // as missing) is geocoded to coordinates, and coordinates with no address are
        // reverse-geocoded. When both sides are present, or neither is, nothing changes.
        if (googleMapsInformations.address != null && (googleMapsInformations.latitude == 0 || googleMapsInformations.longitude == 0)) {
            // The lookup reads the presenter's entity, and generateLatLng also writes the
            // coordinates there before they are copied to the loaded object.
            LatLng latlng = generateLatLng(entity.address);
            if (latlng != null) {
                googleMapsInformations.latitude = latlng.latitude;
                googleMapsInformations.longitude = latlng.longitude;
            }
        } else if (googleMapsInformations.address == null && (googleMapsInformations.latitude != 0 && googleMapsInformations.longitude != 0)) {
            String adress = generateAdress(entity.latitude, entity.longitude);
            if (adress != null) {
                googleMapsInformations.address = adress;
            }
        }
    }

    /**
     * Moves the selection to the device location. Address, latitude and longitude are set in that
     * order, each followed by its own notification, and the address becomes null if reverse
     * geocoding fails; a null location is ignored.
     */
    public void setLocationUser(Location user) {

        if (user != null) {
            String adress = generateAdress(user.getLatitude(), user.getLongitude());
            GoogleMapsInformations entity = getEntity();
            entity.address = adress;
            onFieldChanged("address", entity);
            entity.latitude = user.getLatitude();
            onFieldChanged("latitude", entity);
            entity.longitude = user.getLongitude();
            onFieldChanged("longitude", entity);

        }

    }
}
