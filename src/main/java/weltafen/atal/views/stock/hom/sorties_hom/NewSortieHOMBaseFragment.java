/*
 * Shared base for the HOM forms, built on NewSortieSurStockFormFragment: it shows the
 * inventory-number field, wires barcode and NFC scanning into it, and keeps the presenter's
 * inventory number, the article check and the quantity field in step when that field is left,
 * picked from its suggestions or scanned. Subclasses supply only the number label through
 * getDesignationNumero. Scanned content may carry an article code and an inventory number joined
 * by '$', and knowNextScan orders the scans as article, inventory number, scanRetirant, then
 * number.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.stock.sorties.NewSortieSurStockFormFragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

public abstract class NewSortieHOMBaseFragment extends NewSortieSurStockFormFragment {
	/**
	 * Assigned in initDataBindings, so every method that reads it depends on bindings having run.
	 */
	private ScanCBNFCSpinnerTextView scanInventaire;
	/**
	 * Locked and set by updateQuantite whenever an inventory number is present.
	 */
	private EditText editTextQuantite ;

	public void initDataBindings() {
		super.initDataBindings();
		View view = getView();
		if (view == null) return;

		TextView textViewNumero = view.findViewById(R.id.sortie_sur_stock_textViewNumero);
		EditText editTextNumero = view.findViewById(R.id.sortie_sur_stock_editTextNumero);
		String labelNumero = getDesignationNumero();
		textViewNumero.setText(labelNumero);
		editTextNumero.setHint(labelNumero);

		editTextQuantite =  view.findViewById(R.id.sortie_sur_stock_editTextQuantite);

		scanInventaire =  view.findViewById(R.id.sortie_sur_stock_editTextInventaire);
		View textViewInventaire = view.findViewById(R.id.sortie_sur_stock_textViewInventaire);
		textViewInventaire.setVisibility(View.VISIBLE);
		scanInventaire.setVisibility(View.VISIBLE);

		// No Threshold
		scanInventaire.setThreshold(0);
		scanInventaire.setListenerCB(this);
		scanInventaire.setListenerNFC(this);

		// Leaving the field commits its text; an unchanged number skips the presenter update, the
		// article check and the quantity refresh.
		scanInventaire.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String numInv = scanInventaire.getText().toString();
					if (isNotSameNumInv(numInv)) {
						getPresenter().setNumeroInventaire(numInv);
						searchIsArticleInventorie(scanArticle.getText().toString(), numInv);
						updateQuantite();
					}
				}
			}
		});

		IStockPresenter presenter = getPresenter();
		// Runs after the lookup above because the adapter is keyed by scanInventaire's id.
		initAutoCompleteNumerosInventaires();
		
		// Choosing a suggestion runs the same steps as losing focus, with the same change check.
		scanInventaire.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	String numInv = scanInventaire.getText().toString();
				if (isNotSameNumInv(numInv)) { // not same
					getPresenter().setNumeroInventaire(numInv);
					searchIsArticleInventorie(scanArticle.getText().toString(), numInv);
					updateQuantite();
				}
            }
        });

		// Registers the numInv binding for this field and its label, next to the inherited
		// bindings.
		addDataBindings(
				new DataBinding("numInv", R.id.sortie_sur_stock_editTextInventaire, R.id.sortie_sur_stock_textViewInventaire));

	}

	private void initAutoCompleteNumerosInventaires() {
		IStockPresenter presenter = getPresenter();
		// When the presenter scans articles on code gesti, the adapter gets the extra
		// TITLE_GESTI_AND_GESTI argument; otherwise only the list and its column.
		if (presenter.getScanArticleOnCodeGesti())
			getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(), presenter.getNumerosInventaires(), presenter.getColumnForNumeroInventaire(), "TITLE_GESTI_AND_GESTI");
		else
			getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(), presenter.getNumerosInventaires(), presenter.getColumnForNumeroInventaire());
	}

	/**
	 * True when no number is stored yet or it differs from newText; for example, a stored A1
	 * against A1 gives false, so nothing is re-run.
	 */
	private boolean isNotSameNumInv(String newText) {
		String previousNumInv = getPresenter().getEntity().numInv;
		return (previousNumInv == null || ! previousNumInv.equals(newText));
	}

	/**
	 * Both loading an article and choosing a location rebuild the inventory suggestions after the
	 * inherited step.
	 */
	protected void loadArticle() {
		super.loadArticle();
		initAutoCompleteNumerosInventaires();
	}
	/**
	 * Empty override, so the inherited lot display does not run on these forms.
	 */
	protected void showLot() {
		// Do nothing
	}

	@Override
	protected void chooseLocation() {

		super.chooseLocation();

		initAutoCompleteNumerosInventaires();

	}

	/**
	 * Any non-empty number sets the quantity to String.valueOf(1f), which is 1.0, and locks it;
	 * clearing the number unlocks it but leaves the 1.0 in place.
	 */
	private void updateQuantite() {
		if (! TextUtils.isEmpty(scanInventaire.getText().toString())) {
			editTextQuantite.setEnabled(false);
			editTextQuantite.setText(String.valueOf(1f));
		}
		else
			editTextQuantite.setEnabled(true);

	}

	public boolean setContent(String content) {
		IStockPresenter presenter = getPresenter();

		// For the inventory or article field, a '$' splits the content into article code and
		// number; for example, A12$INV7 gives article A12 and number INV7, while A$B$C splits into
		// three parts and is ignored.
		if (content.contains("$") && (idScanEditText == scanInventaire.getId() || idScanEditText == scanArticle.getId())) {
			String[] stringss = content.split("\\$");
			if(stringss.length == 2 ){
				String codeArticle = stringss[0];
				String nomInv =  stringss[1];

				// The article is set and loaded first, so loadArticle rebuilds the suggestions
				// before the number is stored and checked against that article.
				presenter.SetArticle(codeArticle);
				presenter.tryToFindArticleId();
				scanArticle.setText(codeArticle);
				loadArticle();

				presenter.setNumeroInventaire(nomInv);
				scanInventaire.setText(nomInv);
				searchIsArticleInventorie(codeArticle, nomInv);

				updateQuantite();
			}

		}
		else if ( idScanEditText == scanInventaire.getId() ) {
			// A plain scan into the inventory field skips the change check and the article check.
			getPresenter().setNumeroInventaire(content);
			scanInventaire.setText(content);
			updateQuantite();
		}

		else
			super.setContent(content);

		// Reports the content as handled in every branch, including an ignored '$' payload.
		return  true ;
	}

	@Override
	protected boolean isIdScanForSetContent() {return false;}

	@Override
	public String getStringTitleForAlertDialogScan(int nextScanId) {
		// Field ids not listed fall back to the generic prompt; the number prompt uses the
		// subclass label.
		switch (nextScanId) {
			case R.id.sortie_sur_stock_editTextArticle:
				return "Voulez-vous passer au scan de l'article ?";

			case R.id.sortie_sur_stock_editTextInventaire:
				return "Voulez-vous passer au scan du numéro d'inventaire ?";

			case R.id.sortie_sur_stock_editTextNumero:
				return "Voulez-vous passer au scan du " + getDesignationNumero() + " ?";

			case R.id.sortie_sur_stock_editTextRetirant:
				return "Voulez-vous passer au scan du retirant ?";

			default:
				return "Voulez-vous passer au scan ";
		}
	}

	@Override
	public Integer knowNextScan() {

		// The first empty field wins: article, inventory, scanRetirant, then number; null once all
		// four hold text.
		if (TextUtils.isEmpty(scanArticle.getText())) return  scanArticle.getId();
		if (TextUtils.isEmpty(scanInventaire.getText())) return  scanInventaire.getId();
		if (TextUtils.isEmpty(scanRetirant.getText())) return  scanRetirant.getId();
		if (TextUtils.isEmpty(scanNumero.getText())) return  scanNumero.getId();

		return  null;
	}


	protected void searchArticle(String nameArticle) {

		super.searchArticle(nameArticle);

		// After the inherited search, checks the article against whatever inventory number is
		// currently typed.
		searchIsArticleInventorie(scanArticle.getText().toString(), scanInventaire.getText().toString());

	}

	/**
	 * One label feeds the number field's text, its hint and its scan prompt.
	 */
	abstract String getDesignationNumero() ;
}
