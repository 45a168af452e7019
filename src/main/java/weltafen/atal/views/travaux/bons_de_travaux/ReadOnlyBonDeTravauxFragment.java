/*
 * Builds the read-only work-order screen as a five-tab pager and adds work-order actions to its
 * options menu. Only the general tab receives this fragment's arguments; the other four tabs get
 * none. Menu selection is first offered to the base class, and the remaining item ids map to the
 * presenter calls onGenerateBS, onGenerateDF and generateCodeBarre.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IBonDeTravauxPresenter;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;
import weltafen.atal.views.AtalReadOnlyViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;
import weltafen.atal.views.travaux.divers_fourniture.DiversFournituresFragment;
import weltafen.atal.views.travaux.heures_agent.HeuresAgentFragment;
import weltafen.atal.views.travaux.heures_vehicule.HeuresVehiculeFragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.viewpager.widget.PagerAdapter;

public class ReadOnlyBonDeTravauxFragment extends AtalReadOnlyViewPagerFragment {

    @Override
    public Class<?> getPresenterType() { return BonDeTravauxPresenter.class; }

    @Override
    protected PagerAdapter getAdapter() {
        // Tab order sets the pager position, so the form fragment is page 0.
        return new ViewPagerAdapter(this,
                new ViewPagerAdapter.Tab(ReadOnlyBonDeTravauxFormFragment.class, getString(R.string.general), getArguments()),
                new ViewPagerAdapter.Tab(HeuresAgentFragment.class, getString(R.string.mainDOeuvre)),
                new ViewPagerAdapter.Tab(HeuresVehiculeFragment.class, getString(R.string.heuresVehicule)),
                new ViewPagerAdapter.Tab(DiversFournituresFragment.class, getString(R.string.diversFourniture)),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The three menu resources are inflated after the base menu, in this order, which is the
        // order their items are added.
        inflater.inflate(R.menu.bons_de_sortie, menu);
        inflater.inflate(R.menu.code_barre, menu);
        inflater.inflate(R.menu.demande_fourniture, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        IBonDeTravauxPresenter presenter = (IBonDeTravauxPresenter) getPresenter();

        try {
            // The switch runs only when the base class leaves the item unhandled; if the base
            // class returns true, or the id is not one of the three, the method ends at the final
            // return false.
            if (!super.onOptionsItemSelected(item)) {
                switch (item.getItemId()) {
                    case R.id.menuItemGenerateBonSortie:
                        presenter.onGenerateBS();
                        return true;
                    case R.id.menuItemGenerateDemandeFourniture:
                        presenter.onGenerateDF();
                        return true;
                    case R.id.menuItemGenerateCodeBarre:
                        presenter.generateCodeBarre();
                        return true;
                }
            }
        } catch (Exception e) {
            // A presenter failure is shown to the user and the item still counts as handled.
            showError(e);
            return true;
        }
        return false;
    }
}
