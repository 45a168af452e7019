/*
 * Builds the settings pager with three tabs in order: the Atal, application and eAtal form
 * fragments, each titled from a string resource. Only the Atal tab receives this fragment's
 * arguments.
 */
package weltafen.atal.views.settings;

import weltafen.atal.R;
import weltafen.atal.presenters.settings.SettingsPresenter;
import weltafen.atal.views.AtalViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;

import androidx.viewpager.widget.PagerAdapter;

public class SettingsFragment extends AtalViewPagerFragment {
    @Override
    public Class<?> getPresenterType() {
        return SettingsPresenter.class;
    }

    @Override
    protected PagerAdapter getAdapter() {
        return new ViewPagerAdapter(this, new ViewPagerAdapter.Tab(AtalSettingsFormFragment.class, getString(R.string.atal), getArguments()),new ViewPagerAdapter.Tab(AppSettingsFormFragment.class, getString(R.string.application)), new ViewPagerAdapter.Tab(EAtalSettingsFormFragment.class, getString(R.string.eAtal)));
    }
}
