/*
 * Read-only form of one repair order, backed by OrdreDeReparationPresenter. initDataBindings maps
 * property paths to views, and onAttach embeds a PatrimoinesFragment in the container
 * ordre_de_reparation_readonly_vehicule.
 */
package weltafen.atal.views.parc_auto;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.parc_auto.OrdreDeReparationPresenter;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.patrimoine.PatrimoinesFragment;

import android.app.Activity;
import android.content.Context;

public class ReadOnlyOrdreDeReparationFormFragment extends AtalFormFragment {

	@Override
	public Class<?> getPresenterType() {
		return OrdreDeReparationPresenter.class;
	}

	/**
	 * Android recreates fragments through a public no-argument constructor.
	 */
	public ReadOnlyOrdreDeReparationFormFragment() {
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.ordre_de_reparation_form_readonly;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The nested fragment is added only when the context is an Activity, and a new one is
		// added on every attach.
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			if (activity != null) {
				addFragment(activity, R.id.ordre_de_reparation_readonly_vehicule, new PatrimoinesFragment());
			}
		}
	}

	@Override
	public void initDataBindings() {
		// dateProgrammeeDebut and dateProgrammeeFin are each bound to two views.
		// "priorite.libelle" is a nested path into the priority.
		addDataBindings(
				new DataBinding("dateProgrammeeDebut", R.id.ordre_de_reparation_readonly_textViewDateProgrammeeDebut),
				new DataBinding("dateProgrammeeFin", R.id.ordre_de_reparation_readonly_textViewDateProgrammeeFin),
				new DataBinding("numero", R.id.ordre_de_reparation_readonly_textViewNumero),
				new DataBinding("objet", R.id.ordre_de_reparation_readonly_textViewObjet),
				new DataBinding("description", R.id.ordre_de_reparation_readonly_textViewDescription),
				new DataBinding("serviceExecutant", R.id.ordre_de_reparation_readonly_textViewAtelier),

				new DataBinding("etatTravaux", R.id.ordre_de_reparation_readonly_enumTextViewEtatDesTravaux),
				new DataBinding("compteur", R.id.ordre_de_reparation_readonly_textViewCompteur),
				new DataBinding("dateProgrammeeDebut", R.id.ordre_de_reparation_readonly_textDateProgrammationDebut),
				new DataBinding("dateProgrammeeFin", R.id.ordre_de_reparation_readonly_textDateProgrammationFin),
				new DataBinding("priorite.libelle", R.id.ordre_de_reparation_readonly_textViewPriorite)
		);
		// This group binds to the presenter's own properties. isDateProgrammeeFinNotNull uses the
		// VISIBLE kind on the date separator, and isDatesProgrammees is bound to the separator
		// text view.
		addDataBindings(
				getPresenter(),
				new DataBinding("isDateProgrammeeFinNotNull", DataBindingKind.VISIBLE, R.id.ordre_de_reparation_readonly_separatorDate),
				new DataBinding("isDatesProgrammees", R.id.ordre_de_reparation_readonly_textSeparateurDateProgramme));
	}
}
