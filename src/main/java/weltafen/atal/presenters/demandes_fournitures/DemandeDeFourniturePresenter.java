/*
 * Drives the supply request form. A ventilation type (repair order, work order, service or store)
 * is kept on the presenter and copied onto the entity when the entity loads and when it is
 * validated. That type decides which repository turns a typed operation number into an id, which
 * foreign key receives the id, which key validation requires, and which cursor the operation
 * picker searches. The presenter also gives child presenters the lines, attachments and single
 * asset, builds the required fields from application settings, and enables a menu action that
 * opens a stock exit screen for this request. Since Java throws on a switch over a null enum,
 * typeVentil must be set before the number, check or filter methods run.
 */
package weltafen.atal.presenters.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.contracts.data.repositories.IRepositorySearchNumero;
import weltafen.atal.contracts.presenters.IDFLigneSupport;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.presenters.IPatrimoinesSupport;
import weltafen.atal.contracts.presenters.IPiecesJointesSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.DemandeFourniture;
import weltafen.atal.data.models.DemandeFournitureLigne;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EtatDemande;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.Role;
import weltafen.atal.data.models.TypeVentil;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.data.repositories.DemandeFournitureRepository;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.OrdresDeReparationRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.PrioritesRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.TiersRepository;
import weltafen.atal.presenters.FormPresenterBase;
import weltafen.atal.presenters.stock.sorties.SortieSurDFPresenter;
import weltafen.atal.views.demandes_fournitures.EditDemandeDeFournitureActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurDFActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class DemandeDeFourniturePresenter extends FormPresenterBase<DemandeFournitureRepository, DemandeFourniture> implements IPiecesJointesSupport, IDFLigneSupport, IPatrimoinesSupport {
    /**
     * Intent extra keys read by setIdOperationFromIntent: one for the operation id, one for its
     * type.
     */
    public static String CODE_ID_OPERATION_POUR_DF = "CODE_ID_OPERATION_POUR_DF";
    public static String CODE_TYPE_OPERATION_POUR_DF = "CODE_TYPE_OPERATION_POUR_DF";

    /**
     * Objet de la demande
     */
    public String objet;
    /**
     * Identifiant de l'opération associée à la demande
     */
    private Long operationId;
    /**
     * Last number typed by the user; checkNumeroOperation looks it up in the repository chosen by
     * the type.
     */
    private String numeroOperation;
    /**
     * May differ from the entity's own type until loadEntity, onEntityLoaded or validate align the
     * two.
     */
    private TypeVentil typeVentil;
    public Long prioriteId;
    private final ArticlesRepository articlesRepository;
    private final BonsDeTravauxRepository btRepository;
    private final OrdresDeReparationRepository orRepository;
    private final TiersRepository tiersRepository;
    private final PrioritesRepository prioritesRepository;
    private final PatrimoinesRepository patrimoinesRepository;
    private final MagasinsRepository magasinsRepository;
    private final MenusRepository menusRepository;
    private final MenusStockRepository menusStockRepository;
    /**
     * Loaded once in the constructor and used by canGenerateBS; getRequiredFields loads its own
     * copy.
     */
    private final Parametres settings;

    public DemandeDeFourniturePresenter(IActivity activity, boolean readOnly) {
        super(activity);

        setReadOnly(readOnly);
        articlesRepository = new ArticlesRepository(getContext());
        btRepository = new BonsDeTravauxRepository(getContext());
        orRepository = new OrdresDeReparationRepository(getContext());
        tiersRepository = new TiersRepository(getContext());
        prioritesRepository = new PrioritesRepository(getContext());
        patrimoinesRepository = new PatrimoinesRepository(getContext());
        magasinsRepository = new MagasinsRepository(getContext());
        menusRepository = new MenusRepository(getContext());
        menusStockRepository = new MenusStockRepository(getContext());
        settings = new SettingsRepository(getContext()).load();
        this.setFonction(Fonction.DemandeFournitureStock);
    }

    @Override
    protected DemandeFournitureRepository createRepository() {
        return new DemandeFournitureRepository(getContext());
    }

    @Override
    protected DemandeFourniture loadEntity() {
        DemandeFourniture df = super.loadEntity();
        // A stored request that already has a type takes priority, and the presenter adopts that
        // type.
        if (df != null && df.typeVentil != null) {
            typeVentil = df.typeVentil;
            return df;
        }
        // Otherwise a preset type and a non-zero operation id are applied to the request. For
        // example, ORV with operationId 42 sets ordreDeReparationId to 42 and then loads the
        // related entities. Service and Magasin set only the type here.
        if (typeVentil != null && operationId != null && operationId != 0 && df != null) {
            df.typeVentil = typeVentil;
            switch (typeVentil) {
                case ORV:
                    df.ordreDeReparationId = operationId;
                    break;
                case BonDeTravaux:
                    df.bonDeTravauxId = operationId;
                    break;
            }
            getRepository().loadRelatedEntities(df);
        }
        return df;
    }

    public void setObjet(String objet) {
        this.entity.objet = objet;
    }

    public TypeVentil getTypeVentil() {
        DemandeFourniture df = getEntity();
        // The entity's type wins over the presenter field whenever it is set.
        return df != null && df.typeVentil != null ? df.typeVentil : typeVentil;
    }

    public void setTypeVentil(TypeVentil typeVentil) {
        this.typeVentil = typeVentil;
    }

    public String getNumeroOperation() {
        // Service returns the requester's name rather than a number. Magasin falls through to
        // default and returns null when no store is loaded.
        switch (typeVentil) {
            case ORV:
                return entity.ordreDeReparation != null ? entity.ordreDeReparation.numero : null;
            case BonDeTravaux:
                return entity.bonDeTravaux != null ? entity.bonDeTravaux.numero : null;
            case Service:
                return entity.tiersDemandeur != null ? entity.tiersDemandeur.nom : null;
            case Magasin:
                if (entity.magasin != null) return entity.magasin.libelle;
            default:
                return null;
        }
    }

    public Long getOperationId() {
        return operationId;
    }

    public Long setNumeroOperation(String value) {
        numeroOperation = value;
        // Non-empty text is resolved and its id written to the current type's key, which may be
        // null. Empty text clears that key. Either way the id is returned.
        if (!TextUtils.isEmpty(value)) {
            Long operationId = checkNumeroOperation();
            setOperationId(operationId);
            return operationId;
        } else {
            setOperationId(null);
            return null;
        }
    }

    public void setIdOperationFromIntent(Intent data){
        // Both extras are required. An id of 0, which is also the default getLongExtra returns,
        // leaves the presenter unchanged.
        if (data != null && data.hasExtra(CODE_ID_OPERATION_POUR_DF) && data.hasExtra(CODE_TYPE_OPERATION_POUR_DF)) {
            Long id = data.getLongExtra(CODE_ID_OPERATION_POUR_DF, 0);
            TypeVentil typeVentil = (TypeVentil) data.getExtras().get(CODE_TYPE_OPERATION_POUR_DF);

            if(id != 0){
                this.typeVentil = typeVentil;
                this.operationId = id;
            }
        }
    }

    public void removeArticlesBecauseChangeMagasin(){
        // Clears the existing list in place rather than replacing it, so presenters holding the
        // same list see it empty.
        entity.demandeFournitureLignes.clear();
    }

    @Override
    protected Class<?> getEditEntityActivityClass() {
        return EditDemandeDeFournitureActivity.class;
    }

    /**
     * Validation de la saisie
     */
    @Override
    public void validate() {
        // Copies the type before base validation so the saved entity carries it.
        entity.typeVentil = typeVentil;
        super.validate();
    }

    @Override
    protected void onEntityLoaded(DemandeFourniture entity, Bundle savedInstanceState) {
        super.onEntityLoaded(entity, savedInstanceState);
        // Runs after the base load. Combined with the adoption in loadEntity, this keeps the
        // entity and presenter types equal.
        this.entity.typeVentil = typeVentil;
    }

    private Long searchNumeroOperationInBdd(IRepositorySearchNumero repository) {
        return repository.getEntityByNumero(numeroOperation);
    }

    private Long checkNumeroOperation() {
        // Each type searches its own repository; an unmapped type gives null without any lookup.
        switch (typeVentil) {
            case ORV:
                return searchNumeroOperationInBdd(orRepository);
            case BonDeTravaux:
                return searchNumeroOperationInBdd(btRepository);
            case Service:
                return searchNumeroOperationInBdd(tiersRepository);
            case Magasin:
                return searchNumeroOperationInBdd(magasinsRepository);
            default:
                return null;
        }
    }

    private void setOperationId(Long operationId) {
        // Only the key for the current type is written; keys for other types keep their earlier
        // values.
        switch (typeVentil) {
            case ORV:
                entity.ordreDeReparationId = operationId;
                break;
            case BonDeTravaux:
                entity.bonDeTravauxId = operationId;
                break;
            case Service:
                entity.tiersDemandeurId = operationId;
                break;
            case Magasin:
                entity.magasinId = operationId;
                break;
        }
    }

    @Override
    protected boolean additionnalDataChecking(boolean validate) {
        // The foreign key for the current type must be set before the base checks run; other types
        // skip this check.
        switch (typeVentil) {
            case ORV:
                if (getEntity().ordreDeReparationId == null)
                    return false;
                break;
            case BonDeTravaux:
                if (getEntity().bonDeTravauxId == null)
                    return false;
                break;
            case Service:
                if (getEntity().tiersDemandeurId == null)
                    return false;
                break;
            case Magasin:
                if (getEntity().magasinId == null)
                    return false;
                break;
            default:
                break;
        }
        return super.additionnalDataChecking(validate);
    }

    /**
     * Get collection of piecesJointes
     */
    @Override
    public List<PieceJointe> getPiecesJointes() {
        DemandeFourniture demandeFourniture = this.getEntity();
        return this.entity == null ? null : demandeFourniture.piecesJointes;
    }

    @Override
    public List<DemandeFournitureLigne> getDemandesFournituresLignes() {
        return this.entity == null ? null : entity.demandeFournitureLignes;
    }

    @Override
    public void updateQteLigne(int position, float qte) {
        // Positions at or beyond the list size are ignored.
        if (entity == null || entity.demandeFournitureLignes == null || entity.demandeFournitureLignes.size() <= position)
            return;
        if (qte == 0) {
            entity.demandeFournitureLignes.remove(position);
            return;
        }
        entity.demandeFournitureLignes.get(position).qteDemandee = qte;
        entity.demandeFournitureLignes.get(position).qteDemandee = qte;
    }

    @Override
    public TypeVentil getTypeVentilOfDF() {
        return getTypeVentil();
    }

    @Override
    public Long getMagasinId() {
        // Reads the store id straight from the entity, so null means no store has been chosen yet.
        if (getEntity().magasinId != null) {
            return getEntity().magasinId;
        }
        return null;
    }

    @Override
    protected boolean canDelete() {
        DemandeFourniture df = getEntity();
        // Only requests whose state is still Added can be deleted.
        return df != null && df.entityState == EntityState.Added;
    }

    @Override
    protected boolean canEdit() {
        DemandeFourniture df = getEntity();
        // A request stays editable in every state except Acceptee.
        return df != null && df.etatDemande != EtatDemande.Acceptee;
    }

    public IListDataFilter getOperations() {
        return sequence -> {
            // The type is read each time the filter runs. An unmatched non-null type returns a
            // null cursor.
            switch (typeVentil) {
                case ORV:
                    return orRepository.getCursor(sequence);
                case BonDeTravaux:
                    return btRepository.getCursor(sequence);
                case Service:
                    // Service pickers list only third parties that have the
                    // ServiceDemandeurDeFourniture role.
                    return tiersRepository.getCursorConstraintWithNumero(Role.ServiceDemandeurDeFourniture, sequence);
                case Magasin:
                    return magasinsRepository.getCursorConstraint(sequence);
            }
            return null;
        };
    }

    public IListDataFilter getArticles() {
        return sequence -> {
            return articlesRepository.getCursor(sequence);
        };
    }

    public IListDataFilter getPatrimoinesEdit() {
        return sequence -> {
            return patrimoinesRepository.getCursorConstraint(sequence);
        };
    }

    public Cursor getPriorites() {
        return prioritesRepository.getCursorDemandesFournitures();
    }

    public Cursor getServicesGestionnaires() {
        return tiersRepository.get(Role.ServiceGestionnaireDeDemandeDeFourniture);
    }


    /**
     * Get fields list which must be always provided by user. If empty, all
     * editable fields are concerned.
     */
    @Override
    protected List<String> getRequiredFields() {
        // Settings are reloaded on every call, so configuration changes are seen. Each field is
        // added only when its entry exists and its flag is true; for example, if only
        // DemandeurObligatoireDF is true, the result is just "demandeur". An empty list is
        // returned when no flag is true.
        List<String> requiredFieldList = new ArrayList<>();

        // read parametre
        SettingsRepository prmRepository = new SettingsRepository(getContext());
        Parametres prm = prmRepository.load();

        ConfigurationApplication prmServiceGestionnaire = prm.configApplication.get(ParametreConfigApplication.ServiceGestionnaireObligatoireSurDemandefourniture);
        if (prmServiceGestionnaire != null && prmServiceGestionnaire.valeurBool)
            requiredFieldList.add("serviceGestionnaireId");

        ConfigurationApplication dateSouhaitee = prm.configApplication.get(ParametreConfigApplication.DateDeLivraisonObligatoireDF);
        if (dateSouhaitee != null && dateSouhaitee.valeurBool)
            requiredFieldList.add("dateSouhaitee");

        ConfigurationApplication demandeur = prm.configApplication.get(ParametreConfigApplication.DemandeurObligatoireDF);
        if (demandeur != null && demandeur.valeurBool)
            requiredFieldList.add("demandeur");

        return requiredFieldList;
    }

    @Override
    public Iterable<Patrimoine> getPatrimoines() {
        DemandeFourniture demandeFourniture = getEntity();

        //creation d'une liste de patrimoine pour être compatible avec l'objet OR
        //mais un seul patrimoine peut être défini pour une demande
        ArrayList<Patrimoine> patrimoines = new ArrayList<>();

        // Returns an empty list when there is no request or no asset.
        if (demandeFourniture != null && demandeFourniture.patrimoine != null) {
            patrimoines.add(demandeFourniture.patrimoine);
        }
        return patrimoines;
    }

    public boolean canGenerateBS() {
        // All four conditions must hold: the BonsDeSortie menu is present, the BSF stock menu is
        // enabled, the user is a storekeeper, and the request has already been saved. Null
        // settings count as not a storekeeper. The && short-circuits, so a false condition skips
        // the repository lookups that follow it.
        boolean isAgentMagasinier = settings != null && settings.isAgentMagasinier;

        return  menusRepository.Contains(MenuId.BonsDeSortie)
                && menusStockRepository.load(Long.valueOf(TypeOperation.BSF.getValue())).enabled
                && isAgentMagasinier
                && entity.entityState != EntityState.Added;
    }

    public void onGenerateBS(){
        if (getEntity() != null) {
            onBSStartActivity();
        }
    }

    private void onBSStartActivity() {
        Intent intent = new Intent(getContext(), EditSortieSurDFActivity.class);
        // The request number is sent under the key defined by SortieSurDFPresenter. The current
        // tab is saved into the intent so that coming back restores it.
        intent.putExtra(SortieSurDFPresenter.CODE_NUMERO_DF_POUR_BS, entity.numero);
        saveCurrentTab(intent);

        // Create activity and store everything needed to return to current object
        getActivityHelper().startActivity(intent, getEntity().id);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem mi = menu.findItem(R.id.menuItemGenerateBonSortie);
        // The item may be missing from the menu; when present, its enabled state and icon follow
        // canGenerateBS.
        if (mi != null) setMenuItemEnabled(mi, canGenerateBS(), R.drawable.ic_stock);
    }
}
