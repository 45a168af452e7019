/*
 * Shows a repair order read-only as a view pager with six tabs. The general-information tab is the
 * only tab that receives this fragment's arguments. The options menu adds three menus after the
 * base class's items. A selected item first goes to the base class, and only then is it matched
 * here and passed to the presenter. Any exception during that step is shown to the user through
 * showError.
 */
package weltafen.atal.views.parc_auto;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IOrdreDeReparationPresenter;
import weltafen.atal.presenters.parc_auto.OrdreDeReparationPresenter;
import weltafen.atal.views.AtalReadOnlyViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;
import weltafen.atal.views.travaux.controles.ControlesListFragment;
import weltafen.atal.views.travaux.divers_fourniture.DiversFournituresFragment;
import weltafen.atal.views.travaux.heures_agent.HeuresAgentFragment;
import weltafen.atal.views.travaux.heures_vehicule.HeuresVehiculeFragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.viewpager.widget.PagerAdapter;

public class ReadOnlyOrdreDeReparationFragment extends AtalReadOnlyViewPagerFragment {

    @Override
    public Class<?> getPresenterType() {
        return OrdreDeReparationPresenter.class;
    }

    @Override
    protected PagerAdapter getAdapter() {
        // Tabs appear in the order they are passed. Only the general-information form gets
        // getArguments(); the list tabs are built with a title only.
        return new ViewPagerAdapter(this,
                new ViewPagerAdapter.Tab(ReadOnlyOrdreDeReparationFormFragment.class, getString(R.string.general),getArguments()),
                new ViewPagerAdapter.Tab(ControlesListFragment.class, getString(R.string.controles)),
                new ViewPagerAdapter.Tab(HeuresAgentFragment.class, getString(R.string.mainDOeuvre)),
                new ViewPagerAdapter.Tab(HeuresVehiculeFragment.class, getString(R.string.heuresVehicule)),
                new ViewPagerAdapter.Tab(DiversFournituresFragment.class, getString(R.string.diversFourniture)),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString((R.string.piecesJointes)))
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The base class contributes its items first, so the generate-document menus are inflated
        // after them.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.bons_de_sortie, menu);
        inflater.inflate(R.menu.code_barre, menu);
        inflater.inflate(R.menu.demande_fourniture, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast relies on the presenter built from getPresenterType() implementing
        // IOrdreDeReparationPresenter.
        IOrdreDeReparationPresenter presenter = (IOrdreDeReparationPresenter)getPresenter();
        try {
            // The switch runs only when the base class returns false. When the base class handles
            // the item, or the id matches none of the three cases, the method reaches the final
            // return false.
            if (!super.onOptionsItemSelected(item)) {
                switch (item.getItemId()) {
                    case R.id.menuItemGenerateBonSortie:
                        presenter.onGenerateBS();
                        return true;
                    case R.id.menuItemGenerateCodeBarre:
                        presenter.generateCodeBarre();
                        return true;
                    case R.id.menuItemGenerateDemandeFourniture:
                        presenter.onGenerateDF();
                        return true;
                }
            }
        }
        catch (Exception ex){
            // Errors from the base handler or from any presenter call are shown here, and the item
            // is still reported as handled.
            this.showError(ex);
            return true;
        }
        return false;
    }
}
