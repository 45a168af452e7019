/*
 * A supply request with request and wished dates, a requester, an object, two states and a
 * ventilation type. It links to a work order, repair order, magasin, patrimoine, priority,
 * managing service and requesting tiers. Each link appears twice, as a NotMapped object and as a
 * nullable Long id whose JsonPropertyName ends in Id. Its lines live in demandeFournitureLignes,
 * and each line points back through demandeFournitureId.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.util.Calendar;
import java.util.List;

public class DemandeFourniture extends Entity {

	private static final long serialVersionUID = 1L;

	@NotMapped
	public BonDeTravaux bonDeTravaux;

	/**
	 * Nullable like every link id here, so a request may reference no work order; the NotMapped
	 * object above should match it when both are set.
	 */
	@JsonPropertyName(value = "BonDeTravauxId")
	public Long bonDeTravauxId;

	@JsonPropertyName(value = "DateDemande")
	@Required
	public Calendar dateDemande;

	@JsonPropertyName(value = "DateSouhaitee")
	public Calendar dateSouhaitee;

	@NotMapped
	public List<DemandeFournitureLigne> demandeFournitureLignes;

	@JsonPropertyName(value = "Demandeur")
	@MaxLength(255)
	public String demandeur;

	/**
	 * The request state and the works state are both required, each with its own JSON name.
	 */
	@JsonPropertyName(value = "EtatDemande")
	@Required
	public EtatDemande etatDemande;

	@JsonPropertyName(value = "EtatTravaux")
	@Required
	public EtatDesTravaux etatTravaux;

	@NotMapped
	public Magasin magasin;

	@JsonPropertyName(value = "MagasinId")
	public Long magasinId;

	@JsonPropertyName(value = "Numero")
	public String numero;

	@JsonPropertyName(value = "Objet")
	@MaxLength(100)
	public String objet;

	@NotMapped
	public OrdreDeReparation ordreDeReparation;

	@JsonPropertyName(value = "OrdreDeReparationId")
	public Long ordreDeReparationId;

	@NotMapped
	public Patrimoine patrimoine;

	@JsonPropertyName(value = "PatrimoineId")
	public Long patrimoineId;

	@NotMapped
	public List<PieceJointe> piecesJointes;

	@NotMapped
	public Priorite priorite;

	@JsonPropertyName(value = "PrioriteId")
	public Long prioriteId;

	@NotMapped
	public Tiers serviceGestionnaire;

	@JsonPropertyName(value = "ServiceGestionnaireId")
	public Long serviceGestionnaireId;

	@NotMapped
	public Tiers tiersDemandeur;

	@JsonPropertyName(value = "TiersDemandeurId")
	public Long tiersDemandeurId;

	/**
	 * Unlike the other links, the patrimoine type is held as a direct value rather than as an id
	 * beside a NotMapped object.
	 */
	@JsonPropertyName(value = "TypePatrimoine")
	public TypePatrimoine typePatrimoine;

	@JsonPropertyName(value = "TypeVentil")
	@Required
	public TypeVentil typeVentil;

}
