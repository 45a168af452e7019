/*
 * Holds the shared logic for HOM control operations. It resolves the article behind an inventory
 * number or patrimoine id, loads the controls recorded for that patrimoine item, and writes their
 * count into qte. After a successful save it chains yes/no dialogs that may open an exchange or
 * scrap screen before finishing the action the user chose. Subclasses supply the entity and its
 * repository; state lives in the inherited entity and selectedMagasinId. The patrimoine id is
 * found from the inventory number (dest) plus the article id when artId is known, and from dest
 * alone otherwise.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.CauseRebutRepository;
import weltafen.atal.data.repositories.ControlesHOMRepository;
import weltafen.atal.data.repositories.EtatsPatrimoineRepository;
import weltafen.atal.data.tables.ControlesHOMTable;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;
import weltafen.atal.views.stock.hom.EditEchangeHOMActivity;
import weltafen.atal.views.stock.mise_au_rebut.EditMiseAuRebutActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public abstract class ControleHOMBasePresenter<TEntity extends Operation> extends OperationSurStockPresenter<TEntity> {
    private final ControlesHOMRepository controlesHOMRepository;
    private final ArticlesRepository articlesRepository;
    private final EtatsPatrimoineRepository etatsPatrimoineRepository;
    private final CauseRebutRepository causeRebutRepository;

    public ControleHOMBasePresenter(IActivity activity, boolean readOnly) {
        super(activity, readOnly);
        controlesHOMRepository = new ControlesHOMRepository(getContext());
        articlesRepository = new ArticlesRepository(getContext());
        etatsPatrimoineRepository = new EtatsPatrimoineRepository(getContext());
        causeRebutRepository = new CauseRebutRepository(getContext());
    }

    public boolean searchArticle(String newDestValue) {
        entity.artId = patrimoineArticlesRepository.getArticleFromNumInventaireSerie(newDestValue);
        return searchArticleAndLoadUI(newDestValue);
    }

    /**
     * Returns true only when artId was found. In that case it fills the article number and the
     * store-specific description, then starts the photo load. When artId is null it clears art,
     * description and qte and resets the photo. The error is shown only for a non-empty number, so
     * clearing the field gives no message.
     */
    private boolean searchArticleAndLoadUI(String newDestValue) {
        if (entity.artId == null) {
            entity.art = null;
            entity.artDescription = null;
            entity.qte = null;
            refreshDataBindings();
            resetPhoto();
            if (!TextUtils.isEmpty(newDestValue))
                getActivityHelper().showError("Ce numéro d'inventaire n'existe pas");
            return false;
        } else {
            entity.art = articlesRepository.load(entity.artId).number;
            entity.artDescription = articlesRepository.getDescriptionFromArticleId(entity.artId, selectedMagasinId);
            loadAsyncTaskPhoto();
            return true;
        }
    }

    /**
     * Variant used when a patrimoine id is already known. newDestValue is passed on only to decide
     * whether to show the not-found error.
     */
    public boolean searchArticle(String newDestValue, long value) {
        entity.artId = patrimoineArticlesRepository.getArticleFromPatrimoineId(value);
        return searchArticleAndLoadUI(newDestValue);
    }


    /**
     * Returns null when no patrimoine item matches or it has no controls. Otherwise it copies
     * NbControlesEffectues from the first row into qte (3 controls give 3.0f), refreshes bindings,
     * and returns the cursor still positioned on that row. The caller then owns it and must close
     * it.
     */
    public Cursor getControles() {
        Long patriomtioneId;
        if (entity.artId != null) {
            patriomtioneId = patrimoineArticlesRepository.getPatrimoineIdFromNumInvAndArtId(entity.dest, entity.artId);
        } else {
            patriomtioneId = patrimoineArticlesRepository.getPatrimoineIdFromNumInv(entity.dest);
        }
        if (patriomtioneId == null) return null;

        final ControlesHOMTable control = new ControlesHOMTable();
        final Cursor cursor = controlesHOMRepository.getControlesFromPatrimoineId(patriomtioneId);
        if (!cursor.moveToFirst()) return null;

        final int controlesEffectues = cursor.getInt(cursor.getColumnIndexOrThrow("NbControlesEffectues"));
        entity.qte = Float.valueOf(controlesEffectues);
        refreshDataBindings();
        return cursor;
    }

    @Override
    public IListDataFilter getNumerosInventaires() {
        return (s) -> patrimoineArticlesRepository.getNumerosInventairesAutocomplete(s, null);
    }

    /**
     * Resolves the patrimoine id the same way as getControles but only tests whether any control
     * row exists, closing the cursor itself.
     */
    public boolean hasControles() {
        Long patriomtioneId;
        if (entity.artId != null) {
            patriomtioneId = patrimoineArticlesRepository.getPatrimoineIdFromNumInvAndArtId(entity.dest, entity.artId);
        } else {
            patriomtioneId = patrimoineArticlesRepository.getPatrimoineIdFromNumInv(entity.dest);
        }
        if (patriomtioneId == null) return false;
        final Cursor cursor = controlesHOMRepository.getControlesFromPatrimoineId(patriomtioneId);
        boolean hasControles = cursor.moveToFirst();
        cursor.close();
        // Reset value in qte
        if (!hasControles) {
            entity.qte = null;
            refreshDataBindings();
        }
        return hasControles;
    }

    /**
     * Replaces the inherited quantity check with nothing, because qte here is a control count
     * loaded by getControles rather than a stock quantity.
     */
    @Override
    protected void checkQteInv(boolean useExistingEntity) {
        // Do nothing
    }

    public Cursor getEtats() {
        return etatsPatrimoineRepository.getEtatsPatrimoinesHOM();
    }

    /**
     * An empty dest skips every lookup. id2 is assigned only when both codeAm and a patrimoine id
     * exist; otherwise it keeps its previous value.
     */
    private void setControleHOMId() {
        Long patriomoineId;
        if (TextUtils.isEmpty(entity.dest)) {
            patriomoineId = null;
        } else if (entity.artId != null) {
            patriomoineId = patrimoineArticlesRepository.getPatrimoineIdFromNumInvAndArtId(entity.dest, entity.artId);
        } else {
            patriomoineId = patrimoineArticlesRepository.getPatrimoineIdFromNumInv(entity.dest);
        }
        if (entity.codeAm != null && patriomoineId != null) {
            entity.id2 = controlesHOMRepository.getControleHOMId(patriomoineId, entity.codeAm);
        }
    }

    @Override
    public List<String> getRequiredFields() {
        // dest and codeAm are the two inputs setControleHOMId needs to resolve id2.
        List<String> list = new ArrayList<>();
        list.add("dest");
        list.add("codeAm");
        return list;
    }

    @Override
    public boolean checkData(boolean isSaving) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        // The inherited validation runs first. id2 is then resolved whether or not the data
        // passed, and the validity result is returned unchanged.
        boolean isValid = super.checkData(isSaving);
        setControleHOMId();
        return isValid;
    }

    @Override
    public void validateSameBon() {
        // The dialog chain starts only after a successful save, so the exchange or scrap screen
        // opened from it receives the saved operation's id.
        if (checkAndSaveData()) {
            showAlertDialogEchangeHOM(TypeClicMenu.InitSameBon);
        }
    }

    @Override
    public void validateNewBon() {
        if (checkAndSaveData()) {
            showAlertDialogEchangeHOM(TypeClicMenu.InitNewBon);
        }
    }

    @Override
    public void validate() {
        if (checkAndSaveData()) {
            showAlertDialogEchangeHOM(TypeClicMenu.Validate);
        }
    }

    /**
     * "Yes" opens the exchange screen. "No" checks whether any scrap cause exists and asks about
     * scrap only in that case; otherwise it goes straight to the chosen final action. On the "Yes"
     * path clic is never used, because lunchActivity always resets with InitNewBon.
     */
    private void showAlertDialogEchangeHOM(TypeClicMenu clic) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Voulez-vous faire un échange ?");
        builder.setPositiveButton(getContext().getString(R.string.oui), (dialog, which) -> {
            lunchEchangeHOMActivity();
        });
        builder.setNegativeButton(getContext().getString(R.string.non), (dialog, which) -> {
            dialog.dismiss();
            // show enable menu mise au rebut.
            final Cursor cause = causeRebutRepository.getCausesRebut();
            final boolean hasCause = cause.moveToFirst();
            cause.close();
            if (hasCause) {
                showAlertDialogMiseAuRebut(clic);
            } else {
                lunchFinalAction(clic);
            }
        });
        builder.show();
    }

    /**
     * "Yes" opens the scrap screen instead of the chosen final action. "No" runs the action the
     * user first picked.
     */
    private void showAlertDialogMiseAuRebut(TypeClicMenu clic) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Voulez-vous faire une mise au rebut ?");
        builder.setPositiveButton(getContext().getString(R.string.oui), (dialog, which) -> {
            lunchMiseAuRebutHOM();
        });
        builder.setNegativeButton(getContext().getString(R.string.non), (dialog, which) -> {
            dialog.dismiss();
            lunchFinalAction(clic);
        });
        builder.show();
    }

    /**
     * Maps the menu choice to its effect. Validate closes the screen with RESULT_OK, and the two
     * Init values reset the form for the same or a new bon.
     */
    private void lunchFinalAction(TypeClicMenu clic) {
        switch (clic) {
            case InitSameBon:
                InitSameBon();
                break;

            case InitNewBon:
                InitNewBon();
                break;

            case Validate:
                finish(Activity.RESULT_OK);
                break;
        }
    }

    @Override
    protected void InitNewBon() {
        super.InitNewBon();
    }

    @Override
    protected void InitSameBon() {
        // The destinataire is cleared before the inherited same-bon reset runs.
        SetDestinataire(null);
        super.InitSameBon();
    }

    /**
     * The intent extras are filled before InitNewBon runs, so they carry the store and id of the
     * operation just saved. The form is then reset to a new bon before the next screen starts.
     */
    private void lunchActivity(Class<?> activity) {
        final Intent intent = new Intent(getContext(), activity);
        intent.putExtra("magasinId", selectedMagasinId);
        intent.putExtra("operationId", entity.id);
        InitNewBon();
        getActivityHelper().startActivity(intent);
    }

    private void lunchEchangeHOMActivity() {
        lunchActivity(EditEchangeHOMActivity.class);
    }

    private void lunchMiseAuRebutHOM() {
        lunchActivity(EditMiseAuRebutActivity.class);
    }

    /**
     * Records which menu action triggered validation, so the choice survives the asynchronous
     * dialog callbacks until lunchFinalAction.
     */
    private enum TypeClicMenu {
        Validate,
        InitSameBon,
        InitNewBon
    }
}
