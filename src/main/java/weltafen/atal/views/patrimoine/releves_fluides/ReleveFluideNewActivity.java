/*
 * Hosts ReleveFluideFormFragment in a form activity and creates its own ReleveFluidePresenter,
 * passing false as the flag.
 */
package weltafen.atal.views.patrimoine.releves_fluides;

import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.patrimoine.ReleveFluidePresenter;
import weltafen.atal.views.AtalFormActivity;

import android.os.Bundle;

public class ReleveFluideNewActivity extends AtalFormActivity {
    @Override
    protected IPresenter createPresenter() {
        return new ReleveFluidePresenter(this, false);
    }

    @Override
    protected ReleveFluidePresenter getPresenter()
    {
        return (ReleveFluidePresenter) super.getPresenter();
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment's getPresenterType names ReleveFluidePresenter, which matches the presenter
        // this activity creates.
        addFragment(savedInstanceState, ReleveFluideFormFragment.class);
    }
}
