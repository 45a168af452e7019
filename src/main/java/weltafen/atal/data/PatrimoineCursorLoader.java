/*
 * Cursor loader over PatrimoinesRepository that always queries with the search text, parent id and
 * filter flag fixed at construction; both loading paths run the same query.
 */
package weltafen.atal.data;

import weltafen.atal.data.repositories.PatrimoinesRepository;

import android.content.Context;
import android.database.Cursor;

public class PatrimoineCursorLoader extends CursorLoader
{
    private final String searchText;
    private final Long parentId;
    private final boolean useFilters;

    public PatrimoineCursorLoader(Context context, String searchText, Long parentId, boolean useFilters)
    {
        super(context, new PatrimoinesRepository(context));
        this.searchText = searchText;
        this.parentId = parentId;
        this.useFilters = useFilters;
    }

    @Override
    public Cursor loadInBackground()
    {
        // The cast holds because the constructor always passes a PatrimoinesRepository to super.
        return ((PatrimoinesRepository) this.getRepository()).getCursorWithHasChildren(searchText, parentId, useFilters);
    }

    @Override
    public Cursor runQuery(CharSequence constraint)
    {
        // The constraint is ignored, so results depend only on the constructor values.
        return ((PatrimoinesRepository) this.getRepository()).getCursorWithHasChildren(searchText, parentId, useFilters);
    }
}
