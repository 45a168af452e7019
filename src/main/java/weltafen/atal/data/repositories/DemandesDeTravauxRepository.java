/*
 * Keeps work requests and their attachments in the local database and uploads them to the
 * DemandeService endpoint. save stores the request, links each attachment that has a file name,
 * and purges attachments marked Deleted from both tables and from the in-memory list. upload walks
 * the rows whose state matches the HTTP verb, sends each one, and writes the returned text into
 * NumeroDemande only when that text contains DIT. deleteDITAfterSynchro removes every request
 * whose NumeroDemande is set, together with its attachments.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.DemandeDeTravaux;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.tables.DemandesDeTravauxTable;
import weltafen.atal.presenters.HTTPQueryType;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DemandesDeTravauxRepository extends EAtalRepository<DemandeDeTravaux, DemandesDeTravauxTable> {

    public DemandesDeTravauxRepository(Context context) {
        super(new DemandesDeTravauxTable(), context);
    }

    @Override
    protected DemandeDeTravaux createEntity() {
        DemandeDeTravaux ddt = new DemandeDeTravaux();
        ddt.piecesJointes = new ArrayList<>();
        return ddt;
    }

    @Override
    public void loadRelatedEntities(DemandeDeTravaux entity) {
        super.loadRelatedEntities(entity);
        Context context = getContext();
        entity.piecesJointes = new DemandesDeTravauxPiecesJointesRepository(context).getPiecesJointesList(entity.id);
    }

    @Override
    protected String getOrderBy() {

        // SQLite evaluates the comparison to 1 or 0, so with DESC the Added rows (1) are ordered
        // before rows in every other state (0).
        DemandesDeTravauxTable table = getTable();
        return String.format("(%1$s == %2$s) DESC", table.EntityState, EntityState.Added.getValue());
    }

    @Override
    public String getPostUrl() {
        return "DemandeService/insertDemandeAvecAuteurJSON";
    }

    @Override
    public Long save(DemandeDeTravaux entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        Long id = super.save(entity);

        if (id == null)
            return null;

        Context context = getContext();
        DemandesDeTravauxPiecesJointesRepository assocRepository = new DemandesDeTravauxPiecesJointesRepository(context);
        PiecesJointesRepository piecesJointesRepository = new PiecesJointesRepository(context);

        // An attachment with no file name is marked Deleted instead of being linked, so the
        // removal pass below drops it; this loop must therefore run first.
        for (PieceJointe pj : entity.piecesJointes) {
                if (!TextUtils.isEmpty(pj.nomDuFichier))
                    assocRepository.save(pj, id);
                else
                    pj.entityState =EntityState.Deleted;
        }

        // Suppression des pièces jointes marquées comme supprimées.
        Iterator<PieceJointe> itList = entity.piecesJointes.listIterator();
        PieceJointe pj;
        // An explicit iterator is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException. Attachments never stored (null id) are only
        // dropped from the list; stored ones also lose their link rows and their attachment row.
        while (itList.hasNext()) {
            pj = itList.next();
            if (pj.entityState == EntityState.Deleted)
            {   if (pj.id != null) {
                    assocRepository.delete("PieceJointeId = ?", new String[]{pj.id.toString()});
                    piecesJointesRepository.delete("_id = ?", new String[]{pj.id.toString()});
                }
                itList.remove(); }
        }

        return id;
    }

    /**
     * Selects every request whose NumeroDemande is set and deletes each through delete, so its
     * attachments are removed too. An exception on one request is ignored, and the loop moves on
     * to the next.
     */
    public void deleteDITAfterSynchro() {
        DemandesDeTravauxTable demandesDeTravauxTable = getTable();

        String query = String.format(
                "SELECT * FROM %1$s WHERE %2$s IS NOT NULL",
                demandesDeTravauxTable.getTableName(),
                demandesDeTravauxTable.NumeroDemande
        );

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        List<DemandeDeTravaux> demandeDeTravauxList = toList(c, true);

        for (DemandeDeTravaux demandeDeTravaux : demandeDeTravauxList)
        {
            try {
                    delete(demandeDeTravaux);
                }
            catch (Exception e) {
            }
        }
    }

    @Override
    protected Map<String, Field> upload(HTTPQueryType type, Map<String, Field> autoIncrementedFields)
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException
    {

        EntityState entityState;
        // Maps the HTTP verb to the local state to upload: POST sends Added rows, PUT sends
        // Modified rows and DELETE sends Deleted rows. Any other verb throws
        // IllegalArgumentException before a cursor is opened.
        switch (type) {
            case POST:
                entityState = EntityState.Added;
                break;
            case PUT:
                entityState = EntityState.Modified;
                break;
            case DELETE:
                entityState = EntityState.Deleted;
                break;
            default:
                throw new IllegalArgumentException();
        }

        Cursor c = getEntitiesToUploadCursor(entityState);
        try {

            while (c.moveToNext()) {
                DemandeDeTravaux entity = load(c);

                // The JSON field map is built once, from the first entity, and returned at the end
                // so the caller can pass it back on later calls.
                if (autoIncrementedFields == null) {
                   autoIncrementedFields = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
                }

                Object result = null;  // result contient la valeur retournée par le Web Service
                try {
                    result = uploadEntity(type, autoIncrementedFields, entity, c);
                } catch (Exception e) {
                    throw e;
                }
                DemandeDeTravaux otherEntity;
                // A JsonObject reply is copied field by field into a fresh entity; any other reply
                // keeps the loaded entity as the uploaded one.
                if (result instanceof JsonObject) {
                    otherEntity = createEntity();
                    JsonObject json = (JsonObject) result;
                    for (String propertyName : autoIncrementedFields.keySet()) {
                        Field autoIncrementedField = autoIncrementedFields.get(propertyName);
                        setValue(otherEntity, autoIncrementedField, json, propertyName);
                    }
                } else {
                    otherEntity = entity;
                }

                String idName;
                ContentValues values = new ContentValues();
                DemandesDeTravauxTable table = getTable();
                idName = table.Id;

                if (entityState != EntityState.Deleted) {
                    // Le numéro de demande n'est enregistré que si le retour du service contient "DIT"
                    String data = result.toString();
                    if (data.contains("DIT")) {

                        onEntityUploaded(result, otherEntity, values);

                        SQLiteDatabase db = getWritableDatabase();
                        db.beginTransaction();
                        try {
                            db.update(getTable().getTableName(), values, String.format("%s = ?", idName), new String[]{entity.id.toString()});
                            onEntityPosted(entity, otherEntity);
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                } else {
                    // Deleted rows are removed locally through Delete once their upload call
                    // returns, whatever the reply.
                    Delete(table, entity);
                }
            }

        }
        finally {
            c.close();
        }

        return autoIncrementedFields;
    }

    @Override
    protected void onEntityUploaded(Object result, DemandeDeTravaux entity, ContentValues values) {

       String data = result.toString();
       entity.numeroDemande = data;

       DemandesDeTravauxTable demandesDeTravauxTable = new DemandesDeTravauxTable();
       values.put(demandesDeTravauxTable.NumeroDemande, entity.numeroDemande);

    }

    @Override
    public void delete(DemandeDeTravaux entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        Context context = getContext();
        PiecesJointesRepository piecesJointesRepository = new PiecesJointesRepository(context);

        for(PieceJointe pieceJointe : entity.piecesJointes)
            piecesJointesRepository.delete(pieceJointe);

        super.delete(entity);
    }

    /**
     * On s'occupe pas de la synchronisation des entités
     */
    @Override
    public boolean canSynchronize() {
        return false;
    }
}
