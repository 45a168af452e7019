/*
 * Drives the order-preparation form. It has an article field that takes autocomplete input,
 * barcode scans or NFC scans, plus quantity and description fields bound to presenter keys.
 * Picking a suggestion hands its row id to the presenter and loads the article. Leaving the field
 * either searches the typed text or clears the presenter's article. An NFC scan records which
 * field asked, starts the reader activity and feeds the returned value through setContent, which
 * searches the article when the base class does not consume it. Photo views are hidden when a
 * shared preference says not to load photos.
 */
package weltafen.atal.views.stock.preparation_de_commande;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.preparation_de_commande.PreparationDeCommandePresenter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class NewPreparationDeCommandeFragment extends NewStockBaseFragment implements IScanNFC {

    private ScanCBNFCSpinnerTextView scanArticle;
    private TextView txtDescription;
    /**
     * The launcher must be registered before the fragment is created, so it is set up at field
     * initialisation. The callback ignores a null result or missing data; otherwise it passes the
     * NFC_READ_VALUE extra to setContent, which routes it by the idScanEditText recorded in
     * scanNFC.
     */
    private final ActivityResultLauncher<Intent> launchScannerNFC = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result == null)
                        return;
                    Intent data = result.getData();
                    if (data != null) {
                        setContent(data.getStringExtra("NFC_READ_VALUE"));
                    }
                }
            });

    @Override
    public Class<?> getPresenterType() {
        return PreparationDeCommandePresenter.class;
    }

    @Override
    public PreparationDeCommandePresenter getPresenter() {
        return  (PreparationDeCommandePresenter)super.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        View v = getView();

        // Without a view nothing can be bound, so setup stops here and scanArticle and
        // txtDescription stay null.
        if(v==null)
            return;

        this.scanArticle = v.findViewById(R.id.preparation_commande_autocompleteTextArticle);
        this.txtDescription = v.findViewById(R.id.preparation_commande_editTextDescription);


        this.scanArticle.setListenerCB(this);
        this.scanArticle.setListenerNFC(this);

        ViewHelper vh = getViewHelper();
        // Suggestions come from the presenter's articles, using the presenter's article-number
        // column and the articles table's Libelle column.
        vh.setAutoCompleteTextViewAdapter(this.scanArticle.getId(), getPresenter().getArticles(),getPresenter().getColumnForArticleNumber(),new ArticlesTable().Libelle);

        this.scanArticle.setOnItemClickListener((parent, viewArg, position, id) -> {
            // An empty field at click time is reported as a missing article column instead of
            // loading.
            if (TextUtils.isEmpty(scanArticle.getText().toString())) {
                showMessageColonneArticleInexistant();
            } else {
                //Permet de récuperer l'id de l'article
                getPresenter().SetArticleId(id);
                // The override below also copies the presenter's description into txtDescription.
                loadArticle();
            }
        });

        this.scanArticle.setOnFocusChangeListener((view, hasFocus) -> {
            // On losing focus, non-empty text is searched. Empty text clears both the presenter's
            // article and its id, so no earlier selection survives.
            if (!hasFocus){
                String content = scanArticle.getText().toString();
                if ( !TextUtils.isEmpty(content)){
                    searchArticle(content);
                }else {
                    getPresenter().SetArticleNull();
                    getPresenter().SetArticleIdNull();
                }
            }
        });


        // Each binding pairs a key with an input view id and its label view id.
        DataBinding associations[] = new DataBinding[] {
                new DataBinding("art", R.id.preparation_commande_autocompleteTextArticle, R.id.preparation_commande_textViewArticle),
                new DataBinding("qte", R.id.preparation_commande_editTextQuantite, R.id.preparation_commande_textViewQuantite),
                new DataBinding("artDescription",R.id.preparation_commande_editTextDescription,R.id.preparation_commande_textViewDescription),
        };

        addDataBindings(associations);

        // Runs last, so the photo views it hides are already inflated.
        showOrHideImage();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.preparation_commande_layout;
    }

    @Override
    protected int getIdImageView() {
        return R.id.preparation_commande_imageViewPhoto;
    }

    @Override
    protected int getIdImageDescription() {
        return R.id.preparation_commande_imageViewDescription;
    }

    @Override
    public void showOrHideImage() {
        Context context = this.getContext();
        if(context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
            // The preference stores the negative, so a missing key, which defaults to false, means
            // photos are shown.
            boolean showImage = !sharedPref.getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false);
            View view = this.getView();
            // Views are only hidden here and never made visible again.
            if (!showImage && view!=null) {
                view.findViewById(R.id.preparation_commande_imageViewPhoto).setVisibility(View.GONE);
                view.findViewById(R.id.preparation_commande_textViewPhoto).setVisibility(View.GONE);
                view.findViewById(R.id.preparation_commande_imageViewDescription).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean setContent(String sVal) {

        // The inner if is the whole body. The article is searched and its text set only when the
        // base class does not consume the value and the scan targeted the article field. The
        // method returns true either way.
        if(!super.setContent(sVal))
            if (this.idScanEditText==this.scanArticle.getId()){
                searchArticle(sVal);
                this.scanArticle.setText(sVal);
            }
        return true;
    }

    @Override
    protected boolean isIdScanForSetContent() {
        // True only when the last scan target is the article field.
        return this.idScanEditText==this.scanArticle.getId();
    }

    @Override
    public void SetFocusOnTxtArticle(){
        this.scanArticle.requestFocus();
    }

    @Override
    public void SetFocusOnTxtDest() {
        // This form has no destination field, so there is nothing to focus.
        return;
    }

    @Override
    protected void loadArticle(){
        // The base load runs first, then the description comes from the presenter. This requires
        // initDataBindings to have set txtDescription.
        super.loadArticle();
        this.txtDescription.setText(this.getPresenter().getDescription());
    }

    @Override
    public void scanNFC(int idEditText) {

        // The requesting field is recorded before launch so that the result callback's setContent
        // can route the value.
        this.idScanEditText = idEditText;
        Intent intent = new Intent(this.getContext(), NFCScanReadActivity.class);
        this.launchScannerNFC.launch(intent);
    }

    @Override
    public Integer knowNextScan() {
        // No next scan field is given.
        return null;
    }

    @Override
    public String getStringTitleForAlertDialogScan(int idScanClicked) {
        // No dialog title is given for any scan field.
        return null;
    }


}
