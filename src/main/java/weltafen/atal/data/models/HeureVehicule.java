/*
 * A vehicle usage entry on a work order, task or repair order. It carries hourly, kilometre and
 * flat-rate figures side by side, and getCout uses only the set picked by
 * typeCoutUtilisationVehicule.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.util.Calendar;

public class HeureVehicule extends Entity
{
	private static final long serialVersionUID = 1L;
	public Long bonDeTravauxId;
	public Long tacheId;
	public Long ordreDeReparationId;
	@Required
	public long vehiculeId;
	@NotMapped
	public Vehicule vehicule;
	@Required
	public Calendar dateRealisation;
	@Required
	public TypeCoutUtilisationVehicule typeCoutUtilisationVehicule;
	@Required
	public boolean facturable;
	/**
	 * Exchanged in JSON as NombreForfaits rather than under the field name.
	 */
	@JsonPropertyName("NombreForfaits")
	@Required	
	public double nbForfaits;
	@Required
	public double coutForfaitaire;
	@Required
	public float nbHeures;
	@Required
	public double coutHoraire;
	@Required
	public int nbKm;
	@Required
	public double coutKmNormal;
	@Required
	public int nbKmSupplementaires;
	@Required
	public double coutKmSupplementaire;
	/**
	 * Horaire gives hours times hourly cost. Kilometrique adds normal and extra kilometres at
	 * their own costs, e.g. 100 * 0.5 + 20 * 0.8 = 66. Forfaitaire gives units times flat cost,
	 * and any unlisted constant leaves 0.
	 */
	public double getCout()
	{
		double cout = 0;
		
		switch (typeCoutUtilisationVehicule)
		{
		case Horaire:
			cout = nbHeures * coutHoraire;
			break;
		case Kilometrique:
			cout = nbKm * coutKmNormal + nbKmSupplementaires * coutKmSupplementaire;
			break;
		case Forfaitaire:
			cout = nbForfaits * coutForfaitaire;
			break;
		}
		return cout;
	}
}
