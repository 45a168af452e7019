/*
 * An agent time entry, optionally tied to a work order, task or repair order, holding rates,
 * hours, expenses and type references. Each nullable type id has its object unmapped beside it.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.util.Calendar;

public class HeureAgent extends Entity
{
	private static final long serialVersionUID = 1L;
	public Long bonDeTravauxId;
	public Long tacheId;
	@NotMapped
	public Agent agent;
	public Long agentId;
	@Required
	public Calendar dateRealisation;
	@Required
	public double tauxHeuresSupplementaires;
	@Required
	public double tauxHoraire;
	@Required
	public boolean facturable;
	@Required
	public float nbHeures;
	@Required
	public double NbFrais;
	@Required
	public double TauxFrais;
	public Long TypeActiviteId;
	@NotMapped
	public TypeActivite typeActivite;
	public Long TypeFraisId;
	@NotMapped
	public TypeFrais typeFrais;
	@MaxLength(100)
	public String Libelle;
	public Long TypeHeureId;
	@NotMapped
	public TypeHeure typeHeure;
	@Required
	public Long serviceId;
	public Long ordreDeReparationId;
	public Long heureSupplementaireId;
	/**
	 * Prices the hours only, with the overtime rate as a fraction: 8 hours at 20 with 0.25 gives 8
	 * * 20 * 1.25 = 200. NbFrais and TauxFrais do not enter the result.
	 */
	public double getCout()
	{
		return nbHeures * tauxHoraire * (1 + tauxHeuresSupplementaires);
	}
}
