/*
 * Stores and syncs miscellaneous supply lines linked by id to a BonDeTravaux, an
 * OrdreDeReparation, a Tache and an Article. createEntity builds a new line with the current date,
 * a quantity of one and a VAT rate taken from application settings. After a load,
 * loadRelatedEntities fills in the linked objects and derives the label and VAT id.
 * getDiversFournituresFromBon lists the live lines of one parent, newest first. upload walks the
 * rows pending for one HTTP verb and sends each one. It then either rewrites the local row from
 * the server answer and marks it unchanged, or removes it when the verb is a deletion.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TauxDeTVA;
import weltafen.atal.data.tables.DiversFournituresTable;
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
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DiversFournituresRepository extends Repository<DiversFourniture, DiversFournituresTable> {

    public DiversFournituresRepository(Context context) {
        super(new DiversFournituresTable(), context);
    }

    @Override
    protected DiversFourniture createEntity() {
        DiversFourniture diversFourniture = new DiversFourniture();

        // New lines default to the current date and time and a quantity of one.
        diversFourniture.dateFourniture = Calendar.getInstance();
        diversFourniture.Quantite = BigDecimal.valueOf(1);

        // The VAT rate comes from the CodeTauxDeTVA setting, whose integer value is the id of a
        // TauxDeTVA row; for example, valeurInt 3 loads rate row 3 and copies its taux.
        ConfigurationApplication CodeTauxDeTVAParametre = new SettingsRepository(this.getContext()).load().configApplication.get(ParametreConfigApplication.CodeTauxDeTVA);

        if (CodeTauxDeTVAParametre != null && CodeTauxDeTVAParametre.valeurInt != null) {
            TauxDeTVA tauxDeTVA = new TauxDeTVARepository(this.getContext()).load((long) CodeTauxDeTVAParametre.valeurInt);
            diversFourniture.tauxDeTVA = tauxDeTVA.taux;
        } else {
            // Without that setting, or with no integer value in it, the rate falls back to 0.2.
            diversFourniture.tauxDeTVA = BigDecimal.valueOf(0.2);
        }

        // The VAT id is looked up from the rate as a float, so it follows whichever branch set the
        // rate.
        diversFourniture.tauxDeTVAId = new TauxDeTVARepository(this.getContext()).getIdFromTaux(diversFourniture.tauxDeTVA.floatValue());

        return diversFourniture;
    }

    @Override
    public String getBaseUrl() {
        return "DiversFournituresMobile";
    }

    @Override
    public void loadRelatedEntities(DiversFourniture entity) {
        // Each linked object is loaded only when its id is non-null; otherwise that field is left
        // as it was.
        super.loadRelatedEntities(entity);

        if (entity.bonDeTravauxId != null) {
            entity.bonDeTravaux = new BonsDeTravauxRepository(this.getContext()).load(entity.bonDeTravauxId, false);
        }

        if (entity.OrdreDeReparationId != null) {
            entity.ordreDeReparation = new OrdresDeReparationRepository(this.getContext()).load(entity.OrdreDeReparationId, false);
        }

        if (entity.tacheId != null) {
            entity.tache = new TachesRepository(this.getContext()).load(entity.tacheId, false);
        }

        if (entity.ArticleId != null) {
            entity.Article = new ArticlesRepository(this.getContext()).load(entity.ArticleId, false);

            // A null or empty label is filled from the article and cut to 50 characters; for
            // example, a 60-character article label keeps characters 0 to 49. A label that is
            // already set is kept.
            if (TextUtils.isEmpty(entity.libelle) == true) {
                if (entity.Article.libelle.length() > 50) {
                    entity.libelle = entity.Article.libelle.substring(0, 50);
                } else {
                    entity.libelle = entity.Article.libelle;
                }
            }
        }
        // The VAT id is recomputed from the stored rate on every load, so it tracks the rate
        // rather than whatever id was stored.
        if (entity.tauxDeTVA != null) {
            entity.tauxDeTVAId = new TauxDeTVARepository(this.getContext()).getIdFromTaux(entity.tauxDeTVA.floatValue());
        }

    }

    /**
     * Returns the rows whose idProperty column equals entityId and whose EtatEntite is not
     * Deleted, newest TimeStamp first. idProperty must be a column name, since it is written into
     * the SQL text. The caller owns the cursor.
     */
    private Cursor getDiversFournitures(String idProperty, long entityId) {
        DiversFournituresTable table = getTable();

        SQLiteDatabase db = getReadableDatabase();

        return db.query(table.getTableName(), null,
                String.format("%s = ? AND %s <> ?", idProperty, "EtatEntite"),
                new String[]{String.valueOf(entityId), String.valueOf(EntityState.Deleted.getValue())}, null, null, String.format("%s DESC", "TimeStamp"));
    }

    /**
     * One method serves any parent type: the caller names the link column and gives the parent id.
     */
    public List<DiversFourniture> getDiversFournituresFromBon(String idProperty, long entityId) {
        return toList(getDiversFournitures(idProperty, entityId), false);
    }

    @Override
    protected Map<String, Field> upload(HTTPQueryType httpQueryType, Map<String, Field> columns) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {
        EntityState entityState;

        // Each verb maps to the local state its pending rows carry: POST to Added, PUT to Modified
        // and DELETE to Deleted. Any other verb is rejected before the database is touched.
        switch (httpQueryType) {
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

        Cursor cursor = this.getEntitiesToUploadCursor(entityState);

        try {
            while (cursor.moveToNext()) {
                DiversFourniture entity = this.load(cursor);

                // The column map is built from the first pending entity only when the caller
                // passed none. It is returned at the end so later calls can reuse it; with no
                // pending rows it comes back as it was given.
                if (columns == null) {
                    columns = this.getColumns(entity, JsonPropertyName.class, this.includeBaseClassFields());
                }

                Object result;

                try {
                    result = this.uploadEntity(httpQueryType, columns, entity, cursor);
                } catch (HttpConcurrencyException e) {
                    // On a concurrency conflict the row is skipped and not updated, so it keeps
                    // its pending state.
                    continue;
                }

                DiversFourniture newEntity;

                // A JSON answer is copied column by column into a fresh entity. Any other answer
                // reuses the local entity as it was sent.
                if (result instanceof JsonObject) {

                    newEntity = createEntity();

                    for (String key : columns.keySet()) {
                        setValue(newEntity, columns.get(key), (JsonObject) result, key);
                    }
                } else {
                    newEntity = entity;
                }

                ContentValues values = new ContentValues();

                DiversFournituresTable table = this.getTable();

                if (newEntity.entityState != EntityState.Deleted) {
                    // The row is matched by the old local id and rewritten with newEntity's id. It
                    // is marked Unchanged, so it no longer carries one of the three pending
                    // states.
                    values.put(table.Id, newEntity.id);
                    values.put("EtatEntite", EntityState.Unchanged.getValue());
                    values.put("Facturable", newEntity.facturable);

                    // onEntityUploaded can add values before the write. The update and
                    // onEntityPosted share one transaction, so an exception in either rolls back
                    // the update.
                    this.onEntityUploaded(result, newEntity, values);

                    SQLiteDatabase db = this.getWritableDatabase();
                    db.beginTransaction();

                    try {
                        db.update(this.getTable().getTableName(), values, String.format("%s = ?", table.Id), new String[]{entity.id.toString()});

                        this.onEntityPosted(entity, newEntity);

                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    // Deleted rows are removed locally once the server call has returned without a
                    // concurrency conflict.
                    this.Delete(table, entity);
                }
            }

        } finally {
            cursor.close();
        }

        return columns;
    }
}
