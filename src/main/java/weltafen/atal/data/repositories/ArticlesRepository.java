/*
 * Builds and runs SQLite queries over the article table for search lists, short descriptions, ids
 * and flags. Some queries also join the per-store article table or the patrimoine article table.
 * Each method writes a template with positional specifiers such as %4$s and fills them through
 * String.format with column names, table names, ids and enum values. It then calls rawQuery on the
 * base class's readable database, passing user text as bound ? arguments. Cursor-returning methods
 * hand the open cursor to the caller. Scalar methods read only the first row and close the cursor
 * themselves. Most queries keep supply articles (TypeArticle.Fourniture) whose Archive, Generique
 * and HorsStock flags are 0.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.R;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.TypeArticle;
import weltafen.atal.data.tables.ArticlesMagasinTable;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.PatrimoineArticleTable;
import weltafen.atal.utils.StringUtils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Repository for Article rows stored in ArticlesTable. It uses getTable(), getContext() and
 * getReadableDatabase() from RepositoryEntityBase.
 */
public class ArticlesRepository extends RepositoryEntityBase<Article, ArticlesTable> {
    @Override
    public String getBaseUrl() {
        return "Articles";
    }

    public ArticlesRepository(Context context) {
        // The base class receives a new ArticlesTable as its table descriptor. Some methods below
        // build their own ArticlesTable instead of calling getTable().
        super(new ArticlesTable(), context);
    }

    @Override
    protected Article createEntity() {
        // Factory hook overridden from the base class. Each call returns a new, empty Article.
        return new Article();
    }

    @Override
    public Cursor getCursor(CharSequence constraint) {
        // Default search over supply articles. The constraint is matched as a substring of
        // Libelle, and results are ordered by Number.
        ArticlesTable table = new ArticlesTable();

        String query;
        String selection = "";
        // Specifier %5$s starts with a space, so this expands to "ORDER BY a.Number COLLATE
        // UNICODE ASC".
        String sortOrder = "ORDER BY a.%4$s%5$s";

        List<String> selectionArgsList = new ArrayList<>();

        if(!TextUtils.isEmpty(constraint)) {
            // "%%" gives a literal percent sign, so the constraint "Vis" becomes the LIKE pattern
            // "%vis%", a substring match. The text is lower-cased with the device's default
            // locale.
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        selection += "AND a.%2$s LIKE ? ";
        // %6$s places the numeric value of TypeArticle.Fourniture directly in the SQL rather than
        // binding it. The three flags must each equal 0.
        selection += "AND a.%3$s = %6$s AND a.%7$s = 0 AND a.%8$s = 0 AND a.%9$s = 0 ";
        // "WHERE 1=1" is always true, so every appended clause can start with AND.
        query = "SELECT DISTINCT a.* FROM %1$s a WHERE 1=1 "+selection+sortOrder;

        // The n-th argument fills every %n$s in the template. Reordering this list without
        // renumbering the template changes which column each specifier names.
        query = String.format(query,
                table.getTableName(),
                "Libelle",
                "TypeArticle",
                "Number",
                " COLLATE UNICODE ASC",
                TypeArticle.Fourniture.getValue(),
                "Archive",
                "Generique",
                "HorsStock");

        // The list becomes the bound arguments, consumed in the order the ? placeholders appear in
        // the query.
        return getReadableDatabase().rawQuery(query, selectionArgsList.toArray(new String[selectionArgsList.size()]));
    }

    /**
     * Permet de retourner la liste des articles d'un magasin specifique
     * @return cursor contenant la liste d'articles
     */
    public Cursor getArticlesStockWithNature(long magasinId, CharSequence constraint, boolean isScanOnRefFabriquant, List<NatureArticle> natureType) {
        // Lists one store's supply articles through the join on ArticlesMagasinTable. It can
        // narrow the list by text and by a set of natures.
        ArticlesTable table = new ArticlesTable();
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();

        String query;
        String selection = "";
        String sortOrder = "ORDER BY ";

        List<String> selectionArgsList = new ArrayList<>();
        String natureSelection = "";

        if(!TextUtils.isEmpty(constraint)) {
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            // The same pattern is added twice because the text clause below has two ?
            // placeholders, one per searched column.
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // An empty natureType list adds no nature filter. A null list throws NullPointerException
        // on size().
        if(natureType.size() > 0) {
            for (NatureArticle nature : natureType) {
                // For natures with values 3 and 5, the loop produces "3,5,".
                natureSelection += nature.getValue() + ",";
            }

            // This format call runs on its own, so %1$s here becomes CodeNatureArticle. The list
            // passes through StringUtils.trimRight with ',' and is placed inside the IN (...)
            // group. The result is appended to selection before the main format call runs.
            natureSelection = String.format(" AND a.%1$s IN (" + StringUtils.trimRight(natureSelection, ',') + ") ", "CodeNatureArticle");
        }

        // am.MagasinId is compared with magasinId, which is written into the SQL as a number.
        selection += "AND am.%6$s = %8$s AND a.%11$s = %12$s AND a.%13$s = 0 AND a.%14$s = 0 AND a.%15$s = 0 ";

        // The flag picks the second searched column: ReferenceFabriquant (%10$s) when true, Number
        // (%7$s) when false. Libelle (%4$s) is searched in both cases.
        if (isScanOnRefFabriquant) {
            selection += "AND (a.%4$s LIKE ? OR a.%10$s LIKE ? ) ";
        } else {
            selection += "AND (a.%4$s LIKE ? OR a.%7$s LIKE ? ) ";
        }

        selection += natureSelection;

        // "X IS NULL" sorts 0 before 1 in ascending order, so rows with a value in the sort column
        // come before rows where it is NULL. Rows are then ordered by that column, then by
        // Libelle.
        if (isScanOnRefFabriquant) {
            sortOrder += "a.%10$s  IS NULL, ";
            sortOrder += "a.%10$s  %9$s, a.%4$s %9$s ";
        } else {
            sortOrder += "a.%7$s  IS NULL, ";
            sortOrder += "a.%7$s  %9$s, a.%4$s %9$s ";
        }

        // CompleteText joins Libelle and Number, for example "Vis - 1234". In SQLite, a NULL on
        // either side makes the whole concatenation NULL.
        query = "SELECT DISTINCT a.*, (a.%4$s || ' - ' || a.%7$s) AS CompleteText FROM %3$s a JOIN %2$s am ON am.%5$s = a.%1$s WHERE 1=1 " + selection + sortOrder;

        query = String.format(query,
                "_id",
                articlesMagasinTable.getTableName(),
                table.getTableName(),
                "Libelle",
                "ArticleId",
                "MagasinId",
                "Number",
                magasinId,
                " COLLATE UNICODE ASC",
                "ReferenceFabriquant",
                "TypeArticle",
                TypeArticle.Fourniture.getValue(),
                "Archive",
                "Generique",
                "HorsStock");

        return getReadableDatabase().rawQuery(query, selectionArgsList.toArray(new String[selectionArgsList.size()]));
    }

    /**
     * Permet de retourner la liste des articles stock AM
     * @return cursor contenant la liste d'articles stock
     */
    public Cursor getAllArticlesStock(CharSequence constraint, boolean isScanOnRefFabriquant) {
        // Searches supply articles across every store. Prestation and Clef natures are excluded,
        // and results are ordered by Number.
        ArticlesTable table = new ArticlesTable();

        String query;
        String selection = "";
        String sortOrder = "ORDER BY a.%4$s%5$s";

        List<String> selectionArgsList = new ArrayList<>();

        if(!TextUtils.isEmpty(constraint)) {
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            // Three identical patterns match the three ? placeholders: Number, Libelle and
            // ReferenceFabriquant.
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        selection += "AND a.%7$s = %8$s AND a.%9$s = 0 AND a.%10$s = 0 AND a.%11$s = 0 AND a.%12$s NOT IN (%13$s, %14$s)";

        // The text group comes first in the WHERE clause, and the selection after it starts with
        // AND.
        query = "SELECT DISTINCT a.*, (a.%3$s || ' - ' || a.%4$s) AS CompleteText FROM %2$s a WHERE (a.%4$s LIKE ? OR a.%3$s LIKE ? OR a.%6$s LIKE ?) "+selection+sortOrder;

        query = String.format(query,
                "_id",
                table.getTableName(),
                "Libelle",
                "Number",
                " COLLATE UNICODE ASC",
                "ReferenceFabriquant",
                "TypeArticle",
                TypeArticle.Fourniture.getValue(),
                "Archive",
                "Generique",
                "HorsStock",
                "CodeNatureArticle",
                NatureArticle.Prestation.getValue(),
                NatureArticle.Clef.getValue());

        return getReadableDatabase().rawQuery(query, selectionArgsList.toArray(new String[selectionArgsList.size()]));
    }

    /**
     * Permet de retourner la liste des articles stock HOM
     * @return cursor contenant la liste d'articles stock
     */
    public Cursor getAllArticlesHOMStock(CharSequence constraint, boolean isScanOnRefFabriquant) {
        // Same search as getAllArticlesStock, but it keeps only Habillement, Outillage and
        // Materiel natures.
        ArticlesTable table = new ArticlesTable();

        String query;
        String selection = "";
        String sortOrder = "ORDER BY a.%4$s%5$s";

        List<String> selectionArgsList = new ArrayList<>();

        if(!TextUtils.isEmpty(constraint)) {
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        selection += "AND a.%7$s = %8$s AND a.%9$s = 0 AND a.%10$s = 0 AND a.%11$s = 0 AND a.%12$s IN (%13$s, %14$s, %15$s)";

        // With an empty constraint the WHERE clause starts with the constant "1", which is true.
        // No ? is then written, so the empty argument list matches the query.
        query = "SELECT DISTINCT a.*, (a.%3$s || ' - ' || a.%4$s) AS CompleteText FROM %2$s a WHERE " + (TextUtils.isEmpty(constraint) ? "1 " : "(a.%4$s LIKE ? OR a.%3$s LIKE ? OR a.%6$s LIKE ?) ") + selection+sortOrder;

        query = String.format(query,
                "_id",
                table.getTableName(),
                "Libelle",
                "Number",
                " COLLATE UNICODE ASC",
                "ReferenceFabriquant",
                "TypeArticle",
                TypeArticle.Fourniture.getValue(),
                "Archive",
                "Generique",
                "HorsStock",
                "CodeNatureArticle",
                NatureArticle.Habillement.getValue(),
                NatureArticle.Outillage.getValue(),
                NatureArticle.Materiel.getValue());

        return getReadableDatabase().rawQuery(query, selectionArgsList.toArray(new String[selectionArgsList.size()]));
    }

    public Cursor getAllArticlesDivers(CharSequence constraint) {
        // Searches every article with no type, flag or nature filter. selection stays empty, so
        // only the optional text group and the ordering apply.
        ArticlesTable table = new ArticlesTable();

        String query;
        String selection = "";
        String sortOrder = "ORDER BY a.%4$s%5$s";

        List<String> selectionArgsList = new ArrayList<>();

        if(!TextUtils.isEmpty(constraint)) {
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // As in getAllArticlesHOMStock, an empty constraint produces "WHERE 1 " and no
        // placeholders.
        query = "SELECT DISTINCT a.*, (a.%3$s || ' - ' || a.%4$s) AS CompleteText FROM %2$s a WHERE " + (TextUtils.isEmpty(constraint) ? "1 " : "(a.%4$s LIKE ? OR a.%3$s LIKE ? OR a.%6$s LIKE ?) ") + selection+sortOrder;

        // Only six values are given because this template uses no specifier beyond %6$s.
        query = String.format(query,
                "_id",
                table.getTableName(),
                "Libelle",
                "Number",
                " COLLATE UNICODE ASC",
                "ReferenceFabriquant");

        return getReadableDatabase().rawQuery(query, selectionArgsList.toArray(new String[selectionArgsList.size()]));
    }

    /**
     * Permet de retourner la liste des articles d'un magasin specifique
     * @return cursor contenant la liste d'articles
     */
    public Cursor getArticlesByMagasinAndLibelle(long magasinId, CharSequence constraint) {
        // Lists a store's supply articles, optionally filtered by a substring of Libelle, and
        // orders them by Number.
        ArticlesTable table = new ArticlesTable();
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();

        String query;
        String selection = "";
        String sortOrder = "ORDER BY a.%7$s%9$s";

        List<String> selectionArgsList = new ArrayList<>();

        if(!TextUtils.isEmpty(constraint)) {
            selectionArgsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // The LIKE clause is added only when a pattern was added to the argument list, so
        // placeholders and arguments stay equal in count.
        if(!TextUtils.isEmpty(constraint)) selection += "AND a.%4$s LIKE ? ";
        selection += "AND a.%10$s = %11$s AND a.%12$s = 0 AND a.%13$s = 0 AND a.%14$s = 0 ";

        // The store condition sits directly in the WHERE clause, so selection can start with AND
        // without "1=1".
        query = "SELECT DISTINCT a.* FROM %3$s a JOIN %2$s am ON am.%5$s = a.%1$s WHERE am.%6$s = %8$s "+selection+sortOrder;

        query = String.format(query,
                "_id",
                articlesMagasinTable.getTableName(),
                table.getTableName(),
                "Libelle",
                "ArticleId",
                "MagasinId",
                "Number",
                magasinId,
                " COLLATE UNICODE ASC",
                "TypeArticle",
                TypeArticle.Fourniture.getValue(),
                "Archive",
                "Generique",
                "HorsStock");

        return getReadableDatabase().rawQuery(query, selectionArgsList.toArray(new String[selectionArgsList.size()]));
    }

    /**
     * Permet de retourner la liste des localisation d'un article en fonction du magasin
     * @return cursor contenant la liste de localisation
     */
    public Cursor getLocalisations(long magasinId, long articleId) {
        // Returns the store-article rows for one article in one store, which are its locations.
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();

        String query;
        String selection = "";
        // The descending order puts higher LocalisationParDefaut values first.
        String sortOrder = "ORDER BY am.%6$s %7$s";

        selection = "AND am.%4$s = %5$s ";

        query = "SELECT am.* FROM %1$s am WHERE am.%2$s = %3$s "+selection+sortOrder;

        query = String.format(query,
                articlesMagasinTable.getTableName(),
                "MagasinId",
                magasinId,
                "ArticleId",
                articleId,
                "LocalisationParDefaut",
                " COLLATE UNICODE DESC");

        // Both ids are written into the SQL as numbers, so no bound arguments are needed and null
        // is passed.
        return getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Permet de retourner la description du libelle d'un article et sa quantite en stock
     */
    public String getDescriptionFromCodeAm(long codeAm) {
        // Builds "Libelle - (label : qty)" for the store-article row whose _id is codeAm. The
        // label is the quantiteEnStock string resource.
        ArticlesTable table = new ArticlesTable();
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();

        String query;
        String selection = "";
        String sortOrder = "ORDER BY am.%10$s %9$s";

        // %1$s is "_id", so this filters on the store-article row's own id.
        selection = "AND am.%1$s = %8$s ";

        query = "SELECT a.%4$s, am.%7$s FROM %3$s a JOIN %2$s am ON am.%5$s = a.%1$s WHERE 1=1 "+selection+sortOrder;

        query = String.format(query,
                "_id",
                articlesMagasinTable.getTableName(),
                table.getTableName(),
                "Libelle",
                "ArticleId",
                "MagasinId",
                "QuantiteEnStock",
                codeAm,
                " COLLATE UNICODE DESC",
                "LocalisationParDefaut");

        Cursor c = getReadableDatabase().rawQuery(query, null);

        String articleDescription = "";
        String quantiteEnStock = "";

        // Only the first row is read. With no row, the result is an empty string.
        if (c.moveToFirst()) {
            articleDescription = c.getString(0);
            // The quantity is read as a float, so a stock of 12 prints as "12.0".
            quantiteEnStock = String.valueOf(c.getFloat(1));
            articleDescription = articleDescription.concat(" - ")
                    .concat("(")
                    .concat(getContext().getString(R.string.quantiteEnStock))
                    .concat(" : ")
                    .concat(quantiteEnStock)
                    .concat(")");
        }

        // The cursor is closed here because only the string leaves the method.
        c.close();

        return articleDescription;
    }

    /**
     * Permet de retourner la description du libelle de l'article créé en HOM
     */
    public String getDescriptionForEchangeHOM(long patrimoineArticleID) {
        // Builds "Libelle - (LibelleAffectationCourante)" for one patrimoine article row.
        ArticlesTable table = new ArticlesTable();
        PatrimoineArticleTable patrimoineArticleTable = new PatrimoineArticleTable();

        // The LEFT JOIN keeps the patrimoine row even when no article matches, which leaves the
        // Libelle column NULL.
        String query = String.format("SELECT a.%7$s, pa.%4$s " +
                        "FROM %1$s pa " +
                        "LEFT JOIN %5$s a " +
                        "ON a.%6$s = pa.%3$s " +
                        "WHERE pa.%2$s = %8$s",
                        patrimoineArticleTable.getTableName(),
                        patrimoineArticleTable.Id,
                        "ArticleId",
                        "LibelleAffectationCourante",
                        table.getTableName(),
                        table.Id,
                        "Libelle",
                        patrimoineArticleID);

        Cursor c = getReadableDatabase().rawQuery(query, null);

        String articleDescription = "";
        String libelleAffectationCourante = "";

        if (c.moveToFirst()) {
            // Each NULL column becomes "", so a row with both columns NULL gives " - ()". With no
            // matching patrimoine row, the result is "".
            articleDescription = c.isNull(0) ? "" : c.getString(0);
            libelleAffectationCourante = c.isNull(1) ? "" : c.getString(1);
            articleDescription = articleDescription.concat(" - ")
                    .concat("(")
                    .concat(libelleAffectationCourante)
                    .concat(")");
        }

        c.close();

        return articleDescription;
    }

    /**
     * Same description format as getDescriptionFromCodeAm, here picked by article id and store.
     * When several locations match, the first row in LocalisationParDefaut descending order is
     * used.
     */
    public String getDescriptionFromArticleId(long articleId, long magasinId) {
        ArticlesTable table = new ArticlesTable();
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();

        String query;
        String selection = "";
        String sortOrder = "ORDER BY am.%12$s %10$s";

        // magasinId (%8$s) and articleId (%9$s) are both written into the SQL as numbers.
        selection = "AND am.%6$s = %8$s AND a.%1$s = %9$s ";

        query = "SELECT a.%4$s, am.%7$s FROM %3$s a JOIN %2$s am ON am.%5$s = a.%1$s WHERE 1=1 "+selection+sortOrder;

        query = String.format(query,
                "_id",
                articlesMagasinTable.getTableName(),
                table.getTableName(),
                "Libelle",
                "ArticleId",
                "MagasinId",
                "QuantiteEnStock",
                magasinId,
                articleId,
                " COLLATE UNICODE DESC",
                "MagasinLocalisationId",
                "LocalisationParDefaut");

        Cursor c = getReadableDatabase().rawQuery(query, null);

        String articleDescription = "";
        String quantiteEnStock = "";

        if (c.moveToFirst()) {
            articleDescription = c.getString(0);
            quantiteEnStock = String.valueOf(c.getFloat(1));
            articleDescription = articleDescription.concat(" - ")
                                                   .concat("(")
                                                   .concat(getContext().getString(R.string.quantiteEnStock))
                                                   .concat(" : ")
                                                   .concat(quantiteEnStock)
                                                   .concat(")");
        }

        c.close();

        return articleDescription;
    }

    /**
     * Permet de retourner la description du libelle d'un article et sa quantite en stock
     */
    public String getDescriptionStockFromArticleNumber(String articleNumber, long magasinId) {
        // Looks up a supply article in one store by exact Number and builds the same stock
        // description.
        ArticlesTable table = new ArticlesTable();
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();

        String selection = "";
        String sortOrder = "ORDER BY am.%12$s %10$s";
        selection = "AND am.%6$s = %8$s ";
        // Le numero d'article est passe en parametre lie (%9$s vaut "?")
        selection += "AND a.%13$s = %9$s AND a.%14$s = %15$s AND a.%16$s = 0 AND a.%17$s = 0 AND a.%18$s = 0 AND a.%19$s NOT IN (%20$s, %21$s)";
        String query = "SELECT a.%4$s, am.%7$s FROM %3$s a JOIN %2$s am ON am.%5$s = a.%1$s WHERE 1=1 "+selection+sortOrder;

        query = String.format(query,
                "_id",
                articlesMagasinTable.getTableName(),
                table.getTableName(),
                "Libelle",
                "ArticleId",
                "MagasinId",
                "QuantiteEnStock",
                magasinId,
                "?",
                " COLLATE UNICODE DESC",
                "MagasinLocalisationId",
                "LocalisationParDefaut",
                "Number",
                "TypeArticle",
                TypeArticle.Fourniture.getValue(),
                "Archive",
                "Generique",
                "HorsStock",
                "CodeNatureArticle",
                NatureArticle.Prestation.getValue(),
                NatureArticle.Clef.getValue());

        // String.valueOf on a String variable resolves to valueOf(Object), so a null articleNumber
        // is bound as the text "null".
        Cursor c = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(articleNumber)});

        String articleDescription = "";
        String quantiteEnStock = "";

        if (c.moveToFirst()) {
            articleDescription = c.getString(0);
            quantiteEnStock = String.valueOf(c.getFloat(1));
            articleDescription = articleDescription.concat(" - ")
                                                   .concat("(")
                                                   .concat(getContext().getString(R.string.quantiteEnStock))
                                                   .concat(" : ")
                                                   .concat(quantiteEnStock)
                                                   .concat(")");
        } else {
            // When nothing matches, a message from the string resources replaces the empty result.
            articleDescription = getContext().getString(R.string.aucunArticleNeCorrespondACeNumero);
        }

        c.close();

        return articleDescription;
    }

    /**
     * Returns the id of a store's supply article whose Number or ReferenceFabriquant matches the
     * scanned text. It returns null when nothing matches.
     */
    public Long getArticleIdStockFromArticleNumber(long magasinId, String articleNumber, boolean isScanOnRefFabriquant) {
        ArticlesTable table = new ArticlesTable();
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();

        String query;
        String selection = "";

        // The joined store-article rows only filter by MagasinId here, and only the article _id is
        // selected.
        query = "SELECT a.%1$s FROM %2$s a JOIN %5$s am ON am.%6$s = a.%1$s WHERE ";

        // Recherche sur la reference fabriquant ou sur le numero d'article
        if (isScanOnRefFabriquant) {
            selection += "a.%9$s ";
        } else {
            selection += "a.%3$s ";
        }

        // Le numero d'article est passe en parametre lie (%4$s vaut "?")
        selection += "LIKE %4$s AND am.%7$s = %8$s AND a.%10$s = %11$s AND a.%12$s = 0 AND a.%13$s = 0 AND a.%14$s = 0 AND a.%15$s NOT IN (%16$s, %17$s) ";

        // With no ORDER BY, the row returned when several articles match is not fixed by the
        // query.
        query += selection;

        query = String.format(query,
                "_id",
                table.getTableName(),
                "Number",
                "?",
                articlesMagasinTable.getTableName(),
                "ArticleId",
                "MagasinId",
                magasinId,
                "ReferenceFabriquant",
                "TypeArticle",
                TypeArticle.Fourniture.getValue(),
                "Archive",
                "Generique",
                "HorsStock",
                "CodeNatureArticle",
                NatureArticle.Prestation.getValue(),
                NatureArticle.Clef.getValue());

        // The value is bound without added "%" signs, so LIKE acts as an equality test,
        // case-insensitive for ASCII. A "%" or "_" typed by the caller still works as a wildcard.
        Cursor c = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(articleNumber)});

        Long articleId = null;

        if (c.moveToFirst()) {
            articleId = c.getLong(0);
        }

        c.close();

        return articleId;
    }

    /**
     * Finds an article id by exact Number or ReferenceFabriquant without any store join. It
     * returns null when nothing matches.
     */
    public Long getArticleIdForInventaireMobilierWithoutMagasin(String articleNumber, boolean isScanOnRefFabriquant) {
        ArticlesTable table = new ArticlesTable();

        String query;
        String selection = "";
            query = "SELECT a.%1$s FROM %2$s a WHERE ";
            // Recherche sur la reference fabriquant ou sur le numero d'article
            selection += isScanOnRefFabriquant ?
                    "a.%5$s " :
                    "a.%3$s ";
            // Le numero d'article est passe en parametre lie (%4$s vaut "?")
            selection += isScanOnRefFabriquant ?
                    " = %4$s " :
                    " = %4$s AND a.%6$s = %7$s AND a.%8$s = 0 AND a.%9$s = 0 AND a.%10$s = 0 ";
            // The nature exclusion applies in both branches.
            selection += "AND a.%11$s NOT IN (%12$s, %13$s) ";

        query += selection;

        query = String.format(query,
                "_id",
                table.getTableName(),
                "Number",
                "?",
                "ReferenceFabriquant",
                "TypeArticle",
                TypeArticle.Fourniture.getValue(),
                "Archive",
                "Generique",
                "HorsStock",
                "CodeNatureArticle",
                NatureArticle.Prestation.getValue(),
                NatureArticle.Clef.getValue());

        Cursor c = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(articleNumber)});

        Long articleId = null;

        if (c.moveToFirst()) {
            articleId = c.getLong(0);
        }

        c.close();

        return articleId;
    }

    public String getDescriptionFromArticleId(long articleId) {
        // Returns only the Libelle of one article. It returns null when the id is absent, whereas
        // most description methods here return "".
        ArticlesTable table = getTable();

        String query;
        String selection = "";
        String sortOrder = "";

        selection = "AND a.%3$s = %4$s";

        query = "SELECT a.%1$s FROM %2$s a WHERE 1=1 "+selection+sortOrder;

        query = String.format(query,
                "Libelle",
                table.getTableName(),
                table.Id,
                articleId);

        Cursor c = getReadableDatabase().rawQuery(query, null);

        String articleDescription = null;

        if (c.moveToFirst()) {
            articleDescription = c.getString(0);
        }

        c.close();

        return articleDescription;
    }

    /**
     * Returns the Libelle of the supply article with exactly this Number. The nature exclusions
     * apply, and the result is "" when nothing matches.
     */
    public String getDescriptionFromArticleNumberStock(String numero) {
        ArticlesTable table = new ArticlesTable();

        String query;
        String selection = "";
        String sortOrder = "";

        // Le numero est passe en parametre lie (%4$s vaut "?")
        selection = "AND a.%3$s = %4$s AND a.%5$s = %6$s AND a.%7$s = 0 AND a.%8$s = 0 AND a.%9$s = 0 AND a.%10$s NOT IN (%11$s, %12$s)";

        query = "SELECT a.%1$s FROM %2$s a WHERE 1=1 "+selection+sortOrder;

        query = String.format(query,
                              "Libelle",
                              table.getTableName(),
                              "Number",
                              "?",
                              "TypeArticle",
                              TypeArticle.Fourniture.getValue(),
                              "Archive",
                              "Generique",
                              "HorsStock",
                              "CodeNatureArticle",
                              NatureArticle.Prestation.getValue(),
                              NatureArticle.Clef.getValue());

        Cursor c = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(numero)});

        String articleDescription = "";

        if (c.moveToFirst()) {
            articleDescription = c.getString(0);
        }

        c.close();

        return articleDescription;
    }

    /**
     * Reads QuantiteEnCommande for one article. It returns null when the id is absent.
     */
    public Float getQteEnCommande(long articleId) {
        ArticlesTable table = getTable();

        String query;
        String selection = "";
        String sortOrder = "";

        selection = "AND a.%3$s = %4$s";

        query = "SELECT a.%1$s FROM %2$s a WHERE 1=1 "+selection+sortOrder;

        query = String.format(query,
                              "QuantiteEnCommande",
                              table.getTableName(),
                              table.Id,
                              articleId);

        Cursor c = getReadableDatabase().rawQuery(query, null);

        Float qteEnCommande = null;

        if (c.moveToFirst()) {
            qteEnCommande = c.getFloat(0);
        }

        c.close();

        return qteEnCommande;
    }

    /**
     * True only when the article exists and its fPret column is nonzero. A missing article gives
     * false.
     */
    public boolean isArticlePretable(long articleId) {
        ArticlesTable table = getTable();

        String query;
        String selection = "";
        String sortOrder = "";

        selection = "AND a.%3$s = %4$s";

        query = "SELECT a.%1$s FROM %2$s a WHERE 1=1 "+selection+sortOrder;

        query = String.format(query,
                              "fPret",
                              table.getTableName(),
                              table.Id,
                              articleId);

        Cursor c = getReadableDatabase().rawQuery(query, null);

        boolean pretable = false;

        if (c.moveToFirst()) {
            pretable = c.getInt(0) != 0;
        }

        c.close();

        return pretable;
    }

    /**
     * True only when the article exists and its fAffecter column is nonzero. A missing article
     * gives false.
     */
    public boolean isArticleUnique(long articleId) {
        ArticlesTable table = getTable();

        String query;
        String selection = "";
        String sortOrder = "";

        selection = "AND a.%3$s = %4$s";

        query = "SELECT a.%1$s FROM %2$s a WHERE 1=1 "+selection+sortOrder;

        query = String.format(query,
                              "fAffecter",
                              table.getTableName(),
                              table.Id,
                              articleId);

        Cursor c = getReadableDatabase().rawQuery(query, null);

        boolean unique = false;

        if (c.moveToFirst()) {
            unique = c.getInt(0) != 0;
        }

        c.close();

        return unique;
    }

    /**
     * Returns the id of the first article whose Number contains the text. For example, "12"
     * matches "A120". It returns 0 when nothing matches.
     */
    public long getArticleIdWithNumber(String number) {
        ArticlesTable table = getTable();

        String query;
        List<String> selectionArgsList = new ArrayList<>();

        String filter = "";

        // Unlike the exact lookups above, the text is wrapped as "%text%". A null number throws
        // NullPointerException at toLowerCase.
        selectionArgsList.add(String.format("%%%s%%", number.toLowerCase(Locale.getDefault())));
        filter = filter.concat("a.%3$s LIKE ?");

        // LIMIT 1 with no ORDER BY means the query does not fix which match comes back.
        query = "SELECT a.%1$s FROM %2$s a WHERE "+filter+" LIMIT 1";

        query = String.format(query,
                              table.Id,
                              table.getTableName(),
                              "Number");

        Cursor c = getReadableDatabase().rawQuery(query, selectionArgsList.toArray(new String[selectionArgsList.size()]));

        long articleId = 0;

        if (c.moveToFirst()) {
            articleId = c.getInt(0);
        }

        c.close();

        return articleId;
    }

    @Override
    public void loadRelatedEntities(Article article) {
        // The base class loads its related entities first, and the VAT rate is attached
        // afterwards.
        super.loadRelatedEntities(article);

        Context context = getContext();

        TauxDeTVARepository tauxDeTVARepository = new TauxDeTVARepository(context);
        // The VAT rate is loaded by tauxDeTVAId through a new TauxDeTVARepository that shares this
        // repository's context.
        article.tauxDeTVA = tauxDeTVARepository.load(article.tauxDeTVAId, false);
    }
}
