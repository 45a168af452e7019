/*
 * A list fragment bound to RelevesFluidesListPresenter that shows each cursor row's "Text" column
 * in a patrimoine_item view. The adapter starts with no cursor, so the list is empty until one is
 * supplied.
 */
package weltafen.atal.views.patrimoine.releves_fluides;

import weltafen.atal.R;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.presenters.patrimoine.RelevesFluidesListPresenter;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.CustomSimpleCursorAdapter;

import android.os.Bundle;
import android.widget.ListAdapter;

public class RelevesFluidesListFragment extends AtalCursorListFragment {

    @Override
    public Class<?> getPresenterType() {
        return RelevesFluidesListPresenter.class;
    }

    @Override
    public RelevesFluidesListPresenter getPresenter()
    {
        return (RelevesFluidesListPresenter) super.getPresenter();
    }

    @Override
    protected ListAdapter createListAdapter() {
        new PatrimoinesTable();
        // The null cursor makes the adapter start empty. FLAG_REGISTER_CONTENT_OBSERVER is passed
        // as the adapter flags.
        return new CustomSimpleCursorAdapter(getContext(), R.layout.patrimoine_item, null,
                new String[] { "Text" },
                new int[] { (R.id.patrimoine_textView) },
                CustomSimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setting the divider height to 0 removes the separators between rows. The list view
        // exists by onActivityCreated, so it can be changed here.
        getListView().setDividerHeight(0);
    }
}
