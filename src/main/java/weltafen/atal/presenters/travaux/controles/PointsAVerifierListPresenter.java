/*
 * Lists the points to verify held by the hosting activity's
 * IInterventionControlePointsAVerifierSupport presenter, such as PointsAVerifierFormPresenter.
 */
package weltafen.atal.presenters.travaux.controles;

import weltafen.atal.contracts.presenters.IInterventionControlePointsAVerifierSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.InterventionControlePointAVerifier;
import weltafen.atal.presenters.ListPresenter;

import java.util.List;

public class PointsAVerifierListPresenter extends ListPresenter<InterventionControlePointAVerifier> {

    public PointsAVerifierListPresenter(IActivity activity, boolean readOnly) {
        super(InterventionControlePointAVerifier.class, activity, readOnly);
    }

    @Override
    public List<InterventionControlePointAVerifier> getEntities() {

        // Read through the support on every call, so the list shown is the one the form returns as
        // its result.
        IInterventionControlePointsAVerifierSupport support = this.getActivityHelper().getPresenter(IInterventionControlePointsAVerifierSupport.class);
        return support.getPointsAVerifier();
    }
}
