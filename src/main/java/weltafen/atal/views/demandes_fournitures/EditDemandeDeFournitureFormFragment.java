/*
 * Fills the general edit form of a supply request. It loads the priority and managing-service
 * cursors from the presenter into their spinners, then links five model properties to their input
 * and label views. Nothing is set up until the fragment has a view, a context and a presenter.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.data.tables.PrioritesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.ViewHelper;

import android.database.Cursor;

/**
 * Le fragment dédié à l'activité d'edition d'une demande de fourniture
 */
public class EditDemandeDeFournitureFormFragment extends AtalFormFragment {

    @Override
    public DemandeDeFourniturePresenter getPresenter() {
        return (DemandeDeFourniturePresenter) super.getPresenter();
    }

    @Override
    public Class<?> getPresenterType() {
        return DemandeDeFourniturePresenter.class;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.demande_fourniture_form_edit;
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        // get the presenter
        final DemandeDeFourniturePresenter presenter = getPresenter();

        // The superclass bindings are set up first, but this form's spinners and bindings are
        // skipped while any of the three is missing.
        if (getView() == null || getContext() == null || presenter == null) return;

        ViewHelper vh = getViewHelper();
        // init cursors to adapt to cursor spinner
        Cursor prioritesCursor = presenter.getPriorites();
        new PrioritesTable();
        // The spinner shows the Libelle column of each priority row.
        vh.setSpinnerAdapter(R.id.edit_demande_fourniture_spinnerPriorite, prioritesCursor, "Libelle", true);

        //le cursor pour le spinner des tiers
        Cursor cursorTiers = presenter.getServicesGestionnaires();
        new TiersTable();
        // The managing-service spinner is fed by the presenter's services query and shows the Nom
        // column.
        vh.setSpinnerAdapter(R.id.edit_demande_fourniture_spinnerGestionnaire, cursorTiers, "Nom", true);

        //setting the bindings
        addDataBindings(new DataBinding[]{
                new DataBinding("serviceGestionnaireId", R.id.edit_demande_fourniture_spinnerGestionnaire, R.id.edit_demande_fourniture_textViewGestionnaire),
                new DataBinding("objet", R.id.edit_demande_fourniture_editTextObjet, R.id.edit_demande_fourniture_textViewObjet),
                new DataBinding("prioriteId", R.id.edit_demande_fourniture_spinnerPriorite, R.id.edit_demande_fourniture_textViewPriorite),
                new DataBinding("demandeur", R.id.edit_demande_fourniture_editTextRetirant, R.id.edit_demande_fourniture_textViewRetirant),
                new DataBinding("dateSouhaitee", R.id.edit_demande_fourniture_editTextDate, R.id.edit_demande_fourniture_textViewDate)
        });
    }

}
