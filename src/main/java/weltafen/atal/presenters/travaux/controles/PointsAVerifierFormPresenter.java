/*
 * Holds the points-to-verify list of one attached control while it is edited. onStart reads the
 * list and two ids under ControlesListPresenter keys, and getPointsAVerifier serves the list to
 * PointsAVerifierListPresenter. getResult returns it and putExtraResult adds the ids so
 * ControlesListPresenter can match the result.
 */
package weltafen.atal.presenters.travaux.controles;

import weltafen.atal.contracts.presenters.IInterventionControlePointsAVerifierSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.InterventionControlePointAVerifier;
import weltafen.atal.presenters.SimpleFormPresenter;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

public class PointsAVerifierFormPresenter extends SimpleFormPresenter implements IInterventionControlePointsAVerifierSupport {

    private long interventionControleId;
    private long controleId;

    private List<InterventionControlePointAVerifier> pointsAVerifier;

    public PointsAVerifierFormPresenter(IActivity activity) {
        super(activity);
    }

    @Override
    public void onStart(Bundle arguments) {
        super.onStart(arguments);

        // Without arguments both ids stay 0 and the list stays null; ControlesListPresenter skips
        // zero ids when matching.
        if (arguments != null) {
            this.pointsAVerifier = (List<InterventionControlePointAVerifier>) arguments.getSerializable(ControlesListPresenter.POINTS_A_VERIFIER);
            this.interventionControleId = arguments.getLong(ControlesListPresenter.INTERVENTION_CONTROLE_ID);
            this.controleId = arguments.getLong(ControlesListPresenter.CONTROLE_ID);
        }
    }

    @Override
    public List<InterventionControlePointAVerifier> getPointsAVerifier() {

        return this.pointsAVerifier;
    }

    @Override
    protected Serializable getResult() {

        // The cast requires the list read from the arguments to be Serializable.
        return (Serializable) this.pointsAVerifier;
    }

    @Override
    protected void putExtraResult(Intent data) {

        data.putExtra(ControlesListPresenter.INTERVENTION_CONTROLE_ID, this.interventionControleId);
        data.putExtra(ControlesListPresenter.CONTROLE_ID, this.controleId);
    }

    @Override
    public boolean showDeleteButton() {

        return false;
    }
}
