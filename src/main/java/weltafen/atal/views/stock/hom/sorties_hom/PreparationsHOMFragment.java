/*
 * Cursor-backed list of preparations driven by PreparationsHOMPresenter: each row copies cursor
 * columns into preparation_hom_row, the presenter answers filter queries, and the search menu item
 * gets the inherited search-text listener on each menu preparation. The options menu comes from
 * the operations menu resource.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.hom.PreparationsHOMPresenter;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.StringViewBinder;

import android.view.Menu;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

public class PreparationsHOMFragment extends AtalCursorListFragment {

	@Override
	public Class<?> getPresenterType() {
		return PreparationsHOMPresenter.class;
	}
	
	@Override
	public PreparationsHOMPresenter getPresenter() {
		return (PreparationsHOMPresenter) super.getPresenter();  
	}

	@Override
	protected Integer getOptionsMenuId() {
		return R.menu.operations;
	}
	
	@Override
	protected SimpleCursorAdapter createListAdapter() {
		// With no context attached, no adapter is built and null is returned.
		if (getContext() == null) return null;
		
		// from and to pair by position, so NumeroDFO fills both the number view and the DF view.
		String[] from = {
				"NumeroDFO", 
				"Libelle", 
				"NumeroDFO", 
				"NumeroArticle", 
				"Qte", 
				"LibelleLocalisation"};
		int[] to = {
				R.id.prepa_hom_row_textViewNumero, 
				R.id.prepa_hom_row_textViewArt, 
				R.id.prepa_hom_row_textViewNumDF, 
				R.id.prepa_hom_row_textViewRefArticle, 
				R.id.prepa_hom_row_textViewQte, 
				R.id.prepa_hom_row_textViewLocalisation };
		
		// Starts with no cursor; the observer flag lets the adapter react when content behind its
		// later cursor changes.
		SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(getContext(), R.layout.preparation_hom_row, null, from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		// StringViewBinder gets the NumeroDFO column and the number view, so it can handle that
		// pair differently from the default binding.
		cursorAdapter.setViewBinder(new StringViewBinder("NumeroDFO", R.id.prepa_hom_row_textViewNumero));
	
		// Each filter string goes to the presenter, which returns the cursor to show.
		cursorAdapter.setFilterQueryProvider(getPresenter());
		
		return cursorAdapter;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Looked up on every preparation so the listener follows the current menu's search item.
		setSearchTextListener(menu.findItem(R.id.menuItemSearch));
	}
}
