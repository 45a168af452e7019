/*
 * Presenter contract for building filters, extending IFiltreBasePresenter with list sources,
 * filter lookups and single-entity loaders. Lists come in two shapes, raw Cursors and
 * IListDataFilter objects, sometimes for the same data, as with getNaturesActivites and
 * getNaturesActivite. The load methods each take a primitive long id and return one model object.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.filtres.models.Filtre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.Caracteristique;
import weltafen.atal.data.models.ElementDeclaratif;
import weltafen.atal.data.models.NatureActivite;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.Priorite;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.models.TypeActivite;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.Vehicule;

import android.database.Cursor;

import java.util.List;

public interface IFilterPresenter extends IFiltreBasePresenter {
    /**
     * Cursor form; the singular-named method below returns an IListDataFilter instead.
     */
    Cursor getNaturesActivites();

    IListDataFilter getNaturesActivite();

    IListDataFilter getTypesElementsDeclaratifs();

    IListDataFilter getMaitresDOeuvres();

    IListDataFilter getArticles();

    IListDataFilter getEquipements();

    IListDataFilter getVehicules();

    /**
     * Narrows caracteristiques by patrimony type ids given as strings, while
     * getCaracteristiquesNew takes TypePatrimoine objects.
     */
    IListDataFilter getCaracteristiques(List<String> patrimonyTypeIds);

    void setNewFiltreComplet(FiltreComplet filtreComplet);

    /**
     * Boxed Long, so this id may be null, unlike the primitive long from getNewIdFiltreComplet.
     */
    Long getIdFiltreComplet();

    long getNewIdFiltreComplet();

    Cursor getNaturesPatrimoines(List<TypePatrimoine> typesPatrimoine);

    /**
     * One-argument overload; IFiltreBasePresenter also declares one that takes a TypeFiltre.
     */
    void deleteFiltre(Filtre filtre);

    List<String> getTypesPriorites();

    List<Priorite> getTypesPrioritesComplet();

    /**
     * The Cursor form takes an isForCreationDI flag, while the IListDataFilter form below takes
     * isForCreationBT.
     */
    Cursor getTypesActivite(boolean isForCreationDI);

    IListDataFilter getTypesActivites(boolean isForCreationBT);

    Cursor getCaracteristiquesForLoading(long patrimoineId);

    IListDataFilter getCaracteristiquesNew(List<TypePatrimoine> typesPatrimoine);

    Cursor getCursorCategoriesCaracteristique(long patrimoineId, Long valeurDefautId);

    /**
     * Overload keyed by filter class rather than the TypeFiltre used in
     * IFiltreBasePresenter.getFiltre.
     */
    Filtre getFiltre(Long id, Class<? extends Filtre> classFiltre);

    Cursor getLastFiltreCompletForAdapter(long userId);

    Cursor getListFiltresCompletCursor(TypeFiltreComplet typeFiltre);

    /**
     * Same TypeFiltreComplet argument as the Cursor method above, returned as a List.
     */
    List<FiltreComplet> getListFiltresComplet(TypeFiltreComplet typeFiltre);

    IListDataFilter getServicesGestionnairesForINT();

    Cursor getServicesDemandeurs();

    IListDataFilter getServicesDemandeursForINT();

    Long getServiceExecutantId();

    Cursor getServicesExecutantForBT();

    IListDataFilter getServicesExecutantsForBT();

    /**
     * Loaders take primitive long ids, so a null id must be handled before calling.
     */
    Article loadArticle(long articleId);

    Patrimoine loadPatrimoine(long patrimoineId);

    TypeActivite loadTypeActivite(long typeActiviteId);

    Priorite loadPriorite(long prioriteId);

    NatureActivite loadNatureActivite(long natureActiviteId);

    Tiers loadTiers(long supplierId);

    Vehicule loadVehicule(long vehiculeId);

    Caracteristique loadCaracteristique(long caracteristiqueId);

    ElementDeclaratif loadElementDeclaratif(long elementDeclaratifId);

    List<Long> getIdsEquipement(long patrimoineId);
}
