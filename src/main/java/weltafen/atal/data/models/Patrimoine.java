/*
 * Models an asset entity with labels, up to three 50-character numbers, an analytic code, flags
 * and ids of related rows. patrimoinePereId points to a parent asset, allowing a tree of assets.
 * Addresses, attachments and characteristic values are carried as NotMapped collections.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.util.List;

public class Patrimoine extends Entity {
    private static final long serialVersionUID = 1L;

    @Required
    public boolean affiche;
    @MaxLength(20)
    public String codeAnalytique;
    @Required
    public String completeText;
    public Long etatPatrimoineId;
    @NotMapped
    public List<Adresse> adresses;
    @Required
    public String libelle;
    public Long naturePatrimoineId;
    @MaxLength(50)
    public String numeroPatrimoine1;
    @MaxLength(50)
    public String numeroPatrimoine2;
    @MaxLength(50)
    public String numeroPatrimoine3;
    public Long patrimoinePereId;
    @NotMapped
    public List<PieceJointe> piecesJointes;
    /**
     * A float quantity, so fractional amounts are allowed.
     */
    public float quantite;
    @Required
    public String text;
    /**
     * Declared as Iterable rather than List, so callers can loop over it but get no size or index
     * access.
     */
    @NotMapped
    public Iterable<ValeurCaracteristique> valeursCaracteristiques;
    public Long tiersId;
    /**
     * Stored as the enum itself, not as an id.
     */
    @Required
    public TypePatrimoine typePatrimoine;
    @Required
    public boolean autorise;

    @Required
    public boolean archiveMobile;
}
