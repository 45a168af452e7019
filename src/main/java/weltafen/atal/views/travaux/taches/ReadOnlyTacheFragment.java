/*
 * Shows one task read-only as a pager with six tabs: the general form first, then labour hours,
 * vehicle hours, controls, miscellaneous supplies and attachments. It adds a barcode entry to the
 * options menu, and selecting it calls the presenter's generateCodeBarre.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.ITachePresenter;
import weltafen.atal.presenters.travaux.taches.TachePresenter;
import weltafen.atal.views.AtalReadOnlyViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.ViewPagerAdapter.Tab;
import weltafen.atal.views.common.PiecesJointesFragment;
import weltafen.atal.views.travaux.controles.ControlesListFragment;
import weltafen.atal.views.travaux.divers_fourniture.DiversFournituresFragment;
import weltafen.atal.views.travaux.heures_agent.HeuresAgentFragment;
import weltafen.atal.views.travaux.heures_vehicule.HeuresVehiculeFragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.viewpager.widget.PagerAdapter;

public class ReadOnlyTacheFragment extends AtalReadOnlyViewPagerFragment
{
	@Override
	public Class<?> getPresenterType()
	{
		return TachePresenter.class;
	}

	@Override
	protected PagerAdapter getAdapter()
	{
		// Only the general tab receives this fragment's arguments; the other tabs are built
		// without them.
		return new ViewPagerAdapter(
				this,
				new Tab(ReadOnlyTacheFormFragment.class, getString(R.string.general), this.getArguments()),
				new Tab(HeuresAgentFragment.class, getString(R.string.mainDOeuvre)),
				new Tab(HeuresVehiculeFragment.class, getString(R.string.heuresVehicule)),
				new Tab(ControlesListFragment.class, getString(R.string.controles)),
				new Tab(DiversFournituresFragment.class, getString(R.string.diversFourniture)),
				new Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes))
		);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		// The barcode menu is inflated after the base class has filled the menu, so its item is
		// appended to what is already there.
		inflater.inflate(R.menu.code_barre, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The cast sits outside the try block, so a failure here is not caught by the handler
		// below.
		ITachePresenter tachePresenter = (ITachePresenter)getPresenter();

		try
		{
			// The base class gets the first chance at the item, and barcode generation runs only
			// if it declines.
			boolean handled = super.onOptionsItemSelected(item);

			if (!handled)
			{
				int menuItemId = item.getItemId();

				if (menuItemId == R.id.menuItemGenerateCodeBarre )
				{
					tachePresenter.generateCodeBarre();
					return true;
				}
			}
		}
		catch (Exception err)
		{
			// Any exception from the base handling or from barcode generation is shown to the
			// user, and the event is reported as handled so it goes no further.
			showError(err);
			return true;
		}

		// Reached when neither the base class nor the barcode item consumed the selection.
		return false;
	}
}
