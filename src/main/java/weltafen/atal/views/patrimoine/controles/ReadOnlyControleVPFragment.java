/*
 * Tabbed read-only view of a control, with a general form tab and a history tab, backed by
 * ControlePresenter. It adds the generation menu item and adjusts it each time the menu is
 * prepared. The item is hidden when the presenter cannot generate; otherwise it gets a
 * repair-order icon and title for vehicles, or intervention ones for other assets. Selecting the
 * item asks the presenter to generate.
 */
package weltafen.atal.views.patrimoine.controles;

import weltafen.atal.R;
import weltafen.atal.presenters.patrimoine.ControlePresenter;
import weltafen.atal.views.AtalReadOnlyViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Classe de gestion du fragment de consultation des controles
 */
public class ReadOnlyControleVPFragment extends AtalReadOnlyViewPagerFragment {


    @Override
    public Class<?> getPresenterType() {
        return ControlePresenter.class;
    }

    @Override
    public ControlePresenter getPresenter(){
        // Narrows the base presenter to ControlePresenter so that canGenerate and the generation
        // call can be reached; the cast fails if a different presenter type is attached.
        return (ControlePresenter) super.getPresenter();
    }

    @Override
    protected PagerAdapter getAdapter() {
        // The order of the tabs sets the page order: the form first, then the history list.
        return new ViewPagerAdapter(this,
                new ViewPagerAdapter.Tab(ReadOnlyControleFormFragment.class, getString(R.string.general)),
                new ViewPagerAdapter.Tab( HistoriqueListControlesFragment.class, getString(R.string.historique))
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.controle_intervention, menu);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        final MenuItem generateInterventionItemMenu = menu.findItem(R.id.menuItemGenerateIntervention);

        if (!this.getPresenter().canGenerate())
        {
            generateInterventionItemMenu.setVisible(false);
        }
        else
        {
            // The vehicle case gets the repair-order wording and icon; every other case gets the
            // intervention ones.
            if (getPresenter().isControleOnVehicule())
            {
                generateInterventionItemMenu.setIcon(R.drawable.ic_ordres_reparation);
                generateInterventionItemMenu.setTitle(R.string.generateOrdreDeReparation);
            }
            else
            {
                generateInterventionItemMenu.setIcon(R.drawable.ic_interventions);
                generateInterventionItemMenu.setTitle(R.string.generateIntervention);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Générer l'intervention ou l'ordre de réparation
        if (item.getItemId() == R.id.menuItemGenerateIntervention)
        {
            this.getPresenter().generateInterventionOrOrdreDeReparation();
        }
        // After generation is triggered, the selection is still passed to the base class, unlike
        // in TypesControlesListFragment, which consumes it.
        return super.onOptionsItemSelected(item);
    }
}
