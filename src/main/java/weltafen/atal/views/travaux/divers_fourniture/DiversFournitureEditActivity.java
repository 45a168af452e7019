/*
 * Edits one supply line: the user gives an article label, quantity, date, unit price and VAT rate,
 * and these go to the presenter. The article field takes free text, a choice from the autocomplete
 * list, or a code read by camera, gallery image or NFC. Each scan path writes the code into the
 * field whose id scanCodeBar or scanNFC stored, then asks the presenter to search that code. The
 * stored id survives recreation through the saved-instance bundle. On the OK menu item, the typed
 * label is turned into an article id or kept as free text, then the form is validated.
 */
package weltafen.atal.views.travaux.divers_fourniture;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IDiversFourniturePresenter;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournitureEditPresenter;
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class DiversFournitureEditActivity extends AtalFormActivity implements IScanCodeBar, IScanNFC {
    protected ScanCBNFCSpinnerTextView txtScanArt;

    // Identifiant du champ à scanner
    private int idScanEditText = 0;
    /**
     * Bundle key for idScanEditText, so a scan result that arrives after the activity is recreated
     * still targets the right view.
     */
    private static final String STATE_ID_SCAN_EDIT_TEXT = "idScanEditText";

    @Override
    protected IPresenter createPresenter() {
        return new DiversFournitureEditPresenter(this);
    }

    @Override
    protected IDiversFourniturePresenter getPresenter() {
        return (IDiversFourniturePresenter) super.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value 0 is used only when the key is absent from the bundle.
            idScanEditText = savedInstanceState.getInt(STATE_ID_SCAN_EDIT_TEXT, idScanEditText);
        }

        // The launching intent must carry extras with a "Fonction" entry, since getExtras() is
        // dereferenced directly.
        getPresenter().setFonction((Fonction) getIntent().getExtras().get("Fonction"));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_ID_SCAN_EDIT_TEXT, idScanEditText);
    }

    @Override
    public void initDataBindings() {

        // txtScanArt must be assigned before configureLibelle, which reads its id and attaches the
        // scan and selection listeners to it.
        txtScanArt = this.findViewById(R.id.divers_fourniture_editTextArticle);
        configureLibelle();
        configureTVA();

        // Registers the presenter properties Quantite, dateFourniture, montantUnitaireHT and
        // tauxDeTVAId, each with an input view id and a label view id.
        addDataBindings(new DataBinding("Quantite", R.id.divers_fourniture_editTextQuantiteDemandee, R.id.divers_fourniture_textViewQuantiteDemandee),
            new DataBinding("dateFourniture", R.id.divers_fourniture_editTextDateFourniture, R.id.divers_fourniture_textViewDateFourniture),
            new DataBinding("montantUnitaireHT", R.id.divers_fourniture_editTextPrix, R.id.divers_fourniture_textViewPrix),
            new DataBinding("tauxDeTVAId", R.id.divers_fourniture_spinnerTVA, R.id.divers_fourniture_textViewTVA));
    }

    private void configureLibelle() {

        // An existing label from the presenter becomes the field's starting text; a null label
        // leaves the field as it is.
        String libelle = getPresenter().getLibelle();
        getViewHelper().setAutoCompleteTextViewAdapter(txtScanArt.getId(), getPresenter().getArticles(), "Libelle");

        txtScanArt.setListenerCB(this);
        txtScanArt.setListenerNFC(this);

        if (libelle != null) {
            txtScanArt.setText(libelle);
        }

        // Picking an autocomplete entry sends the selected value with a null label, unlike
        // addArticle(), which always passes the typed text.
        txtScanArt.setSelectedListener(onItemSelected -> getPresenter().addArticle(onItemSelected, null));
    }

    private void configureTVA() {

        Spinner spinnerTVA = findViewById(R.id.divers_fourniture_spinnerTVA);

        // Spinner items come from getTauxTVAList and display their Taux property.
        getViewHelper().setSpinnerAdapter(spinnerTVA.getId(), getPresenter().getTauxTVAList(), "Taux", false);
        spinnerTVA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id l, not the position i, is passed as the VAT rate id, so the adapter's
                // item ids must be the rate ids.
                getPresenter().setTauxTVAId(l);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clearing the selection sets the rate to null instead of keeping the previous
                // one.
                getPresenter().setTauxTVAId(null);
            }
        });
    }

    /**
     * Sends nothing when the field is empty; otherwise sends the typed text, with the selected
     * article's id only when that article's stored label matches the text exactly.
     */
    public void addArticle() {

        if (TextUtils.isEmpty(txtScanArt.getText())) {
            return;
        }
        Long articleId = null;
        String articleLibelle = txtScanArt.getText().toString();
        long selectedArticleId = txtScanArt.getSelectedItemId();

        // INVALID_ROW_ID means no list item is selected, so only the typed text is available.
        if (selectedArticleId != AdapterView.INVALID_ROW_ID) {
            String articleLibelleFromDB = new ArticlesRepository(this).load(selectedArticleId).libelle;
            // For example, choosing "Vis 6mm" (id 12) and then typing "Vis 6mm inox" leaves id 12
            // selected, but the labels differ, so the selection is cleared and the id stays null.
            if (articleLibelle.equals(articleLibelleFromDB)) {
                // on a choisi un vrai article
                articleId =  selectedArticleId;
            } else {
                // on a entré une valeur qui commence comme un article dans la liste
                // mais n'est pas cet article
                txtScanArt.setSelectedItemId(AdapterView.INVALID_ROW_ID);
            }
        }

        // si on saisit le libellé d'un article inconnu dans le libellé de la fourniture,
        // on aura articleId à null,
        // si on sélectionne le libellé d'un article dans la liste, on aura articleId ET
        // articleLibelle

        getPresenter().addArticle(articleId, articleLibelle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            if (item.getItemId() == R.id.menuItemOk) {
                // The error is shown but execution goes on: addArticle then returns early, and
                // validate still runs.
                if(TextUtils.isEmpty(txtScanArt.getText())) {
                    getViewHelper().setError(txtScanArt.getId(),R.string.champObligatoire);
                }
                // addArticle runs before validate so the presenter already holds the chosen or
                // typed article.
                addArticle();
                getActivityHelper().validate();
                return true;
            }
        } catch (Exception e) {
            // An exception from resolving the article or validating is shown, and the item then
            // falls through to the parent handler.
            showError(e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cached gallery-scan availability; null means it has not been checked yet, so the check
     * normally runs once per activity instance.
     */
    private Boolean canScanFromGallery = null;

    @Override
    public void scanCodeBar(int id) {

        // The target field is recorded before launching, because the result callbacks only know
        // this stored id.
        idScanEditText = id;

        // try to scan from gallery
        if (canScanFromGallery == null) {
            // if availability isn't known yet, compute it
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(this);
        }

        // When gallery scanning is possible, a dialog lets the user choose camera or image;
        // otherwise the camera starts at once.
        if (canScanFromGallery) {
            new ScanCodeBarreDialog(this, launchScannerBarcodeCamera, launchScannerBarcodeImage).show(getSupportFragmentManager(), "scan");
        } else {
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
        }
    }

    /**
     * The launchers are registered in field initialisers so registration happens before the
     * activity starts, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera
        = registerForActivityResult(new ScanContract(), result -> {

        String codeArticle = StringUtils.getArticleNumberFromScan(ScanCodeBarreUtils.readFromCamera(result, this));
        // A null article number leaves both the field and the presenter untouched.
        if (codeArticle != null) {
            // Update the edit text value.
            ((TextView) findViewById(idScanEditText)).setText(codeArticle);
            // The field is updated first, then the presenter searches the article by that code.
            getPresenter().searchArticleAfterScan(codeArticle);
        }
    });


    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage
        = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

        if (result != null) {
            // get the result data holding the image to process
            Intent data = result.getData();

            // The returned image intent is decoded with the ViewHelper, then reduced to an article
            // number in the same way as the camera path.
            String codeArticle = StringUtils.getArticleNumberFromScan(ScanCodeBarreUtils.readFromPicture(data, (ViewHelper) getViewHelper(), this));
            if (codeArticle != null) {

                // Update the edit text value.
                ((TextView) findViewById(idScanEditText)).setText(codeArticle);
                getPresenter().searchArticleAfterScan(codeArticle);
            }
        }
    });

    @Override
    public void scanNFC(int id) {
        // Same target-field bookkeeping as scanCodeBar, so the NFC result lands in the field that
        // asked for it.
        idScanEditText = id;

        // Use NFC scan activity
        Intent intent = new Intent(this, NFCScanReadActivity.class);
        launchScannerNFC.launch(intent);
    }

    private final ActivityResultLauncher<Intent> launchScannerNFC
        = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

        if (result != null) {
            // retrieve data and set text
            Intent intentResult = result.getData();
            if (intentResult != null){
                // The tag value is read from the NFC_READ_VALUE extra of the returned intent; a
                // result without data is ignored.
                String codeArticle = StringUtils.getArticleNumberFromScan(intentResult.getStringExtra("NFC_READ_VALUE"));
                if (codeArticle != null) {

                    // Update the edit text value.
                    ((TextView) findViewById(idScanEditText)).setText(codeArticle);
                    getPresenter().searchArticleAfterScan(codeArticle);
                }
            }
        }
    });

    @Override
    protected int getLayoutResID() {
        // The layout must contain every view id this activity looks up, because findViewById
        // results are used without null checks.
        return R.layout.divers_fourniture_edit_form;
    }

}
