/*
 * Lists action types, each with a fixed, sparse integer code, e.g. 63 for ModifierEtatTravaux.
 */
package weltafen.atal.data.models;

public enum TypeAction {
    Standard(1),
    AffecterDesaffecter(16),
    SaisieMainOeuvre(21),
    SaisieDiversFournitures(22),
    SaisieHeuresVehicule(23),
    Archiver(57),
    Desarchiver(58),
    Reformer(59),
    Dereformer(60),
    ModifierEtatTravaux(63);

    private final int typeAction;

    TypeAction(int typeAction) {
        this.typeAction = typeAction;
    }

    public int getValue() {
        return typeAction;
    }
}
