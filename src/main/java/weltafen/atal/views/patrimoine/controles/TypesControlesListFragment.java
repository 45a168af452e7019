/*
 * List of an asset's controls with a generation menu action, backed by ModelesControlesPresenter.
 * Rows come from a TypesControlesArrayAdapter built with the read-only flag off. The menu item is
 * added when the menu is created. On each preparation it is hidden if the presenter cannot
 * generate, or labelled for a repair order on vehicles and an intervention otherwise. Selecting it
 * opens the presenter's dialog for choosing controls rather than generating directly.
 */
package weltafen.atal.views.patrimoine.controles;

import weltafen.atal.R;
import weltafen.atal.data.models.Controle;
import weltafen.atal.presenters.patrimoine.ModelesControlesPresenter;
import weltafen.atal.views.AtalListFragmentGeneric;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

/**
 * Classe de gestion de la liste des types de controles.
 */

public class TypesControlesListFragment extends AtalListFragmentGeneric<ArrayAdapter<Controle>,Controle> {

    /**
     * Contructeur.
     */
    public TypesControlesListFragment() { }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getPresenterType() {
        return ModelesControlesPresenter.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelesControlesPresenter getPresenter(){
        // The cast fails if the attached presenter is not a ModelesControlesPresenter.
        return (ModelesControlesPresenter) super.getPresenter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ListAdapter createListAdapter() {
        // false is the adapter's readOnly flag, so this list is not read-only.
        return new TypesControlesArrayAdapter(getContext(), false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The base class items are inflated first, and the generation item is appended after them.
        super.onCreateOptionsMenu(menu, inflater);
        // Bouton de génération d'intervention ou d'ordre de réparation
        inflater.inflate(R.menu.controle_intervention, menu);
    }


    /**
     * Prépare le bouton de génération selon le presenter
     * @param menu Menu
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        final MenuItem generateInterventionItemMenu = menu.findItem(R.id.menuItemGenerateIntervention);
        // Same visibility and labelling rule as ReadOnlyControleVPFragment, but driven by
        // ModelesControlesPresenter.
        if (!this.getPresenter().canGenerate())
        {
            generateInterventionItemMenu.setVisible(false);
        }
        else
        {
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

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Affichage du dialogue de choix des controles
        if (item.getItemId() == R.id.menuItemGenerateIntervention)
        {
            this.getPresenter().showChooserDialog();
            // Returning true marks the selection as handled, so the base class does not also
            // process it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
