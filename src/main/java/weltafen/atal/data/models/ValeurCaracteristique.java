/*
 * Abstract entity holding a value for a Caracteristique, with slots for a date, a number, a text
 * or a list entry. The related objects are NotMapped and are kept beside their identifiers.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;

import java.math.BigDecimal;
import java.util.Calendar;

public abstract class ValeurCaracteristique extends Entity {

    private static final long serialVersionUID = 1L;

    @NotMapped
    public Caracteristique caracteristique;

    public long caracteristiqueId;

    @NotMapped
    public CaracteristiqueListe caracteristiqueListe;

    public Calendar valeurDate;

    public Long caracteristiqueListeId;

    public BigDecimal valeurNumerique;

    public String valeurTexte;
}
