/*
 * Lists the roles a third party can hold, each with a fixed integer code; TiersRole stores one of
 * them.
 */
package weltafen.atal.data.models;

public enum Role {
    ServiceDemandeurDInterventions(100),
    ServiceDemandeurDeFourniture(101),
    ServiceGestionnaireDIntervention(104),
    ServiceExecutantBT(105),
    AtelierExecutantOR(108),
    ServiceGestionnaireDeDemandeDeFourniture(112),
    AgentExecutant(200);

    private final int role;

    Role(int role) {
        this.role = role;
    }

    public int getValue() {
        return role;
    }
}
