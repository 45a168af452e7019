/*
 * Builds separate edit and delete click listeners from a filter id, a row position and a parent
 * view.
 */
package weltafen.atal.contracts.views;

import android.view.View;

public interface IClickFiltres {
    View.OnClickListener onClickEdit(long filtre, int position, View parent);

    View.OnClickListener onClickDelete(long filtre, int position, View parent);
}
