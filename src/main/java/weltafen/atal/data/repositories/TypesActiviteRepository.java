/*
 * Builds raw SQLite queries over the activity-type table, each returning an open Cursor ordered by
 * LibelleComplet with the UNICODE collation and limited to rows whose ParcAuto flag matches the
 * isAutoDrive argument (1 or 0). One query restricts types to those linked to a given tiers
 * through the join table. One adds a placeholder row for select components, and one applies an
 * optional substring filter. Entity creation and the identifiers returned to the base repository
 * complete the RepositoryEntityBase contract.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.TypeActivite;
import weltafen.atal.data.tables.TiersTypeActiviteTable;
import weltafen.atal.data.tables.TypesActiviteTable;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Accès aux données des types d'activités.
 */

public class TypesActiviteRepository extends RepositoryEntityBase<TypeActivite, TypesActiviteTable> {

    public TypesActiviteRepository(Context context) {
        super(new TypesActiviteTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "TypeActivite";
    }

    /**
     * The placeholders resolve as follows: %3$s is TypeActiviteId and %5$s is TiersId on the join
     * table, %4$s is the table's Id, %6$s is LibelleComplet and %7$s is ParcAuto. serviceId is
     * bound to TiersId, so only types linked to that tiers come back.
     */
    public Cursor getTypesActivite(long serviceId, boolean isAutoDrive) {
        final TypesActiviteTable table = getTable();
        final TiersTypeActiviteTable tiersTypeActiviteTable = new TiersTypeActiviteTable();
        String sql = "SELECT ta.* " +
                "FROM %1$s ta " +
                "JOIN %2$s tta ON tta.%3$s = ta.%4$s " +
                "WHERE tta.%5$s = ? AND ta.%7$s = " + (isAutoDrive ? "1 " : "0 ") +
                "ORDER BY %6$s COLLATE UNICODE ASC";
        sql = String.format(sql, table.getTableName(), tiersTypeActiviteTable.getTableName(),
                "TypeActiviteId", table.Id, "TiersId",
                "LibelleComplet", "ParcAuto");
        return getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(serviceId)});
    }

    public Cursor getAllTypesActivite(boolean isAutoDrive) {
        final TypesActiviteTable table = getTable();
        final TiersTypeActiviteTable tiersTypeActiviteTable = new TiersTypeActiviteTable();
        String sql = "SELECT ta.* " +
                "FROM %1$s ta " +
                "WHERE ta.%3$s = " + (isAutoDrive ? "1 " : "0 ") +
                "ORDER BY %2$s COLLATE UNICODE ASC";
        sql = String.format(sql, table.getTableName(), "LibelleComplet", "ParcAuto");
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * Récupère les données pour remplir un composant select
     */
    public Cursor getAllTypesActiviteForFilter(boolean isAutoDrive) {
        final TypesActiviteTable table = getTable();
        final TiersTypeActiviteTable tiersTypeActiviteTable = new TiersTypeActiviteTable();
        // The first SELECT names the result columns _id and LibelleComplet for the whole UNION.
        // The ORDER BY applies to the combined rows, so the '(Aucun)' row with id 0 is sorted
        // among the others by its label rather than kept at a fixed position.
        String sql = "SELECT 0 as _id, '(Aucun)' as LibelleComplet UNION " +
                "SELECT ta.%4$s, ta.%2$s " +
                "FROM %1$s ta " +
                "WHERE ta.%3$s = " + (isAutoDrive ? "1 " : "0 ") +
                "ORDER BY %2$s COLLATE UNICODE ASC";
        sql = String.format(sql, table.getTableName(), "LibelleComplet", "ParcAuto", table.Id);
        return getReadableDatabase().rawQuery(sql, null);
    }

    public Cursor getTypesActivitesDataFilter(boolean isAutoDrive, CharSequence filter) {
        final TypesActiviteTable table = getTable();
        final List<String> params = new ArrayList<>();

        // For example, the filter "Rep" becomes the LIKE pattern "%rep%". The ? placeholder below
        // is added only under the same condition, so the argument array stays empty whenever the
        // SQL has no placeholder.
        if (!TextUtils.isEmpty(filter)) {
            params.add(String.format("%%%s%%",
                    filter.toString().toLowerCase(Locale.getDefault())));
        }
        String sql = "SELECT ta.%4$s, ta.%2$s " +
                "FROM %1$s ta " +
                "WHERE ta.%3$s = " + (isAutoDrive ? "1 " : "0 ") +
                (TextUtils.isEmpty(filter) ? "" : "AND ta.%2$s LIKE ? ") +
                "ORDER BY %2$s COLLATE UNICODE ASC";
        sql = String.format(sql, table.getTableName(), "LibelleComplet", "ParcAuto",
                table.Id);
        return getReadableDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
    }

    @Override
    public String getBaseUrl() {
        return "TypesActivite";
    }

    @Override
    protected TypeActivite createEntity() {
        return new TypeActivite();
    }
}
