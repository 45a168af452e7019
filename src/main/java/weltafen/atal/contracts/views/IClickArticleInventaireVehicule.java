package weltafen.atal.contracts.views;

import android.view.View;

/**
 * Interface utilisée dans les comportements sur un article affecté à un véhicule
 */
@SuppressWarnings("unused")
public interface IClickArticleInventaireVehicule {

    /**
     * Each method returns a listener bound to the given ids rather than handling the click itself.
     */
    View.OnClickListener clickOnArticle(long articleId, long vehiculeId);

    View.OnClickListener invalidateArticle(final long item, final long affectedItem);

    View.OnClickListener validateArticle(final long item, final long affectedItem);

}
