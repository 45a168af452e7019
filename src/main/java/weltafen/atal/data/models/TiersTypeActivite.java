/*
 * Pairs a third-party id with an activity type id, one row per pair.
 */
package weltafen.atal.data.models;

import java.io.Serializable;

public class TiersTypeActivite implements Serializable {
    private static final long serialVersionUID = 1L;

    public long tiersId;

    public long typeActiviteId;
}
