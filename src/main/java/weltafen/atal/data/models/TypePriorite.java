/*
 * Numbers each priority kind from 1 to 4; getValue widens the stored short code to int.
 */
package weltafen.atal.data.models;

public enum TypePriorite {
    Travaux((short) 1),
    DemandeDeFournitures((short) 2),
    ORV((short) 3),
    PPA((short) 4);

    private final short typePriorite;

    TypePriorite(short typePriorite) {
        this.typePriorite = typePriorite;
    }

    public int getValue() {
        return typePriorite;
    }

}
