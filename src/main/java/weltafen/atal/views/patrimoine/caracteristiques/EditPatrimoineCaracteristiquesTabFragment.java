/*
 * Editable version of the characteristics tab fragment: it builds one tab per characteristic
 * category plus a final attachments tab. It keeps a list of selected values and shows their labels
 * in a selection band. Queries are stored in the presenter before each category page reloads with
 * them.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.R;
import weltafen.atal.data.models.ValeurCaracteristique;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 *
 * Fragment à onglets des caractéristiques en édition
 *
 */
public class EditPatrimoineCaracteristiquesTabFragment extends ReadOnlyPatrimoineCaracteristiquesTabFragment {

    public ArrayList<ValeurCaracteristique> SelectedValeurs = new ArrayList<ValeurCaracteristique>();
    public boolean IsInSelectionMode = false;

    /**
     * Joins the labels with ", " and cuts the trailing separator. For example, labels A and B give
     * "A, B, " and then "A, B". With no selection the band is hidden; getView() must already
     * exist.
     */
    public void UpdateSelectionBand() {

        TextView SelectionBand = (TextView) getView().findViewById(R.id.selectionBand);

        if (SelectedValeurs.size() > 0) {

            String strConfig = "";

            for (ValeurCaracteristique caracteristique : SelectedValeurs) {
                strConfig += caracteristique.caracteristique.libelle + ", ";
            }

            SelectionBand.setText(strConfig.substring(0, strConfig.length() - 2));
            SelectionBand.setVisibility(View.VISIBLE);
        } else {
            SelectionBand.setVisibility(View.GONE);
        }
    }

    public void RefreshViews() {
        for (Fragment fragment : getFragments()) {
            if (fragment instanceof EditPatrimoineCaracteristiquesFragment) {
                ((EditPatrimoineCaracteristiquesFragment) fragment).refreshView();
            }
        }
    }


    @Override
    protected PagerAdapter getAdapter() {

        // The category Cursor is read by position: column 0 is the category id and column 1 the
        // tab title.
        Cursor c = getPresenter().getCategoriesDeCaracteristiques();

        ViewPagerAdapter.Tab[] tabs = null;
        if (c != null) {

            int catCount = c.getCount();
            int i = 0;

            // One slot per category plus one. For example, 3 categories give indices 0 to 2 for
            // category pages and index 3 for the attachments tab.
            tabs = new ViewPagerAdapter.Tab[catCount + 1];

            while (c.moveToNext()) {
                Bundle args = new Bundle();
                args.putInt("CategorieId", c.getInt(0));
                tabs[i] = new ViewPagerAdapter.Tab(EditPatrimoineCaracteristiquesFragment.class, c.getString(1), args);
                i++;
            }
            tabs[catCount] = new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes));
            c.close();
        }

        // The adapter is built only on the first call; later calls still query and close the
        // Cursor but return the existing adapter. If the Cursor is null and no adapter exists,
        // this returns null.
        if (this.adapter == null && tabs != null) {
            this.adapter = new ViewPagerAdapter(this, tabs);
        }

        return this.adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setQuery(String query) {

        // The query is stored in the presenter first, because each page's refreshWithQuery() runs
        // right after.
        getPresenter().setQuery(query);

        // Uses the child fragment manager, whereas RefreshViews() walks getFragments().
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof EditPatrimoineCaracteristiquesFragment) {
                ((EditPatrimoineCaracteristiquesFragment) fragment).refreshWithQuery();
            }
        }
    }
}
