/*
 * Builds the General tab of the intervention edit form. initDataBindings fills the spinners and
 * the auto-complete field from cursors and lists served by the intervention presenter. It then
 * binds each model property to an input control and a text view, and binds two presenter
 * properties to the enabled state of the state-of-works spinner and the visibility of the
 * coordinates grid. The two coordinate fields are limited with a decimal input filter, and a
 * debounced button next to the location calls googleMaps.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IInterventionPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.data.repositories.InterventionsRepository;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.interventions.InterventionPresenter;
import weltafen.atal.utils.DecimalDigitsInputFilter;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.ViewHelper;

import android.database.Cursor;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

public class EditInterventionFormFragment extends AtalFormFragment {
    @Override
    protected int getLayoutResID() { return R.layout.intervention_form_edit; }

    @Override
    public Class<?> getPresenterType() {
        return InterventionPresenter.class;
    }

    @Override
    public IInterventionPresenter getPresenter() {
        // The cast only succeeds if the presenter supplied by the base class implements
        // IInterventionPresenter.
        return (IInterventionPresenter) super.getPresenter();
    }

    @Override
    public void initDataBindings() {
        // getView() must already be non-null here, so initDataBindings has to run after the
        // fragment's view has been created.
        ImageButton btnLocation = getView().findViewById(R.id.intervention_edit_imageButtonMap);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            // Time of the last accepted click for this listener, in elapsedRealtime milliseconds;
            // starting at 0 lets the first click through.
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // Si clics trop rapprochés : pas de clic.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                // Only accepted clicks move the timestamp. With a click accepted at 5000 ms, one
                // at 5600 ms is dropped (600 < 1000) and one at 6100 ms goes through.
                mLastClickTime = SystemClock.elapsedRealtime();

                googleMaps(v);
            }
        });

        IInterventionPresenter presenter = getPresenter();

        // Initialisation des controls de la vue lors d'une modification d'intervention
        ViewHelper viewHelper = getViewHelper();

        // Each adapter gets a cursor from the presenter and the name of the column whose text
        // labels the rows; the key variable is only reused for each column name.
        Cursor naturesDActivite = presenter.getNaturesDActivite();
        String key = "LibelleComplet";
        viewHelper.setSpinnerAdapter(R.id.intervention_edit_spinnerNatureActivite, naturesDActivite, key, true);

        Cursor projets = presenter.getProjets();
        key = "Libelle";
        viewHelper.setSpinnerAdapter(R.id.intervention_edit_spinnerProjet, projets, key, true);

        viewHelper.setEnumAdapter(R.id.intervention_edit_spinnerEtatDesTravaux, InterventionsRepository.getEtatsDesTravaux());

        // Libellés complétés avec la liste déroulante des objets des interventions
        IListDataFilter objetsDesInterventions = presenter.getObjetsDesInterventions();
        key = "Libelle";
        viewHelper.setAutoCompleteTextViewAdapter(R.id.intervention_edit_editTextObjet, objetsDesInterventions, key);

        // For the two service spinners, the row label is built from both the Nom and Prenom
        // columns, passed as two keys.
        Spinner spinnerServiceUtilisateur = (Spinner) getView().findViewById(R.id.intervention_new_spinnerServiceDemandeur);
        key = "Nom";
        String keyPrenom = "Prenom";
        Cursor servicesUtilisateur = presenter.getServicesDemandeurs(true);
        viewHelper.setSpinnerAdapter(spinnerServiceUtilisateur.getId(), servicesUtilisateur, key, keyPrenom, true);

        Spinner spinnerServiceGestionnaire = (Spinner) getView().findViewById(R.id.intervention_edit_spinnerServiceGestionnaire);
        key = "Nom";
        keyPrenom = "Prenom";
        Cursor servicesGestionnaire = presenter.getServicesGestionnaires(false);
        viewHelper.setSpinnerAdapter(spinnerServiceGestionnaire.getId(), servicesGestionnaire, key, keyPrenom, true);

        // Each binding ties a model property to an input control and a text view; numero alone is
        // ONE_WAY and has a single view.
        addDataBindings(
                new DataBinding("numero", DataBindingMode.ONE_WAY, R.id.intervention_edit_textViewNumero),
                new DataBinding("natureActiviteId", R.id.intervention_edit_spinnerNatureActivite, R.id.intervention_edit_textViewNatureActivite),
                new DataBinding("projetId", R.id.intervention_edit_spinnerProjet, R.id.intervention_edit_textViewProjet),
                new DataBinding("objet", R.id.intervention_edit_editTextObjet, R.id.intervention_edit_textViewObjet),
                new DataBinding("description", R.id.intervention_edit_editTextDescription, R.id.intervention_edit_textViewDescription),
                new DataBinding("etatTravaux", R.id.intervention_edit_spinnerEtatDesTravaux, R.id.intervention_edit_textViewEtatDesTravaux),
                new DataBinding("tiersDemandeurId", R.id.intervention_new_spinnerServiceDemandeur, R.id.intervention_new_textViewServiceDemandeur),
                new DataBinding("demandeur", R.id.intervention_edit_editTextDemandeur, R.id.intervention_new_textViewDemandeur),
                new DataBinding("tiersGestionnaireId", R.id.intervention_edit_spinnerServiceGestionnaire, R.id.intervention_edit_textViewServiceGestionnaire),
                new DataBinding("lieu", R.id.intervention_edit_editTextLieu, R.id.intervention_edit_textViewLieu),
                new DataBinding("coordonneeX", R.id.intervention_edit_editTextLieuX, R.id.intervention_edit_textViewLieuX),
                new DataBinding("coordonneeY", R.id.intervention_edit_editTextLieuY, R.id.intervention_edit_textViewLieuY));

        // These bindings take the presenter as their source: canEditEtatTravaux drives whether the
        // state spinner is enabled, and locationCoordinatesVisible drives whether the coordinates
        // grid is shown.
        addDataBindings(getPresenter(),
                new DataBinding("canEditEtatTravaux", DataBindingKind.ENABLED, DataBindingMode.ONE_WAY, R.id.intervention_edit_spinnerEtatDesTravaux),
                new DataBinding("locationCoordinatesVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.coordinates_grid));

        // Both coordinate fields get the same filter, built from base and precision. setFilters
        // replaces any filters the fields already had, such as a length limit set in the layout.
        int precision = 6;
        int base = 21;
        ((EditText) getView().findViewById(R.id.intervention_edit_editTextLieuX)).setFilters(new InputFilter[] { new DecimalDigitsInputFilter(base,precision) });
        ((EditText) getView().findViewById(R.id.intervention_edit_editTextLieuY)).setFilters(new InputFilter[] { new DecimalDigitsInputFilter(base,precision) });

    }
}
