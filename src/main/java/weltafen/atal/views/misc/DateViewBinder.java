/*
 * Binds rows of a cursor list that is grouped by a date column. A header appears only where the
 * date part of the group value changes from the row above. When the date column is bound, a
 * sibling view found by pasDeDateViewId is shown for rows that have no date. The entity-state
 * column gives Unchanged rows a fixed background colour. Column indexes are looked up once, on the
 * first bind.
 */
package weltafen.atal.views.misc;

import weltafen.atal.data.models.EntityState;
import weltafen.atal.views.GroupViewBinder;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;

public class DateViewBinder extends GroupViewBinder {
    private final int pasDeDateViewId;
    private final String dateColumnName;
    private final String entityStateColumnName;
    /**
     * A value of -1 marks the indexes as not yet looked up; the cache assumes every cursor bound
     * has the same column layout.
     */
    private int dateColumnIndex = -1;
    private int entityStateColumnIndex;

    public DateViewBinder(String groupByColumnName, String entityStateColumnName, int pasDeDateViewId) {
        super(new String[]{groupByColumnName}, groupByColumnName);
        this.dateColumnName = groupByColumnName;
        this.entityStateColumnName = entityStateColumnName;
        this.pasDeDateViewId = pasDeDateViewId;
    }

    @Override
    protected boolean showHeader(Cursor cursor) {
        int currentPosition = cursor.getPosition();
        // The first row always gets a header. A group value shorter than 11 characters, such as
        // "null" for a row without date, is compared whole.
        if (currentPosition > 0) {
            // The position is restored right after reading the row above, because the rest of the
            // binding reads the current row from this same cursor.
            cursor.moveToPosition(currentPosition - 1);

            // Only the leading 11 characters of the date are compared
            String previousDate = datePart(getGroupValue(cursor));
            cursor.moveToPosition(currentPosition);

            String currentDate = datePart(getGroupValue(cursor));

            return !currentDate.equals(previousDate);
        }
        return true;
    }

    /**
     * Values of 11 characters or more are cut to their first 11, so two 16-character values that
     * differ only at index 12 fall in one group.
     */
    private static String datePart(String value) {
        return value.length() < 11 ? value : value.substring(0, 11);
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (dateColumnIndex == -1) {
            dateColumnIndex = cursor.getColumnIndex(dateColumnName);
            entityStateColumnIndex = cursor.getColumnIndex(entityStateColumnName);
        }

        // The no-date view is a sibling under the same parent, so it is looked up through the
        // parent and is left alone when absent.
        if (columnIndex == dateColumnIndex) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                View dateView = ((View) parent).findViewById(pasDeDateViewId);
                if (dateView != null)
                    dateView.setVisibility(cursor.getString(columnIndex) == null ? View.VISIBLE : View.GONE);
            }
        }
        else if (columnIndex == entityStateColumnIndex)
            view.setBackgroundColor(cursor.getInt(entityStateColumnIndex) == EntityState.Unchanged.getValue() ? Color.parseColor("#fff3f3f3") : Color.TRANSPARENT);

        // Every column still reaches the group binder, after the side effects above.
        return super.setViewValue(view, cursor, columnIndex);
    }
}
