/*
 * Lists the controls of an intervention through a ControlesArrayAdapter built from the presenter's
 * read-only flag and a stored display preference. Before OK or save reaches the base class, the
 * adapter's saveLast copies the text of a still-focused comment field into its control, so the
 * save sees it.
 */
package weltafen.atal.views.travaux.controles;

import weltafen.atal.R;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.views.AtalListFragmentGeneric;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

public class ControlesListFragment extends AtalListFragmentGeneric<ArrayAdapter<InterventionControle>, InterventionControle> {

    @Override
    public Class<?> getPresenterType() {
        return ControlesListPresenter.class;
    }

    @Override
    public ControlesListPresenter getPresenter() {
        return (ControlesListPresenter)super.getPresenter();
    }

    @Override
    protected int getMenuId() {
        return R.menu.controles;
    }

    @Override
    protected ListAdapter createListAdapter() {
        // The presenter's isReadOnly() result picks the row variant. The preference is read once
        // here, so a later change only takes effect when a new adapter is created.
        return new ControlesArrayAdapter(getActivity(), getPresenter().isReadOnly(), getPresenter(), isMasquerInfosGeneralesPatrimoine());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemOk
                || item.getItemId() == R.id.menuItemSave) {

            // This runs before super so the flushed comment is already on the entity when the base
            // class saves.
            ControlesArrayAdapter adapter = (ControlesArrayAdapter) getListAdapter();
            if (adapter != null)
                adapter.saveLast();
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isMasquerInfosGeneralesPatrimoine() {
        // A missing preference reads as false, which keeps the adapter's patrimoine links on the
        // edit screen except in the Element case.
        SharedPreferences mPref = this.getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        return mPref.getBoolean("SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE", false);
    }
}
