/*
 * Backs a cursor-driven list of repair orders. It plugs the orders repository, activity and
 * fragment classes and the planned start date sort column into ListCursorPresenter, and passes its
 * `mesOR` and `isFilter` flags to every new TravauxCursorLoader. A stored full filter of type OR
 * is loaded from DatabaseFiltre when the presenter is built. It can point to a work-state
 * sub-filter, which is created on demand, cached in `filtreEtatsTravaux` and saved each time the
 * checkboxes change. When the presenter is destroyed, a sub-filter that selects no state or all
 * three states is removed.
 */
package weltafen.atal.presenters.parc_auto;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.ICheckableListView;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.TravauxCursorLoader;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.repositories.OrdresDeReparationRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.data.tables.OrdresDeReparationTable;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.parc_auto.NewOrdreDeReparationActivity;
import weltafen.atal.views.parc_auto.ReadOnlyOrdreDeReparationActivity;
import weltafen.atal.views.parc_auto.ReadOnlyOrdreDeReparationFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;
import android.view.Menu;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrdresDeReparationPresenter extends ListCursorPresenter {
	/**
	 * Only read when a loader is built, so call setMesOR before getCursorLoader for the flag to
	 * take effect.
	 */
	private boolean mesOR = false;
	private Menu menu = null;
	private String searchQuery = null;
	/**
	 * True when the work-state checkboxes exclude at least one state, or when
	 * setIsFilterFromIntent turns it on; it is passed to each new loader.
	 */
	private boolean isFilter = false;
	private FiltreComplet filtreComplet = null;
	/**
	 * Cached work-state sub-filter. Null means it is not loaded yet; it is reset to null after the
	 * filter screen returns, so the next read fetches it again.
	 */
	private FiltreEtatsTravaux filtreEtatsTravaux = null;
	private final DatabaseFiltre dbFiltre;


	public OrdresDeReparationPresenter(IActivity activity) {
		super(activity);
		setFonction(Fonction.OrdresDeReparation);
		// dbFiltre has to be assigned before loadFiltreComplet, which reads from it.
		this.dbFiltre = DatabaseFiltre.getInstance(getContext());
		loadFiltreComplet();
	}

	@Override
	protected Class<?> getNewItemActivityClass() {
		return NewOrdreDeReparationActivity.class;
	}

	@Override
	protected Class<?> getReadOnlyActivityClass() {
		return ReadOnlyOrdreDeReparationActivity.class;
	}

	@Override
	protected Class<?> getReadOnlyFragmentClass() {
		return ReadOnlyOrdreDeReparationFragment.class;
	}

	@Override
	protected RepositoryBase createRepository() {
		return new OrdresDeReparationRepository(getContext());
	}

	@Override
	protected String getDateSortColumnName() {
		OrdresDeReparationTable t = new OrdresDeReparationTable();
		return t.DateProgrammeeDebut;
	}

	@Override
	public CursorLoader getCursorLoader() {
		// A new loader is built on each call, so it picks up the current values of `mesOR` and
		// `isFilter`.
		return new TravauxCursorLoader(getContext(), createRepository(), mesOR, isFilter);
	}

	public void setMesOR(boolean morv) {
		this.mesOR = morv;
	}

	public void setStartPosition(Cursor cursor) {
		// The pair holds the list position and the row id. When it is null, nothing is checked or
		// opened.
		Pair<Integer, Long> pair = getStartPosition(cursor);
		if (pair != null) {
			for (IView v : getViews()) {
				if (v instanceof ICheckableListView)
					((ICheckableListView) v).setItemChecked(pair.first);
			}

			// On a tablet the start item is also opened, as if the user had clicked it.
			if (isTablet()) {
				onListItemClick(pair.first, pair.second);
			}
		}
	}

	@Override
	protected void onItemSelected(int position, long id) {
		super.onItemSelected(position, id);
		// The menu refresh event is posted only after setMenu has supplied a menu.
		if (this.menu != null)
			EventBus.getDefault().post(new UpdateMenuEvent(this.menu));
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public String getSearchQuery() {
		return this.searchQuery;
	}

	public Boolean getIsFilter() {
		return this.isFilter;
	}

	//region Filtre complet Etat des travaux

	private void initFiltreCompletEtatsTravaux() {
		// Reuses the sub-filter whose id the full filter maps to Etat_des_travaux. If there is no
		// entry, or the DAO returns nothing, it creates a new one linked to the full filter and
		// records its id.
		Map<TypeFiltre, Long> mapItemString = this.filtreComplet.getMapString();
		this.filtreEtatsTravaux = null;
		if (mapItemString.containsKey(TypeFiltre.Etat_des_travaux)) {
			Long id = mapItemString.get(TypeFiltre.Etat_des_travaux);
			if (id != null) {
				this.filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(id);
			}
		}

		if (this.filtreEtatsTravaux == null) {
			FiltreEtatsTravaux f = new FiltreEtatsTravaux();
			f.globalFiltreId = this.filtreComplet.id;
			f.name = TypeFiltre.Etat_des_travaux.getName();
			long id = dbFiltre.filtreEtatsTravauxDAO().insertFiltre(f);
			// The record is reloaded by the returned id so the cached object carries its generated
			// id, which is then stored in the map.
			this.filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(id);

			mapItemString.put(TypeFiltre.Etat_des_travaux, filtreEtatsTravaux.id);
			this.filtreComplet.setMapItemString(mapItemString);
			// The full filter is saved so the new link to the sub-filter survives.
			dbFiltre.filtreCompletDAO().updateFiltre(this.filtreComplet);
		}
	}

	public void setFilterEtatTravaux(boolean filterPasCommence, boolean filterEnCours, boolean filterTermine) {
		// Any unchecked box means filtering. For example (true, true, false) gives true, while all
		// three true gives false.
		isFilter = !filterPasCommence || !filterEnCours || !filterTermine;
		if (this.filtreEtatsTravaux == null || !this.filtreComplet.getMapString().containsKey(TypeFiltre.Etat_des_travaux))
			initFiltreCompletEtatsTravaux();

		List<Long> list = new ArrayList<>();
		if (filterPasCommence)
			list.add((long) EtatDesTravaux.PasCommence.getValue());
		if (filterEnCours)
			list.add((long) EtatDesTravaux.EnCours.getValue());
		if (filterTermine)
			list.add((long) EtatDesTravaux.Termine.getValue());
		// With no box checked, Aucun is stored so the list is not empty. The isEtatTravaux…Checked
		// methods would read an empty list as everything checked.
		if (list.size() == 0)
			list.add((long) EtatDesTravaux.Aucun.getValue());

		this.filtreEtatsTravaux.setListItem(list);
		saveFiltreEtatTravaux();
	}

	private void saveFiltreEtatTravaux() {
		Map<TypeFiltre, Long> mapItemString = this.filtreComplet.getMapString();
		if (!mapItemString.containsKey(TypeFiltre.Etat_des_travaux))
			return;

		Long idFiltreString = mapItemString.get(TypeFiltre.Etat_des_travaux);
		// If the map already points at the cached record, that record is updated. Otherwise the
		// record is inserted and the map is repointed to its id.
		if (idFiltreString != null && idFiltreString == this.filtreEtatsTravaux.id) {
			dbFiltre.filtreEtatsTravauxDAO().updateFiltre(this.filtreEtatsTravaux);
		} else {
			dbFiltre.filtreEtatsTravauxDAO().insertFiltre(this.filtreEtatsTravaux);
			mapItemString.put(TypeFiltre.Etat_des_travaux, this.filtreEtatsTravaux.id);
			this.filtreComplet.setMapItemString(mapItemString);
			dbFiltre.filtreCompletDAO().updateFiltre(this.filtreComplet);
		}
	}

	/**
	 * Returns an empty list when the full filter has no work-state entry or the record cannot be
	 * loaded. Otherwise it loads the cached sub-filter lazily.
	 */
	private List<Long> getListEtatsTravauxChecked() {
		Map<TypeFiltre, Long> mapItemString = this.filtreComplet.getMapString();
		if (!mapItemString.containsKey(TypeFiltre.Etat_des_travaux))
			return new ArrayList<>();

		if (this.filtreEtatsTravaux == null && mapItemString.containsKey(TypeFiltre.Etat_des_travaux)) {
			Long id = mapItemString.get(TypeFiltre.Etat_des_travaux);
			if (id != null)
				this.filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(id);
		}

		if (filtreEtatsTravaux == null)
			return new ArrayList<>();
		else
			return filtreEtatsTravaux.getListItem();
	}

	public boolean isEtatTravauxEnCoursChecked() {
		// An empty or missing selection counts as every state shown, so each checkbox starts
		// checked. The list is read twice, and each read may query the DAO while the cache is
		// null.
		if (getListEtatsTravauxChecked().size() == 0)
			return true;
		else
			return getListEtatsTravauxChecked().contains((long) EtatDesTravaux.EnCours.getValue());
	}

	public boolean isEtatTravauxPasCommenceChecked() {
		if (getListEtatsTravauxChecked().size() == 0)
			return true;
		else
			return getListEtatsTravauxChecked().contains((long) EtatDesTravaux.PasCommence.getValue());
	}

	public boolean isEtatTravauxTermineChecked() {
		if (getListEtatsTravauxChecked().size() == 0)
			return true;
		else
			return getListEtatsTravauxChecked().contains((long) EtatDesTravaux.Termine.getValue());
	}

	//endregion

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
		// A successful FILTRES result reloads the stored full filter before the base
		// class handles the result.
		if (requestCode == RequestCodes.FILTRES && resultCode == Activity.RESULT_OK) {
			loadFiltreComplet();
			// The reloaded full filter may point to a different sub-filter, so the cache is
			// cleared to force a fresh lookup.
			this.filtreEtatsTravaux = null;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setIsFilterFromIntent(Intent intent) {
		boolean isFilter;
		// The default of true is never used, because the extra is checked with hasExtra first.
		// Without the extra the value is false.
		if (intent != null && intent.hasExtra("search"))
			isFilter = intent.getBooleanExtra("search", true);
		else
			isFilter = false;

		if (!isFilter)
			isFilter = appliquerDernierFiltreUtilise();

		this.isFilter = isFilter;
	}

	//region Application de l'un des filtres complets
	public boolean appliquerDernierFiltreUtilise() {
		// True only when the preference is on and the full filter holds at least one sub-filter
		// entry.
		return getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE", false)
				&& this.filtreComplet.getMapString().size() > 0;
	}

	private void loadFiltreComplet() {
		// Replaces the cached full filter with the stored one for the OR filter type.
		this.filtreComplet = dbFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.OR.getId());
	}
	//endregion


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.filtreComplet != null) {
			Map<TypeFiltre, Long> map = this.filtreComplet.getMapString();
			if (map.containsKey(TypeFiltre.Etat_des_travaux) && this.filtreEtatsTravaux != null) {
				List<Long> longList = this.filtreEtatsTravaux.getListItem();
				// A list of size 0 or 3 restricts nothing, because setFilterEtatTravaux writes
				// three items only when all boxes are checked. For example, [PasCommence, EnCours,
				// Termine] is removed, while [Aucun] is kept.
				if (longList.size() == 0 || longList.size() == 3) {
					map.remove(TypeFiltre.Etat_des_travaux);
					this.filtreComplet.setMapItemString(map);
					dbFiltre.filtreCompletDAO().updateFiltre(this.filtreComplet);
					// The map entry is removed and saved before the sub-filter record is deleted,
					// so the full filter is not left pointing at a deleted id.
					dbFiltre.filtreEtatsTravauxDAO().deleteFiltre(this.filtreEtatsTravaux);
					this.filtreEtatsTravaux = null;
				}
			}
		}
	}
}
