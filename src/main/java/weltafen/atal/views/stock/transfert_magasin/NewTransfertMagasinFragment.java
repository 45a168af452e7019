/*
 * Form for moving an article to another store. The user types or scans an article, an optional
 * inventory number and a reintegrant, then picks a destination store from the list the presenter
 * returns for that article. initDataBindings finds the views and wires scan, focus, click and
 * selection listeners, then binds fields to presenter keys and loads the store spinner and
 * inventory suggestions. lastArticleId stops the spinner reloading for the same article. An
 * inventory number fixes the quantity at 1 and locks it, and setContent routes each scanned code
 * to the field being scanned.
 */
package weltafen.atal.views.stock.transfert_magasin;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.MagasinsTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.transfert_magasin.TransfertMagasinPresenter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class NewTransfertMagasinFragment extends NewStockBaseFragment {
	private EditText editTextQuantite;
    private ScanCBNFCSpinnerTextView scanInventaire;
    private ScanCBNFCSpinnerTextView scanArticle;
    private ScanCodeBarSpinnerTextView scanReintegrant;
	private TextView txtDescription;
	private Spinner spinnerMagasins;
    /**
     * Article whose stores fill the spinner. It is null when none is loaded, so the next article
     * always reloads the spinner.
     */
    private Long lastArticleId;
    
	@Override
	public Class<?> getPresenterType() {
		return TransfertMagasinPresenter.class;
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.transfert_magasin_layout;
	}
	
	@Override
	protected int getIdImageView() {
		return R.id.transfert_magasin_imageViewPhoto;
	}
	
	@Override
	protected int getIdImageDescription() {
		return R.id.transfert_magasin_imageViewDescription;
	}
	
	@Override
	public TransfertMagasinPresenter getPresenter() {
		return (TransfertMagasinPresenter)super.getPresenter();
	}
	
	@Override
	public void initDataBindings() {
		super.initDataBindings();
		
		View view = getView();
        TransfertMagasinPresenter presenter = getPresenter();
        
        if (view == null)
			return;
        
        // Reset so the loadSpinner call at the end rebuilds the spinner even when the entity holds
        // the same article as before.
        lastArticleId = null;
        
		scanInventaire = view.findViewById(R.id.transfert_magasin_editTextNumInv);
		scanArticle = view.findViewById(R.id.transfert_magasin_autocompleteTextArticle);
		scanReintegrant = view.findViewById(R.id.transfert_magasin_editTextReintegrant);
		txtDescription = view.findViewById(R.id.transfert_magasin_editTextDescription);
		editTextQuantite= view.findViewById(R.id.transfert_magasin_editTextQuantite);
		spinnerMagasins = view.findViewById(R.id.transfert_magasin_spinnerMagasin);
		
        scanInventaire.setListenerCB(this);
        scanArticle.setListenerCB(this);
        scanInventaire.setListenerNFC(this);
        scanArticle.setListenerNFC(this);
        scanReintegrant.setListener(this);
        
        spinnerMagasins.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions without a valid row id are ignored. Otherwise the row id becomes the
				// destination store and the description text is refreshed from the presenter.
				if (spinnerMagasins.getSelectedItemId() != AdapterView.INVALID_ROW_ID) {
					presenter.setMagasinDestinationId(id);

					txtDescription.setText(presenter.getDescription());
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
        });

		scanInventaire.setThreshold(0);
        // Set Adapater et nom colone pour autoComplete SpinnerTexView
		ViewHelper viewHelper = getViewHelper();
		new ArticlesTable();
		viewHelper.setAutoCompleteTextViewAdapter(scanArticle.getId(), getPresenter().getArticles(), presenter.getColumnForArticleNumber(), "Libelle");
		viewHelper.setAutoCompleteTextViewAdapter(scanReintegrant.getId(), presenter.getRetirants(), presenter.getColumnForRetirants(), presenter.get2ndColumnForRetirants());

		// When the article field loses focus, the typed text is resolved through the presenter.
		// The article view, store spinner and inventory suggestions are then reloaded by
		// loadArticle.
		scanArticle.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (!hasFocus) {
                presenter.tryToFindArticle(scanArticle.getText().toString());
                loadArticle();
            }
        });

		// Set OnItemClickListener for autocomplete spinnerTextView
        scanArticle.setOnItemClickListener((AdapterView<?> parent, View view1, int position, long id)-> {

			// If the field is empty after a suggestion is picked, a message is shown and no
			// article id is set.
			if(TextUtils.isEmpty(scanArticle.getText().toString())) {
				showMessageColonneArticleInexistant();
			} else {
				presenter.SetArticleId(id);
				loadArticle();
			}
		});

		scanReintegrant.setOnItemClickListener((AdapterView<?> parent, View view1, int position, long id)-> {

            if(TextUtils.isEmpty(scanReintegrant.getText().toString())) {
				showMessageColonneAgentInexistant();
			} else {
				presenter.SetRetirant(scanReintegrant.getText().toString());
			}
		});

        // Picking a suggestion stores the number and locks the quantity. Unlike leaving the field,
        // it does not call searchIsArticleInventorie.
        scanInventaire.setOnItemClickListener((AdapterView<?> parent, View view1, int position, long id)-> {

			getPresenter().setNumeroInventaire(scanInventaire.getText().toString());

			updateQuantite();
		});

		// Leaving the field saves the number, passes the article and number texts to
		// searchIsArticleInventorie, then updates the quantity.
		scanInventaire.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (!hasFocus) {
                getPresenter().setNumeroInventaire(scanInventaire.getText().toString());

                searchIsArticleInventorie(scanArticle.getText().toString(), scanInventaire.getText().toString());

                updateQuantite();
            }
        });

		// Each binding ties a presenter key to an input and its label. Here "dest" carries the
		// inventory number, matching SetDestinataire in setContent, and "id3" carries the
		// destination store spinner.
		addDataBindings(new DataBinding[] {
                new DataBinding("art", R.id.transfert_magasin_autocompleteTextArticle, R.id.transfert_magasin_textViewArticle),
                new DataBinding("retirant", R.id.transfert_magasin_editTextReintegrant, R.id.transfert_magasin_textViewReintegrant),
                new DataBinding("qte", R.id.transfert_magasin_editTextQuantite, R.id.transfert_magasin_textViewQuantite),
                new DataBinding("id3", R.id.transfert_magasin_spinnerMagasin, R.id.transfert_magasin_textViewMagasin),
                new DataBinding("artDescription", R.id.transfert_magasin_editTextDescription, R.id.transfert_magasin_textViewDescription),
				new DataBinding("dest", R.id.transfert_magasin_editTextNumInv, R.id.transfert_magasin_textViewNumInv)});


		// These run after the bindings are added, so the spinner and suggestions use the entity as
		// it now stands.
		showOrHideImage();
        loadSpinner();
		initAutoCompleteNumerosInventaires();
	}
	
	private void loadSpinner() {
		TransfertMagasinPresenter presenter = getPresenter();
        // A null entity counts the same as having no article.
        Long artId = presenter.getEntity() != null ? presenter.getEntity().artId : null;
   
        // The adapter is cleared and the memo reset when there is no article. An article equal to
        // the last one loaded keeps the spinner as it is.
        if (artId != null && !artId.equals(lastArticleId)) {
        	lastArticleId = artId;

            new MagasinsTable();
            getViewHelper().setSpinnerAdapter(spinnerMagasins.getId(), presenter.getMagasinsWithArticles(artId), "Libelle", true);
        } else if (artId == null) {
            spinnerMagasins.setAdapter(null);
            lastArticleId = null;
        }
    }

	@Override
	public void onDataBindingsUpdated() {
		super.onDataBindingsUpdated();

		// Runs after the base refresh each time, so the inventory number label ends up marked as
		// not required.
		getViewHelper().setUnrequired(R.id.transfert_magasin_textViewNumInv);
	}

	protected void updateQuantite()  {
		// Si le numero d'inventaire est rempli,
		// la quantite n'est pas modifiable et est de 1.
		if (!TextUtils.isEmpty(scanInventaire.getText())) {
			// Any non-empty number sets the text "1.0", the string of 1f. Clearing the number
			// re-enables the field but leaves that text in place.
			editTextQuantite.setEnabled(false);
			editTextQuantite.setText(String.valueOf(1f));
		} else {
			editTextQuantite.setEnabled(true);
		}
	}

	@Override
	public void SetFocusOnTxtDest() {
        scanInventaire.requestFocus();
	}

	@Override
	public void SetFocusOnTxtArticle() {
        scanArticle.requestFocus();
	}

	@Override
	public void showOrHideImage() {
		// Without a context the preference counts as false and the images stay visible. This
		// method only hides them and never shows them again.
		SharedPreferences prefs = getContext() != null ? getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE) : null;
		boolean nepaschargerlesphoto = (prefs != null) && prefs.getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false);

		View view = getView();

		if (nepaschargerlesphoto && view != null) {
			view.findViewById(R.id.transfert_magasin_imageViewPhoto).setVisibility(View.GONE);
			view.findViewById(R.id.transfert_magasin_textViewPhoto).setVisibility(View.GONE);
			view.findViewById(R.id.transfert_magasin_imageViewDescription).setVisibility(View.GONE);
		}
	}

	@Override
	public String getStringTitleForAlertDialogScan(int idScan){
		// The suffix is chosen by view id, and an unknown id returns the bare question.
		String stringTitle = getString(R.string.voulezVousPasserAuScan);

		switch (idScan){
			case R.id.transfert_magasin_editTextReintegrant:
				stringTitle += getString(R.string.duReintegrant);
				break;
			case R.id.transfert_magasin_editTextNumInv:
				stringTitle += getString(R.string.duNumeroDinventaireSerie);
				break;
			case R.id.transfert_magasin_autocompleteTextArticle:
				stringTitle += getString(R.string.delArticle);
				break;
			default:

			break;
		}

		return stringTitle;
	}

	@Override
	public Integer knowNextScan() {
		// Scans follow a fixed order: article, then inventory number, then reintegrant. For
		// example, with the article filled and the inventory empty, the inventory id is returned.
		// Null means all three fields have text.
		if(TextUtils.isEmpty(scanArticle.getText())){
			return scanArticle.getId();
		} else if(TextUtils.isEmpty(scanInventaire.getText())){
			return scanInventaire.getId();
		} else if(TextUtils.isEmpty(scanReintegrant.getText())){
			return scanReintegrant.getId();
		}
		return null;
	}

	@Override
	public boolean setContent(String content) {
        IStockPresenter presenter = getPresenter();

        // A code with $ scanned into the article or inventory field is read as article$inventory:
        // "A12$INV7" sets article A12 and inventory INV7. Split drops trailing empty parts, so
        // "A12$" gives one part and "A$B$C" gives three, and both change nothing.
        if (content.contains("$") && (idScanEditText == scanInventaire.getId() || idScanEditText == scanArticle.getId())) {
            String[] cb = content.split("\\$");

            if (cb.length == 2) {
                String art = cb[0];
                String dest = cb[1];

                presenter.SetArticle(art);
                presenter.tryToFindArticleId();
                scanArticle.setText(art);
                presenter.SetDestinataire(dest);
                scanInventaire.setText(dest);
                searchArticle(art);
                updateQuantite();
            }
        }else if (idScanEditText == scanArticle.getId()) {
            searchArticle(content);
            scanArticle.setText(content);
        } else if (idScanEditText == scanReintegrant.getId()) {
            presenter.SetRetirant(content);
            scanReintegrant.setText(content);
        } else if (idScanEditText == scanInventaire.getId()) {
            presenter.SetDestinataire(content);
            scanInventaire.setText(content);
			updateQuantite();
        }

        // Always reports success, even when a $ code was ignored.
        return true;
	}

	@Override
	protected void searchArticle(String barCode) {
		super.searchArticle(barCode);
		// Every article search also rechecks the article against the current inventory number
		// text.
		searchIsArticleInventorie(barCode, scanInventaire.getText().toString());
	}

    @Override
    protected void loadArticle() {
        // After the base load, the spinner and inventory suggestions are rebuilt so they follow
        // the newly loaded article.
        super.loadArticle();
        loadSpinner();
		initAutoCompleteNumerosInventaires();
    }

	private void initAutoCompleteNumerosInventaires() {
		new PatrimoinesTable();
		// The extra TITLE_GESTI_AND_GESTI argument is passed only when getScanArticleOnCodeGesti
		// is true. Both branches use the same two number columns.
		if(getPresenter().getScanArticleOnCodeGesti())
			getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(), getPresenter().getNumerosInventaires(), "NumeroPatrimoine1", "NumeroPatrimoine2", "TITLE_GESTI_AND_GESTI");
		else
			getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(), getPresenter().getNumerosInventaires(), "NumeroPatrimoine1", "NumeroPatrimoine2");
	}

	@Override
	protected boolean isIdScanForSetContent() {
		return false;
	}
}
