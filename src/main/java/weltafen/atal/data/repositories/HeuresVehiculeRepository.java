/*
 * Manages hour entries of vehicles in local SQLite and sends pending changes to
 * "HeuresVehiculeMobile". Rows are listed per parent through a chosen foreign key column, skipping
 * Deleted rows, newest first. Loading resolves the vehicle, and synchronization swaps the nested
 * "vehicule" object for the local id that the vehicle repository returns. Upload sends the rows
 * pending for the chosen HTTP method, writes back the server id, the Unchanged state and
 * Facturable, and deletes rows whose resulting state is Deleted.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.Vehicule;
import weltafen.atal.data.tables.HeuresVehiculeTable;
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
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

public class HeuresVehiculeRepository extends Repository<HeureVehicule, HeuresVehiculeTable>{
	public HeuresVehiculeRepository(Context context) {
		super(new HeuresVehiculeTable(), context);
	}
	
	@Override
	protected HeureVehicule createEntity() {
		HeureVehicule ret = new HeureVehicule();
		// Only the date is preset, to now; unlike agent hours, no hour count is set here.
		ret.dateRealisation = Calendar.getInstance();
		return ret;
	}

    @Override
    public String getEntitiesIdentifier()
    {
        return "HeureVehicule";
    }

    @Override
	public String getBaseUrl(){
		return "HeuresVehiculeMobile";
	}

	@Override
	public void loadRelatedEntities(HeureVehicule entity) {
		super.loadRelatedEntities(entity);
		Context context = getContext();
		
		// The vehicle is loaded with no null or zero check on vehiculeId.
		entity.vehicule = new VehiculesRepository(context).load(entity.vehiculeId);
	}
	
	/**
	 * Returns the hours list of the given entity (vehicle or mission)
	 * @param columnName the column name of the filter (intervention or CRA, @see InterventionsTable)
	 * @param id the id of the entity (vehicle or mission)
	 * @return the hours list of the given entity (vehicle or mission)
	 */
	public Cursor getHeuresVehicule(String columnName, long id){
		HeuresVehiculeTable table = this.getTable();
		SQLiteDatabase db = getReadableDatabase();
		// columnName goes into the SQL as a column name, while the id and the Deleted state value
		// are bound, so rows marked Deleted never appear here.
		return db.query(table.getTableName(),
				null,
				String.format("%s = ? AND %s <> ?", columnName, table.EtatEntite),
				new String []{String.valueOf(id), String.valueOf(EntityState.Deleted.getValue())},
				null,
				null,
				String.format("%s DESC", table.DateRealisation)
				);
	}

	/** Returns the hours list of the given entity (vehicle or mission)
	 * @param columnName the column name
	 * @param id the id of the entity (vehicule or mission)
	 * @return the hours list of the given entity (vehicule or mission)
	 */
	public ArrayList<HeureVehicule> getHeuresVehiculeList(final String columnName,final long id){
		final Cursor cursor = this.getHeuresVehicule(columnName, id);
		return  this.toList(cursor, true);
	}

	@Override
	protected void synchronizationReplacing(Hashtable<String, TreeSet<Long>> identifiers, JsonObject jsonObject, ContentValues values) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
		super.synchronizationReplacing(identifiers, jsonObject, values);
		
		// The parameter is reassigned to the nested "vehicule" object, so after this line
		// jsonObject no longer refers to the hour entry. The full replace, not the restricted one,
		// supplies the VehiculeId stored in values.
		jsonObject = this.getJsonObject(jsonObject, "vehicule");
		if(jsonObject != null){
			values.put(this.getTable().VehiculeId, this.getRepository(VehiculesRepository.class).synchronizationReplace(identifiers, jsonObject));
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Field> upload(HTTPQueryType method, Map<String, Field> map) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {
		EntityState state = null;
		
		// POST sends Added rows, PUT sends Modified rows and DELETE sends Deleted rows; any other
		// method throws before a cursor is opened.
		switch(method){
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
		
		Cursor cursor = this.getEntitiesToUploadCursor(state);
		
		try{
			while(cursor.moveToNext()){
				HeureVehicule entity = this.load(cursor);
				
				// The field map is built from the first row only, reused for every later row and
				// returned. When nothing is pending, it is returned as passed in.
				if(map == null){
					map = this.getColumns(entity, JsonPropertyName.class, this.includeBaseClassFields());
				}
				
				Object temp;
				try{
					temp = uploadEntity(method, map, entity, cursor);
				}catch(HttpConcurrencyException ex){
					// A concurrency conflict skips the row and leaves it pending for the next
					// upload.
					continue;
				}
				
				HeureVehicule serverEntity = null;
				
				if(temp instanceof JsonObject){
					serverEntity = this.createEntity();
					
					for (String fieldName : map.keySet()) {
						this.setValue(serverEntity, map.get(fieldName), (JsonObject)temp, fieldName);
					}
				}else{
					serverEntity = entity;
				}
				
				ContentValues values = new ContentValues();
				
				HeuresVehiculeTable table = this.getTable();
				
				// When the server sends back no JSON object, serverEntity is the loaded row, so a
				// row sent in a DELETE pass takes the else branch and is removed locally.
				if(serverEntity.entityState != EntityState.Deleted){
					values.put(table.Id, serverEntity.id);
					values.put(table.EtatEntite, EntityState.Unchanged.getValue());
					values.put(table.Facturable, serverEntity.facturable);
					this.onEntityUploaded(temp, serverEntity, values);
					
					SQLiteDatabase db = this.getWritableDatabase();
					
					db.beginTransaction();
					
					try{
						// The update matches the old local id while values carries the server id,
						// so the row is re-keyed. The update and onEntityPosted commit together or
						// roll back together.
						db.update(this.getTable().getTableName(), values, String.format("%s = ?", table.Id), new String[]{entity.id.toString()});
						
						this.onEntityPosted(entity, serverEntity);
						
						db.setTransactionSuccessful();
					}finally{
						db.endTransaction();
					}
				}else{
					this.Delete(table, entity);
				}
			}
			
		}finally{
			// The cursor is closed in finally, whether the loop ends normally or throws.
			cursor.close();
		}
		
		return map;
	}

	@Override
	public boolean canSynchronize() {
		return false;
	}
}
