/*
 * Read-only pager for an intervention with the same four tabs as the creation screen; the general
 * tab receives this fragment's arguments. It adds a menu item that asks the presenter to generate
 * a barcode. A sticky ClickPJEvent moves the pager to the attachments tab. EventBus registration
 * lasts from onStart to onDestroyView.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IInterventionPresenter;
import weltafen.atal.presenters.travaux.interventions.InterventionPresenter;
import weltafen.atal.utils.ClickPJEvent;
import weltafen.atal.views.AtalReadOnlyViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxListFragment;
import weltafen.atal.views.travaux.controles.ControlesListFragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReadOnlyInterventionFragment extends AtalReadOnlyViewPagerFragment {
    @Override
    public Class<?> getPresenterType() {
        return InterventionPresenter.class;
    }

    @Override
    protected PagerAdapter getAdapter() {
        return new ViewPagerAdapter(
                this,
                new ViewPagerAdapter.Tab(ReadOnlyInterventionFormFragment.class, getString(R.string.general), this.getArguments()),
                new ViewPagerAdapter.Tab(BonsDeTravauxListFragment.class, getString(R.string.bonsDeTravaux)),
                new ViewPagerAdapter.Tab(ControlesListFragment.class, getString(R.string.controles)),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes))
        );
    }

    private void setCurrentItemPJ(){
        ViewPager viewPager = getViewPager();
        if(viewPager != null){
            // ViewPager clamps an index past the end to the last page, so with four tabs this
            // lands on index 3, the attachments tab.
            int nbPJ = 4;
            viewPager.setCurrentItem(nbPJ);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.code_barre, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        IInterventionPresenter presenter = (IInterventionPresenter) this.getPresenter();
        try {
            // The base class handles the item first; the barcode item is checked only when the
            // base returns false.
            if(!super.onOptionsItemSelected(item)){
                if (item.getItemId() == R.id.menuItemGenerateCodeBarre) {
                    presenter.generateCodeBarre();
                    return true;
                }
            }

        } catch (Exception e) {
            // Errors are shown to the user instead of propagating.
            showError(e);
            return true;
        }

        // Returning false for items nobody handled lets the framework keep dispatching the
        // selection.
        return false;
    }

    /**
     * Because the event is sticky, one posted before this fragment registers is delivered as soon
     * as onStart registers it.
     */
    @Subscribe(sticky = true)
    public void isPJEvent(ClickPJEvent click){
        if(click.isPJ){
            setCurrentItemPJ();
        }

        // Removing the sticky event means it is acted on once, so a later registration after the
        // view is recreated does not jump to attachments again.
        EventBus.getDefault().removeStickyEvent(click);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unregistering happens in onDestroyView, so a recreated view registers again in onStart;
        // the check avoids EventBus's error on double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
