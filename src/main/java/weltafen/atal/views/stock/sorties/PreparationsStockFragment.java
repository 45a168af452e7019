/*
 * Lists stock preparations, binding six cursor columns to the views of each row. The presenter
 * supplies filtered cursors for the text typed in the search menu item.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.data.tables.ArticlesMagasinTable;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.PreparationStockTable;
import weltafen.atal.presenters.stock.sorties.PreparationsStockPresenter;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.StringViewBinder;

import android.view.Menu;
import android.view.MenuItem;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

public class PreparationsStockFragment extends AtalCursorListFragment {

    @Override
    public Class<?> getPresenterType() {
        return PreparationsStockPresenter.class;
    }

    @Override
    protected Integer getOptionsMenuId() {
        return R.menu.operations;
    }

    /**
     * Returns null when the fragment has no context. Otherwise the adapter starts without a cursor
     * and gets rows later through the presenter, which also acts as its filter query provider.
     */
    @Override protected SimpleCursorAdapter createListAdapter() {
        if (getContext() == null)
            return null;

        // These objects are built and then dropped, so only their constructors have any effect
        // here.
        new PreparationStockTable();
        new ArticlesTable();
        new ArticlesMagasinTable();

        // Columns and view ids pair by index, and NumeroDFO appears twice. For example, the same
        // value fills both the numero view and the DF view of a row.
        String[] cols = new String[] { "NumeroDFO", "Libelle", "NumeroDFO", "NumeroArticle",
                "Qte",
                "LibelleLocalisation" };
        int[] ids = new int[] { R.id.prepa_hom_row_textViewNumero, R.id.prepa_hom_row_textViewArt, R.id.prepa_hom_row_textViewNumDF,
                R.id.prepa_hom_row_textViewRefArticle, R.id.prepa_hom_row_textViewQte, R.id.prepa_hom_row_textViewLocalisation };
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), R.layout.preparation_hom_row, null, cols, ids, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // The custom binder is keyed on NumeroDFO and the numero view, though that column also
        // reaches the DF view through the arrays above.
        adapter.setViewBinder(new StringViewBinder("NumeroDFO", R.id.prepa_hom_row_textViewNumero));
        adapter.setFilterQueryProvider(getPresenter());

        return adapter;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The search item comes from R.menu.operations and is handed to the base listener each
        // time the menu is prepared.
        MenuItem menuItem_SearchMenuItem = menu.findItem(R.id.menuItemSearch);

        setSearchTextListener(menuItem_SearchMenuItem);
    }
}
