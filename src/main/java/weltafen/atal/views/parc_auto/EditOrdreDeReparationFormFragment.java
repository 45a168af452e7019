/*
 * Builds the General tab of the repair-order edit screen by linking the
 * OrdreDeReparationPresenter's properties to the views of ordre_de_reparation_form_edit.
 * initDataBindings first gives the work-state spinner its states from OrdresDeReparationRepository
 * and gives the object field its suggestion list from the presenter. It then declares two groups
 * of bindings: field bindings on the default source, and state bindings that read flags from the
 * presenter itself.
 */
package weltafen.atal.views.parc_auto;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.presenters.IOrdreDeReparationPresenter;
import weltafen.atal.data.repositories.OrdresDeReparationRepository;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.parc_auto.OrdreDeReparationPresenter;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.ViewHelper;

public class EditOrdreDeReparationFormFragment extends AtalFormFragment {
    /**
     * Must name the same presenter class that the hosting activity registers, or getPresenter
     * below has nothing to cast.
     */
    @Override
    public Class<?> getPresenterType() {
        return OrdreDeReparationPresenter.class;
    }

    @Override
    public IOrdreDeReparationPresenter getPresenter() {
        // The cast holds only while the base returns an object implementing
        // IOrdreDeReparationPresenter.
        return (IOrdreDeReparationPresenter) super.getPresenter();
    }

    @Override
    public void initDataBindings() {
        IOrdreDeReparationPresenter presenter = getPresenter();
        ViewHelper viewHelper = getViewHelper();

        // Adapters are set before the bindings are added, so the spinner and the autocomplete
        // field already have entries when bound values arrive.
        viewHelper.setEnumAdapter(R.id.ordre_de_reparation_edit_spinnerEtatDesTravaux, OrdresDeReparationRepository.getEtatsDesTravaux());

        IListDataFilter objetsDesInterventions = presenter.getObjetsDesInterventions();
        // Suggestions are drawn from the filter's "Libelle" column.
        viewHelper.setAutoCompleteTextViewAdapter(R.id.ordre_de_reparation_edit_editTextObjet, objetsDesInterventions, "Libelle");

        // The number and the scheduled dates are shown one-way in text views. The two dates are
        // also bound a second time to their editable fields, so each date property feeds two
        // views.
        addDataBindings(
                new DataBinding("dateProgrammeeDebut", DataBindingMode.ONE_WAY, R.id.ordre_de_reparation_edit_textViewDateProgrammeeDebut),
                new DataBinding("dateProgrammeeFin", DataBindingMode.ONE_WAY, R.id.ordre_de_reparation_edit_textViewDateProgrammeeFin),
                new DataBinding("numero", DataBindingMode.ONE_WAY, R.id.ordre_de_reparation_edit_textViewNumero),
                new DataBinding("objet", R.id.ordre_de_reparation_edit_editTextObjet, Integer.valueOf(R.id.ordre_de_reparation_edit_textViewObjet)),
                new DataBinding("description", R.id.ordre_de_reparation_edit_editTextDescription, Integer.valueOf(R.id.ordre_de_reparation_edit_textViewDescription)),
                new DataBinding("etatTravaux", R.id.ordre_de_reparation_edit_spinnerEtatDesTravaux, Integer.valueOf(R.id.ordre_de_reparation_edit_textViewEtatDesTravaux)),
                new DataBinding("compteur", R.id.ordre_de_reparation_edit_editTextCompteur, Integer.valueOf(R.id.ordre_de_reparation_edit_textViewCompteur)),
                new DataBinding("dateProgrammeeDebut", R.id.ordre_de_reparation_edit_editTextDateProgrammationDebut),
                new DataBinding("dateProgrammeeFin", R.id.ordre_de_reparation_edit_editTextDateProgrammationFin)
        );

        // These bindings read the presenter's own computed flags. The date separator is visible
        // only while isDateProgrammeeFinNotNull is true, and the state spinner is enabled only
        // while canEditEtatTravaux is true.
        addDataBindings(presenter,
                new DataBinding("isDateProgrammeeFinNotNull", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.ordre_de_reparation_edit_separatorDate),
                new DataBinding("canEditEtatTravaux", DataBindingKind.ENABLED, DataBindingMode.ONE_WAY, R.id.ordre_de_reparation_edit_spinnerEtatDesTravaux)
        );
    }

    @Override
    protected int getLayoutResID() {
        // This layout must contain every view id referenced in initDataBindings.
        return R.layout.ordre_de_reparation_form_edit;
    }
}
