/*
 * Reuses the TypePatrimoine codes 1, 2 and 4 for the first three kinds, so both enums share those
 * values; Administrative takes 8.
 */
package weltafen.atal.data.models;

public enum TypeTache {
    Batiment(TypePatrimoine.Batiment.getValue()),
    EspaceVert(TypePatrimoine.EspaceVert.getValue()),
    Voirie(TypePatrimoine.Voirie.getValue()),
    Administrative(8);

    private final int typeTache;

    TypeTache(int typeTache) {
        this.typeTache = typeTache;
    }

    public int getValue() {
        return typeTache;
    }
}
