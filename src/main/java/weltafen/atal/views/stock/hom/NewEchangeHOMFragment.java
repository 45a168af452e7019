/*
 * Runs an exchange form with two inventory-number fields, base and nouveau, plus an agent field
 * and one description per side. A base or nouveau number reaches the presenter in three ways: when
 * its field loses focus, when a suggestion is picked, or when a scan arrives through setContent.
 * Before any of these calls searchArticle, the isBase field is set to mark which side changed.
 * searchArticle then asks the presenter to resolve that side and refreshes only that side's
 * description. isBase also decides which image ids the base class receives, so the side edited
 * last controls the image views. knowNextScan walks the fields in a fixed order to pick the next
 * scan target.
 */
package weltafen.atal.views.stock.hom;

import weltafen.atal.R;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.hom.EchangeHOMPresenter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class NewEchangeHOMFragment extends NewStockBaseFragment {

    /**
     * Assigned only in initDataBindings; knowNextScan, setContent and the focus methods
     * dereference them, so they need that method to have run with a view present.
     */
    private ScanCBNFCSpinnerTextView scanInventaireBase, scanInventaireNouveau;
    private ScanCodeBarSpinnerTextView scanReintegrant;
    private TextView txtDescriptionBase, txtDescriptionNouveau;
    /**
     * Starts true from the constructor; each handler sets it right before searchArticle, and the
     * two image-id getters read it afterwards.
     */
    boolean isBase;

    public NewEchangeHOMFragment() {
        isBase = true;
    }

    @Override
    public Class<?> getPresenterType() {

        return EchangeHOMPresenter.class;
    }

    @Override
    public EchangeHOMPresenter getPresenter() {

        return (EchangeHOMPresenter) super.getPresenter();
    }

    @Override
    protected int getLayoutResID() {

        return R.layout.echange_hom_layout;
    }

    @Override
    protected int getIdImageDescription() {
        // After an edit on the nouveau side, this returns the nouveau description image until a
        // base edit sets isBase back to true.
        if (isBase) {
            return R.id.echange_hom_imageViewBaseDescription;
        }
        return R.id.echange_hom_imageViewNouveauDescription;
    }

    @Override
    protected int getIdImageView() {

        if (isBase) {
            return R.id.echange_hom_imageViewPhotoBase;
        }
        return R.id.echange_hom_imageViewPhotoNouveau;
    }

    @Override
    protected boolean isIdScanForSetContent() {

        return false;
    }

    public void initDataBindings() {
        final View view = this.getView();
        final EchangeHOMPresenter presenter = getPresenter();
        // Without a view or a presenter the method returns before any field is assigned, so every
        // view field stays null.
        if(view == null){
            return;
        }
        if (presenter == null){
            return;
        }

        scanInventaireBase = (ScanCBNFCSpinnerTextView) view.findViewById(R.id.echange_hom_editTextNumInvBase);
        scanInventaireNouveau = (ScanCBNFCSpinnerTextView) view.findViewById(R.id.echange_hom_editTextNumInvNouveau);
        scanReintegrant = (ScanCodeBarSpinnerTextView) view.findViewById(R.id.echange_hom_editTextReintegrant);
        txtDescriptionBase = (TextView) view.findViewById(R.id.echange_hom_editTextDescriptionBase);
        txtDescriptionNouveau = (TextView) view.findViewById(R.id.echange_hom_editTextDescriptionNouveau);

        scanInventaireBase.setListenerCB(this);
        scanInventaireNouveau.setListenerCB(this);
        scanInventaireBase.setListenerNFC(this);
        scanInventaireNouveau.setListenerNFC(this);
        scanReintegrant.setListener(this);
        scanInventaireBase.setThreshold(0);
        scanInventaireNouveau.setThreshold(0);

        new PatrimoinesTable();

        getViewHelper().setAutoCompleteTextViewAdapter(scanReintegrant.getId(), presenter.getRetirants(), presenter.getColumnForRetirants(), presenter.get2ndColumnForRetirants());
        // The branches differ only in the second column shown for inventory suggestions
        // ("TITLE_GESTI_AND_GESTI" or "NumeroPatrimoine2"); both fields draw on the same list of
        // inventory numbers.
        if (getPresenter().getScanArticleOnCodeGesti()) {
            new ArticlesTable();
            getViewHelper().setAutoCompleteTextViewAdapter(scanInventaireBase.getId(), getPresenter().getNumerosInventaires(), "NumeroPatrimoine1", "TITLE_GESTI_AND_GESTI", "Libelle");
            new ArticlesTable();
            getViewHelper().setAutoCompleteTextViewAdapter(scanInventaireNouveau.getId(), getPresenter().getNumerosInventaires(), "NumeroPatrimoine1", "TITLE_GESTI_AND_GESTI", "Libelle");
        } else {
            new ArticlesTable();
            getViewHelper().setAutoCompleteTextViewAdapter(scanInventaireBase.getId(), getPresenter().getNumerosInventaires(), "NumeroPatrimoine1", "NumeroPatrimoine2", "Libelle");
            new ArticlesTable();
            getViewHelper().setAutoCompleteTextViewAdapter(scanInventaireNouveau.getId(), getPresenter().getNumerosInventaires(), "NumeroPatrimoine1", "NumeroPatrimoine2", "Libelle");
        }

        // Losing focus commits the typed text, but only when it differs from entity.dest. For
        // example, with dest already "A12" and the field still "A12", no lookup runs.
        scanInventaireBase.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String numInventaire = scanInventaireBase.getText().toString();

                if (isNotSameNumInv(numInventaire, true)) {
                    presenter.setNumeroInventaireBase(numInventaire);
                    isBase = true;
                    searchArticle();
                }
            }
        });

        // Picking a suggestion commits the base number the same way as losing focus does.
        scanInventaireBase.setOnItemClickListener((parent, view1, position, id) -> {
            String numInventaire = scanInventaireBase.getText().toString();

            if (isNotSameNumInv(numInventaire, true)) {
                presenter.setNumeroInventaireBase(numInventaire);
                isBase = true;
                searchArticle();
            }
        });

        scanReintegrant.setOnItemClickListener((parent, view12, position, id) -> {
            // An empty pick shows the missing-agent message instead of storing a blank agent.
            if (TextUtils.isEmpty(scanReintegrant.getText().toString())) {
                showMessageColonneAgentInexistant();
                return;
            }
            presenter.SetRetirant(scanReintegrant.getText().toString());
        });

        // Same commit rule as the base side, but it compares against entity.numInv and sets isBase
        // to false.
        scanInventaireNouveau.setOnItemClickListener((parent, view1, position, id) -> {
            String numInventaire = scanInventaireNouveau.getText().toString();

            if (isNotSameNumInv(numInventaire, false)) {
                presenter.setNumeroInventaireNouveau(numInventaire);
                isBase = false;
                searchArticle();
            }
        });

        scanInventaireNouveau.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String numInventaire = scanInventaireNouveau.getText().toString();

                if (isNotSameNumInv(numInventaire, false)) {
                    presenter.setNumeroInventaireNouveau(numInventaire);
                    isBase = false;
                    searchArticle();
                }
            }
        });

        // The base field is bound under "dest", the same property isNotSameNumInv reads for the
        // base side.
        this.addDataBindings(
                new DataBinding("retirant", R.id.echange_hom_editTextReintegrant, R.id.echange_hom_textViewReintegrant),
                new DataBinding("dest", R.id.echange_hom_editTextNumInvBase, R.id.echange_hom_textViewNumInvBase),
                new DataBinding("art", R.id.echange_hom_editTextNumInvNouveau, R.id.echange_hom_textViewNumInvNouveau)
        );


        // The descriptions are filled from the presenter here, so a form opened on an existing
        // entity shows both sides without any new lookup.
        showOrHideImage();

        txtDescriptionBase.setText(presenter.getDescriptionBase());

        txtDescriptionNouveau.setText(presenter.getDescriptionNouveau());
    }

    /**
     * The parameter shadows the isBase field and picks entity.dest or entity.numInv.
     * TextUtils.equals counts two nulls as equal but null and "" as different, so with numInv null
     * an empty field still returns true and triggers a lookup.
     */
    private boolean isNotSameNumInv(String newText, boolean isBase) {
        Operation entity = getPresenter().getEntity();
        if (TextUtils.equals((isBase ? entity.dest : entity.numInv), newText)) {
            return false;
        }
        return true;
    }

    /**
     * Refreshes only the description of the side chosen by isBase.
     */
    private void searchArticle() {
        EchangeHOMPresenter presenter = getPresenter();
        // The presenter is told which side to resolve; the other side's description is left as it
        // was.
        presenter.tryToFindArticleIdWithNumInv(isBase);
        if (isBase) {
            txtDescriptionBase.setText(presenter.getDescriptionBase());
        } else {
            txtDescriptionNouveau.setText(presenter.getDescriptionNouveau());
        }

    }

    public void showOrHideImage() {
        // The photo container and its label are hidden only when the preference flag is set and
        // both a context and a view exist; otherwise nothing changes.
        if (getContext() != null && getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false) && getView() != null) {
            getView().findViewById(R.id.echange_hom_container_photos).setVisibility(View.GONE);
            getView().findViewById(R.id.echange_hom_textViewPhotos).setVisibility(View.GONE);
        }
    }

    @Override
    public String getStringTitleForAlertDialogScan(int nextScanId) {

        // A side-specific suffix is appended to the common prompt; an id that matches no case
        // returns the prompt alone.
        String currentString = getString(R.string.voulezVousPasserAuScan);

        switch (nextScanId) {

            case R.id.echange_hom_editTextNumInvBase:
                currentString += getString(R.string.delArticleAEchanger);
                break;

            case R.id.echange_hom_editTextNumInvNouveau:
                currentString += getString(R.string.delArticleDeRemplacement);
                break;

            case R.id.echange_hom_editTextReintegrant:
                currentString += getString(R.string.duReintegrant);
                break;
        }

        return currentString;
    }


    @Override
    public Integer knowNextScan() {
        // Returns the first empty field in the order base, nouveau, reintegrant, or null when all
        // three are filled. For example, with base filled and nouveau empty it returns the nouveau
        // id.
        if (TextUtils.isEmpty(scanInventaireBase.getText())) {
            return scanInventaireBase.getId();
        } else if (TextUtils.isEmpty(scanInventaireNouveau.getText())) {
            return scanInventaireNouveau.getId();
        } else if (TextUtils.isEmpty(scanReintegrant.getText())) {
            return scanReintegrant.getId();
        } else
            return null;
    }

    @Override
    public boolean setContent(String content) {
        EchangeHOMPresenter presenter = getPresenter();
        // For an inventory field, content with "$" is split on the literal dollar sign and the
        // second part is used. "$INV7" gives ["", "INV7"] and sets "INV7". "X$" splits to one part
        // because trailing empties are dropped, and "A$B$C" gives three parts; both change nothing
        // but still return true. A "$" scan aimed at the reintegrant field falls through to the
        // last branch and stores the whole string.
        if (content.contains("$") && (idScanEditText == scanInventaireBase.getId() || idScanEditText == scanInventaireNouveau.getId())) {
            String[] split = content.split("\\$");
            if (split.length == 2) {
                String numInv = split[1];
                if (idScanEditText == scanInventaireBase.getId()) {
                    scanInventaireBase.setText(numInv);
                    isBase = true;
                    presenter.setNumeroInventaireBase(numInv);
                    searchArticle();
                } else if (idScanEditText == scanInventaireNouveau.getId()) {
                    scanInventaireNouveau.setText(numInv);
                    isBase = false;
                    presenter.setNumeroInventaireNouveau(numInv);
                    searchArticle();
                }
            }
        } else if (idScanEditText == scanInventaireBase.getId()) {
            // Unlike the focus and pick paths, scans skip isNotSameNumInv, so rescanning the same
            // number re-runs the lookup.
            scanInventaireBase.setText(content);
            isBase = true;
            presenter.setNumeroInventaireBase(content);
            searchArticle();
        } else if (idScanEditText == scanInventaireNouveau.getId()) {
            scanInventaireNouveau.setText(content);
            isBase = false;
            presenter.setNumeroInventaireNouveau(content);
            searchArticle();
        } else if (idScanEditText == scanReintegrant.getId()) {
            scanReintegrant.setText(content);
            presenter.SetRetirant(content);
        }
        return true;
    }

    @Override
    public void SetFocusOnTxtDest() {

        // The base field is the one bound under "dest".
        scanInventaireBase.requestFocus();
    }

    @Override
    public void SetFocusOnTxtArticle() {

        scanInventaireNouveau.requestFocus();
    }
}
