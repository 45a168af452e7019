/*
 * Holds the current user's settings: the agent id, the user name, two flags and the sync state. It
 * also holds user and application configuration maps keyed by the two setting enums.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.util.Map;

public class Parametres extends EntityBase {

    private static final long serialVersionUID = 1L;

    public boolean synchronise;

    public long AgentId;
    @MaxLength(50)
    public String nomUtilisateurAtal;
    public boolean isBusinessGeographicEnabled;

    @Required
    public boolean isAgentMagasinier;

    /**
     * Keyed by enum constant, so each setting has at most one entry per map; both maps are
     * NotMapped.
     */
    @NotMapped
    public Map<ParametreConfigUtilisateur, ConfigurationUtilisateur> configUtilisateur;
    @NotMapped
    public Map<ParametreConfigApplication, ConfigurationApplication> configApplication;

}
