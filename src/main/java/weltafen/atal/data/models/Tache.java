/*
 * Models a task as an entity with a date, a works state, a subject, observations and a TypeTache.
 * Each linked record appears as an id plus a NotMapped object, e.g. typeActiviteId beside
 * typeActivite. Child rows such as hours, supplies, equipment, controls and attachments are
 * NotMapped lists.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;

import java.util.Calendar;
import java.util.List;

public class Tache extends Entity {
    private static final long serialVersionUID = 1L;

    @NotMapped
    public List<InterventionControle> controles;
    public Calendar date;
    @NotMapped
    public List<DiversFourniture> diversFournitures;
    @NotMapped
    public List<Equipement> equipements;

    public EtatDesTravaux etatTravaux;

    @NotMapped
    public List<HeureAgent> heuresAgent;
    @NotMapped
    public List<HeureVehicule> heuresVehicule;

    @NotMapped
    public NatureActivite natureActivite;
    public Long natureActiviteId;

    public String numero;

    /**
     * Capped at 50 characters, while OrdreDeReparation allows 100 for its objet.
     */
    @MaxLength(50)
    public String objet;

    public String observations;
    @NotMapped
    public List<PieceJointe> piecesJointes;
    @NotMapped
    public Tiers serviceExecutant;
    /**
     * A primitive long, so a task without an executing service carries 0 here, unlike the nullable
     * Long ids.
     */
    public long serviceExecutantId;

    @NotMapped
    public TypeActivite typeActivite;

    public Long typeActiviteId;

    public TypeTache typeTache;
}
