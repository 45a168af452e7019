/*
 * Serves HOM preparation rows as cursors for display and deletes them by id. Both getCursor
 * variants select rows with a non-zero quantity, left-joined to the article and store-article
 * tables for the article label and location, and ordered by NumeroDFO then NumeroArticle. The rows
 * also include NumInv. The keyed variant filters on NumeroDFO, NumeroArticle or NumInv by
 * case-insensitive substring.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.PreparationHOM;
import weltafen.atal.data.tables.ArticlesMagasinTable;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.PreparationHOMTable;
import weltafen.atal.data.tables.Table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreparationsHOMRepository extends RepositoryEntityBase<PreparationHOM, PreparationHOMTable> {

    public PreparationsHOMRepository(Context context) {
        super(new PreparationHOMTable(), context);
    }

    @Override
    protected PreparationHOM createEntity() {
        return new PreparationHOM();
    }

    @Override
    public Cursor getCursor() {
        String select;
        PreparationHOMTable table = getTable();

        PreparationHOMTable pTbl = table;
        ArticlesTable aTbl = new ArticlesTable();
        ArticlesMagasinTable amTbl = new ArticlesMagasinTable();

        // The result columns are, in order, NumeroDFO, NumeroArticle, Qte, article Libelle,
        // LibelleLocalisation, the preparation id and NumInv (%15$s). The left joins keep
        // preparation rows without a matching article or store article, and those rows get null
        // label and location.
        select = String.format("SELECT p.%2$s, p.%3$s, p.%4$s, a.%7$s, am.%10$s, p.%14$s, p.%15$s " +
                        "FROM %1$s p " +
                        "LEFT JOIN %5$s a ON a.%6$s = p.%11$s " +
                        "LEFT JOIN %8$s am ON am.%13$s = p.%12$s " +
                        "WHERE p.%4$s != 0 " +
                        "ORDER BY p.%2$s, p.%3$s ",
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
                pTbl.Id,
                "NumInv");


        // The caller owns the returned cursor and must close it.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(select, null);
    }

    @Override
    public Cursor getCursor(CharSequence key) {

        String selectRequest;

        PreparationHOMTable table = getTable();
        PreparationHOMTable pTbl = table;
        ArticlesTable aTbl = new ArticlesTable();
        ArticlesMagasinTable amTbl = new ArticlesMagasinTable();

        List<String> strings = new ArrayList<>();

        // One argument per LIKE placeholder, only present when a filter is given
        if (!TextUtils.isEmpty(key)) {
            // Builds a substring pattern such as "%ab1%" from key "Ab1". It is added three times,
            // one for each LIKE placeholder: NumeroDFO, NumeroArticle and NumInv.
            strings.add(String.format("%%%s%%", key.toString().toLowerCase(Locale.getDefault())));
            strings.add(String.format("%%%s%%", key.toString().toLowerCase(Locale.getDefault())));
            strings.add(String.format("%%%s%%", key.toString().toLowerCase(Locale.getDefault())));
        }

        // The filter clause is included only when a key is given, keeping the three placeholders
        // in step with the three arguments.
        selectRequest = new StringBuilder().append("SELECT p.%2$s, p.%3$s, p.%4$s, a.%7$s, am.%10$s, p.%14$s, p.%15$s ").
                append("FROM %1$s p ").
                append("LEFT JOIN %5$s a ON a.%6$s = p.%11$s ").
                append("LEFT JOIN %8$s am ON am.%13$s = p.%12$s ").
                append("WHERE p.%4$s != 0 ").
                append(TextUtils.isEmpty(key) ? "" : " AND (p.%2$s LIKE ? OR p.%3$s LIKE ? OR p.%15$s LIKE ?) ").
                append("ORDER BY p.%2$s, p.%3$s ").toString();

        // Formatting after assembly lets the optional clause reuse %2$s, %3$s and %15$s.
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
                pTbl.Id,
                "NumInv");


        SQLiteDatabase db = this.getReadableDatabase();
        // With no key the argument array is empty, matching a query that has no placeholders.
        return db.rawQuery(select, strings.toArray(new String[strings.size()]));
    }

    @Override
    public void delete(PreparationHOM entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // A row with no id has nothing to delete, so the call does nothing.
        if (entity.id == null) {
            return;
        }

        SQLiteDatabase db = this.getWritableDatabase();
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
