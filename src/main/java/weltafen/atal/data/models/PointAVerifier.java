/*
 * Defines one point to check in a control model, with its state category and optional default
 * control state.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

public class PointAVerifier extends EntityBase {
    private static final long serialVersionUID = 1L;

    @Required
    public int categorieEtatsId;
    @Required
    public long modeleControleId;
    @Required
    public String libelle;
    public Long etatControleDefautId;
}
