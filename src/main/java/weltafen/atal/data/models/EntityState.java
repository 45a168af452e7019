/*
 * Change states with fixed codes 0 to 3, read through getValue, so
 * EnumUtils.getValue(EntityState.class, 3) gives Modified.
 */
package weltafen.atal.data.models;

public enum EntityState
{
	Unchanged(0),
	Added(1),
	Deleted(2),
	Modified(3);
		
    private final int entitySate;

    EntityState(int entitySate) {
        this.entitySate = entitySate;
    }

    public int getValue() {
        return entitySate;
    }
}
