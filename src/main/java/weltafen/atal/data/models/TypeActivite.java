/*
 * Holds an activity type with a required full label, a works unit and a parcAuto flag.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class TypeActivite extends EntityBase implements Serializable {
    private static final long serialVersionUID = 1L;

    @Required
    public String libelleComplet;
    public String uniteTravaux;
    /**
     * A boxed Boolean, so the flag can be null even though it is marked required.
     */
    @Required
    public Boolean parcAuto;
}
