/*
 * Presenter for the screen that writes an article code to an NFC tag. validate builds the code
 * from the entity's article number and inventory number, then passes it to NFCScanWriteActivity.
 * tryToFindArticleId turns the typed article number into an article id through articlesRepository.
 * That id decides whether validate writes at once or first asks the user to confirm, and
 * getDescription uses the same id to fill entity.artDescription.
 */
package weltafen.atal.presenters.stock;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.views.common.NFCScanWriteActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleWriteNFCPresenter extends OperationSurStockPresenter<Operation> {

    public ArticleWriteNFCPresenter(IActivity activityHelper) {
        super(activityHelper);
    }

    @Override
    protected OperationsRepository<Operation> createRepository() {
        return new OperationsRepository<>(getContext(), Operation.class);
    }

    @Override
    protected Operation CreateEntity() {
        return new Operation();
    }

    @Override
    public void onStart(Bundle arguments) {
        super.onStart(arguments);
    }

    @Override
    public void validate() {
        // vérification des données
        try {
            // Any exception thrown by checkData is caught and dropped, so the code is still built
            // below whatever the check found.
            checkData(false);
        } catch (Exception ex) {

        }

        // recherche si on a un numero d'article ou un numero d'inventaire à écrire.
        String codeATAL = null;
        // When both numbers are set they are joined with a dollar sign, so art "A12" and numInv
        // "007" give "A12$007". Otherwise whichever one is non-empty is used alone. If neither is
        // set, codeATAL stays null.
        if ((!TextUtils.isEmpty(entity.art)) && (!TextUtils.isEmpty(entity.numInv))) {
            codeATAL = entity.art + "$" + entity.numInv;
        } else if (!TextUtils.isEmpty(entity.art)) {
            codeATAL = entity.art;
        } else if (!TextUtils.isEmpty(entity.numInv)) {
            codeATAL = entity.numInv;
        }

        if (codeATAL == null) {
            showDialogNoData();
        } else {// s'il y a une data on vérifie que la donnée n'est pas inconnue
            // Only a successful lookup in tryToFindArticleId sets artId. A null here therefore
            // means the code matches no article, and the user is asked whether to write it anyway.
            if (entity.artId == null) {
                showDialogDataUnknown(codeATAL);
            } else {
                writeData(codeATAL);
            }
        }
    }

    // obligation d'avoir un numérod 'article
    @Override
    public List<String> getRequiredFields() {
        List<String> requiredFields = new ArrayList<>();
        requiredFields.add("art");
        return requiredFields;
    }

    private void writeData(String codeATAL) {
        Intent intent = new Intent(getContext(), NFCScanWriteActivity.class);
        intent.putExtra("CODE_ATAL", codeATAL);
        getActivityHelper().startActivity(intent);
    }

    private void showDialogDataUnknown(final String codeATAL) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setMessage("La valeur " + codeATAL + " n'est pas rattachée à un article, voulez-vous poursuivre l'écriture ?");
        // Yes runs the same write as the known-article path, while No only closes the dialog.
        mBuilder.setPositiveButton(R.string.oui, (dialog, which) -> {
            writeData(codeATAL);
        });
        mBuilder.setNegativeButton(R.string.non, (dialog, which) -> {
            dialog.dismiss();
        });
        mBuilder.show();
    }

    private void showDialogNoData() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setMessage("Veuillez entrer un article");
        mBuilder.setNeutralButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
        });
        mBuilder.show();
    }

    @Override
    public void tryToFindArticleId() {
        // Donnée récupérée sur la saisie
        getScanArticleOnRefFabricant();

        if (entity == null) return;

        Long oldArticleId = entity.artId;

        // Resets des valeurs.
        SetArticleIdNull();
        // These calls and SetArticleIdNull just above clear the previous article's values before
        // the lookup, so a failed lookup cannot leave stale data behind.
        SetCodeAmNull();
        SetDescriptionNull();

        Long articleId = null;
        if (!TextUtils.isEmpty(entity.art))
            articleId = articlesRepository.getArticleIdForInventaireMobilierWithoutMagasin(entity.art, isScanArticleOnRefFabricant);
        // A match stores the id and starts the asynchronous photo load. A non-empty art with no
        // match resets the photo and shows the invalid article number error. An empty art does
        // neither, so the fields just stay cleared.
        if (articleId != null) {
            entity.artId = articleId;
            loadAsyncTaskPhoto();
        } else if (!TextUtils.isEmpty(entity.art)) { // La saisie n'a pas fonctionné on réaffiche les valeurs par défaut.
            resetPhoto();

            getActivityHelper().showError(R.string.numeroDArticleInvalide);

        }
    }

    @Override
    public String getDescription() {
        // When there is no article id, or no description is stored for it, the "no article matches
        // this number" string is used. The result is also kept in entity.artDescription.
        String articleDescription = entity.artId == null ? null : articlesRepository.getDescriptionFromArticleId(entity.artId);
        if (articleDescription == null)
            articleDescription = getContext().getString(R.string.aucunArticleNeCorrespondACeNumero);
        entity.artDescription = articleDescription;
        return articleDescription;
    }

    @Override
    protected boolean onHomeOrBackPressed(DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnClickListener onNoClickListener, int alertDialogTitle) {
        // Navigates back at once and returns true. The yes/no listeners and the title passed in
        // are not used, so no confirmation dialog appears.
        getActivityHelper().onBackNavigating();
        return true;
    }
}
