/*
 * Local SQLite store for the check points recorded on an intervention control, keyed by
 * InterventionControleId and PointAVerifierId. The read methods merge stored rows with the points
 * of the control's model, which come from PointsAVerifierRepository. Any model point without a row
 * gets an unsaved Added entry with a temporary id. upload pushes rows in one entity state to the
 * server, then rewrites each row's id and state locally inside a transaction.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EtatControle;
import weltafen.atal.data.models.InterventionControlePointAVerifier;
import weltafen.atal.data.models.PointAVerifier;
import weltafen.atal.data.tables.InterventionControlePointsAVerifierTable;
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
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class InterventionControlePointsAVerifierRepository extends Repository<InterventionControlePointAVerifier, InterventionControlePointsAVerifierTable>{
	public InterventionControlePointsAVerifierRepository(Context context) {
		super(new InterventionControlePointsAVerifierTable(), context);
	}

	@Override
	public String getEntitiesIdentifier() {
		return "InterventionControlePointsAVerifier";
	}

	@Override
	public String getBaseUrl() {
		return "InterventionControlePointsAVerifier";
	}

	@Override
	protected InterventionControlePointAVerifier createEntity() {
		return new InterventionControlePointAVerifier();
	}

	@Override
	public boolean canSynchronize() {
		return false;
	}

	/**
	 * Returns the control's rows that are not Deleted, sorted by PointAVerifierId, then one new
	 * Added entry for each model point that has no row. Example: model points 10, 11, 12 with rows
	 * for 10 and 12 give [row 10, row 12, new 11 with id Long.MAX_VALUE]. Appended entries come
	 * after the sorted rows, so the whole list is not sorted. Unlike getPointsAVerifierListNewIC,
	 * these entries get no etatId.
	 */
	public List<InterventionControlePointAVerifier> getPointsAVerifierList(long interventionControleId, long modeleControleId){
		InterventionControlePointsAVerifierTable table = getTable();
		SQLiteDatabase db = getReadableDatabase();
		String query = String.format(
				"SELECT * FROM %1$s icpv WHERE icpv.%2$s <> ? AND icpv.%3$s = ? ORDER BY icpv.%4$s",
				table.getTableName(),
				"EtatEntite",
				"InterventionControleId",
				"PointAVerifierId");
		// The Deleted state value and the control id are bound in the order of the two
		// placeholders.
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(EntityState.Deleted.getValue()), String.valueOf(interventionControleId) });
		List<InterventionControlePointAVerifier> interventionControlePointsAVerifier = toList(c, true);

		PointsAVerifierRepository pointsAVerifierRepository = new PointsAVerifierRepository(getContext());
		List<PointAVerifier> pointsAVerifier = pointsAVerifierRepository.getPointsAVerifierList(modeleControleId);
		// Points not yet saved get temporary ids counting down from Long.MAX_VALUE
		long temporaryId = Long.MAX_VALUE;
		for (PointAVerifier pointAVerifier : pointsAVerifier) {
			boolean notPresent = true;
			// Matching is on pointAVerifierId only, with a linear scan for each model point.
			for (InterventionControlePointAVerifier ip : interventionControlePointsAVerifier) {
				if (ip.pointAVerifierId == pointAVerifier.id){
					notPresent = false;
					break;
				}
			}
			if (notPresent){
				InterventionControlePointAVerifier newIp = new InterventionControlePointAVerifier();
				newIp.entityState = EntityState.Added;
				newIp.id = temporaryId;
				newIp.pointAVerifierId = pointAVerifier.id;
				newIp.pointAVerifier = pointAVerifier;

				temporaryId--;
				interventionControlePointsAVerifier.add(newIp);
			}
		}

		return interventionControlePointsAVerifier;
	}

	/**
	 * Builds entries for a control not yet saved: one Added entry per model point, with etatId set
	 * to the point's default state. Because the list starts empty, the check only drops a point id
	 * already seen earlier in the model list. Example: model ids 5, 6, 5 give two entries, with
	 * ids Long.MAX_VALUE and Long.MAX_VALUE - 1.
	 */
	public List<InterventionControlePointAVerifier> getPointsAVerifierListNewIC(long modeleControleId){
		List<InterventionControlePointAVerifier> interventionControlePointsAVerifier = new ArrayList<InterventionControlePointAVerifier>();

		PointsAVerifierRepository pointsAVerifierRepository = new PointsAVerifierRepository(getContext());
		List<PointAVerifier> pointsAVerifier = pointsAVerifierRepository.getPointsAVerifierList(modeleControleId);
		long temporaryId = Long.MAX_VALUE;
		for (PointAVerifier pointAVerifier : pointsAVerifier) {
			boolean notPresent = true;
			for (InterventionControlePointAVerifier ip : interventionControlePointsAVerifier) {
				if (ip.pointAVerifierId == pointAVerifier.id){
					notPresent = false;
					break;
				}
			}
			if (notPresent){
				InterventionControlePointAVerifier newIp = new InterventionControlePointAVerifier();
				newIp.entityState = EntityState.Added;
				newIp.id = temporaryId;
				newIp.pointAVerifierId = pointAVerifier.id;
				newIp.pointAVerifier = pointAVerifier;
				newIp.etatId = pointAVerifier.etatControleDefautId;

				temporaryId--;
				interventionControlePointsAVerifier.add(newIp);
			}
		}

		return interventionControlePointsAVerifier;
	}

	@Override
	public void loadRelatedEntities(InterventionControlePointAVerifier interventionControlePointAVerifier) {
		super.loadRelatedEntities(interventionControlePointAVerifier);

		Context c = getContext();
		PointsAVerifierRepository pointsAVerifierRepository = new PointsAVerifierRepository(c);
		interventionControlePointAVerifier.pointAVerifier = pointsAVerifierRepository.load(interventionControlePointAVerifier.pointAVerifierId);

		if (interventionControlePointAVerifier.etatId != null){
			EtatsControlesRepository etatsControlesRepository = new EtatsControlesRepository(c);
			interventionControlePointAVerifier.etat = etatsControlesRepository.load(interventionControlePointAVerifier.etatId);
		}

	}

	/**
	 * Sends every row whose EtatEntite matches the verb (POST Added, PUT Modified, DELETE Deleted;
	 * other verbs throw). The field map is returned so the caller can pass it to the next call; a
	 * null map is built from the first row's JsonPropertyName fields. A row whose upload raises
	 * HttpConcurrencyException is skipped and keeps its state for a later run.
	 */
	@Override
	protected Map<String, Field> upload(HTTPQueryType httpQuery,
			Map<String, Field> bindedFields)
					throws IllegalArgumentException, SecurityException,
					IllegalAccessException, InvocationTargetException,
					NoSuchMethodException, URISyntaxException, IOException,
					HttpException, ParseException, XmlPullParserException,
					NoSuchFieldException {
		EntityState entityState = null;
		switch (httpQuery) {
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
				InterventionControlePointAVerifier entity = load(c);

				if (bindedFields == null) {
					bindedFields = getColumns(entity,
							JsonPropertyName.class,
							includeBaseClassFields());
				}

				Object response = null;
				try {
					response = uploadEntity(httpQuery, bindedFields, entity, c);
				}
				catch (HttpConcurrencyException e) {
					continue;
				}

				// A JSON object response is copied into a fresh entity, so the server's id is
				// used; any other response keeps the local entity.
				InterventionControlePointAVerifier entityResponse = entity;
				if (response instanceof JsonObject) {
					entityResponse = createEntity();
					for (String key : bindedFields.keySet()) {
						setValue(entityResponse, bindedFields.get(key), (JsonObject)response, key);
					}
				}

				ContentValues values = new ContentValues();
				InterventionControlePointsAVerifierTable table = getTable();
				// The row takes the response id, which replaces a temporary local one, and the
				// state Unchanged; onEntityUploaded may add columns before the write.
				values.put(table.Id, entityResponse.id);
				values.put("EtatEntite", EntityState.Unchanged.getValue());

				onEntityUploaded(response, entityResponse, values);

				//UPDATE
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try {
					String table_name = getTable().getTableName();

					// The WHERE clause uses entity.id because the row still holds its old local
					// id. onEntityPosted runs inside the transaction, so an exception there rolls
					// the write back.
					if (httpQuery == HTTPQueryType.DELETE) {
						db.delete(table_name,
								String.format("%s = ?", table.Id),
								new String[] { entity.id.toString() }
								);
					} else {
						db.update(table_name,
								values,
								String.format("%s = ?", table.Id),
								new String[] { entity.id.toString() }
								);
					}

					onEntityPosted(entity, entityResponse);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} finally {
			c.close();
		}
		return bindedFields;
	}
}
