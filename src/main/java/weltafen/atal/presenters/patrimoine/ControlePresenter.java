/*
 * Drives the form for a control. It lists the control's history from the intervention-control
 * repository and decides whether the control may generate new work. Generation opens the new
 * repair order screen when the control's asset is a vehicle, and the new intervention screen
 * otherwise. In both cases the control id goes in a one-element long array under ID_CONTROLE, with
 * request code GENERATE. When generating would use the last allowed occurrence, a confirmation
 * dialog comes first. Back, home and drawer navigation go to the activity helper, and the delete
 * button is hidden.
 */
package weltafen.atal.presenters.patrimoine;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IHistoriquesControlesSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.Controle;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.InterventionControleRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.presenters.FormPresenter;
import weltafen.atal.views.parc_auto.NewOrdreDeReparationActivity;
import weltafen.atal.views.travaux.interventions.NewInterventionActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ControlePresenter extends FormPresenter<ControlesRepository, Controle> implements IHistoriquesControlesSupport {
	/**
	 * Field initializers run after the superclass constructor, so getContext() here sees whatever
	 * that constructor set up.
	 */
	private final InterventionControleRepository icRepository = new InterventionControleRepository(getContext());
	private final MenusRepository menusRepository = new MenusRepository(getContext());
	/**
	 * Extra key whose value is a long array holding the single control id.
	 */
	public final static String ID_CONTROLE = "ID_CONTROLE";
	public final static int GENERATE = 1;

	public ControlePresenter(IActivity activity) {
		super(activity);
	}

	@Override
	protected ControlesRepository createRepository() {
		return new ControlesRepository(getContext());
	}

	@Override
	public List<InterventionControle> getEntities() {
		// History is fetched for the current entity's id, so the entity must already be loaded.
		return this.icRepository.getHistoriquesControles(this.entity.id);
	}

	public void generateInterventionOrOrdreDeReparation() {
		//Vérification si c'est la dernière occurence du contrôle et affichage du message
		if (this.entity.nbOccurrenceMaxi != null && (1 + this.entity.nbControlesEffectues) == this.entity.nbOccurrenceMaxi) {
			showDialogIfOneOccurenceLeft();

		} else
			generate();
	}

	private void generate() {
		Intent intent;
		if (isControleOnVehicule())
			intent = generateOrdreDeReparation();
		else
			intent = generateIntervention();
		// The id is wrapped in an array, which is the form the target screens receive under
		// ID_CONTROLE.
		intent.putExtra(ID_CONTROLE, new long[]{entity.id});
		getActivityHelper().startActivityForResult(intent, GENERATE);
	}

	private void showDialogIfOneOccurenceLeft() {
		Context context = getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog cannot be cancelled, so the user must choose. Only the positive button goes
		// on to generate.
		builder.setCancelable(false);
		builder.setMessage("Attention, il ne reste qu'une occurence à réaliser sur ce contrôle.\nVoulez-vous quand même continuer ?");
		builder.setPositiveButton(R.string.valider, (dialog, which) -> {
			dialog.dismiss();
			generate();
		});
		builder.setNegativeButton(context.getString(R.string.annuler), (dialog, which) -> dialog.dismiss());
		final AlertDialog alert = builder.create();
		alert.show();
	}

	private Intent generateIntervention() {
		return new Intent(getContext(), NewInterventionActivity.class);
	}

	private Intent generateOrdreDeReparation() {
		return new Intent(getContext(), NewOrdreDeReparationActivity.class);
	}

	public boolean isControleOnVehicule() {
		return entity != null && entity.patrimoine != null && entity.patrimoine.typePatrimoine == TypePatrimoine.Vehicule;
	}

	public boolean canGenerate() {
		// A null maximum means unlimited occurrences. With maxi 5 and 5 done, this returns false.
		// An asset that is present but not authorised also blocks generation.
		if (entity != null && (entity.nbOccurrenceMaxi == null || entity.nbOccurrenceMaxi > entity.nbControlesEffectues)) {
			if (entity.patrimoine != null && !entity.patrimoine.autorise)
				return false;

			if (isControleOnVehicule()) {
				// When the matching menu is not available, the checks fall through to false.
				if (isMenuAvailable(MenuId.OrdresDeReparation))
					return canCreateBon(Fonction.OrdresDeReparation);
			} else {
				if (isMenuAvailable(MenuId.Interventions))
					return canCreateBon(Fonction.Interventions);
			}
		}

		return false;
	}

	private boolean canCreateBon(Fonction fonction) {
		// Changes the presenter's fonction as a side effect so that getAction returns the rights
		// for that function. A missing action permits creation.
		setFonction(fonction);
		Action action = getAction();
		return action == null || action.valeur1;
	}

	private boolean isMenuAvailable(MenuId menu) {
		return menusRepository.Contains(menu);
	}

	@Override
	public boolean onItemMenuNavigationPressed() {
		// Each navigation handler returns true to report the event as handled.
		onItemMenuDrawerNavigating();
		return true;
	}

	@Override
	public boolean onBackPressed() {
		getActivityHelper().onBackNavigating();
		return true;
	}

	@Override
	public boolean onHomeButtonPressed() {
		getActivityHelper().onHomeNavigating();
		return true;
	}

	@Override
	public boolean showDeleteButton() {
		// Controls never offer deletion from this form.
		return false;
	}
}
