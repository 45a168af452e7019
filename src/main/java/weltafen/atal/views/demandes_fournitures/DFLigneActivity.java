/*
 * Form for one supply request line: article, requested quantity and comment. The article can be
 * typed with autocompletion, scanned as a barcode from the camera or a gallery image, or read by
 * NFC. Each scan first records the target view id, and the result callback writes the decoded code
 * into that view. The ventilation type and store come from the intent and reach the presenter
 * before the article field is set up. The OK item hands the typed article to the presenter and
 * then validates the form.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IDFLignePresenter;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.TypeVentil;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.demandes_fournitures.DFLignePresenter;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.utils.StringUtils;
import weltafen.atal.views.AtalFormActivity;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.common.ScanCodeBarreDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class DFLigneActivity extends AtalFormActivity implements IScanCodeBar, IScanNFC {

    /**
     * Editable article field with scan triggers; hidden when the presenter says the article can't
     * be edited.
     */
    protected ScanCBNFCSpinnerTextView txtScanArt;
    /**
     * Read-only article text, shown in place of txtScanArt when the article is fixed.
     */
    protected TextView txtArtReadOnly;

    private int idScanEditText = 0; // Permet de rappeler l'id du editText qui concerne le scan (le commun mais aussi la gallerie)
    /**
     * Bundle key under which idScanEditText survives recreation.
     */
    private static final String STATE_ID_SCAN_EDIT_TEXT = "idScanEditText";
    /**
     * null until the first barcode scan, then the cached result of
     * ScanCodeBarreUtils.canScanFromGallery.
     */
    private Boolean canScanFromGallery = null;

    /**
     * The launchers are registered as field initializers, which run during construction, before
     * the activity is started, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera = registerForActivityResult(new ScanContract(), result -> {
        // The raw camera text is reduced to an article number; null means nothing usable, and the
        // field is left as it was.
        String codeArticle = StringUtils.getArticleNumberFromScan(ScanCodeBarreUtils.readFromCamera(result, DFLigneActivity.this));
        if (codeArticle != null) {
            ((TextView)findViewById(idScanEditText)).setText(codeArticle);
        }
    });

    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result != null) {
            String codeArticle = StringUtils.getArticleNumberFromScan(ScanCodeBarreUtils.readFromPicture(result.getData(), (ViewHelper) getViewHelper(), DFLigneActivity.this));
            if (codeArticle != null) {
                ((TextView)findViewById(idScanEditText)).setText(codeArticle);
            }
        }
    });

    /**
     * NFC results arrive in the NFC_READ_VALUE extra and go through getNumeroPat1FromScan, not the
     * article-number conversion used for barcodes; a result without data changes nothing.
     */
    private final ActivityResultLauncher<Intent> launchScannerNFC = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result != null) {
            Intent data = result.getData();
            if (data != null) {
                String code = StringUtils.getNumeroPat1FromScan(data.getStringExtra("NFC_READ_VALUE"));
                if (code != null) {
                    ((TextView)findViewById(idScanEditText)).setText(code);
                }
            }
        }
    });

    @Override
    protected IPresenter createPresenter() { return new DFLignePresenter(this); }

    @Override
    protected IDFLignePresenter getPresenter() { return (IDFLignePresenter) super.getPresenter(); }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the target id lets a scan result delivered after recreation still reach the
        // right field.
        if (savedInstanceState != null) {
            idScanEditText = savedInstanceState.getInt(STATE_ID_SCAN_EDIT_TEXT, idScanEditText);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_ID_SCAN_EDIT_TEXT, idScanEditText);
    }

    /**
     * Order matters: the presenter gets the ventilation type and store, and the views are looked
     * up, before configureDisplayArticle asks the presenter for editability, designation and
     * articles.
     */
    @Override
    public void initDataBindings() {
        // Récupérer le type de ventilation (et le magasin) transmis à l'activité
        initTypeVentil();

        // Préparer l'autocomplétion de l'article
        txtScanArt = findViewById(R.id.demande_fourniture_editTextArticle);
        txtArtReadOnly = findViewById(R.id.demande_fourniture_readonly_textViewArticle);

        // Rendre obligatoire l'autocomplétion de l'article
        getViewHelper().setRequired(R.id.demande_fourniture_textViewArticle);

        // Définir l'affichage de l'article selon qu'il est éditable ou non
        configureDisplayArticle();

        // Quantity and comment are bound by property name; the article isn't bound here and
        // reaches the presenter through addArticle.
        addDataBindings(new DataBinding("qteDemandee", R.id.demande_fourniture_editTextQuantiteDemandee, R.id.demande_fourniture_textViewQuantiteDemandee),
                new DataBinding("commentaire", R.id.demande_fourniture_editTextCommentaire, R.id.demande_fourniture_textViewCommentaire));
    }

    private void configureDisplayArticle() {
        boolean isEditable = getPresenter().isArticleEditable();
        String designation = getPresenter().getDesignation();

        // When editable, the autocomplete lists the presenter's articles by Libelle and this
        // activity receives the barcode and NFC triggers.
        if (isEditable) {
            // Article éditable
            getViewHelper().setAutoCompleteTextViewAdapter(txtScanArt.getId(), getPresenter().getArticles(), "Libelle");
            // gestion des scans de code barres ou nfc et autre cliks
            txtScanArt.setListenerCB(this);
            txtScanArt.setListenerNFC(this);
            // je garde la designation au cas où
            if (designation != null) {
                txtScanArt.setText(designation);
            }
            txtArtReadOnly.setVisibility(View.GONE);
        }
        else {
            // Article non éditable
            ConstraintLayout lay = findViewById(R.id.demande_fourniture_ligne_container);
            ConstraintSet cs = new ConstraintSet();

            cs.clone(lay);
            // The quantity label is re-anchored directly below the read-only article text, since
            // the editable field is hidden next.
            cs.connect(R.id.demande_fourniture_textViewQuantiteDemandee, ConstraintSet.TOP, txtArtReadOnly.getId(), ConstraintSet.BOTTOM, 0);
            cs.applyTo(lay);

            txtScanArt.setVisibility(View.GONE);

            if (designation != null) {
                txtArtReadOnly.setText(designation);
            }
        }
    }

    private void initTypeVentil() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("TYPEVENTIL")) {
            // The extras are read back through casts; MAGASINID is read only for the Magasin type,
            // so other types leave the store id unset.
            TypeVentil typeVentil = (TypeVentil) intent.getExtras().get("TYPEVENTIL");
            getPresenter().setTypeVentil(typeVentil);
            if (typeVentil == TypeVentil.Magasin && intent.hasExtra("MAGASINID")) {
                Long magasinId = (Long) intent.getExtras().get("MAGASINID");
                getPresenter().setMagasinId(magasinId);
            }
        }
    }

    /**
     * An id is sent only while the text still equals the selected article's label; text edited
     * after a choice is sent as a free designation with a null id. Example: picking article 12,
     * labelled "Vis", then typing "Vis inox" sends (null, "Vis inox") and clears the selection.
     */
    public void addArticle() {

        if (TextUtils.isEmpty(txtScanArt.getText())) { return; }

        String designationArticle = txtScanArt.getText().toString();
        Long articleId = null;

        long idArticle = txtScanArt.getSelectedItemId();
        if (idArticle != ListView.INVALID_ROW_ID) {
            Article art = new ArticlesRepository(this).load(idArticle);
            if (designationArticle.equals(art.libelle)) {
                articleId = idArticle;
            }
            else {
                txtScanArt.setSelectedItemId(ListView.INVALID_ROW_ID);
            }
        }

        getPresenter().addArticle(articleId, designationArticle);
        // Pour vider le champ
        txtScanArt.getText().clear();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == R.id.menuItemOk) {
                // An empty article only marks the field as required; addArticle then returns at
                // once, and validate still runs.
                if (TextUtils.isEmpty(txtScanArt.getText())) {
                    getViewHelper().setError(txtScanArt.getId(), R.string.champObligatoire);
                }
                addArticle();
                getActivityHelper().validate();
                return true;
            }
        }
        catch (Exception ex) {
            // Any failure here is shown to the user, and the item then goes to the base class
            // handler.
            showError(ex);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void scanCodeBar(int idEditText) {
        // Mémorisation de l'id du editText qui contiendra le résultat du scan
        idScanEditText = idEditText;
        // The gallery check runs once per activity instance; after that the cached answer chooses
        // between the choice dialog and a direct camera scan.
        if (canScanFromGallery == null) {
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(this);
        }
        if (canScanFromGallery) {
            ScanCodeBarreDialog dialog = new ScanCodeBarreDialog(this, launchScannerBarcodeCamera, launchScannerBarcodeImage);
            dialog.show(getSupportFragmentManager(), "scan");
        } else {
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
        }
    }

    @Override
    public void scanNFC(int idEditText) {
        // Mémorisation de l'id du editText qui contiendra le résultat du scan
        idScanEditText = idEditText;
        Intent intent = new Intent(this, NFCScanReadActivity.class);
        launchScannerNFC.launch(intent);
    }

    @Override
    protected int getLayoutResID() { return R.layout.demande_fourniture_ligne_form; }

}
