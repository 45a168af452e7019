/*
 * Lists the bons de travaux held by a hosting presenter and plugs them into the generic
 * ListPresenter machinery. Entities and the parent id are read from the IBonsDeTravauxSupport
 * presenter found through the activity helper on every call, so this class keeps no list of its
 * own. It picks which screen opens an item: a tablet or phone read-only screen, or a new or edit
 * screen depending on whether an entity is given. Edit intents also carry IS_FROM_INTERVENTION set
 * to true.
 */
package weltafen.atal.presenters.travaux.bons_de_travaux;

import weltafen.atal.contracts.presenters.IBonsDeTravauxSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.presenters.ListPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxActivity;
import weltafen.atal.views.travaux.bons_de_travaux.EditBonDeTravauxFromInterventionActivity;
import weltafen.atal.views.travaux.bons_de_travaux.NewBonDeTravauxFromInterventionActivity;
import weltafen.atal.views.travaux.bons_de_travaux.ReadOnlyBonDeTravauxActivity;

import android.content.Intent;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class BonsDeTravauxListPresenter extends ListPresenter<BonDeTravaux> {

    public BonsDeTravauxListPresenter(IActivity activity, boolean showAddedPopup) {
        super(BonDeTravaux.class, activity, Fonction.BonsDeTravaux, showAddedPopup);
    }

    @Override
    protected int getRequestCode(){
        return RequestCodes.BON_DE_TRAVAUX;
    }

    @Override
    public List<BonDeTravaux> getEntities(){
        // The support presenter is looked up again on each call, so the list always reflects that
        // presenter's current data.
        return getActivityHelper().getPresenter(IBonsDeTravauxSupport.class).getBonsDeTravaux();
    }

    @Override
    public Long getParentId(){
        return getActivityHelper().getPresenter(IBonsDeTravauxSupport.class).getParentId();
    }

    @Override
    public Class<?> getEntityReadOnlyActivityType(BonDeTravaux entity) {
        // On a tablet, BonsDeTravauxActivity is opened for reading; on a phone, the dedicated
        // ReadOnlyBonDeTravauxActivity is opened.
        if (this.isTablet()) {
            return BonsDeTravauxActivity.class;
        } else {
            return ReadOnlyBonDeTravauxActivity.class;
        }
    }

    @Override
    public Class<?> getEntityEditActivityType(BonDeTravaux entity) {
        // A null entity means a new bon is being created, so the creation screen is used instead
        // of the edit screen.
        if (entity == null) {
            return NewBonDeTravauxFromInterventionActivity.class;
        }
        return EditBonDeTravauxFromInterventionActivity.class;
    }

    @Override
    protected Intent createEntityEditActivityIntent(BonDeTravaux entity) {
        Intent intent = super.createEntityEditActivityIntent(entity);

        // The flag is added after the superclass has built the intent, so the base extras stay and
        // the edit screen can tell it was opened from this list.
        intent.putExtra(BonsDeTravauxListPresenter.IS_FROM_INTERVENTION, true);

        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is the extra key read by the edit and new screens to detect the intervention flow.
     */
    public static final transient String IS_FROM_INTERVENTION = "IS_FROM_INTERVENTION";
}
