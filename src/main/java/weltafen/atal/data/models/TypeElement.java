/*
 * Lists element kinds coded 0 to 3 as short values.
 */
package weltafen.atal.data.models;

public enum TypeElement {
    Modele((short) 0),
    Element((short) 1),
    Groupe((short) 2),
    GroupeModele((short) 3);

    private final short typeElement;

    TypeElement(short codeModeleElement) {
        this.typeElement = codeModeleElement;
    }

    /**
     * Widens the stored short to int, e.g. 3 for GroupeModele.
     */
    public int getValue() {
        return typeElement;
    }
}
