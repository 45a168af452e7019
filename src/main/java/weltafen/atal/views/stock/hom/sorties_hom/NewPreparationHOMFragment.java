/*
 * Reuses the NewSortieSurPretFormFragment form with a PreparationHOMPresenter: after the inherited
 * bindings it labels the number field and its hint with the numeroDF string, and it makes the
 * article and number scan fields neither focusable nor clickable.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.hom.PreparationHOMPresenter;
import weltafen.atal.views.stock.sorties.NewSortieSurPretFormFragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class NewPreparationHOMFragment extends NewSortieSurPretFormFragment {
	
	public Class<?> getPresenterType() {
		return PreparationHOMPresenter.class;
	}
	
	@Override
	public PreparationHOMPresenter getPresenter() {
		return (PreparationHOMPresenter) super.getPresenter();
	}
	
	@Override
	public void initDataBindings() {
		super.initDataBindings();
		
		View view = getView();
		// The lookups below need the inflated view; until it exists, only the inherited bindings
		// run.
		if (view == null) return;
		
		TextView textViewNumero = view.findViewById(R.id.sortie_sur_stock_textViewNumero);
		EditText editTextNumero = view.findViewById(R.id.sortie_sur_stock_editTextNumero);
		textViewNumero.setText(getString(R.string.numeroDF));
		editTextNumero.setHint(getString(R.string.numeroDF));
		
		// scanArticle and scanNumero are inherited fields, so this turns off focus and taps only
		// on this form.
		scanArticle.setFocusable(false);
		scanArticle.setClickable(false);
		scanNumero.setFocusable(false);
		scanNumero.setClickable(false);
        
	}
	
}
