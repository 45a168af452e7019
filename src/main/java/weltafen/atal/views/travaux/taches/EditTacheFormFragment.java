/*
 * Builds the "general" tab of the edit-task pager on top of TachePresenter. It fills the
 * activity-nature spinner from a presenter cursor and the works-state spinner from the
 * repository's enum values. It then binds five task properties to their views. Each binding pairs
 * an editable widget with a read-only text view, except "numero", which is ONE_WAY and has a
 * single display view.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.ITachePresenter;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.data.tables.NaturesActiviteTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.taches.TachePresenter;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.ViewHelper;

import android.database.Cursor;

public class EditTacheFormFragment extends AtalFormFragment {
    //region Override
    @Override
    public Class<?> getPresenterType() {
        return TachePresenter.class;
    }
    @Override
    public ITachePresenter getPresenter() {
        // The cast relies on the presenter picked for TachePresenter.class implementing
        // ITachePresenter.
        return (ITachePresenter) super.getPresenter();
    }
    @Override
    public void initDataBindings(){
        ITachePresenter presenter = getPresenter();
        ViewHelper viewHelper = getViewHelper();
        {
            // The cursor must expose a "LibelleComplet" column, which is used below as the
            // spinner's display text.
            Cursor cursor = presenter.getNaturesDActivite();
            new NaturesActiviteTable();
            viewHelper.setSpinnerAdapter(R.id.tache_edit_spinnerNatureActivite, cursor, "LibelleComplet", true);
        }

        {
            // Both spinners get their adapters before addDataBindings runs, so their entries are
            // in place when natureActiviteId and etatTravaux are bound.
            getViewHelper().setEnumAdapter(R.id.tache_edit_spinnerEtatDesTravaux, BonsDeTravauxRepository.getEtatsDesTravaux());
        }

        {
            // The first id is the editing widget and the second is the read-only text view. The
            // number has no editor, so it is marked ONE_WAY.
            addDataBindings(
                    new DataBinding("numero",             DataBindingMode.ONE_WAY, R.id.tache_edit_textViewNumero),
                    new DataBinding("natureActiviteId",   R.id.tache_edit_spinnerNatureActivite,      R.id.tache_edit_textViewNatureActivite),
                    new DataBinding("objet",              R.id.tache_edit_editTextObjet,              R.id.tache_edit_textViewObjet),
                    new DataBinding("observations",       R.id.tache_edit_editTextObservations,       R.id.tache_edit_textViewObservations),
                    new DataBinding("etatTravaux",        R.id.tache_edit_spinnerEtatDesTravaux,      R.id.tache_edit_textViewEtatDesTravaux)
            );
        }
    }

    //endregion
    //region Methodes
    @Override
    protected int getLayoutResID() {
        // This layout must contain every tache_edit_* id referenced in initDataBindings.
        return R.layout.tache_form_edit;
    }
    //endregion
}
