/*
 * Local store for intervention controls, each tied to a Controle and, through
 * InterventionPatrimoine, to an intervention, task or repair order (the "bon"). save also stores
 * the nested points through InterventionControlePointsAVerifierRepository, and loadRelatedEntities
 * rebuilds the object graph, including the merged point list. upload sends controls to the server;
 * for each accepted row it stamps the bon number and refreshes the linked Controle's counters from
 * the server in the same transaction. When the returned id is not positive, it drops the control
 * and its points locally. delete also removes the linked InterventionPatrimoine held on the
 * entity.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.Controle;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EtatControle;
import weltafen.atal.data.models.Intervention;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.InterventionControlePointAVerifier;
import weltafen.atal.data.models.InterventionPatrimoine;
import weltafen.atal.data.models.OrdreDeReparation;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.tables.ControlesTable;
import weltafen.atal.data.tables.InterventionControlePointsAVerifierTable;
import weltafen.atal.data.tables.InterventionControleTable;
import weltafen.atal.data.tables.InterventionPatrimoineTable;
import weltafen.atal.data.tables.InterventionsTable;
import weltafen.atal.data.tables.OrdresDeReparationTable;
import weltafen.atal.data.tables.Table;
import weltafen.atal.data.tables.TachesTable;
import weltafen.atal.presenters.HTTPQueryType;
import weltafen.atal.utils.DateFormat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

public class InterventionControleRepository extends Repository<InterventionControle, InterventionControleTable>{
	public InterventionControleRepository(Context context) {
		super(new InterventionControleTable(), context);
	}

	@Override
	public String getEntitiesIdentifier() {
		return "InterventionControle";
	}
	
	@Override
	protected InterventionControle createEntity() {
		// pointsAVerifier starts as an empty list, so entities built from a cursor or a server
		// response never hold null there.
		InterventionControle interventionControle = new InterventionControle();
		interventionControle.pointsAVerifier = new ArrayList<InterventionControlePointAVerifier>();
		return interventionControle;
	}

	@Override
	public String getBaseUrl() {
		// The server resource name differs from the local identifier returned by
		// getEntitiesIdentifier.
		return "InterventionControleMobile";
	}

	@Override
	public boolean canSynchronize() {
		return false;
	}
	
	@Override
	public Long save(InterventionControle entity) throws IllegalArgumentException, SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, IOException {
		// A new control (null id) gets the placeholder bon number "Nouveau bon" before the base
		// save.
		if (entity.id == null)
			entity.numeroBon = "Nouveau bon";

		Long id = super.save(entity);
		if (id == null){
			return null;
		}


		Context c = getContext();

		// Points are saved only after the control, because each one needs the id returned by the
		// base save; when that id is null, no point is written.
		if (entity.pointsAVerifier != null){
			InterventionControlePointsAVerifierRepository interventionControlePointsAVerifierRepository = new InterventionControlePointsAVerifierRepository(c);
			for (InterventionControlePointAVerifier point : entity.pointsAVerifier) {
				point.interventionControleId = id;
				interventionControlePointsAVerifierRepository.save(point);
			}
		}

		return id;
	}

	public List<InterventionControle> getInterventionControles(long interventionId){
		InterventionsTable interventionsTable = new InterventionsTable();
		InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
		return getControles(interventionsTable, "InterventionId", interventionId);
	}

	public List<InterventionControle> getTacheControles(long tacheId){
		TachesTable tachesTable = new TachesTable();
		InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
		return getControles(tachesTable, "TacheId", tacheId);
	}

	public List<InterventionControle> getOrdreDeReparationControles(long orId){
		OrdresDeReparationTable ordresDeReparationTable = new OrdresDeReparationTable();
		InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
		return getControles(ordresDeReparationTable, "OrdreDeReparationId", orId);
	}

	/**
	 * Selects the controls whose InterventionPatrimoine row points to the given bon; bonId names
	 * the InterventionPatrimoine column that holds the bon's id. Example: TachesTable with
	 * "TacheId" gives "JOIN <bon table> bon ON bon.Id = ipa.TacheId WHERE bon.Id = ?". Rows are
	 * sorted first by the clause that getOrderByNullsLast builds for ipa.Ordre, then by ico.Date
	 * with the UNICODE collation.
	 */
	private List<InterventionControle> getControles(Table bon, String bonId, long id){
		InterventionControleTable interventionControleTable = getTable();
		InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();

		String orderBy = getOrderByNullsLast("ipa.Ordre", true);

		SQLiteDatabase db = getReadableDatabase();
		String query = String.format(
				"SELECT ico.* FROM %1$s ico JOIN %2$s ipa ON ipa.%3$s = ico.%4$s JOIN %5$s bon ON bon.%6$s = ipa.%7$s WHERE bon.%6$s = ? %11$s , ico.%9$s %10$s",
				interventionControleTable.getTableName(),
				interventionPatrimoineTable.getTableName(),
				interventionPatrimoineTable.Id,
				"InterventionPatrimoineId",
				bon.getTableName(),
				bon.Id,
				bonId,
				"Ordre",
				"Date",
				" COLLATE UNICODE ASC",
				orderBy);
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(id) });
		List<InterventionControle> ictl = toList(c, true);
		return ictl;
	}

	/**
	 * Returns all controls of one Controle, oldest Date first under the UNICODE collation; only
	 * the controle id is bound.
	 */
	public List<InterventionControle> getHistoriquesControles(long controleId){
		InterventionControleTable interventionControleTable = getTable();

		SQLiteDatabase db = getReadableDatabase();
		String query = String.format("SELECT * FROM %1$s WHERE %3$s = ? ORDER BY %4$s %5$s",
				interventionControleTable.getTableName(),
				interventionControleTable.Id,
				"ControleId",
				"Date",
				" COLLATE UNICODE ASC");

		Cursor c = db.rawQuery(query, new String[] { String.valueOf(controleId) });
		List<InterventionControle> ictl = toList(c, true);
		return ictl;
	}

	/**
	 * Returns true when at least one control of this Controle is linked to an
	 * InterventionPatrimoine in the Added state. Despite the LEFT JOIN, the condition on ipa drops
	 * controls that have no linked row. The state value is written into the SQL text, and only the
	 * controle id is bound.
	 */
	public boolean hasNewInterventionControle(long controleId){
		InterventionControleTable interventionControleTable = getTable();
		InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();

		SQLiteDatabase db = getReadableDatabase();
		String query = String.format(
				"SELECT DISTINCT c.%2$s FROM %1$s c LEFT JOIN %3$s ipa ON ipa.%4$s = c.%5$s WHERE c.%2$s = ? AND ipa.%7$s == %6$s LIMIT 1",
				interventionControleTable.getTableName(),
				"ControleId",
				interventionPatrimoineTable.getTableName(),
				interventionPatrimoineTable.Id,
				"InterventionPatrimoineId",
				EntityState.Added.getValue(),
				"EtatEntite");
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(controleId) });

		// moveToFirst is true only when a row came back, and the cursor is closed before
		// returning.
		boolean result = c.moveToFirst();

		c.close();

		return result;
	}

	/**
	 * Each element of the "PointsAVerifier" array is replaced through the points repository before
	 * the base replacement of the control itself. A missing, non-array or empty value skips this
	 * step. Elements must be JSON objects, because Gson's getAsJsonObject throws otherwise.
	 */
	@Override
	protected void synchronizationReplaced(
			Hashtable<String, TreeSet<Long>> limits, JsonObject data,
			long rowId) throws NoSuchFieldException,
	IllegalArgumentException, SecurityException, IllegalAccessException,
	InvocationTargetException, NoSuchMethodException, IOException {

		IRepositoryObjectBase pointsAVerifierRepository = getRepository(InterventionControlePointsAVerifierRepository.class);
		JsonElement pointsElement = data.get("PointsAVerifier");
		JsonArray pointsAVerifierArray = pointsElement != null && pointsElement.isJsonArray() ? pointsElement.getAsJsonArray() : null;
		if (pointsAVerifierArray != null && !pointsAVerifierArray.isJsonNull() && pointsAVerifierArray.size() > 0){
			Iterator<JsonElement> iterator = pointsAVerifierArray.iterator();
			while (iterator.hasNext()) {
				JsonElement e = iterator.next();
				pointsAVerifierRepository.synchronizationReplace(limits, e.getAsJsonObject());
			}
		}

		super.synchronizationReplaced(limits, data, rowId);
	}

	@Override
	public void loadRelatedEntities(InterventionControle interventionControle) {
		super.loadRelatedEntities(interventionControle);

		Context c = getContext();
		if (interventionControle.interventionPatrimoineId != null){
			InterventionPatrimoineRepository interventionPatrimoineRepository = new InterventionPatrimoineRepository(c);
			interventionControle.interventionPatrimoine = interventionPatrimoineRepository.load(interventionControle.interventionPatrimoineId);

			PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(c);
			interventionControle.patrimoine = patrimoinesRepository.getPatrimoineFromInterventionPatrimoine(interventionControle.interventionPatrimoineId);

			if (interventionControle.interventionPatrimoine.interventionId != null){
				InterventionsRepository interventionsRepository = new InterventionsRepository(getContext());
				Intervention intervention = interventionsRepository.load(interventionControle.interventionPatrimoine.interventionId, false);
				if (intervention.tiersGestionnaireId != null){
					TiersRepository tiersRepository = new TiersRepository(getContext());
					interventionControle.serviceGestionnaireIntervention = tiersRepository.load(intervention.tiersGestionnaireId);
				}
			}
		}


		ControlesRepository controleRep = new ControlesRepository(c);
		interventionControle.controle = controleRep.load(interventionControle.controleId, true);
		if (interventionControle.etatControleId != null){
			EtatsControlesRepository etatsRepository = new EtatsControlesRepository(c);
			interventionControle.etatControle = etatsRepository.load(interventionControle.etatControleId);
		}

		if (interventionControle.controle != null){
			InterventionControlePointsAVerifierRepository pointsAVerifierRepository = new InterventionControlePointsAVerifierRepository(c);
			interventionControle.pointsAVerifier = pointsAVerifierRepository.getPointsAVerifierList(interventionControle.id, interventionControle.controle.modeleControleId);
		}
	}

	/**
	 * Uses the same verb-to-state mapping, field-map reuse and HttpConcurrencyException skipping
	 * as the points repository; what follows the upload depends on the id in the response.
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
				InterventionControle entity = load(c);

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

				InterventionControle entityResponse = entity;
				if (response instanceof JsonObject) {
					entityResponse = createEntity();
					for (String key : bindedFields.keySet()) {
						setValue(entityResponse, bindedFields.get(key), (JsonObject)response, key);
					}
				}

				// A positive id marks the control as accepted. Any other value, such as 0, goes to
				// the branch that removes the control locally.
				if (entityResponse.id > 0){
					//UPDATE
					ContentValues values = new ContentValues();
					InterventionControleTable table = getTable();

					values.put(table.Id, entityResponse.id);
					values.put("EtatEntite", EntityState.Unchanged.getValue());

					// NumeroBon comes from the intervention when the patrimoine has one, otherwise
					// from the repair order; with neither, the column keeps its current value.
					if (entityResponse.interventionPatrimoineId != null){
						InterventionPatrimoine patrimoine = new InterventionPatrimoineRepository(getContext()).load(entityResponse.interventionPatrimoineId, false);
						if (patrimoine != null){
							if (patrimoine.interventionId != null){
								Intervention intervention = new InterventionsRepository(getContext()).load(patrimoine.interventionId, false);
								if (intervention != null)
									values.put("NumeroBon", intervention.numero);
							}
							else if (patrimoine.ordreDeReparationId != null){
								OrdreDeReparation reparation = new OrdresDeReparationRepository(getContext()).load(patrimoine.ordreDeReparationId, false);
								if (reparation != null)
									values.put("NumeroBon", reparation.numero);
							}
						}
					}

					onEntityUploaded(response, entityResponse, values);

					SQLiteDatabase db = getWritableDatabase();
					db.beginTransaction();
					try {
						String table_name = getTable().getTableName();

						// The update matches the local id, which the row still holds at this
						// point.
						db.update(table_name,
								values,
								String.format("%s = ?", table.Id),
								new String[] { entity.id.toString() }
								);

						// Refresh the local control with the counters computed by the server
						ControlesRepository controlesRepository = new ControlesRepository(getContext());
						Controle controle = controlesRepository.createEntity();
						Map<String, Field> columns = controlesRepository.getColumns(controle,
								JsonPropertyName.class,
								false);
						// The server fetch runs inside the open transaction. If it throws,
						// setTransactionSuccessful is never reached and the control row update is
						// rolled back.
						JsonObject object = controlesRepository.getFromServerById(entityResponse.controleId);
						if (!object.isJsonNull()) {
							for (String key : columns.keySet()) {
								// All other mapped fields are copied from the server object into
								// the fresh Controle entity.
								if (key.equals("Periodicite1") || key.equals("Periodicite2"))
									continue;

								controlesRepository.setValue(controle, columns.get(key), object, key);
							}

							// Only these counter and date columns are written back.
							// NbControlesEffectues is always written; each of the others only when
							// the server value is non-null, so a missing value never clears a
							// local one.
							values = new ContentValues();
							ControlesTable controleTable = new ControlesTable();
							values.put("NbControlesEffectues", controle.nbControlesEffectues);
							if (controle.dateDernierControle != null)
								values.put("DateDernierControle", DateFormat.toString(controle.dateDernierControle));
							if (controle.dateProchainControle != null)
								values.put("DateProchainControle", DateFormat.toString(controle.dateProchainControle));
							if (controle.compteurDernierControle != null)
								values.put("CompteurDernierControle", controle.compteurDernierControle);
							if (controle.compteurProchainControle != null)
								values.put("CompteurProchainControle", controle.compteurProchainControle);
							if (controle.nbOccurrenceMaxi != null)
								values.put("NbOccurrenceMaxi", controle.nbOccurrenceMaxi);
							if (controle.dernierInterventionControleId != null)
								values.put("DernierInterventionControleId", controle.dernierInterventionControleId);

							db.update(controleTable.getTableName(),
									values,
									String.format("%s = ?", controleTable.Id),
									new String[] { String.valueOf(entityResponse.controleId)}
									);
						}

						onEntityPosted(entity, entityResponse);
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				}
				else{
					// The control's points are deleted before the control row, both matched by the
					// local control id, within one transaction.
					SQLiteDatabase db = getWritableDatabase();
					db.beginTransaction();
					try {
						InterventionControlePointsAVerifierTable table = new InterventionControlePointsAVerifierTable();
						String table_name = table.getTableName();

						db.delete(table_name,
								String.format("%s = ?", "InterventionControleId"),
								new String[] { String.valueOf(entity.id)});

						table_name = getTable().getTableName();

						db.delete(table_name,
								String.format("%s = ?", getTable().Id),
								new String[] { String.valueOf(entity.id)});


						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				}
			}
		} finally {
			c.close();
		}
		return bindedFields;
	}

	@Override
	public void delete(InterventionControle interventionControle) throws IllegalArgumentException,
	SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		// The patrimoine is read from the in-memory entity before the base delete runs. It is
		// deleted only when it was loaded, for example by loadRelatedEntities, so an entity with a
		// null interventionPatrimoine leaves the linked row in place.
		InterventionPatrimoine patrimoine = interventionControle.interventionPatrimoine;

		super.delete(interventionControle);

		if (patrimoine != null){
			InterventionPatrimoineRepository interventionPatrimoineRepository = new InterventionPatrimoineRepository(getContext());
			interventionPatrimoineRepository.delete(patrimoine);
		}
	}
}
