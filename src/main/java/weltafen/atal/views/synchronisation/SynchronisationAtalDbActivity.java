/*
 * Shows the synchronisation screen and forwards its actions to a SynchronisationAtalDbPresenter,
 * which the base activity builds through createPresenter. Before a configuration change, the
 * presenter's synchronisation state is handed to Android. In the next onCreate it is passed back
 * to the presenter, so whatever it detached outlives the recreation. The presenter drives the
 * screen through setProgressStatus and through named properties bound to views. Back and home
 * navigation ask for confirmation whenever a synchronisation task exists.
 */
package weltafen.atal.views.synchronisation;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.synchronisation.SynchronisationAtalDbPresenter;
import weltafen.atal.views.AtalActivity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Arrays;

public class SynchronisationAtalDbActivity extends AtalActivity {
    private ProgressBar mProgressBar;

    @Override
    protected SynchronisationAtalDbPresenter getPresenter() { return (SynchronisationAtalDbPresenter) super.getPresenter(); }

    @Override
    protected IPresenter createPresenter() {
        return new SynchronisationAtalDbPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getLastCustomNonConfigurationInstance yields the object returned by
        // onRetainCustomNonConfigurationInstance before the recreation, or null on a fresh start.
        // It is passed in before the progress bar is looked up.
        getPresenter().attachSynchronizationActivity(getLastCustomNonConfigurationInstance());

        mProgressBar = findViewById(R.id.synchronisation_progressBar);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Pairs with the attach call in onCreate: whatever the presenter detaches here is what it
        // receives back after the recreation.
        return getPresenter().detachSynchronizationActivity();
    }

    /**
     * The View argument is ignored; the call only starts the presenter's synchronisation.
     */
    public void synchronize(View view) {
        getPresenter().startSynchronization();
    }

    /**
     * A status of 0 switches the bar to indeterminate mode. Any other value, e.g. 40, turns
     * indeterminate mode off and sets that value as the progress. The screen is refreshed
     * afterwards in both cases.
     */
    public void setProgressStatus(int progressStatus) {
        boolean isIndeterminate = (progressStatus == 0);

        mProgressBar.setIndeterminate(isIndeterminate);

        if (isIndeterminate) {
            mProgressBar.animate();
        }

        mProgressBar.setProgress(progressStatus);

        refresh();
    }

    @Override
    public void initDataBindings() {
        // Each binding ties a presenter property, named by its string, to a view id.
        // isProgressBarVisible drives both the progress text and the bar, and isNotProcessing
        // enables the synchronise button.
        addDataBindings(getPresenter(),
                        new DataBinding("dateDeDerniereSynchro", DataBindingKind.VALUE, DataBindingMode.ONE_WAY, R.id.synchronisation_textViewDateDernierSynchro),
                        new DataBinding("isDateDerniereSynchroVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.synchronisation_textViewDateDernierSynchro),
                        new DataBinding("SynchronisationStepMessage", DataBindingKind.VALUE, DataBindingMode.ONE_WAY, R.id.synchronisation_textViewProgression),
                        new DataBinding("isProgressBarVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.synchronisation_textViewProgression),
                        new DataBinding("isProgressBarVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.synchronisation_progressBar),
                        new DataBinding("isNotProcessing", DataBindingKind.ENABLED, DataBindingMode.ONE_WAY, R.id.synchronisation_buttonSynchronisation));
    }

    @Override
    public void onBackPressed() {
        // A non-null synchronizationTask is taken as work in progress, so leaving needs
        // confirmation. Otherwise the normal back behaviour runs at once.
        if (getPresenter().synchronizationTask != null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.appName)
                    .setMessage(TextUtils.join(System.getProperty("line.separator"), Arrays.asList(getString(R.string.VoulezVousVraimentArreterLeTraitement))))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.oui, (dialog, whichButton) -> {
                        // The screen is left only when cancelTask reports true; if it returns
                        // false, the activity stays open after the dialog closes. Choosing no does
                        // nothing.
                        if (getPresenter().cancelTask()) {
                            SynchronisationAtalDbActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(R.string.non, null)
                    .create()
                    .show();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onHomeButtonPressed() {
        // Same confirmation as for the back key, but on a successful cancel it falls through to
        // the base home-button handling.
        if (getPresenter().synchronizationTask != null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.appName)
                    .setMessage(TextUtils.join(System.getProperty("line.separator"), Arrays.asList(getString(R.string.VoulezVousVraimentArreterLeTraitement))))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.oui, (dialog, whichButton) -> {
                        if (getPresenter().cancelTask()) {
                            SynchronisationAtalDbActivity.super.onHomeButtonPressed();
                        }
                    })
                    .setNegativeButton(R.string.non, null)
                    .create()
                    .show();
        }
        else {
            super.onHomeButtonPressed();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.synchronisation_ataldb;
    }
}
