/*
 * Repository for inventory voucher lines: loading fills each line's article and, when the line has
 * an inventory number, the matching patrimoine article. Two raw queries feed lists: the lines
 * under one origin patrimoine, joined to article and operation and limited to supply articles, and
 * the distinct patrimoines referenced by any line. Both take an optional text filter, lowercased
 * and wrapped in % for LIKE.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.TypeArticle;
import weltafen.atal.data.models.operations.BonInventaireLigne;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.BonInventaireLignesTable;
import weltafen.atal.data.tables.OperationsTable;
import weltafen.atal.data.tables.PatrimoinesTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BonInventaireLigneRepository extends RepositoryEntityBase<BonInventaireLigne, BonInventaireLignesTable>
{
	//region constructor

	public BonInventaireLigneRepository(Context context)
	{
		super(new BonInventaireLignesTable(), context);
	}

	//endregion

	@Override
	protected BonInventaireLigne createEntity()
	{
		return new BonInventaireLigne();
	}

	//region fetch

	@Override
	public BonInventaireLigne load(Long entityId)
	{
		return super.load(entityId);
	}

	@Override
	public void loadRelatedEntities(BonInventaireLigne bonInventaireLigne)
	{
		// Base loading runs first, then the article and patrimoine article are attached.
		super.loadRelatedEntities(bonInventaireLigne);

		final ArticlesRepository articlesRepository = new ArticlesRepository(getContext());
		final PatrimoineArticlesRepository patrimoineArticlesRepository = new PatrimoineArticlesRepository(getContext());

		bonInventaireLigne.article = articlesRepository.load(bonInventaireLigne.articleId);
		// articleNumber is copied only when the article was found; otherwise it keeps its previous
		// value.
		if (bonInventaireLigne.article != null)
		{
			bonInventaireLigne.articleNumber = bonInventaireLigne.article.number;
		}

		// The patrimoine article lookup needs both articleId and a non-empty inventory number;
		// when no id matches, patrimoineArticle is left unchanged.
		if (!TextUtils.isEmpty(bonInventaireLigne.numeroInventaire))
		{
			final Long patrimoineArticleId = patrimoineArticlesRepository.getPatrimoineArticleId(bonInventaireLigne.articleId, bonInventaireLigne.numeroInventaire);
			if (patrimoineArticleId != null)
			{
				bonInventaireLigne.patrimoineArticle = patrimoineArticlesRepository.load(patrimoineArticleId, true);
			}
		}
	}

	@Override
	public Cursor getCursor(CharSequence constraint)
	{
		return super.getCursor(constraint);
	}

	@Override
	public Cursor getCursor()
	{
		return getCursor(null);
	}

	public Cursor getCursorFromParentOrigineId(CharSequence constraint, long patrimoineParentId)
	{
		final BonInventaireLignesTable bonInventaireLignesTable = getTable();
		final PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
		final ArticlesTable articlesTable = new ArticlesTable();
		final OperationsTable operationsTable = new OperationsTable();
		final List<String> args = new ArrayList<>();

		if (!TextUtils.isEmpty(constraint))
		{
			// Lowercased with the default locale and wrapped in %, so "Ab1" becomes "%ab1%";
			// without a filter args stays empty, matching a query with no parameters.
			args.add(String.format(Locale.getDefault(), "%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
		}

		// Every @constraint is the same named SQLite parameter, so one argument fills all of them;
		// patrimoineParentId is formatted into the text rather than bound. Because the WHERE
		// clause tests article columns, lines without a matching article drop out despite the LEFT
		// JOIN. Only supply articles that are not archived, generic or out of stock remain, and
		// GROUP BY keeps one row per line when several operations match.
		final String sql =
			"SELECT pa.%7$s, bil.%2$s, a.%11$s, bil.%24$s, o.%18$s as operationQte,  bil.%12$s, bil.%13$s, bil.%14$s, o.%17$s AS operationId, a.%20$s, a.%21$s " +
				"FROM %1$s bil " +
				"LEFT JOIN %4$s pa ON pa.%5$s = bil.%3$s " +
				"LEFT JOIN %9$s a ON a.%10$s = bil.%19$s " +
				"LEFT JOIN %15$s o ON o.%23$s = bil.%2$s " +
				"WHERE bil.%3$s = %22$s " +
				(TextUtils.isEmpty(constraint) ? "" :
					"AND (lower(a.%11$s) LIKE @constraint " +
						"OR lower(bil.%12$s) LIKE @constraint " +
						"OR (lower(a.%20$s) LIKE @constraint " +
						"OR lower(a.%21$s) LIKE @constraint)) ") +
				"AND a.%25$s = %26$s " +
				"AND a.%27$s = 0 " +
				"AND a.%28$s = 0 " +
				"AND a.%29$s = 0 " +
				"GROUP BY bil.%2$s " +
				"ORDER BY a.%11$s %8$s";
		// Indices map to the placeholders above; some names repeat, such as Qte three times,
		// because each index is used with a different table alias.
		final String query = String.format(Locale.getDefault(), sql,
			bonInventaireLignesTable.getTableName(), // 1
			bonInventaireLignesTable.Id, // 2
			"PatrimoineIdOrigine", // 3
			patrimoinesTable.getTableName(), // 4
			patrimoinesTable.Id, // 5
			"Libelle", // 6
			"NumeroPatrimoine1", // 7
			" COLLATE UNICODE ASC", // 8
			articlesTable.getTableName(), // 9
			articlesTable.Id, // 10
			"Number", // 11
			"NumeroInventaire", // 12
			"Qte", // 13
			"Checked", // 14
			operationsTable.getTableName(), // 15
			"NumInv", // 16
			operationsTable.Id, // 17
			"Qte", // 18
			"ArticleId", // 19
			"ReferenceFabriquant", // 20
			"Libelle", // 21
			patrimoineParentId, // 22
			"Id2", // 23
			"Qte", // 24
			"TypeArticle", // 25
			TypeArticle.Fourniture.getValue(), // 26
			"Archive", // 27
			"Generique", // 28
			"HorsStock"); // 29

		final SQLiteDatabase database = getReadableDatabase();
		return database.rawQuery(query, args.toArray(new String[args.size()]));
	}

	public Cursor getVehiculesWithBonInventaire(CharSequence constraint)
	{
		final BonInventaireLignesTable bonInventaireLignesTable = getTable();
		final PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
		final List<String> args = new ArrayList<>();

		if (!TextUtils.isEmpty(constraint))
		{
			args.add(String.format(Locale.getDefault(), "%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
		}

		// Returns one row per patrimoine referenced by a line, with label, two patrimoine numbers
		// and a line id, sorted by label.
		final String sql =
			"SELECT pa.%5$s, pa.%6$s, pa.%7$s, pa.%8$s, bil.%2$s " +
				"FROM %1$s bil " +
				"LEFT JOIN %4$s pa ON pa.%5$s = bil.%3$s " +
				"WHERE bil.%2$s IS NOT NULL " +
				(TextUtils.isEmpty(constraint) ? "" :
					"AND lower(pa.%6$s) LIKE @constraint " +
						"OR lower(pa.%7$s) LIKE @constraint " +
						"OR " +
						" lower(pa.%8$s) LIKE @constraint ") +
				"GROUP BY pa.%5$s " +
				"ORDER BY pa.%6$s %9$s";
		final String query = String.format(Locale.getDefault(), sql,
			bonInventaireLignesTable.getTableName(), // 1
			bonInventaireLignesTable.Id, // 2
			"PatrimoineIdOrigine", // 3
			patrimoinesTable.getTableName(), // 4
			patrimoinesTable.Id, // 5
			"Libelle", // 6
			"NumeroPatrimoine1", // 7
			"NumeroPatrimoine2", // 8
			" COLLATE UNICODE ASC"); // 9

		final SQLiteDatabase database = getReadableDatabase();
		return database.rawQuery(query, args.toArray(new String[args.size()]));
	}

	//endregion
}
