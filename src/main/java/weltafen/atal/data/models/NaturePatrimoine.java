/*
 * Describes an asset nature by a required full label and an integer asset type, and shows only
 * that label through toString.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class NaturePatrimoine extends EntityBase implements Serializable {
    private static final long serialVersionUID = 1L;

    @Required
    public String libelleComplet;
    @Required
    public int typePatrimoine;

    /**
     * Returns libelleComplet unchanged, so a null label gives null.
     */
    @Override
    public String toString() {
        return libelleComplet;
    }
}
