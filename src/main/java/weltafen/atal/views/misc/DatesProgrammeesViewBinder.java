/*
 * Binds rows whose group is the pair of scheduled start and end dates. The entity-state column
 * gives Unchanged rows a fixed background colour and leaves the others transparent. Binding the
 * start column shows the pasDeDateViewId sibling only when both dates are null. Column indexes are
 * read once, from the first cursor seen.
 */
package weltafen.atal.views.misc;

import weltafen.atal.data.models.EntityState;
import weltafen.atal.views.GroupViewBinder;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;

public class DatesProgrammeesViewBinder extends GroupViewBinder {
    private final int pasDeDateViewId;
    private final String dateProgrammeeDebutColumnName;
    private final String dateProgrammeeFinColumnName;
    private final String entityStateColumnName;
    /**
     * The end index at -1 is the sentinel for the lazy lookup; if the cursor has no end column,
     * getColumnIndex returns -1 again and the lookup repeats on every bind.
     */
    private int dateProgrammeeFinColumnIndex = -1;
    private int dateProgrammeeDebutColumnIndex = -1;
    private int entityStateColumnIndex;

    public DatesProgrammeesViewBinder(String dateProgrammeeDebutColumnName, String dateProgrammeeFinColumnName, String entityStateColumnName, int pasDeDateViewId) {
        super(new String[] { dateProgrammeeDebutColumnName, dateProgrammeeFinColumnName}, dateProgrammeeDebutColumnName, dateProgrammeeFinColumnName);
        this.dateProgrammeeDebutColumnName = dateProgrammeeDebutColumnName;
        this.dateProgrammeeFinColumnName = dateProgrammeeFinColumnName;
        this.entityStateColumnName = entityStateColumnName;
        this.pasDeDateViewId = pasDeDateViewId;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (dateProgrammeeFinColumnIndex == -1) {
            dateProgrammeeDebutColumnIndex = cursor.getColumnIndex(dateProgrammeeDebutColumnName);
            dateProgrammeeFinColumnIndex = cursor.getColumnIndex(dateProgrammeeFinColumnName);
            entityStateColumnIndex = cursor.getColumnIndex(entityStateColumnName);
        }

        if (columnIndex == entityStateColumnIndex)
            view.setBackgroundColor(cursor.getInt(entityStateColumnIndex) == EntityState.Unchanged.getValue() ? Color.parseColor("#fff3f3f3") : Color.TRANSPARENT);
        else if (columnIndex == dateProgrammeeDebutColumnIndex) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                View dateView = ((View) parent).findViewById(pasDeDateViewId);
                if (dateView != null)
                    dateView.setVisibility(cursor.getString(dateProgrammeeDebutColumnIndex) == null && cursor.getString(dateProgrammeeFinColumnIndex) == null ? View.VISIBLE : View.GONE);
            }
        }

        // The group binder still receives every column, after these side effects on the view.
        return super.setViewValue(view, cursor, columnIndex);
    }
}
