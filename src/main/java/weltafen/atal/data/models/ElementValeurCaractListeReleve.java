/*
 * A ValeurCaractListe for a reading; its capitalized field maps to the JSON name ReleveId.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;

public class ElementValeurCaractListeReleve extends ValeurCaractListe {

	private static final long serialVersionUID = 1L;

	@JsonPropertyName(value = "ReleveId")
	public long ElementValeurCaracteristiqueReleveId;

}
