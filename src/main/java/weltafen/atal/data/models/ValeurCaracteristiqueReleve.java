/*
 * Abstract entity stamped with dateReleve and holding date, numeric, text and list-entry slots,
 * with no characteristic link. Its list object is marked NotMapped.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;

import java.math.BigDecimal;
import java.util.Calendar;

public abstract class ValeurCaracteristiqueReleve extends Entity {

    private static final long serialVersionUID = 1L;

    @NotMapped
    public CaracteristiqueListe caracteristiqueListe;

    public Calendar dateReleve;

    public Calendar valeurDate;

    public Long caracteristiqueListeId;

    public BigDecimal valeurNumerique;

    public String valeurTexte;

}
