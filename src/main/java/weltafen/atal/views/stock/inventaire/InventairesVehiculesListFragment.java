/*
 * Lists the vehicles of an inventory through a CustomSimpleCursorAdapter that maps a label and two
 * patrimoine numbers directly to the row's text views. The presenter filters the list as the user
 * types into the search menu. Unlike the article list, it adds the search and new-item menus on
 * every device. It shows the result count only for cursor events flagged as coming from the parent
 * list.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.presenters.stock.inventaire.InventairesVehiculesPresenter;
import weltafen.atal.utils.CursorEventTwoLists;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.CustomSimpleCursorAdapter;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

public class InventairesVehiculesListFragment extends AtalCursorListFragment {

    private MenuItem searchMenuItem;

    @Override
    public Class<?> getPresenterType() {
        return InventairesVehiculesPresenter.class;
    }

    @Override
    public InventairesVehiculesPresenter getPresenter() {
        return (InventairesVehiculesPresenter) super.getPresenter();
    }

    @Override
    protected ListAdapter createListAdapter() {
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        CustomSimpleCursorAdapter customSimpleCursorAdapter = new CustomSimpleCursorAdapter(
                getActivity(),
                R.layout.inventaire_vehicule_row_item,
                null,
                new String[]{patrimoinesTable.Libelle, patrimoinesTable.NumeroPatrimoine1, patrimoinesTable.NumeroPatrimoine2},
                new int[] {R.id.inv_vehicule_row_textViewLibelle, R.id.inv_vehicule_row_textViewNumPat1, R.id.inv_vehicule_row_textViewNumPat2},
                CustomSimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // The presenter serves as the FilterQueryProvider, so typed search text is turned into a
        // new cursor by the presenter.
        customSimpleCursorAdapter.setFilterQueryProvider(getPresenter());
        return customSimpleCursorAdapter;
    }

    @Override
    protected Integer getOptionsMenuId() {
        return R.menu.search;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.new_item_invv, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search item is cached after the first successful lookup, but the text listener is
        // attached again on every prepare.
        if(searchMenuItem == null) {
            searchMenuItem = menu.findItem(R.id.menuItemSearch);
        }

        if(searchMenuItem != null) {
            setSearchTextListener(searchMenuItem);
        }
    }

    @Subscribe
    public void updateNumberResults(CursorEventTwoLists cursorEvent) {
        // InventaireVehiculesArticlesSimpleCursorAdapter posts its events with false, so events
        // from the article list are ignored here.
        if (cursorEvent.isParentList) {
            Cursor cursor = cursorEvent.cursor;

            // Permet de savoir si le filtre de recherche s'applique sur ce fragment ou un autre
            View view = getView();
            if (view != null) {
                if (cursor != null) {
                    TextView textResult = view.findViewById(R.id.number_results_txt);
                    cursor.moveToFirst();
                    // The count does not depend on the cursor position. For example, 4 rows show
                    // "4 " plus the resultats text, and 0 rows show aucunResultat.
                    int numberResult = cursor.getCount();

                    textResult.setText(numberResult > 0 ? numberResult + " " + getResources().getString(R.string.resultats) :
                            getResources().getString(R.string.aucunResultat));
                    textResult.setVisibility(View.VISIBLE);
                } else {
                    // A null cursor hides the result line; otherwise the line is made visible
                    // after its text is set.
                    view.findViewById(R.id.number_results_txt).setVisibility(View.GONE);
                }
            }

        }

    }

}
