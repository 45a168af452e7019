/*
 * Reads and stores control records in the local SQLite table and answers questions about the open
 * controls of one patrimoine. Four query helpers share one query: controls with a NULL DateFin for
 * the given PatrimoineId, LEFT JOINed to their control model for its Libelle, and ordered by that
 * label and then by the latest DateDernierControle. Two of them also drop controls whose done
 * count has reached the maximum, and two only test whether a row exists. loadRelatedEntities fills
 * in the parent control, the patrimoine and the control model through their repositories, and
 * getFromServerById fetches one control as JSON from the server.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.Json;
import weltafen.atal.data.models.Controle;
import weltafen.atal.data.tables.ControlesTable;
import weltafen.atal.data.tables.ModelesControleTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ControlesRepository extends Repository<Controle, ControlesTable> {

    public ControlesRepository(Context context) {
        super(new ControlesTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "Controles";
    }

    @Override
    protected Controle createEntity() {
        return new Controle();
    }

    @Override
    public String getBaseUrl() {
        return "ControleMobile";
    }

    @Override
    public boolean canSynchronize() {
        return false;
    }

    @Override
    public Long save(Controle entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        // When the base save returns a null id, it is passed back to the caller unchanged.
        Long id = super.save(entity);

        if (id == null)
            return null;

        Context context = getContext();

        return id;
    }

    @Override
    public Controle load(Long id) {
        return super.load(id);
    }

    /* Quelques méthodes helpers */
    public boolean hasControles(long patrimoineId) {
        ControlesTable controlesTable = getTable();
        ModelesControleTable modelesControleTable = new ModelesControleTable();
        SQLiteDatabase database = getReadableDatabase();
        // Placeholders are positional: %1$s and %5$s are the two tables, %6$s and %8$s the join
        // keys, %7$s the label, and %2$s, %3$s and %4$s the DateFin, PatrimoineId and
        // DateDernierControle columns. The patrimoine id is bound through ? instead of being
        // formatted into the string.
        String query = String.format(
                "SELECT co.*, " +
                        "mc.%7$s " +
                        "FROM %1$s co " +
                        "LEFT JOIN %5$s mc ON mc.%6$s = co.%8$s " +
                        "WHERE co.%2$s IS NULL " +
                        "AND co.%3$s = ? " +
                        "ORDER BY mc.%7$s ASC, co.%4$s DESC " +
                        "LIMIT 1 ",
                controlesTable.getTableName(),
                controlesTable.DateFin,
                controlesTable.PatrimoineId,
                controlesTable.DateDernierControle,
                modelesControleTable.getTableName(),
                modelesControleTable.Id,
                ModelesControleTable.Libelle,
                controlesTable.ModeleControleId
        );
        Cursor c = database.rawQuery(query, new String[]{String.valueOf(patrimoineId)});
        if (c == null)
            return false;
        boolean hasData = c.moveToNext();
        c.close();
        return (hasData);
    }

    /**
     * Returns every open control of the patrimoine, with no limit. Controls with no matching model
     * get a NULL label, which SQLite sorts before any text in ascending order; within one label,
     * the most recently controlled comes first.
     */
    public List<Controle> getModelesControlesByPatrimoineId(long patrimoineId) {
        ControlesTable controlesTable = getTable();
        ModelesControleTable modelesControleTable = new ModelesControleTable();
        SQLiteDatabase database = getReadableDatabase();
        String query = String.format(
                "SELECT co.*, " +
                        "mc.%7$s " +
                        "FROM %1$s co " +
                        "LEFT JOIN %5$s mc ON mc.%6$s = co.%8$s " +
                        "WHERE co.%2$s IS NULL " +
                        "AND co.%3$s = ? " +
                        "ORDER BY mc.%7$s ASC, co.%4$s DESC",
                controlesTable.getTableName(),
                controlesTable.DateFin,
                controlesTable.PatrimoineId,
                controlesTable.DateDernierControle,
                modelesControleTable.getTableName(),
                modelesControleTable.Id,
                ModelesControleTable.Libelle,
                controlesTable.ModeleControleId
        );

        Cursor c = database.rawQuery(query, new String[]{String.valueOf(patrimoineId)});
        return toList(c, true);
    }

    /**
     * Adds the occurrence rule: a control stays while its maximum is unset, its done count is
     * unset, or the maximum is greater than the done count. For example, max 3 with 2 done is
     * kept, while max 3 with 3 done is dropped.
     */
    public List<Controle> getModelesControlesByPatrimoineIdWhenOccurenceMaxNotDepassed(long patrimoineId) {
        ControlesTable controlesTable = getTable();
        ModelesControleTable modelesControleTable = new ModelesControleTable();
        SQLiteDatabase database = getReadableDatabase();
        String query = String.format(
                "SELECT co.*, " +
                        "mc.%7$s " +
                        "FROM %1$s co " +
                        "LEFT JOIN %5$s mc ON mc.%6$s = co.%8$s " +
                        "WHERE co.%2$s IS NULL " +
                        "AND co.%3$s = ? " +
                        "AND (co.%9$s IS NULL OR co.%10$s IS NULL OR co.%9$s > co.%10$s) " +
                        "ORDER BY mc.%7$s ASC, co.%4$s DESC",
                controlesTable.getTableName(),
                controlesTable.DateFin,
                controlesTable.PatrimoineId,
                controlesTable.DateDernierControle,
                modelesControleTable.getTableName(),
                modelesControleTable.Id,
                ModelesControleTable.Libelle,
                controlesTable.ModeleControleId,
                controlesTable.NbOccurrenceMaxi,
                controlesTable.NbControlesEffectues
        );

        Cursor c = database.rawQuery(query, new String[]{String.valueOf(patrimoineId)});
        return toList(c, true);
    }

    /**
     * Existence test for the occurrence-limited query: moveToFirst on the LIMIT 1 result gives the
     * answer, and the cursor is closed before returning.
     */
    public boolean hasControlesWithOccurenceMaxNotDepassed(long patrimoineId) {
        ControlesTable controlesTable = getTable();
        ModelesControleTable modelesControleTable = new ModelesControleTable();
        SQLiteDatabase database = getReadableDatabase();
        String query = String.format(
                "SELECT co.*, " +
                        "mc.%7$s " +
                        "FROM %1$s co " +
                        "LEFT JOIN %5$s mc ON mc.%6$s = co.%8$s " +
                        "WHERE co.%2$s IS NULL " +
                        "AND co.%3$s = ? " +
                        "AND (co.%9$s IS NULL OR co.%10$s IS NULL OR co.%9$s > co.%10$s) " +
                        "ORDER BY mc.%7$s ASC, co.%4$s DESC " +
                        "LIMIT 1",
                controlesTable.getTableName(),
                controlesTable.DateFin,
                controlesTable.PatrimoineId,
                controlesTable.DateDernierControle,
                modelesControleTable.getTableName(),
                modelesControleTable.Id,
                ModelesControleTable.Libelle,
                controlesTable.ModeleControleId,
                controlesTable.NbOccurrenceMaxi,
                controlesTable.NbControlesEffectues
        );

        Cursor c = database.rawQuery(query, new String[]{String.valueOf(patrimoineId)});
        boolean hasData = c.moveToFirst();
        c.close();
        return hasData;
    }

    @Override
    public void loadRelatedEntities(Controle entity) {
        super.loadRelatedEntities(entity);
        Context context = getContext();
        // The parent is resolved through this same repository only when controlePereId is set. The
        // patrimoine and the control model are always loaded, each with a new repository on the
        // same Context.
        if (entity.controlePereId != null)
            entity.controlePere = load(entity.controlePereId);
        entity.patrimoine = new PatrimoinesRepository(context).load(entity.patrimoineId, false);
        entity.modeleControle = new ModelesControleRepository(context).load(entity.modeleControleId);
    }

    /**
     * Requests Controles/Id with the id as a query parameter; for example, id 42 gives
     * Controles/Id?Id=42. Any exception during the call or the conversion yields null, so callers
     * must check for null.
     */
    public JsonObject getFromServerById(long id) {
        String apiFunction = String.format("%s?Id=%s", "Controles/Id", id);

        try{
            return Json.getJson(getContext(), null, apiFunction).getJsonObject();
        }catch (Exception e) {
            return null;
        }
    }
}
