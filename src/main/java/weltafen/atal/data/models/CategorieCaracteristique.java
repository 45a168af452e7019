/*
 * A category of Caracteristique records, with an active flag, a label, an optional order and a
 * TypePatrimoine.
 */
package weltafen.atal.data.models;

public class CategorieCaracteristique  extends EntityBase {
    private static final long serialVersionUID = 1L;

    public boolean actif;
    public String libelle;
    public Short ordre;
    public TypePatrimoine typePatrimoine;
}
