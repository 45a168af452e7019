/*
 * Numbers each kind from 0 to 12, with no constant for 2, and converts a stored number back
 * through a switch.
 */
package weltafen.atal.data.models;

public enum TypeVentil {
    NonDefini(0),
    Magasin(1),
    BonDeTravaux(3),
    ORV(4),
    DemandeFournitureLigne(5),
    Service(6),
    Intervention(7),
    Batiment(8),
    EspaceVert(9),
    Voirie(10),
    Vehicule(11),
    Lot(12);


    private final int typeVentil;

    TypeVentil(int typeVentil) {
        this.typeVentil = typeVentil;
    }

    public int getValue() {
        return typeVentil;
    }

    /**
     * Returns null for 2, for negative numbers and for anything above 12. NonDefini is returned
     * only for an explicit 0 and is not used as a fallback.
     */
    public static TypeVentil fromValue(int value) {
        switch (value) {
            case 0: return NonDefini;
            case 1: return Magasin;
            case 3: return BonDeTravaux;
            case 4: return ORV;
            case 5: return DemandeFournitureLigne;
            case 6: return Service;
            case 7: return Intervention;
            case 8: return Batiment;
            case 9: return EspaceVert;
            case 10: return Voirie;
            case 11: return Vehicule;
            case 12: return Lot;
        }
        return null;
    }
}
