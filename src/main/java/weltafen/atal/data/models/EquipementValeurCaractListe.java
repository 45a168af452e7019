/*
 * A ValeurCaractListe with a primitive equipementValeurCaracteristiqueId, sent in JSON as
 * EquipementValeurCaracteristiqueId.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;

public class EquipementValeurCaractListe extends ValeurCaractListe
{
	private static final long serialVersionUID = 1L;
	@JsonPropertyName("EquipementValeurCaracteristiqueId")
	public long equipementValeurCaracteristiqueId;
}
