/*
 * Binds date columns of a cursor row into TextViews as localized text, after the entity-state base
 * binder updates the row's new-item marker. The named columns are resolved to indexes on the first
 * call and cached, so later cursors must share that column layout. One name formats that column
 * alone. Two names are read as a start and end pair and combined into one text for whichever view
 * is bound to either column.
 */
package weltafen.atal.views;

import weltafen.atal.utils.DateFormat;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class DateViewBinder extends EntityStateViewBinder
{
	private List<Integer> dateColumnIndexes;
	private final String[] dateColumnNames;
	
	public DateViewBinder(String... dateColumnNames)
	{
		this.dateColumnNames = dateColumnNames;
	}
	
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex)
	{
		if (super.setViewValue(view, cursor, columnIndex)) return true;
		if (dateColumnIndexes == null)
		{
			// A name missing from the cursor is stored as -1 and so never matches a bound column.
			dateColumnIndexes = new ArrayList<>();
			for (String columnName : dateColumnNames)
				dateColumnIndexes.add(cursor.getColumnIndex(columnName));
		}
		if (dateColumnIndexes.contains(columnIndex) && view instanceof TextView)
		{
			if (dateColumnIndexes.size() == 1)
			{
				// A null value falls through to false, so the adapter binds it normally. A parse
				// failure clears the view but still counts as bound.
				if (cursor.getString(columnIndex) != null)
				{
					try { ((TextView)view).setText(DateFormat.toLocalizedString(DateFormat.fromString(cursor.getString(columnIndex)))); }
					catch (ParseException ignored) { ((TextView)view).setText(""); }
					return true;
				}
			}
			else if (dateColumnIndexes.size() == 2)
			{
				String sDateDebut = cursor.getString(dateColumnIndexes.get(0));
				String sDateFin = cursor.getString(dateColumnIndexes.get(1));
				String sDate;
				// An empty start or end falls back to the other date, and both empty give a blank
				// view. Any parse failure also blanks the view but still counts as bound.
				try 
				{ 
					if (TextUtils.isEmpty(sDateDebut) && TextUtils.isEmpty(sDateFin))
						sDate = "";
					else if (TextUtils.isEmpty(sDateFin))
						sDate = DateFormat.toLocalizedString(DateFormat.fromString(sDateDebut));
					else if (TextUtils.isEmpty(sDateDebut))
						sDate = DateFormat.toLocalizedString(DateFormat.fromString(sDateFin));
					else
						sDate = DateFormat.configureTextDate( sDateDebut, sDateFin);
					
					((TextView) view).setText(sDate);
				}
				catch (ParseException ex) { ((TextView) view).setText(""); }
				return true;
			}
		}
		
		return false;
	}
}
