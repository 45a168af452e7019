/*
 * Queries the TypesFrais table for an open Cursor with Id, Libelle and TauxFrais, sorted by
 * Libelle with the UNICODE collation and optionally narrowed by a substring filter. The
 * no-argument getCursor delegates with a null filter.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.TypeFrais;
import weltafen.atal.data.tables.TypesFraisTable;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TypesFraisRepository extends RepositoryEntityBase<TypeFrais, TypesFraisTable> {

    public TypesFraisRepository(Context context) {
        super(new TypesFraisTable(), context);
    }

    @Override
    public Cursor getCursor() {
        return getCursor(null);
    }

    @Override
    public Cursor getCursor(CharSequence filter) {
        final TypesFraisTable table = getTable();
        final List<String> params = new ArrayList<>();
        // A non-empty filter is lowercased and wrapped for LIKE, so "km" gives "%km%". The WHERE
        // clause is added under the same test, so the argument count and the placeholder count
        // always agree.
        if (!TextUtils.isEmpty(filter)) {
            params.add(String.format("%%%s%%",
                    filter.toString().toLowerCase(Locale.getDefault())));
        }
        String sql = "SELECT %2$s, %3$s, %4$s FROM %1$s " +
                (TextUtils.isEmpty(filter) ? "" : "WHERE %3$s LIKE ? ") +
                "ORDER BY %3$s %5$s";
        sql = String.format(sql, table.getTableName(), table.Id, "Libelle", "TauxFrais",
                " COLLATE UNICODE ASC");
        return getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
    }

    @Override
    protected TypeFrais createEntity() {
        return new TypeFrais();
    }
}
