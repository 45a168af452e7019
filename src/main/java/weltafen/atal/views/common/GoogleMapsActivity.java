/*
 * Lets the user pick a location on a Google map, backed by an IGoogleMapsPresenter that holds the
 * address, the coordinates and the validation. onCreate starts requestLocation, which either asks
 * for the fine-location permission or takes the most accurate last known fix and registers a
 * one-shot GPS listener. Several of these paths end in getMap, which loads the map asynchronously
 * so that onMapReady runs later. onMapReady centres the camera on the first available of these:
 * the stored address, the stored coordinates, the device fix, a geocoded default town and
 * postcode, or fixed fallback coordinates. Map taps and the stored position share one marker, and
 * the OK button hands validation to the presenter.
 */
package weltafen.atal.views.common;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.presenters.IGoogleMapsPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.common.GoogleMapsPresenter;
import weltafen.atal.views.AtalActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Activité permettant de choisir une adresse via la carte Google Maps
 */
public class GoogleMapsActivity extends AtalActivity implements GoogleMap.OnMapClickListener, OnMapReadyCallback {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * both sides must use the same value.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Null until onMapReady delivers the map; code that needs it checks for null and calls getMap
     * instead.
     */
    private GoogleMap googleMap;
    /**
     * Best fix known so far, from getLastKnownLocation or from the GPS listener; it is only set
     * after the permission check has passed, which setMyLocationEnabled relies on.
     */
    private Location mLastLocation;
    /**
     * Single marker created on first use by setMarker and only moved afterwards, so taps never
     * stack markers.
     */
    private Marker marker;
    /**
     * Kept so it can be unregistered in onDestroy, and before a new listener replaces it.
     */
    private LocationListener locationListener;
    /**
     * Limits the enable-location dialog to one showing per activity instance.
     */
    private boolean isAskLocation;

    // Permet d'avoir le vrai type du presenter associé à la vue
    @NonNull
    @Override
    protected IGoogleMapsPresenter getPresenter()
    {
        // The cast holds because createPresenter builds a GoogleMapsPresenter.
        return (IGoogleMapsPresenter)super.getPresenter();
    }

    public void getMap(){
        // Requires the layout to contain a map fragment with this id; getMapAsync answers through
        // onMapReady on this activity.
        final SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.google_maps_mapview);
        mapFragment.getMapAsync(this);
    }

    // Appelé à la création de la vue afin de créer son presenter
    @NonNull
    @Override
    protected IFormPresenter createPresenter()
    {
        final GoogleMapsPresenter googleMapsPresenter = new GoogleMapsPresenter(this);
        return googleMapsPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is cleared before requestLocation so that the dialog can appear on this first
        // pass.
        isAskLocation = false;
        requestLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops updates so the listener, which writes this activity's fields and may load the map,
        // is not called after destruction.
        if (locationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
            locationListener = null;
        }
        super.onDestroy();
    }

    private void requestLocation(){
        // Without the permission, the else branch requests it and the work resumes in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED){
            LocationManager lm = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            Location l = null;
            // Keeps the enabled provider's fix with the smallest accuracy radius, e.g. GPS at 8 m
            // beats network at 40 m; null fixes are skipped, so l stays null when no provider has
            // one.
            for (String provider : lm.getProviders(true)) {
                Location current = lm.getLastKnownLocation(provider);
                if (current != null && (l == null || current.getAccuracy() < l.getAccuracy())) {
                    l = current;
                }
            }
            if (l != null) {
                mLastLocation = l;
                // If the map is already loaded, only the my-location layer is switched on;
                // otherwise loading the map lets onMapReady pick up mLastLocation.
                if(googleMap != null){
                    googleMap.setMyLocationEnabled(true);
                }else {
                    getMap();
                }
            }else{
                //If location is disabled and user never asked to active it : ask to active location
                if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !isAskLocation){
                    // The flag is set before the dialog so that a later call with GPS still off
                    // falls through to the not-found branch instead of asking again.
                    isAskLocation = true;
                    displayPopUpActiveLocation();
                }else{
                    //If can't find location
                    displayNoFindLocation();
                    // The map still loads without a fix; onMapReady then falls back to the stored
                    // or default positions.
                    getMap();
                }
            }
            // Drops any previous listener so repeated calls do not leave several of them
            // registered.
            if (locationListener != null)
                lm.removeUpdates(locationListener);
            locationListener = new LocationListener(){
                @Override
                public void onLocationChanged(@NonNull Location location){
                    if (location != null) {
                        mLastLocation = location;
                        if(googleMap != null){
                            googleMap.setMyLocationEnabled(true);
                        }else {
                            getMap();
                        }
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(@NonNull String provider){

                }

                @Override
                public void onProviderDisabled(@NonNull String provider){

                }

            };
            // Asks GPS for one fix; with a null looper it is delivered on the calling thread's
            // looper, and the listener then updates mLastLocation the same way the initial lookup
            // did.
            lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);

        }else{
            // The answer arrives in onRequestPermissionsResult with
            // MY_PERMISSIONS_REQUEST_LOCATION.
            ActivityCompat.requestPermissions( this,
                    new String[] {  Manifest.permission.ACCESS_FINE_LOCATION  },
                    MY_PERMISSIONS_REQUEST_LOCATION );
        }
    }

    // Appelé lorsque la map a fini d'être chargée
    @Override
    public void onMapReady(@Nullable GoogleMap gMap)
    {
        // Stored even when null, so the later null checks see that the map is unavailable.
        googleMap = gMap;
        if(googleMap != null) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            final UiSettings uiSettingsMap = googleMap.getUiSettings();
            uiSettingsMap.setZoomControlsEnabled(true);

            if(mLastLocation != null)
                googleMap.setMyLocationEnabled(true);

            final IGoogleMapsPresenter googleMapsPresenter = getPresenter();
            final Address address = googleMapsPresenter.getAddress();
            final double lat = googleMapsPresenter.getLatitude();
            final double lng = googleMapsPresenter.getLongitude();

            // Read-only maps get no click listener, so taps cannot move the marker.
            if (!googleMapsPresenter.isMapsReadOnly())
                googleMap.setOnMapClickListener(this);

            // Si aucune localisation n'est en mémoire
            if (address == null && lat == 0 && lng == 0) {
                // Nothing is stored when there is no address and both coordinates are exactly 0;
                // in that case the device fix is preferred over the default town.
                if (mLastLocation != null) {
                    // Centre la caméra sur la position de l'utilisateur
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 16));
                    // setLocationUser exists only on the concrete class, hence the instanceof
                    // checks.
                    if (googleMapsPresenter instanceof GoogleMapsPresenter)
                        ((GoogleMapsPresenter) googleMapsPresenter).setLocationUser(mLastLocation);
                } else {
                    // Positionne la camera sur la ville ET code postal de l'utilisateur
                    if (googleMapsPresenter instanceof GoogleMapsPresenter) {
                        final String codePostal = googleMapsPresenter.getCodePostalDefaut();
                        final String nomVille = googleMapsPresenter.getVilleDefaut();
                        // When both the postcode and the town are empty, fixed coordinates are
                        // shown at a wide zoom of 6; otherwise the two values are joined as town,
                        // space, postcode and geocoded.
                        if (TextUtils.isEmpty(codePostal) && TextUtils.isEmpty(nomVille)) {
                            LatLng place = new LatLng(48.8534, 2.3488);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(place.latitude, place.longitude), 6));
                            ((GoogleMapsPresenter) googleMapsPresenter).setLocationUser(mLastLocation);
                            // Location requires a provider name, and an empty one is used for this
                            // built fix; the fix is then handed to the presenter as the user's
                            // location.
                            Location capitale = new Location("");
                            capitale.setLatitude(place.latitude);
                            capitale.setLongitude(place.longitude);
                            ((GoogleMapsPresenter) googleMapsPresenter).setLocationUser(capitale);
                        } else {
                            LatLng latLngCodePostal = ((GoogleMapsPresenter) googleMapsPresenter)
                                    .generateLatLng(nomVille + " " + codePostal);
                            // If geocoding gives nothing, the camera stays where it is and no
                            // location is passed on.
                            if (latLngCodePostal != null) {
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLngCodePostal.latitude,
                                        latLngCodePostal.longitude), 16));
                                Location currentLoc = new Location("");
                                currentLoc.setLatitude(latLngCodePostal.latitude);
                                currentLoc.setLongitude(latLngCodePostal.longitude);
                                ((GoogleMapsPresenter) googleMapsPresenter).setLocationUser(currentLoc);
                            }
                        }
                    }
                }
            } else {
                // Si une adresse est en mémoire
                if (address != null) {
                    // A stored address takes precedence over stored coordinates; the map zooms to
                    // 16 and places the marker.
                    LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    setMarker(latLng);
                } else {
                    // Si une latitude et longitude sont en mémoire
                    LatLng latLng = new LatLng(lat, lng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    setMarker(latLng);
                    // Only coordinates were stored, so the presenter derives the address from
                    // them.
                    googleMapsPresenter.setAddressFromLatLng(lat, lng);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // An empty grantResults means the request was interrupted, and it is handled like
                // a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION )
                            == PackageManager.PERMISSION_GRANTED ) {
                        // Runs the lookup again now that the permission is granted.
                        requestLocation();
                        if(googleMap != null){
                            googleMap.setMyLocationEnabled(true);
                        }else {
                            getMap();
                        }
                    }
                }else {
                    // On denial, a dialog pointing to the app settings is offered and the map
                    // still loads without a fix.
                    displayPopUpNoPermissions();
                    Toast.makeText(GoogleMapsActivity.this, "permission denied", Toast.LENGTH_LONG).show();
                    getMap();
                }

        }
    }

    /**
     * Yes opens the system location settings without loading the map; No loads the map without a
     * fix.
     */
    private void displayPopUpActiveLocation(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(R.string.localisation_activer);
        builder1.setPositiveButton(R.string.oui,
                (dialog, id) ->
                {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                });
        builder1.setNegativeButton(R.string.non,
                (dialog, id) -> {
                    getMap();
                });
        AlertDialog alertActiveLocation = builder1.create();
        alertActiveLocation.show();
    }

    /**
     * OK opens this app's details page in the system settings, identified by its package URI, so
     * the permission can be granted there.
     */
    private void displayPopUpNoPermissions(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(R.string.permission_localisation);
        builder1.setPositiveButton(R.string.ok,
                (dialog, id) ->
                {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",  getPackageName() , null);
                    intent.setData(uri);
                    startActivity(intent);
                });
        builder1.setNegativeButton(R.string.non,
                (dialog, id) -> {
                    // On dismiss, close it.
                    dialog.dismiss();
                });
        AlertDialog alertActiveLocation = builder1.create();
        alertActiveLocation.show();
    }

    private void displayNoFindLocation(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(R.string.localisation_non_trouvee);
        builder1.setPositiveButton(R.string.ok,
                (dialog, id) ->
                {
                    dialog.dismiss();
                });
        AlertDialog alertActiveLocation = builder1.create();
        alertActiveLocation.show();
    }

    //region DataBindings

    // Permet de faire les "liaisons" de data-binding
    @Override
    public void initDataBindings()
    {
        // Liaisons pour le TextView
        addDataBindings(new DataBinding("address", R.id.google_maps_addressTextView),
                new DataBinding("latitude", R.id.google_maps_TextViewLieuX),
                new DataBinding("longitude", R.id.google_maps_TextViewLieuY)
        );

        // Liaisons avec le presenter
        addDataBindings(
                getPresenter(),
                // Liaison pour le texte du bouton
                new DataBinding("ButtonText", DataBindingKind.VALUE, DataBindingMode.ONE_WAY, R.id.clickBtn)
        );
    }

    //endregion

    // Listener méthode lors du click sur la map
    @Override
    public void onMapClick(LatLng point) {
        // The marker moves first, then the presenter is told about the new point.
        setMarker(point);
        getPresenter().onSelectedLocationChanged(point);
    }

    /**
     * Creates the marker on first use; if the map is not ready yet, getMap is called instead.
     */
    private void setMarker(LatLng latLng) {
        if (marker == null) {
            if(googleMap != null)
                marker = googleMap.addMarker(new MarkerOptions().position(latLng));
            else
                getMap();
        } else {
            marker.setPosition(latLng);
        }
    }

    // Listener du click sur le bouton OK -> Validation de la localisation sélectionnée
    public void onOKClicked(View view) {
        // Validation of the selected location is left entirely to the presenter.
        getPresenter().validate();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.google_maps;
    }
}
