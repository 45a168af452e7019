/*
 * Holds an action that links a Fonction and a TypeAction with three boolean values, on top of
 * EntityBase.
 */
package weltafen.atal.data.models;

public class Action extends EntityBase {

	private static final long serialVersionUID = 1L;

	public Fonction fonction;
	public TypeAction typeAction;
	public boolean valeur1;
	public boolean valeur2;
	public boolean valeur3;

}
