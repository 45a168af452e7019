package weltafen.atal.contracts.views;

import android.view.View;

/**
 * Returns a click listener bound to the given article, idBon and parent view.
 */
public interface IClickArticle {
    View.OnClickListener onClickArticle(long articleId, int idBon, View parent);
}
