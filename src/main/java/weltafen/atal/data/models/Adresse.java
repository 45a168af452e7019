/*
 * Holds an address as a street line, a summary line, a postal code and a city.
 */
package weltafen.atal.data.models;

public class Adresse extends EntityBase {

	private static final long serialVersionUID = 1L;

	public String adresse1;
	public String adresseResume;
	public String codePostal;
	public String ville;

}
