/*
 * Shows the lines of a supply request without holding them itself. The line list, quantity
 * updates, ventilation type and store id all come from the presenter that the activity helper
 * returns for IDFLigneSupport. Tapping a row opens either a read-only view or the line edit screen
 * for a result. For store-ventilated requests the edit intent also carries the ventilation type
 * and the store id. When no store has been chosen, an alert is shown and no screen opens.
 */
package weltafen.atal.presenters.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IDFLigneSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.DemandeFournitureLigne;
import weltafen.atal.data.models.TypeVentil;
import weltafen.atal.presenters.ListPresenter;
import weltafen.atal.views.demandes_fournitures.DFLigneActivity;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.List;

public class DFLignesPresenter extends ListPresenter<DemandeFournitureLigne> implements IDFLigneSupport {

    public DFLignesPresenter(IActivity activity, boolean readOnly) {
        super(DemandeFournitureLigne.class, activity, readOnly);
    }

    @Override
    public List<DemandeFournitureLigne> getEntities() {
        // The list is owned by the IDFLigneSupport presenter, so changes made there show up here
        // directly.
        return (getActivityHelper().getPresenter(IDFLigneSupport.class)).getDemandesFournituresLignes();
    }

    @Override
    public List<DemandeFournitureLigne> getDemandesFournituresLignes() {
        return getEntities();
    }

    /**
     * Processing click action on a row
     */
    @Override
    protected void showEntity(final DemandeFournitureLigne entity) {
        // Read-only mode starts the viewer with the line id. Otherwise the edit screen is started
        // for a result using this list's request code.
        if (isReadOnly()) {
            Intent intent = createReadOnlyActivityIntent(entity);
            if (intent != null)
                getActivityHelper().startActivity(intent, entity.id);
        } else {
            // A null intent means the store check failed and the alert is already showing, so
            // nothing is started.
            if (createEntityEditActivityIntent(entity) != null)
                getActivityHelper().startActivityForResult(createEntityEditActivityIntent(entity), getRequestCode());
        }
    }

    @Override
    public Class<?> getEntityEditActivityType(DemandeFournitureLigne entity) {
        return DFLigneActivity.class;
    }

    @Override
    protected Intent createEntityEditActivityIntent(DemandeFournitureLigne line) {
        Intent intent = super.createEntityEditActivityIntent(line);
        TypeVentil typeVentil = getTypeVentilOfDF();
        // Only Magasin adds extras; the other ventilation types return the base intent unchanged.
        if(typeVentil == TypeVentil.Magasin){
            intent.putExtra("TYPEVENTIL",typeVentil);
            Long magasinId = getMagasinId();
            if(magasinId == null) {
                showAlertDialogIfNoMagasinId();
                return null;
            }
            intent.putExtra("MAGASINID", magasinId);
        }
        return intent;
    }

    /**
     * Shows a simple OK dialog built on the presenter's context; dismissing it is the only action
     * available.
     */
    private void showAlertDialogIfNoMagasinId(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Merci de renseigner un magasin");
        builder.setNeutralButton("OK", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void updateQteLigne(int position, float qte) {
        (getActivityHelper().getPresenter(IDFLigneSupport.class)).updateQteLigne(position, qte);
    }

    @Override
    public TypeVentil getTypeVentilOfDF() {
        return (getActivityHelper().getPresenter(IDFLigneSupport.class)).getTypeVentilOfDF();
    }

    @Override
    public Long getMagasinId(){
        return (getActivityHelper().getPresenter(IDFLigneSupport.class)).getMagasinId();
    }

    /**
     * Get the resource identifier of New options menu item for list management
     */
    @Override
    protected int getOptionMenuItemNewId() {
        return R.id.demande_fourniture_menuItemNew;
    }
}
