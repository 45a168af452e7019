/*
 * Callback that receives the newly selected location as a Google Maps LatLng.
 */
package weltafen.atal.contracts.presenters;

import com.google.android.gms.maps.model.LatLng;

public interface ISelectedLocationChangedListener {

    void onSelectedLocationChanged(LatLng latLng);
}
