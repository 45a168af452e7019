/*
 * Lists the miscellaneous supply lines of whatever the activity is editing. The lines are not
 * loaded here: they are asked of another presenter on the same activity that implements
 * IDiversFournituresSupport. Editing a line opens DiversFournitureEditActivity with the current
 * function attached.
 */
package weltafen.atal.presenters.travaux.divers_fourniture;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IDiversFournituresSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.presenters.ListPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.views.travaux.divers_fourniture.DiversFournitureEditActivity;

import android.content.Intent;

import java.util.List;

public class DiversFournituresPresenter extends ListPresenter<DiversFourniture> {

    public DiversFournituresPresenter(IActivity activity, Fonction fonction, boolean readOnly) {
        super(DiversFourniture.class, activity, fonction, readOnly);
    }

    private IDiversFournituresSupport getDiversFournituresSupport() {
        // Null when no registered presenter implements IDiversFournituresSupport.
        return this.getActivityHelper().getPresenter(IDiversFournituresSupport.class);
    }

    @Override
    public List<DiversFourniture> getEntities() {
        // Dereferences the support presenter directly, so the activity must register one before
        // the list is read.
        return this.getDiversFournituresSupport().getDiversFournitures();
    }

    @Override
    protected Intent createEntityEditActivityIntent(DiversFourniture diversFourniture) {
        Intent intent = super.createEntityEditActivityIntent(diversFourniture);
        // Adds the function under the "Fonction" extra, on top of whatever the base intent already
        // carries.
        intent.putExtra("Fonction", this.getFonction());
        return intent;
    }

    @Override
    public Class<?> getEntityEditActivityType(DiversFourniture diversFourniture) {
        return DiversFournitureEditActivity.class;
    }

    @Override
    protected TypeAction getTypeAction() {
        return TypeAction.SaisieDiversFournitures;
    }

    @Override
    protected int getOptionMenuItemNewId() {
        return R.id.divers_fournitures_menuItemNew;
    }

    @Override
    protected int getRequestCode() {
        return RequestCodes.DIVERS_FOURNITURE;
    }
}
