/*
 * Builds the patrimoine edit screen as a view pager whose tabs depend on the record named by the
 * "Identifier" extra of the hosting activity's intent. getAdapter asks repositories whether the
 * record has children, what type it is and whether controls exist, then keeps only the matching
 * tabs. onCreate first loads the list display mode into the shared static Preferences.prefView,
 * which the sub-elements tab reads. The public methods let the activity reach the general form tab
 * through the child fragment manager, for editability and image loading.
 */
package weltafen.atal.views.patrimoine;

import weltafen.atal.R;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.presenters.patrimoine.PatrimoinePresenter;
import weltafen.atal.utils.Preferences;
import weltafen.atal.utils.ViewPatrimoineEnum;
import weltafen.atal.views.AtalViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.patrimoine.controles.TypesControlesListFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class EditPatrimoineFragment extends AtalViewPagerFragment {

    /**
     * Rebuilt from scratch on every getAdapter call.
     */
    List<ViewPagerAdapter.Tab> tabs;
    /**
     * Stays null until onCreateView runs, and also stays null when the inflated layout has no
     * viewPager id.
     */
    public ViewPager viewPager;

    @Override
    public Class<?> getPresenterType() {
        return PatrimoinePresenter.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored setting is read only while the static value is unset, so a value already set
        // elsewhere in the process wins.
        if (Preferences.prefView == null)
            this.getSharedPreferencesView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instance) {
        View view = super.onCreateView(inflater, container, instance);
        if (view != null) {

            viewPager = (ViewPager) view.findViewById(R.id.viewPager);

            if (viewPager == null)
                return view;

            // The adapter is built here, so every time the view is created the repository queries
            // run again and the tabs are chosen again.
            viewPager.setAdapter(this.getAdapter());

            // Ajout des tabs / titres
            PagerTabStrip strip = (PagerTabStrip) view.findViewById(R.id.viewPagerIndicator);
            if (strip == null) return view;
            strip.setTabIndicatorColorResource(android.R.color.holo_blue_dark);
            strip.setDrawFullUnderline(true);
            ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams)strip.getLayoutParams();
            // Marking the strip as a decor child makes ViewPager lay it out as decoration rather
            // than treat it as a page.
            layoutParams.isDecor = true;
        }
        return view;
    }

    @Override
    protected PagerAdapter getAdapter() {

        // Null when the intent has no extras. It is 0 when extras exist but lack the key, because
        // Bundle.getLong defaults to 0.
        Long id = this.getIdentifier();

        tabs = new ArrayList<>();

        ViewPagerAdapter.Tab xSousElements = new ViewPagerAdapter.Tab(EditPatrimoineListFragment.class, getString(R.string.sousElements));
        ViewPagerAdapter.Tab xGeneral = new ViewPagerAdapter.Tab(EditPatrimoineFormFragment.class, getString(R.string.general));
        ViewPagerAdapter.Tab xControle = new ViewPagerAdapter.Tab(TypesControlesListFragment.class, getString(R.string.controles));

        // Rappel : les Tabs vont etre afficher dans l'ordre de notre ajout

        tabs.add(xSousElements);
        // The base order is sub-elements then general, and controls are appended last when they
        // apply.
        tabs.add(xGeneral);

        PatrimoinesRepository repos = new PatrimoinesRepository(getContext());

        // Example: a new record (null or 0) ends with only General. A saved record of type Element
        // with no children and with controls loses both starting tabs and shows only Controls.
        if (id != null && id != 0) {
            if (repos.hasNoChild(id)) {
                tabs.remove(xSousElements);
            }

            Patrimoine patrimoine = new PatrimoinesRepository(getContext()).load(id, false);

            // General is kept only for the four types Batiment, EspaceVert, Vehicule and Voirie.
            if (patrimoine.typePatrimoine != TypePatrimoine.Batiment &&
                    patrimoine.typePatrimoine != TypePatrimoine.EspaceVert &&
                    patrimoine.typePatrimoine != TypePatrimoine.Vehicule &&
                    patrimoine.typePatrimoine != TypePatrimoine.Voirie) {
                tabs.remove(xGeneral);
            }
            if ((new ControlesRepository(this.getContext())).hasControles(id)) {
                tabs.add(xControle);
            }
        }
        else
            tabs.remove(xSousElements);

        // The adapter is built from whatever tabs remain, possibly none.
        return new ViewPagerAdapter(this, tabs.toArray(new ViewPagerAdapter.Tab[tabs.size()]));
    }

    /**
     * The id is read from the activity's intent, not from this fragment's arguments.
     */
    private Long getIdentifier() {

        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle == null) {
            return null;
        }

        return bundle.getLong("Identifier");
    }

    /**
     * Only the first form fragment found is changed. It is detached and reattached so that its
     * view is rebuilt with the new flag. If the form tab has not been added to the child fragment
     * manager, nothing happens.
     */
    public void setIsEditable(boolean value) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment instanceof EditPatrimoineFormFragment) {
                EditPatrimoineFormFragment f = (EditPatrimoineFormFragment) fragment;
                f.viewModel.setIsEditable(value);

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.detach(f);
                ft.attach(f);
                ft.commit();
                break;
            }
        }
    }

    /**
     * Returns false when no form fragment is present, for example when the General tab was
     * removed.
     */
    public boolean getIsEditable() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment instanceof EditPatrimoineFormFragment) {
                EditPatrimoineFormFragment f = (EditPatrimoineFormFragment) fragment;
                return f.viewModel.getIsEditable();
            }
        }

        return false;
    }

    /**
     * The filename is forwarded to the first form fragment found and is ignored when there is
     * none.
     */
    public void onLoadImage(String filename){
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        for(Fragment fragment : fragments){
            if(fragment instanceof EditPatrimoineFormFragment){
                EditPatrimoineFormFragment f = (EditPatrimoineFormFragment) fragment;
                f.onLoadImage(filename);
                break;
            }
        }
    }

    /**
     * valueOf requires the stored string, or Breadcrumbs' display name when nothing is stored, to
     * equal an enum constant's name exactly.
     */
    private void getSharedPreferencesView(){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        String sharedPreferencesValue = sharedPreferences.getString("SHARED_PREF_PATRIMOINE_VIEW", ViewPatrimoineEnum.Breadcrumbs.getDisplayName());

        if (Preferences.prefView == null)
            Preferences.prefView = ViewPatrimoineEnum.valueOf(sharedPreferencesValue);
    }
}
