/*
 * Map form presenter holding an Address and a latitude and longitude pair, with getVilleDefaut,
 * getCodePostalDefaut and a read-only flag.
 */
package weltafen.atal.contracts.presenters;

import android.location.Address;

public interface IGoogleMapsPresenter extends IFormPresenter, ISelectedLocationChangedListener {
    Address getAddress();

    void setAddress(Address address);

    double getLatitude();

    void setLatitude(double latitude);

    double getLongitude();

    void setLongitude(double longitude);

    String getVilleDefaut();

    String getCodePostalDefaut();

    boolean isMapsReadOnly();

    /**
     * Takes coordinates as doubles, unlike setAddress, which takes an Address.
     */
    void setAddressFromLatLng(double latitude, double longitude);
}
