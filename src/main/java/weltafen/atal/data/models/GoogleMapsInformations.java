/*
 * A serializable address bundle: address, city and postal code strings, plus primitive coordinates
 * that default to 0.0 rather than null.
 */
package weltafen.atal.data.models;

import java.io.Serializable;

public class GoogleMapsInformations implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String address;
	public String ville;
	public String codePostal;
	public double latitude;
	public double longitude;
	
	public GoogleMapsInformations()
	{
	}
	
}
