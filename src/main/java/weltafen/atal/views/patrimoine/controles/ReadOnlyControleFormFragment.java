/*
 * Read-only form fragment for a control, inflating the controle_form layout and backed by
 * ControlePresenter. initDataBindings keeps the base class bindings and then maps control
 * properties to text views. These cover the model label, the activity nature, both periodicities,
 * the maximum and performed counts, and the last and next control dates. Its options-menu hook
 * adds nothing.
 */
package weltafen.atal.views.patrimoine.controles;

import weltafen.atal.R;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.patrimoine.ControlePresenter;
import weltafen.atal.views.AtalFormFragment;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * Classe de gestion du formulaire de controle, en lecture seule.
 */
public class ReadOnlyControleFormFragment  extends AtalFormFragment{

    @Override
    public Class<?> getPresenterType() {
        return ControlePresenter.class;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.controle_form;
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        // Each binding pairs a property path string with the id of the view that shows it.
        addDataBindings(
                new DataBinding("modeleControle.libelle", R.id.controle_readonly_textViewNatureLibelle),
                new DataBinding("modeleControle.natureActivite.libelleComplet", R.id.controle_readonly_textViewNatureActivite),
                new DataBinding("periodicite1", R.id.controle_readonly_textViewPeriodicite1),
                new DataBinding("periodicite2", R.id.controle_readonly_textViewPeriodicite2),
                new DataBinding("nbOccurrenceMaxi", R.id.controle_readonly_textViewNbMaxControles),
                new DataBinding("nbControlesEffectues", R.id.controle_readonly_textViewNbEffectuesControles),
                new DataBinding("dateDernierControle", R.id.controle_readonly_textViewDernierControle),
                new DataBinding("dateProchainControle", R.id.controle_readonly_textViewProchainControle)
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


    }
}
