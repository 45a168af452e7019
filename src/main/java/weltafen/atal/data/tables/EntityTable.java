/*
 * Abstract base that gives each subclass the entity-state and timestamp column names.
 */
package weltafen.atal.data.tables;

public abstract class EntityTable extends Table {

	public final String EntityState;
	public final String TimeStamp;

	/**
	 * Static, so the state column name is usable without an instance.
	 */
	public static final String _EntityState = "EtatEntite";
	// Même colonne que EntityState
	public final String EtatEntite = _EntityState;
	
	public EntityTable() {
		EntityState = _EntityState;
		TimeStamp = "TimeStamp";
	}
	
}
