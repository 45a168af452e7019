/*
 * Builds the general tab of the work-order edit form. It picks the form layout, exposes the
 * presenter as IBonDeTravauxPresenter, and wires model properties to views in initDataBindings.
 * Bindings with two view ids pair an editable view with a text view. Bindings with one id bind a
 * single view, and "numero" is bound one way only.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IBonDeTravauxPresenter;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;
import weltafen.atal.views.AtalFormFragment;

public class EditBonDeTravauxFormFragment
    extends AtalFormFragment {

    @Override public Class<?> getPresenterType() { return BonDeTravauxPresenter.class; }
    /**
     * The cast holds only if the presenter created for BonDeTravauxPresenter implements
     * IBonDeTravauxPresenter.
     */
    @Override public IBonDeTravauxPresenter getPresenter() { return (IBonDeTravauxPresenter)super.getPresenter(); }

    @Override protected int getLayoutResID() { return R.layout.bon_de_travaux_form_edit; }

    @Override
    public void initDataBindings() {
        // The state spinner gets its enum entries first, so the "etatTravaux" binding below has
        // values to select from.
        getViewHelper().setEnumAdapter(R.id.bon_de_travaux_edit_spinnerEtatDesTravaux, BonsDeTravauxRepository.getEtatsDesTravaux());

        // "typeActivite.uniteTravaux" is a nested property path read from the work order's
        // activity type. Both dates use a single edit view each.
        addDataBindings(new DataBinding[]{
                new DataBinding("numero", DataBindingMode.ONE_WAY, R.id.bon_de_travaux_edit_textViewNumero),
                new DataBinding("descriptionDesTravaux", R.id.bon_de_travaux_edit_editTextDescription, R.id.bon_de_travaux_edit_textViewDescription),
                new DataBinding("observations", R.id.bon_de_travaux_edit_editTextObservations, R.id.bon_de_travaux_edit_textViewObservations),
                new DataBinding("etatTravaux", R.id.bon_de_travaux_edit_spinnerEtatDesTravaux, R.id.bon_de_travaux_edit_textViewEtatDesTravaux),
                new DataBinding("dateProgrammeeDebut", R.id.bon_de_travaux_edit_editTextDateProgrammationDebut),
                new DataBinding("dateProgrammeeFin", R.id.bon_de_travaux_edit_editTextDateProgrammationFin),
                new DataBinding("qteUniteTravaux", R.id.bon_de_travaux_edit_editTextQteTravaux, R.id.bon_de_travaux_edit_textViewQteTravaux),
                new DataBinding("typeActivite.uniteTravaux", R.id.bon_de_travaux_edit_textViewUniteTravaux)
        });
    }
}
