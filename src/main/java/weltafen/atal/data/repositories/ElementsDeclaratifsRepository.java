/*
 * Reads declarative elements from the local table as cursors for lists and filtered searches.
 * Every query keeps rows whose TypeElement equals TypeElement.Element and whose Id is above 100,
 * and sorts them by Libelle. The text-filter variants add a LIKE clause and its bound argument
 * only when the constraint is non-empty, so placeholders and parameters stay aligned.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.ElementDeclaratif;
import weltafen.atal.data.models.TypeElement;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.ElementsDeclaratifsTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ElementsDeclaratifsRepository extends RepositoryEntityBase<ElementDeclaratif, ElementsDeclaratifsTable> {
    public ElementsDeclaratifsRepository(Context context) {
        super(new ElementsDeclaratifsTable(), context);
    }

    @Override
    protected ElementDeclaratif createEntity() {
        return new ElementDeclaratif();
    }

    @Override
    public String getBaseUrl() {
        return "ElementsDeclaratifs";
    }

    public Cursor getElementsCursor(TypePatrimoine typePatrimoine) {
        ElementsDeclaratifsTable elementsDeclaratifsTable = getTable();
        SQLiteDatabase database = this.getReadableDatabase();
        // The patrimony test is a bit mask: with a mask of 2, a row with TypePatrimoine 3 passes
        // (3 & 2 = 2), while a row with 1 fails (1 & 2 = 0).
        String sqlString = "SELECT * FROM %1$s WHERE %2$s = ? AND %3$s > 100 AND (%4$s & ?) > 0 ORDER BY %5$s";
        String query = String.format(sqlString,
                elementsDeclaratifsTable.getTableName(),
                elementsDeclaratifsTable.TypeElement,
                elementsDeclaratifsTable.Id,
                elementsDeclaratifsTable.TypePatrimoine,
                elementsDeclaratifsTable.Libelle);
        // Arguments are bound in placeholder order: element type first, then the patrimony mask.
        Cursor cursor = database.rawQuery(query, new String[]{
                String.valueOf(TypeElement.Element.getValue()),
                String.valueOf(typePatrimoine.getValue())
        });
        return cursor;
    }


    public Cursor getElementsCursor(TypePatrimoine typePatrimoine, CharSequence constraint)
    {
        List<String> parameters = new ArrayList<String>();
        parameters.add(String.valueOf(TypeElement.Element.getValue()));
        parameters.add(String.valueOf(typePatrimoine.getValue()));
        // The constraint is lower-cased with the default locale and wrapped in wildcards, so
        // "Pont" becomes the pattern "%pont%".
        if(!TextUtils.isEmpty(constraint))
            parameters.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));

        ElementsDeclaratifsTable elementsDeclaratifsTable = getTable();
        SQLiteDatabase database = this.getReadableDatabase();
        // %5$s is used for both the LIKE column and the ORDER BY column, so the filter and the
        // sort both apply to Libelle.
        String sqlString = "SELECT * FROM %1$s WHERE %2$s = ? AND %3$s > 100 AND (%4$s & ?) > 0 " + (TextUtils.isEmpty(constraint) ? "" : "AND %5$s LIKE ? ") +  "ORDER BY %5$s";
        String query = String.format(sqlString,
                elementsDeclaratifsTable.getTableName(),
                elementsDeclaratifsTable.TypeElement,
                elementsDeclaratifsTable.Id,
                elementsDeclaratifsTable.TypePatrimoine,
                elementsDeclaratifsTable.Libelle);

        Cursor cursor = database.rawQuery(query, parameters.toArray(new String[parameters.size()]));
        return cursor;
    }

    public Cursor getElementsCursorFiltre(CharSequence constraint) {
        List<String> parameters = new ArrayList<String>();
        parameters.add(String.valueOf(TypeElement.Element.getValue()));
        if(!TextUtils.isEmpty(constraint))
            parameters.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));

        ElementsDeclaratifsTable elementsDeclaratifsTable = this.getTable();
        SQLiteDatabase database = this.getReadableDatabase();
        // Unlike the other overloads, this query has no patrimony condition. %4$s is supplied to
        // format but does not appear in the SQL.
        String sqlString = "SELECT * FROM %1$s WHERE %2$s = ? AND %3$s > 100 " + (TextUtils.isEmpty(constraint) ? "" : "AND %5$s LIKE ? ") + "ORDER BY %5$s";
        String query = String.format(sqlString,
                elementsDeclaratifsTable.getTableName(),
                elementsDeclaratifsTable.TypeElement,
                elementsDeclaratifsTable.Id,
                elementsDeclaratifsTable.TypePatrimoine,
                elementsDeclaratifsTable.Libelle);

        // The parameter list holds one or two values, matching the placeholders present in the
        // chosen SQL.
        Cursor cursor = database.rawQuery(query, parameters.toArray(new String[parameters.size()]));
        return cursor;
    }
}
