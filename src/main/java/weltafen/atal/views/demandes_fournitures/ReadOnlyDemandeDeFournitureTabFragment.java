package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.views.AtalReadOnlyViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Read-only supply request as tabs: general form, articles and attachments. Only the first two
 * receive this fragment's arguments. Besides Edit, the menu offers the exit voucher.
 */
public class ReadOnlyDemandeDeFournitureTabFragment extends AtalReadOnlyViewPagerFragment {

    @Override
    public Class<?> getPresenterType() {
        return DemandeDeFourniturePresenter.class;
    }

    @Override
    public DemandeDeFourniturePresenter getPresenter() {
        return (DemandeDeFourniturePresenter) super.getPresenter();
    }

    @Override
    protected PagerAdapter getAdapter() {
        return new ViewPagerAdapter(this,
                new ViewPagerAdapter.Tab(ReadOnlyDemandeDeFournitureFormFragment.class, getString(R.string.general), getArguments()),
                new ViewPagerAdapter.Tab(DFLignesFragment.class, getString(R.string.articles), getArguments()),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The presenter enables this item only when a bon de sortie can be generated.
        inflater.inflate(R.menu.bons_de_sortie, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit and the other base items are handled by super first.
        boolean handled = super.onOptionsItemSelected(item);
        try {
            if (!handled && item.getItemId() == R.id.menuItemGenerateBonSortie) {
                getPresenter().onGenerateBS();
                handled = true;
            }
        } catch (Exception e) {
            showError(e);
        }
        return handled;
    }
}
