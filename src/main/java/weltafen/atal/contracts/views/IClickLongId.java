/*
 * Builds a click listener from a single long item id.
 */
package weltafen.atal.contracts.views;

import android.view.View;

public interface IClickLongId {
    View.OnClickListener onClick(long item);
}
