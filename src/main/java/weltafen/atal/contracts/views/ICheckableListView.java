/*
 * List view that can be refreshed and can check a row by position.
 */
package weltafen.atal.contracts.views;

public interface ICheckableListView extends IListView, IRefresh {
    void setItemChecked(final int position);
}
