/*
 * Links an asset to an address; adresseId is a nullable Long.
 */
package weltafen.atal.data.models;

public class PatrimoinesAdresses extends Entity {
    public Long adresseId;
    public long patrimoineId;
}
