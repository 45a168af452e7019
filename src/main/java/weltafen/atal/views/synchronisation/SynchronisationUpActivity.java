/*
 * Starts a synchronisation as soon as the screen is created and delegates the work to a
 * SynchronisationUpPresenter. Progress comes back through setProgressStatus and through presenter
 * properties bound to views. The presenter's state is detached before a configuration change and
 * reattached in the next onCreate, the same pattern used by SynchronisationAtalDbActivity.
 */
package weltafen.atal.views.synchronisation;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.synchronisation.SynchronisationUpPresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

public class SynchronisationUpActivity extends AtalActivity {
    private ProgressBar mProgressBar;

    @Override
    protected SynchronisationUpPresenter getPresenter() { return (SynchronisationUpPresenter) super.getPresenter(); }

    @Override
    protected IPresenter createPresenter() {
        return new SynchronisationUpPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPresenter().attachSynchronizationActivity(getLastCustomNonConfigurationInstance());

        mProgressBar = findViewById(R.id.synchronisation_progressBar);

        // Synchronisation starts on every onCreate, including a recreation after a configuration
        // change, right after the presenter has been reattached. The View argument is not used by
        // synchronize.
        synchronize(findViewById(getLayoutResID()));
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return getPresenter().detachSynchronizationActivity();
    }

    public void synchronize(View view) {
        getPresenter().startSynchronization();
    }

    public void setProgressStatus(int progressStatus) {
        boolean isIndeterminate = (progressStatus == 0);

        // Returns without changing anything if the bar was not found. The indeterminate flag is
        // computed first but is only applied when the bar exists.
        if (mProgressBar == null) {
            return;
        }

        mProgressBar.setIndeterminate(isIndeterminate);

        if (isIndeterminate) {
            mProgressBar.animate();
        }

        mProgressBar.setProgress(progressStatus);

        refresh();
    }

    @Override
    public void initDataBindings() {
        // No last-synchronisation date is bound here, only the progress text, visibility of the
        // progress views and the enabled state of the button.
        addDataBindings(getPresenter(),
                        new DataBinding("SynchronisationStepMessage", DataBindingKind.VALUE, DataBindingMode.ONE_WAY, R.id.synchronisation_textViewProgression),
                        new DataBinding("isProgressBarVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.synchronisation_textViewProgression),
                        new DataBinding("isProgressBarVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.synchronisation_progressBar),
                        new DataBinding("isNotProcessing", DataBindingKind.ENABLED, DataBindingMode.ONE_WAY, R.id.synchronisation_buttonSynchronisation));
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.synchronisation_up;
    }
}
