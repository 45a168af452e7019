/*
 * Base RecyclerView adapter that shows the rows of a database Cursor as a vertical timeline, one
 * row layout per record. Subclasses supply the Cursor through refresh() and resolve its column
 * positions in updateIndexes(). Each bind moves the shared Cursor to the row, resolves the
 * indexes, then hands each column in turn to the shared ReleveViewBinder, which writes it into the
 * row's views. The timeline view type and marker depend on the row's position relative to the item
 * count.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.R;
import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.utils.VectorDrawableUtils;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;

public abstract class CaracteristiquesReleveRecyclerViewAdapter extends RecyclerView.Adapter<CaracteristiquesReleveRecyclerViewHolder> {

    /**
     * Set by each subclass constructor; the base class never creates it, and onBindViewHolder
     * dereferences it.
     */
    protected ReleveViewBinder releveViewBinder;
    protected Context context;
    protected Long parentId;


    /**
     * Stays null until a subclass's refresh() assigns it, and getItemCount() reports 0 while it is
     * null.
     */
    protected Cursor cursor = null;
    /**
     * -1 means the column positions have not been read from the current Cursor yet; the shown
     * updateIndexes() implementations test idIndex against -1.
     */
    protected int idIndex = -1;
    protected int textIndex = -1;
    protected int dateReleveIndex = -1;
    protected int numericIndex = -1;
    protected int dateIndex = -1;
    protected int listLabelIndex = -1;


    protected TypeValeurCaracteristique typeValeurCaracteristique;

    /**
     * Leaves context, parentId and the value type null and does not turn on stable ids.
     */
    public CaracteristiquesReleveRecyclerViewAdapter() {

    }

    public CaracteristiquesReleveRecyclerViewAdapter(Context context, Long parentId, TypeValeurCaracteristique typeVal) {
        this.context = context;
        this.parentId = parentId;
        this.typeValeurCaracteristique = typeVal;
        // Stable ids require getItemId() to return a unique value per row, which it reads from the
        // Cursor's id column.
        setHasStableIds(true);
    }

    /**
     * The int argument is the view type from getItemViewType(), passed on so the holder can shape
     * its timeline line.
     */
    public CaracteristiquesReleveRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = View.inflate(parent.getContext(), R.layout.releve_valeur_caracteristique_row, null);
        // The layout is inflated without a root, so it gets no parent layout params; full width
        // and wrapped height are set here explicitly.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CaracteristiquesReleveRecyclerViewHolder(view, i);
    }

    @Override
    public long getItemId(int position) {
        // Moves the same Cursor used for binding, so any code reading the Cursor must position it
        // itself, as onBindViewHolder does.
        cursor.moveToPosition(position);
        updateIndexes();
        return cursor.getLong(idIndex);
    }

    public void onBindViewHolder(CaracteristiquesReleveRecyclerViewHolder walkingHolder, int i) {

        cursor.moveToPosition(i);
        updateIndexes();

        // The binder is built with only the value type, so the context it needs for string
        // resources is copied in on every bind.
        releveViewBinder.context = context;
        releveViewBinder.setViewValue(walkingHolder.itemView, cursor, dateReleveIndex);
        releveViewBinder.setViewValue(walkingHolder.itemView, cursor, textIndex);
        releveViewBinder.setViewValue(walkingHolder.itemView, cursor, numericIndex);
        releveViewBinder.setViewValue(walkingHolder.itemView, cursor, dateIndex);
        releveViewBinder.setViewValue(walkingHolder.itemView, cursor, listLabelIndex);
        // The id column is bound last, so for multi-choice values the binder's id branch
        // overwrites whatever the value columns wrote to the same view.
        releveViewBinder.setViewValue(walkingHolder.itemView, cursor, idIndex);

        // For example, with 3 rows, positions 0 and 1 get the plain tinted marker and position 2,
        // the last, gets the active marker.
        if (i < getItemCount() - 1) {
            walkingHolder.mTimelineView.setMarker(ContextCompat.getDrawable(context, R.drawable.ic_marker), ContextCompat.getColor(context, R.color.list_selector_checked));
        } else if (i == getItemCount() - 1) {
            walkingHolder.mTimelineView.setMarker(VectorDrawableUtils.getDrawable(context, R.drawable.ic_marker_active, R.color.list_selector_checked));
        }
    }

    public int getItemCount() {
        if (cursor == null) {
            return 0;
        } else {
            return cursor.getCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // TimelineView derives the line type from where the position falls in the count, so the
        // first and last rows draw different line ends.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    /**
     * Must fill the index fields from the current Cursor; it runs after each moveToPosition.
     */
    protected abstract void updateIndexes();

    /**
     * Must replace the Cursor for parentId and notify the adapter.
     */
    public abstract void refresh();
}
