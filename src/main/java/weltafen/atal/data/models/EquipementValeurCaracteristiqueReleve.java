/*
 * Adds a primitive equipementValeurCaracteristiqueId to ValeurCaracteristiqueReleve, defaulting to
 * 0. Also adds an unmapped list of EquipementValeurCaractListeReleve, sent in JSON as
 * ValeurCaracteristiqueListeReleves.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;

import java.util.List;

public class EquipementValeurCaracteristiqueReleve extends ValeurCaracteristiqueReleve
{
	private static final long serialVersionUID = 1L;
	public long equipementValeurCaracteristiqueId;

	@NotMapped
	@JsonPropertyName("ValeurCaracteristiqueListeReleves")
	public List<EquipementValeurCaractListeReleve> equipementValeurCaractListeReleves;
}
