/*
 * Base for form screens that builds the menu from the form presenter: a delete item when the
 * presenter asks for one, then save or ok, or save alone when there is no form presenter. A
 * selection goes to the superclass first, and only unhandled delete, save and ok items reach the
 * activity helper's delete or validate; any exception is shown through showError.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.presenters.IPresenter;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class AtalFormActivity extends AtalActivity {

    @Override
    protected IFormPresenter getPresenter() {
        // Returns null instead of throwing a cast error when the helper's presenter is not a form
        // presenter.
        IPresenter presenter = getActivityHelper().getPresenter();
        return (IFormPresenter) ((presenter instanceof IFormPresenter) ? presenter : null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();

        IPresenter presenter = getActivityHelper().getPresenter(IFormPresenter.class);
        if (presenter instanceof IFormPresenter) {
            IFormPresenter formPresenter = (IFormPresenter) presenter;

            if (formPresenter.showDeleteButton()) {
                menuInflater.inflate(R.menu.delete, menu);
            }

            // showSaveButton chooses the save menu; otherwise the ok menu is inflated.
            menuInflater.inflate((formPresenter.showSaveButton()? R.menu.save : R.menu.ok), menu);
        } else {
            menuInflater.inflate(R.menu.save, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (!super.onOptionsItemSelected(item)) {
                int itemId = item.getItemId();
                if (itemId == R.id.menuItemDelete) {
                    getActivityHelper().delete();
                    return true;
                }

                if (itemId == R.id.menuItemSave || itemId == R.id.menuItemOk) {
                    getActivityHelper().validate();
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            showError(e);
        }

        return false;
    }

    /**
     * Click handler for layout buttons; it validates through the presenter directly, not through
     * the activity helper that the menu items use.
     */
    public void onOKClicked(View view) {
        getPresenter().validate();
    }
}
