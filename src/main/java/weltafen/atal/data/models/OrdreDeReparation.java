/*
 * Models a repair order as an entity combining dates, a state, a required subject and counter, and
 * links to other records. Each link appears both as a Long id stored on the entity and, for most
 * of them, as a NotMapped object of the referenced type, e.g. vehiculeId beside vehicule. The
 * NotMapped lists carry the order's child rows, such as agent and vehicle hours, controls and
 * attachments.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.util.Calendar;
import java.util.List;

public class OrdreDeReparation extends Entity {
    private static final long serialVersionUID = 1L;

    @NotMapped
    public List<InterventionControle> controles;
    @JsonPropertyName("DateOR")
    @Required
    public Calendar dateOR;
    /**
     * Only the start date carries the name DateProgrammee; dateProgrammeeFin keeps its field name.
     */
    @JsonPropertyName("DateProgrammee")
    public Calendar dateProgrammeeDebut;
    public Calendar dateProgrammeeFin;
    @MaxLength(4000)
    public String description;
    @NotMapped
    public List<DiversFourniture> diversFournitures;
    @Required
    public EtatDesTravaux etatTravaux;
    @NotMapped
    public List<HeureAgent> heuresAgent;
    @NotMapped
    public List<HeureVehicule> heuresVehicule;
    /**
     * Unlike the other ids, maitreDOeuvreId has no matching NotMapped object here.
     */
    public Long maitreDOeuvreId;

    @NotMapped
    public NatureActivite natureActivite;
    @JsonPropertyName("natureActiviteId")
    public Long natureActiviteId;

    public String numero;

    @MaxLength(100)
    @Required
    public String objet;
    @NotMapped
    public List<PieceJointe> piecesJointes;
    @NotMapped
    public Priorite priorite;
    public Long prioriteId;
    @NotMapped
    public Tiers serviceExecutant;
    public Long serviceExecutantId;
    @NotMapped
    public Vehicule vehicule;
    public Long vehiculeId;

    /**
     * A primitive int, so an unset counter reads as 0 rather than null.
     */
    @Required
    public int compteur;
}
