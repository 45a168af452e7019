/*
 * Saved complete filter, one row per TypeFiltreComplet value. Its listId holds a JSON map from
 * TypeFiltre keys to Long values. The map field is not stored: initFiltreComplet fills it from
 * listId, and setMapItemString writes a map back as JSON. prepopulateData supplies the starting
 * rows.
 */
package weltafen.atal.data.filtres.models;

import weltafen.atal.data.annotations.Required;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for the filtre complet model.
 */

@Entity
public class FiltreComplet {
    /**
     * Boxed Long, so an instance can exist without an id; the prepopulated rows set it to their
     * type id.
     */
    @PrimaryKey()
    public Long id;

    public String name;

    @Ignore
    public Map<TypeFiltre, Long> map;

    public String listId;

    /**
     * Primitive int, so the type id column can never hold null.
     */
    @Required
    public int typeFiltreComplet;

    public FiltreComplet() {
    }

    public FiltreComplet(Long id, String name, @NonNull int typeFiltreComplet) {
        this.id = id;
        this.name = name;
        this.typeFiltreComplet = typeFiltreComplet;
    }

    /**
     * Returns an empty HashMap when listId is null or holds JSON null, so callers can read the
     * result without a null check.
     */
    public Map<TypeFiltre, Long> getMapString() {
        Gson gson = new Gson();
        final Type type = new TypeToken<Map<TypeFiltre, Long>>() {
        }.getType();
        Map<TypeFiltre, Long> map = null;
        if (this.listId != null) {
            map = gson.fromJson(this.listId, type);
        }
        return map != null ? map : new HashMap<TypeFiltre, Long>();
    }

    public void setMapItemString(Map<TypeFiltre, Long> maps) {
        Gson gson = new Gson();
        this.listId = gson.toJson(maps);
    }

    /**
     * Deserialize the map to entity map.
     */
    public void initFiltreComplet() {
        this.map = this.getMapString();
    }

    /**
     * Six rows, one per listed TypeFiltreComplet value. Each row has its id and typeFiltreComplet
     * both set to that value's id, and an empty listId.
     */
    public static FiltreComplet[] prepopulateData() {
        return new FiltreComplet[]{
                new FiltreComplet(Long.valueOf(TypeFiltreComplet.BT.getId()), TypeFiltreComplet.BT.getName(), TypeFiltreComplet.BT.getId()),
                new FiltreComplet(Long.valueOf(TypeFiltreComplet.INT.getId()), TypeFiltreComplet.INT.getName(), TypeFiltreComplet.INT.getId()),
                new FiltreComplet(Long.valueOf(TypeFiltreComplet.OR.getId()), TypeFiltreComplet.OR.getName(), TypeFiltreComplet.OR.getId()),
                new FiltreComplet(Long.valueOf(TypeFiltreComplet.Taches.getId()), TypeFiltreComplet.Taches.getName(), TypeFiltreComplet.Taches.getId()),
                new FiltreComplet(Long.valueOf(TypeFiltreComplet.Patrimoines.getId()), TypeFiltreComplet.Patrimoines.getName(), TypeFiltreComplet.Patrimoines.getId()),
                new FiltreComplet(Long.valueOf(TypeFiltreComplet.DF.getId()), TypeFiltreComplet.DF.getName(), TypeFiltreComplet.DF.getId()),

        };
    }
}
