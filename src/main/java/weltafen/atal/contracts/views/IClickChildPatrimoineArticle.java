/*
 * Supplies click listeners for a patrimoine and its articles, each built from ids passed in. The
 * typeArticleId parameter is a boxed Long, so it may be null.
 */
package weltafen.atal.contracts.views;

import android.view.View;

public interface IClickChildPatrimoineArticle {
    View.OnClickListener clickOnPatrimoine(long patrimoineId);

    View.OnClickListener validateArticle(final long item, final long patrimoineId);

    View.OnClickListener invalidateArticle(final long item, final long patrimoineId);

    View.OnClickListener clickOnArticle(final long articleId, final long patrimoineId, final Long typeArticleId);
}
