package weltafen.atal.presenters.synchronisation;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.ISynchronizationTaskListener;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.repositories.DemandesDeTravauxRepository;
import weltafen.atal.presenters.Presenter;
import weltafen.atal.presenters.common.SynchronizationResult;
import weltafen.atal.views.synchronisation.SynchronisationUpActivity;

import android.os.AsyncTask;

/**
 * Upload screen ("Envoi des modifications"). The task outlives a configuration change: the
 * activity keeps it through detachSynchronizationActivity and hands it to the new presenter.
 */
public class SynchronisationUpPresenter extends Presenter implements ISynchronizationTaskListener {
    /**
     * Non-null while an upload runs.
     */
    public SynchronizationUpTask synchronizationTask;
    private String synchronisationStepMessage;

    public SynchronisationUpPresenter(IActivity activity) {
        super(activity);
    }

    public String getSynchronisationStepMessage() {
        return synchronisationStepMessage;
    }

    public boolean isProgressBarVisible() {
        return synchronizationTask != null;
    }

    public boolean isNotProcessing() {
        return synchronizationTask == null;
    }

    /**
     * Takes over the task kept across a configuration change. A task that ended in between is
     * dropped, its result had no listener.
     */
    public void attachSynchronizationActivity(Object retained) {
        if (retained instanceof SynchronizationUpTask && ((SynchronizationUpTask) retained).getStatus() != AsyncTask.Status.FINISHED) {
            synchronizationTask = (SynchronizationUpTask) retained;
            synchronizationTask.presenter = this;
            synchronizationTask.attach(this);
        }
    }

    public Object detachSynchronizationActivity() {
        if (synchronizationTask != null) {
            synchronizationTask.detach(this);
        }
        return synchronizationTask;
    }

    /**
     * Does nothing while an upload is already running.
     */
    public void startSynchronization() {
        if (synchronizationTask != null) {
            return;
        }
        synchronizationTask = new SynchronizationUpTask(getActivityHelper().getApplicationContext());
        synchronizationTask.presenter = this;
        synchronizationTask.attach(this);
        synchronizationTask.execute();
    }

    /**
     * Called from the task's thread before each step.
     */
    public void SetIndeterminateProgress() {
        final SynchronisationUpActivity activity = (SynchronisationUpActivity) getActivity();
        activity.runOnUiThread(() -> activity.setProgressStatus(0));
    }

    @Override
    public void onPreExecuteTask() {
        synchronisationStepMessage = null;
        refreshDataBindings();
    }

    /**
     * The progress is the string id of the step's title.
     */
    @Override
    public void onProgressUpdate(int progress) {
        synchronisationStepMessage = getContext().getString(progress);
        onFieldChanged("SynchronisationStepMessage", this);
    }

    @Override
    public void onPostExecuteTask(SynchronizationResult result) {
        synchronizationTask = null;
        // Les demandes de travaux envoyées à eAtal ont reçu leur numéro : elles ne sont plus
        // gardées, même quand la partie Atal a échoué ensuite
        new DemandesDeTravauxRepository(getContext()).deleteDITAfterSynchro();
        if (result.hasSynchronized()) {
            synchronisationStepMessage = getContext().getString(R.string.termine);
        } else {
            synchronisationStepMessage = null;
        }
        refreshDataBindings();
        if (result.getError() != null) {
            getActivityHelper().showError(result.getApplicationType(), result.getError());
        }
    }
}
