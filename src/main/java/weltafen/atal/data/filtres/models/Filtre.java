/*
 * Columns shared by the per-kind filter tables. listId stores the selected ids as a JSON array,
 * and the unsaved listItemId copy is filled by initListeFiltre.
 */
package weltafen.atal.data.filtres.models;

import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Filtre {

    @PrimaryKey
    public long id;

    public String name;

    public Long itemId;

    public String listId;

    public Long globalFiltreId;

    @Ignore
    public List<Long> listItemId;

    public void initListeFiltre() {
        this.listItemId = getListItem();
    }

    public void setListItem(List<Long> listService) {
        Gson gson = new Gson();
        // Example: a list holding 4 and 9 is stored as the text [4,9].
        this.listId = gson.toJson(listService);
    }

    public List<Long> getListItem() {
        Gson gson = new Gson();
        final Type type = new TypeToken<List<Long>>() {
        }.getType();
        List<Long> item = gson.fromJson(this.listId, type);
        // Gson returns null for a null listId, so an empty list is returned instead.
        if (item == null)
            item = new ArrayList<>();
        return item;
    }

}
