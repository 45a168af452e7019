/*
 * Serves a read-only list of control history entries whose rows come from the presenter the
 * activity exposes for IHistoriquesControlesSupport. Selecting a row reloads that entry by id and
 * opens the read-only screen of whatever produced it: a repair order for a vehicle, otherwise an
 * intervention or a task. Each target opens only when the settings say the data is synchronised
 * and the matching menu is present; otherwise nothing happens.
 */
package weltafen.atal.presenters.patrimoine;

import weltafen.atal.contracts.presenters.IHistoriquesControlesSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.Tache;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.repositories.InterventionControleRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.TachesRepository;
import weltafen.atal.presenters.ListPresenter;
import weltafen.atal.views.parc_auto.ReadOnlyOrdreDeReparationActivity;
import weltafen.atal.views.travaux.interventions.ReadOnlyInterventionActivity;
import weltafen.atal.views.travaux.taches.ReadOnlyTacheBatimentActivity;
import weltafen.atal.views.travaux.taches.ReadOnlyTacheEspaceVertActivity;
import weltafen.atal.views.travaux.taches.ReadOnlyTacheVoirieActivity;

import android.content.Intent;

import java.util.List;

public class HistoriquesControlesPresenter extends ListPresenter<InterventionControle> {

	private final InterventionControleRepository icRepo;


	/**
	 * @param activity the activity
	 */
	public HistoriquesControlesPresenter(IActivity activity) {
		super(InterventionControle.class, activity, true);
		icRepo = new InterventionControleRepository(getContext());
	}

	@Override
	public List<InterventionControle> getEntities() {
		// The list is not loaded here; it is delegated each time to the support presenter found
		// through the activity helper.
		return getActivityHelper().getPresenter(IHistoriquesControlesSupport.class).getEntities();
	}
	
	protected void onItemSelected(int position, long entityId) {

		
		InterventionControle interventionControle = icRepo.load(entityId);
		
		// Entries with no linked intervention patrimoine or no patrimoine open nothing.
		if ( interventionControle.interventionPatrimoine != null && interventionControle.patrimoine != null ) {
			
			if ( interventionControle.patrimoine.typePatrimoine == TypePatrimoine.Vehicule ) {
				if ( isMenuVisible(MenuId.OrdresDeReparation) ) {
					long id = interventionControle.interventionPatrimoine.ordreDeReparationId;
					Intent intent = new Intent(getContext(), ReadOnlyOrdreDeReparationActivity.class);
					getActivityHelper().startActivity(intent, id);
				}
			}
			else {
				// All three conditions must hold for the intervention screen. If an interventionId
				// exists but its menu is hidden or the managing service is restricted, control
				// falls through to the task branch when a tacheId is set.
				if ( interventionControle.interventionPatrimoine.interventionId != null &&  isMenuVisible(MenuId.Interventions) && !interventionControle.serviceGestionnaireIntervention.restrictedGestionnaireInter ) {
					long id = interventionControle.interventionPatrimoine.interventionId;
					Intent intent = new Intent(getContext(), ReadOnlyInterventionActivity.class);
					getActivityHelper().startActivity(intent, id);
				}
				else if ( interventionControle.interventionPatrimoine.tacheId != null ) {
					long id = interventionControle.interventionPatrimoine.tacheId;
					TachesRepository tacheRepo = new TachesRepository(getContext());
					Tache tache = tacheRepo.load(id);
					
					if ( tache != null ) {
						Intent intent;
						
						// Only road, building and green-space tasks have a screen; any other type
						// opens nothing, as does a task id whose record no longer loads.
						switch ( tache.typeTache ) {
						case Voirie:
							if ( isMenuVisible(MenuId.TachesVoirie) ) {
								intent = new Intent(getContext(), ReadOnlyTacheVoirieActivity.class);
								getActivityHelper().startActivity(intent, id);
							}
							break;
						case Batiment:
							if ( isMenuVisible(MenuId.TachesBatiment) ) {
								intent = new Intent(getContext(), ReadOnlyTacheBatimentActivity.class);
								getActivityHelper().startActivity(intent, id);
							}
							break;
						case EspaceVert:
							if ( isMenuVisible(MenuId.TachesEspaceVert) ) {
								intent = new Intent(getContext(), ReadOnlyTacheEspaceVertActivity.class);
								getActivityHelper().startActivity(intent, id);
							}
							break;
						default:
							break;
						
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * Builds fresh repositories on every call, so menus and settings are re-read for each check. A
	 * menu present in the repository still counts as hidden until the settings report
	 * synchronisation.
	 */
	private boolean isMenuVisible(MenuId menu) {
		MenusRepository menuRepository = new MenusRepository(getContext());
		return isSynchronized() && menuRepository.Contains(menu);
	}
	
	private boolean isSynchronized() {
		SettingsRepository repository = new SettingsRepository(getContext());
		Parametres settings = repository.load();
		// Missing settings are treated as not synchronised.
		return settings != null && settings.synchronise;
	}
}
