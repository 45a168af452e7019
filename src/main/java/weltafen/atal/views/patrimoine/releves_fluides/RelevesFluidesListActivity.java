/*
 * Shows a ReleveFluide list in the master_details layout. RelevesFluidesListPresenter is the main
 * presenter, and a ReleveFluidePresenter built with the flag true is registered beside it. An
 * optional parentPatrimoineId extra is passed to the list presenter before the list fragment is
 * added. The menu's save item calls saveReleve on the registered ReleveFluidePresenter, and its
 * quit item finishes the activity.
 */
package weltafen.atal.views.patrimoine.releves_fluides;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.patrimoine.ReleveFluidePresenter;
import weltafen.atal.presenters.patrimoine.RelevesFluidesListPresenter;
import weltafen.atal.views.AtalActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class RelevesFluidesListActivity extends AtalActivity {
    @Override
    protected IPresenter createPresenter() {
        return new RelevesFluidesListPresenter(this);
    }

    @Override
    protected RelevesFluidesListPresenter getPresenter() {
        return (RelevesFluidesListPresenter)super.getPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.master_details;
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();

        addPresenters(
                new ReleveFluidePresenter(this, true)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Gets the parent patrimoineId from the intent, if any
        Intent intent = getIntent();
        // Without the hasExtra check, getLongExtra would return its default 0L, and the presenter
        // would get 0 even when no parent was given.
        if (intent != null && intent.hasExtra("parentPatrimoineId")) {
            long patrimoineId = intent.getLongExtra("parentPatrimoineId", 0L);
            // Set before addListFragment runs.
            getPresenter().setParentPatrimoineId(patrimoineId);
        }


        addListFragment(savedInstanceState, RelevesFluidesListFragment.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is inflated only on tablets. On other devices this menu has no save or quit
        // items, so those branches below are not reached through it.
        if (isTablet())
            getMenuInflater().inflate(R.menu.releves_fluides, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemSave) {
            // Returns null when no ReleveFluidePresenter is registered, which the check below
            // guards against.
            ReleveFluidePresenter presenter = getActivityHelper().getPresenter(ReleveFluidePresenter.class);

            if (presenter != null) {
                presenter.saveReleve();
            }
        }
        else if (item.getItemId() == R.id.menuItemQuit) {
            finish();
        }

        // The base class is called for every item, including handled ones, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
