/*
 * Keeps the characteristic values of an equipment asset in local SQLite in step with a remote JSON
 * HTTP service. Reads use a two-part query that returns stored values together with empty rows for
 * characteristics that still have no value. loadRelatedEntities then fills the characteristic, the
 * multiple-choice selections, the attachment and the readings. save and delete cascade to the
 * child rows. synchronizationReplace inserts server rows and passes their nested arrays to child
 * repositories. upload sends locally added, modified or deleted rows, then rewrites each row as
 * Unchanged under the id the server returned. The db field is set only by synchronizationReplace,
 * and synchronizationInsert and createInsertStatement read it, so they need that call first.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.JsonHttpRequest;
import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EquipementValeurCaractListe;
import weltafen.atal.data.models.EquipementValeurCaractListeReleve;
import weltafen.atal.data.models.EquipementValeurCaracteristique;
import weltafen.atal.data.models.EquipementValeurCaracteristiqueReleve;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.tables.CaracteristiqueListesTable;
import weltafen.atal.data.tables.CaracteristiquesTable;
import weltafen.atal.data.tables.CategoriesCaracteristiqueTable;
import weltafen.atal.data.tables.EntityTable;
import weltafen.atal.data.tables.EquipementValeurCaractListeReleveTable;
import weltafen.atal.data.tables.EquipementValeurCaractListeTable;
import weltafen.atal.data.tables.EquipementValeurCaracteristiqueReleveTable;
import weltafen.atal.data.tables.EquipementValeurCaracteristiqueTable;
import weltafen.atal.data.tables.GroupesCaracteristiqueTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.presenters.HTTPQueryType;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Repository for equipment characteristic values that adds list selections, readings and
 * attachments on top of the generic characteristic-value repository.
 */
public class EquipementValeursCaracteristiquesRepository extends ValeursCaracteristiquesRepository<EquipementValeurCaracteristique, EquipementValeurCaracteristiqueTable>
{
	/**
	 * Receives the "EquipementValeurCaracteristiqueListes" array of each server item during
	 * synchronizationReplace.
	 */
	private final IRepositoryObjectBase eqCtLRepository;
	/**
	 * Receives the "EquipementReleveCaracteristiques" array of each server item during
	 * synchronizationReplace.
	 */
	private final IRepositoryObjectBase elvcrRepository;
	/**
	 * Used to load attachments and to post pending ones; it is cast to PiecesJointesRepository for
	 * those calls.
	 */
	private final IRepositoryObjectBase pjRepository;
	/**
	 * Maps each field name to its Column-annotated Field. It is computed once from a blank entity,
	 * and synchronizationReplace walks its keys to pick which JSON properties to copy.
	 */
	private final Map<String, Field> dbColumns;
	/**
	 * Writable database captured by synchronizationReplace; synchronizationInsert and
	 * createInsertStatement read it and assume it is already set.
	 */
	private SQLiteDatabase db;

	public EquipementValeursCaracteristiquesRepository(Context context)
	{
		super(new EquipementValeurCaracteristiqueTable(), context);

		// The three child repositories are resolved once here rather than on every synchronization
		// call.
		eqCtLRepository = getRepository(EquipementValeurCaractListeRepository.class);
		elvcrRepository = getRepository(EquipementValeursCaracteristiquesReleveRepository.class);
		pjRepository = getRepository(PiecesJointesRepository.class);
		dbColumns = getColumns(createEntity(), Column.class, true);
	}

	@Override
	public String getEntitiesIdentifier()
	{
		return "EquipementValeurCaracteristique";
	}

	@Override
	protected String getBaseUrl()
	{
		return "EquipementValeursCaracteristiques";
	}

	@Override
	protected EquipementValeurCaracteristique createEntity()
	{
		return new EquipementValeurCaracteristique();
	}

	@Override
	protected EquipementValeurCaracteristique createEntity(final long patrimoineId)
	{
		// Presets the owning asset id so the new value belongs to that asset.
		final EquipementValeurCaracteristique equipementValeurCaracteristique = createEntity();
		equipementValeurCaracteristique.patrimoineId = patrimoineId;
		return equipementValeurCaracteristique;
	}

	@Override
	protected String getValeursCaracteristiquesQuery()
	{
		// The query has two halves joined by UNION, and both return the same 26 columns. The first
		// half returns stored values of active characteristics whose category matches the asset
		// type. The second half returns one row with null value columns for each matching active
		// characteristic that has no stored value for the asset. A category matches when the
		// bitwise AND of the two TypePatrimoine fields is non-zero: category 6 with asset type 2
		// gives 2 and is kept, while asset type 1 gives 0 and is dropped. The caller must bind the
		// same asset id to all three "?" placeholders.
		PatrimoinesTable pa = new PatrimoinesTable();
		CaracteristiquesTable ct = new CaracteristiquesTable();
		CategoriesCaracteristiqueTable catCt = new CategoriesCaracteristiqueTable();
		CaracteristiqueListesTable ctListe = new CaracteristiqueListesTable();
		GroupesCaracteristiqueTable groupeCt = new GroupesCaracteristiqueTable();
		EquipementValeurCaracteristiqueTable vc = getTable();

		String query = "SELECT * FROM ("
				+ "SELECT vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, ct.%s ctId, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s ctReleve, ct.%s, catCt.%s categorieLibelle, ctListe.%s listeLibelle, groupeCt.%s groupeLibelle, groupeCt.%s groupeOrdre "
				+ "FROM %s ct "
				+ "JOIN %s catCt ON catCt.%s = ct.%s "
				+ "JOIN %s pa ON pa.%s = ? "
				+ "JOIN %s vc ON (vc.%s = ct.%s AND vc.%s = pa.%s) "
				+ "LEFT JOIN %s ctListe ON ctListe.%s = vc.%s "
				+ "LEFT JOIN %s groupeCt ON groupeCt.%s = ct.%s "
				+ "WHERE (catCt.%s & pa.%s) > 0 "
				+ "AND CatCt.%s = 1 "
				+ "AND Ct.%s = 1 "
				+ "UNION "
				+ "SELECT null,null,null,null,null,null,null,null,null,null,ct.%s ctId,ct.%s,ct.%s,ct.%s,ct.%s,ct.%s,ct.%s,ct.%s,ct.%s,ct.%s,ct.%s ctReleve,ct.%s,catCt.%s categorieLibelle,null,groupeCt.%s groupeLibelle,groupeCt.%s groupeOrdre "
				+ "FROM %s ct "
				+ "JOIN %s catCt ON catCt.%s = ct.%s "
				+ "JOIN %s pa ON pa.%s = ? "
				+ "LEFT JOIN %s groupeCt ON groupeCt.%s = ct.%s "
				+ "WHERE (catCt.%s & pa.%s) > 0 "
				+ "AND CatCt.%s = 1 "
				+ "AND ct.%s = 1 "
				+ "AND ct.%s NOT IN (SELECT vc2.%s FROM %s vc2 WHERE vc2.%s = ?)"
				+ ") "
				+ "ORDER BY groupeOrdre,%s";

		// Arguments fill the %s markers strictly in order. Adding a column means adding a marker
		// and an argument in the first half, plus a null and its column markers in the second
		// half, so the UNION still lines up.
		return String.format(query, // SELECT
				vc.Id,
				vc.TimeStamp,
				vc.EtatEntite,
				vc.PatrimoineId,
				vc.CaracteristiqueId,
				vc.CaracteristiqueListeId,
				vc.ValeurNumerique,
				vc.ValeurDate,
				vc.ValeurTexte,
				vc.PieceJointeId,
				ct.Id,
				ct.CaracteristiquePereId,
				ct.CategorieId,
				ct.TypeValeurCaracteristique,
				ct.ModeleCaracteristiqueId,
				ct.Libelle,
				ct.Ordre,
				ct.Identifiant,
				ct.Unite,
				ct.Obligatoire,
				ct.Releve,
				ct.GroupeId,
				catCt.Libelle,
				ctListe.Libelle,
				groupeCt.Libelle,
				groupeCt.Ordre, // FROM
				ct.getTableName(),
				catCt.getTableName(),
				catCt.Id,
				ct.CategorieId,
				pa.getTableName(),
				pa.Id,
				vc.getTableName(),
				vc.CaracteristiqueId,
				ct.Id,
				vc.PatrimoineId,
				pa.Id,
				ctListe.getTableName(),
				ctListe.Id,
				vc.CaracteristiqueListeId,
				groupeCt.getTableName(),
				groupeCt.Id,
				ct.GroupeId,
				catCt.TypePatrimoine,
				pa.TypePatrimoine,
				catCt.Actif,
				ct.Actif, // UNION
				ct.Id,
				ct.CaracteristiquePereId,
				ct.CategorieId,
				ct.TypeValeurCaracteristique,
				ct.ModeleCaracteristiqueId,
				ct.Libelle,
				ct.Ordre,
				ct.Identifiant,
				ct.Unite,
				ct.Obligatoire,
				ct.Releve,
				ct.GroupeId,
				catCt.Libelle,
				groupeCt.Libelle,
				groupeCt.Ordre, // FROM
				ct.getTableName(),
				catCt.getTableName(),
				catCt.Id,
				ct.CategorieId,
				pa.getTableName(),
				pa.Id,
				groupeCt.getTableName(),
				groupeCt.Id,
				ct.GroupeId,
				catCt.TypePatrimoine,
				pa.TypePatrimoine,
				catCt.Actif,
				ct.Actif,
				ct.Id,
				vc.CaracteristiqueId,
				vc.getTableName(),
				vc.PatrimoineId,
				ct.Ordre);
	}
	
	/**
	 * Each relation is loaded only while it is still null, so calling this again does no further
	 * reads. The characteristic row must exist, because every later branch reads
	 * vc.caracteristique.
	 */
	@Override
	public void loadRelatedEntities(EquipementValeurCaracteristique vc)
	{
		Context context = getContext();

		if (vc.caracteristique == null)
		{
			CaracteristiquesRepository ctRepository = new CaracteristiquesRepository(context);
			SQLiteDatabase dbRead = getReadableDatabase();
			// The characteristic id is the only bound parameter; the first row found, if any,
			// becomes the characteristic.
			Cursor cursorCt = dbRead.rawQuery(ctRepository.getSQLLoadQuery(true), new String[] { String.valueOf(vc.caracteristiqueId) });
			if (cursorCt.moveToNext())
				vc.caracteristique = ctRepository.load(cursorCt);
			cursorCt.close();
		}

		// Multiple-choice values get one selection entity per stored row, carrying only its list
		// entry id and the parent id. The list stays null when no rows are found.
		if (vc.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple)
		{
			if (vc.equipementValeurCaractListes == null)
			{
				EquipementValeurCaractListeRepository eqCaLRepository = new EquipementValeurCaractListeRepository(context);
				SQLiteDatabase dbRead = getReadableDatabase();
				Cursor liCursor = dbRead.rawQuery(eqCaLRepository.getValeursCaracteristiquesListeQuery(vc.id), null);
				while (liCursor.moveToNext())
				{
					// The column index is looked up by name for every row, so the query's column
					// order does not matter.
					int columnIndex = liCursor.getColumnIndex("CaracteristiqueListeId");
					EquipementValeurCaractListe vcl = eqCaLRepository.createEntity(vc.id);
					vcl.caracteristiqueListeId = liCursor.getLong(columnIndex);
					if (vc.equipementValeurCaractListes == null)
						vc.equipementValeurCaractListes = new ArrayList<>();
					vc.equipementValeurCaractListes.add(vcl);
				}
				liCursor.close();
			}
		}
		else if (vc.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.PieceJointe)
			if (vc.pieceJointeId != null && vc.pieceJointe == null)
				vc.pieceJointe = ((PiecesJointesRepository)pjRepository).load(vc.pieceJointeId);

		// Readings are loaded for any characteristic flagged releve, whatever its value type. For
		// multiple-choice characteristics, each reading also receives its own list selections.
		if (vc.caracteristique.releve)
		{
			if (vc.equipementValeurCaracteristiqueReleves == null)
			{
				EquipementValeursCaracteristiquesReleveRepository releveRepository = new EquipementValeursCaracteristiquesReleveRepository(context);
				SQLiteDatabase dbRead = getReadableDatabase();
				Cursor cursor = dbRead.rawQuery(releveRepository.getValeursCaracteristiquesReleveQuery(vc.id), null);

				while (cursor.moveToNext())
				{
					// The list is created only when the first row arrives, so a value without
					// readings keeps null rather than an empty list.
					if (vc.equipementValeurCaracteristiqueReleves == null)
						vc.equipementValeurCaracteristiqueReleves = new ArrayList<>();
					EquipementValeurCaracteristiqueReleve vcr = releveRepository.load(cursor);

					if (vc.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple)
					{
						EquipementValeursCaracteristiquesListesReleveRepository vcLRRepository = new EquipementValeursCaracteristiquesListesReleveRepository(context);
						SQLiteDatabase dbReadFk = getReadableDatabase();
						Cursor vclrCursor = dbReadFk.rawQuery(vcLRRepository.getValeursCaracteristiquesListeRelevesQuery(vcr.id), null);
						while (vclrCursor.moveToNext())
						{
							if (vcr.equipementValeurCaractListeReleves == null)
								vcr.equipementValeurCaractListeReleves = new ArrayList<>();
							EquipementValeurCaractListeReleve vclr = vcLRRepository.load(vclrCursor);
							vcr.equipementValeurCaractListeReleves.add(vclr);
						}
						vclrCursor.close();
					}

					vc.equipementValeurCaracteristiqueReleves.add(vcr);
				}

				cursor.close();
			}
		}
	}

	/**
	 * On Android N and later, insertOrThrow is used. Older versions compile a statement from the
	 * same ContentValues and map an executeInsert result of -1 to null. Both paths write through
	 * this.db.
	 */
	@Override
	protected Long synchronizationInsert(ContentValues cv)
	{
		Long id;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			id = this.db.insertOrThrow(getTable().getTableName(), null, cv);
		else
		{
			SQLiteStatement st = createInsertStatement(cv);
			long resId;
			try
			{
				// bindArgs must bind values in the same valueSet order that createInsertStatement
				// used for the column list, or values land in the wrong columns.
				st.clearBindings();
				bindArgs(st, cv);
				resId = st.executeInsert();
			}
			finally
			{
				st.close();
			}
			if (resId != -1)
				id = resId;
			else
				id = null;
		}
		return id;
	}

	/**
	 * Builds one "?" per entry in valueSet order. For example, values Id and EtatEntite give
	 * "INSERT INTO <table> (Id, EtatEntite) VALUES (?, ?)".
	 */
	private SQLiteStatement createInsertStatement(ContentValues cv)
	{
		String columnNames = "";
		String columnValues = "";
		Set<Map.Entry<String, Object>> valueset = cv.valueSet();
		for (Map.Entry<String, Object> entry : valueset)
		{
			// A separator goes before every entry except the first, which is detected by the
			// column list still being empty.
			if (!columnNames.equals(""))
			{
				columnNames += ", ";
				columnValues += ", ";
			}
			columnNames += entry.getKey();
			columnValues += "?";
		}
		String sql = String.format("INSERT INTO %s (%s) VALUES (%s)", getTable().getTableName(), columnNames, columnValues);
		return db.compileStatement(sql);
	}

	/**
	 * For each server object, this copies the primitive properties whose JSON name matches a
	 * Column field. Arrays, objects and JSON nulls are skipped, because none of them is a
	 * primitive.
	 */
	@Override
	public void synchronizationReplace(Hashtable<String, TreeSet<Long>> dv, JsonArray data) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException
	{
		// Stored in the field so that synchronizationInsert and createInsertStatement work on this
		// same database.
		db = getWritableDatabase();

		for (JsonElement jsonItem : data)
		{
			ContentValues cv = getContentValues();
			JsonObject obj = jsonItem.getAsJsonObject();

			for (String fieldName : dbColumns.keySet())
			{
				final String jsonPropName = getColumnName(dbColumns.get(fieldName), JsonPropertyName.class);
				if (obj.has(jsonPropName))
				{
					JsonElement jsonElement = obj.get(jsonPropName);
					if (jsonElement.isJsonPrimitive())
						setValue(fieldName, cv, jsonElement.getAsJsonPrimitive());
				}
			}
			// Rows from the server are forced to Unchanged, so the upload step does not send them
			// back.
			cv.put("EtatEntite", EntityState.Unchanged.getValue());

			try
			{
				synchronizationInsert(cv);

				// Both nested arrays are read unconditionally, so every server object is expected
				// to carry them. Empty arrays are not forwarded to the child repositories.
				JsonArray equipementCaracteristiqueListes = obj.getAsJsonArray("EquipementValeurCaracteristiqueListes");
				if (equipementCaracteristiqueListes.size() > 0)
					eqCtLRepository.synchronizationReplace(dv, equipementCaracteristiqueListes);
				JsonArray equipementCaracteristiqueReleves = obj.getAsJsonArray("EquipementReleveCaracteristiques");
				if (equipementCaracteristiqueReleves.size() > 0)
					elvcrRepository.synchronizationReplace(dv, equipementCaracteristiqueReleves);
			}
			catch (SQLiteConstraintException ex)
			{
				// A constraint failure on one item skips that item's nested arrays, and the loop
				// carries on with the next object.
				ex.getLocalizedMessage();
			}
		}
	}

	/**
	 * Récupère depuis le serveur les valeurs de caractéristiques d'un patrimoine
	 * 
	 * @param patrimoineId Id du patrimoine
	 * @return les valeurs de caractéristiques, ou null en cas d'erreur
	 */
	public JsonArray getByPatrimoineId(long patrimoineId)
	{
		// For asset 42, this produces the relative URL
		// "EquipementValeursCaracteristiques/PatrimoineId?patrimoineId=42".
		String where = String.format("patrimoineId=%s", patrimoineId);
		String url = String.format("EquipementValeursCaracteristiques/PatrimoineId?%s", where);

		JsonHttpRequest jReq;
		try
		{
			jReq = Json.getJson(getContext(), null, url);
			JsonParser parser = new JsonParser();
			JsonReader reader = jReq.getJsonReader();
			JsonArray data = new JsonArray();

			try
			{
				// The response is streamed as one top-level array, parsing one element at a time
				// and dropping JSON nulls.
				reader.beginArray();
				while (reader.hasNext())
				{
					JsonElement element = parser.parse(reader);
					if (element != null && !element.isJsonNull())
						data.add(element);
				}
				reader.endArray();
			}
			finally
			{
				reader.close();
			}

			// An empty server array gives an empty JsonArray rather than null, so callers can tell
			// "no values" apart from a failed request or a non-array body.
			return data;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public Long save(EquipementValeurCaracteristique entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException
	{
		// The reading date is stamped with the current time only for pending inserts or updates,
		// before the base save writes the row.
		if (entity.entityState == EntityState.Added || entity.entityState == EntityState.Modified)
			entity.dateReleve = Calendar.getInstance();

		Long id = super.save(entity);

		// The characteristic is loaded on demand only to decide whether list selections need
		// saving.
		if (entity.caracteristique == null)
		{
			CaracteristiquesRepository caracteristiquesRepository = new CaracteristiquesRepository(getContext());
			entity.caracteristique = caracteristiquesRepository.load(Long.valueOf(entity.caracteristiqueId));
		}

		if (entity.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple)
		{
			if (entity.equipementValeurCaractListes != null)
			{
				EquipementValeurCaractListeRepository equipementValeurCaractListeRepository = new EquipementValeurCaractListeRepository(getContext());
				for (EquipementValeurCaractListe equipementValeurCaractListe : entity.equipementValeurCaractListes)
				{
					// Only selections with pending changes are saved. Each one is first pointed at
					// entity.id as it stands after the base save.
					if (equipementValeurCaractListe.entityState != EntityState.Unchanged)
					{
						equipementValeurCaractListe.equipementValeurCaracteristiqueId = entity.id;
						equipementValeurCaractListeRepository.save(equipementValeurCaractListe);
					}
				}
			}
		}

		return id;
	}

	@Override
	public void delete(EquipementValeurCaracteristique entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{
		// An entity without an id has no stored row, so nothing is deleted.
		if (entity.id != null)
		{
			SQLiteStatement statement;
			SQLiteDatabase db = getWritableDatabase();
			// All deletes share one transaction. Any exception is rethrown as RuntimeException,
			// and because setTransactionSuccessful is never reached, endTransaction rolls back.
			db.beginTransaction();
			try
			{
				// The list readings must go before their readings, because their delete selects
				// the reading ids through a subquery on the readings table. entity.caracteristique
				// must already be loaded here.
				if (entity.caracteristique.releve)
				{
					EquipementValeurCaractListeReleveTable eqTable = new EquipementValeurCaractListeReleveTable();
					EquipementValeurCaracteristiqueReleveTable eqRTable = new EquipementValeurCaracteristiqueReleveTable();

					String sql = String.format("DELETE FROM %s "
							+ "WHERE %s IN (SELECT %s FROM %s WHERE %s = %s)", // Where
							eqTable.getTableName(), eqTable.EquipementValeurCaracteristiqueReleveId, eqRTable.Id, eqRTable.getTableName(), eqRTable.EquipementValeurCaracteristiqueId, entity.id);
					statement = db.compileStatement(sql);
					statement.execute();
					statement.close();

					sql = String.format("DELETE FROM %s "
							+ "WHERE %s = %s", // Where
							eqRTable.getTableName(), eqRTable.EquipementValeurCaracteristiqueId, entity.id);
					statement = db.compileStatement(sql);
					statement.execute();
					statement.close();
				}

				// Selections of a multiple-choice value are removed before the value row itself.
				if (entity.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple)
				{
					EquipementValeurCaractListeTable eqCtListeTable = new EquipementValeurCaractListeTable();
					String sql = String.format("DELETE FROM %s "
							+ "WHERE %s = %s", // Where
							eqCtListeTable.getTableName(), eqCtListeTable.EquipementValeurCaracteristiqueId, entity.id);
					statement = db.compileStatement(sql);
					statement.execute();
					statement.close();
				}

				EquipementValeurCaracteristiqueTable equipementValeurCaracteristiqueTable = getTable();
				// The value row is deleted last, after all rows that point to it.
				final String sql = String.format("%s = ?", equipementValeurCaracteristiqueTable.Id); //$NON-NLS$
				db.delete(equipementValeurCaracteristiqueTable.getTableName(), sql, new String[] {
					String.valueOf(entity.id)
				});
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			finally
			{
				db.endTransaction();
			}
		}
	}

	@Override
	protected Map<String, Field> upload(final HTTPQueryType op, final Map<String, Field> jsonColumns) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException
	{
		EntityState state;
		Map<String, Field> columns = jsonColumns;

		// Maps the HTTP operation to the local state of the rows to send: POST to Added, PUT to
		// Modified, DELETE to Deleted. Any other operation throws.
		switch (op)
		{
			case POST:
				state = EntityState.Added;
				break;

			case PUT:
				state = EntityState.Modified;
				break;

			case DELETE:
				state = EntityState.Deleted;
				break;

			default:
				throw new IllegalArgumentException();
		}

		Cursor cursor = getEntitiesToUploadCursor(state);
		try
		{
			while (cursor.moveToNext())
			{
				EquipementValeurCaracteristique equipementValeurCaracteristique = load(cursor);
				loadRelatedEntities(equipementValeurCaracteristique);

				// Columns are built from the first loaded entity when the caller passes null. Two
				// extra entries route the nested lists into the JSON. The map is returned so the
				// caller can pass it back on the next call.
				if (columns == null)
				{
					columns = getColumns(equipementValeurCaracteristique, JsonPropertyName.class, includeBaseClassFields());
					columns.put("EquipementValeurCaracteristiqueListes", equipementValeurCaracteristique.getClass().getField("equipementValeurCaractListes"));
					columns.put("EquipementReleveCaracteristiques", equipementValeurCaracteristique.getClass().getField("equipementValeurCaracteristiqueReleves"));
				}

				// An attachment with a negative id that is still Added is posted first. When the
				// post succeeds, the value takes the server attachment id, so it is sent with that
				// id. A null result keeps the old id.
				if (state == EntityState.Added || state == EntityState.Modified)
					if (equipementValeurCaracteristique.pieceJointeId != null)
						if (equipementValeurCaracteristique.pieceJointeId < 0)
						{
							PieceJointe pieceJointe = ((PiecesJointesRepository)pjRepository).load(equipementValeurCaracteristique.pieceJointeId);
							if (pieceJointe.entityState == EntityState.Added)
							{
								pieceJointe = ((PiecesJointesRepository)pjRepository).uploadUnlinkedEntity(HTTPQueryType.POST, pieceJointe);
								if (pieceJointe != null)
								{
									equipementValeurCaracteristique.pieceJointeId = pieceJointe.id;
									equipementValeurCaracteristique.pieceJointe = pieceJointe;
								}
							}
						}

				Object json;
				try
				{
					json = uploadEntity(op, columns, equipementValeurCaracteristique, cursor);
				}
				catch (HttpConcurrencyException e)
				{
					// On a concurrency conflict, this row is skipped and its local state is left
					// unchanged.
					continue;
				}

				EquipementValeurCaracteristique jsonEntity;
				// A JSON object response is read into a new entity through the same columns; any
				// other response reuses the local entity.
				if (json instanceof JsonObject)
				{
					jsonEntity = createEntity();
					for (String name : columns.keySet())
					{
						Field field = columns.get(name);
						setValue(jsonEntity, field, (JsonObject)json, name);
					}
				}
				else
					jsonEntity = equipementValeurCaracteristique;

				// When the characteristic is missing, it is loaded and the entity is marked
				// Unchanged; the branches below need it.
				if (jsonEntity != null && jsonEntity.caracteristique == null)
				{
					CaracteristiquesRepository caracteristiquesRepository = new CaracteristiquesRepository(getContext());
					jsonEntity.caracteristique = caracteristiquesRepository.load(Long.valueOf(jsonEntity.caracteristiqueId));
					jsonEntity.entityState = EntityState.Unchanged;
				}

				// The update is keyed by the old local id but writes the server id, state
				// Unchanged and the timestamp. For example, a row stored as 7 and returned as 1203
				// becomes row 1203.
				ContentValues cv = new ContentValues();
				EntityTable table = (EntityTable)getTable();
				cv.put(table.Id, jsonEntity.id);
				cv.put(table.EtatEntite, EntityState.Unchanged.getValue());
				cv.put(table.TimeStamp, String.valueOf(jsonEntity.timeStamp));

				// Called before the update so that anything it adds to cv is written in the same
				// statement.
				onEntityUploaded(json, jsonEntity, cv);

				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try
				{
					try
					{
						db.update(getTable().getTableName(), cv, String.format("%s = ?", table.Id), new String[] {
							equipementValeurCaracteristique.id.toString()
						});
					}
					catch (SQLiteConstraintException e)
					{
						// When the new id collides with a row that already exists, the local row
						// is deleted instead of renamed.
						if (e.getMessage().contains("code 1555")) // PRIMARYKEY
							db.delete(getTable().getTableName(), String.format("%s = ?", table.Id), new String[] { equipementValeurCaracteristique.id.toString() });
					}

					// Marks the multiple-choice selections stored under the server id as
					// Unchanged.
					if (jsonEntity.caracteristique != null)
						if (jsonEntity.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple)
						{
							ContentValues cvC = new ContentValues();
							EquipementValeurCaractListeTable tableV = new EquipementValeurCaractListeTable();

							cvC.put(tableV.EtatEntite, Integer.valueOf(EntityState.Unchanged.getValue()));

							db.update(tableV.getTableName(), cvC, String.format("%s = ?", tableV.EquipementValeurCaracteristiqueId), new String[] {
								jsonEntity.id.toString()
							});
						}

					// Readings returned in the response replace the local ones through the
					// readings repository, with no delete tracking passed in.
					if (json instanceof JsonObject)
						if (jsonEntity.caracteristique != null && jsonEntity.caracteristique.releve)
						{
							JsonObject jsonObj = ((JsonObject)json).getAsJsonObject();
							JsonArray replacedData = jsonObj.getAsJsonArray("EquipementReleveCaracteristiques");
							if (replacedData != null && replacedData.size() > 0)
							{
								EquipementValeursCaracteristiquesReleveRepository equipementValeursCaracteristiquesReleveRepository = getRepository(EquipementValeursCaracteristiquesReleveRepository.class);
								equipementValeursCaracteristiquesReleveRepository.synchronizationReplace(null, replacedData);
							}
						}

					// onEntityPosted runs after the transaction is marked successful but before
					// endTransaction commits it.
					db.setTransactionSuccessful();
					onEntityPosted(equipementValeurCaracteristique, jsonEntity);
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
		finally
		{
			// The cursor is closed even when an exception escapes the loop.
			cursor.close();
		}

		return columns;
	}

	@Override
	protected Object uploadEntity(final HTTPQueryType op, final Map<String, Field> jsonColumns, final EquipementValeurCaracteristique entity, final Cursor cursor)
			throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, XmlPullParserException, HttpException
	{
		// Each column is copied by reflection into a JSON object. The selection list is written as
		// an array of objects, using the columns of the selection repository; it is an empty array
		// when the list is null.
		JsonObject jsonEntity = new JsonObject();

		for (String name : jsonColumns.keySet())
		{
			if (name.equals("EquipementValeurCaracteristiqueListes"))
			{
				JsonArray array = new JsonArray();

				if (entity.equipementValeurCaractListes != null)
				{
					for (EquipementValeurCaractListe equipementListe : entity.equipementValeurCaractListes)
					{
						EquipementValeurCaractListeRepository equipementCaracteristiqueListeRepository = new EquipementValeurCaractListeRepository(getContext());
						Map<String, Field> listeColumns = equipementCaracteristiqueListeRepository.getColumns(equipementListe, JsonPropertyName.class, includeBaseClassFields());
						JsonObject jsonEqCaListe = new JsonObject();

						for (String elementColumn : listeColumns.keySet())
						{
							Field elementField = listeColumns.get(elementColumn);
							setValue(elementColumn, jsonEqCaListe, elementField.get(equipementListe));
						}

						array.add(jsonEqCaListe);
					}
				}

				jsonEntity.add("EquipementValeurCaracteristiqueListes", array);
				continue;
			}

			Field field = jsonColumns.get(name);
			setValue(name, jsonEntity, field.get(entity));
		}

		String url = getUrl(op, entity);

		// DELETE sends only the id, POST sends only the body, and PUT sends both. Any other
		// operation throws.
		switch (op)
		{
			case DELETE:
				return Json.send(op, getContext(), entity.id, url, (JsonObject)null);

			case POST:
				return Json.send(op, getContext(), null, url, jsonEntity);

			case PUT:
				return Json.send(op, getContext(), entity.id, url, jsonEntity);

			default:
				throw new IllegalArgumentException();
		}
	}
}
