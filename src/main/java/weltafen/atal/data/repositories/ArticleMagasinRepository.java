/*
 * Repository for article-magasin rows: it lists the rows for one article and attaches each row's
 * magasin when related entities load.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.ArticleMagasin;
import weltafen.atal.data.models.Magasin;
import weltafen.atal.data.tables.ArticlesMagasinTable;

import android.content.Context;

import java.util.List;

public class ArticleMagasinRepository extends
		RepositoryEntityBase<ArticleMagasin, ArticlesMagasinTable> {

	public ArticleMagasinRepository(Context context) {
		super(new ArticlesMagasinTable(), context);
	}

	@Override
	protected ArticleMagasin createEntity() {
		return new ArticleMagasin();
	}

	@Override
	public void loadRelatedEntities(ArticleMagasin entity) {
		super.loadRelatedEntities(entity);
		// After the base class loads its own relations, the magasin is read by magasinId through a
		// new MagasinsRepository built on this repository's context.
		entity.magasin = new MagasinsRepository(getContext())
				.load(Long.valueOf(entity.magasinId));
	}

	public List<ArticleMagasin> getMagasinsFormArticleId(long articleId) {
		ArticlesMagasinTable articlesMagTable = new ArticlesMagasinTable();
		// Rows are filtered only by ArticleId, so every row with that article id is returned; the
		// cursor is handed to toList.
		return toList(getReadableDatabase().query(
				articlesMagTable.getTableName(), null,
				String.format("%s = ?", "ArticleId"),
				new String[] { String.valueOf(articleId) }, null, null, null),
				true);
	}

}
