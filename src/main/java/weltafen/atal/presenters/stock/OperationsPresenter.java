/*
 * Shows a cursor-backed list of stock operations and opens the matching edit screen when one is
 * picked. The cursor comes from an OperationsCursorLoader filtered by the menu type set through
 * setTypeMenuOperations, so that setter has to run before the loader is requested. When a load
 * finishes, the previously current row is checked again, or a start position is checked if that
 * row is gone. Selecting a row reloads the full Operation by its id, switches on its type code to
 * pick one edit activity, and launches it through startSortieSurStock with the store id, an edit
 * flag and the operation id as extras.
 */
package weltafen.atal.presenters.stock;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.ICheckableListView;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeMenuOperations;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.views.stock.entrees.EditEntreeSurStockActivity;
import weltafen.atal.views.stock.entrees.EditReceptionLivraisonMagasinActivity;
import weltafen.atal.views.stock.entrees.EditReintegrationSurBSActivity;
import weltafen.atal.views.stock.entrees.EditReintegrationSurBTActivity;
import weltafen.atal.views.stock.entrees.EditReintegrationSurDFActivity;
import weltafen.atal.views.stock.entrees.EditReintegrationSurPretActivity;
import weltafen.atal.views.stock.hom.EditEchangeHOMActivity;
import weltafen.atal.views.stock.hom.EditReintegrationHOMActivity;
import weltafen.atal.views.stock.hom.controles.EditControleHOMAvecReintegrationActivity;
import weltafen.atal.views.stock.hom.controles.EditControleHOMSansReintegrationActivity;
import weltafen.atal.views.stock.hom.sorties_hom.EditPreparationHOMActivity;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurAgentActivity;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurDemandeActivity;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurServiceActivity;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurVehiculeActivity;
import weltafen.atal.views.stock.inventaire.EditInventaireMagasinActivity;
import weltafen.atal.views.stock.inventaire.EditInventaireMobilierActivity;
import weltafen.atal.views.stock.inventaire.EditInventaireVehiculeActivity;
import weltafen.atal.views.stock.mise_au_rebut.EditMiseAuRebutActivity;
import weltafen.atal.views.stock.preparation_de_commande.EditPreparationDeCommandeActivity;
import weltafen.atal.views.stock.sorties.EditPreparationStockActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurBTActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurBTRapideActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurDFActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurDFRapideActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurEquipementActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurORActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurPretActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurServiceActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurTacheActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurVehiculeActivity;
import weltafen.atal.views.stock.transfert_magasin.EditTransfertMagasinActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ListView;

public class OperationsPresenter extends ListCursorPresenter {

    /**
     * Repository used only by onItemSelected to load the picked operation. It is a separate
     * instance from those built in createRepository and getCursorLoader. Java runs this
     * initializer right after the superclass constructor returns, so getContext() is called at
     * that point.
     */
    OperationsRepository<Operation> repo = new OperationsRepository<>(getContext(), Operation.class);
    /**
     * Menu filter handed to each new cursor loader. It stays null until setTypeMenuOperations is
     * called.
     */
    private TypeMenuOperations typeMenuOperations;

    /**
     * Each call returns a new repository, so no instance is shared between callers.
     */
    @Override
    protected RepositoryBase createRepository() {
        return new OperationsRepository<>(getContext(), Operation.class);
    }

    public OperationsPresenter(IActivity iActivity) {
        super(iActivity);
    }

    /**
     * Builds a new loader with its own repository on every call. typeMenuOperations is read at
     * call time, so a later change to it only affects loaders created afterwards.
     */
    @Override
    public CursorLoader getCursorLoader() {

        return new OperationsCursorLoader(getContext(), new OperationsRepository<>(getContext(), Operation.class), typeMenuOperations);
    }

    /**
     * Only stores the value. It does not restart any loader that already exists.
     */
    public void setTypeMenuOperations(TypeMenuOperations typeMenuOperation) {
        this.typeMenuOperations = typeMenuOperation;
    }

    /**
     * Re-checks a row only when the list allows checking. The row holding currentId is preferred
     * and getStartPosition is the fallback. For example, if currentId is 42 and that id sits at
     * cursor position 3, row 3 is checked. If 42 is no longer in the new cursor, getPosition
     * returns null and the start position is used instead.
     */
    @Override
    public void onLoadFinished(Cursor data) {

        // Restore the checked item once the cursor has been loaded.
        if (this.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
            Pair<Integer, Long> selected = null;

            if (this.currentId != null) {

                // getPosition gives null when the id is not found in this cursor. That null is
                // what triggers the fallback below.
                final Integer position = this.getPosition(data, this.currentId);

                if (position != null) {
                    selected = new Pair<Integer, Long>(position, this.currentId);
                }
            }

            if (selected == null) {
                // The fallback may also be null. In that case no row is checked, but currentId is
                // still cleared.
                selected = this.getStartPosition(data);
            }

            // Cleared whether or not the id was found, so a remembered id is used for at most one
            // load and never checked again on later reloads.
            this.currentId = null;

            if (selected != null) {
                // Only views implementing ICheckableListView are updated and other views are
                // skipped. Only the position (selected.first) is passed, so the id in
                // selected.second is not used here.
                for (IView view : getViews()) {
                    if (view instanceof ICheckableListView) {
                        ((ICheckableListView) view).setItemChecked(selected.first);
                    }
                }
            }
        }
    }

    /**
     * The base behaviour runs first, then the operation is reloaded from repo by id. If the load
     * returns null, no screen is opened.
     */
    @Override
    protected void onItemSelected(int position, long id) {
        super.onItemSelected(position, id);

        final Operation operation = repo.load(id, false);

        if (operation != null) {
            // Each type code maps to exactly one start method. A null typeOperation would make
            // this enum switch throw a NullPointerException, as Java does for any switch on a null
            // enum.
            switch (operation.typeOperation) {
                case SDFR:
                    startSortieSurDFRapideActivity(operation);
                    break;
                case INV:
                    startInventaireMagasinActivity(operation);
                    break;
                case ENTST:
                    startEntreeSurStockActivity(operation);
                    break;
                case RLM:
                    startReceptionLivraisonMagasinActivity(operation);
                    break;
                case ENTBP:
                    startReintegrationSurPretActivity(operation);
                    break;
                case ENTBS:
                    startReintegrationSurBSActivity(operation);
                    break;
                case PST:
                    startPreparationStockActivity(operation);
                    break;
                case RTCT:
                    startControleHOMSansReintegration(operation);
                    break;
                case RCCT:
                    startControleHOMAvecReintegration(operation);
                    break;
                case EHOM:
                    startEchangeHOM(operation);
                    break;
                case INVV:
                    startInventaireVehiculeActivity(operation);
                    break;
                case INVM:
                    startInventaireMobilierActivity(operation);
                    break;
                case RHOM:
                    startReintegrationHOM(operation);
                    break;
                case BSF:
                    startSortieSurDFActivity(operation);
                    break;
                case ENTDF:
                    startReintegrationSurDFActivity(operation);
                    break;
                case SBTR:
                    startSortieSurBTRapideActivity(operation);
                    break;
                case SBT:
                    startSortieSurBTActivity(operation);
                    break;
                case ENTBT:
                    startReintegrationSurBTActivity(operation);
                    break;
                case SSER:
                    startSortieSurServiceActivity(operation);
                    break;
                case STA:
                    startSortieSurTacheActivity(operation);
                    break;
                case SVEH:
                    startSortieSurVehiculeActivity(operation);
                    break;
                case SEQ:
                    startSortieSurEquipementActivity(operation);
                    break;
                case SBPR:
                    startSortieSurPretActivity(operation);
                    break;
                case SOR:
                    startSortieSurOrActivity(operation);
                    break;
                case MAR:
                    startMiseAuRebutActivity(operation);
                    break;
                case TRM:
                    startTransfertMagasin(operation);
                    break;
                case PHOM:
                    startPreparationsHOM(operation);
                    break;
                case PCS:
                    startPreparationsDeCommandes(operation);
                    break;
                case SHDEM:
                    startSortieHOMSurDemandeActivity(operation);
                    break;
                case SHSER:
                    startSortieHOMSurServiceActivity(operation);
                    break;
                case SHAGT:
                    startSortieHOMSurAgentActivity(operation);
                    break;
                case SHVEH:
                    startSortieHOMSurVehiculeActivity(operation);
                    break;
                // Type codes with no case above open nothing and give no feedback.
                default:
                    break;
            }
        }
    }

    /**
     * Each public start method builds an explicit Intent for one edit activity and hands it to
     * startSortieSurStock. They can also be called directly with an Operation, bypassing the
     * switch.
     */
    public void startSortieSurOrActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieSurORActivity.class), operation);
    }

    public void startSortieSurBTActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieSurBTActivity.class), operation);
    }

    public void startSortieSurDFActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieSurDFActivity.class), operation);
    }

    public void startSortieSurServiceActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieSurServiceActivity.class), operation);
    }

    public void startSortieSurTacheActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieSurTacheActivity.class), operation);
    }

    public void startSortieSurEquipementActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieSurEquipementActivity.class), operation);
    }

    public void startSortieSurVehiculeActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieSurVehiculeActivity.class), operation);
    }

    public void startSortieSurBTRapideActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieSurBTRapideActivity.class), operation);
    }

    public void startSortieSurPretActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieSurPretActivity.class), operation);
    }

    public void startSortieSurDFRapideActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieSurDFRapideActivity.class), operation);
    }

    /**
     * Stock entries go through the same startSortieSurStock helper as exits, despite its name. The
     * extras are therefore identical for every screen.
     */
    public void startEntreeSurStockActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditEntreeSurStockActivity.class), operation);
    }

    public void startReintegrationSurBSActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditReintegrationSurBSActivity.class), operation);
    }

    public void startReintegrationSurDFActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditReintegrationSurDFActivity.class), operation);
    }

    public void startReintegrationSurPretActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditReintegrationSurPretActivity.class), operation);
    }

    public void startReceptionLivraisonMagasinActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditReceptionLivraisonMagasinActivity.class), operation);
    }

    /**
     * Reached from the INV case. The vehicle and furniture inventories below have their own
     * screens, reached from INVV and INVM.
     */
    public void startInventaireMagasinActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditInventaireMagasinActivity.class), operation);
    }

    public void startMiseAuRebutActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditMiseAuRebutActivity.class), operation);
    }

    public void startPreparationStockActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditPreparationStockActivity.class), operation);
    }

    public void startSortieHOMSurAgentActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieHOMSurAgentActivity.class), operation);
    }

    public void startSortieHOMSurDemandeActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieHOMSurDemandeActivity.class), operation);
    }

    public void startSortieHOMSurServiceActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieHOMSurServiceActivity.class), operation);
    }

    public void startSortieHOMSurVehiculeActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditSortieHOMSurVehiculeActivity.class), operation);
    }

    /**
     * Reached from RHOM. The HOM screens below follow the same pattern and differ only in the
     * activity class.
     */
    public void startReintegrationHOM(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditReintegrationHOMActivity.class), operation);
    }

    public void startEchangeHOM(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditEchangeHOMActivity.class), operation);
    }

    public void startTransfertMagasin(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditTransfertMagasinActivity.class), operation);
    }

    /**
     * The two HOM control screens are chosen by different codes: RCCT opens this one and RTCT
     * opens the one without reintegration.
     */
    public void startControleHOMAvecReintegration(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditControleHOMAvecReintegrationActivity.class), operation);
    }

    public void startControleHOMSansReintegration(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditControleHOMSansReintegrationActivity.class), operation);
    }

    public void startPreparationsHOM(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditPreparationHOMActivity.class), operation);
    }

    public void startPreparationsDeCommandes(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditPreparationDeCommandeActivity.class), operation);
    }

    /**
     * Reached from ENTBT. The switch lists it after SBT, not next to the other reintegration
     * cases.
     */
    public void startReintegrationSurBTActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditReintegrationSurBTActivity.class), operation);
    }

    public void startInventaireMobilierActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditInventaireMobilierActivity.class), operation);
    }

    public void startInventaireVehiculeActivity(Operation operation) {
        startSortieSurStock(new Intent(getContext(), EditInventaireVehiculeActivity.class), operation);
    }

    /**
     * Left empty, so any base-class request to show details has no effect here. Opening a screen
     * happens only in onItemSelected.
     */
    @Override
    protected void showDetails(int position, long id) {

    }

    /**
     * Packs three extras and starts the activity. A null operation starts nothing, so the start
     * methods can pass through whatever they receive. For example, operation id 17 in store 5
     * gives magasinId=5, isEdit=true and Identifier=17. The target activities read these exact key
     * strings, so renaming a key here breaks them.
     */
    private void startSortieSurStock(Intent intent, Operation operation){
        final Bundle bundle = new Bundle();
        if (operation != null) {
            bundle.putLong("magasinId", operation.magasinId);
            // Always true here, because every screen opened from this list edits an existing
            // operation.
            bundle.putBoolean("isEdit",true);
            bundle.putLong("Identifier",operation.id);
            intent.putExtras(bundle);
            // Launched through the activity helper rather than the context directly. Nothing is
            // returned, so the caller cannot tell whether a screen opened.
            this.getActivityHelper().startActivity(intent);

        }
    }

}
