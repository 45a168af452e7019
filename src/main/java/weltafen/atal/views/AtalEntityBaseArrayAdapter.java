/*
 * Base ArrayAdapter for entity rows: it inflates the given layout once for each new row, lets
 * subclasses set the row up through initView and fill it through updateView, and derives item ids
 * from the entity id. Binding errors are logged for each row, so one failing entity does not stop
 * the list from drawing.
 */
package weltafen.atal.views;

import weltafen.atal.data.models.EntityBase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public abstract class AtalEntityBaseArrayAdapter<TEntity extends EntityBase> extends ArrayAdapter<TEntity> {

    private final boolean isReadOnly;
    private final int textViewResourceId;

    public AtalEntityBaseArrayAdapter(Context context, int textViewResourceId, boolean isReadOnly) {
        super(context, textViewResourceId);
        this.textViewResourceId = textViewResourceId;
        this.isReadOnly = isReadOnly;
    }

    /**
     * Entities with no id yet get the negated position as their id, e.g. position 3 gives -3.
     */
    @Override
    public long getItemId(int position) {
        Long id = getItem(position).id;
        if (id == null) return -position;

        return id;
    }

    /**
     * Read-only adapters report that not all items are enabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return !isReadOnly;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Recycled views skip initView, so initView may only do setup that holds for whatever
        // entity the row shows later.
        if (convertView != null) {
            view = convertView;
        } else {
            // The adapter's context must be an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity) getContext();
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(this.textViewResourceId, parent, false);
            initView(view);
        }

        try {
            TEntity entity = getItem(position);
            // getItem can return null, as the filtering subclass does, and the row then keeps what
            // the recycled view last showed.
            if (entity != null) {
                updateView(view, entity);
            }
        } catch (Exception e) {
            Log.e("AtalEntityBaseArrayAdapter", "Failed to bind row at position " + position, e);
        }

        return view;
    }

    protected void initView(View view) {

    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    protected void updateView(View view, TEntity entity) {
    }
}
