/*
 * Manages meter readings together with their consumption breakdown lines. A new reading is given
 * the current date and the user name from settings. Loading a reading attaches the patrimony at
 * pdcPatrimoineId, the meter information and the breakdown lines, and deleting a reading also
 * deletes the lines it holds. Upload sends the readings in one entity state one at a time, skips
 * concurrency conflicts, and writes the server's id and number plus the Unchanged state back to
 * the local row inside a transaction.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.FFReleve;
import weltafen.atal.data.models.FFVentilConso;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.tables.FFReleveTable;
import weltafen.atal.data.tables.FFVentilConsoTable;
import weltafen.atal.presenters.HTTPQueryType;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class FFReleveRepository extends Repository<FFReleve, FFReleveTable> {


    public FFReleveRepository(Context context) {
        super(new FFReleveTable(), context);
    }

    /**
     * Sets the defaults for a new reading: the date is now, the contact is set only when both the
     * settings and nomUtilisateurAtal exist, and the breakdown list starts empty.
     */
    @Override
    protected FFReleve createEntity() {
        FFReleve ffReleve = new FFReleve();
        ffReleve.dateReleve = Calendar.getInstance();
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Parametres parametres = settingsRepository.load();
        if (parametres != null) {
            if (parametres.nomUtilisateurAtal != null)
                ffReleve.contact = parametres.nomUtilisateurAtal;
        }
        ffReleve.ventilsConso = new ArrayList<>();
        return ffReleve;

    }

    @Override
    public void loadRelatedEntities(FFReleve ffReleve) {
        // The base load runs first; the related entities are attached after it.
        super.loadRelatedEntities(ffReleve);
        PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(getContext());
        ffReleve.pdcPatrimoine = patrimoinesRepository.load(ffReleve.pdcPatrimoineId, false);

        PatrimoineElementDeclaratifRepository patrimoineElementDeclarationRepository = new PatrimoineElementDeclaratifRepository(getContext());
        ffReleve.compteurFluide = patrimoineElementDeclarationRepository.getInfosCompteurFluide(ffReleve.pdcPatrimoineId);

        // Breakdown lines are fetched only for a saved reading. With an id of null or 0, the list
        // already on the entity is kept, for example the empty list set by createEntity.
        if (ffReleve.id != null && ffReleve.id != 0)
            ffReleve.ventilsConso = getVentilsConsoFromReleve(ffReleve.id);
    }

    /**
     * Takes the id of the newest reading for the patrimony by DateReleve, then loads the whole
     * entity through load(id, true). Returns null when the patrimony has no reading. The cursor is
     * closed before the method returns.
     */
    public FFReleve getLastReleveFromPatrimoineId(long id) {
        FFReleveTable releveTable = getTable();
        String SQL = "SELECT r.%2$s FROM %1$s r" +
                " WHERE r.%3$s = %4$s" +
                " ORDER BY r.%5$s DESC";
        SQL += " LIMIT 1";
        SQL = String.format(SQL, releveTable.getTableName(), releveTable.Id, "PDCPatrimoineId", id, "DateReleve");
        Cursor c = getReadableDatabase().rawQuery(SQL, null);
        FFReleve releve = null;
        if (c.moveToFirst()) {
            releve = load(c.getLong(0), true);
        }
        c.close();
        return releve;
    }


    /**
     * The WHERE test on v makes the LEFT JOIN keep only matching lines. Each line id is loaded
     * through its own repository, in LibelleTypeConso order. try-with-resources closes the cursor,
     * and any failure reaches the caller wrapped in a RuntimeException.
     */
    public List<FFVentilConso> getVentilsConsoFromReleve(long idReleve) {
        FFVentilConsoTable ffVentilConsoTable = new FFVentilConsoTable();
        FFReleveTable ffReleveTable = getTable();

        List<FFVentilConso> ventilConsoList = new ArrayList<>();
        FFVentilConsoRepository ventilConsoRepository = new FFVentilConsoRepository(getContext());
        try (Cursor cursor = getReadableDatabase().rawQuery(String.format("SELECT v.%4$s FROM %1$s r" +
                        " LEFT JOIN %3$s v ON v.%5$s = r.%2$s" +
                        " WHERE v.%5$s = %6$s" +
                        " ORDER BY v.%7$s ",
                ffReleveTable.getTableName(), ffReleveTable.Id,
                ffVentilConsoTable.getTableName(), ffVentilConsoTable.Id,
                "FFReleveId", idReleve, "LibelleTypeConso"), null)) {
            while (cursor.moveToNext()) {
                FFVentilConso ventilConso = ventilConsoRepository.load(cursor.getLong(0), false);
                ventilConsoList.add(ventilConso);
            }
        } catch (Exception ex) {
            // on error, the failure is passed to the caller
            throw new RuntimeException(ex);
        }
        return ventilConsoList;
    }

    @Override
    public void delete(FFReleve ffReleve) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The reading is deleted first, then each line held in ventilsConso. Lines that were never
        // loaded into that list are not deleted here, and if one delete throws, the remaining
        // lines stay.
        super.delete(ffReleve);
        if (ffReleve.ventilsConso != null) {
            FFVentilConsoRepository ventilConsoRepository = new FFVentilConsoRepository(getContext());
            for (FFVentilConso ventilConso : ffReleve.ventilsConso) {
                ventilConsoRepository.delete(ventilConso);
            }
        }

    }

    @Override
    public String getBaseUrl() {
        return "FFReleveMobile";
    }

    @Override
    protected Map<String, Field> upload(HTTPQueryType type, Map<String, Field> columns) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {
        EntityState toUploadState;
        // Maps the HTTP verb to the local state of the rows to send: POST sends Added, PUT sends
        // Modified and DELETE sends Deleted. Any other verb throws IllegalArgumentException.
        switch (type) {
            case POST:
                toUploadState = EntityState.Added;
                break;
            case PUT:
                toUploadState = EntityState.Modified;
                break;
            case DELETE:
                toUploadState = EntityState.Deleted;
                break;
            default:
                throw new IllegalArgumentException();
        }

        try (Cursor cursor = getEntitiesToUploadCursor(toUploadState)) {
            while (cursor.moveToNext()) {
                FFReleve entity = load(cursor);
                // The column map is built once, from the first entity, and returned at the end, so
                // the caller can pass it to later calls.
                if (columns == null) {
                    columns = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
                }

                Object result;
                try {
                    result = uploadEntity(type, columns, entity, cursor);
                } catch (HttpConcurrencyException e) {
                    // concurrency issue, do not modify
                    continue;
                }

                FFReleve processedEntity;
                // When the server returns a JSON object, a fresh entity is filled from it through
                // the same columns. Fields that are not in the map keep the createEntity defaults.
                if (result instanceof JsonObject) {
                    processedEntity = createEntity();
                    for (String key : columns.keySet()) {
                        setValue(processedEntity, columns.get(key), (JsonObject) result, key);
                    }

                } else {
                    // uses the entity if no processedEntity
                    processedEntity = entity;
                }

                // The local row gets the server id and number and is marked Unchanged;
                // onEntityUploaded can add more values before the update.
                ContentValues contentValues = new ContentValues();
                FFReleveTable table = getTable();
                contentValues.put(table.Id, processedEntity.id);
                contentValues.put("EtatEntite", EntityState.Unchanged.getValue());
                contentValues.put("Numero", processedEntity.numero);

                onEntityUploaded(result, processedEntity, contentValues);
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                try {
                    // The row is matched on the entity's original local id, so a new server id
                    // replaces it. onEntityPosted runs in the same transaction, so if it throws,
                    // the update is rolled back.
                    db.update(getTable().getTableName(), contentValues, String.format("%s = ?", table.Id), new String[]{entity.id.toString()});
                    onEntityPosted(entity, processedEntity);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }

        return columns;
    }
}
