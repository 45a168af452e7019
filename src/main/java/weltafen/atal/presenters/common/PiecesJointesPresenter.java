package weltafen.atal.presenters.common;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPiecesJointesSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.presenters.ListPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.views.common.PieceJointeActivity;

import android.content.Intent;

import java.util.List;

/**
 * "Pièces jointes" tab. The list is the one of the entity held by the screen's
 * IPiecesJointesSupport presenter, which saves it with that entity. Each attachment is opened,
 * added or deleted through PieceJointeActivity.
 */
public class PiecesJointesPresenter extends ListPresenter<PieceJointe> {

    public PiecesJointesPresenter(IActivity activity, boolean readOnly) {
        super(PieceJointe.class, activity, readOnly);
    }

    /**
     * Null while the screen has no entity.
     */
    @Override
    public List<PieceJointe> getEntities() {
        IPiecesJointesSupport support = getActivityHelper().getPresenter(IPiecesJointesSupport.class);
        return support == null ? null : support.getPiecesJointes();
    }

    @Override
    public Class<?> getEntityEditActivityType(PieceJointe entity) {
        return PieceJointeActivity.class;
    }

    @Override
    public Class<?> getEntityReadOnlyActivityType(PieceJointe entity) {
        return PieceJointeActivity.class;
    }

    /**
     * Read-only, the attachment is only shown: it is passed with the readOnly extra, and no result
     * is expected.
     */
    @Override
    protected Intent createReadOnlyActivityIntent(PieceJointe entity) {
        Intent intent = super.createReadOnlyActivityIntent(entity);
        intent.putExtra(getExtraDataName(), entity);
        intent.putExtra("readOnly", true);
        return intent;
    }

    @Override
    protected int getOptionMenuItemNewId() {
        return R.id.pieces_jointes_menuItemNew;
    }

    @Override
    protected int getRequestCode() {
        return RequestCodes.PIECE_JOINTE;
    }
}
