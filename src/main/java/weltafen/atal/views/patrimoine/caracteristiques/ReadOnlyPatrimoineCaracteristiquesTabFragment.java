/*
 * Hosts a view pager with one read-only characteristics tab per category supplied by the
 * presenter, followed by a final attachments tab. Before the first display in connected mode, it
 * may sync with the server and show an error on failure. The first onDataBindingsUpdated runs the
 * base binding setup and attaches the adapter. setQuery stores the search text in the shared
 * presenter and asks each attached category tab to rebuild.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.R;
import weltafen.atal.presenters.patrimoine.PatrimoineCaracteristiquesPresenter;
import weltafen.atal.utils.Connectivity;
import weltafen.atal.views.AtalViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Vue affichant les caractéristiques d'un patrimoine/élément déclaratif
 */
@SuppressWarnings({"NonConstantFieldWithUpperCaseName", "NullableProblems"})
public class ReadOnlyPatrimoineCaracteristiquesTabFragment
        extends AtalViewPagerFragment {

    @Override
    public Class<?> getPresenterType() {
        return PatrimoineCaracteristiquesPresenter.class;
    }

    @Override
    public PatrimoineCaracteristiquesPresenter getPresenter() {
        return (PatrimoineCaracteristiquesPresenter) super.getPresenter();
    }

    // Limits the sync check and the pager setup to the first binding pass.
    private boolean isBindingDone = false;

    public ReadOnlyPatrimoineCaracteristiquesTabFragment() {
    }

    protected ViewPagerAdapter adapter;

    // Builds one tab per category row (column 0 is the id, column 1 the title) plus a last slot
    // for attachments; for example, 3 categories give 4 tabs with attachments at index 3. The
    // first adapter built is cached and returned afterwards. The result is null without a context,
    // or when the cursor is null and nothing is cached.
    @Override
    protected PagerAdapter getAdapter() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        ViewPagerAdapter.Tab[] tabs = null;
        PatrimoineCaracteristiquesPresenter presenter = getPresenter();
        Cursor cursor = presenter.getCategoriesDeCaracteristiques();
        if (cursor != null) {
            tabs = new ViewPagerAdapter.Tab[cursor.getCount() + 1];
            int i = 0;
            while (cursor.moveToNext()) {
                Bundle bundle = new Bundle();
                // The id is passed as an int under "CategorieId", the key the category fragment
                // reads in onCreateView.
                bundle.putInt("CategorieId", cursor.getInt(0));
                tabs[i] = new ViewPagerAdapter.Tab(ReadOnlyPatrimoineCaracteristiquesFragment.class, cursor.getString(1), bundle);
                i++;
            }
            tabs[tabs.length - 1] = new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes));
            cursor.close();
        }
        if (adapter == null && tabs != null)
            adapter = new ViewPagerAdapter(this, tabs);
        return adapter;
    }

    // In connected mode, syncs with the server first if needed, or shows an error without a
    // connection or when the sync fails. The base setup is run later, in onDataBindingsUpdated.
    @Override
    public void initDataBindings() {
        if (!isBindingDone) {
            PatrimoineCaracteristiquesPresenter presenter = getPresenter();
            if (presenter.isModeConnecte() && presenter.needsServerSync()) {
                if (Connectivity.isConnected(getContext()) && Connectivity.isConnectedToServer(getContext())) {
                    if (!presenter.synchronizeData())
                        getViewHelper().showErrorDialog(getActivity(),
                                getResources().getString(R.string.impossibleDeRecupererLesCaracteristiques));
                } else {
                    getViewHelper().showErrorDialog(getActivity(),
                            getResources().getString(R.string.impossibleDeRecupererLesCaracteristiques));
                }
            }
        }
    }

    @Override
    public void onDataBindingsUpdated() {
        super.onDataBindingsUpdated();
        // The base setup runs here rather than in initDataBindings, so it follows the sync
        // attempt; the pager receives its adapter only once.
        if (!isBindingDone) {
            super.initDataBindings();
            getPresenter();
            View view = getView();
            if (view != null) {
                ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
                if (viewPager != null) {
                    viewPager.setAdapter(getAdapter());
                }
            }
            isBindingDone = true;
        }
    }

    // The query goes into the presenter because each tab's refreshWithQuery reads it from there.
    // Only currently attached tabs rebuild now; others pick it up on their next rebuild.
    public void setQuery(String query) {
        PatrimoineCaracteristiquesPresenter presenter = getPresenter();
        presenter.setQuery(query);
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof ReadOnlyPatrimoineCaracteristiquesFragment)
                ((ReadOnlyPatrimoineCaracteristiquesFragment) fragment).refreshWithQuery();
        }
    }
}
