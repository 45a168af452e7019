/*
 * Stores, reads and deletes saved filters in the filter database, where a complete filter groups
 * several typed filters. A complete filter's map pairs each filter type with the id of one stored
 * filter. Saving a complete filter first inserts it, then stamps its new id onto each member
 * filter; deleting removes the members before the group. Typed filters go to one DAO per kind,
 * chosen by runtime class when saving and by the TypeFiltre value when reading or deleting. The
 * presenter also keeps the id of the complete filter under edit and an activity class it returns
 * as the main one.
 */
package weltafen.atal.presenters.common;

import weltafen.atal.contracts.presenters.IFiltresListPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.Filtre;
import weltafen.atal.data.filtres.models.FiltreArticle;
import weltafen.atal.data.filtres.models.FiltreCaracteristique;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreCompteur;
import weltafen.atal.data.filtres.models.FiltreDate;
import weltafen.atal.data.filtres.models.FiltreDateLivraisonSouhaitee;
import weltafen.atal.data.filtres.models.FiltreEquipement;
import weltafen.atal.data.filtres.models.FiltreEtatsDemandes;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.FiltreMaitreDOeuvre;
import weltafen.atal.data.filtres.models.FiltreNatureActivite;
import weltafen.atal.data.filtres.models.FiltreNaturesPatrimoines;
import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;
import weltafen.atal.data.filtres.models.FiltreNumeros;
import weltafen.atal.data.filtres.models.FiltreObjet;
import weltafen.atal.data.filtres.models.FiltrePriorites;
import weltafen.atal.data.filtres.models.FiltreServiceDemandeur;
import weltafen.atal.data.filtres.models.FiltreServiceExecutant;
import weltafen.atal.data.filtres.models.FiltreServiceGestionnaire;
import weltafen.atal.data.filtres.models.FiltreTypeActivite;
import weltafen.atal.data.filtres.models.FiltreTypeElementDeclaratif;
import weltafen.atal.data.filtres.models.FiltreTypesDemandes;
import weltafen.atal.data.filtres.models.FiltreTypesPatrimoines;
import weltafen.atal.data.filtres.models.FiltreVehicule;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.presenters.ListPresenterBase;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class FiltresPresenter extends ListPresenterBase implements IFiltresListPresenter {
    /**
     * Shared instance from DatabaseFiltre.getInstance, giving access to every per-type DAO used
     * below.
     */
    private final DatabaseFiltre dbFiltre;
    /**
     * Set by the constructor and replaceable through setMainClassActivity; this class only stores
     * and returns it.
     */
    private Class<?> mainClassActivity;
    /**
     * Id of the complete filter being edited, held only in memory; it is null until
     * setIdFiltreCompletEdit is called.
     */
    private Long idFiltreCompletEdit;

    /**
     * Only the database handle derived from the context is kept, not the context itself.
     */
    public FiltresPresenter(IActivity activity, Context context, Class<?> mainClass) {
        super(activity);
        dbFiltre = DatabaseFiltre.getInstance(context);
        mainClassActivity = mainClass;
    }

    @Override
    public List<FiltreComplet> getListFiltresCompletCursor(TypeFiltreComplet typeFiltreComplet) {
        // The same type id is passed for both parameters of the DAO query.
        return dbFiltre.filtreCompletDAO().getListFiltresCompletsByTypeExceptCurrent(typeFiltreComplet.getId(), typeFiltreComplet.getId());
    }

    @Override
    public void setIdFiltreCompletEdit(Long idFiltreComplet) {
        this.idFiltreCompletEdit = idFiltreComplet;
    }

    @Override
    public Long getIdFiltreCompletEdit() {
        return idFiltreCompletEdit;
    }

    /**
     * Returns the new complete filter's id, not any member's.
     */
    @Override
    public long saveFiltreComplet(FiltreComplet filtre) {
        // The insert must come first because its returned id is what each member filter must point
        // to through globalFiltreId.
        long id = dbFiltre.filtreCompletDAO().insertFiltre(filtre);
        Filtre f;
        // Each entry pairs a filter type with a stored filter id, and the type picks the table
        // that getFiltre reads. Example: if the insert returned 7 and the map holds Date to 3,
        // filter 3 is read from the date table, its globalFiltreId becomes 7, and it is written
        // back through saveFiltre.
        for (Map.Entry<TypeFiltre, Long> entry : filtre.getMapString().entrySet()) {
            f = getFiltre(entry.getValue(), entry.getKey());
            // The null test must stay before the comparison, because comparing the Long with the
            // long id unboxes it and would throw on null. Members already pointing at this id are
            // not rewritten, and null lookups are skipped.
            if ((f != null) && (f.globalFiltreId == null || f.globalFiltreId != id)) {
                f.globalFiltreId = id;
                saveFiltre(f);
            }
        }
        return id;
    }

    @Override
    public FiltreComplet getFiltreComplet(long id) {
        return dbFiltre.filtreCompletDAO().getFiltreComplet(id);
    }

    @Override
    public void deleteFiltreComplet(FiltreComplet filtre) {
        // Member filters are removed before the group row; deleteFiltre ignores a null lookup
        // result.
        for (Map.Entry<TypeFiltre, Long> entry : filtre.getMapString().entrySet()) {
            deleteFiltre(getFiltre(entry.getValue(), entry.getKey()), entry.getKey());
        }
        dbFiltre.filtreCompletDAO().deleteFiltre(filtre);
    }

    @Override
    public void deleteFiltreComplet(Long idFiltereComplet) {
        // Reads the stored complete filter by id to reach its member map before anything is
        // removed.
        for (Map.Entry<TypeFiltre, Long> entry : dbFiltre.filtreCompletDAO().getFiltreComplet(idFiltereComplet).getMapString().entrySet()) {
            deleteFiltre(getFiltre(entry.getValue(), entry.getKey()), entry.getKey());
        }
        // The group row is removed by id through a query, so no FiltreComplet entity is needed for
        // this delete.
        dbFiltre.filtreCompletDAO().deleteFiltreByQuery(idFiltereComplet);
    }

    @Override
    public long saveFiltre(Filtre filtre) {
        // Dispatch is by runtime class and the first matching test wins, so a class that extends
        // another listed class must be tested before its parent. The method returns whatever the
        // matched DAO's insertFiltre returns.
        if (filtre instanceof FiltreCaracteristique)
            return dbFiltre.filtreCaracteristiqueDAO().insertFiltre((FiltreCaracteristique) filtre);
        if (filtre instanceof FiltreCompteur)
            return dbFiltre.filtreCompteurDAO().insertFiltre((FiltreCompteur) filtre);
        if (filtre instanceof FiltreDate)
            return dbFiltre.filtreDateDAO().insertFiltre((FiltreDate) filtre);
        if (filtre instanceof FiltreEquipement)
            return dbFiltre.filtreEquipementDAO().insertFiltre((FiltreEquipement) filtre);
        if (filtre instanceof FiltreEtatsTravaux)
            return dbFiltre.filtreEtatsTravauxDAO().insertFiltre((FiltreEtatsTravaux) filtre);
        if (filtre instanceof FiltreNatureActivite)
            return dbFiltre.filtreNatureActiviteDAO().insertFiltre((FiltreNatureActivite) filtre);
        if (filtre instanceof FiltreNaturesPatrimoines)
            return dbFiltre.filtreNaturesPatrimoinesDAO().insertFiltre((FiltreNaturesPatrimoines) filtre);
        if (filtre instanceof FiltreNouvelleIntervention)
            return dbFiltre.filtreNouvelleInterventionDAO().insertFiltre((FiltreNouvelleIntervention) filtre);
        if (filtre instanceof FiltreNumeros)
            return dbFiltre.filtreNumerosDAO().insertFiltre((FiltreNumeros) filtre);
        if (filtre instanceof FiltreObjet)
            return dbFiltre.filtreObjetDAO().insertFiltre((FiltreObjet) filtre);
        if (filtre instanceof FiltrePriorites)
            return dbFiltre.filtrePrioritesDAO().insertFiltre((FiltrePriorites) filtre);
        if (filtre instanceof FiltreServiceDemandeur)
            return dbFiltre.filtreServiceDemandeurDAO().insertFiltre((FiltreServiceDemandeur) filtre);
        if (filtre instanceof FiltreServiceExecutant)
            return dbFiltre.filtreServiceExecutantDAO().insertFiltre((FiltreServiceExecutant) filtre);
        if (filtre instanceof FiltreTypeActivite)
            return dbFiltre.filtreTypeActiviteDAO().insertFiltre((FiltreTypeActivite) filtre);
        if (filtre instanceof FiltreTypesPatrimoines)
            return dbFiltre.filtreTypesPatrimoinesDAO().insertFiltre((FiltreTypesPatrimoines) filtre);
        if (filtre instanceof FiltreVehicule)
            return dbFiltre.filtreVehiculeDAO().insertFiltre((FiltreVehicule) filtre);
        if (filtre instanceof FiltreServiceGestionnaire)
            return dbFiltre.filtreServiceGestionnaireDAO().insertFiltre((FiltreServiceGestionnaire) filtre);
        if (filtre instanceof FiltreArticle)
            return dbFiltre.filtreArticlesDAO().insertFiltre((FiltreArticle) filtre);
        if (filtre instanceof FiltreEtatsDemandes)
            return dbFiltre.filtreEtatsDemandesDAO().insertFiltre((FiltreEtatsDemandes) filtre);
        if (filtre instanceof FiltreTypesDemandes)
            return dbFiltre.filtreTypesDemandesDAO().insertFiltre((FiltreTypesDemandes) filtre);
        if (filtre instanceof FiltreDateLivraisonSouhaitee)
            return dbFiltre.filtreDateLivraisonSouhaiteeDAO().insertFiltre((FiltreDateLivraisonSouhaitee) filtre);
        if (filtre instanceof FiltreMaitreDOeuvre)
            return dbFiltre.filtreMaitreDOeuvreDAO().insertFiltre((FiltreMaitreDOeuvre) filtre);
        if (filtre instanceof FiltreTypeElementDeclaratif) {
            return dbFiltre.filtreTypeElementDeclaratifDAO().insertFiltre((FiltreTypeElementDeclaratif) filtre);
        }
        // Any filter that matches none of the listed classes, including a plain Filtre, is stored
        // through the generic filtreDAO.
        return dbFiltre.filtreDAO().insertFiltre(filtre);
    }

    @Override
    public Filtre getFiltre(Long id, TypeFiltre tf) {
        // The TypeFiltre value, not the filter's class, chooses the table, and some tables serve
        // several values: the five Caracteristique values, the three date values, the five Nouveau
        // or Nouvelle values, and Description with Objet. The id is looked up only in the chosen
        // table, so an id paired with the wrong type is read from the wrong place.
        switch (tf) {
            case Caracteristique_1:
            case Caracteristique_2:
            case Caracteristique_3:
            case Caracteristique_4:
            case Caracteristique_5:
                return dbFiltre.filtreCaracteristiqueDAO().getFiltre(id);
            case Compteur:
                return dbFiltre.filtreCompteurDAO().getFiltre(id);
            case Date:
            case Date_Demande:
            case Date_Programmation:
                return dbFiltre.filtreDateDAO().getFiltre(id);
            case Equipement:
                return dbFiltre.filtreEquipementDAO().getFiltre(id);
            case Etat_des_travaux:
                return dbFiltre.filtreEtatsTravauxDAO().getFiltre(id);
            case Nature_Activite:
                return dbFiltre.filtreNatureActiviteDAO().getFiltre(id);
            case Natures_Patrimoines:
                return dbFiltre.filtreNaturesPatrimoinesDAO().getFiltre(id);
            case Nouveau_BT:
            case Nouveau_OR:
            case Nouvelle_Intervention:
            case Nouvelle_Tache:
            case Nouvelle_DF:
                return dbFiltre.filtreNouvelleInterventionDAO().getFiltre(id);
            case Numeros:
                return dbFiltre.filtreNumerosDAO().getFiltre(id);
            case Description:
            case Objet:
                return dbFiltre.filtreObjetDAO().getFiltre(id);
            case Priorites:
                return dbFiltre.filtrePrioritesDAO().getFiltre(id);
            case Service_Demandeur:
                return dbFiltre.filtreServiceDemandeurDAO().getFiltre(id);
            case Service_Executant:
                return dbFiltre.filtreServiceExecutantDAO().getFiltre(id);
            case Type_Activite:
                return dbFiltre.filtreTypeActiviteDAO().getFiltre(id);
            case Types_Patrimoines:
                return dbFiltre.filtreTypesPatrimoinesDAO().getFiltre(id);
            case Vehicule:
                return dbFiltre.filtreVehiculeDAO().getFiltre(id);
            case Service_Gestionnaire:
                return dbFiltre.filtreServiceGestionnaireDAO().getFiltre(id);
            case Articles:
                return dbFiltre.filtreArticlesDAO().getFiltre(id);
            case Etat_Demande:
                return dbFiltre.filtreEtatsDemandesDAO().getFiltre(id);
            case Type_Demande:
                return dbFiltre.filtreTypesDemandesDAO().getFiltre(id);
            case Date_Livraison_Souhaitee:
                return dbFiltre.filtreDateLivraisonSouhaiteeDAO().getFiltre(id);
            case Maitre_D_Oeuvre:
                return dbFiltre.filtreMaitreDOeuvreDAO().getFiltre(id);
            case Type_Element_Declaratif:
                return dbFiltre.filtreTypeElementDeclaratifDAO().getFiltre(id);
            default:
                // Types without their own case fall back to the generic filtreDAO, which mirrors
                // the fallback in saveFiltre.
                return dbFiltre.filtreDAO().getFiltre(id);
        }
    }

    @Override
    public Class<?> getMainClassActivity() {
        return mainClassActivity;
    }

    @Override
    public void setMainClassActivity(Class<?> mainClassActivity) {
        this.mainClassActivity = mainClassActivity;
    }

    @Override
    public void deleteFiltre(Filtre filtre, TypeFiltre tf) {
        // A null filter is ignored, so callers can pass getFiltre's result straight in.
        if (filtre != null) {
            // Each case casts to the class tied to tf, so the filter must be of that class or the
            // cast throws ClassCastException; grouped values share a DAO exactly as in getFiltre.
            // There is no default branch, so a type with no case here, which getFiltre would read
            // through filtreDAO, is not deleted.
            switch (tf) {
                case Caracteristique_1:
                case Caracteristique_2:
                case Caracteristique_3:
                case Caracteristique_4:
                case Caracteristique_5:
                    dbFiltre.filtreCaracteristiqueDAO().deleteFiltre((FiltreCaracteristique) filtre);
                    break;
                case Compteur:
                    dbFiltre.filtreCompteurDAO().deleteFiltre((FiltreCompteur) filtre);
                    break;
                case Date:
                case Date_Demande:
                case Date_Programmation:
                    dbFiltre.filtreDateDAO().deleteFiltre((FiltreDate) filtre);
                    break;
                case Equipement:
                    dbFiltre.filtreEquipementDAO().deleteFiltre((FiltreEquipement) filtre);
                    break;
                case Etat_des_travaux:
                    dbFiltre.filtreEtatsTravauxDAO().deleteFiltre((FiltreEtatsTravaux) filtre);
                    break;
                case Nature_Activite:
                    dbFiltre.filtreNatureActiviteDAO().deleteFiltre((FiltreNatureActivite) filtre);
                    break;
                case Natures_Patrimoines:
                    dbFiltre.filtreNaturesPatrimoinesDAO().deleteFiltre((FiltreNaturesPatrimoines) filtre);
                    break;
                case Nouveau_BT:
                case Nouveau_OR:
                case Nouvelle_Intervention:
                case Nouvelle_Tache:
                case Nouvelle_DF:
                    dbFiltre.filtreNouvelleInterventionDAO().deleteFiltre((FiltreNouvelleIntervention) filtre);
                    break;
                case Numeros:
                    dbFiltre.filtreNumerosDAO().deleteFiltre((FiltreNumeros) filtre);
                    break;
                case Description:
                case Objet:
                    dbFiltre.filtreObjetDAO().deleteFiltre((FiltreObjet) filtre);
                    break;
                case Priorites:
                    dbFiltre.filtrePrioritesDAO().deleteFiltre((FiltrePriorites) filtre);
                    break;
                case Service_Demandeur:
                    dbFiltre.filtreServiceDemandeurDAO().deleteFiltre((FiltreServiceDemandeur) filtre);
                    break;
                case Service_Executant:
                    dbFiltre.filtreServiceExecutantDAO().deleteFiltre((FiltreServiceExecutant) filtre);
                    break;
                case Type_Activite:
                    dbFiltre.filtreTypeActiviteDAO().deleteFiltre((FiltreTypeActivite) filtre);
                    break;
                case Types_Patrimoines:
                    dbFiltre.filtreTypesPatrimoinesDAO().deleteFiltre((FiltreTypesPatrimoines) filtre);
                    break;
                case Vehicule:
                    dbFiltre.filtreVehiculeDAO().deleteFiltre((FiltreVehicule) filtre);
                    break;
                case Service_Gestionnaire:
                    dbFiltre.filtreServiceGestionnaireDAO().deleteFiltre((FiltreServiceGestionnaire) filtre);
                    break;
                case Articles:
                    dbFiltre.filtreArticlesDAO().deleteFiltre((FiltreArticle) filtre);
                    break;
                case Etat_Demande:
                    dbFiltre.filtreEtatsDemandesDAO().deleteFiltre((FiltreEtatsDemandes) filtre);
                    break;
                case Type_Demande:
                    dbFiltre.filtreTypesDemandesDAO().deleteFiltre((FiltreTypesDemandes) filtre);
                    break;
                case Date_Livraison_Souhaitee:
                    dbFiltre.filtreDateLivraisonSouhaiteeDAO().deleteFiltre((FiltreDateLivraisonSouhaitee) filtre);
                    break;
                case Maitre_D_Oeuvre:
                    dbFiltre.filtreMaitreDOeuvreDAO().deleteFiltre((FiltreMaitreDOeuvre) filtre);
                    break;
                case Type_Element_Declaratif:
                    dbFiltre.filtreTypeElementDeclaratifDAO().deleteFiltre((FiltreTypeElementDeclaratif) filtre);
                    break;
            }
        }
    }
}
