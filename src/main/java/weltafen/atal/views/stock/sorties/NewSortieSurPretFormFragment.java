/*
 * Extends the parent form with an inventory-number field, and its presenter comes from
 * SortieSurPretPresenter. After the parent binds its fields, it relabels the number field, then
 * shows the inventory field and wires it for barcode and NFC scans with suggestions from the
 * presenter. An inventory number can arrive by focus loss, by a suggestion pick or by a scan. Each
 * route pushes it to the presenter, checks the article/inventory pair through
 * searchIsArticleInventorie and runs updateQuantite, except a plain scan, which skips the pair
 * check. A scan holding one '$' fills the article and inventory fields together.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.sorties.SortieSurPretPresenter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class NewSortieSurPretFormFragment extends NewSortieSurStockFormFragment {

	/**
	 * Assigned in initDataBindings and null before it. While the inventory field holds text, this
	 * field stays disabled and fixed at one.
	 */
	private EditText editTextQuantite;
	private ScanCBNFCSpinnerTextView scanInventaire;

	@Override
	public Class<?> getPresenterType() {
		return SortieSurPretPresenter.class;
	}

	@Override
	public void initDataBindings() {

		// Runs first because the listeners below read scanArticle, which the parent assigns.
		super.initDataBindings();

		View view = getView();
		// Without a view nothing here is bound, and both fields stay null.
		if (view == null) return;

		TextView textViewNumero = (TextView) view.findViewById(R.id.sortie_sur_stock_textViewNumero);
		EditText editTextNumero = (EditText) view.findViewById(R.id.sortie_sur_stock_editTextNumero);

		textViewNumero.setText(getString(R.string.numeroPret));
		editTextNumero.setHint(getString(R.string.numeroPret));

		editTextQuantite = (EditText) view.findViewById(R.id.sortie_sur_stock_editTextQuantite);

		scanInventaire = (ScanCBNFCSpinnerTextView) view.findViewById(R.id.sortie_sur_stock_editTextInventaire);
		view.findViewById(R.id.sortie_sur_stock_textViewInventaire).setVisibility(View.VISIBLE);
		scanInventaire.setVisibility(View.VISIBLE);
		scanInventaire.setThreshold(0);
		scanInventaire.setListenerCB(this);
		scanInventaire.setListenerNFC(this);
		// Acts only on focus loss and only when the text differs from the entity's numInv, so
		// leaving the field unchanged repeats no search.
		scanInventaire.setOnFocusChangeListener((view1, hasFocus) -> {
			if (!hasFocus) {
				String newText = scanInventaire.getText().toString();
				if (isNotSameNumInv(newText)) {
					getPresenter().setNumeroInventaire(newText);
					searchIsArticleInventorie(scanArticle.getText().toString(), newText);
					updateQuantite();
				}
			}
		});
		initAutoCompleteNumerosInventaires();
		// Selecting a suggestion does not make the field lose focus, so the same steps run here.
		scanInventaire.setOnItemClickListener((adapterView, view1, i, l) -> {
			String newText = scanInventaire.getText().toString();
			if (isNotSameNumInv(newText)) {
				getPresenter().setNumeroInventaire(newText);
				searchIsArticleInventorie(scanArticle.getText().toString(), newText);
				updateQuantite();
			}
		});

		// The parent already binds the "numInv" key to the lot field. This adds a second binding
		// for the key on the inventory field.
		addDataBindings(
				new DataBinding("numInv", R.id.sortie_sur_stock_editTextInventaire, R.id.sortie_sur_stock_textViewInventaire));
	}

	private void initAutoCompleteNumerosInventaires() {
		// When getScanArticleOnCodeGesti is true, the adapter gets the extra display column
		// "TITLE_GESTI_AND_GESTI"; otherwise it shows only the number column.
		if (getPresenter().getScanArticleOnCodeGesti()) {
			getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(),
					getPresenter().getNumerosInventaires(),
					getPresenter().getColumnForNumeroInventaire(), "TITLE_GESTI_AND_GESTI");
		} else {
			getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(),
					getPresenter().getNumerosInventaires(), getPresenter().getColumnForNumeroInventaire());
		}
	}

	@Override
	protected void loadArticle() {
		// Suggestions are rebuilt after each article load, and likewise after each location choice
		// below.
		super.loadArticle();
		initAutoCompleteNumerosInventaires();
	}

	@Override
	protected void chooseLocation() {
		super.chooseLocation();
		initAutoCompleteNumerosInventaires();
	}

	/**
	 * Returns true when the entity has no numInv or holds a different one. For example, an entity
	 * "A12" with text "A12" gives false, while a null numInv gives true even for empty text.
	 */
	private boolean isNotSameNumInv(String newText) {
		String numInv = getPresenter().getEntity().numInv;
		return numInv == null || !numInv.equals(newText);
	}

	/**
	 * Any non-empty inventory text locks the quantity at "1.0", which is String.valueOf(1f). Empty
	 * text re-enables the field but keeps its last value.
	 */
	private void updateQuantite() {
		if (!TextUtils.isEmpty(scanInventaire.getText().toString())) {
			editTextQuantite.setEnabled(false);
			editTextQuantite.setText(String.valueOf(1f));
		} else {
			editTextQuantite.setEnabled(true);
		}
	}

	@Override
	public boolean setContent(String content) {
		IStockPresenter presenter = getPresenter();

		// A combined scan applies only when the target is the inventory or article field. For
		// example, "ART01$INV7" splits into "ART01" and "INV7". Any other part count, such as
		// "A$B$C" or "A$" (the trailing empty part is dropped, leaving one), changes nothing but
		// still returns true.
		if (content.contains("$") && (idScanEditText == scanInventaire.getId() || idScanEditText == scanArticle.getId())) {
			String[] split = content.split("\\$");
			if (split.length == 2) {
				String article = split[0];
				String numInv = split[1];
				presenter.SetArticle(article);
				// The article id lookup and loadArticle run only after the article text reaches
				// the presenter. The inventory is set afterwards, so the suggestion rebuild inside
				// loadArticle comes first.
				presenter.tryToFindArticleId();
				scanArticle.setText(article);
				loadArticle();
				presenter.setNumeroInventaire(numInv);
				scanInventaire.setText(numInv);
				searchIsArticleInventorie(article, numInv);
				updateQuantite();
			}
		} else if (idScanEditText == scanInventaire.getId()) {
			// A plain inventory scan updates the presenter and the quantity but does not check the
			// pair.
			getPresenter().setNumeroInventaire(content);
			scanInventaire.setText(content);
			updateQuantite();
		} else {
			super.setContent(content);
		}
		return true;
	}

	@Override
	public String getStringTitleForAlertDialogScan(int nextScanId) {
		// Uses fixed strings instead of the parent's resources, and has no lot case, so the lot id
		// falls to the default text.
		switch (nextScanId) {
			case R.id.sortie_sur_stock_editTextNumero:
				return "Voulez-vous passer au scan du numéro ?";
			case R.id.sortie_sur_stock_editTextRetirant:
				return "Voulez-vous passer au scan du retirant ?";
			case R.id.sortie_sur_stock_editTextArticle:
				return "Voulez-vous passer au scan de l'article ?";
			case R.id.sortie_sur_stock_editTextInventaire:
				return "Voulez-vous passer au scan du numéro d'inventaire ?";
			default:
				return "Voulez-vous passer au scan ";
		}
	}

	@Override
	public Integer knowNextScan() {

		// Scan order is article, inventory, retirant, number. The lot is never asked for, and null
		// means every field is filled.
		if (TextUtils.isEmpty(scanArticle.getText())) return scanArticle.getId();

		if (TextUtils.isEmpty(scanInventaire.getText())) return scanInventaire.getId();

		if (TextUtils.isEmpty(scanRetirant.getText())) return scanRetirant.getId();

		if (TextUtils.isEmpty(scanNumero.getText())) return scanNumero.getId();

		return null;
	}

	@Override
	protected void showLot() {
		//do nothing
	}

	@Override
	protected void searchArticle(String nameArticle) {
		// After the parent's search, checks the pair again with whatever the inventory field
		// holds.
		super.searchArticle(nameArticle);
		searchIsArticleInventorie(nameArticle, scanInventaire.getText().toString());
	}

	@Override
	protected boolean isIdScanForSetContent() {
		// Returns false in every case, where the parent returns true for the article field.
		return false;
	}
}
