/*
 * Shows the general tab of a task in read-only form, backed by the TachePresenter and the
 * tache_form_readonly layout. When it is attached to an Activity it embeds a PatrimoinesFragment.
 * initDataBindings maps task properties to text views and ties the visibility of the three
 * observation views to the presenter. It then hides the equipment title when the presenter reports
 * an empty patrimoine list.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.ITachePresenter;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.taches.TachePresenter;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.patrimoine.PatrimoinesFragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ReadOnlyTacheFormFragment extends AtalFormFragment
{
	@Override
	public Class<?> getPresenterType()
	{
		return TachePresenter.class;
	}

	@Override
	public ITachePresenter getPresenter()
	{
		// The cast holds because getPresenterType names TachePresenter, which this fragment
		// expects to implement ITachePresenter.
		return (ITachePresenter)super.getPresenter();
	}

	@Override
	protected int getLayoutResID()
	{
		return R.layout.tache_form_readonly;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Embedding needs an Activity, so with any other Context no patrimoines fragment is added.
		if(context instanceof Activity)
		{
			Activity activity = (Activity)context;

			// Patrimoines (qui peut amener plusieurs equipements)
			addFragment(activity, R.id.tache_readonly_patrimoines, new PatrimoinesFragment());
		}
	}

	@Override
	public void initDataBindings()
	{
		// Each binding maps a property path to a view id, and dotted paths reach into a nested
		// object. This group names no source object, unlike the group below, which binds to the
		// presenter itself.
		addDataBindings(
			new DataBinding("numero", R.id.tache_readonly_textViewNumero),
			new DataBinding("typeActivite.libelleComplet", R.id.tache_readonly_textViewTypeActivite),
			new DataBinding("natureActivite.libelleComplet", R.id.tache_readonly_textViewNatureActivite),
			new DataBinding("objet", R.id.tache_readonly_textViewObjet),
			new DataBinding("observations", R.id.tache_readonly_textViewObservations),
			new DataBinding("date", R.id.tache_readonly_textViewDate),
			new DataBinding("serviceExecutant", R.id.tache_readonly_textViewAtelier),
			new DataBinding("etatTravaux", R.id.tache_readonly_enumTextViewEtatDesTravaux));

		ITachePresenter presenter = getPresenter();

		// All three views use the same presenter flag, so the observations title, text and
		// separator always appear or disappear together.
		addDataBindings(
				presenter,
				new DataBinding("isObservationsNotEmpty",   DataBindingKind.VISIBLE, R.id.tache_readonly_textViewTitleObservations),
				new DataBinding("isObservationsNotEmpty",   DataBindingKind.VISIBLE, R.id.tache_readonly_textViewObservations),
				new DataBinding("isObservationsNotEmpty",   DataBindingKind.VISIBLE, R.id.tache_readonly_separatorObservations)
		);

		// cacher le equipements_title si pas d'equipement
		if(getView() != null)
		{
			// Starts as true, so the title stays visible when the presenter is not a
			// TachePresenter or returns null. Only a known empty list hides it.
			boolean hasPatrimoines = true;
			// The layout must contain equipements_title, because the result is used without a null
			// check.
			TextView equipmentTitle = getView().findViewById(R.id.equipements_title);
			if (presenter instanceof TachePresenter)
			{
				Iterable<Patrimoine> iPatrimoines = ((TachePresenter) presenter).getPatrimoines();
				if (iPatrimoines != null)
					hasPatrimoines = iPatrimoines.iterator().hasNext();
			}
			if (hasPatrimoines)
				equipmentTitle.setVisibility(View.VISIBLE);
			else
				equipmentTitle.setVisibility(View.GONE);
		}
	}
}
