/*
 * Adds a primitive elementValeurCaracteristiqueId to ValeurCaracteristiqueReleve, so the id is
 * never null and defaults to 0. Also adds an unmapped list of ElementValeurCaractListeReleve,
 * carried in JSON as ValeurCaracteristiqueListeReleves.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;

import java.util.List;

public class ElementValeurCaracteristiqueReleve extends ValeurCaracteristiqueReleve
{
	private static final long serialVersionUID = 1L;
	public long elementValeurCaracteristiqueId;

	@NotMapped
	@JsonPropertyName("ValeurCaracteristiqueListeReleves")
	public List<ElementValeurCaractListeReleve> elementValeurCaractListeReleves;
}
