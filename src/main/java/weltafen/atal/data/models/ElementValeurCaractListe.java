/*
 * A ValeurCaractListe tied to one declared element's characteristic value through a primitive long
 * id.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;

public class ElementValeurCaractListe extends ValeurCaractListe {

	private static final long serialVersionUID = 1L;

	@JsonPropertyName(value = "ElementDeclaratifValeurCaracteristiqueId")
	public long elementDeclaratifValeurCaracteristiqueId;
}
