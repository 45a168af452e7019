/*
 * Reads priority rows as cursors, either all rows narrowed by a free-text constraint or only the
 * rows of one priority type sorted by label. The three type-specific methods share one query
 * template and differ only in the type value they insert. The generic path reuses the inherited
 * load query and binds the constraint to it three times.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.Priorite;
import weltafen.atal.data.models.TypePriorite;
import weltafen.atal.data.tables.PrioritesTable;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrioritesRepository extends Repository<Priorite, PrioritesTable> {

    public PrioritesRepository(Context context) {
        super(new PrioritesTable(), context);
    }

    @Override
    protected Priorite createEntity() {
        return new Priorite();
    }

    @Override
    public Cursor getCursor() {
        return getCursor(null);
    }

    public Cursor getCursorDemandesFournitures() {
        // Positional indexes let the label column be listed first yet used last: %2$s is the
        // table, %3$s the type column, %4$s the numeric type value written straight into the SQL,
        // and %1$s the sort column.
        String sql = String.format("SELECT * FROM %2$s p WHERE p.%3$s = %4$s ORDER BY p.%1$s ASC",
                getTable().Libelle, getTable().getTableName(), getTable().TypePriorite, TypePriorite.DemandeDeFournitures.getValue());
        return getReadableDatabase().rawQuery(sql, null);
    }

    public Cursor getCursorTravaux() {
        String sql = String.format("SELECT * FROM %2$s p WHERE p.%3$s = %4$s ORDER BY p.%1$s ASC",
                getTable().Libelle, getTable().getTableName(), getTable().TypePriorite, TypePriorite.Travaux.getValue());
        return getReadableDatabase().rawQuery(sql, null);
    }

    public Cursor getCursorOR() {
        String sql = String.format("SELECT * FROM %2$s p WHERE p.%3$s = %4$s ORDER BY p.%1$s ASC",
                getTable().Libelle, getTable().getTableName(), getTable().TypePriorite, TypePriorite.ORV.getValue());
        return getReadableDatabase().rawQuery(sql, null);
    }

    @Override
    public Cursor getCursor(CharSequence constraint) {
        // Unlike the inherited version, no entity-state value is bound here, so the list is either
        // empty or holds exactly three copies of the pattern.
        List<String> parameters = new ArrayList<>();
        if (!(TextUtils.isEmpty(constraint))) {
            // On ajoute un % avant et après la contrainte pour la clause LIKE
            parameters.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            parameters.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            parameters.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }
        return getReadableDatabase().rawQuery(getSQLLoadQuery(false), parameters.toArray(new String[parameters.size()]));
    }

}
