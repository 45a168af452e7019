/*
 * Extends vehicle synchronization so that the characteristic values nested in a vehicle's JSON are
 * replaced through the equipment values repository before the vehicle's own replacement runs.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.TreeSet;

public class VehiculesAvecCaracteristiquesRepository extends VehiculesRepository {

    public VehiculesAvecCaracteristiquesRepository(Context context) {
        super(context);
    }

    @Override
    protected void synchronizationReplaced(Hashtable<String, TreeSet<Long>> replacement, JsonObject jsonObject, long key) throws NoSuchFieldException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {

        JsonElement extraElement = jsonObject.get("Caracteristiques");
        // A missing, JSON null or empty Caracteristiques member is skipped; a non-array value
        // makes Gson's getAsJsonArray throw.
        JsonArray extra = extraElement != null && !extraElement.isJsonNull() ? extraElement.getAsJsonArray() : null;
        if (extra != null && !extra.isJsonNull() && extra.size() > 0){

            IRepositoryObjectBase fb = getRepository(EquipementValeursCaracteristiquesRepository.class);
            for(JsonElement jsonElement : extra) {
                JsonObject object = jsonElement.getAsJsonObject();
                // Each characteristic object is handled with the same shared replacement table.
                fb.synchronizationReplace(replacement, object);
            }
        }

        // The base vehicle handling always runs, after any nested values.
        super.synchronizationReplaced(replacement, jsonObject, key);
    }

}
