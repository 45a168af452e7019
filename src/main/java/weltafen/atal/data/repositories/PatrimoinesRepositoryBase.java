/*
 * Adds patrimoine synchronization on top of RepositoryEntityBase for any Patrimoine subtype. When
 * a server record is replaced, the same JSON also goes to PatrimoinesRepository. Once the entity
 * row exists, its "Adresses" array is synchronized through the address repository and each address
 * is linked to the entity in the patrimoine-address table. These repositories report
 * non-differential synchronization.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.tables.PatrimoinesAdressesTable;
import weltafen.atal.data.tables.Table;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.TreeSet;

abstract class PatrimoinesRepositoryBase<TEntity extends Patrimoine, TTable extends Table> extends RepositoryEntityBase<TEntity, TTable> {
    private final PatrimoinesAdressesTable patrimoinesAdressesTable;
    private final IRepositoryObjectBase adresseRepository;

    public PatrimoinesRepositoryBase(TTable table, Context context){
        super(table, context);
        this.patrimoinesAdressesTable = new PatrimoinesAdressesTable();
        this.adresseRepository = getRepository(AdressesRepository.class);
    }

    /**
     * Runs the base preparation first, then gives the same JSON object to PatrimoinesRepository so
     * its record is replaced in the same step.
     */
    @Override
    protected void synchronizationReplacing(Hashtable<String, TreeSet<Long>> changedEntitiesRegister, JsonObject jsonObject, ContentValues contentValues) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        super.synchronizationReplacing(changedEntitiesRegister, jsonObject, contentValues);

        PatrimoinesRepository patrimoinesRepository = getRepository(PatrimoinesRepository.class);
        patrimoinesRepository.synchronizationReplace(changedEntitiesRegister, jsonObject);
    }

    /**
     * Runs with the local entityId after the replace, because each address link row stores that
     * id. The addresses are handled before the base class's own post-replace step.
     */
    @Override
    protected void synchronizationReplaced(Hashtable<String, TreeSet<Long>> changedEntitiesRegister, JsonObject jsonObject, long entityId) throws NoSuchFieldException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        JsonElement jsonAdressesElement = jsonObject.get("Adresses");
        // A missing key, a JSON null or an empty array all skip the address work.
        JsonArray jsonAdresses = jsonAdressesElement == null || jsonAdressesElement.isJsonNull() ? null : jsonAdressesElement.getAsJsonArray();
        if(jsonAdresses != null && !jsonAdresses.isJsonNull() && jsonAdresses.size() > 0){
            // One ContentValues is used for every address, and both columns are put again on each
            // pass, so every link row gets the current pair.
            ContentValues contentValues = getContentValues();

            for(JsonElement jsonAdresseElement : jsonAdresses){
                JsonObject jsonAdresse = jsonAdresseElement.getAsJsonObject();
                // The address is synchronized first to get the local id that its link row needs.
                long adresseId = adresseRepository.synchronizationReplace(changedEntitiesRegister, jsonAdresse);

                contentValues.put(patrimoinesAdressesTable.PatrimoineId, entityId);
                contentValues.put(patrimoinesAdressesTable.AdresseId, adresseId);

                // The link row is identified by the (PatrimoineId, AdresseId) pair passed to
                // replace.
                String whereClause = getStringBuilder()
                        .append(patrimoinesAdressesTable.PatrimoineId).append(" = ?").append(" AND ")
                        .append(patrimoinesAdressesTable.AdresseId).append(" = ?")
                        .toString();

                String[] whereArgs = {
                        String.valueOf(entityId),
                        String.valueOf(adresseId)
                };

                replace(patrimoinesAdressesTable.getTableName(), contentValues, whereClause, whereArgs);
            }
        }

        super.synchronizationReplaced(changedEntitiesRegister, jsonObject, entityId);
    }

    @Override
    public boolean isDifferentialSynchronization() {
        return false;
    }
}
