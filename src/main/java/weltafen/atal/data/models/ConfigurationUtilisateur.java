/*
 * Has the same boolean, integer and text setting fields and JSON names as
 * ConfigurationApplication, without the real value.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;

public class ConfigurationUtilisateur extends Entity {

	private static final long serialVersionUID = 1L;

	@JsonPropertyName(value = "BoolValue")
    public boolean valeurBool;
	@JsonPropertyName(value = "IntValue")
    public Integer valeurInt;
	@JsonPropertyName(value = "TextValue")
    public String valeurTexte;

}
