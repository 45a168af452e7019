/*
 * Builds a click listener from an item id, a row position and a parent view.
 */
package weltafen.atal.contracts.views;

import android.view.View;

public interface IClickPJ {
    View.OnClickListener onClickPJ(long itemId, int position, View parent);
}
