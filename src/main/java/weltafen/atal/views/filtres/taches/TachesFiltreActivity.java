/*
 * Opens the task filter screen for whichever activity launched it rather than for one fixed
 * activity. The launcher's class name arrives in the CLASS_INTENT extra. onCreate resolves that
 * name and hands the class to the activity's presenter and, when one exists, to the helper's
 * FiltresPresenter. TachesFiltresListFragment writes that extra when it opens a filter for
 * editing.
 */
package weltafen.atal.views.filtres.taches;

import weltafen.atal.presenters.common.FiltresPresenter;
import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;
import weltafen.atal.views.travaux.taches.TachesBatimentActivity;

import android.content.Intent;
import android.os.Bundle;

public class TachesFiltreActivity extends FiltreBaseActivity {
	public static final String CLASS_INTENT = "CLASS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Class<?> clazz = getMainClassTaches();
		getPresenter().setMainClassActivity(clazz);
		FiltresPresenter filtresPresenter;
		filtresPresenter = getActivityHelper().getPresenter(FiltresPresenter.class);
		if (filtresPresenter != null)
			filtresPresenter.setMainClassActivity(clazz);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Falls back to TachesBatimentActivity when there is no intent, no extras, or a name that
	 * Class.forName cannot load, which includes a missing extra.
	 */
	private Class<?> getMainClassTaches() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				try {
					intent.getExtras().getString(CLASS_INTENT);
					return Class.forName(intent.getExtras().getString(CLASS_INTENT));
				}
				catch (Exception ex) {
					ex.toString();
					return TachesBatimentActivity.class;
				}
			}
		}
		return TachesBatimentActivity.class;
	}

	@Override
	protected Class<? extends FiltreBaseViewPagerFragment> getClassFragment() {
		return TachesFiltreViewPager.class;
	}

	/**
	 * The main class is not fixed here; onCreate sets it on the presenters from the intent.
	 */
	@Override
	protected Class<?> getMainClassActivity() {
		return null;
	}
}
