/*
 * Lists the ways a vehicle's use is costed: flat rate, per kilometre, per hour or by nature, coded
 * 1 to 4.
 */
package weltafen.atal.data.models;

public enum TypeCoutUtilisationVehicule {
    Forfaitaire(1),
    Kilometrique(2),
    Horaire(3),
    CoutNature(4);

    private final int typeCoutUtilisationVehicule;

    TypeCoutUtilisationVehicule(int typeCoutUtilisationVehicule) {
        this.typeCoutUtilisationVehicule = typeCoutUtilisationVehicule;
    }

    public int getValue() {
        return typeCoutUtilisationVehicule;
    }
}
