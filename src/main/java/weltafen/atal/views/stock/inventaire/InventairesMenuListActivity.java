/*
 * Builds the inventory menu from the inventory kinds the presenter allows, storing their string
 * resource ids as list items, and routes each tap by that id. Before starting an inventory it asks
 * the presenter whether a synchronisation is needed. A non-null TypeOperation shows a dialog whose
 * OK button opens the upload synchronisation screen; otherwise the matching inventory activity
 * starts.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.presenters.stock.inventaire.StockInventaireMenuPresenter;
import weltafen.atal.views.stock.OperationsMenuListBaseActivity;
import weltafen.atal.views.synchronisation.SynchronisationUpActivity;

import android.app.AlertDialog;

public class InventairesMenuListActivity extends OperationsMenuListBaseActivity {

    @Override
    protected IPresenter createPresenter() {
        return new StockInventaireMenuPresenter(this);
    }

    @Override
    protected StockInventaireMenuPresenter getPresenter() {
        return (StockInventaireMenuPresenter) super.getPresenter();
    }

    @Override
    protected void initListItems() {
        StockInventaireMenuPresenter presenter = getPresenter();
        // The order of these checks sets the menu order, and any kind the presenter refuses is
        // left out.
        if (presenter.canShowInventaireMagasin()) {
            listItems.add(R.string.inventaireMagasin);
        }
        if (presenter.canShowInventaireMobilier()) {
            listItems.add(R.string.inventaireMobilier);
        }
        if (presenter.canShowInventaireVehicule()) {
            listItems.add(R.string.inventaireVehicule);
        }
    }

    @Override
    protected void onItemClic(Integer resID) {
        TypeOperation typeOperation;
        switch (resID) {
            case R.string.inventaireMagasin:
                typeOperation = getPresenter().needSynchro(TypeOperation.INV);
                // A non-null result goes to the dialog, which names that type in its message, and
                // the inventory does not start.
                if (typeOperation != null) {
                    showDialogNeedSynchro(typeOperation);
                } else {
                    getPresenter().startInventaireMagasinActivity();
                }
                break;
            case R.string.inventaireMobilier:
                typeOperation = getPresenter().needSynchro(TypeOperation.INVM);
                if (typeOperation != null) {
                    showDialogNeedSynchro(typeOperation);
                } else {
                    getPresenter().startInventaireMobilierActivity();
                }
                break;
            case R.string.inventaireVehicule:
                typeOperation = getPresenter().needSynchro(TypeOperation.INVV);
                if (typeOperation != null) {
                    showDialogNeedSynchro(typeOperation);
                } else {
                    getPresenter().startInventaireVehiculeActivity();
                }
                break;
            default:
                break;
        }
    }

    private void showDialogNeedSynchro(TypeOperation typeOperation) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.appName);
        // The message is the base text followed by the suffix for the type; for INVV that suffix
        // is " véhicules.".
        dialogBuilder.setMessage(getString(R.string.veuillezSynchroEntreInventaires) + getStringForTypeOperation(typeOperation));
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
            getActivityHelper().startActivity(SynchronisationUpActivity.class);
        });
        // Neither button starts the inventory; the negative one only closes the dialog.
        dialogBuilder.setNegativeButton(R.string.non, (dialog, which) -> dialog.dismiss());
        dialogBuilder.show();
    }

    private String getStringForTypeOperation(TypeOperation typeOperation) {
        switch (typeOperation) {
            case INV:
                return " magasins.";
            case INVM:
                return " mobiliers.";
            case INVV:
                return " véhicules.";
        }
        // Any type other than the three inventory kinds gives null.
        return null;
    }

}
