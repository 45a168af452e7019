/*
 * Binds cursor rows to views through DateViewBinder and turns each row's group header on or off.
 * When the first group column is bound, the header is shown only if the row's combined group value
 * differs from the previous row's. Column indexes for the group columns are looked up from the
 * first cursor seen and cached.
 */
package weltafen.atal.views;

import android.database.Cursor;
import android.view.View;

public class GroupViewBinder extends DateViewBinder
{
    protected final String[] groupFrom;
    protected int[] groupColumnIndexes;

    public GroupViewBinder(String groupFrom, String... dateFrom)
    {
        this(new String[] { groupFrom }, dateFrom);
    }


    public GroupViewBinder(String[] groupFrom, String... dateFrom)
    {
        super(dateFrom);
        this.groupFrom = groupFrom;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex)
    {
        // Indexes are resolved once and reused on every later call, so every cursor bound must
        // share this column layout.
        if (groupColumnIndexes == null)
        {
            groupColumnIndexes = new int[groupFrom.length];
            int i = 0;
            for (String groupIndex : groupFrom)
            {
                groupColumnIndexes[i] = cursor.getColumnIndex(groupIndex);
                i++;
            }

        }

        // Only the first group column toggles visibility; GONE hides the header and frees its
        // space when the row continues the previous group.
        if (columnIndex == groupColumnIndexes[0])
        {
            boolean showHeader = showHeader(cursor);
            View parentView = (View)view.getParent();
            if (parentView == null)
            {
                parentView = view;
            }
            parentView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }

        return super.setViewValue(view, cursor, columnIndex);
    }

    /**
     * Joins the string values of all group columns, e.g. "A" and "B" give "AB".
     */
    protected String getGroupValue(Cursor cursor)
    {
        String groupValue = "";
        for (int groupColumnIndex: groupColumnIndexes)
        {
            groupValue += cursor.getString(groupColumnIndex);
        }

        return groupValue;
    }

    protected boolean showHeader(Cursor cursor)
    {
        int origPos = cursor.getPosition();
        boolean showHeader = true;
        // Row 0 has no predecessor and always shows its header; the cursor is moved back one row
        // and then restored so the caller's position is unchanged.
        if (origPos > 0)
        {
            cursor.moveToPosition(origPos - 1);
            String prevGroupValue = getGroupValue(cursor);
            cursor.moveToPosition(origPos);
            showHeader = !getGroupValue(cursor).equals(prevGroupValue);
        }
        return showHeader;
    }
}
