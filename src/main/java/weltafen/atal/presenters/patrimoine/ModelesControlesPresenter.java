/*
 * Lists the control models attached to a parent patrimoine, whose id comes from the activity's
 * IControlesSupport presenter. It also offers to create an intervention or, for a vehicle, a
 * repair order that carries chosen control ids. Creation starts either from a manual multi-choice
 * dialog or from an alert listing controls that are due by date or vehicle counter. Either way, a
 * confirmation dialog first shows when a chosen control has one allowed occurrence left. The
 * parent patrimoine is cached in a field filled lazily by several methods, and creation is gated
 * by the patrimoine's authorisation, the menu repository and the action for the matching function.
 */
package weltafen.atal.presenters.patrimoine;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IControlesSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.Controle;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.Vehicule;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.InterventionControleRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.VehiculesRepository;
import weltafen.atal.presenters.ListPresenter;
import weltafen.atal.views.parc_auto.NewOrdreDeReparationActivity;
import weltafen.atal.views.patrimoine.controles.ReadOnlyControleActivity;
import weltafen.atal.views.travaux.interventions.NewInterventionActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ModelesControlesPresenter extends ListPresenter<Controle> {

	private final ControlesRepository controlesRepository;
	private final PatrimoinesRepository patrimoinesRepository;
	private final InterventionControleRepository intContRepo;
	private final VehiculesRepository vehiculesRepository;
	private final MenusRepository menusRepository;
	
	/**
	 * Cached parent, filled on demand by getEntities, isControleOnVehicule and canGenerateBon, and
	 * overwritten by getListControlesNeedUpdate. Once set, getEntities keeps using it even if the
	 * support presenter later reports another id.
	 */
	private Patrimoine parentPatrimoine;
	
	/**
	 * Extra keys put on the intent in onItemSelected.
	 */
	public static String CONTROLE_PATRIMOINE_ID = "CONTROLE_PATRIMOINE_ID";
	public static String MODELE_CONTROLE_ID = "MODELE_CONTROLE_ID";
	
	/**
	 * @param activity the activity
	 */
	public ModelesControlesPresenter(IActivity activity, boolean readOnly) {
		super(Controle.class, activity, readOnly);
		Context context = getContext();
		controlesRepository = new ControlesRepository(context);
		patrimoinesRepository = new PatrimoinesRepository(context);
		intContRepo = new InterventionControleRepository(context);
		vehiculesRepository = new VehiculesRepository(context);
		menusRepository = new MenusRepository(context);
	}

	@Override
	public List<Controle> getEntities() {
		if (null == parentPatrimoine) {
			Long id = getPatrimoineId();
			// A null or zero parent id gives a null list, not an empty one.
			if (id == null || id.longValue() == 0)
				return null;
			
			parentPatrimoine =  patrimoinesRepository.load(id);
		}
		
		if (null == parentPatrimoine)
			return null;
		
		return controlesRepository.getModelesControlesByPatrimoineId(parentPatrimoine.id);
	}

	private Long getPatrimoineId() {
		return getActivityHelper().getPresenter(IControlesSupport.class).getPatrimoineParentId();
	}
	
	private void loadParentPatrimoine(){
		Long id = getPatrimoineId();
		if (id == null || id.longValue() == 0)
			return;
		parentPatrimoine =  patrimoinesRepository.load(id);
	}
	
	@Override
	protected void onItemSelected(int position, long id) {
		Intent intent = new Intent(getContext(), ReadOnlyControleActivity.class);
		intent.putExtra(CONTROLE_PATRIMOINE_ID, getPatrimoineId());
		intent.putExtra(MODELE_CONTROLE_ID, id);
		getActivityHelper().startActivity(intent, id);
	}
	
	public boolean isControleOnVehicule() {
		if (null == parentPatrimoine)
			loadParentPatrimoine();
		
		if (null == parentPatrimoine)
			return false;
		
		return parentPatrimoine.typePatrimoine == TypePatrimoine.Vehicule;
	}
	
	public void showChooserDialog() {
		Context context = getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// Fetched fresh for the current parent id; this list's order defines the indexes used by
		// the dialog and the checked-state array.
		List<Controle> listControles = controlesRepository.getModelesControlesByPatrimoineIdWhenOccurenceMaxNotDepassed(getPatrimoineId());
		
		String[] controleNames = new String[listControles.size()];
		// Parallel to listControles: controleOn[i] tracks whether item i is ticked. It starts all
		// false and is updated by the multi-choice listener; being final lets the lambdas share
		// it.
		final boolean[] controleOn = new boolean[listControles.size()];
		for (int i = 0; i < listControles.size(); i++){	
			controleNames[i] = listControles.get(i).modeleControle.libelle;
			controleOn[i] = false;
		}
		
		builder.setTitle(context.getString(R.string.controlesARattacherAuBon));
		builder.setMultiChoiceItems(controleNames, controleOn, (dialog, which, isChecked) -> controleOn[which] = isChecked);
		builder.setCancelable(false);
		
		// With nothing ticked, the dialog just closes. If any ticked control has one occurrence
		// left, generation waits for the second confirmation dialog. Otherwise the dialog closes
		// and generation starts.
		builder.setPositiveButton(R.string.valider, (dialog, id) -> {			
			long[] idControles = getArgsToGenerate(controleOn, listControles);
			if (idControles.length == 0) {
				dialog.dismiss();
				return;
			}
			
			List<Controle> controlesWith1OccurenceLeft = getControlesWith1OccurenceLeft(controleOn, listControles);
			if (controlesWith1OccurenceLeft.size() != 0) {
				this.showDialogOneOccurenceLeft(controlesWith1OccurenceLeft, idControles);
				return;
			}
			
			dialog.dismiss();
			generateInterventionOrOrdreDeReparation(idControles);
			
		});
		
		builder.setNegativeButton(context.getString(R.string.annuler), (dialog, id) -> dialog.dismiss());
		
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showDialogIfNeedDoControles(long patrimoineId) {

		// This must run before canGenerate, because it loads parentPatrimoine, which canGenerate
		// reads directly.
		List<Controle> needToDoControles = getListControlesNeedUpdate(patrimoineId);
		if (needToDoControles.size() == 0 || !canGenerate())
			return;
		
		
		String message = null;
		String interrogation = null;
		if (needToDoControles.size() == 1) {
			message = getContext().getString(R.string.leControleSuivantDoitEtreEffectueProchainement);
			interrogation = getContext().getString(R.string.voulezVousLeffectuerMaintenant);
		}
		else {
			message = getContext().getString(R.string.lesControlesSuivantsDoiventEtreEffectuesProchainement);
			interrogation = getContext().getString(R.string.voulezVousLesffectuerMaintenant);
		}
		
		StringBuilder msg = new StringBuilder();
		msg.append(message + "\n\n");
		for (Controle c : needToDoControles)
			msg.append(c.modeleControle.libelle + "\n");
		msg.append("\n" + interrogation);
				
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder
				.setPositiveButton("Oui", (dialog, id) -> {
					dialog.dismiss();
					
					// Here every due control is used, with no selection step.
					long[] idControles = getArgsToGenerateAuto(needToDoControles);
					List<Controle> controlesWith1OccurenceLeft = getControlesWith1OccurenceLeftAuto(needToDoControles);
					if (controlesWith1OccurenceLeft.size() != 0) {
						showDialogOneOccurenceLeft(controlesWith1OccurenceLeft, idControles);
						return;
					}
					
					generateInterventionOrOrdreDeReparation(idControles);
				}
				).setNegativeButton("Non", (dialog, id) -> dialog.dismiss());
			
		alertDialogBuilder.show();
		
	}
	
	/**
	 * Validating generates with the full id array passed in, including controls that were not
	 * flagged; cancelling creates nothing.
	 */
	private void showDialogOneOccurenceLeft(List<Controle> listControlesWithOneOccurenceLeft, long[] idControles) {
		Context context = getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		
		String message;
	
		if (listControlesWithOneOccurenceLeft.size() == 1)
			message = "Attention, il ne reste qu'une occurence à réaliser sur ce contrôle.";
		else
			message = "Attention, il ne reste qu'une occurence à réaliser sur ces contrôles.";

		StringBuilder msg = new StringBuilder();
		msg.append(message + "\n\n");
		for (Controle c : listControlesWithOneOccurenceLeft)
			msg.append(c.modeleControle.libelle + "\n");
		msg.append("\nVoulez-vous quand même continuer ?");
		
		builder.setMessage(msg.toString());
			
		builder.setPositiveButton(R.string.valider, (dialog, id) -> {
			dialog.dismiss();
			generateInterventionOrOrdreDeReparation(idControles);
		});
			
		builder.setNegativeButton(context.getString(R.string.annuler), (dialog, id) -> dialog.dismiss());
			
		AlertDialog alert = builder.create();
		alert.show();
	}

	private List<Controle> getControlesWith1OccurenceLeft(boolean[] controleOn, List<Controle> listeControles) {
		List<Controle> controlesWith1OccurenceLeft = new ArrayList<Controle>();
		for (int i = 0; i < controleOn.length; i++){	
			if (controleOn[i]) {
				Controle controle = listeControles.get(i);
				if (controle.nbOccurrenceMaxi == null) 
					continue;
				
				// Models with no maximum never qualify. With a maximum of 5 and 4 done, 4 + 1 == 5
				// adds the control.
				if (controle.nbControlesEffectues + 1 == controle.nbOccurrenceMaxi) 
					controlesWith1OccurenceLeft.add(controle);
			}
		}
		return controlesWith1OccurenceLeft;
	}
	
	/**
	 * Keeps list order for checked entries only. For example, checks {true, false, true} give the
	 * ids of items 0 and 2.
	 */
	private long[] getArgsToGenerate(boolean[] controleOn, List<Controle> listControles) {
		List<Long> idControlesToAdd = new ArrayList<Long>();
		for (int i = 0; i < controleOn.length; i++) {
			if ( controleOn[i] ) {
				idControlesToAdd.add(listControles.get(i).id);
			}
		}
		long[] idControles = new long[idControlesToAdd.size()];
		for (int i = 0; i < idControles.length; i++)
			idControles[i] = idControlesToAdd.get(i);
		return idControles;
	}
	
	private long[] getArgsToGenerateAuto(List<Controle> listControles) {
		
		long[] idControles = new long[listControles.size()];
		for (int i = 0; i < idControles.length; i++)
			idControles[i] = listControles.get(i).id;
		return idControles;
	}	
	
	private List<Controle> getControlesWith1OccurenceLeftAuto(List<Controle> listeControles) {
		List<Controle> controlesWith1OccurenceLeft = new ArrayList<Controle>();
		for (Controle c : listeControles) {
			if (c.nbOccurrenceMaxi == null) 
				continue;
				
			if (c.nbControlesEffectues + 1 == c.nbOccurrenceMaxi) 
				controlesWith1OccurenceLeft.add(c);
		}
		return controlesWith1OccurenceLeft;
	}	
	
	/**
	 * A control is due only if it is alertable, is below its maximum when one is set, and the
	 * repository reports no new InterventionControle for it. It must then be due by date, or else,
	 * for a vehicle patrimoine only, by counter.
	 */
	private List<Controle> getListControlesNeedUpdate(long patrimoineId) {
		
		List<Controle> controles = controlesRepository.getModelesControlesByPatrimoineIdWhenOccurenceMaxNotDepassed(patrimoineId);
		// The parent is loaded before the early return, so canGenerate and isControleOnVehicule
		// see the patrimoine for this id even when no control is returned.
		parentPatrimoine = patrimoinesRepository.load(Long.valueOf(patrimoineId));
		if ( controles == null || controles.size() == 0 || !canGenerateBon())
			return new ArrayList<Controle>();
		
		List<Controle> result = new ArrayList<Controle>();
		
		for(Controle c : controles) {
			if ( !c.alertable )
				continue;
			
			if ( c.nbOccurrenceMaxi != null && c.nbOccurrenceMaxi <= c.nbControlesEffectues )
				continue;
				
			if ( intContRepo.hasNewInterventionControle(c.id) )
				continue;
			
			if ( c.dateProchainControle != null && isNeedControleByDate(c) ) 
				result.add(c);
			else if ( parentPatrimoine != null && parentPatrimoine.typePatrimoine == TypePatrimoine.Vehicule && c.compteurProchainControle != null && isNeedControleByCompteur(c) ) 
				result.add(c);
		}
		
		return result;
	}
	
	private boolean isNeedControleByDate(Controle c) {
		Calendar today = Calendar.getInstance();
		Calendar prochaineDate = c.dateProchainControle;
		// Any next date already past counts as due.
		if ( prochaineDate.before(today) )
			return true;
		
		long diffInMillies = prochaineDate.getTimeInMillis() - today.getTimeInMillis();
		// toDays truncates, so 2.9 days left counts as 2. With 10 days left and a 15-day
		// anticipation, 10 < 15 makes the control due.
		long diff = TimeUnit.MILLISECONDS.toDays(diffInMillies);
		
		return diff < c.nbJourAnticipationAlerte;
	}
	
	private boolean isNeedControleByCompteur(Controle c) {
		// Loads the vehicle with the patrimoine id. A missing vehicle, or one without a usable id,
		// is never due by counter.
		Vehicule v = vehiculesRepository.load(parentPatrimoine.id);
		if ( v == null || v.id == null || v.id == 0 )
			return false;
		
		if ( c.compteurProchainControle < v.compteur )
			return true;
		
		// With a counter of 10000 and an anticipation of 500, a next control at 10400 is due
		// because 10400 <= 10500; one at 10600 is not.
		return c.compteurProchainControle <= (v.compteur + c.compteurAnticipationAlerte);
	}
	
	private void generateInterventionOrOrdreDeReparation(long[] idControles) {
		Intent intent = null;
		
		if (isControleOnVehicule())
			intent = generateOrdreDeReparation();
		else
			intent = generateIntervention();
			
		// The new-entity screen receives the control ids under "ID_CONTROLE" and is started for a
		// result with request code 1.
		intent.putExtra("ID_CONTROLE", idControles);
		getActivityHelper().startActivityForResult(intent, 1);
	}
	
	private Intent generateIntervention() {
		return new Intent(getContext(), NewInterventionActivity.class);
	}
	
	private Intent generateOrdreDeReparation() {
		return new Intent(getContext(), NewOrdreDeReparationActivity.class);
	}
	
	public boolean canGenerate() {
		// Reads parentPatrimoine.id before any lazy load, so callers must have loaded the parent
		// first, as showDialogIfNeedDoControles does.
		boolean res = controlesRepository.hasControlesWithOccurenceMaxNotDepassed(parentPatrimoine.id);
		if (!res)
			return false;
		
		return canGenerateBon();
	}
	
	private boolean canGenerateBon() {
		if (null == parentPatrimoine)
			loadParentPatrimoine();
		
		// An unauthorised parent blocks creation. A parent that still fails to load passes this
		// check, is treated as a non-vehicle, and so falls to the interventions checks.
		if (null != parentPatrimoine &&!parentPatrimoine.autorise)
			return false;
		
		if (isControleOnVehicule()) {
			if (isMenuAvailable(MenuId.OrdresDeReparation))
				return canCreateBon(Fonction.OrdresDeReparation);
		
		}else {
			if (isMenuAvailable(MenuId.Interventions))
				return canCreateBon(Fonction.Interventions);
		}
		
		// Reached when the needed menu is absent.
		return false;
	}
		
	private boolean canCreateBon(Fonction fonction) {
		// setFonction must run before getAction. A null action counts as allowed; otherwise
		// valeur1 decides.
		setFonction(fonction);
		Action action = getAction();
		return action == null || action.valeur1;
	}
	
	private boolean isMenuAvailable(MenuId menu) {
		// Checks only the menu repository, without the synchronisation setting that
		// HistoriquesControlesPresenter also requires.
		return menusRepository.Contains(menu);
	}
	
}
