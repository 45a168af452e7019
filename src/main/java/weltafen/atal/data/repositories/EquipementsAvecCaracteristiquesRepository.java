/*
 * Extends equipment synchronization so that an explicit JSON null clears a column, while an absent
 * property falls back to the default entity's value. It also adds a lookup of a single equipment
 * on the server by its numeroPatrimoine1.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.Json;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.Equipement;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

public class EquipementsAvecCaracteristiquesRepository extends EquipementsRepository {

    public EquipementsAvecCaracteristiquesRepository(Context context) {
        super(context);
    }

    public JsonObject getByNumeroPatrimoine1(String numeroPatrimoine1) {
        // The number is inserted into the query string exactly as given.
        final String url = String.format("%s?numeroPatrimoine1=%s", "PatrimoineMobile/GetEquipementByNumeroPatrimoine1", numeroPatrimoine1);
        try {
            return Json.getJson(getContext(), null, url).getJsonObject();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected long synchronizationReplace(Hashtable<String, TreeSet<Long>> synchronizationEntities, Equipement defaultEntity,
                                          Map<String, Field> dbColumns, Map<String, Field> jsonColumns, JsonObject jsonObject)
            throws IllegalArgumentException, SecurityException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        final ContentValues values = getContentValues();
        // Each column falls into one of three cases. For example, {"A": null} with B absent stores
        // null for A and the default entity's B value.
        for (String columnName : dbColumns.keySet()) {
            final Field field = dbColumns.get(columnName);
            final String jName = getColumnName(field, JsonPropertyName.class);

            if (jsonObject.has(jName)) {
                JsonElement element = jsonObject.get(jName);
                // An explicit null stores null. An object or array value leaves the column unset.
                if (element == null || element.isJsonNull())
                    setValue(columnName, values, null);
                else if (element.isJsonPrimitive())
                    setValue(columnName, values, element.getAsJsonPrimitive());
            } else
                setValue(columnName, values, field.get(defaultEntity));
        }

        // Runs before the row is written, with the values already filled, so it sees the final
        // column values.
        synchronizationReplacing(synchronizationEntities, jsonObject, values);

        long id = synchronizationReplace(values);

        // -1 marks a failed write. In that case the follow-up hook is skipped and -1 is still
        // returned to the caller.
        if (id != -1)
            synchronizationReplaced(synchronizationEntities, jsonObject, id);

        return id;
    }
}
