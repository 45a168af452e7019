/*
 * Read-only view of a demande de travaux. It binds place, coordinates, subject and description
 * from DemandeDeTravauxPresenter into TextViews of the demande_de_travaux_form_readonly layout.
 */
package weltafen.atal.views.travaux.demandes_de_travaux;

import weltafen.atal.R;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.demandes_de_travaux.DemandeDeTravauxPresenter;
import weltafen.atal.views.AtalFormFragment;

public class ReadOnlyDemandeDeTravauxFormFragment extends AtalFormFragment {

    @Override
    public Class<?> getPresenterType() {
        return DemandeDeTravauxPresenter.class;
    }

    @Override
    public void initDataBindings() {
        // Each binding names a single TextView, unlike the new form, where each property also has
        // an edit field.
        final DataBinding[] dataBindings = new DataBinding[] {
                new DataBinding("lieu",       R.id.demande_de_travaux_readonly_textViewLieu),
                new DataBinding("coordonneeX",R.id.demande_de_travaux_readonly_textViewLieuX),
                new DataBinding("coordonneeY",R.id.demande_de_travaux_readonly_textViewLieuY),
                new DataBinding("objet",      R.id.demande_de_travaux_readonly_textViewObjet),
                new DataBinding("description",R.id.demande_de_travaux_readonly_textViewDescription)
        };

        addDataBindings(dataBindings);
    }

    /**
     * Returning true opts this fragment into the options-menu handling of AtalFormFragment.
     */
    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.demande_de_travaux_form_readonly;
    }
}
