/*
 * Screen for creating an intervention. It registers the presenters its form uses, can preset the
 * equipment from the launching intent, hosts NewInterventionFragment, and turns the OK and Save
 * menu items into an EventBus "validate" message.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonsDeTravauxListPresenter;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.presenters.travaux.interventions.InterventionPresenter;
import weltafen.atal.utils.MessageEvent;
import weltafen.atal.views.AtalFormActivity;

import android.os.Bundle;
import android.view.MenuItem;

import org.greenrobot.eventbus.EventBus;

public class NewInterventionActivity extends AtalFormActivity {
	
	@Override
	protected void addPresenters() {
		super.addPresenters();
		
		addPresenters(
				new InterventionPresenter(this),
				new BonsDeTravauxListPresenter(this, false),
				new ControlesListPresenter(this, Fonction.Interventions, false),
				new PiecesJointesPresenter(this, false)
		);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			if (getIntent().hasExtra("ID_ENTITY_INTENT")) {
				// An id of 0, which is also the default, means no equipment is preselected.
				long id = getIntent().getLongExtra("ID_ENTITY_INTENT", 0);

				if (id != 0) {
                    InterventionPresenter presenter2 = getActivityHelper().getPresenter(InterventionPresenter.class);
                    // If no InterventionPresenter is found, the id is dropped.
                    if (presenter2 != null) {
                        presenter2.setEquipementId(id);
                    }
				}
			}
		}

		addFragment(savedInstanceState, NewInterventionFragment.class);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menuItemOk || item.getItemId() == R.id.menuItemSave) {
            // Posted non-sticky, so only subscribers registered at that moment receive it; the
            // item is still passed on to the superclass.
            EventBus.getDefault().post( new MessageEvent("validate"));
        }

        return super.onOptionsItemSelected(item);
    }

}
