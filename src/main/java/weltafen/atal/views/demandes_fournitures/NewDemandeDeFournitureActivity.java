/*
 * Creates a supply request and its lines, and also serves an edit mode chosen by the isEdit extra.
 * In onCreate the extras set isEdit and the request's ventilation type, and the operation id is
 * read from the intent. isEdit then decides which menu is inflated and whether Ok and Cancel are
 * handled here.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IActivityHelper;
import weltafen.atal.data.models.TypeVentil;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.demandes_fournitures.DFLignesPresenter;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.utils.MessageEvent;
import weltafen.atal.views.AtalFormActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Activité utilisée pour la création de demande de fourniture et d'ajout de Lignes.
 */
public class NewDemandeDeFournitureActivity extends AtalFormActivity {

    /**
     * Stays false when the intent has no extras. It is set in onCreate, which runs before the
     * options menu is built.
     */
    private boolean isEdit = false;

    @Override
    protected DemandeDeFourniturePresenter createPresenter() {
        return new DemandeDeFourniturePresenter(this, false);
    }

    @Override
    protected void addPresenters() {
        addPresenters(new PiecesJointesPresenter(this, false), new DFLignesPresenter(this, false));
    }

    protected IPresenter getBasicPresenter() {
        // The presenter associated to the helper has priority over all others
        IActivityHelper vh = getActivityHelper();
        // The presenter held by the activity helper wins and is cast to IFormPresenter, which
        // throws if it is another kind. Only when it is null is a presenter looked up by the
        // IFormPresenter type.
        IFormPresenter fp = (IFormPresenter) vh.getPresenter();
        return fp != null ? fp : vh.getPresenter(IFormPresenter.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(savedInstanceState, NewDemandeDeFournitureTabFragment.class);

        final Bundle extras = getIntent().getExtras();
        DemandeDeFourniturePresenter presenter = (DemandeDeFourniturePresenter) getPresenter();

        if (presenter != null) {
            if (extras != null) {
                isEdit = extras.getBoolean("isEdit");
                // A missing typeVentil key reads as 0, the Bundle default for getInt.
                presenter.setTypeVentil(TypeVentil.fromValue(extras.getInt("typeVentil")));
            }

            // The operation id is read even when there are no extras, but only when a presenter
            // exists.
            presenter.setIdOperationFromIntent(this.getIntent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DemandeDeFourniturePresenter presenter = (DemandeDeFourniturePresenter) getPresenter();

        // In edit mode every item goes to the superclass handler.
        if (isEdit) {
            return super.onOptionsItemSelected(item);
        } else {
            if (item.getItemId() == R.id.menuItemOk) {
                // The validate message is posted before the presenter validates, so subscribers
                // that run on the posting thread see it first.
                EventBus.getDefault().post(new MessageEvent("validate"));
                presenter.validate();
                return true;
            } else if (item.getItemId() == R.id.menuItemCancel) {
                presenter.cancel();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        MenuInflater inflater = getMenuInflater();
        if (!isEdit) {
            // Menu choice reflects the isEdit value set in onCreate: ok_cancel for creation,
            // edit_sortie for editing.
            inflater.inflate(R.menu.ok_cancel, menu);
        } else {
            inflater.inflate(R.menu.edit_sortie, menu);
        }
        // Returning true shows the menu without calling the superclass method, so this menu is the
        // only one inflated here.
        return true;

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each fragment from getFragments is passed the same request code, result code and data
        // after the superclass has handled them.
        for (Fragment fragment : getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
