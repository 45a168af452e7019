/*
 * Builds a menu screen from a list of items. initDataBindings rebuilds listItems, hides two header
 * views and attaches the subclass adapter to the list, with a click listener that hands the
 * clicked item to onItemClic.
 */
package weltafen.atal.views;

import weltafen.atal.R;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AtalMenuListActivity<Ttype> extends AtalActivity {

    protected List<Ttype> listItems = new ArrayList<>();
    protected ListView listView;

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        // Cleared before initListItems so that binding again does not duplicate items.
        listItems.clear();
        initListItems();

        final LinearLayout linearLegEnCours = findViewById(R.id.linear_leg_en_cours);
        final TextView tv = findViewById(R.id.number_results_txt);
        listView = findViewById(android.R.id.list);

        // The adapter and listener are set only when all three views exist; the listener indexes
        // listItems by position, so the adapter must show the same items in the same order.
        if (linearLegEnCours != null && tv != null && listView != null) {
            linearLegEnCours.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);

            listView.setAdapter(this.getArrayAdapter());
            listView.setOnItemClickListener((parent, itemView, position, id) -> onItemClic(listItems.get(position)));
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.listview;
    }

    protected abstract void initListItems();

    protected abstract void onItemClic(final Ttype item);

    /**
     * Called on every initDataBindings that finds the views, so it may be asked for an adapter
     * more than once.
     */
    protected abstract ArrayAdapter<Ttype> getArrayAdapter();
}
