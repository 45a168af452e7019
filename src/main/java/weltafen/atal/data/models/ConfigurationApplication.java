/*
 * An application setting holding a boolean, integer, real or text value under JSON names such as
 * BoolValue; only valeurBool is primitive, so it is never null.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;

public class ConfigurationApplication extends Entity {

	private static final long serialVersionUID = 1L;

	@JsonPropertyName(value = "BoolValue")
	public boolean valeurBool;
	@JsonPropertyName(value = "IntValue")
	public Integer valeurInt;
	@JsonPropertyName(value = "RealValue")
	public Float valeurReel;
	@JsonPropertyName(value = "TextValue")
	public String valeurTexte;

}
