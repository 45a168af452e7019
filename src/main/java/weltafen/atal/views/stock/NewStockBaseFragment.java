/*
 * Base for stock form fragments that receive values from barcode scans (camera or gallery image)
 * and NFC reads. Starting a scan records the target field id in idScanEditText and launches the
 * reader. The result callback hands the decoded text to setContent, which subclasses override to
 * place it. After a barcode result, showAlertDialogScan offers to scan the next empty field that
 * knowNextScan reports. The field id is kept across recreation through the saved state. The class
 * also loads article photos with Glide and shows alert dialogs for a mismatched article and
 * inventory number, or for an unset lookup column.
 */
package weltafen.atal.views.stock;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.contracts.views.INewSortieSurStock;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.data.models.TypePhotoArticle;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.common.ScanCodeBarreDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public abstract class NewStockBaseFragment extends AtalFormFragment implements INewSortieSurStock, IScanCodeBar, IScanNFC {
    //Id du textbox où a été déclenché le scan.
    //Avec ça, je sais quel est le champ où je dois affecter le résultat
    //du scan du code barre.
    protected int idScanEditText = 0;
    private static final String STATE_ID_SCAN_EDIT_TEXT = "idScanEditText";

    //Indique si le scan depuis une image est possible ; calculé au premier scan.
    protected Boolean canScanFromGallery = null;

    /**
     * Attribut qui est une launcher (objet permettant de déclencher l'appel de la caméra)
     * Dès que la lecture du code barre est effectuée, le résultat du scan est placé dans le champ
     * textbox où a été déclenché le scan.
     * (attribut idScanEditText)
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera = registerForActivityResult(new ScanContract(), result -> {
        String content = ScanCodeBarreUtils.readFromCamera(result, getContext());
        if (content != null) {
            setContent(content);
            showAlertDialogScan();
        }
    });

    /**
     * Same flow as the camera launcher, but the code is decoded from the picture returned by the
     * picker.
     */
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result != null) {
            String content = ScanCodeBarreUtils.readFromPicture(result.getData(), getViewHelper(), getActivity());
            if (content != null) {
                setContent(content);
                showAlertDialogScan();
            }
        }
    });

    /**
     * The "NFC_READ_VALUE" extra is passed on even if it is absent. Unlike the barcode paths, no
     * next-scan prompt follows.
     */
    protected final ActivityResultLauncher<Intent> launchScannerNFC = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result != null) {
            Intent intent = result.getData();
            if (intent != null) {
                String nfcOutput = intent.getStringExtra("NFC_READ_VALUE");
                setContent(nfcOutput);
            }
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the id lets a scan result that arrives after recreation still land in the
            // field that started it.
            idScanEditText = savedInstanceState.getInt(STATE_ID_SCAN_EDIT_TEXT, idScanEditText);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_ID_SCAN_EDIT_TEXT, idScanEditText);
    }

    @Override
    public IStockPresenter getPresenter() {
        return (IStockPresenter)super.getPresenter();
    }

    protected abstract boolean isIdScanForSetContent();


    @Override
    public void showAlertDialogScan() {
        Integer nextIdScanEditText = knowNextScan();
        // A null result means every field is filled, so no dialog is shown.
        if(nextIdScanEditText == null){
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Scan");
        alertDialog.setMessage(getStringTitleForAlertDialogScan(nextIdScanEditText) );

        alertDialog.setPositiveButton(R.string.oui, (dialog, which) -> {
            // Answering yes starts another scan. This repeats until knowNextScan returns null or
            // the user answers no.
            scanCodeBar(nextIdScanEditText);
        });

        alertDialog.setNegativeButton(R.string.non, (dialog, which) ->
        {
            dialog.dismiss();
        });
        alertDialog.create().show();

    }


    @Override
    public void scanCodeBar(int id){
        // The id is stored before the activity check, so it changes even when no scan gets
        // launched.
        idScanEditText = id;
        FragmentActivity activity = getActivity();
        if(activity == null)
            return;

        // Computed on the first scan and cached for this instance only; it is not kept in the
        // saved state.
        if (canScanFromGallery == null) {
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(activity);
        }
        if (canScanFromGallery) {
            // When gallery scanning is possible, a dialog lets the user choose camera or image;
            // otherwise the camera opens directly.
            new ScanCodeBarreDialog(activity, launchScannerBarcodeCamera, launchScannerBarcodeImage).show(getChildFragmentManager(), "scan");
        } else {
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
        }
    }

    @Override
    public void scanNFC(int id){
        idScanEditText = id;
        Intent intent = new Intent(getContext(), NFCScanReadActivity.class);
        launchScannerNFC.launch(intent);
    }

    /**
     * Sets the article text, then loadArticle resolves its id. Subclasses add steps by overriding
     * either method.
     */
    protected void searchArticle(String nameArticle) {
        getPresenter().SetArticle(nameArticle);
        loadArticle();
    }

    /**
     * méthode appelée après un scanArticle.
     */
    protected void loadArticle() {

        getPresenter().tryToFindArticleId();
    }

    protected void searchIsArticleInventorie(String nameArticle, String nameInventaire){
        // An empty article, or an empty or single-space inventory number, clears the presenter's
        // patrimoine-article link instead of checking it.
        if(TextUtils.isEmpty(nameArticle) || TextUtils.isEmpty(nameInventaire) || nameInventaire.equals(" ")){
            getPresenter().resetIdPatrimoineArticleId();
            return;
        }

        // The check relies on the state already held by the presenter. The two strings are only
        // used in the message.
        boolean result = getPresenter().isArticleInventorieExists();
        if(!result) {
            showAlertDialogNoArticleInventorie(nameArticle, nameInventaire);
        }
    }

    /**
     * Méthode déclenchée lorsque l'on souhaite scanner le nom d'un article ayant comme contenu l'article plus un
     * "$" qui sépare de l'id d'un patrimoine.
     * @param content contenu scanné
     * @return l'article qui est avant le "$", ou une chaîne vide
     */
    protected String getContentArticleWhen$Separator(String content){
        //On met l'article qui est avant le "$"
        //On effectue une recherche d'articles avec le contenu qui est avant le "$"
        String art = "";
        // For example, "AB$12" gives "AB" and starts the article search. "AB$" (trailing empty
        // part dropped) or "A$B$C" gives a different part count, so the result is "" and no search
        // runs.
        String[] result = content.split("\\$");
        if(result.length == 2) {
            art = result[0];

            //On effectue la recherche de l'article
            IStockPresenter presenter = getPresenter();
            presenter.SetArticle(art);
            presenter.tryToFindArticleId();
        }
        return art;
    }


    @Override
    public boolean setContent(String content) {
        // Only runs when the subclass opts in and the content holds "$". The article part is
        // written into whichever EditText idScanEditText names. false tells the caller nothing was
        // placed.
        if(!TextUtils.isEmpty(content) && content.contains("$") && isIdScanForSetContent()) {
            View view = getView();
            if(view != null) {
                //Pour n'importe quel champ scanné, le résultat du scan est écrit dans un EditText
                EditText editText = view.findViewById(idScanEditText);
                // When the split does not yield two parts, this is "", so the field is cleared.
                content = getContentArticleWhen$Separator(content);
                editText.setText(content);
                return true;
            }
        }
        return false;
    }

    protected abstract int getIdImageView();
    protected abstract int getIdImageDescription();

    @Override
    public void onLoadImage(String url, TypePhotoArticle type) {
        View view = getView();
        if(view == null || getActivity() == null)
            return;

        ImageView imageView = view.findViewById(getIdImageView());
        TextView textView = view.findViewById(getIdImageDescription());

        if(imageView == null || getActivity() == null || getActivity().getApplicationContext() == null || textView == null) return;

        RequestOptions defaultRequestOptions = new RequestOptions();
        defaultRequestOptions.fitCenter();

        // The application context ties the load to the application lifecycle rather than to this
        // fragment.
        Glide.with(getActivity().getApplicationContext()).load(url).apply(defaultRequestOptions).into(imageView);

        // A caption is only shown for photo types other than the article itself, with that type's
        // text.
        if(type == null || type == TypePhotoArticle.Article) {
            textView.setVisibility(View.GONE);
        }
        else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(type.getTextAffiche());
        }
    }

    protected void showAlertDialogNoArticleInventorie(String nameArticle, String nameInventaire) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.appName);
        // The message reads the article label, the article, the mismatch text and then the
        // inventory number, joined by spaces.
        builder.setMessage(getString(R.string.larticle) + " " + nameArticle + " " + getString(R.string.neCorrespondPasAuNumeroInventaire) + " " + nameInventaire);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * The label is the sentence subject in showMessageNumeroInexistant.
     */
    protected enum TypeAutocompleteRenseigne {
        Agent("Cet agent"),
        Article("Cet article"),
        Equipement("Cet équipement"),
        Service("Ce service");

        public String name;

        TypeAutocompleteRenseigne(String name){
            this.name = name;
        }
    }

    private void showMessageNumeroInexistant(String messageAAfficher, TypeAutocompleteRenseigne typeRenseigne){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.appName);
        // For example, Article with "référence fabricant" gives "Cet article n'a pas de référence
        // fabricant de renseigné".
        builder.setMessage(typeRenseigne.name + " n'a pas de " + messageAAfficher + " de renseigné");

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    protected void showMessageColonneAgentInexistant(){
        String messageAAfficher = "nom";
        // The wording follows the presenter's scan setting, so the message names the column
        // actually searched.
        if(getPresenter().getScanAgentOnMatricule()){
            messageAAfficher = "numéro de matricule";
        }
        showMessageNumeroInexistant(messageAAfficher, TypeAutocompleteRenseigne.Agent);
    }

    protected void showMessageColonneArticleInexistant(){
        String messageAAfficher = "numéro";
        if(getPresenter().getScanArticleOnRefFabricant()){
            messageAAfficher = "référence fabricant";
        }
        showMessageNumeroInexistant(messageAAfficher, TypeAutocompleteRenseigne.Article);
    }

    protected void showMessageColonneEquipementInexistant(){
        String messageAAfficher;
        if(getPresenter().getScanEquipementOnCodeInterne()){
            messageAAfficher = "code interne";
        }
        else {
            // When not scanning on the internal code, the column label comes from the presenter.
            messageAAfficher = getPresenter().getCustomCodeMairie();
        }

        showMessageNumeroInexistant(messageAAfficher, TypeAutocompleteRenseigne.Equipement);
    }

    /**
     * The parc message uses the Equipement subject and the same internal-code setting, but takes
     * the parc label from the presenter.
     */
    protected void showMessageColonneParcInexistant(){
        String messageAAfficher;
        if(getPresenter().getScanEquipementOnCodeInterne()){
            messageAAfficher = "code interne";
        }
        else {
            messageAAfficher = getPresenter().getCustomCodeParc();
        }

        showMessageNumeroInexistant(messageAAfficher, TypeAutocompleteRenseigne.Equipement);
    }

    protected void showMessageColonneServiceInexistant(){
        String messageAAfficher = "numéro de tiers";
        if(getPresenter().getScanServiceOnCodeAnalytique()){
            messageAAfficher = "code analytique";
        }
        showMessageNumeroInexistant(messageAAfficher, TypeAutocompleteRenseigne.Service);
    }
}
