/*
 * A ValeurCaractListe with one extra long id, capitalised as written. JSON carries it under the
 * shorter name ReleveId.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;

public class EquipementValeurCaractListeReleve extends ValeurCaractListe
{
	private static final long serialVersionUID = 1L;
	@JsonPropertyName("ReleveId")
	public long EquipementValeurCaracteristiqueReleveId;
}
