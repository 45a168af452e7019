/*
 * Reads patrimoine-article rows from the local SQLite database and links them to patrimoine rows,
 * articles and article-magasin rows. Each query is built with positional String.format indexes
 * (%N$s) that are filled with table names, column names and inlined numeric ids. Text inputs are
 * passed as bind arguments, either positional ? or a single named @constraint that SQLite reuses
 * for every occurrence. A patrimoine-article row and its patrimoine row share the same Id, and
 * that equality is the join key wherever both tables meet. Methods returning Long read column 0 of
 * the first row, close the cursor and return null when nothing matches, while methods returning a
 * Cursor leave it open for the caller to close.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.PatrimoineArticle;
import weltafen.atal.data.models.TypeArticle;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.ArticlesMagasinTable;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.PatrimoineArticleTable;
import weltafen.atal.data.tables.PatrimoinesTable;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PatrimoineArticlesRepository extends PatrimoinesRepositoryBase<PatrimoineArticle, PatrimoineArticleTable> {

    /**
     * Used as the SQL alias of the computed 'GESTI : ' || CodeGesti column in several cursors. Its
     * value equals its name, so callers can pass this constant to getColumnIndex.
     */
    public static final String TITLE_GESTI_AND_GESTI = "TITLE_GESTI_AND_GESTI";

    public PatrimoineArticlesRepository(Context context) {
        super(new PatrimoineArticleTable(), context);
    }

    @Override
    public String[] getEntitiesIdentifiers() {
        // Builds a new four-element array on every call rather than sharing one instance.
        return new String[]{
            "Patrimoine",
            "Habillement",
            "Outillage",
            "Materiel"
        };
    }

    @Override
    protected PatrimoineArticle createEntity() {
        return new PatrimoineArticle();
    }

    @Override
    protected String getBaseUrl() {
        return "PatrimoineArticle";
    }

    @Override
    public void loadRelatedEntities(PatrimoineArticle entity) {
        super.loadRelatedEntities(entity);
        // super runs first, then the related Article is fetched by articleId through a new
        // ArticlesRepository on the same context, with false as the second load argument.
        entity.article = new ArticlesRepository(getContext()).load(entity.articleId, false);
    }

    @Override
    protected String getSQLLoadQuery(boolean oneEntity, String constraint) {
        // Only the single-entity case gets a query here; for lists (oneEntity false) the method
        // returns null.
        if(oneEntity) {
            PatrimoineArticleTable table = getTable();
            PatrimoinesTable patrimoinesTable = new PatrimoinesTable();

            // Alias p is bound to this repository's own table (%1$s) and alias pa to
            // PatrimoinesTable (%2$s), so where("pa", true) and the constraint columns apply to
            // the PatrimoinesTable side. One bound value serves both @constraint occurrences.
            String sql = "SELECT pa.*, p.* FROM %1$s p " +
                    "JOIN %2$s pa ON pa.%3$s = p.%4$s" +
                    where("pa", true) +
                    (TextUtils.isEmpty(constraint) ? "" : " AND (pa.%5$s LIKE @constraint OR pa.%6$s LIKE @constraint)");

            return String.format(sql, table.getTableName(),
                    patrimoinesTable.getTableName(), patrimoinesTable.Id, table.Id,
                    "NumeroPatrimoine1",
                    "CodeAnalytique");
        }
        return null;
    }

    /**
     * Finds the patrimoine Id linked to articleId whose first or second inventory number matches
     * numeroPatrimoine, or null. Because of the join on Id, the returned value is also the
     * patrimoine-article Id.
     */
    public Long getPatrimoineArticleId(long articleId, String numeroPatrimoine) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        List<String> params = new ArrayList<>();

        // Two entries are needed for the two ? placeholders. String.valueOf turns a null number
        // into the text "null", so the query still runs.
        params.add(String.valueOf(numeroPatrimoine));
        params.add(String.valueOf(numeroPatrimoine));

        // LIKE without % wildcards acts as a whole-value match, case-insensitive for ASCII letters
        // in SQLite. articleId is inlined as a number through %8$s.
        String sql = "SELECT pat.%5$s " +
                "FROM %2$s pa " +
                "LEFT JOIN %4$s pat ON pat.%5$s = pa.%1$s " +
                "WHERE pa.%3$s = %8$s AND (pat.%6$s LIKE ? OR pat.%7$s LIKE ?) " +
                "LIMIT 1";

        sql = String.format(sql, patrimoineArticleTable.Id, patrimoineArticleTable.getTableName(),
                "ArticleId", patrimoinesTable.getTableName(),
                patrimoinesTable.Id, "NumeroPatrimoine1",
                "NumeroPatrimoine2", articleId);
        Cursor result = getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        Long patrimoineId = null;

        if (result.moveToFirst()) {
            patrimoineId = result.getLong(0);
        }

        result.close();

        return patrimoineId;
    }

    /**
     * Looks up the first patrimoine-article Id whose CodeGesti matches. A null articleId drops the
     * article filter instead of failing.
     */
    public Long getPatrimoineArticleIdByCodeGesti(Long articleId, String codeGesti) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        List<String> params = new ArrayList<>();

        params.add(String.valueOf(codeGesti));

        // If articleId is null, %3$s and %5$s do not appear in the text, so the null passed to
        // format is never printed into the SQL.
        String sql = "SELECT pa.%1$s " +
                "FROM %2$s pa " +
                "WHERE pa.%4$s LIKE ? " +
                (articleId == null ? "" : "AND pa.%3$s = %5$s ") +
                "LIMIT 1";

        sql = String.format(sql, patrimoineArticleTable.Id, patrimoineArticleTable.getTableName(),
                "ArticleId", "CodeGesti", articleId);
        Cursor result = getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        Long patrimoineArticleId = null;

        if (result.moveToFirst()) {
            patrimoineArticleId = result.getLong(0);
        }

        result.close();

        return patrimoineArticleId;
    }

    /**
     * Returns an open cursor with at most one row (Id, ArticleId) for the first CodeGesti match.
     * The caller must call moveToFirst before reading and must close it.
     */
    public Cursor getCursorFromCodeGesti(String codeGesti) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        List<String> params = new ArrayList<>();

        params.add(String.valueOf(codeGesti));

        String sql = "SELECT pa.%1$s, pa.%3$s " +
                "FROM %2$s pa " +
                "WHERE pa.%4$s LIKE ? " +
                "LIMIT 1";

        sql = String.format(sql, patrimoineArticleTable.Id, patrimoineArticleTable.getTableName(),
                "ArticleId", "CodeGesti");
        Cursor result = getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));

        return result;
    }

    /**
     * Resolves an inventory or serial number to the ArticleId of the patrimoine-article whose
     * patrimoine carries it in either number column, or null.
     */
    public Long getArticleFromNumInventaireSerie(String numInventaireSerie) {
        // Get article id
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();

        List<String> params = new ArrayList<>();

        params.add(String.valueOf(numInventaireSerie));
        params.add(String.valueOf(numInventaireSerie));

        // Uses = rather than LIKE, so this match is case-sensitive, unlike getPatrimoineArticleId.
        String sql = "SELECT par.%1$s FROM %2$s par " +
                "LEFT JOIN %3$s pat ON pat.%5$s = par.%4$s " +
                "WHERE pat.%6$s = ? OR pat.%7$s = ? LIMIT 1";

        sql = String.format(sql, "ArticleId", patrimoineArticleTable.getTableName(),
                patrimoinesTable.getTableName(), patrimoineArticleTable.Id, patrimoinesTable.Id,
                "NumeroPatrimoine1", "NumeroPatrimoine2");

        Cursor result = getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        Long articleId = null;

        if (result.moveToFirst()) {
            articleId = result.getLong(0);
        }

        result.close();

        return articleId;
    }

    /**
     * Reads the ArticleId stored on the patrimoine-article row whose Id equals patrimoineId.
     * Returns null if that row is absent or has no matching Id.
     */
    public Long getArticleFromPatrimoineId(long patrimoineId) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();

        // patrimoineId is a primitive long written straight into the SQL, so no bind arguments are
        // passed (null).
        String sql = "SELECT %1$s FROM %2$s " +
            " WHERE %3$s = %4$s" +
            " LIMIT 1";

        sql = String.format(sql, "ArticleId", patrimoineArticleTable.getTableName(),
            patrimoineArticleTable.Id, patrimoineId);

        Cursor result = getReadableDatabase().rawQuery(sql, null);
        Long articleId = null;

        if (result.moveToFirst()) {
            articleId = result.getLong(0);
        }

        result.close();

        return articleId;
    }

    /**
     * Matches against the patrimoine table alone, so the Id returned may belong to a patrimoine
     * that has no patrimoine-article row.
     */
    public Long getPatrimoineIdFromNumInv(String numInventaireSerie) {
        // Get patrimoine id
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();

        List<String> params = new ArrayList<>();

        params.add(String.valueOf(numInventaireSerie));
        params.add(String.valueOf(numInventaireSerie));

        String sql = "SELECT pat.%2$s FROM %1$s pat " +
                "WHERE pat.%3$s = ? OR pat.%4$s = ? " +
                "LIMIT 1";

        sql = String.format(sql, patrimoinesTable.getTableName(), patrimoinesTable.Id,
                "NumeroPatrimoine1",
                "NumeroPatrimoine2");

        Cursor result = getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        Long patrimoineId = null;

        if (result.moveToFirst()) {
            patrimoineId = result.getLong(0);
        }

        result.close();

        return patrimoineId;
    }

    /**
     * Same number match as getPatrimoineIdFromNumInv, restricted to patrimoines whose
     * patrimoine-article row has the given articleId.
     */
    public Long getPatrimoineIdFromNumInvAndArtId(String numInventaireSerie, long articleId) {
        // Get patrimoine id
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        PatrimoineArticleTable patrimoineArticleTable = new PatrimoineArticleTable();

        List<String> params = new ArrayList<>();

        params.add(String.valueOf(numInventaireSerie));
        params.add(String.valueOf(numInventaireSerie));

        // The WHERE test on par.ArticleId rejects the NULLs produced for unmatched rows, so this
        // LEFT JOIN keeps only patrimoines that have a patrimoine-article row.
        String sql = "SELECT pat.%2$s FROM %1$s pat " +
                "LEFT JOIN %5$s par ON par.%6$s = pat.%2$s " +
                "WHERE par.%7$s = %8$s AND (pat.%3$s = ? OR pat.%4$s = ?) " +
                "LIMIT 1";

        sql = String.format(sql, patrimoinesTable.getTableName(), patrimoinesTable.Id,
                "NumeroPatrimoine1",
                "NumeroPatrimoine2",
                patrimoineArticleTable.getTableName(), patrimoineArticleTable.Id,
                "ArticleId", articleId);

        Cursor result = getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        Long patrimoineId = null;

        if (result.moveToFirst()) {
            patrimoineId = result.getLong(0);
        }

        result.close();

        return patrimoineId;
    }

    /**
     * Lists the child patrimoines of patrimoineId (PatrimoinePereId) that carry an active supply
     * article. Rows are ordered by article label, and the caller owns and must close the returned
     * cursor.
     */
    public Cursor getArticlesFromPatrimoineId(long patrimoineId) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        ArticlesTable articlesTable = new ArticlesTable();

        // Columns come back as Id, ArticleId, Libelle, Number, NumeroPatrimoine1. (TypePatrimoine
        // & HOM) > 0 keeps rows sharing at least one bit with HOM. The a.* tests reject rows whose
        // article is missing, since NULL compares false, and drop articles that are not Fourniture
        // or are archived, generic or out of stock.
        String sql = "SELECT pa.%2$s, pa.%3$s, a.%12$s, a.%13$s, p.%17$s" +
                " FROM %1$s pa" +
                " LEFT JOIN %6$s p ON p.%7$s = pa.%2$s" +
                " LEFT JOIN %10$s a ON a.%11$s = pa.%3$s" +
                " WHERE p.%9$s = %14$s AND (p.%8$s & %15$s) > 0 AND a.%18$s = %19$s AND a.%20$s = 0 AND a.%21$s = 0 AND a.%22$s = 0" +
                " ORDER BY a.%12$s %16$s";

        // The format indexes follow the inline markers: %14$s is the parent id, %15$s the HOM
        // value and %19$s the Fourniture value. COLLATE UNICODE is the Android SQLite collation
        // used for the ordering.
        sql = String.format(sql, patrimoineArticleTable.getTableName(), // 1
                patrimoineArticleTable.Id, "ArticleId",
                "Inventorie", "Affecte",
                patrimoinesTable.getTableName(), patrimoinesTable.Id, "TypePatrimoine",
                "PatrimoinePereId", articlesTable.getTableName(), // 10
                articlesTable.Id, "Libelle", "Number",
                patrimoineId, TypePatrimoine.HOM, " COLLATE UNICODE ASC",
                "NumeroPatrimoine1", "TypeArticle", TypeArticle.Fourniture.getValue(),
                "Archive", "Generique", "HorsStock" // 22
                );

        // Returns all the articles that are associated with the patrimoine id
        return getReadableDatabase().rawQuery(sql, null);
    }


    /**
     * Same listing as getArticlesFromPatrimoineId, optionally narrowed by a substring of the
     * article label or number.
     */
    public Cursor getArticlesFromPatrimoineIdConstraint(long patrimoineId, CharSequence constraint) {
        List<String> params = new ArrayList<>();
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        ArticlesTable articlesTable = new ArticlesTable();

        // Bind values only exist when the constraint clause is added
        if (!TextUtils.isEmpty(constraint)) {
            // Each value wraps the constraint in wildcards, so "ab" becomes "%ab%". The two copies
            // fill the two ? in the optional clause.
            params.add(String.format("%%%s%%", constraint));
            params.add(String.format("%%%s%%", constraint));
        }

        // The constraint clause is inserted between the HOM test and the article filters, so the
        // order of the bind values matches the order of the ? placeholders.
        String sql = "SELECT pa.%2$s, pa.%3$s, a.%12$s, a.%13$s, p.%17$s" +
                " FROM %1$s pa" +
                " LEFT JOIN %6$s p ON p.%7$s = pa.%2$s" +
                " LEFT JOIN %10$s a ON a.%11$s = pa.%3$s" +
                " WHERE p.%9$s = %14$s AND (p.%8$s & %15$s) > 0 " +
                (TextUtils.isEmpty(constraint) ? "" : "AND (a.%12$s LIKE ? OR  a.%13$s LIKE ? )") +
                "AND a.%18$s = %19$s AND a.%20$s = 0 AND a.%21$s = 0 AND a.%22$s = 0" +
                " ORDER BY a.%12$s %16$s";

        sql = String.format(sql, patrimoineArticleTable.getTableName(), //1
                patrimoineArticleTable.Id, "ArticleId",
                "Inventorie", "Affecte",
                patrimoinesTable.getTableName(), patrimoinesTable.Id, "TypePatrimoine",
                "PatrimoinePereId", articlesTable.getTableName(), //10
                articlesTable.Id, "Libelle", "Number",
                patrimoineId, TypePatrimoine.HOM, " COLLATE UNICODE ASC",
                "NumeroPatrimoine1", "TypeArticle", TypeArticle.Fourniture.getValue(),
                "Archive", "Generique", "HorsStock"
        );

        // Returns all the articles that are associated with the patrimoine id
        return getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
    }

    /**
     * Lists patrimoine-article rows with both inventory numbers, CompleteText and a 'GESTI : '
     * label, ordered by NumeroPatrimoine1. The WHERE is added only when the constraint is
     * non-empty and articleId is non-null; otherwise every row of the table is returned.
     */
    public Cursor getNumerosInventairesFromArticleId(Long articleId, CharSequence constraint) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        ArrayList<String> params = new ArrayList<>();

        // The bind value is added under exactly the same condition that emits @constraint.
        // Lowercasing here pairs with lower() on the columns, so "AB" becomes "%ab%".
        if (!TextUtils.isEmpty(constraint) && articleId != null) {
            params.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // If CodeGesti is NULL, the concatenation yields NULL for the alias column. The LEFT JOIN
        // leaves the p.* columns NULL for a patrimoine-article without a patrimoine row.
        String sql = "SELECT pa.%2$s, p.%6$s, p.%7$s, p.%10$s, ('GESTI : ' || pa.%11$s) AS %12$s FROM %1$s pa " +
                "LEFT JOIN %3$s p ON p.%4$s = pa.%2$s " +
                (!TextUtils.isEmpty(constraint) && articleId != null ? "WHERE pa.%5$s = %8$s AND (lower(p.%6$s) LIKE @constraint OR lower(p.%7$s) LIKE @constraint OR lower(pa.%11$s) LIKE @constraint) " : "") +
                "ORDER BY p.%6$s %9$s";

        sql = String.format(sql,
                patrimoineArticleTable.getTableName(), patrimoineArticleTable.Id,
                patrimoinesTable.getTableName(), patrimoinesTable.Id,
                "ArticleId",
                "NumeroPatrimoine1",
                "NumeroPatrimoine2",
                articleId,
                " COLLATE UNICODE ASC",
                "CompleteText",
                "CodeGesti",
                TITLE_GESTI_AND_GESTI
        );

        // Returns all the numeros inventaires that are associated with the article id
        return getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
    }

    /**
     * Collects NumeroPatrimoine1 for every patrimoine-article of articleId, sorted with the
     * Unicode collation. The list is empty when nothing matches.
     */
    public List<String> getNumerosInventairesStringFromArticleId(long articleId) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();

        String sql = "SELECT p.%6$s FROM %1$s pa " + // #1
                "LEFT JOIN %3$s p ON p.%4$s = pa.%2$s " + // #3
                "WHERE pa.%5$s = %7$s " + // #5, #7
                "ORDER BY p.%6$s %8$s";

        sql = String.format(sql,
                patrimoineArticleTable.getTableName(), patrimoineArticleTable.Id,
                patrimoinesTable.getTableName(), patrimoinesTable.Id,
                "ArticleId",
                "NumeroPatrimoine1",
                articleId,
                " COLLATE UNICODE ASC"
        );

        // Returns all the numeros inventaires that are associated with the article id
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        List<String> list = new ArrayList<>();

        // Any exception while reading is swallowed, so the list keeps the values read so far. The
        // finally block closes the cursor either way.
        try {
            PatrimoinesTable table = new PatrimoinesTable();
            // The result column is named NumeroPatrimoine1 without its alias, so the lookup by
            // name finds index 0. A row without a patrimoine adds a null string to the list.
            int index = cursor.getColumnIndex("NumeroPatrimoine1");

            while (cursor.moveToNext()) {
                list.add(cursor.getString(index));
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns Id, CodeGesti, NumeroPatrimoine1 and CompleteText, ordered by CodeGesti. Unlike the
     * inventory-number searches, the constraint and the article filter apply independently of each
     * other.
     */
    public Cursor getCodesGestiFromArticleId(Long articleId, CharSequence constraint) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        ArrayList<String> params = new ArrayList<>();

        // The bind value depends only on the constraint, because @constraint is emitted whether or
        // not articleId is set.
        if (!TextUtils.isEmpty(constraint)) {
            params.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // There are four cases. With no constraint and an id, only ArticleId filters. With
        // neither, there is no WHERE. With a constraint and an id, CodeGesti LIKE plus ArticleId.
        // With a constraint and no id, only CodeGesti LIKE.
        String sql =    "SELECT pa.%2$s, pa.%6$s, p.%10$s, p.%9$s FROM %1$s pa " +
                        "LEFT JOIN %3$s p ON p.%4$s = pa.%2$s " +
                        (TextUtils.isEmpty(constraint) ? (articleId != null ? "WHERE pa.%5$s = %7$s " : "") : "") +
                        (!TextUtils.isEmpty(constraint) ? "WHERE lower(pa.%6$s) LIKE lower(@constraint) " + (articleId != null ? "AND pa.%5$s = %7$s " : "") : "") +
                        "ORDER BY pa.%6$s %8$s";

        sql = String.format(sql,
                patrimoineArticleTable.getTableName(), patrimoineArticleTable.Id,
                patrimoinesTable.getTableName(), patrimoinesTable.Id,
                "ArticleId",
                "CodeGesti",
                articleId,
                " COLLATE UNICODE ASC",
                "CompleteText",
                "NumeroPatrimoine1"
        );

        // Returns all the codes GESTI that are associated with the article id
        return getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
    }

    /**
     * Same result shape and filtering as getNumerosInventairesFromArticleId, but the id is matched
     * against the ArticleMagasinId column of the patrimoine-article table.
     */
    public Cursor getNumerosInventairesFromArticleMagasinId(Long articleMagasinId, CharSequence constraint) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        ArrayList<String> params = new ArrayList<>();

        if (!TextUtils.isEmpty(constraint) && articleMagasinId != null) {
            params.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // As in the article variant, an empty constraint or a null articleMagasinId removes the
        // whole WHERE, so every row is listed.
        String sql = "SELECT pa.%2$s, p.%6$s, p.%7$s, p.%10$s, ('GESTI : ' || pa.%11$s) AS %12$s FROM %1$s pa " +
            "LEFT JOIN %3$s p ON p.%4$s = pa.%2$s " +
            (!TextUtils.isEmpty(constraint) && articleMagasinId != null ? "WHERE pa.%5$s = %8$s AND (lower(p.%6$s) LIKE @constraint OR lower(p.%7$s) LIKE @constraint OR lower(pa.%11$s) LIKE @constraint) " : "") +
            "ORDER BY p.%6$s %9$s";

        sql = String.format(sql,
            patrimoineArticleTable.getTableName(), patrimoineArticleTable.Id,
            patrimoinesTable.getTableName(), patrimoinesTable.Id,
            "ArticleMagasinId",
            "NumeroPatrimoine1",
            "NumeroPatrimoine2",
            articleMagasinId,
            " COLLATE UNICODE ASC",
            "CompleteText",
            "CodeGesti",
            TITLE_GESTI_AND_GESTI
        );

        // Returns all the numeros inventaires that are associated with the article magasin id
        return getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
    }

    public Cursor getNumerosInventairesFromMagasinIdAndArticleId(Long articleId,
                                                                 CharSequence constraint,
                                                                 Long magasinId) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();
        ArrayList<String> params = new ArrayList<>();

        // All three inputs must be present both for the bind value and for the WHERE clause,
        // keeping the single @constraint and its argument in step.
        if (!TextUtils.isEmpty(constraint) && articleId != null && magasinId != null) {
            params.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // DISTINCT is needed because the articles-magasin join yields one row per ArticlesMagasin
        // row with the same ArticleId. articleId is compared with pa.ArticleId. The magasin
        // filter applies only together with the constraint and both ids.
        String sql = "SELECT DISTINCT pa.%2$s, p.%6$s, p.%7$s, p.%10$s, ('GESTI : ' || pa.%15$s) AS %16$s FROM %1$s pa " +
            "LEFT JOIN %3$s p ON p.%4$s = pa.%2$s " +
            "LEFT JOIN %11$s am ON am.%12$s = pa.%5$s " +
            (!TextUtils.isEmpty(constraint) && articleId != null && magasinId != null ? (
                "WHERE pa.%5$s = %8$s AND am.%13$s = %14$s AND " +
                "(lower(p.%6$s) LIKE @constraint OR lower(p.%7$s) LIKE @constraint OR lower(pa.%15$s) LIKE @constraint) "
            ) : "") +
            "ORDER BY p.%6$s %9$s";

        sql = String.format(sql,
            patrimoineArticleTable.getTableName(), patrimoineArticleTable.Id,
            patrimoinesTable.getTableName(), patrimoinesTable.Id,
            "ArticleId",
            "NumeroPatrimoine1",
            "NumeroPatrimoine2",
            articleId,
            " COLLATE UNICODE ASC",
            "CompleteText",
            articlesMagasinTable.getTableName(), "ArticleId",
            "MagasinId",
            magasinId,
            "CodeGesti",
            TITLE_GESTI_AND_GESTI
        );

        // Returns all the numeros inventaires that are associated with the article magasin id
        return getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
    }

    /**
     * Suggests inventory numbers matching a constraint against both numbers, CodeGesti, article
     * label or article number. When patrimoineArticleBase resolves to an article, suggestions are
     * limited to articles with the same ArticleModeleId.
     */
    public Cursor getNumerosInventairesAutocomplete(CharSequence constraint,
                                                    Long patrimoineArticleBase) {
        PatrimoineArticleTable patrimoineArticleTable = getTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();
        ArticlesTable articlesTable = new ArticlesTable();
        ArrayList<String> params = new ArrayList<>();
        Long articleModeleId = null;

        // The model id is found in two steps, entity then Article. A null at either step leaves
        // articleModeleId null and drops the model filter.
        if (patrimoineArticleBase != null) {
            PatrimoineArticle patrimoineArticle =
                    load(patrimoineArticleBase);

            if (patrimoineArticle != null) {
                Article article = new ArticlesRepository(getContext())
                        .load(patrimoineArticle.articleId);
                if (article != null) {
                    articleModeleId = article.ArticleModeleId;
                }
            }
        }

        // The bind value is added whenever the constraint is non-empty, which is exactly when the
        // WHERE holding @constraint is emitted.
        if (!TextUtils.isEmpty(constraint)) {
            params.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // The ternary wraps the text match, the article filters and the model filter alike, so an
        // empty constraint returns every row unfiltered. DISTINCT collapses the duplicates
        // produced by the article-magasin join, whose columns are never selected.
        String sql = "SELECT DISTINCT pa.%2$s, p.%6$s, p.%7$s, a.%14$s, ('GESTI : ' || pa.%18$s) AS %19$s  FROM %1$s pa " +
                "LEFT JOIN %3$s p ON p.%4$s = pa.%2$s " +
                "LEFT JOIN %9$s am ON am.%10$s = pa.%5$s " +
                "LEFT JOIN %12$s a ON a.%13$s = pa.%5$s " +
                (TextUtils.isEmpty(constraint) ? "" : "WHERE (lower(p.%6$s) LIKE @constraint OR lower(p.%7$s) LIKE @constraint OR lower(pa.%18$s) LIKE @constraint OR lower(a.%14$s) LIKE @constraint OR lower(a.%16$s) LIKE @constraint) " +
                        "AND a.%20$s = %21$s AND a.%22$s = 0 AND a.%23$s = 0 AND a.%24$s = 0 " +
                (articleModeleId != null ? "AND a.%15$s = %17$s " : "")) +
                "ORDER BY p.%6$s %8$s";

        // articleModeleId fills %17$s. It is printed only when non-null, since the model clause is
        // omitted otherwise.
        sql = String.format(sql,
                patrimoineArticleTable.getTableName(), patrimoineArticleTable.Id, // 1
                patrimoinesTable.getTableName(), patrimoinesTable.Id,
                "ArticleId",
                "NumeroPatrimoine1",
                "NumeroPatrimoine2", // 7
                " COLLATE UNICODE ASC", // 8
                articlesMagasinTable.getTableName(), "ArticleId",
                "MagasinId", // 11
                articlesTable.getTableName(), articlesTable.Id,
                "Libelle", "ArticleModeleId", // 15
                "Number", // 16
                articleModeleId, // 17
                "CodeGesti",
                TITLE_GESTI_AND_GESTI,
                "TypeArticle", // 20
                TypeArticle.Fourniture.getValue(),
                "Archive", // 22
                "Generique",
                "HorsStock" // 24
        );

        // Returns the numeros inventaires matching the constraint
        return getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
    }
}
