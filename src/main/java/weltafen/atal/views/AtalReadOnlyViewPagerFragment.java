package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFormPresenter;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Base des fragments à onglets qui affichent une entité en lecture seule.
 * Le menu d'options propose la modification et la suppression de l'entité.
 */
abstract public class AtalReadOnlyViewPagerFragment extends AtalViewPagerFragment {

    @Override
    protected boolean showOptionsMenu() {
        // le menu d'options est toujours affiché
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both items are always there (a read-only screen has no save button for
        // showDeleteButton to stand in for): the presenter's onPrepareOptionsMenu enables them
        // from canEdit and canDelete.
        inflater.inflate(R.menu.edit, menu);
        inflater.inflate(R.menu.delete, menu);
    }

    /**
     * @return true when the item was edit or delete, so subclasses only handle their own items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        IFormPresenter presenter = getPresenter();
        int itemId = item.getItemId();
        if (presenter != null && (itemId == R.id.menuItemEdit || itemId == R.id.menuItemDelete)) {
            try {
                if (itemId == R.id.menuItemEdit) {
                    presenter.onEdit();
                } else {
                    presenter.onDelete();
                }
            } catch (Exception e) {
                showError(e);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
