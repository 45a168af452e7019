/*
 * Gives each kind a distinct power-of-two code from 1 to 256, so kinds can be summed into one
 * mask: Service plus Agent is 6.
 */
package weltafen.atal.data.models;

public enum TypeTiers {
    Collectivite(1),
    Service(2),
    Agent(4),
    Fournisseur(8),
    Association(16),
    ContactFournisseur(32),
    ContactAssociation(64),
    DiversTiers(128),
    Organisme(256);

    private final int typeTiers;

    TypeTiers(int typeTiers) {
        this.typeTiers = typeTiers;
    }

    public int getValue() {
        return typeTiers;
    }
}
