/*
 * A ValeurCaracteristique with an optional ElementDeclaratif id; ElementDeclaratif keeps a list of
 * these.
 */
package weltafen.atal.data.models;

public class CaracteristiqueValeurDefaut extends ValeurCaracteristique {

	private static final long serialVersionUID = 1L;

	public Long elementDeclaratifId;
}
