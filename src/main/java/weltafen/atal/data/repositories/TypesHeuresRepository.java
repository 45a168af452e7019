/*
 * Queries the TypesHeure table for an open Cursor with Id and Libelle, sorted by Libelle with the
 * UNICODE collation and optionally narrowed by a substring filter. The no-argument getCursor
 * passes a null filter.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.TypeHeure;
import weltafen.atal.data.tables.TypesHeureTable;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TypesHeuresRepository extends RepositoryEntityBase<TypeHeure, TypesHeureTable> {
    public TypesHeuresRepository(Context context) {
        super(new TypesHeureTable(), context);
    }

    @Override
    public Cursor getCursor() {
        return getCursor(null);
    }

    @Override
    public Cursor getCursor(CharSequence filter) {
        final TypesHeureTable table = getTable();
        final List<String> params = new ArrayList<>();
        // A null or empty filter leaves params empty and omits the WHERE clause. Otherwise a
        // filter such as "Nuit" becomes "%nuit%", bound to the single LIKE placeholder.
        if (!TextUtils.isEmpty(filter)) {
            params.add(String.format("%%%s%%",
                    filter.toString().toLowerCase(Locale.getDefault())));
        }
        String sql = "SELECT %2$s, %3$s FROM %1$s " +
                (TextUtils.isEmpty(filter) ? "" : "WHERE %3$s LIKE ? ") +
                "ORDER BY %3$s %4$s";
        sql = String.format(sql, table.getTableName(), table.Id, "Libelle",
                " COLLATE UNICODE ASC");
        return getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
    }

    @Override
    protected TypeHeure createEntity() {
        return new TypeHeure();
    }
}
