/*
 * Runs the form screen for a single patrimoine. It derives what the user may do from the entity's
 * typePatrimoine and the matching Action rights, and it routes back-navigation and saving through
 * checkData and hasChanges. It also drives a round trip to a map screen. startGoogleMapsActivity
 * scans the entity's valeursCaracteristiques into the vcLat and vcLong fields. onActivityResult
 * later writes the returned coordinates into those same fields, saves them and the entity, and
 * reloads the entity, so a map result is only stored if an earlier call filled those fields.
 * Archiving saves the entity and posts an UpdateMenuEvent carrying the menu given to setMenu.
 */
package weltafen.atal.presenters.patrimoine;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IControlesSupport;
import weltafen.atal.contracts.presenters.IPatrimoinePresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Equipement;
import weltafen.atal.data.models.EquipementValeurCaracteristique;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.GoogleMapsInformations;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.ValeurCaracteristique;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.EquipementValeursCaracteristiquesRepository;
import weltafen.atal.data.repositories.EquipementsRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.presenters.FormPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.patrimoine.EditPatrimoineActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class PatrimoinePresenter extends FormPresenter<PatrimoinesRepository, Patrimoine> implements IPatrimoinePresenter, IControlesSupport {
    /**
     * Used only as the payload of the UpdateMenuEvent posted by archivePatrimoine; it stays null
     * until setMenu is called.
     */
    private Menu menu;
    /**
     * Field initializers run after the super constructor returns, so getContext must already give
     * a usable context at that point.
     */
    private final MenusRepository menusRepository = new MenusRepository(getContext());
    private final ControlesRepository controlesRepository = new ControlesRepository(getContext());

    /**
     * Characteristic values picked by startGoogleMapsActivity and kept while the map screen is
     * open, so onActivityResult can write the returned latitude into vcLat and longitude into
     * vcLong. Both are reset only when startGoogleMapsActivity gets a null address; otherwise
     * earlier picks carry over unless the scan replaces them.
     */
    ValeurCaracteristique vcLat = null;
    ValeurCaracteristique vcLong=null;


    public PatrimoinePresenter(IActivity activity) {
        super(activity);
    }

    protected PatrimoinesRepository createRepository() {
        return new PatrimoinesRepository(getContext());
    }

    protected Class<?> getEditEntityActivityClass() {
        return EditPatrimoineActivity.class;
    }

    public Patrimoine getEntity() {
        return this.entity;
    }

    /**
     * Requires a loaded entity, because numeroPatrimoine1 is read from it without a null check;
     * that number becomes the barcode content.
     */
    public void generateCodeBarre() {
        Patrimoine patrimoine = getEntity();
        getActivityHelper().generateCodeBarre(patrimoine.numeroPatrimoine1);
    }

    public Cursor getListCursor(Long id) {
        return getRepository().getCursorWithHasChildren(null, id, false);
    }

    public void setMenu(Menu menu){
        this.menu = menu;
    }

    @Override
    protected Fonction getFonction() {
        // Maps the four types Batiment, EspaceVert, Voirie and Vehicule to their Fonction. Any
        // other type, such as Site or Element, and a missing entity both give null.
        Fonction resultat = null;
        Patrimoine patrimoine = getEntity();
        if (patrimoine != null) {
            if (patrimoine.typePatrimoine == TypePatrimoine.Batiment) {
                resultat = Fonction.Batiments;
            } else if (patrimoine.typePatrimoine == TypePatrimoine.EspaceVert) {
                resultat = Fonction.EspacesVerts;
            } else if (patrimoine.typePatrimoine == TypePatrimoine.Voirie) {
                resultat = Fonction.Voiries;
            } else if (patrimoine.typePatrimoine == TypePatrimoine.Vehicule) {
                resultat = Fonction.Vehicules;
            }
        }
        return resultat;
    }

    /**
     * The base onStart runs first; afterwards the title becomes the entity's libelle, and with no
     * entity the title is left as it was.
     */
    public void onStart(Bundle args) {
        super.onStart(args);
        Patrimoine patrimoine = getEntity();
        if (patrimoine != null) {
            getActivityHelper().setTitle(patrimoine.libelle);
        }
    }

    public boolean canShowInt() {
        return isMenuVisible(MenuId.Interventions);
    }

    public boolean canShowBt() {
        return isMenuVisible(MenuId.BonsDeTravaux);
    }

    public boolean canShowTachesEspacesVerts() {
        return isMenuVisible(MenuId.TachesEspaceVert);
    }

    public boolean canShowTachesBatiments() {
        return isMenuVisible(MenuId.TachesBatiment);
    }

    public boolean canShowTachesVoiries() {
        return isMenuVisible(MenuId.TachesVoirie);
    }

    public boolean canShowOr() {
        return isMenuVisible(MenuId.OrdresDeReparation);
    }

    /**
     * A feature is visible only when its MenuId is stored in MenusRepository. The parameter
     * shadows the menu field.
     */
    private boolean isMenuVisible(MenuId menu) {
        return menusRepository.Contains(menu);
    }

    /**
     * Returns true when it has shown the yes/no dialog, meaning the caller should wait for one of
     * the listeners; returns false when leaving may go ahead at once. A read-only form never
     * prompts. message is a string resource id.
     */
    public boolean onHomeOrBackPressed(DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnClickListener onNoClickListener, int message) {
        if (isReadOnly()) {
            return false;
        }
        // Starts as true so that a checkData call that throws counts as bad data and still brings
        // up the prompt.
        boolean hasDataErrors = true;

        try {
            hasDataErrors = !checkData(false);
        } catch (Exception e) {

        }

        // Example: valid data with no changes returns false and shows nothing, while invalid data
        // prompts even when nothing changed.
        if (hasDataErrors || hasChanges()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.appName);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.oui, onYesClickListener);
            builder.setNegativeButton(R.string.non, onNoClickListener);
            builder.show();
            return true;
        } else {
            return false;
        }
    }

    protected boolean hasChanges() {
        return super.hasChanges();
    }

    /**
     * Saves only when checkData(true) passes and there are changes. It returns true for valid data
     * even if nothing needed saving. It returns false for invalid data or when any exception
     * occurs, which is first shown through showError.
     */
    public boolean checkAndSaveData() {
        try {
            if (checkData(true)) {
                if (hasChanges()) {
                    save();
                }
                return true;
            }
        }
        catch (Exception e) {
            getActivityHelper().showError(e);
        }
        return false;
    }

    public void reloadRelatedEntities() {
        this.getRepository().loadRelatedEntities(this.getEntity());
    }
    /**
     * When shouldCache is false, the form is validated and saved first, and a failed save stops
     * here without opening anything. The read-only flag passed on is !canEdit() || !shouldCache,
     * so only a cached call by a user who can edit gets an editable map.
     */
    public void startGoogleMapsActivity(boolean shouldCache, String adresseEquipement) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {

        if (shouldCache || ( checkAndSaveData())) {

            if(adresseEquipement==null){
                vcLat = null;
                vcLong=null;
            }
            Patrimoine patrimoine = getEntity();
            // For each scan, the last value whose caracteristiqueId is in the first group fills
            // vcLat, and the last one in the second group fills vcLong; values with other ids are
            // ignored.
            for (ValeurCaracteristique vc : patrimoine.valeursCaracteristiques) {
                if (vc.caracteristiqueId == 182L || vc.caracteristiqueId == 207L
                || vc.caracteristiqueId == 308L) {
                    vcLat = vc;

                }
                if(vc.caracteristiqueId==183L || vc.caracteristiqueId==208L
                || vc.caracteristiqueId==309L){
                    vcLong = vc;
                }
            }

            // Branch order: a non-empty address always wins. Next, an editable cached call whose
            // two values are already stored (non-null ids) opens at those coordinates. Next, an
            // editable cached call opens with no position. Anything else shows the no-location
            // toast. Example: shouldCache false with no address always reaches the toast, because
            // the middle branches both need shouldCache.
            if(!TextUtils.isEmpty(adresseEquipement)) {
                //End is address
                startGoogleMapsActivity(adresseEquipement, null, null,  !canEdit() || !shouldCache);
            }  else if(canEdit() && shouldCache && vcLat!=null && vcLat.id!=null && vcLong!=null && vcLong.id!=null){
                //End is lat/long
                startGoogleMapsActivity(null, vcLat.valeurNumerique, vcLong.valeurNumerique, !canEdit() || !shouldCache);
            }else if(canEdit() && shouldCache){
                startGoogleMapsActivity(null, null, null, !canEdit() || !shouldCache);
            }
             else {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.cetEquipementNAPasEncoreDeLocalisation), Toast.LENGTH_LONG).show();
            }
        }

    }

    private Equipement getEquipement() {
        EquipementsRepository equipementsrepo = new EquipementsRepository(getContext());
        Equipement equip = equipementsrepo.load(entity.id);
        if (equip != null) {
            if (equip != null && equip.latitude != null && equip.longitude != null) {
                return equip;
            }
        }
        return null;
    }


    /**
     * Write rights come from the Standard action of the Fonction for the entity's type. A missing
     * action, which includes every type outside the four listed, counts as allowed; otherwise
     * valeur2 decides. An entity still in the Added state is always editable, and no entity is
     * never editable. ActionsRepository is queried again on each call.
     */
    protected boolean canEdit() {
        Patrimoine patrimoine = getEntity();
        boolean hasWriteACL = false;
        if (patrimoine != null) {
            Action actionPatrimoine = null;
            if (patrimoine.typePatrimoine == TypePatrimoine.Batiment) {
                actionPatrimoine = new ActionsRepository(this.getContext()).getAction(Fonction.Batiments, TypeAction.Standard);
            } else if (patrimoine.typePatrimoine == TypePatrimoine.EspaceVert) {
                actionPatrimoine = new ActionsRepository(this.getContext()).getAction(Fonction.EspacesVerts, TypeAction.Standard);
            } else if (patrimoine.typePatrimoine == TypePatrimoine.Voirie) {
                actionPatrimoine = new ActionsRepository(this.getContext()).getAction(Fonction.Voiries, TypeAction.Standard);
            } else if (patrimoine.typePatrimoine == TypePatrimoine.Vehicule) {
                actionPatrimoine = new ActionsRepository(this.getContext()).getAction(Fonction.Vehicules, TypeAction.Standard);
            }
            if (actionPatrimoine == null || actionPatrimoine.valeur2) {
                hasWriteACL = true;
            }
        }
        return patrimoine != null && (entity.entityState == EntityState.Added || hasWriteACL);
    }

    public boolean getCanEdit() {
        return canEdit();
    }

    /**
     * Batiment, EspaceVert, Voirie and Element are checked against the Archiver action, with
     * Element looked up under Fonction.Elements and the others through the one-argument getAction.
     * Vehicule is checked against Reformer. A missing action allows archiving, otherwise valeur1
     * decides. Any other type, or no entity, returns false.
     */
    public boolean canArchive() {
        if (entity != null && (entity.typePatrimoine == TypePatrimoine.Batiment
                || entity.typePatrimoine == TypePatrimoine.EspaceVert
                || entity.typePatrimoine == TypePatrimoine.Voirie
                || entity.typePatrimoine == TypePatrimoine.Element)) {
            Action action = null;
            if (entity.typePatrimoine == TypePatrimoine.Element) {
                action = getAction(TypeAction.Archiver, Fonction.Elements);
            } else {
                action = getAction(TypeAction.Archiver);
            }
            // && binds tighter than ||, so this reads as: action is null, or (the type is Archiver
            // and valeur1 is set).
            return action == null || action.typeAction == TypeAction.Archiver && action.valeur1;

        } else if (entity != null && entity.typePatrimoine == TypePatrimoine.Vehicule) {
            final Action actionReformer = getAction(TypeAction.Reformer);
            return actionReformer == null || actionReformer.typeAction == TypeAction.Reformer && actionReformer.valeur1;
        }
        return false;
    }

    /**
     * Mirrors canArchive, using Desarchiver for the four archivable types and Dereformer for
     * Vehicule, with the same null-allows rule.
     */
    public boolean canDesarchive() {
        if (entity != null && (entity.typePatrimoine == TypePatrimoine.Batiment
                || entity.typePatrimoine == TypePatrimoine.EspaceVert
                || entity.typePatrimoine == TypePatrimoine.Voirie
                || entity.typePatrimoine == TypePatrimoine.Element)) {

            Action action = null;
            if (entity.typePatrimoine == TypePatrimoine.Element) {
                action = getAction(TypeAction.Desarchiver, Fonction.Elements);
            } else {
                action = getAction(TypeAction.Desarchiver);
            }
            return action == null || action.typeAction == TypeAction.Desarchiver && action.valeur1;
        } else if (entity != null && entity.typePatrimoine == TypePatrimoine.Vehicule) {
            final Action actionDereformer = getAction(TypeAction.Dereformer);
            return actionDereformer == null || actionDereformer.typeAction == TypeAction.Dereformer && actionDereformer.valeur1;
        }
        return false;
    }

    /**
     * The Modified state, unless still Added, must be set before saving so the repository
     * persists the archiveMobile change. The event carries the menu last given to setMenu, or
     * null if none was given.
     */
    public void archivePatrimoine(boolean checked) {
        if (entity.entityState != EntityState.Added) {
            entity.entityState = EntityState.Modified;
        }
        entity.archiveMobile = checked;

        try {
            getRepository().save(entity);
            // The event and the toast follow only a successful save; if save throws, only the
            // error is shown. The entity keeps its new archiveMobile value either way.
            EventBus.getDefault().post(new UpdateMenuEvent(this.menu));
            String message = checked ?getContext().getString(R.string.patrimoineArchive):getContext().getString(R.string.patrimoineDesarchive);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            getActivityHelper().showError(e);
        }
    }

    public boolean getCanCreate() {
        return canCreate();
    }

    /**
     * Checks the AffecterDesaffecter action on the element Fonction for Batiment, EspaceVert and
     * Voirie. Other types have no action to look up and therefore return true; no entity returns
     * false.
     */
    public boolean getCanCreateElement() {
        if (entity != null) {
            Action actionElement = null;
            if (entity.typePatrimoine == TypePatrimoine.Batiment) {
                actionElement = new ActionsRepository(this.getContext()).getAction(Fonction.ElementsBatiment, TypeAction.AffecterDesaffecter);
            } else if (entity.typePatrimoine == TypePatrimoine.EspaceVert) {

                actionElement = new ActionsRepository(this.getContext()).getAction(Fonction.ElementsEspaceVert, TypeAction.AffecterDesaffecter);
            } else if (entity.typePatrimoine == TypePatrimoine.Voirie) {

                actionElement = new ActionsRepository(this.getContext()).getAction(Fonction.ElementsVoirie, TypeAction.AffecterDesaffecter);
            }
            return actionElement == null || actionElement.valeur1;
        }
        return false;
    }

    /**
     * Requires the BonsDeSortie menu, zero operations reported by
     * getEntitiesUpdatedForInventaire(true), and a null result from hasEntitiesInventaires for
     * INVM. All three must hold.
     */
    public boolean canStartInventaire() {
        if (!menusRepository.Contains(MenuId.BonsDeSortie)) {
            return false;
        }
        final OperationsRepository operationsRepository = new OperationsRepository<Operation>(this.getContext(), Operation.class);
        return operationsRepository.getEntitiesUpdatedForInventaire(true) == 0 && operationsRepository.hasEntitiesInventaires(TypeOperation.INVM) == null;
    }

    public boolean getCanDelete() {
        return canDelete();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws InvocationTargetException, NoSuchMethodException, IOException, IllegalAccessException {
        // The base class handles the result first; only an OK GOOGLE_MAPS result is processed
        // further here.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A GOOGLE_MAPS result carries coordinates that getGoogleMapsResult reads into latitude
            // and longitude.
            if (requestCode == RequestCodes.GOOGLE_MAPS) {
                // Saving result when editing
                if (canEdit() && !(data != null && data.hasExtra("readonly") ? data.getBooleanExtra("readonly", true) : true)) {
                    GoogleMapsInformations googleMapsinformations = getGoogleMapsResult(data);
                    // Latitude and longitude are handled independently, so a result with only a
                    // non-zero longitude updates only vcLong.
                    if (googleMapsinformations.latitude != 0) {
                        // Save only if value is not 0
                        if (vcLat != null) {
                            // A null id means the value was never stored. It is marked Added and
                            // linked to this entity through patrimoineId before saving. The casts
                            // need the value to be an EquipementValeurCaracteristique at runtime,
                            // otherwise a ClassCastException is thrown.
                            if (vcLat.id == null) {
                                vcLat.valeurNumerique = BigDecimal.valueOf(googleMapsinformations.latitude);
                                vcLat.entityState = EntityState.Added;
                                ((EquipementValeurCaracteristique) vcLat).patrimoineId = entity.id;
                                new EquipementValeursCaracteristiquesRepository(getContext()).save(((EquipementValeurCaracteristique) vcLat));
                            } else {
                                vcLat.valeurNumerique = BigDecimal.valueOf(googleMapsinformations.latitude);
                                // Only a positive id is switched to Modified; a zero or negative
                                // id keeps its current state when saved.
                                if (vcLat.id > 0)
                                    vcLat.entityState = EntityState.Modified;
                                new EquipementValeursCaracteristiquesRepository(this.getContext()).save(((EquipementValeurCaracteristique) vcLat));
                            }
                        }
                    }
                    if (googleMapsinformations.longitude != 0) {
                        // Save only if value is not 0
                        if (vcLong != null) {
                            // Same handling as for vcLat, applied to the longitude value.
                            if (vcLong.id == null) {
                                vcLong.valeurNumerique = BigDecimal.valueOf(googleMapsinformations.longitude);
                                vcLong.entityState = EntityState.Added;
                                ((EquipementValeurCaracteristique) vcLong).patrimoineId = entity.id;
                                new EquipementValeursCaracteristiquesRepository(getContext()).save(((EquipementValeurCaracteristique) vcLong));
                            } else {

                                vcLong.valeurNumerique = BigDecimal.valueOf(googleMapsinformations.longitude);
                                if (vcLong.id > 0)
                                    vcLong.entityState = EntityState.Modified;
                                new EquipementValeursCaracteristiquesRepository(this.getContext()).save(((EquipementValeurCaracteristique) vcLong));
                            }
                        }
                    }
                    // The entity is saved, then reloaded with its related entities, and the
                    // reloaded instance replaces entity. This lets the form see the characteristic
                    // values just stored.
                    Long savedEquipementId = getRepository().save(entity);
                    Patrimoine savedEquipement = getRepository().load(savedEquipementId);
                    getRepository().loadRelatedEntities(savedEquipement);

                    entity = savedEquipement;
                }
            }
        }
    }

    /**
     * Gives the current entity's id for use as the parent of new children, or null when no entity
     * is loaded.
     */
    public Long getPatrimoineParentId() {
        final Patrimoine patrimoine = this.getEntity();
        return patrimoine == null ? null : patrimoine.id;
    }

    public boolean canStartReleveFluide() {
        return true;
    }
}
