/*
 * Reads nature-of-activity rows from the local SQLite table into cursors of id and full label,
 * sorted by label with the UNICODE collation. Both public getNaturesDActivite overloads go through
 * one private builder, which combines an archive filter and an authorization filter and relaxes
 * each one for the current step's id. Two raw queries serve a list with a leading '(Aucun)' row
 * and a substring filter over unarchived labels. Table and database access come from the base
 * class.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.NatureActivite;
import weltafen.atal.data.tables.NaturesActiviteTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Permet de construire une base de données des NaturesActivité
 */
public class NaturesActiviteRepository extends RepositoryEntityBase<NatureActivite, NaturesActiviteTable> {


    public NaturesActiviteRepository(Context context) {
        super(new NaturesActiviteTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "NatureActivite";
    }

    /**
     * Builds up to two clauses joined by AND. With showArchivedNatures true and useRestrictedAccess
     * false, no WHERE is sent and every nature is returned. A null or -1 idActuelEtape means there is no
     * current step to keep.
     */
    private Cursor getNaturesActivite(boolean showArchivedNatures, boolean useRestrictedAccess, Long idActuelEtape){
        NaturesActiviteTable naturesActiviteTable = getTable();
        List<String> listArgs = new ArrayList<>();
        String selection = "";

        if (!showArchivedNatures){
            // Archive=0 keeps unarchived rows, and the OR on Id also keeps the current step's
            // nature even when it is archived; with id 42, row 42 is listed whatever its Archive
            // value.
            if (idActuelEtape != null && idActuelEtape != -1){
                selection = String.format("(%s)", naturesActiviteTable.Archive + "=? OR " + naturesActiviteTable.Id + "=?");
                listArgs.add("0");
                listArgs.add(Long.toString(idActuelEtape));
            } else {
                selection = String.format("(%s)", naturesActiviteTable.Archive + "=?");
                listArgs.add("0");
            }
        }

        // Placeholders and listArgs are appended in the same order, and a reorder must move both
        // together. Example: showArchivedNatures false, useRestrictedAccess true and id 42 give
        // "(Archive=? OR Id=?) AND (Autorise=? OR Id=?)" with "0", "42", "1", "42".
        if (useRestrictedAccess){
            // AND is prefixed only when the archive clause was written, so with
            // showArchivedNatures true the authorization clause stands alone without a leading
            // AND.
            if (!TextUtils.isEmpty(selection)) selection += " AND ";
            if (idActuelEtape != null && idActuelEtape != -1){
                selection += String.format("(%s)", naturesActiviteTable.Autorise + "=? OR " + naturesActiviteTable.Id + "=?");
                listArgs.add("1");
                listArgs.add(Long.toString(idActuelEtape));
            } else {
                selection += String.format("(%s)", naturesActiviteTable.Autorise + "=?");
                listArgs.add("1");
            }
        }

        SQLiteDatabase db = getReadableDatabase();
        // Only Id and LibelleComplet are selected; an empty selection or argument list is sent as
        // null rather than as an empty string or array.
        return db.query(naturesActiviteTable.getTableName(),
                new String[] {naturesActiviteTable.Id, naturesActiviteTable.LibelleComplet},
                !TextUtils.isEmpty(selection) ? selection : null,
                listArgs.size() > 0 ? listArgs.toArray(new String[listArgs.size()]) : null,
                null,
                null,
                naturesActiviteTable.LibelleComplet + " COLLATE UNICODE ASC");
    }

    public Cursor getAllNaturesDActivite() {
        NaturesActiviteTable table = getTable();

        SQLiteDatabase db = getReadableDatabase();
        // A UNION takes its column names from its first SELECT, so the id column is named _id and
        // the extra row has id 0 and label '(Aucun)'. That row is sorted by label among the
        // unarchived natures. Archive != 1 also drops rows whose Archive is NULL.
        return db.rawQuery(String.format("SELECT 0 as _id, '(Aucun)' as %2$s UNION SELECT ta.%3$s, ta.%2$s FROM %1$s ta WHERE ta.%4$s != 1 ORDER BY %2$s COLLATE UNICODE ASC", table.getTableName(), table.LibelleComplet, table.Id, table.Archive), null);
    }

    public Cursor getNaturesActivitesDataFilter(CharSequence constraint) {
        NaturesActiviteTable table = getTable();
        ArrayList<String> args = new ArrayList<>();

        if (!TextUtils.isEmpty(constraint)) {
            // Example: "Tonte" gives "%tonte%" for LIKE, because %% in the format is a literal
            // percent sign; an empty or null constraint gives "%", which matches every label that
            // is not NULL.
            args.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        } else {
            args.add("%");
        }

        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(String.format("SELECT ta.%3$s, ta.%2$s FROM %1$s ta WHERE ta.%4$s != 1 AND ta.%2$s LIKE ? ORDER BY %2$s COLLATE UNICODE ASC", table.getTableName(), table.LibelleComplet, table.Id, table.Archive), args.toArray(new String[args.size()]));
    }

    public Cursor getNaturesDActivite(Long idActuelEtape) {
        // Keeps only unarchived, authorized natures, plus the current step's nature when
        // idActuelEtape is neither null nor -1.
        return getNaturesActivite(false, true, idActuelEtape);
    }

    public Cursor getNaturesDActivite(boolean showArchivedNatures, boolean useRestrictedAccess) {
        return getNaturesActivite(showArchivedNatures, useRestrictedAccess,null);
    }

    @Override
    public String getBaseUrl() {
        return "NaturesActivite";
    }

    @Override
    protected NatureActivite createEntity() {
        return new NatureActivite();
    }
}
