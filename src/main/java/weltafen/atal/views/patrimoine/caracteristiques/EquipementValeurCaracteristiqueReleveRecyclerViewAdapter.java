/*
 * Timeline adapter for equipment values: refresh() loads the rows for parentId from
 * EquipementValeursCaracteristiquesReleveRepository, and
 * EquipementValeurCaracteristiqueReleveViewBinder writes each column into the row.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.repositories.EquipementValeursCaracteristiquesReleveRepository;
import weltafen.atal.data.tables.EquipementValeurCaracteristiqueReleveTable;

import android.content.Context;

public class EquipementValeurCaracteristiqueReleveRecyclerViewAdapter extends CaracteristiquesReleveRecyclerViewAdapter {

    public EquipementValeurCaracteristiqueReleveRecyclerViewAdapter(Context context, Long parentId, TypeValeurCaracteristique typeVal) {
        super(context, parentId, typeVal);

        this.releveViewBinder = new EquipementValeurCaracteristiqueReleveViewBinder(this.typeValeurCaracteristique);
    }

    @Override
    protected void updateIndexes() {
        // Column positions are read once per Cursor; getColumnIndex returns -1 for a missing
        // column.
        if (idIndex == -1) {
            new EquipementValeurCaracteristiqueReleveTable();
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
        // Resetting idIndex makes updateIndexes() read the positions again from the new Cursor;
        // the old Cursor is closed before the repository supplies a new one.
        textIndex = -1;
        idIndex = -1;
        if (cursor != null) {
            cursor.close();
        }
        cursor = (new EquipementValeursCaracteristiquesReleveRepository(context)).getCursor(parentId);
        notifyDataSetChanged();
    }
}
