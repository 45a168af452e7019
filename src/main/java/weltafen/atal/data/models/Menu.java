/*
 * A tracked Entity with no fields beyond the inherited id, state, timestamp and load flag.
 */
package weltafen.atal.data.models;

public class Menu extends Entity
{
	private static final long serialVersionUID = 1L;
	
}
