/*
 * Binds patrimoine cursor rows for a SimpleCursorAdapter. The "TypePatrimoine" column sets an icon
 * for the row, and every other bound column sets the label text. The row widgets are located by
 * climbing from the bound view through its ancestors.
 */
package weltafen.atal.views.patrimoine;

import weltafen.atal.R;
import weltafen.atal.data.models.EnumUtils;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.PatrimoinesTable;

import android.database.Cursor;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import java.util.Dictionary;
import java.util.Hashtable;

public class InterventionPatrimoineViewBinder implements SimpleCursorAdapter.ViewBinder {

    /**
     * Covers six types. A type missing from this table gets no icon.
     */
    private Dictionary<TypePatrimoine, Integer> icons = null;

    /**
     * Cached from the first cursor seen and reused for every later cursor. It is -1 when that
     * cursor has no such column.
     */
    private Integer typePatrimoineColumnIndex;

    public InterventionPatrimoineViewBinder() {
        icons = new Hashtable<>();

        icons.put(TypePatrimoine.Batiment, R.drawable.building);
        icons.put(TypePatrimoine.EspaceVert, R.drawable.tree);
        icons.put(TypePatrimoine.Voirie, R.drawable.road);
        icons.put(TypePatrimoine.Vehicule, R.drawable.car);
        icons.put(TypePatrimoine.Element, R.drawable.element);
        icons.put(TypePatrimoine.Controle, R.drawable.controles);
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if(typePatrimoineColumnIndex == null) {
            new PatrimoinesTable();
            typePatrimoineColumnIndex = cursor.getColumnIndex("TypePatrimoine");
        }
        if(typePatrimoineColumnIndex != null) {

            try {
                ViewParent parent = view.getParent();

                // Stops at the first ancestor that contains the target widget. Returning true
                // tells the adapter that this column is already bound.
                while (parent != null) {

                    if(parent instanceof View){
                        if(columnIndex == typePatrimoineColumnIndex) {
                            ImageView imageView = (ImageView) ((View) parent).findViewById(R.id.intervention_patrimoine_row_imageView);
                            if(imageView != null) {
                                // For a type not in the table, get returns null and unboxing
                                // throws. The catch below turns that into a false result.
                                int imageResource = icons.get(EnumUtils.getValue(TypePatrimoine.class, cursor.getInt(columnIndex)));
                                imageView.setImageResource(imageResource);
                                return true;
                            }
                        } else {
                            TextView txtView = (TextView)((View) parent).findViewById(R.id.intervention_patrimoine_row_textViewLibelle);
                            if(txtView != null) {
                                txtView.setText(cursor.getString(columnIndex));
                                return true;
                            }
                        }
                    }

                    parent = parent.getParent();
                }

            } catch (Exception ex) {
                // erreur ignorée
            }
        }

        // Returning false lets SimpleCursorAdapter apply its default binding to the view.
        return false;
    }

}
