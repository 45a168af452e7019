/*
 * Base activity for stock operation screens: it hosts one form fragment of the class given to the
 * constructor and one presenter built by the subclass. addPresenters creates the presenter through
 * createChildPresenter and registers it with the activity helper. onCreate adds the fragment and
 * reads the store id and the edit flag from the intent extras. In create mode the menu actions are
 * passed to the presenter, and in edit mode every item goes to the superclass. Activity results
 * are passed on to the hosted fragment.
 */
package weltafen.atal.views.stock;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;
import weltafen.atal.views.AtalFormActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class EditStockBaseActivity<TPresenter extends OperationSurStockPresenter, TNewFragment extends NewStockBaseFragment> extends AtalFormActivity {

    protected TPresenter presenter;
    /**
     * Set only from the extras and false when they are missing. It picks the menu resource and
     * whether menu items are handled here.
     */
    protected boolean isEdit = false;

    /**
     * Used both to add the fragment and to find it among the attached fragments. The match is
     * isAssignableFrom, so subclasses of this class also match.
     */
    protected final Class<TNewFragment> fragmentClass;

    public EditStockBaseActivity(Class<TNewFragment> fragmentClass){
        this.fragmentClass = fragmentClass;
    }

    @Override
    protected void addPresenters(){
        super.addPresenters();
        presenter = createChildPresenter();
        getActivityHelper().setActivityPresenter(presenter);
    }

    protected abstract TPresenter createChildPresenter();

    @Override
    public TPresenter getPresenter() {
       return  (TPresenter)super.getPresenter();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        addFragment(savedInstanceState, fragmentClass);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // getLong gives 0 when "magasinId" is absent, and getBoolean gives false for a missing
            // "isEdit".
            presenter.setMagasinId(extras.getLong("magasinId"));
            isEdit = extras.getBoolean("isEdit");
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The list returned here is not used; each branch below fetches the fragments again.
        getFragments();
        if(!isEdit){
            if (item.getItemId() == R.id.menuItemSaveAndQuit) {
                presenter.validate();
                return true;
            }
            else if (item.getItemId() == R.id.menuItemSaveAndContinue) {
                // After saving into the same bon, focus returns to the article field of the hosted
                // form so the next line can be entered.
                presenter.validateSameBon();
                for (final Fragment fragment : getFragments()) {//Je parcours les fragments attachés à l'Activity afin de trouver le bon
                    if (fragmentClass.isAssignableFrom(fragment.getClass())) {
                        NewStockBaseFragment frag = (NewStockBaseFragment)fragment;
                        frag.SetFocusOnTxtArticle();
                    }
                }
                return true;
            } else if (item.getItemId() == R.id.menuItemNewBon) {
                // A new bon puts focus on the destination field instead of the article field.
                presenter.validateNewBon();
                for (final Fragment fragment : getFragments()) {//Je parcours les fragments attachés à l'Activity afin de trouver le bon
                    if (fragmentClass.isAssignableFrom(fragment.getClass())) {
                        NewStockBaseFragment frag = (NewStockBaseFragment)fragment;
                        frag.SetFocusOnTxtDest();
                    }
                }
                return true;
            } else if (item.getItemId() == R.id.menuItemQuitBon) {
                presenter.cancel();
                return true;
            }
            else {
                return super.onOptionsItemSelected(item);
            }
        }
        else{
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        // The menu depends on isEdit, which is read in onCreate before the options menu is built.
        if(!isEdit) {
            menuInflater.inflate(R.menu.new_sortie, menu);
        }
        else {
            menuInflater.inflate(R.menu.edit_sortie, menu);
        }
        return true;
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> listeFrag = getFragments();

        // Only fragments of the hosted form class receive the result; other attached fragments are
        // skipped.
        for (final Fragment fragment : listeFrag) {//Je parcours les fragments attachés à l'Activity afin de trouver le bon
            if (fragmentClass.isAssignableFrom(fragment.getClass()))  {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
