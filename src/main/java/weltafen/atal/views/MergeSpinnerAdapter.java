/*
 * Merges several spinner adapters into one list by walking a merged position through them in
 * insertion order. Each adapter's count is subtracted until the position falls inside one, and
 * that adapter answers for the item, the id and the view. One shared observer relays every child's
 * changes as changes of the merged adapter.
 */
package weltafen.atal.views;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Spinner adapter showing the rows of several adapters one after the other, in the order they
 * were added. Positions run across all of them; ids are those of the adapter owning the row.
 */
public class MergeSpinnerAdapter extends BaseAdapter {

    private final List<SpinnerAdapter> adapters = new ArrayList<>();

    /**
     * The adapter that built each view, so a recycled view only goes back to an adapter of the
     * same layout.
     */
    private final Map<View, SpinnerAdapter> owners = new WeakHashMap<>();

    /**
     * One instance serves all added adapters, so a change in any child refreshes the whole merged
     * list.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(SpinnerAdapter adapter) {
        adapters.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (SpinnerAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (SpinnerAdapter adapter : adapters) {
            // With adapters of 2 and 3 rows, position 3 is not below 2, so it becomes 1, which is
            // below 3: row 1 of the second adapter.
            if (position < adapter.getCount()) {
                return adapter.getItem(position);
            }
            position -= adapter.getCount();
        }
        // Reached only when the position is at or beyond the total count.
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (SpinnerAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return adapter.getItemId(position);
            }
            position -= adapter.getCount();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, true);
    }

    private View getView(int position, View convertView, ViewGroup parent, boolean dropDown) {
        for (SpinnerAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                // A view built by another adapter, or not tracked, is not passed on, so the owning
                // adapter inflates its own layout.
                View recycled = owners.get(convertView) == adapter ? convertView : null;
                View view = dropDown ? adapter.getDropDownView(position, recycled, parent) : adapter.getView(position, recycled, parent);
                // The weak map lets views the list drops be collected without removing them here.
                owners.put(view, adapter);
                return view;
            }
            position -= adapter.getCount();
        }
        return null;
    }
}
