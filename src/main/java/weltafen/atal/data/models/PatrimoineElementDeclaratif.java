/*
 * Links an asset to a declarative element by holding both ids.
 */
package weltafen.atal.data.models;

public class PatrimoineElementDeclaratif extends Entity {
    private static final long serialVersionUID = 1L;

    public long elementDeclaratifId;
    public long patrimoineId;
}
