/*
 * Displays an existing supply request without editing. The fields common to every type are bound
 * first; then the ventilation type sets the activity label and binds one property path into the
 * shared activity text view. For Service, the activity row is hidden instead, and the patrimoine
 * title is shown only when the presenter returns at least one patrimoine. When attached to an
 * activity, the fragment adds a PatrimoinesFragment to its patrimoine container.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypeVentil;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.patrimoine.PatrimoinesFragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ReadOnlyDemandeDeFournitureFormFragment extends AtalFormFragment {

    @Override
    protected int getLayoutResID() {
        return R.layout.demande_fourniture_form_readonly;
    }

    @Override
    public Class<?> getPresenterType() {
        return DemandeDeFourniturePresenter.class;
    }

    @Override
    public void initDataBindings(){
        // The base setup runs first; nothing here is bound while the view is missing.
        super.initDataBindings();
        if (getView() == null)
            return;

        final DataBinding[] bindings = new DataBinding[]{
            new DataBinding("numero", R.id.demande_fourniture_readonly_textViewNumero),
            new DataBinding("etatDemande", R.id.demande_fourniture_readonly_enumTextViewEtatDemande),
            new DataBinding("serviceGestionnaire", R.id.demande_fourniture_readonly_textViewGestionnaire),
            new DataBinding("tiersDemandeur", R.id.demande_fourniture_readonly_textViewDemandeur),
            new DataBinding("demandeur", R.id.demande_fourniture_readonly_textViewRetirant),
            new DataBinding("dateDemande", R.id.demande_fourniture_readonly_textViewDateDemande),
            new DataBinding("dateSouhaitee", R.id.demande_fourniture_readonly_textViewDateLivraison),
            new DataBinding("objet", R.id.demande_fourniture_readonly_textViewObjet),
            new DataBinding("priorite.libelle", R.id.demande_fourniture_readonly_textViewPriorite)
        };

        addDataBindings(bindings);
        initCustomTypeVentil(getView());
    }

    private void initCustomTypeVentil(View view) {
        final TextView titleActivite = view.findViewById(R.id.demande_fourniture_readonly_titleActivite);
        final TextView textViewActivite = view.findViewById(R.id.demande_fourniture_readonly_textViewActivite);

        String numero = "";

        // The BonDeTravaux, ORV and Magasin cases bind a different property into the same activity
        // text view and keep the activity row visible.
        final TypeVentil typeVentil = ((DemandeDeFourniturePresenter) getPresenter()).getTypeVentil();

        switch (typeVentil) {
            case BonDeTravaux:
                numero = getString(R.string.numeroBT);
                hidePatrimoine(view, true);
                hideOperation(view, false);
                addDataBindings(new DataBinding[]{new DataBinding("bonDeTravaux.numero", textViewActivite.getId())});

                break;
            case ORV:
                numero = getString(R.string.numeroOR);
                hidePatrimoine(view, true);
                hideOperation(view, false);
                addDataBindings(new DataBinding[]{new DataBinding("ordreDeReparation.numero", textViewActivite.getId())});

                break;
            case Magasin:
                numero = getString(R.string.magasin);
                hidePatrimoine(view, true);
                hideOperation(view, false);
                addDataBindings(new DataBinding[]{new DataBinding("magasin.libelle", textViewActivite.getId())});

                break;
            case Service:
                numero = getString(R.string.serviceDemandeur);

                // Binds the requesting third party's name even though the row is hidden right
                // after this.
                addDataBindings(new DataBinding[]{new DataBinding("tiersDemandeur.nom", textViewActivite.getId())});
                hideOperation(view, true);
                final Iterable<Patrimoine> patrimoines = ((DemandeDeFourniturePresenter) getPresenter()).getPatrimoines();
                // Hides the title when the list is null or empty and shows it when there is at
                // least one item; for example, a single patrimoine gives hide = false.
                hidePatrimoine(view, !(patrimoines != null ? patrimoines.iterator().hasNext() : false));
                break;
            default:
                break;
        }

        // Any type that falls to the default case leaves an empty title.
        if (titleActivite != null) {
            titleActivite.setText(numero);
        }
    }

    /**
     * Only the patrimoine title is toggled, and nothing happens if the layout lacks that view.
     */
    private void hidePatrimoine(final View view, boolean hide) {
        final TextView titlePatrimoine = view.findViewById(R.id.demande_fourniture_readonly_title_patrimoine);

        if (titlePatrimoine != null) {
            if (hide)
                titlePatrimoine.setVisibility(View.GONE);
            else
                titlePatrimoine.setVisibility(View.VISIBLE);
        }
    }

    private void hideOperation(final View view, boolean hide) {
        final TextView textViewActivite = view.findViewById(R.id.demande_fourniture_readonly_textViewActivite);
        final TextView titleActivite = view.findViewById(R.id.demande_fourniture_readonly_titleActivite);
        final View separatorActivite = view.findViewById(R.id.demande_fourniture_readonly_separatorActivite);
        // All three views must exist; if any is missing, none of them changes.
        if (titleActivite != null && textViewActivite != null && separatorActivite != null) {
            if (hide) {
                titleActivite.setVisibility(View.GONE);
                textViewActivite.setVisibility(View.GONE);
                separatorActivite.setVisibility(View.GONE);
            } else {
                titleActivite.setVisibility(View.VISIBLE);
                textViewActivite.setVisibility(View.VISIBLE);
                separatorActivite.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The patrimoine list fragment is added only when the context is an Activity, and it goes
        // into the readonly patrimoine container.
        if (context instanceof Activity) {
            this.addFragment((Activity) context, R.id.demande_fourniture_readonly_patrimoine, new PatrimoinesFragment());
        }
    }
}
