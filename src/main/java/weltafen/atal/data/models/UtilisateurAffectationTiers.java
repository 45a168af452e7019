/*
 * Pairs a short role identifier with a Tiers identifier. Both are marked required and are exposed
 * under the JSON names RoleId and TiersId.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class UtilisateurAffectationTiers implements Serializable {

    public UtilisateurAffectationTiers() {

    }

    private static final long serialVersionUID = 1L;

    @Required
    @JsonPropertyName("RoleId")
    public short RoleId;

    @Required
    @JsonPropertyName("TiersId")
    public long TiersId;
}
