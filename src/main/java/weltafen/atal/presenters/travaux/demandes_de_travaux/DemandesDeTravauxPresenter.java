/*
 * Presents the list of work requests. The base list-cursor presenter reads them through a
 * DemandesDeTravauxRepository and opens new items in NewDemandeDeTravauxActivity. A read-only
 * activity class and a read-only fragment class are supplied for viewing existing ones.
 */
package weltafen.atal.presenters.travaux.demandes_de_travaux;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.repositories.DemandesDeTravauxRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.views.travaux.demandes_de_travaux.NewDemandeDeTravauxActivity;
import weltafen.atal.views.travaux.demandes_de_travaux.ReadOnlyDemandeDeTravauxActivity;
import weltafen.atal.views.travaux.demandes_de_travaux.ReadOnlyDemandeDeTravauxFormFragment;

public class DemandesDeTravauxPresenter extends ListCursorPresenter {
	public DemandesDeTravauxPresenter(IActivity activity) {
		super(activity);
	}

	@Override
	protected Class<?> getNewItemActivityClass() {
		return NewDemandeDeTravauxActivity.class;
	}

	@Override
	protected Class<?> getReadOnlyActivityClass() {
		return ReadOnlyDemandeDeTravauxActivity.class;
	}

	@Override
	protected Class<?> getReadOnlyFragmentClass() {
		return ReadOnlyDemandeDeTravauxFormFragment.class;
	}

	@Override
	protected RepositoryBase createRepository() {
		return new DemandesDeTravauxRepository(getContext());
	}
}
