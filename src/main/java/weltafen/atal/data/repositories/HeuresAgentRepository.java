/*
 * Manages hour entries of agents in local SQLite and sends pending changes to "HeuresAgentMobile".
 * Rows are listed per parent through a chosen foreign key column, skipping rows marked Deleted.
 * During synchronization, nested agent, extra-hour and activity-type objects are replaced through
 * their own repositories, and the ids they return fill the foreign key columns. Upload mirrors the
 * other mobile repositories but also writes Facturable back, and it removes a row locally instead
 * of updating it when the resulting entity is in the Deleted state.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.Agent;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.TypeActivite;
import weltafen.atal.data.models.TypeFrais;
import weltafen.atal.data.models.TypeHeure;
import weltafen.atal.data.tables.HeuresAgentTable;
import weltafen.atal.presenters.HTTPQueryType;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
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

public class HeuresAgentRepository extends Repository<HeureAgent, HeuresAgentTable> {
	public HeuresAgentRepository(Context context) {
		super(new HeuresAgentTable(), context);
	}
	
	@Override
	protected HeureAgent createEntity() {
		// New entities start dated now with zero hours; upload also builds server-side copies
		// through this method before filling them from JSON.
		HeureAgent ret = new HeureAgent();
		ret.dateRealisation = Calendar.getInstance();
		ret.nbHeures = 0.F;
		return ret;
	}

    @Override
    public String getEntitiesIdentifier()
    {
        return "HeureAgent";
    }

    /** Returns the relative path of this repository
     * @return la relative path of this repository
     */
    @Override
	public String getBaseUrl(){
		return "HeuresAgentMobile";
	}

	@Override
	public void loadRelatedEntities(HeureAgent entity) {
		super.loadRelatedEntities(entity);
		Context context = getContext();
		// Agent and activity type are loaded only for a non-null, non-zero id and are otherwise
		// set to null. Hour type and expense type are checked only for null, and are left as they
		// were when their id is null.
		if(entity.agentId != null && entity.agentId != 0){
			entity.agent = new AgentsRepository(context).load(entity.agentId);
		}
		else{
			entity.agent = null;
		}
		if(entity.TypeActiviteId != null && entity.TypeActiviteId != 0L){
			entity.typeActivite = new TypesActiviteRepository(context).load(entity.TypeActiviteId);
		}
		else{
			entity.typeActivite = null;
		}
		if(entity.TypeHeureId != null){
			entity.typeHeure = new TypesHeuresRepository(context).load(entity.TypeHeureId);
		}
		if (entity.TypeFraisId!=null){
			entity.typeFrais = new TypesFraisRepository(context).load(entity.TypeFraisId);
		}
	}
	
	@Override
	public Long save(HeureAgent entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException{
		return super.save(entity);
	}

    /** Returns the hours list of the given entity (vehicle or mission)
     * @param columnName the column name of the filter (intervention or CRA, @see InterventionsTable)
     * @param id the id of the entity (vehicle or mission) used to filter
     * @return the hours list of the given entity (vehicle or mission)
     */
	public Cursor getHeuresAgents(String columnName, long id){
		HeuresAgentTable table = this.getTable();
		SQLiteDatabase db = getReadableDatabase();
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
	 * @param id the id of the entity
	 * @return the hours list of the given entity (vehicle or mission)
	 */
	public ArrayList<HeureAgent> getHeuresAgentList(final String columnName,final long id){
		final Cursor cursor = this.getHeuresAgents(columnName, id);
		return this.toList(cursor, true);
	}

	@Override
	protected void synchronizationReplacing(Hashtable<String, TreeSet<Long>> identifiers, JsonObject jsonObject, ContentValues values) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
		// The base class fills values first, then each nested object present in the JSON replaces
		// the matching foreign key. Agent and activity type use the restricted replace, and the
		// extra hour uses the full replace.
		super.synchronizationReplacing(identifiers, jsonObject, values);
		
		JsonObject agentObject = this.getJsonObject(jsonObject, "agent");
		if(agentObject != null){
			values.put(this.getTable().AgentId, this.getRepository(AgentsRepository.class).synchronizationReplaceRestricted(identifiers, agentObject));
		}
		
		// Read with get rather than getJsonObject and tested for both a missing key and JSON null,
		// so either case leaves HeureSupplementaireId untouched.
		JsonElement jsonElement = jsonObject.get("HeureSupplementaire");
		if(jsonElement != null && !jsonElement.isJsonNull()){
			values.put(this.getTable().HeureSupplementaireId, this.getRepository(HeuresSupplementairesRepository.class).synchronizationReplace(identifiers, jsonElement.getAsJsonObject()));
		}
		
		JsonObject typeActiviteObject = this.getJsonObject(jsonObject, "typeActivite");
		if(typeActiviteObject != null){
			values.put(this.getTable().TypeActiviteId, this.getRepository(TypesActiviteRepository.class).synchronizationReplaceRestricted(identifiers, typeActiviteObject));
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Field> upload(HTTPQueryType method, Map<String, Field> map) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {
		EntityState state = null;
		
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
				HeureAgent entity = this.load(cursor);
				
				if(map == null){
					map = this.getColumns(entity, JsonPropertyName.class, this.includeBaseClassFields());
				}
				
				Object temp;
				try{
					temp = uploadEntity(method, map, entity, cursor);
				}catch(HttpConcurrencyException ex){
					continue;
				}
				
				HeureAgent serverEntity = null;
				
				if(temp instanceof JsonObject){
					serverEntity = this.createEntity();
					
					for (String fieldName : map.keySet()) {
						this.setValue(serverEntity, map.get(fieldName), (JsonObject)temp, fieldName);
					}
				}else{
					serverEntity = entity;
				}
				
				ContentValues values = new ContentValues();
				
				HeuresAgentTable table = this.getTable();
				
				// This reads the state of serverEntity, which is the loaded row itself when the
				// server returns no JSON object. In that case a row sent in a DELETE pass goes to
				// the else branch and is removed locally.
				if(serverEntity.entityState != EntityState.Deleted){
					values.put(table.Id, serverEntity.id);
					values.put(table.EtatEntite, EntityState.Unchanged.getValue());
					// Facturable is copied from the server entity along with the id and the
					// Unchanged state, so a value changed on the server reaches the local row.
					values.put(table.Facturable, serverEntity.facturable);
					this.onEntityUploaded(temp, serverEntity, values);
					
					SQLiteDatabase db = this.getWritableDatabase();
					
					db.beginTransaction();
					
					try{
						db.update(this.getTable().getTableName(), values, String.format("%s = ?", table.Id), new String[]{entity.id.toString()});
						
						this.onEntityPosted(entity, serverEntity);
						
						db.setTransactionSuccessful();
					}finally{
						db.endTransaction();
					}
				}else{
					// Deleted rows are removed with Delete and not updated, so onEntityUploaded
					// and onEntityPosted are not called for them.
					this.Delete(table, entity);
				}
			}
			
		}finally{
			cursor.close();
		}
		
		return map;
	}

	@Override
	public boolean canSynchronize() {
		return false;
	}
}
