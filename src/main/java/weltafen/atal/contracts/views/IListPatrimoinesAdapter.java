/*
 * Adapter that reports whether its cursor is null and how many items it has.
 */
package weltafen.atal.contracts.views;

public interface IListPatrimoinesAdapter {

    boolean isCursorNull();

    int getItemCount();

}
