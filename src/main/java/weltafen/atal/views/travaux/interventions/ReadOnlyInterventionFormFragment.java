/*
 * Shows the general tab of a read-only intervention. It binds intervention properties to text
 * views, some through nested paths such as natureActivite.libelleComplet. It lets the presenter
 * control whether the coordinates grid is visible and hides the equipment title when the presenter
 * has no patrimonies. onAttach embeds a PatrimoinesFragment in the patrimonies container.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IInterventionPresenter;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.interventions.InterventionPresenter;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.patrimoine.PatrimoinesFragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ReadOnlyInterventionFormFragment extends AtalFormFragment {

    public Class<?> getPresenterType() {
        return InterventionPresenter.class;
    }

    public IInterventionPresenter getPresenter() {
        return (IInterventionPresenter) super.getPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.intervention_form_readonly;
    }

    @Override
    public void initDataBindings() {
        // Each binding has a single target view and is display-only; a dotted name reads a
        // property of a related object, such as the project's libelle.
        addDataBindings(
                new DataBinding("numero", R.id.intervention_readonly_textViewNumero),
                new DataBinding("natureActivite.libelleComplet", R.id.intervention_readonly_textViewNatureActivite),
                new DataBinding("demandeur", R.id.intervention_readonly_textViewDemandeur),
                new DataBinding("projet.libelle", R.id.intervention_readonly_textViewProjet),
                new DataBinding("dateDemande", R.id.intervention_readonly_editTextDateDemande),
                new DataBinding("tiersDemandeur", R.id.intervention_readonly_textViewServiceDemandeur),
                new DataBinding("objet", R.id.intervention_readonly_textViewObjet),
                new DataBinding("description", R.id.intervention_readonly_textViewDescription),
                new DataBinding("etatTravaux", R.id.intervention_readonly_enumTextViewEtatDesTravaux),
                new DataBinding("lieu", R.id.intervention_readonly_textViewLieu),
                new DataBinding("coordonneeX", R.id.intervention_readonly_textViewLieuX),
                new DataBinding("coordonneeY", R.id.intervention_readonly_textViewLieuY),
                new DataBinding("tiersGestionnaire", R.id.intervention_readonly_textViewServiceGestionnaire),
                new DataBinding("priorite.libelle", R.id.intervention_readonly_textViewPriorite)
        );

        // This presenter supplies the coordinates-grid visibility below and the patrimonies used
        // to decide the title's visibility.
        IInterventionPresenter presenter = this.getPresenter();

        this.addDataBindings(
                presenter,
                new DataBinding("locationCoordinatesVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.coordinates_grid)
        );

        // Title visibility is decided once, when bindings are set up. Example: a null or empty
        // patrimonies list, or a presenter that is not an InterventionPresenter, gives GONE, while
        // one patrimony gives VISIBLE.
        if (this.getView() != null) {
            TextView title = this.getView().findViewById(R.id.equipements_title);
            boolean isNoEquipement = true;
            if (presenter instanceof InterventionPresenter) {
                Iterable<Patrimoine> patrimoines = ((InterventionPresenter) presenter).getPatrimoines();
                if (patrimoines != null) {
                    // Only checks whether a first element exists, without walking the whole list.
                    isNoEquipement = !patrimoines.iterator().hasNext();
                }
            }
            if (isNoEquipement){
                title.setVisibility(View.GONE);
            } else { title.setVisibility(View.VISIBLE); }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A new PatrimoinesFragment is added on each attach, and only when the context is an
        // Activity.
        if (context instanceof Activity)
            this.addFragment((Activity) context, R.id.intervention_readonly_patrimoines, new PatrimoinesFragment());
    }
}
