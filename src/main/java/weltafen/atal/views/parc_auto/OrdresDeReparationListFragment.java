/*
 * Lists repair orders from a cursor built by OrdresDeReparationPresenter, with a search view, the
 * mesOR menu toggle, work-state filters and a sort bottom sheet. Each change, whether toggle,
 * state filter, sort choice or order reversal, goes through changeCursor, which reruns the
 * presenter's loader query with the current search text and swaps the adapter's cursor. mesOR is
 * read from shared preferences on every onStart and handed to the presenter before querying.
 * isFilter and the scanned search text are copied from the presenter in onCreate. A preference
 * swaps which cursor column fills the number and patrimoine slots of a row, and the last saved
 * sort is applied again when the adapter is created.
 */
package weltafen.atal.views.parc_auto;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickTriListe;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.repositories.OrdresDeReparationRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.tables.NaturesActiviteTable;
import weltafen.atal.data.tables.OrdresDeReparationTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.PrioritesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.presenters.parc_auto.OrdresDeReparationPresenter;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.BottomSheetTriFragment;
import weltafen.atal.views.StringViewBinder;
import weltafen.atal.views.misc.DatesProgrammeesViewBinder;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxSimpleCursorAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SearchView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

public class OrdresDeReparationListFragment extends AtalCursorListFragment implements IClickTriListe {
	private MenuItem mesORMenuItem;
	/**
	 * Passed to presenter.setMesOR before each query; changeCursor refuses a true value when the
	 * settings have AgentId 0.
	 */
	private boolean mesOR = false;
	private MenuItem searchMenuItem;
	/**
	 * Search query the activity gave the presenter, possibly null; applied to the search view on
	 * every menu preparation.
	 */
	private String searchTextFromScan = null;
	/**
	 * True when the presenter reports a filter or when not all three work states are kept; makes
	 * onPrepareOptionsMenu requery.
	 */
	private boolean isFilter = false;
	/**
	 * Kept so onTriChoose can replace its view binder.
	 */
	private BonsDeTravauxSimpleCursorAdapter simpleCursorAdapter;

	@Override
	public Class<?> getPresenterType() {
		return OrdresDeReparationPresenter.class;
	}

	@Override
	protected Integer getOptionsMenuId() {
		return R.menu.odres_de_reparation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final OrdresDeReparationPresenter presenter = (OrdresDeReparationPresenter) getPresenter();
		searchTextFromScan = presenter.getSearchQuery();
		isFilter = presenter.getIsFilter();
	}

	@Override
	protected SimpleCursorAdapter createListAdapter() {
		new OrdresDeReparationTable();
		new PatrimoinesTable();

		final String patrimoineColumn;
		final String objetColumn;

		// With the preference true, "Text" goes to the number view and "Numero" to the patrimoine
		// view; with false or a detached fragment, the other way round.
		final Boolean vehiculePremier = getVehiculePremierFromSharedPreferences();
		if (vehiculePremier) {
			objetColumn = "Text";
			patrimoineColumn = "Numero";
		} else {
			objetColumn = "Numero";
			patrimoineColumn = "Text";
		}

		new PrioritesTable();

		// Columns map by position to view ids: first to the number view, second to the patrimoine
		// view, then Objet, EtatTravaux, Libelle and DateProgrammeeDebut. The cursor stays null
		// until a query or load supplies one.
		simpleCursorAdapter =
				new BonsDeTravauxSimpleCursorAdapter(getActivity(), R.layout.ordres_de_reparation_row, null,
						new String[] {objetColumn, patrimoineColumn, "Objet", "EtatTravaux", "Libelle", "DateProgrammeeDebut", "DateProgrammeeFin"},
						new int[] {R.id.ordres_de_reparation_row_textViewNumero, R.id.ordres_de_reparation_row_textViewPatrimoine,
								R.id.ordres_de_reparation_row_textViewObjet, R.id.row_etatTravaux_view, R.id.ordres_de_reparation_row_textViewPriorite,
								R.id.ordres_de_reparation_row_textViewDateProgrammeeDebut},
						SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
				);

		final DatesProgrammeesViewBinder binder = new DatesProgrammeesViewBinder("DateProgrammeeDebut", "DateProgrammeeFin", "EtatEntite", R.id.ordres_de_reparation_row_textViewPasDeDate);
		simpleCursorAdapter.setViewBinder(binder);
		// Filtering of the adapter's text goes through the presenter as the query provider.
		simpleCursorAdapter.setFilterQueryProvider(getPresenter());

		// getLastTypeTri falls back to Date when no sort was saved. onTriChoose then sets a binder
		// and calls changeCursor, which returns false without querying while the search menu item
		// has not been found yet.
		TypeTri typeTri = getLastTypeTri();
		if (typeTri != null){
			onTriChoose(typeTri);
		}

		return simpleCursorAdapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The containsKey check keeps false when nothing was saved, though onStart, which runs
		// after this, sets mesOR from preferences again.
		if (savedInstanceState != null && savedInstanceState.containsKey("mesOR")) {
			mesOR = savedInstanceState.getBoolean("mesOR");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle _outState) {
		_outState.putBoolean("mesOR", mesOR);
		super.onSaveInstanceState(_outState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// id and args are ignored; every load uses the presenter's loader.
		return ((OrdresDeReparationPresenter) getPresenter()).getCursorLoader();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		mesORMenuItem = menu.findItem(R.id.menuItemMesTaches);
		if (mesORMenuItem != null) {
			mesORMenuItem.setChecked(mesOR);

			// Requeries without resetting the start position when mesOR is on.
			if (mesOR) {
				((OrdresDeReparationPresenter) getPresenter()).setMesOR(mesOR);
				changeCursor(false);
			}

			setMesORListener();
		}

		searchMenuItem = menu.findItem(R.id.menuItemSearch);
		if (searchMenuItem != null) {
			// hook up search view
			final SearchView sv = (SearchView) searchMenuItem.getActionView();

			// Passing true submits the query; searchTextFromScan is never cleared, so every
			// preparation applies it again.
			if (searchTextFromScan != null) {
				sv.setQuery(searchTextFromScan, true);
			}

			setSearchTextListener(searchMenuItem);
		}

		// A filter taken from the presenter or the work-state legend requeries with the start
		// position reset.
		if (isFilter){
			changeCursor(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reads "SHARED_PREF_APPLIQUER_FILTRE_MES" from "SHARED_PREF_VIEW", defaulting to false,
		// or false when detached.
		mesOR = getAppliquerFiltreFromSharedPreferences();

		final OrdresDeReparationPresenter presenter = (OrdresDeReparationPresenter) getPresenter();
		if (presenter != null)
			presenter.setMesOR(mesOR);
	}

	/**
	 * Mes taches..
	 */
	protected void setMesORListener() {
		// Returning true consumes the click, so no other handling of the item runs.
		mesORMenuItem.setOnMenuItemClickListener(item -> {
			refreshList(item);
			return true;
		});
	}

	private void refreshList(final MenuItem item) {
		// mesOR takes the new value for the cursor change. On failure mesOR, the presenter and the
		// item get the previous value back.
		item.setChecked(!item.isChecked());

		final OrdresDeReparationPresenter presenter = (OrdresDeReparationPresenter) getPresenter();
		mesOR = !mesOR;
		presenter.setMesOR(mesOR);

		final boolean changeCursor = changeCursor(true);
		if (changeCursor)
			mesOR = item.isChecked();
		else {
			mesOR = !mesOR;
			presenter.setMesOR(mesOR);
			item.setChecked(mesOR);
		}
	}

	/**
	 * Applique aux taches la valeur de mesOR et au texte de la recherche
	 * @param avatReinitialiserStartPosition vrai pour réinitialiser la position de départ
	 * @return faux si un problème est survenu lors du changement du cursor
	 */
	private boolean changeCursor(final boolean avatReinitialiserStartPosition) {
		final OrdresDeReparationPresenter presenter = (OrdresDeReparationPresenter) getPresenter();
		// Before the menu is prepared there is no search view to read, so nothing is queried and
		// false is returned.
		if (searchMenuItem == null)
			return false;

		View actionView = searchMenuItem.getActionView();
		if (actionView == null)
			return false;

		// Settings are loaded again on each call.
		final Parametres parametres = new SettingsRepository(getContext()).load();
		// Only refuses when mesOR is on: the dialog is shown and the current cursor is kept.
		if (mesOR && parametres.AgentId == 0) {
			// Pas d'agent associé.
			final Context context = getContext();
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(R.string.aucunAgentNEstAssocieAVotreCompteUtilisateur));
			builder.setCancelable(true);
			builder.setNegativeButton(context.getString(R.string.annuler), (dialog, id) -> dialog.dismiss());
			builder.show();
			return false;
		}

		final SearchView sv = (SearchView) actionView;

		// The query runs at once with the search view text; a query whose text is the literal
		// "null" is sent as an empty string.
		Cursor cursor = presenter.getCursorLoader().runQuery(sv.getQuery().toString().equals("null") ? "" : sv.getQuery());
		// The adapter takes the cursor whether it has rows or not; with the flag set, the
		// presenter's start position is taken from it.
		if (cursor.moveToFirst()) {
			getListAdapter().changeCursor(cursor);
			if (avatReinitialiserStartPosition)
				presenter.setStartPosition(cursor);
		} else {
			getListAdapter().changeCursor(cursor);
			if (avatReinitialiserStartPosition)
				presenter.setStartPosition(cursor);
		}

		return true;
	}

	private boolean getAppliquerFiltreFromSharedPreferences() {
		if (getActivity() == null)
			return false;
		final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("SHARED_PREF_APPLIQUER_FILTRE_MES", false);
	}

	private boolean getVehiculePremierFromSharedPreferences() {
		if (getActivity() == null)
			return false;
		final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("SHARED_PREF_OR_AFFICHER_VEHICULE_PREMIER", false);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		super.onLoadFinished(loader, cursor);

		final View view = getView();
		if (view != null) {
			initLegendEtatTravaux(view, cursor);

			// Tri
			final ImageButton trisBtn = view.findViewById(R.id.tri_btn);
			trisBtn.setVisibility(View.VISIBLE);
			// The listener is replaced on each finished load, so each new instance starts with
			// mLastClickTime at 0.
			trisBtn.setOnClickListener(new View.OnClickListener() {

				private long mLastClickTime = 0;

				@Override
				public void onClick(View v) {
					// Mis en place de la tempo de clic
					if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
						return;
					}
					mLastClickTime = SystemClock.elapsedRealtime();

					// Nine sort types are offered, in this order.
					List<TypeTri> typeTris = new ArrayList<>();
					typeTris.add(TypeTri.Date);
					typeTris.add(TypeTri.Vehicule);
					typeTris.add(TypeTri.Compteur);
					typeTris.add(TypeTri.Priorite);
					typeTris.add(TypeTri.NatureActivite);
					typeTris.add(TypeTri.EtatDesTravaux);
					typeTris.add(TypeTri.Objet);
					typeTris.add(TypeTri.Atelier);
					typeTris.add(TypeTri.MaitreDOeuvre);

					// This fragment is passed as the IClickTriListe; the two keys name the last
					// sort and its direction, and getLastTypeTri reads the first from
					// "SHARED_PREF_FILTRES".
					BottomSheetTriFragment bottomSheetTriFragment = new BottomSheetTriFragment(typeTris, getContext(), OrdresDeReparationListFragment.this, "DERNIER_TRI_ORDRES_REPARATION", "TRI_ORDRES_REPARATION_IS_ASCENDANT");
					bottomSheetTriFragment.show(getChildFragmentManager(), "");

				}
			});
		}
	}

	@Override
	protected void filtreEtatsTravaux(boolean pasCommence, boolean enCours, boolean termine) {
		((OrdresDeReparationPresenter) getPresenter()).setFilterEtatTravaux(pasCommence, enCours, termine);
		// isFilter is false only when all three states are kept, e.g. (true, true, false) gives
		// true.
		isFilter = !(pasCommence && enCours && termine);
		changeCursor(true);
	}

	@Override
	protected boolean isEtatTravauxEnCoursChecked() {
		return ((OrdresDeReparationPresenter) getPresenter()).isEtatTravauxEnCoursChecked();
	}

	@Override
	protected boolean isEtatTravauxPasCommenceChecked() {
		return ((OrdresDeReparationPresenter) getPresenter()).isEtatTravauxPasCommenceChecked();
	}

	@Override
	protected boolean isEtatTravauxTermineChecked() {
		return ((OrdresDeReparationPresenter) getPresenter()).isEtatTravauxTermineChecked();
	}

	@Override
	public void onTriChoose(TypeTri typeTri) {
		OrdresDeReparationTable ordresTable = new OrdresDeReparationTable();
		NaturesActiviteTable natureActivite = new NaturesActiviteTable();
		PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
		TiersTable tiersTable = new TiersTable();
		PrioritesTable prioritesTable = new PrioritesTable();

		String colonneTri = null;
		// Atelier sorts on "Nom", Vehicule on "Text", Priorite on "Libelle". A type not listed
		// leaves colonneTri null, so neither branch below runs and nothing changes.
		switch (typeTri){
			case EtatDesTravaux : colonneTri =  "EtatTravaux"; break;
			case MaitreDOeuvre : colonneTri =  OrdresDeReparationRepository.COLONNE_MAITRE_D_OEUVRE; break;
			case Objet : colonneTri =  "Objet"; break;
			case Date : colonneTri =  "DateProgrammeeDebut"; break;
			case Atelier : colonneTri =  "Nom"; break;
			case Vehicule : colonneTri =  "Text"; break;
			case Compteur : colonneTri =  "Compteur"; break;
			case Priorite : colonneTri =  "Libelle"; break;
			case NatureActivite : colonneTri =  "LibelleComplet"; break;
		}

		// Date puts back the dates binder used by createListAdapter. Other sorts show the sorted
		// column's value in the start-date view through a StringViewBinder.
		if (typeTri == TypeTri.Date){
			simpleCursorAdapter.changeLibelleViewBinderDates("DateProgrammeeDebut", "DateProgrammeeFin");
			final DatesProgrammeesViewBinder binder = new DatesProgrammeesViewBinder("DateProgrammeeDebut", "DateProgrammeeFin", "EtatEntite", R.id.ordres_de_reparation_row_textViewPasDeDate);
			simpleCursorAdapter.setViewBinder(binder);
			changeCursor(true);
		}
		else if(!TextUtils.isEmpty(colonneTri)){
			simpleCursorAdapter.changeLibelleViewBinder(colonneTri);
			final StringViewBinder stringViewBinder = new StringViewBinder(colonneTri, R.id.ordres_de_reparation_row_textViewDateProgrammeeDebut, R.id.ordres_de_reparation_row_textViewPasDeDate);
			simpleCursorAdapter.setViewBinder(stringViewBinder);
			changeCursor(true);
		}
	}
	
	@Override
	public void onChangeOrder() {
		// A reversed order only requeries; binders stay as they are.
		changeCursor(true);
	}

	private TypeTri getLastTypeTri(){
		// Falls back to the Date name when nothing was saved; getContext() must not be null here
		// or a NullPointerException is thrown.
		return TypeTri.getValueOf(getContext().getSharedPreferences("SHARED_PREF_FILTRES", Context.MODE_PRIVATE).getString("DERNIER_TRI_ORDRES_REPARATION", TypeTri.Date.getName()));
	}
}
