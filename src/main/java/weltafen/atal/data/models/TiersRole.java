/*
 * Pairs a third-party id with one Role, one row per role held.
 */
package weltafen.atal.data.models;

import java.io.Serializable;

public class TiersRole implements Serializable {
    private static final long serialVersionUID = 1L;

    public long tiersId;
    public Role roleId;
}
