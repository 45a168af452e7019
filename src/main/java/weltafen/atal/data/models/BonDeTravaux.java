/*
 * Describes a work order with its schedule, description, state and quantity. It links to an
 * intervention, priority, executing service and activity type, and holds NotMapped lists of
 * supplies, agent and vehicle hours and attachments. interventionId is a primitive long, while the
 * other link ids are nullable Long.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;

import java.util.Calendar;
import java.util.List;

public class BonDeTravaux extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the start date carries a JsonPropertyName, DateProgrammee, so its external name differs
	 * from the field name; dateProgrammeeFin has none.
	 */
	@JsonPropertyName(value = "DateProgrammee")
	public Calendar dateProgrammeeDebut;
	public Calendar dateProgrammeeFin;
	public String descriptionDesTravaux;
	@NotMapped
	public List<DiversFourniture> diversFournitures;
	public EtatDesTravaux etatTravaux;
	@NotMapped
	public List<HeureAgent> heuresAgent;
	@NotMapped
	public List<HeureVehicule> heuresVehicule;
	@NotMapped
	public Intervention intervention;
	public long interventionId;
	public Long maitreDOeuvreId;
	public String numero;
	public String observations;
	@NotMapped
	public List<PieceJointe> piecesJointes;
	@NotMapped
	public Priorite priorite;
	public Long prioriteId;
	public Float qteUniteTravaux;
	@NotMapped
	public Tiers serviceExecutant;
	public Long serviceExecutantId;
	@NotMapped
	public TypeActivite typeActivite;
	public Long typeActiviteId;
}
