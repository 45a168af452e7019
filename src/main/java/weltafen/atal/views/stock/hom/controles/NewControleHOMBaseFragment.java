/*
 * Drives a stock control form: the user gives an inventory number and a reintegrant, then picks a
 * control and a state for the found article. Inventory numbers come from a typed value, a pick in
 * the autocomplete list, or a barcode/NFC scan through setContent, and each path calls the
 * presenter to set the destination and search the article. After a search succeeds, loadSpinners
 * fills the control and state spinners from the presenter. The spinners are cleared when no
 * article is found. lastArticleId records which article the spinners were filled for, so the same
 * article does not reload them.
 */
package weltafen.atal.views.stock.hom.controles;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.hom.ControleHOMBasePresenter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

public abstract class NewControleHOMBaseFragment<TPresenter extends ControleHOMBasePresenter> extends NewStockBaseFragment {

    protected TextView txtDescription;
    protected ScanCBNFCSpinnerTextView scanNumInv;
    protected ScanCodeBarSpinnerTextView scanReintegrant;
    protected TextView articleTxt;
    protected TextView qteTxt;
    protected Spinner controleSpinner;
    protected Spinner etatSpinner;
    /**
     * Article id the spinners were last filled for; null means they are empty or were cleared.
     */
    protected Long lastArticleId;

    @Override
    protected int getLayoutResID() { return R.layout.controle_hom_layout; }
    @Override
    protected int getIdImageView() { return R.id.controle_hom_imageViewPhoto; }
    @Override
    protected int getIdImageDescription() {  return R.id.controle_hom_imageViewDescription; }

    @Override
    public TPresenter getPresenter() {
        // Unchecked cast; the concrete subclass's presenter type must match TPresenter.
        return (TPresenter) super.getPresenter();
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        View view = getView();
        TPresenter presenter = getPresenter();
        // Without a view or presenter nothing is bound, so every widget field stays null.
        if(view == null || presenter == null)
            return;

        scanNumInv = view.findViewById(R.id.controle_hom_editTextNumero);
        scanReintegrant = view.findViewById(R.id.controle_hom_editTextReintegrant);
        articleTxt = view.findViewById(R.id.controle_hom_textValueArticle);
        qteTxt = view.findViewById(R.id.controle_hom_editTextNbDejaEffectues);
        controleSpinner = view.findViewById(R.id.controle_hom_spinnerControle);
        etatSpinner = view.findViewById(R.id.controle_hom_spinnerEtat);

        txtDescription = view.findViewById(R.id.controle_hom_editTextDescription);
        scanNumInv.setListenerNFC(this);
        scanNumInv.setListenerCB(this);
        scanReintegrant.setListener(this);
        scanNumInv.setThreshold(0);
        getViewHelper().setAutoCompleteTextViewAdapter(scanReintegrant.getId(),
                presenter.getRetirants(),
                presenter.getColumnForRetirants(),
                presenter.get2ndColumnForRetirants());

        // A picked reintegrant is sent to the presenter only when the field holds text; otherwise
        // the missing-agent message is shown.
        scanReintegrant.setOnItemClickListener((adapterView, v, i, l) -> {
            if (!TextUtils.isEmpty(scanReintegrant.getText().toString()))
                presenter.SetRetirant(scanReintegrant.getText().toString());
            else
                showMessageColonneAgentInexistant();
        });

        scanNumInv.setOnItemClickListener((adapterView, v, i, l) -> {
            // The adapter row id of the picked entry is used as the patrimoine id, so the search
            // goes by id and not only by the displayed number.
            long idPatrimoine = l;
            String numeroInventaire = scanNumInv.getText().toString();
            searchArticleWithIdPatrimoine(idPatrimoine, numeroInventaire);
        });

        // Typed numbers are searched only when the field loses focus, not on each keystroke.
        scanNumInv.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus)
                searchArticleWithNumInv(scanNumInv.getText().toString());
        });

        addDataBindings(new DataBinding[]{
                new DataBinding("dest", R.id.controle_hom_editTextNumero, R.id.controle_hom_textViewNumero),
                new DataBinding("art", R.id.controle_hom_textValueArticle, R.id.controle_hom_textTitleArticle),
                new DataBinding("retirant", R.id.controle_hom_editTextReintegrant, R.id.controle_hom_textViewReintegrant),
                new DataBinding("id3", R.id.controle_hom_spinnerEtat, R.id.controle_hom_textViewEtat),
                new DataBinding("qte", R.id.controle_hom_editTextNbDejaEffectues, R.id.controle_hom_textViewNbDejaEffectues),
                new DataBinding("codeAm", R.id.controle_hom_spinnerControle, R.id.controle_hom_textViewControle),
                new DataBinding("artDescription", R.id.controle_hom_editTextDescription, R.id.controle_hom_textViewDescription)
        });

        // Loads the spinners at once in case the entity already holds an article, then fills the
        // inventory number suggestions.
        showOrHideImage();
        loadSpinners();
        initAutoCompleteNumerosInventaires();
    }

    private void initAutoCompleteNumerosInventaires() {
        // Both branches show the same first and third columns and differ only in the second
        // column.
        if(getPresenter().getScanArticleOnCodeGesti())
            getViewHelper().setAutoCompleteTextViewAdapter(scanNumInv.getId(), getPresenter().getNumerosInventaires(), "NumeroPatrimoine1", "TITLE_GESTI_AND_GESTI", "Libelle");
        else
            getViewHelper().setAutoCompleteTextViewAdapter(scanNumInv.getId(), getPresenter().getNumerosInventaires(), "NumeroPatrimoine1", "NumeroPatrimoine2", "Libelle");

    }

    @Override
    public void onDataBindingsUpdated() {
        super.onDataBindingsUpdated();
        // Done after the super call, so this setting is applied last.
        getViewHelper().setUnrequired(R.id.controle_hom_textViewNbDejaEffectues);
    }

    @Override
    public void SetFocusOnTxtDest() {

    }

    @Override
    public void SetFocusOnTxtArticle() {
        scanNumInv.requestFocus();
    }

    private void searchArticleWithNumInv(String numInventaire) {
        TPresenter presenter = getPresenter();
        String current = presenter.getEntity().dest;
        // Returns early when the number equals the current destination, so leaving the field
        // without editing it does not search again or reset the spinners.
        if(current != null && current.equals(numInventaire))
            return;

        presenter.SetDestinataire(numInventaire);
        // On success the spinners are refreshed; on failure both are emptied and lastArticleId is
        // reset, so a later hit on the same article fills them again.
        if(presenter.searchArticle(numInventaire))
            loadSpinners();
        else {
            controleSpinner.setAdapter(null);
            etatSpinner.setAdapter(null);
            lastArticleId = null;
        }
    }

    /**
     * Unlike the typed path there is no early return, so picking from the list always searches
     * again.
     */
    private void searchArticleWithIdPatrimoine(long idPatrimoine, String numInventaire) {
        TPresenter presenter = getPresenter();
        presenter.SetDestinataire(numInventaire);
        if(presenter.searchArticle(numInventaire, idPatrimoine))
            loadSpinners();
        else {
            controleSpinner.setAdapter(null);
            etatSpinner.setAdapter(null);
            lastArticleId = null;
        }
    }

    @Override
    public void showOrHideImage() {
        Context context = getContext();
        if(context == null)
            return;

        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);

        // Photo views are only ever hidden here; when the preference is missing it defaults to
        // false and they stay visible.
        if (sharedPreferences.getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false)) {
            if(getView() == null)
                return;

            getView().findViewById(R.id.controle_hom_imageViewPhoto).setVisibility(View.GONE);
            getView().findViewById(R.id.controle_hom_textViewPhoto).setVisibility(View.GONE);
            getView().findViewById(R.id.controle_hom_imageViewDescription).setVisibility(View.GONE);
        }
    }

    @Override
    public String getStringTitleForAlertDialogScan(int nextScanId) {
        String str = getString(R.string.voulezVousPasserAuScan);

        // Field ids not listed here get the base prompt with no suffix.
        switch (nextScanId) {
            case R.id.controle_hom_editTextNumero:
                str += getString(R.string.duNumeroDinventaireSerie);
                break;
            case R.id.controle_hom_editTextReintegrant:
                str += getString(R.string.duReintegrant);
                break;
        }
        return str;
    }

    @Override
    public Integer knowNextScan() {
        // Returns the first empty field in order, inventory number then reintegrant, or null when
        // both are filled.
        if(TextUtils.isEmpty(scanNumInv.getText()))
            return scanNumInv.getId();
        else if(TextUtils.isEmpty(scanReintegrant.getText()))
            return scanReintegrant.getId();
        return null;
    }

    @Override
    public boolean setContent(String str) {
        IStockPresenter presenter = getPresenter();
         // A scan containing "$" into the inventory field is split into two parts and only the
         // second is searched; for example "A$B" searches "B", while "A$B$C" (three parts) or "A$"
         // (one part, since split drops trailing empties) does nothing.
         if (str.contains("$") && idScanEditText == scanNumInv.getId()) {
            String[] temp = str.split("\\$");
            if (temp.length == 2) {
                String numGesti = temp[0];
                String numInventaire = temp[1];
                searchArticleWithNumInv(numInventaire);
            }
        }
        else if (idScanEditText == scanNumInv.getId()) {
            searchArticleWithNumInv(str);
        }
        else if (idScanEditText == scanReintegrant.getId()) {
            presenter.SetRetirant(str);
            scanReintegrant.setText(str);
        }
        // Reports true in every case, including scans that were ignored.
        return true;
    }

    @Override
    protected boolean isIdScanForSetContent() {
        return false;
    }

    private void showAlertDialogNoControls() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(getString(R.string.aucunControleAssocieACetArticle));
        alertDialog.setNeutralButton(getString(R.string.ok), (dialog, id) -> dialog.dismiss());
        alertDialog.show();
    }

    private boolean checkIfControlsExists(){
        TPresenter presenter = getPresenter();
        // Shows the no-control dialog as a side effect before reporting false.
        if (!presenter.hasControles()) {
            showAlertDialogNoControls();
            return false;
        }
        return true;
    }

    private void loadSpinners() {
        TPresenter presenter = getPresenter();
        ViewHelper viewHelper = getViewHelper();

        // Uses the article id of the presenter's entity, or null when there is no entity.
        Long id = (presenter.getEntity() != null) ? presenter.getEntity().artId : null;
        if(id == null) {
            controleSpinner.setAdapter(null);
            etatSpinner.setAdapter(null);
            lastArticleId = null;
            return;
        }

        // Same article as last time: spinners and their current selections are kept.
        if(id.equals(lastArticleId))
            return;

        // The id is recorded before the control check, so an article without controls is not
        // checked again until the article changes.
        lastArticleId = id;
        if(checkIfControlsExists()) {
            viewHelper.setSpinnerAdapter(controleSpinner.getId(), presenter.getControles(), "Libelle", true);
            // si 2 lignes dans le spinner, selectionne le dernier
            if((controleSpinner.getAdapter() != null && controleSpinner.getAdapter().getCount() == 2))
                controleSpinner.setSelection(1);
            viewHelper.setSpinnerAdapter(etatSpinner.getId(), presenter.getEtats(), "Libelle", true);
        }
        else {
            controleSpinner.setAdapter(null);
            etatSpinner.setAdapter(null);
        }
    }
}
