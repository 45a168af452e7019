/*
 * Shows or hides a row's new-item marker from the EtatEntite column, then always returns false so
 * SimpleCursorAdapter still binds the view itself. The column index is looked up once and cached,
 * and -1 means the column is absent and nothing is touched. Any failure while updating the marker
 * is swallowed.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EnumUtils;

import android.database.Cursor;
import android.view.View;
import android.view.ViewParent;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

public class EntityStateViewBinder implements SimpleCursorAdapter.ViewBinder
{
	private Integer entityStateColumnIndex;
	
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex)
	{
		if (entityStateColumnIndex == null)
			entityStateColumnIndex = cursor.getColumnIndex("EtatEntite");
		
		if (entityStateColumnIndex != -1) try
		{
			ViewParent viewParent = view.getParent();
			// Climbs the ancestors until one contains the marker view, which is made visible only
			// for the Added state.
			while (viewParent != null)
			{
				if (viewParent instanceof View)
				{
					View newImageView = ((View)viewParent).findViewById(R.id.new_imageView);
					if (newImageView != null)
					{
						newImageView.setVisibility(EnumUtils.getValue(EntityState.class, cursor.getInt(entityStateColumnIndex)) == EntityState.Added ? View.VISIBLE : View.GONE);
						break;
					}
				}
				viewParent = viewParent.getParent();
			}
		}
		catch (Exception ignored) { }
		
		return false; // perform default behavior of SimpleCursorAdapter
	}
}
