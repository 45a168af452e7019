/*
 * Lists the saved filters of the type a subclass names, lets the user pick one, edit or delete it,
 * and apply the picked one from an OK menu item. The presenter supplies the list, which feeds a
 * FiltreArrayAdapter that calls back into this fragment for the edit and delete buttons. The list
 * is re-fetched on resume, after a delete and before selecting a filter by id. The shared field
 * filtreSelected drives the OK item's visibility, but only once onPrepareOptionsMenu has stored
 * that item.
 */
package weltafen.atal.views.filtres;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFiltresListPresenter;
import weltafen.atal.contracts.views.IClickFiltres;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.presenters.common.FiltresPresenter;
import weltafen.atal.utils.filtre.FiltreUtil;
import weltafen.atal.views.AtalListFragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class FiltreBaseListFragment extends AtalListFragment implements
        IClickFiltres {

    /**
     * Mirrors what the adapter shows and is replaced on each reload; selectItemAfterSwap searches
     * it to turn a filter id into a row position.
     */
    private List<FiltreComplet> list;
    private FiltreArrayAdapter adapter;
    /**
     * Null means nothing is chosen and the OK item stays hidden; it is set by a row click or by id
     * selection, and cleared when the chosen filter is deleted.
     */
    private FiltreComplet filtreSelected = null;
    /**
     * Stays null until onPrepareOptionsMenu runs, so earlier visibility updates are skipped.
     */
    private MenuItem okMenuItem;

    @Override
        public Class<?> getPresenterType() {
            return FiltresPresenter.class;
        }

    @Override
        public IFiltresListPresenter getPresenter() {
            return (IFiltresListPresenter) super.getPresenter();
        }

    @Override
        protected ListAdapter createListAdapter() {
            // Without a context no row can be inflated, so no adapter is built and the list and
            // adapter fields stay unset.
            if (this.getContext() == null)
                return null;
            this.list = getPresenter().getListFiltresCompletCursor (getTypeFiltreComplet());
            this.adapter = new FiltreArrayAdapter(this.getContext(), R.layout.filtre_row, this.list, this);
            return this.adapter;
        }

    protected abstract TypeFiltreComplet getTypeFiltreComplet();

    /**
     * Reloads the list, then looks the id up by linear search. For example, with row ids 4, 9 and
     * 12 and fltrId 9, the search gives position 1, which is then scrolled to and clicked. If the
     * id is null or not found, only the refresh happens and the previous selection is kept.
     */
    public void selectItemAfterSwap(Long fltrId) {
        updateList();
        // Select ID
        if (fltrId != null) {
            int itemPosition = -1;
            for (int i = 0; i < this.list.size(); i++) {
                FiltreComplet filtre = this.list.get(i);
                if (filtre.id.equals(fltrId)) {
                    filtreSelected = filtre;
                    itemPosition = i;
                    break;
                }
            }
            if (itemPosition != -1) {
                ListView  listView = this.getListView();
                listView.smoothScrollToPosition(itemPosition);
                // The simulated click passes fltrId as the row id, so it goes through
                // onListItemClick, which reloads the filter from the presenter and marks the row
                // in the adapter.
                listView.performItemClick(listView.getAdapter().getView(itemPosition, null, null), itemPosition, fltrId);
                showHideItemMenu();
            }
        }
    }

    /**
     * Re-fetches the list from the presenter, hands it to the adapter, then syncs the OK item with
     * the current selection.
     */
    public void updateList() {
        this.list = getPresenter().getListFiltresCompletCursor (getTypeFiltreComplet());
        adapter.refresh (this.list);
        showHideItemMenu();
    }

    @Override
        public void onResume() {
            super.onResume();
            // Reloading on every resume makes changes saved in FiltreEditActivity appear when the
            // user comes back.
            updateList();
        }

    @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            // Get filter from id
            filtreSelected = getPresenter().getFiltreComplet(id);
            adapter.setSelection(position);
            showHideItemMenu();
        }

    @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Single-choice mode keeps at most one row checked at a time.
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // When the presenter holds the id of a filter being edited, that filter is selected as
            // soon as the list exists.
            Long fltrId = getPresenter().getIdFiltreCompletEdit();
            if (fltrId != null)
                selectItemAfterSwap(fltrId);
        }

    private void showHideItemMenu() {
        if (okMenuItem != null) {
            okMenuItem .setVisible(filtreSelected != null);
        }
    }

    @Override
        public View.OnClickListener onClickEdit(final long id, int pos,
                View iconView) {
            return new View.OnClickListener() {
                // Each listener keeps its own timestamp, so the one-second guard works per row
                // listener rather than across the whole list.
                long mLastClickTime = 0;

                @Override
                    public void onClick(final View viewItem) {

                        // Notre petite protection :P
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                            return;
                        mLastClickTime = SystemClock.elapsedRealtime();

                        getViewHelper().startActivityForResult(getIntentToEdit(id), RequestCodes.FILTRES);
                    }
            };
        }

    /**
     * Carries the filter type id and the filter id; FiltreEditActivity closes itself if either one
     * is missing.
     */
    protected Intent getIntentToEdit(long id) {
        // Ouvrir une activité "battante"
        Intent intent = new Intent(getContext(), FiltreEditActivity.class);

        // Passage du type et de l'id du filtre.
        intent.putExtra(FiltreEditActivity.KEY_TYPE_FILTRE_COMPLET, getTypeFiltreComplet().getId());
        intent.putExtra(FiltreEditActivity.KEY_ID_FILTRE_COMPLET, id);
        return intent;
    }

    @Override
        public View.OnClickListener onClickDelete(final long id, int pos,
                View iconView) {
            return new View.OnClickListener() {
                long mLastClickTime = 0;

                @Override
                    public void onClick(final View viewItem) {

                        // Notre petite protection :P
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                            return;
                        mLastClickTime = SystemClock.elapsedRealtime();

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getContext());
                        builder.setMessage("Voulez-vous vraiment effacer ce filtre ?");

                        builder.setPositiveButton(R.string.oui,
                                (di, which) -> {
                                    // The delete only runs when the user confirms with the
                                    // positive button.
                                    getPresenter().deleteFiltreComplet(id);

                                    // If the deleted filter was the selected one, the selection is
                                    // cleared so that the following reload hides the OK item.
                                    if ((filtreSelected != null) && (id == filtreSelected.id)) {
                                    filtreSelected = null;
                                }
                                    updateList();
                                });

                        builder.setNegativeButton(R.string.non,
                                (di, which) -> di.dismiss());

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
            };
        }

    @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.ok, menu);
        }

    @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            // The item is captured here, each time the menu is prepared, so that showHideItemMenu
            // can toggle it later.
            okMenuItem = menu.findItem(R.id.menuItemOk);
            okMenuItem.setVisible(filtreSelected != null);
        }

    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch(item.getItemId()) {
                case R.id.menuItemOk:
                    Intent intent = new Intent (this.getContext(), getPresenter().getMainClassActivity());
                    // Both saves run before the main activity starts: first the filter to apply,
                    // then the full filter.
                    saveFiltreAAppliquer();
                    if (saveFiltreComplet())
                        intent.putExtra ("search", true);
                    getViewHelper().startActivity (intent);

                    break;
            }
            // The base class still sees every item, including OK after it has been handled here.
            return super.onOptionsItemSelected(item);
        }

    protected void saveFiltreAAppliquer() {
        FiltreUtil.saveFiltreAAppliquer(getTypeFiltreComplet().getId(), filtreSelected, getPresenter());
    }

    protected boolean saveFiltreComplet() {
        return FiltreUtil.saveFiltreComplet(filtreSelected, getPresenter());
    }

    @Override
        protected boolean showOptionsMenu ()
        {
            return true;
        }
}
