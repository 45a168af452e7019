/*
 * Base form that binds article, retirant, number, lot, location and description fields to an
 * IStockPresenter, wires their scanners and routes scanned text into the field being scanned.
 * Loading an article drives the rest: it refreshes the location spinner and description, and it
 * shows or hides the lot field. A location change calls the chooseLocation hook. knowNextScan asks
 * for the article, then the lot when lot-managed, then the retirant, then the number. Subclasses
 * override chooseLocation, loadArticle, showLot, setContent and knowNextScan. initDataBindings
 * must run once a view exists, since the other methods use the fields it assigns.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ScanCodeBarEditTextView;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

public class NewSortieSurStockFormFragment extends NewStockBaseFragment {

	/**
	 * All these fields are assigned in initDataBindings and stay null until then.
	 */
	protected TextView txtDescription;
	protected ScanCBNFCSpinnerTextView scanArticle;
	protected ScanCBNFCSpinnerTextView scanNumero;
	protected ScanCodeBarSpinnerTextView scanRetirant;
	protected TextView titleScanLot;
	protected ScanCodeBarEditTextView txtScanLot;

	@Override
	public IStockPresenter getPresenter() {
		return super.getPresenter();
	}

	@Override
	public void SetFocusOnTxtDest() {
		scanNumero.requestFocus();
	}

	@Override
	public void SetFocusOnTxtArticle() {
	}

	@Override
	public void initDataBindings() {
		// Without a view nothing is bound, and the fields stay null.
		if (getView() == null) {
			return;
		}

		final IStockPresenter presenter = getPresenter();
		ViewHelper viewHelper = getViewHelper();

		txtDescription = (TextView) getView().findViewById(R.id.sortie_sur_stock_editTextDescription);
		scanNumero = (ScanCBNFCSpinnerTextView) getView().findViewById(R.id.sortie_sur_stock_editTextNumero);
		scanRetirant = (ScanCodeBarSpinnerTextView) getView().findViewById(R.id.sortie_sur_stock_editTextRetirant);
		scanArticle = (ScanCBNFCSpinnerTextView) getView().findViewById(R.id.sortie_sur_stock_editTextArticle);
		titleScanLot = (TextView) getView().findViewById(R.id.sortie_sur_stock_textViewLot);
		txtScanLot = (ScanCodeBarEditTextView) getView().findViewById(R.id.sortie_sur_stock_editTextLot);

		// The retirant label is marked required only when the presenter says the retirant is
		// mandatory.
		if (getPresenter().getRetirantIsObligatoire()) {
			viewHelper.setRequired(R.id.sortie_sur_stock_textViewRetirant);
		}

		Spinner spinnerLocalisations = (Spinner) getView().findViewById(R.id.sortie_sur_stock_spinnerLocalisation);

		// Filled once here and again from the presenter in every loadArticle.
		viewHelper
				.setSpinnerAdapter(spinnerLocalisations.getId(), presenter.getLocalisations(), "LibelleLocalisation",
						false);
		viewHelper
				.setAutoCompleteTextViewAdapter(scanArticle.getId(), presenter.getArticles(), presenter.getColumnForArticleNumber(), "Libelle");

		viewHelper
				.setAutoCompleteTextViewAdapter(scanRetirant.getId(), presenter.getRetirants(), presenter.getColumnForRetirants(),
						presenter.get2ndColumnForRetirants());

		spinnerLocalisations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

				// Skips the update when the spinner reports no valid row id. Otherwise the
				// location is set from the row id, the description is refreshed and the
				// chooseLocation hook runs.
				if (spinnerLocalisations.getSelectedItemId() != AdapterView.INVALID_ROW_ID) {
					presenter.SetCodeAm(id);
					txtDescription.setText(presenter.getDescription());
					chooseLocation();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				// Clears the location and the description, but still calls the hook so subclasses
				// refresh too.
				presenter.SetCodeAmNull();
				txtDescription.setText(null);
				chooseLocation();
			}
		});

		if (getPresenter().getIsGestionParLot()) {
			showLot();
		}

		scanNumero.setListenerCB(this);
		// The number field scans barcodes only here; the vehicle subclass shows its NFC scan
		// again.
		scanNumero.hideScanNFC();
		scanRetirant.setListener(this);
		scanArticle.setListenerCB(this);
		scanArticle.setListenerNFC(this);
		txtScanLot.setListener(this);

		// A pick with empty text shows a message and stops. Otherwise the article is set from the
		// row id and then loaded.
		scanArticle.setOnItemClickListener(((parent, view, position, id) -> {
			if (TextUtils.isEmpty(scanArticle.getText().toString())) {
				showMessageColonneArticleInexistant();
				return;
			}

			getPresenter().SetArticleId(id);
			loadArticle();
		}));

		// On focus loss the typed text is matched against the articles, then the article is
		// loaded.
		scanArticle.setOnFocusChangeListener((view, hasfocus) -> {
			if (!hasfocus) {
				// Runs on every focus loss, even when the text is unchanged, and loads the article
				// whether or not the match succeeded.
				presenter.tryToFindArticle(scanArticle.getText().toString());
				loadArticle();
			}
		});

		// The retirant reaches the presenter only when its text is non-empty.
		scanRetirant.setOnItemClickListener((parent, v, position, id) -> {
			if (TextUtils.isEmpty(scanRetirant.getText().toString())) {
				showMessageColonneAgentInexistant();
				return;
			}

			presenter.SetRetirant(scanRetirant.getText().toString());

		});

		// Each key links an entity field to an input and its label, and "numInv" is bound to the
		// lot field here.
		addDataBindings(new DataBinding("dest", R.id.sortie_sur_stock_editTextNumero, R.id.sortie_sur_stock_textViewNumero),
				new DataBinding("retirant", R.id.sortie_sur_stock_editTextRetirant, R.id.sortie_sur_stock_textViewRetirant),
				new DataBinding("art", R.id.sortie_sur_stock_editTextArticle, R.id.sortie_sur_stock_textViewArticle),
				new DataBinding("qte", R.id.sortie_sur_stock_editTextQuantite, R.id.sortie_sur_stock_textViewQuantite),
				new DataBinding("codeAm", R.id.sortie_sur_stock_spinnerLocalisation, R.id.sortie_sur_stock_textViewLocalisation),
				new DataBinding("artDescription", R.id.sortie_sur_stock_editTextDescription, R.id.sortie_sur_stock_textViewDescription),
				new DataBinding("numInv", R.id.sortie_sur_stock_editTextLot, R.id.sortie_sur_stock_textViewLot));

		showOrHideImage();
	}

	@Override
	public void showOrHideImage() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		SharedPreferences views = context.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
		// The three photo and description views are hidden only when the preference is set and a
		// view exists. The default of false keeps them shown.
		if (views.getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false) && getView() != null) {
			getView().findViewById(R.id.sortie_sur_stock_imageViewPhoto).setVisibility(View.GONE);
			getView().findViewById(R.id.sortie_sur_stock_textViewPhoto).setVisibility(View.GONE);
			getView().findViewById(R.id.sortie_sur_stock_imageViewDescription).setVisibility(View.GONE);
		}
	}

	@Override
	public String getStringTitleForAlertDialogScan(int nextScanId) {

		// Returns the prompt prefix followed by the field's resource text, or the bare prefix for
		// an unknown id.
		String voulezVousPasserAuScan = getString(R.string.voulezVousPasserAuScan);

		switch (nextScanId) {
			case R.id.sortie_sur_stock_editTextNumero:
				return voulezVousPasserAuScan + getString(R.string.duNumero);
			case R.id.sortie_sur_stock_editTextRetirant:
				return voulezVousPasserAuScan + getString(R.string.duRetirant);
			case R.id.sortie_sur_stock_editTextArticle:
				return voulezVousPasserAuScan + getString(R.string.delArticle);
			case R.id.sortie_sur_stock_editTextLot:
				return voulezVousPasserAuScan + getString(R.string.duNumeroDeLot);
			default:
				return voulezVousPasserAuScan;
		}
	}

	@Override
	public Integer knowNextScan() {

		if (TextUtils.isEmpty(scanArticle.getText())) return scanArticle.getId();

		// The lot is asked for only for a lot-managed article, after the article and before the
		// retirant.
		if (getPresenter().getIsGestionParLot()) {
			if (TextUtils.isEmpty(txtScanLot.getText())) return txtScanLot.getId();
		}

		if (TextUtils.isEmpty(scanRetirant.getText())) return scanRetirant.getId();

		if (TextUtils.isEmpty(scanNumero.getText())) return scanNumero.getId();

		// Null means every required scan field is filled.
		return null;
	}

	@Override
	protected void loadArticle() {
		// The parent's load runs first, so the location list and description below come from the
		// newly loaded article.
		super.loadArticle();
		IStockPresenter presenter = getPresenter();
		ViewHelper viewHelper = getViewHelper();
		viewHelper.setSpinnerAdapter(R.id.sortie_sur_stock_spinnerLocalisation, presenter.getLocalisations(),
				"LibelleLocalisation", false);
		txtDescription.setText(presenter.getDescription());

		// A lot-managed article gets a required lot, shown through showLot; otherwise the lot is
		// hidden and made optional. A subclass with an empty showLot gets a required lot label
		// that this method never shows.
		if (getPresenter().getIsGestionParLot()) {
			showLot();
			viewHelper.setRequired(titleScanLot.getId());
		} else {
			titleScanLot.setVisibility(View.GONE);
			txtScanLot.setVisibility(View.GONE);
			viewHelper.setUnrequired(titleScanLot.getId());
		}
	}

	protected void showLot() {
		titleScanLot.setVisibility(View.VISIBLE);
		txtScanLot.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean setContent(String content) {
		IStockPresenter presenter = getPresenter();

		// Content goes to the parent first and is routed by idScanEditText only when the parent
		// returns false. The method reports true in every case.
		if (!super.setContent(content)) {
			if (idScanEditText == scanArticle.getId()) {
				// The article search runs before the text is written into the field.
				searchArticle(content);
				scanArticle.setText(content);
			} else if (idScanEditText == scanRetirant.getId()) {
				presenter.SetRetirant(content);
				scanRetirant.setText(content);
			} else if (idScanEditText == scanNumero.getId()) {
				presenter.SetDestinataire(content);
				scanNumero.setText(content);
			} else if (idScanEditText == txtScanLot.getId()) {
				presenter.setNumeroLot(content);
				txtScanLot.setText(content);
			}
		}
		return true;
	}

	@Override
	protected boolean isIdScanForSetContent() {
		// True only when the current scan target is the article field.
		return idScanEditText == scanArticle.getId();
	}

	/**
	 * Empty hook called after each location selection or clearing.
	 */
	protected void chooseLocation() {
	}

	@Override
	protected int getIdImageDescription() {
		return R.id.sortie_sur_stock_imageViewDescription;
	}

	@Override
	protected int getIdImageView() {
		return R.id.sortie_sur_stock_imageViewPhoto;
	}

	@Override
	protected int getLayoutResID() {
		// The Pret, Tache and Vehicule subclasses do not override this, so they share this layout.
		return R.layout.sortie_sur_orv_form;
	}
}
