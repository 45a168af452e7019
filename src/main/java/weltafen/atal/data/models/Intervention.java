/*
 * An intervention request: a tracked Entity with a Required subject, request date, EtatDesTravaux
 * state and requesting Tiers id. Optional parts are the managing Tiers, priority, project and
 * activity nature ids, and BigDecimal coordinates. Each of these ids has an unmapped object of the
 * matching type beside it. The equipment, work order, control and attachment lists are unmapped as
 * well.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class Intervention extends Entity
{
	private static final long serialVersionUID = 1L;
	public String numero;
	@MaxLength(100)
	@Required
	public String objet;
	@MaxLength(50)
	public String demandeur;
	@JsonPropertyName("DateDeLaDemande")
	@Required
	public Calendar dateDemande;
	@MaxLength(4000)
	public String description;
	@Required
	public EtatDesTravaux etatTravaux;
	
	/**
	 * Boxed yet Required, while tiersGestionnaireId beside it is optional.
	 */
	@Required
	public Long tiersDemandeurId;
	@NotMapped
	public Tiers tiersDemandeur;
	
	public Long tiersGestionnaireId;
	@NotMapped	
	public Tiers tiersGestionnaire;
	
	
	public String lieu;
	public Long prioriteId;
	@NotMapped
	public Priorite priorite;
	@NotMapped
	public List<Patrimoine> equipements;
	@NotMapped
	public List<BonDeTravaux> bonsDeTravaux;

	public BigDecimal coordonneeX;
	public BigDecimal coordonneeY;

	public Long projetId;
	@NotMapped
	public Projet projet;
	@NotMapped
	public List<InterventionControle> controles;

	public Long natureActiviteId;
	@NotMapped
	public NatureActivite natureActivite;
	@NotMapped
	public List<PieceJointe> piecesJointes;
}
