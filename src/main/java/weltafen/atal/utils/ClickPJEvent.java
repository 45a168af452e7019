/*
 * Immutable event carrying a clicked item's id and list position, plus the isPJ flag.
 */
package weltafen.atal.utils;

public class ClickPJEvent {
    final public boolean isPJ;
    final public long id;
    final public int position;

    public ClickPJEvent(boolean isPJ, long id, int position)
    {
        this.isPJ = isPJ;
        this.id = id;
        this.position = position;
    }
}
