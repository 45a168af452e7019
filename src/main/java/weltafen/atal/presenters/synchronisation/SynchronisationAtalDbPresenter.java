package weltafen.atal.presenters.synchronisation;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.ISynchronizationTaskListener;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.repositories.SynchroRepository;
import weltafen.atal.presenters.Presenter;
import weltafen.atal.presenters.common.SynchronizationResult;
import weltafen.atal.views.synchronisation.SynchronisationAtalDbActivity;

import android.os.AsyncTask;
import android.os.Bundle;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Download screen ("Réception des données"): runs a SynchronizationDownTask, shows its steps and
 * progress and the date of the last reception. The task outlives a configuration change like the
 * upload's.
 */
public class SynchronisationAtalDbPresenter extends Presenter implements ISynchronizationTaskListener {
    /**
     * Non-null while a reception runs.
     */
    public SynchronizationDownTask synchronizationTask;
    /**
     * Latest date saved by a reception, null before the first one.
     */
    public Calendar dateDeDerniereSynchro;
    private String synchronisationStepMessage;

    public SynchronisationAtalDbPresenter(IActivity activity) {
        super(activity);
    }

    @Override
    public void onStart(Bundle savedInstanceState) {
        loadDateDeDerniereSynchro();
        super.onStart(savedInstanceState);
    }

    private void loadDateDeDerniereSynchro() {
        try {
            dateDeDerniereSynchro = new SynchroRepository(getContext()).GetMaxDate();
        } catch (ParseException e) {
            getActivityHelper().logError(e);
        }
    }

    public boolean isDateDerniereSynchroVisible() {
        return dateDeDerniereSynchro != null;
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
        if (retained instanceof SynchronizationDownTask && ((SynchronizationDownTask) retained).getStatus() != AsyncTask.Status.FINISHED) {
            synchronizationTask = (SynchronizationDownTask) retained;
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
     * Does nothing while a reception is already running.
     */
    public void startSynchronization() {
        if (synchronizationTask != null) {
            return;
        }
        synchronizationTask = new SynchronizationDownTask(getActivityHelper().getApplicationContext());
        synchronizationTask.presenter = this;
        synchronizationTask.attach(this);
        synchronizationTask.execute();
    }

    /**
     * The task stops before its next step and puts the database back; the screen may close at
     * once.
     */
    public boolean cancelTask() {
        if (synchronizationTask != null) {
            synchronizationTask.detach(this);
            synchronizationTask.cancel(false);
            synchronizationTask = null;
        }
        return true;
    }

    /**
     * The repositories report "progress" (0 to 100) from the task's thread.
     */
    @Override
    public void onFieldChanged(String fieldName, Object entity) {
        if ("progress".equals(fieldName)) {
            final SynchronisationAtalDbActivity activity = (SynchronisationAtalDbActivity) getActivity();
            final int progressStatus = (int) progress;
            activity.runOnUiThread(() -> activity.setProgressStatus(progressStatus));
        } else {
            super.onFieldChanged(fieldName, entity);
        }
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
        loadDateDeDerniereSynchro();
        synchronisationStepMessage = result.hasSynchronized() ? getContext().getString(R.string.termine) : null;
        refreshDataBindings();
        if (result.getError() != null) {
            getActivityHelper().showError(result.getApplicationType(), result.getError());
        }
    }
}
