/*
 * Serves magasin rows from the local table as cursors for lists and lookups. Cursors cover all
 * magasins sorted by Libelle, the same list headed by a placeholder row with id 0, a lowercase
 * substring filter over Libelle and Number, and the magasins linked to an article through the
 * articles-magasin table. Every cursor method returns an open cursor that the caller must close.
 * getEntityByNumero closes its own cursor and returns only an id.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositorySearchNumero;
import weltafen.atal.data.models.Magasin;
import weltafen.atal.data.tables.ArticlesMagasinTable;
import weltafen.atal.data.tables.MagasinsTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MagasinsRepository extends RepositoryEntityBase<Magasin, MagasinsTable> implements IRepositorySearchNumero {

    public MagasinsRepository(Context context) {
        super(new MagasinsTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "Magasin";
    }

    public Cursor getMagasins(){
        MagasinsTable table = getTable();
        SQLiteDatabase db = getReadableDatabase();
        // COLLATE UNICODE is a collation that Android's SQLite provides; rows come back sorted by
        // Libelle ascending.
        return db.query(table.getTableName(),
                new String[] { table.Id, table.Libelle },
                null,
                null,
                null,
                null,
                table.Libelle + " COLLATE UNICODE ASC");
    }

    public Cursor getMagasinsWithTitle(){
        MagasinsTable table = getTable();
        // The result columns take the first SELECT's names _id, Libelle and Number. The ORDER BY
        // covers the whole UNION, so the placeholder is sorted by Libelle with the other rows, and
        // UNION drops duplicate rows.
        String sql = String.format("SELECT 0 as _id, ' Sélectionner le magasin ...' as Libelle, '0' as Number UNION SELECT ma.%2$s, ma.%3$s, ma.%4$s FROM %1$s ma ORDER BY %3$s %5$s",
                table.getTableName(), table.Id, table.Libelle, table.Number, " COLLATE UNICODE ASC");

        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(sql, null);
    }

    @Override
    protected Magasin createEntity() {
        return new Magasin();
    }

    public Cursor getCursorConstraint(CharSequence constraint){
        MagasinsTable table = getTable();

        List<String> args = new ArrayList<>();
        // A null or empty constraint adds no argument.
        if (!TextUtils.isEmpty(constraint)) {
            // Lowercasing matches the lower() applied to the columns. For example, "Nord" becomes
            // the pattern "%nord%", which matches any Libelle or Number that contains "nord" in
            // any case.
            String filterValue = constraint.toString().toLowerCase(Locale.getDefault());
            args.add(String.format("%%%s%%", filterValue));
        }

        String query;
        // Every use of @constraint shares one bound value, so one argument filters Libelle and
        // Number alike; when nothing is bound, all magasins are listed.
        query = String.format("SELECT * FROM %1$s m WHERE @constraint IS NULL OR lower(m.%2$s) LIKE @constraint OR  lower(m.%3$s) LIKE @constraint ORDER BY m.%2$s  COLLATE UNICODE ASC",
                table.getTableName(), table.Libelle, table.Number);
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(query, args.toArray(new String[args.size()]));
    }

    @Override
    public Long getEntityByNumero(String numero) {
        MagasinsTable table = getTable();
        // The numero is compared with Libelle, lowercased, with no % wildcards added, so LIKE must
        // match the whole value; SQLite's default LIKE ignores case for ASCII letters.
        String selectQuery = String.format("SELECT * FROM %1$s m WHERE m.%2$s LIKE @constraint",
                table.getTableName(), table.Libelle);
        List<String> args = new ArrayList<>();
        // A null numero fails here with a NullPointerException.
        String filterValue = numero.toLowerCase(Locale.getDefault());
        args.add(filterValue);
        SQLiteDatabase db = getReadableDatabase();
        try(Cursor result = db.rawQuery(selectQuery, args.toArray(new String[args.size()]))){
            // No match gives null; otherwise the Id of the first matching row is returned, and
            // try-with-resources closes the cursor either way.
            if (!result.moveToFirst()) return null;
            return result.getLong(result.getColumnIndexOrThrow(table.Id));
        }
    }

    public Cursor getOthersMagasinsFromArticleId(long articleId, long id){
        MagasinsTable table = getTable();
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();
        // articleId and id are formatted into the SQL as numbers. The WHERE on the joined table
        // keeps only magasins that have a link row for the article. DISTINCT collapses repeated
        // links, and the magasin whose id was given is excluded. For example, article 5 linked to
        // magasins 1, 2 and 2 again, with id 1, yields one row, magasin 2.
        String sql = String.format("SELECT DISTINCT m.%2$s, m.%3$s, m.%4$s FROM %1$s m" +
                        " LEFT JOIN %6$s am ON am.%7$s = m.%2$s" +
                        " WHERE am.%8$s = %9$s" +
                        " AND m.%2$s != %10$s" +
                        " ORDER BY m.%3$s %5$s",
                table.getTableName(),
                table.Id,
                MagasinsTable.Libelle,
                table.Number,
                " COLLATE UNICODE ASC",
                articlesMagasinTable.getTableName(),
                ArticlesMagasinTable.MagasinId,
                ArticlesMagasinTable.ArticleId,
                articleId, id);

        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(sql, null);
    }

    public Cursor getAllMagasinsFromArticleId(long articleId) {
        MagasinsTable table = getTable();
        ArticlesMagasinTable articlesMagasinTable = new ArticlesMagasinTable();
        // Without DISTINCT or an exclusion, a magasin linked twice to the article appears twice.
        String sql = String.format("SELECT m.%2$s, m.%3$s, m.%4$s FROM %1$s m" +
                        " LEFT JOIN %6$s am ON am.%7$s = m.%2$s" +
                        " WHERE am.%8$s = %9$s" +
                        " ORDER BY m.%3$s %5$s",
                table.getTableName(),
                table.Id,
                MagasinsTable.Libelle,
                table.Number,
                " COLLATE UNICODE ASC",
                articlesMagasinTable.getTableName(),
                ArticlesMagasinTable.MagasinId,
                ArticlesMagasinTable.ArticleId,
                articleId);

        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(sql, null);
    }
}
