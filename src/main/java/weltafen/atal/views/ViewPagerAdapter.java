/*
 * Supplies a pager with one fragment per Tab and creates each fragment from its class name when
 * the pager asks for that page. The two constructors use either the activity's FragmentManager or
 * a fragment's child FragmentManager. Only the current page's fragment is resumed. Fragment
 * arguments come from the tab's Bundle, or from the host activity's intent extras when the tab has
 * none.
 */
package weltafen.atal.views;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Locale;

/**
 * Adapter dispatchant les appels vers les fragment en fonction de la page affichée
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private final Tab[] tabs;
    private final Activity activity;

    public ViewPagerAdapter(FragmentActivity activity, Tab... tabs) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen fragments from being resumed.
        super(activity.getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.tabs = tabs;
    }
    public ViewPagerAdapter(Fragment fragment, Tab... tabs) {
        super(fragment.getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The host activity is used both to create fragments and to read intent extras.
        this.activity = fragment.getActivity();
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // Null tabs give zero pages.
        return tabs == null ? 0 : tabs.length;
    }

    @Override
    public Fragment getItem(int i) {
        // Index i is expected to be in the range 0 to getCount()-1.
        Tab tab = tabs[i];
        Class fragmentClass = tab.getFragmentClass();
        // Fragment.instantiate builds the fragment by class name through its no-argument
        // constructor and sets the chosen Bundle as its arguments.
        Fragment fragment = Fragment.instantiate(activity, fragmentClass.getName(),
                tab.getArgs() != null ? tab.getArgs() : activity.getIntent() == null ?  null :activity.getIntent().getExtras());
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An index that is out of range or points to a null tab gives an empty title.
        return tabs == null || tabs.length <= position || tabs[position] == null ? "" : tabs[position].title;
    }

    /**
     * Classe encapsulant la classe de fragment à afficher, son titre ainsi que le bundle (optionnel) contenant les arguments.
     * Sans bundle, les extras de l'intent de l'activité sont utilisés.
     */
    public static class Tab{
        private final String title;
        private final Bundle args;
        private final Class<?> fragmentClass;

        public Tab(Class<?> fragmentClass, String title) {
            this(fragmentClass, title, null);
        }

        public Tab(Class<?> fragmentClass, String title, Bundle args) {
            this.fragmentClass = fragmentClass;
            // Titles are uppercased once in the default locale, so getTitle returns the uppercase
            // form. For example, "Photos" becomes "PHOTOS".
            this.title = title == null ? null : title.toUpperCase(Locale.getDefault());
            this.args = args;
        }

        public Class<?> getFragmentClass() {
            return fragmentClass;
        }

        public String getTitle() {
            return title;
        }

        public Bundle getArgs() {
            return args;
        }
    }
}
