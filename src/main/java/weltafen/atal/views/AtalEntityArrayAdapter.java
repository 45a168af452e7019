/*
 * Lists only entities whose entityState is not Deleted, mapping visible positions onto the
 * underlying array and caching the visible count until notifyDataSetChanged clears it; each row
 * shows entity.toString() in text1.
 */
package weltafen.atal.views;

import weltafen.atal.data.models.Entity;
import weltafen.atal.data.models.EntityState;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class AtalEntityArrayAdapter<TEntity extends Entity> extends AtalEntityBaseArrayAdapter<TEntity> {

    /**
     * Cached number of visible items; null means it must be recomputed on the next getCount.
     */
    private Integer count;

    /**
     * Subclasses can override this to hide more items, since getItem and getCount both rely on it.
     */
    protected boolean isFilteredItem(TEntity entity) {
        return entity.entityState != EntityState.Deleted;
    }

    public AtalEntityArrayAdapter(Context context, int textViewResourceId, boolean isReadOnly) {
        super(context, textViewResourceId, isReadOnly);
    }

    /**
     * Linear scan over all stored items: with states [kept, Deleted, kept], position 1 returns the
     * third item, because index advances only on kept items. A position past the last kept item
     * returns null.
     */
    @Override
    public TEntity getItem(int position) {
        int index = -1;
        for (int i = 0; i < super.getCount(); i++) {
            TEntity item = super.getItem(i);
            if (isFilteredItem(item)) index++;
            if (index == position) {
                return item;
            }
        }

        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        count = null;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (count == null) {
            count = 0;
            for (int i = 0; i < super.getCount(); i++) {
                TEntity item = super.getItem(i);
                if (isFilteredItem(item)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    protected void updateView(View view, TEntity entity) {
        TextView textView = view.findViewById(android.R.id.text1);
        if (textView != null) {
            textView.setText(entity.toString());
        }
    }
}
