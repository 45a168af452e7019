/*
 * Stores vehicles locally as a vehicle row joined by id to a shared patrimony row, and keeps them
 * in step with the server. Query methods build SQL with positional String.format placeholders,
 * bind lowercased, percent-wrapped filter text as LIKE parameters and return open cursors to the
 * caller. Synchronization downloads the vehicle list and replaces the rows inside one transaction
 * while reporting progress. It then calls UpdateAffecte, which fetches the server's id list and
 * rewrites the assigned flag. An affecte value given at construction is forced onto each row
 * written during replacement.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.JsonHttpRequest;
import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.Vehicule;
import weltafen.atal.data.tables.InterventionPatrimoineTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.VehiculesTable;
import weltafen.atal.utils.DateFormat;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class VehiculesRepository extends PatrimoinesRepositoryBase<Vehicule, VehiculesTable>   {
	
	/**
	 * Null leaves the Affecte column as the server mapping set it; true or false overrides it with
	 * 1 or 0 in synchronizationReplacing.
	 */
	private Boolean affecte;
	
	@Override
	public String[] getEntitiesIdentifiers() {
		// Names both entities a vehicle spans: the patrimony row and the vehicle row.
		return new String[] { "Patrimoine", "Vehicule" };
	}
	@Override
	public boolean isDifferentialSynchronization() {
		return false;
	}
	@Override
	protected String getBaseUrl() {
		// Also the prefix for the id list: getGetIdsUrl appends "Ids", giving
		// "VehiculesMobile/UtilitairesIds".
		return "VehiculesMobile/Utilitaires";
	}

	@Override
	protected Vehicule createEntity() {
		return new Vehicule();
	}

	public VehiculesRepository(Context context) {
		super(new VehiculesTable(), context);
		affecte = null;
	}
	
	public VehiculesRepository(Context context, Boolean affecte) {
		this(context);
		this.affecte = affecte;
	}
	
	@Override
	protected String getSQLLoadQuery(boolean singleEntity) {
    	PatrimoinesTable patrimoines = new PatrimoinesTable();
    	VehiculesTable vehicules = getTable();
		// Joins each vehicle to its patrimony row on the two tables' Id columns; the suffix from
		// where is concatenated with alias v before formatting.
		return String.format("SELECT pa.*, v.* FROM %1$s v JOIN %2$s pa ON pa.%3$s = v.%4$s" + where("v", singleEntity),
				vehicules.getTableName(),
				patrimoines.getTableName(),
				patrimoines.Id,
				vehicules.Id);
	}
	
	@SuppressLint("DefaultLocale")
	public Cursor getVehiculesDataFilter(CharSequence filter) {
		VehiculesTable vehicules = getTable();
		PatrimoinesTable patrimoines = new PatrimoinesTable();
		ArrayList<String> parameters = new ArrayList<String>();
		// Always the first bound value; it fills the "pa.TypePatrimoine LIKE ?" placeholder, which
		// restricts rows to vehicle patrimonies.
		parameters.add(String.valueOf(TypePatrimoine.Vehicule.getValue()));
		// A second value is added only when the %5$s clause below is emitted, so placeholders and
		// parameters stay equal (one or two). For example, filter "AB" becomes "%ab%", matching
		// any CompleteText containing it.
		if(!TextUtils.isEmpty(filter))
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
		
		// Returns Id, CompleteText, NumeroPatrimoine1, NumeroPatrimoine2 and Text, sorted by
		// CompleteText with the UNICODE collation.
		String query = String.format(
				"SELECT pa.%1$s, pa.%2$s, pa.%9$s, pa.%10$s, pa.%11$s" +
				" FROM %3$s pa" +
				" JOIN %7$s v ON v.%8$s = pa.%1$s" +
				" WHERE pa.%4$s LIKE ? %5$s ORDER BY %2$s %6$s",
				patrimoines.Id,
				"CompleteText",
				patrimoines.getTableName(),
				"TypePatrimoine",
				TextUtils.isEmpty(filter) ? "" : String.format(" AND pa.%1$s LIKE ?", "CompleteText"),
				" COLLATE UNICODE ASC",
				vehicules.getTableName(),
				vehicules.Id,
				"NumeroPatrimoine1",
				"NumeroPatrimoine2",
				"Text");
				
		return getReadableDatabase().rawQuery(query, parameters.toArray(new String[parameters.size()]));
	}
	
	@SuppressLint("DefaultLocale")
	public Cursor getVehiculesDataFilterWithId(CharSequence filter) {
		VehiculesTable vehicules = getTable();
		PatrimoinesTable patrimoines = new PatrimoinesTable();
		ArrayList<String> parameters = new ArrayList<String>();
		parameters.add(String.valueOf(TypePatrimoine.Vehicule.getValue()));
		// Four copies of the same pattern fill the four LIKE placeholders of the extended clause,
		// giving five parameters with a filter and one without.
		if(!TextUtils.isEmpty(filter)){
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
		}
		
		// The filter also matches the numeric Id as text. Ordering puts rows without
		// NumeroPatrimoine1 last, because "IS NULL" yields 0 before 1. Rows are then sorted by
		// that number and finally by Text.
		String query = String.format(
				"SELECT pa.%1$s, pa.%2$s, pa.%9$s, pa.%10$s, pa.%11$s " +
				"FROM %3$s pa " +
				"JOIN %7$s v ON v.%8$s = pa.%1$s " +
				"WHERE pa.%4$s LIKE ? %5$s " +
				"ORDER BY %9$s IS NULL, %9$s ASC, %11$s %6$s",
				patrimoines.Id,
				"CompleteText",
				patrimoines.getTableName(),
				"TypePatrimoine",
				TextUtils.isEmpty(filter) ? "" : String.format(" AND (pa.%1$s LIKE ? OR pa.%2$s LIKE ? OR pa.%3$s LIKE ? OR pa.%4$s LIKE ? )", 
						"CompleteText",
						"NumeroPatrimoine1",
						patrimoines.Id,
						"NumeroPatrimoine2"),
				" COLLATE UNICODE ASC",
				vehicules.getTableName(),
				vehicules.Id,
				"NumeroPatrimoine1",
				"NumeroPatrimoine2",
				"Text");
				
		return getReadableDatabase().rawQuery(query, parameters.toArray(new String[parameters.size()]));
	}
	
	@SuppressLint("DefaultLocale")
	public Cursor getVehiculesUtilitaire(CharSequence filter) {
		PatrimoinesTable patrimoines = new PatrimoinesTable();
		ArrayList<String> parameters = new ArrayList<String>();
		// Three copies match the three LIKE placeholders; with no filter, no parameters are bound
		// and no placeholder is emitted.
		if(!TextUtils.isEmpty(filter)) {
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
		}
		
		// The ordering is only applied when a filter is given
		StringBuilder query = 
				new StringBuilder(getSQLLoadQuery(false))
				.append(" WHERE v.utilitaire AND v.affecte AND pa.autorise")
				.append(TextUtils.isEmpty(filter) ? "" : 
					String.format(" AND (pa.%1$s LIKE ? OR pa.%2$s LIKE ? OR pa.%3$s LIKE ?) ", 
						"CompleteText",
						"NumeroPatrimoine1",
						"NumeroPatrimoine2")
					+ String.format(" ORDER BY pa.%1$s %4$s, pa.%2$s %4$s, pa.%3$s %4$s", 
						"Libelle",
						"NumeroPatrimoine1",
						"NumeroPatrimoine2",
						" COLLATE UNICODE ASC"));
		
		// The caller owns the returned cursor and must close it.
		return getReadableDatabase().rawQuery(query.toString(), parameters.toArray(new String[parameters.size()]));
	}
	
	@SuppressLint("DefaultLocale")
	public Cursor getVehiculesReparables(CharSequence filter) {
		PatrimoinesTable patrimoines = new PatrimoinesTable();
		ArrayList<String> parameters = new ArrayList<String>();
		// Three values match the three LIKE placeholders appended below.
		if(!TextUtils.isEmpty(filter)) {
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
        	parameters.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
		}
		// Same shape as getVehiculesUtilitaire, but it keeps rows flagged orv, matches
		// CodeAnalytique instead of NumeroPatrimoine2 and adds no ORDER BY.
		StringBuilder query = 
				new StringBuilder(getSQLLoadQuery(false))
				.append(" WHERE v.orv AND v.affecte AND pa.autorise")
				.append(TextUtils.isEmpty(filter) ? "" : 
					String.format(" AND (pa.%1$s LIKE ? OR pa.%2$s LIKE ? OR pa.%3$s LIKE ?)", 
						"CompleteText",
						"NumeroPatrimoine1",
						"CodeAnalytique"));
				
		return getReadableDatabase().rawQuery(query.toString(), parameters.toArray(new String[parameters.size()]));
	}
	
	public Vehicule loadFromOrdreDeReparation(long ordreDeReparationId) {
		PatrimoinesTable patrimoines = new PatrimoinesTable();
        VehiculesTable vehicules = getTable();
		InterventionPatrimoineTable interventionsPatrimoines = new InterventionPatrimoineTable();

		// Reaches the vehicle through the intervention link table for the repair order; DISTINCT
		// collapses duplicate links to the same patrimony.
		String query = String.format(
				"SELECT DISTINCT pa.*, v.*" +
				" FROM %1$s ipa" +
				" JOIN %2$s pa ON pa.%3$s = ipa.%4$s" +
				" JOIN %5$s v ON v.%6$s = pa.%3$s" +
				" WHERE ipa.%7$s = ?",
				interventionsPatrimoines.getTableName(),
				patrimoines.getTableName(),
				patrimoines.Id,
				"PatrimoineId",
				vehicules.getTableName(),
				vehicules.Id,
				"OrdreDeReparationId");
		
		Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{ String.valueOf(ordreDeReparationId) });
		
		Vehicule vehicule = null;
		try {
	        // Only the first row is loaded, and null is returned when the repair order has no
	        // linked vehicle. The finally block closes the cursor even if load throws.
	        if(cursor.moveToNext())
	        	vehicule = load(cursor);
		} finally {
			cursor.close();
		}
              
        return vehicule;
	}
	
    @Override
    protected void synchronizationReplacing(Hashtable<String, TreeSet<Long>> dateChanges, JsonObject jsonObject, 
    							 ContentValues values) throws IllegalArgumentException, SecurityException, 
    							 IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        // The override is put after the base mapping, so ContentValues.put replaces any Affecte
        // value the base already stored.
        super.synchronizationReplacing(dateChanges, jsonObject, values);
        
        if(affecte != null){
        	VehiculesTable table = getTable();
        	values.put(table.Affecte, affecte == true ? 1 : 0);
        }
    	
    }
    
    @SuppressLint("DefaultLocale")
    public String getGetIdsUrl() { 
    	return String.format("%sIds", getBaseUrl()); 
    }

  	/**
  	 * Reads a JSON array of ids into a comma list. For example, [12, "x", 7] gives "12,7": "x"
  	 * throws NumberFormatException and is skipped, and the trailing comma is cut. Any other
  	 * failure returns an empty string.
  	 */
  	public String getAffectesIds() throws IOException, HttpException, URISyntaxException{
      	String url = getGetIdsUrl();
      	String ids = "";
      	JsonHttpRequest r = Json.getJson(getContext(), null, url);
      	JsonParser parser = new JsonParser();
      	JsonReader reader = r.getJsonReader();
      	try {
              reader.beginArray();
              while (reader.hasNext()) {
              	JsonElement element = parser.parse(reader);
              	if(element != null && !element.isJsonNull() && element.isJsonPrimitive()) {
              		try {
              			ids += String.valueOf(element.getAsLong()) + ",";
              		} catch (NumberFormatException e) {
              		}
              	}
              	}
              reader.endArray();
              
              // Guards the substring so an empty array yields "" rather than an index error.
              if(ids.length() > 0)
              	ids = ids.substring(0, ids.length()-1);
                 
          } catch (Exception e) {
          	e.getLocalizedMessage();
          	ids = "";
          } finally {
          	reader.close();
              r.close();
          }
      	r.close();
      	return ids;
      }
  	
  	// Flags as assigned only the vehicles whose ids are returned by the server
  	public void UpdateAffecte() throws IOException, HttpException, URISyntaxException {
    	// The ids are fetched after the transaction begins. If anything throws before
    	// setTransactionSuccessful, endTransaction rolls back both updates.
    	SQLiteDatabase db = getWritableDatabase();
    	db.beginTransaction();
    	try {
	      	String ids = getAffectesIds();
	      	// An empty list, from the server or from a failed fetch, leaves every flag unchanged
	      	// instead of clearing all of them. The list holds only digits and commas built from
	      	// longs, so it is spliced directly into the IN clause.
	      	if(ids.length() > 0){
	      		db.execSQL(String.format("UPDATE VEHICULES SET AFFECTE = 0 WHERE _id NOT IN (%s)", ids));
	      		db.execSQL(String.format("UPDATE VEHICULES SET AFFECTE = 1 WHERE _id IN (%s)", ids));
	      	}
	      	db.setTransactionSuccessful();
    	} finally {
    		db.endTransaction();
    	}
    }
  	
	@Override
	public void synchronizationGetChanges(Hashtable<String, TreeSet<Long>> dateChanges) throws IOException, URISyntaxException, 
									   IllegalArgumentException, SecurityException, IllegalAccessException, 
									   InvocationTargetException, NoSuchMethodException, NoSuchFieldException, HttpException {
        // Sets progress to 0, optionally reads the last sync date, and fetches either one object
        // or a count plus an array. It replaces rows in one transaction, then refreshes assignment
        // flags.
        if(!canSynchronize())
            return;
        
        SetProgress(0);
        Calendar fromDate = null;
        // isDifferentialSynchronization returns false here, so fromDate stays null, no upsizeTs is
        // added and the identifier step at the end is skipped.
        if(isDifferentialSynchronization()){
        	SynchroRepository synchroRepository = new SynchroRepository(getContext());
        	fromDate = synchroRepository.load(getTable().getTableName()).dateDerniereSynchronisation;
        }
        
        String getUrl = getGetUrl();
        if(fromDate != null)
        	getUrl = String.format("%s?upsizeTs=%s", getGetUrl(), DateFormat.toString(fromDate));
        JsonHttpRequest jsonRequest = null;
        JsonObject jsonObject = null;
        boolean singleEntity = synchronizationIsSingleEntity();
        
    	String counter = "";
        // A single entity is read as one object. Otherwise only the count is fetched now; a failed
        // count leaves counter empty, which disables progress updates.
        if(singleEntity) {
        	jsonObject = Json.getJsonObject(getContext(), null, getUrl);	            	
        } else {
            String countUrl = getCountUrl();
        	if(fromDate != null)
        		countUrl = String.format("%s?upsizeTs=%s", getCountUrl(), DateFormat.toString(fromDate));
        	        	
        	try{
        		counter = Json.getRawString(getContext(), null, countUrl);
        	} catch (Exception e) {}     
        }
        
        Vehicule t = createEntity();
        // Field-to-column and field-to-JSON maps are built once from the annotations and reused
        // for every element, along with the same entity t.
        Map columns = getColumns(t, Column.class, includeBaseClassFields());
        Map jsonColumns = getColumns(t, JsonPropertyName.class, includeBaseClassFields());

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            if(singleEntity) {
                SetProgress(50);
            	synchronizationReplace(dateChanges, t, columns, jsonColumns, jsonObject);
            } else {
                // Progress is 100/total times the elements seen; for example, total 200 after 50
                // elements gives 25. A zero or unparsable total skips the updates.
                double total = 0;
                if (!counter.equals("")) {
                	// An unreadable count disables the progress updates
                	total = 0;
                	try { total = Integer.parseInt(counter); } catch (Exception e) {}
                }
                double part = 0;
             	
             	JsonParser parser = new JsonParser();
                jsonRequest = Json.getJson(getContext(), null, getUrl);
                JsonReader reader = null;
                try {
                    reader = jsonRequest.getJsonReader();
                    reader.beginArray();
                    while (reader.hasNext()) {
                    	JsonElement element = parser.parse(reader);
                    	// Null elements are skipped but still counted in part, so progress keeps
                    	// pace with the server count.
                    	if(element != null && !element.isJsonNull())
                    		synchronizationReplace(dateChanges, t, columns, jsonColumns, element.getAsJsonObject());
                        
                    	part++;
                        if(total > 0)
                            SetProgress(Math.round((100/total) * part));
                       	}
                    reader.endArray();
                } catch (Exception e) {
                    // Any read or replace failure becomes an IOException. setTransactionSuccessful
                    // is never reached, so every row written in this run is rolled back.
                    throw new IOException(e);
                } finally {
                    if (reader != null)
                        reader.close();
                    jsonRequest.close();
                }        
            }

            SetProgress(100);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    	        
        if(fromDate != null && isDifferentialSynchronization())
        	synchronizationGetIdentifiers(dateChanges);
        
        // Runs after the commit in its own transaction, so a failure here does not undo the
        // imported rows.
        UpdateAffecte();
	}
}
