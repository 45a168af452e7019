/*
 * Abstract base for SimpleCursorAdapter view binders that display characteristic readings.
 * Subclasses implement setViewValue and can use the cursor column indexes, context and value type
 * held here. Only the value type is set by the constructor.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.data.models.TypeValeurCaracteristique;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * Classe filtre pour l'affichage des relevés de caracteristique
 */
public abstract class ReleveViewBinder implements SimpleCursorAdapter.ViewBinder
{
    /**
     * The column indexes are boxed Integers, so each stays null until a subclass assigns it.
     */
    protected Integer idColumnIndex;
    protected Integer dateReleveColumnIndex;
    protected Integer valeurTexteColumnIndex;
    protected Integer valeurNumeriqueColumnIndex;
    protected Integer valeurDateColumnIndex;
    protected Integer valeurListeColumnIndex;
    protected TypeValeurCaracteristique typeValeurCaracteristique;
    protected Context context;

    public ReleveViewBinder(final TypeValeurCaracteristique typeVal) {
        this.typeValeurCaracteristique = typeVal;
    }

    @Override
    public abstract boolean setViewValue(View view, Cursor cursor, int i);
}
