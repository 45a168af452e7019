/*
 * Keeps the local SQLite rows of FFVentilConso and moves them between the device and the server
 * endpoint "FFVentilConsoMobile". Reading goes through a raw history query that joins each row to
 * its releve and its consumption type, and through loading those two related entities by id.
 * Writing back goes through upload: the HTTP method picks which pending entity state to send, each
 * row is sent, and the local row then takes the server id and is marked Unchanged inside a
 * transaction. The field map built during upload is returned so the caller can pass it back on the
 * next call.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.FFConsommationType;
import weltafen.atal.data.models.FFReleve;
import weltafen.atal.data.models.FFVentilConso;
import weltafen.atal.data.tables.FFConsommationTypeTable;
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
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class FFVentilConsoRepository extends Repository<FFVentilConso, FFVentilConsoTable>{
	public FFVentilConsoRepository(Context context) {
		super(new FFVentilConsoTable(), context);
	}
	
	@Override
    protected FFVentilConso createEntity() {
    	return new FFVentilConso();
    }
    
    /**
     * Returns one history row per ventilation row whose releve belongs to patrimoineId and whose
     * consumption type is consommationTypeId, newest releve date first. Columns come back in this
     * order: v.Id, r.Numero, r.DateReleve, v.LibelleTypeConso, v.IndexFin, c.UniteDeConsommation,
     * r.Contact, r.Observations, v.EtatEntite. Because the WHERE tests a releve column, a row with
     * no matching releve has a NULL there and is dropped, so that LEFT JOIN keeps only matched
     * rows. The caller owns and must close the cursor.
     */
    public Cursor getHistoriqueFromPatrimoineIdAndConsommationType(long patrimoineId, long consommationTypeId){
    	FFVentilConsoTable ffVTable = this.getTable();
    	FFReleveTable ffRTable = new FFReleveTable();
    	FFConsommationTypeTable ffCTable = new  FFConsommationTypeTable();	

    	//TODO méthode buildFromSql
    	String query = String.format(
    			      "SELECT v.%2$s, r.%9$s, r.%10$s, v.%4$s, v.%5$s, c.%14$s, r.%16$s, r.%17$s, v.%18$s " +
    			      "FROM %1$s v " +
    			      "LEFT JOIN %7$s r ON r.%8$s = v.%3$s " +
    			      "LEFT JOIN %12$s c ON c.%13$s = v.%6$s " +
    			      "WHERE r.%11$s = %15$s " +
    			      "AND v.%6$s = %19$s "+
    			      "ORDER BY r.%10$s DESC",
			ffVTable.getTableName(),		 //1
			ffVTable.Id,                     //2
			ffVTable.FFReleveId,	         //3
			ffVTable.LibelleTypeConso,       //4
			ffVTable.IndexFin,               //5
			ffVTable.FFConsommationTypeId,   //6
			
			ffRTable.getTableName(),         //7
			ffRTable.Id,                     //8
			ffRTable.Numero,                 //9
			ffRTable.DateReleve,             //10
			ffRTable.PDCPatrimoineId,        //11
			
			               
			ffCTable.getTableName(),         //12
			ffCTable.Id,                     //13
			ffCTable.UniteDeConsommation,    //14
			patrimoineId,                    //15
			ffRTable.Contact,                //16
			ffRTable.Observations,           //17
			ffVTable.EtatEntite,             //18
			
			consommationTypeId               //19
    	);

    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	return db.rawQuery(query, null);
    }

    @Override
    public void loadRelatedEntities(FFVentilConso entity) {
    	super.loadRelatedEntities(entity);
        // Each call builds new repositories and loads both related entities by their stored ids,
        // with no check for null or zero ids, unlike the hours repositories.
        entity.releve = new FFReleveRepository(this.getContext()).load(entity.ffReleveId);
        entity.ffConsommationType = new FFConsommationTypeRepository(this.getContext()).load(entity.ffConsommationTypeId);
    }

	@Override
	public String getBaseUrl() {
		return "FFVentilConsoMobile";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Field> upload(HTTPQueryType method, Map<String, Field> map) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {
		// POST sends Added rows, PUT sends Modified rows and DELETE sends Deleted rows; any other
		// method throws before a cursor is opened.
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
				FFVentilConso entity = this.load(cursor);
				
				// The map of fields marked with JsonPropertyName is built from the first row only
				// and reused for every later row. If no row is pending, the map passed in is
				// returned unchanged, which may be null.
				if(map == null){
					map = this.getColumns(entity, JsonPropertyName.class, this.includeBaseClassFields());
				}
				
				Object temp;
				try{
					temp = uploadEntity(method, map, entity, cursor);
				}catch(HttpConcurrencyException ex){
					// On a concurrency conflict the row is skipped with its state left as it was,
					// so the next upload sends it again.
					continue;
				}

				FFVentilConso serverEntity = null;
				
				// When the server answers with a JSON object, a fresh entity is filled from it,
				// one mapped field at a time. Any other answer keeps the local entity.
				if(temp instanceof JsonObject){
					serverEntity = this.createEntity();
					
					for (String fieldName : map.keySet()) {
						this.setValue(serverEntity, map.get(fieldName), (JsonObject)temp, fieldName);
					}
				}else{
					serverEntity = entity;
				}
				
				ContentValues values = new ContentValues();
				
				FFVentilConsoTable table = this.getTable();
				
				// The id comes from the server entity, but the update below matches the old local
				// id. This is how an id assigned by the server replaces the local one.
				values.put(table.Id, serverEntity.id);
				
				values.put(table.EtatEntite, EntityState.Unchanged.getValue());
				
				this.onEntityUploaded(temp, serverEntity, values);
				
				SQLiteDatabase db = this.getWritableDatabase();
				
				// The update and onEntityPosted share one transaction. If the hook throws,
				// endTransaction runs without the success mark and the update is rolled back.
				db.beginTransaction();
				
				try{
					db.update(this.getTable().getTableName(), values, String.format("%s = ?", table.Id), new String[]{entity.id.toString()});
					
					this.onEntityPosted(entity, serverEntity);
					
					db.setTransactionSuccessful();
				}finally{
					db.endTransaction();
				}
			}
			
		}finally{
			// Closed in finally so the cursor is released even when a send or a database write
			// throws.
			cursor.close();
		}
		return map;
	}

	
}
