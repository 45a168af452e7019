/*
 * Serves stock preparation rows as cursors for display and deletes them by id. Both getCursor
 * variants run the same query: rows with a non-zero quantity, left-joined to the article and
 * store-article tables to pick up the article label and location, and ordered by NumeroDFO then
 * NumeroArticle. The keyed variant adds a case-insensitive substring filter on NumeroDFO and
 * NumeroArticle.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.operations.PreparationStock;
import weltafen.atal.data.tables.ArticlesMagasinTable;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.PreparationStockTable;
import weltafen.atal.data.tables.Table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreparationStockRepository extends RepositoryEntityBase<PreparationStock, PreparationStockTable> {

    public PreparationStockRepository(Context context) {
        super(new PreparationStockTable(), context);
    }

    @Override
    protected PreparationStock createEntity() {
        return new PreparationStock();
    }

    @Override
    public Cursor getCursor() {
        String select;
        PreparationStockTable table = getTable();
        PreparationStockTable pTbl = table;
        ArticlesTable aTbl = new ArticlesTable();
        ArticlesMagasinTable amTbl = new ArticlesMagasinTable();

        // Positional indexes let each name be used several times; the result columns are, in
        // order, NumeroDFO, NumeroArticle, Qte, article Libelle, LibelleLocalisation and the
        // preparation id. The left joins keep preparation rows that have no matching article or
        // store article, and those rows get null label and location.
        select = String.format("SELECT p.%2$s, p.%3$s, p.%4$s, a.%7$s, am.%10$s, p.%14$s " +
                        "FROM %1$s p " +
                        "LEFT JOIN %5$s a ON a.%6$s = p.%11$s " +
                        "LEFT JOIN %8$s am ON am.%13$s = p.%12$s " +
                        "WHERE p.%4$s != 0 " +
                        "ORDER BY p.%2$s, p.%3$s",
                pTbl.getTableName(),
                "NumeroDFO",
                "NumeroArticle",
                "Qte",
                aTbl.getTableName(),
                aTbl.Id,
                "Libelle",
                amTbl.getTableName(),
                "ArticleId",
                "LibelleLocalisation",
                "ArticleId",
                "ArticleMagasinId",
                amTbl.Id,
                pTbl.Id);


        // The caller owns the returned cursor and must close it.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(select, null);
    }

    @Override
    public Cursor getCursor(CharSequence key) {

        String selectRequest;

        PreparationStockTable table = getTable();
        PreparationStockTable pTbl = table;
        ArticlesTable aTbl = new ArticlesTable();
        ArticlesMagasinTable amTbl = new ArticlesMagasinTable();

        List<String> strings = new ArrayList<>();

        // One argument per LIKE placeholder, only present when a filter is given
        if (!TextUtils.isEmpty(key)) {
            // Builds a substring pattern, for example key "Ab1" gives "%ab1%". The same value is
            // added twice because the clause has two LIKE placeholders, one for each column.
            strings.add(String.format("%%%s%%", key.toString().toLowerCase(Locale.getDefault())));
            strings.add(String.format("%%%s%%", key.toString().toLowerCase(Locale.getDefault())));
        }

        // The LIKE clause is appended only when a key is given, which keeps the number of
        // placeholders equal to the size of strings.
        selectRequest = new StringBuilder().append("SELECT p.%2$s, p.%3$s, p.%4$s, a.%7$s, am.%10$s, p.%14$s ").
                append("FROM %1$s p ").
                append("LEFT JOIN %5$s a ON a.%6$s = p.%11$s ").
                append("LEFT JOIN %8$s am ON am.%13$s = p.%12$s ").
                append("WHERE p.%4$s != 0 ").
                append(TextUtils.isEmpty(key) ? "" : " AND (p.%2$s LIKE ? OR p.%3$s LIKE ? ) ").
                append("ORDER BY p.%2$s, p.%3$s").toString();

        // Formatting runs on the assembled text, so the optional clause can use the same
        // positional indexes as the rest of the query.
        String select = String.format(selectRequest,
                pTbl.getTableName(),
                "NumeroDFO",
                "NumeroArticle",
                "Qte",
                aTbl.getTableName(),
                aTbl.Id,
                "Libelle",
                amTbl.getTableName(),
                "ArticleId",
                "LibelleLocalisation",
                "ArticleId",
                "ArticleMagasinId",
                amTbl.Id,
                pTbl.Id);


        SQLiteDatabase db = this.getReadableDatabase();
        // With no key the argument array is empty, matching a query that has no placeholders.
        return db.rawQuery(select, strings.toArray(new String[strings.size()]));
    }

    @Override
    public void delete(PreparationStock entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // A row with no id has nothing to delete, so the call does nothing.
        if (entity.id == null) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            Table table = getTable();

            // Removes the row outright by id inside a transaction; no entity state is recorded for
            // it.
            db.delete(table.getTableName(), String.format("%s = ?", table.Id), new String[]{String.valueOf(entity.id)});
            db.setTransactionSuccessful();
        } finally {

            db.endTransaction();
        }

    }
}
