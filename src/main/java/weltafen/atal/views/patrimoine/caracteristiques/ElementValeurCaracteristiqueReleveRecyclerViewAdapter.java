/*
 * Timeline adapter for element values: refresh() loads the rows for parentId from
 * ElementValeursCaracteristiquesReleveRepository, and ElementValeurCaracteristiqueReleveViewBinder
 * writes each column into the row.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.repositories.ElementValeursCaracteristiquesReleveRepository;
import weltafen.atal.data.tables.ElementValeurCaracteristiqueReleveTable;

import android.content.Context;

public class ElementValeurCaracteristiqueReleveRecyclerViewAdapter extends CaracteristiquesReleveRecyclerViewAdapter {

    public ElementValeurCaracteristiqueReleveRecyclerViewAdapter(Context context, Long parentId, TypeValeurCaracteristique typeVal) {
        super(context, parentId, typeVal);

        this.releveViewBinder = new ElementValeurCaracteristiqueReleveViewBinder(this.typeValeurCaracteristique);
    }

    @Override
    protected void updateIndexes() {
        // Column positions are read once per Cursor; getColumnIndex returns -1 for a missing
        // column.
        if (idIndex == -1) {
            new ElementValeurCaracteristiqueReleveTable();
            idIndex = cursor.getColumnIndex("_id");
            dateReleveIndex = cursor.getColumnIndex("DateReleve");
            textIndex = cursor.getColumnIndex("ValeurTexte");
            dateIndex = cursor.getColumnIndex("ValeurDate");
            numericIndex = cursor.getColumnIndex("ValeurNumerique");
            listLabelIndex = cursor.getColumnIndex("listeLibelle");
        }
    }

    @Override
    public void refresh() {
        // Resetting idIndex makes updateIndexes() read the positions again from the new Cursor,
        // whose layout could differ; the old Cursor is closed before it is replaced.
        textIndex = -1;
        idIndex = -1;
        if (cursor != null) {
            cursor.close();
        }
        cursor = (new ElementValeursCaracteristiquesReleveRepository(context)).getCursor(parentId);
        notifyDataSetChanged();
    }
}
