/*
 * Reads equipment from local SQLite by joining patrimony rows to their equipment rows, which hold
 * Latitude and Longitude. Each query is a template whose table and column names are filled in by
 * position with String.format. Filter values are bound through ? placeholders. Location
 * coordinates are written into the SQL text. Every Cursor-returning method leaves the open cursor
 * to the caller to close. The class also gives the base class its entity identifiers, a factory,
 * the remote base URL and the default load query.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.Equipement;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.EquipementsTable;
import weltafen.atal.data.tables.InterventionPatrimoineTable;
import weltafen.atal.data.tables.PatrimoinesTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

public class EquipementsRepository extends PatrimoinesRepositoryBase<Equipement, EquipementsTable> {

    /**
     * Read only by getBaseUrl. With the default false, "PatrimoineMobile" is returned; when true,
     * "PatrimoineMobileSansCaracteristique" is returned.
     */
    protected boolean chargerLesCaracteristiquesEnModeConnecte = false;

    public EquipementsRepository(Context context) {
        super(new EquipementsTable(), context);
    }

    @Override
    public String[] getEntitiesIdentifiers() {
        return new String[]
                {
                        "Patrimoine",
                        "Batiment",
                        "EspaceVert",
                        "Voirie",
                        "ElementDeclaratif",
                };
    }

    @Override
    protected Equipement createEntity() {
        return new Equipement();
    }


    /**
     * Returns equipment linked to an intervention, matched on the InterventionId column of the
     * link table.
     */
    public Cursor getInterventionEquipements(long interventionId) {
        new InterventionPatrimoineTable();
        return getBonEquipements(interventionId, "InterventionId");
    }

    /**
     * Returns equipment linked to a task, matched on the TacheId column of the same link table.
     */
    public Cursor getTacheEquipements(long tacheId) {
        new InterventionPatrimoineTable();
        return getBonEquipements(tacheId, "TacheId");
    }


    /**
     * Walks from the link table to the patrimony and then to its equipment row, keeping rows whose
     * bonIdColumn equals bonId. For example, ("TacheId", 7) gives WHERE ipa.TacheId = '7'.
     * DISTINCT keeps a patrimony once even when it is linked several times to the same bon. Rows
     * are sorted by CompleteText.
     */
    private Cursor getBonEquipements(long bonId, String bonIdColumn) {
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        EquipementsTable equipementsTable = getTable();
        InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();

        SQLiteDatabase db = getReadableDatabase();
        // %5$s, the patrimony Id column, is used by both joins, so the equipment row is matched on
        // the patrimony id.
        String SQL = "SELECT DISTINCT pa.*, eq.%1$s, eq.%2$s FROM %3$s ipa " +
                " JOIN %4$s pa ON pa.%5$s = ipa.%6$s" +
                " JOIN %7$s eq ON eq.%8$s = pa.%5$s" +
                " WHERE ipa.%9$s = ?" +
                "ORDER BY pa.%10$s";

        SQL = String.format(SQL, "Latitude", "Longitude",
                interventionPatrimoineTable.getTableName(),
                patrimoinesTable.getTableName(), patrimoinesTable.Id, "PatrimoineId",
                equipementsTable.getTableName(), equipementsTable.Id,
                bonIdColumn, "CompleteText");

        Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(bonId)});
        return cursor;
    }


    /**
     * Builds the task cursor and turns it into entities through the base toList, passing false.
     */
    public ArrayList<Equipement> getTacheEquipementsList(long tacheId) {
        Cursor c = getTacheEquipements(tacheId);
        return toList(c, false);
    }

    @Override
    protected String getBaseUrl() {
        if (!chargerLesCaracteristiquesEnModeConnecte)
            return "PatrimoineMobile";
        else
            return "PatrimoineMobileSansCaracteristique";
    }


    /**
     * Bitwise OR of the Batiment, EspaceVert and Voirie flags, used as the mask for equipment
     * types in the filtered queries.
     */
    private int getTypeEquipement() {
        return TypePatrimoine.Batiment.getValue() | TypePatrimoine.EspaceVert.getValue() | TypePatrimoine.Voirie.getValue();
    }


    /**
     * Lists authorised patrimonies whose type fits the equipment mask. The LEFT JOIN keeps
     * patrimonies that have no equipment row; for those rows Latitude and Longitude are null.
     */
    public Cursor getEquipements(CharSequence filter) {
        EquipementsTable equipementTable = getTable();
        PatrimoinesTable patrimoineTable = new PatrimoinesTable();

        // The order of the arguments must match the order of the placeholders: the type mask comes
        // first, then three LIKE patterns, which are added only when the optional filter clause is
        // spliced into %9$s.
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(getTypeEquipement()));
        if (!TextUtils.isEmpty(filter)) {
            // %% gives a literal percent sign, so the filter "Pompe" becomes "%pompe%" and matches
            // anywhere in the text.
            String like = String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault()));
            args.add(like);
            args.add(like);
            args.add(like);
        }

        String id = patrimoineTable.Id;

        // pa.TypePatrimoine & ? = pa.TypePatrimoine is true only when none of the row's bits fall
        // outside the mask. A row typed Batiment passes; a row that also has some other bit fails.
        // Rows sort by CompleteText with UNICODE collation, then by type.
        String SQL = "SELECT pa.%1$s, pa.%2$s, eq.%3$s, eq.%4$s, pa.%12$s, pa.%13$s, pa.%14$s, pa.%15$s FROM %5$s pa"
                + " LEFT JOIN %6$s eq ON eq.%7$s = pa.%1$s"
                + " WHERE pa.%8$s & ? = pa.%8$s%9$s AND pa.%10$s ORDER BY %2$s%11$s, %8$s";
        SQL = String.format(SQL, id,
                "CompleteText", "Latitude", "Longitude",
                patrimoineTable.getTableName(), equipementTable.getTableName(), equipementTable.Id, "TypePatrimoine",
                TextUtils.isEmpty(filter)
                        ? ""
                        : String.format(" AND (pa.%1$s LIKE ? OR pa.%2$s LIKE ? OR pa.%3$s LIKE ?)",
                        "CompleteText", "NumeroPatrimoine1", "CodeAnalytique"),
                "Autorise", " COLLATE UNICODE ASC", "NumeroPatrimoine1", "NumeroPatrimoine2", "Text", "CodeAnalytique");

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(SQL, args.toArray(new String[args.size()]));
        return cursor;
    }

    /**
     * Differs from getEquipements in three ways. The inner JOIN drops patrimonies that have no
     * equipment row. The third filter field is the Id instead of CodeAnalytique. The sort is
     * different.
     */
    public Cursor getEquipementsWithId(CharSequence filter) {
        EquipementsTable equipementTable = getTable();
        PatrimoinesTable patrimoineTable = new PatrimoinesTable();

        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(getTypeEquipement()));
        if (!TextUtils.isEmpty(filter)) {
            String like = String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault()));
            args.add(like);
            args.add(like);
            args.add(like);
        }

        String id = patrimoineTable.Id;

        // NumeroPatrimoine1 IS NULL is 0 for a set value and 1 for null, so rows that have a
        // number come first in ascending order. Ties are then broken by number, type and Text.
        String SQL = "SELECT pa.%1$s, pa.%2$s, eq.%3$s, eq.%4$s, pa.%12$s, pa.%13$s, pa.%14$s " +
                " FROM %5$s pa" +
                " JOIN %6$s eq ON eq.%7$s = pa.%1$s" +
                " WHERE pa.%8$s & ? = pa.%8$s%9$s AND pa.%10$s ORDER BY %12$s IS NULL, %12$s ASC, %8$s, %14$s%11$s ";
        SQL = String.format(SQL, id,
                "CompleteText", "Latitude", "Longitude",
                patrimoineTable.getTableName(), equipementTable.getTableName(), equipementTable.Id, "TypePatrimoine",
                TextUtils.isEmpty(filter)
                        ? ""
                        : String.format(" AND (pa.%1$s LIKE ? OR pa.%2$s LIKE ? OR pa.%3$s LIKE ? )",
                        "CompleteText", "NumeroPatrimoine1", patrimoineTable.Id),
                "Autorise", " COLLATE UNICODE ASC", "NumeroPatrimoine1", "NumeroPatrimoine2", "Text");


        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL, args.toArray(new String[args.size()]));
        return cursor;
    }


    /**
     * Keeps equipment inside a box of 0.005 degrees on each axis around the location, nearest
     * first by squared difference in degrees. The self-join finds child patrimonies through
     * PatrimoinePereId, and GROUP BY collapses several children into one row. As a result,
     * hasChildren holds the parent's own id when it has at least one child and is null when it has
     * none.
     */
    public Cursor getEquipementsWithLocationAndHasChildren(Location location) {


        EquipementsTable equipementTable = getTable();
        PatrimoinesTable patrimoineTable = new PatrimoinesTable();
        SQLiteDatabase db = getReadableDatabase();

        String SQL = "SELECT eq.*, pa.*, pa2.%9$s hasChildren FROM %1$s eq" +
                " JOIN %2$s pa ON pa.%3$s = eq.%4$s" +
                " LEFT JOIN %2$s pa2 ON pa.%3$s = pa2.%9$s" +
                " WHERE abs(eq.%5$s - %7$s) < 0.005 AND abs(eq.%6$s - %8$s) < 0.005" +
                " GROUP BY pa.%3$s" +
                " ORDER BY (((eq.%5$s - %7$s)*(eq.%5$s - %7$s))+((eq.%6$s - %8$s)*(eq.%6$s - %8$s))) ASC";

        // The coordinates are formatted with %s, so Double.toString writes them with a dot decimal
        // separator, as SQL needs, whatever the default locale.
        SQL = String.format(SQL, equipementTable.getTableName(), patrimoineTable.getTableName(),
                patrimoineTable.Id, equipementTable.Id,
                "Latitude", "Longitude", location.getLatitude(), location.getLongitude(),
                "PatrimoinePereId");

        Cursor cursor = db.rawQuery(SQL, null);
        return cursor;
    }

    /**
     * Uses the same 0.005-degree box but returns only the equipment columns, with no order and no
     * child information.
     */
    public Cursor getEquipements(Location location) {

        EquipementsTable equipementTable = getTable();
        PatrimoinesTable patrimoineTable = new PatrimoinesTable();
        SQLiteDatabase db = getReadableDatabase();

        String SQL = "SELECT eq.* FROM %1$s eq" +
                " JOIN %2$s pa ON pa.%3$s = eq.%4$s" +
                " WHERE abs(eq.%5$s - %7$s) < 0.005 AND abs(eq.%6$s - %8$s) < 0.005";

        SQL = String.format(SQL, equipementTable.getTableName(), patrimoineTable.getTableName(),
                patrimoineTable.Id, equipementTable.Id,
                "Latitude", "Longitude", location.getLatitude(), location.getLongitude());

        Cursor cursor = db.rawQuery(SQL, null);
        return cursor;
    }


    @Override
    protected String getSQLLoadQuery(boolean defaultMode, String specificLoadKey) {
        // Only the default mode builds a query; in any other mode null is returned.
        if (defaultMode) {
            EquipementsTable equipementTable = getTable();
            PatrimoinesTable patrimoineTable = new PatrimoinesTable();

            String SQL = "SELECT pa.*, eq.* FROM %1$s eq " +
                    "JOIN %2$s pa " +
                    "ON pa.%3$s = eq.%4$s";
            SQL+= where("pa", defaultMode);
            // The optional clause qualifies its columns with %2$s, the patrimony table name. The
            // @constraint token is left in the SQL text by this method.
            SQL += TextUtils.isEmpty(specificLoadKey)
                    ? ""
                    : " AND (%2$s.%5$s LIKE @constraint OR %2$s.%6$s LIKE @constraint)";

            // Formatting runs after the where text and the optional clause have been appended, so
            // the %2$s, %5$s and %6$s in the clause are filled here too.
            SQL = String.format(SQL, equipementTable.getTableName(), patrimoineTable.getTableName(), patrimoineTable.Id, equipementTable.Id,
                    "NumeroPatrimoine1", "CodeAnalytique");

            return SQL;
        }
        return null;
    }


}
