package weltafen.atal.contracts.views;

import android.view.View;

/**
 * Returns a click listener bound to the given demande de fourniture, row position and parent view.
 */
public interface IClickArticle {
    View.OnClickListener onClickArticle(long demandeFournitureId, int position, View parent);
}
