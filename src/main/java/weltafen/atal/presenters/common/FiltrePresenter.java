/*
 * Backs the filter screens. It builds search callbacks and cursors over the domain repositories,
 * loads single entities by id, and reads, saves and deletes saved filters in the DatabaseFiltre
 * store. The filter-list methods return IListDataFilter lambdas that query a repository with the
 * typed constraint only when they run, while the Cursor methods query at once. A FiltreComplet
 * groups child Filtre rows through a map from TypeFiltre to child id, and each child points back
 * through globalFiltreId. Saving a group inserts it, then stamps and saves its children. Deleting
 * a child removes its map entry and saves the group again. The activity class held here picks
 * which priority list is used, and the current group id is only stored and handed back.
 */
package weltafen.atal.presenters.common;

import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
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
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.Caracteristique;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.ElementDeclaratif;
import weltafen.atal.data.models.NatureActivite;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.Priorite;
import weltafen.atal.data.models.Role;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.models.TypeActivite;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.Vehicule;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.CaracteristiqueListesRepository;
import weltafen.atal.data.repositories.CaracteristiquesRepository;
import weltafen.atal.data.repositories.ElementsDeclaratifsRepository;
import weltafen.atal.data.repositories.NaturesActiviteRepository;
import weltafen.atal.data.repositories.NaturesPatrimoineRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.PrioritesRepository;
import weltafen.atal.data.repositories.ServicesDemandeursRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.TiersRepository;
import weltafen.atal.data.repositories.TypesActiviteRepository;
import weltafen.atal.data.repositories.VehiculesRepository;
import weltafen.atal.data.tables.PrioritesTable;
import weltafen.atal.presenters.Presenter;
import weltafen.atal.views.demandes_fournitures.DemandesDeFournituresListActivity;
import weltafen.atal.views.parc_auto.OrdresDeReparationActivity;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiltrePresenter extends Presenter implements IFilterPresenter {

    private final PatrimoinesRepository patrimoinesRepository;
    private final TypesActiviteRepository typesActiviteRepository;
    private final TiersRepository tiersRepository;
    private final NaturesActiviteRepository naturesActiviteRepository;
    private final ServicesDemandeursRepository servicesDemandeursRepository;
    private final NaturesPatrimoineRepository naturesPatrimoineRepository;
    private final VehiculesRepository vehiculesRepository;
    private final CaracteristiquesRepository caracteristiquesRepository;
    private final CaracteristiqueListesRepository caracteristiqueListesRepository;
    private final PrioritesRepository prioritesRepository;
    private final ElementsDeclaratifsRepository elementsDeclaratifsRepository;
    private final ArticlesRepository articlesRepository;
    private final SettingsRepository settingsRepository;
    /**
     * Obtained through getInstance rather than built from the context like the repositories; every
     * filter DAO used below is reached through this one object.
     */
    private final DatabaseFiltre dbFiltre;

    /**
     * Compared by identity in getCursorPriorites to choose the priority list; null makes both
     * priority methods return empty lists. It can be replaced later through setMainClassActivity.
     */
    private Class<?> mainClassActivity;

    /**
     * Stays null until setNewFiltreComplet is called; nothing in this class reads it except
     * getIdFiltreComplet.
     */
    private Long idCurrentFiltreComplet = null;

    /**
     * All repositories share the given context; activityClassName is stored as is and may be null,
     * which turns off priority lookups.
     */
    public FiltrePresenter(IActivity view, Context context, Class<?> activityClassName)
    {
        super(view);
        patrimoinesRepository = new PatrimoinesRepository(context);
        typesActiviteRepository = new TypesActiviteRepository(context);
        tiersRepository = new TiersRepository(context);
        settingsRepository = new SettingsRepository(context);
        naturesActiviteRepository = new NaturesActiviteRepository(context);
        servicesDemandeursRepository = new ServicesDemandeursRepository(context);
        naturesPatrimoineRepository = new NaturesPatrimoineRepository(context);
        vehiculesRepository = new VehiculesRepository(context);
        caracteristiquesRepository = new CaracteristiquesRepository(context);
        caracteristiqueListesRepository = new CaracteristiqueListesRepository(context);
        prioritesRepository = new PrioritesRepository(context);
        articlesRepository = new ArticlesRepository(context);
        elementsDeclaratifsRepository = new ElementsDeclaratifsRepository(context);

        dbFiltre = DatabaseFiltre.getInstance(context);

        mainClassActivity = activityClassName;
    }

    /**
     * The lambda captures the list reference, so each query reads the list as it is when the
     * filter runs, not as it was when this method was called.
     */
    @Override
    public IListDataFilter getCaracteristiques(List<String> list) {
        return (constraint) -> {
          return caracteristiquesRepository.GetCursorForEquipemetFilter(list, constraint);
        };
    }

    /**
     * Same deferred pattern with a list of TypePatrimoine; the repository is queried with the
     * constraint on every call of the returned filter.
     */
    @Override
    public IListDataFilter getCaracteristiquesNew(List<TypePatrimoine> listeTypesPatrimoine) {
        return (constraint) -> caracteristiquesRepository.getCursorFilterEquipement(listeTypesPatrimoine, constraint);
    }

    @Override
    public IListDataFilter getEquipements() {
        return (constraint) -> patrimoinesRepository.getEquipementsForFilters(constraint);
    }

    @Override
    public IListDataFilter getVehicules() {
        return (constraint) -> vehiculesRepository.getVehiculesDataFilter(constraint);
    }

    @Override
    public IListDataFilter getTypesActivites(boolean parcAuto) {
        return (constraint) -> typesActiviteRepository.getTypesActivitesDataFilter(parcAuto, constraint);
    }

    /**
     * The service id is read from settings once, when the filter is built. Every later query
     * through this lambda reuses that value, even if the setting changes in between.
     */
    @Override
    public IListDataFilter getServicesExecutantsForBT() {
        // May be null when the user configuration has no entry, and it is passed to the repository
        // unchanged.
        Long idSe = getServiceExecutantId();
        return (constraint) -> tiersRepository.getServiceExeDataFilter(Role.ServiceExecutantBT, idSe, constraint);
    }

    @Override
    public IListDataFilter getNaturesActivite() {
        return (constraint) -> naturesActiviteRepository.getNaturesActivitesDataFilter(constraint);
    }

    @Override
    public IListDataFilter getServicesDemandeursForINT() {
        return (constraint) -> servicesDemandeursRepository.getServicesDemandeursDataFilter(Role.ServiceDemandeurDInterventions, constraint);
    }

    @Override
    public IListDataFilter getServicesGestionnairesForINT() {
        return (constraint) -> tiersRepository.getCursorConstraint(Role.ServiceGestionnaireDIntervention, constraint);
    }

    @Override
    public IListDataFilter getArticles() {
        return (constraint) -> articlesRepository.getCursor(constraint);
    }

    @Override
    public IListDataFilter getMaitresDOeuvres() {
        return (constraint) -> tiersRepository.getCursorConstraint(Role.AgentExecutant, constraint);
    }

    /**
     * Runs the query immediately, unlike the IListDataFilter methods; the returned Cursor belongs
     * to the caller, who has to close it.
     */
    @Override
    public Cursor getCaracteristiquesForLoading(long dialogType) {
        return caracteristiquesRepository.getCursorToLoadingFilter(dialogType);
    }

    @Override
    public IListDataFilter getTypesElementsDeclaratifs() {
        return (constraint) -> elementsDeclaratifsRepository.getElementsCursorFiltre(constraint);
    }

    @Override
    public ElementDeclaratif loadElementDeclaratif(long i) {
        return elementsDeclaratifsRepository.load(i);
    }

    /**
     * Cursor-returning methods like this one hit the repository at call time and hand the open
     * cursor to the caller.
     */
    @Override
    public Cursor getTypesActivite(boolean parcAuto) {
        return typesActiviteRepository.getAllTypesActiviteForFilter(parcAuto);
    }

    /**
     * Reads the service id on each call, whereas getServicesExecutantsForBT captures it once
     * inside its lambda.
     */
    @Override
    public Cursor getServicesExecutantForBT() {
        Long idSe = getServiceExecutantId();
        return tiersRepository.getRestrictedForFilters(Role.ServiceExecutantBT, idSe);
    }

    @Override
    public Cursor getNaturesActivites() {
        return naturesActiviteRepository.getAllNaturesDActivite();
    }

    @Override
    public Cursor getServicesDemandeurs() {
        return servicesDemandeursRepository.getAllServicesExecutantForFilter(Role.ServiceDemandeurDInterventions);
    }

    @Override
    public Cursor getNaturesPatrimoines(List<TypePatrimoine> typesPatrimoine) {
        return naturesPatrimoineRepository.getNaturesPatrimoine(typesPatrimoine);
    }

    @Override
    public TypeActivite loadTypeActivite(long i) {
        return typesActiviteRepository.load(i);
    }

    @Override
    public Tiers loadTiers(long i) {
        return tiersRepository.load(i);
    }

    @Override
    public Vehicule loadVehicule(long i) {
        return vehiculesRepository.load(i);
    }

    @Override
    public NatureActivite loadNatureActivite(long i) {
        return naturesActiviteRepository.load(i);
    }

    /**
     * The second argument is fixed to false for every load made through this presenter.
     */
    @Override
    public Patrimoine loadPatrimoine(long i) {
        return patrimoinesRepository.load(i, false);
    }

    @Override
    public Priorite loadPriorite(long i) {
        return prioritesRepository.load(i);
    }

    @Override
    public Article loadArticle(long i) {
        return articlesRepository.load(i);
    }

    /**
     * Returns the repository's recursive child list for the given equipment id as is.
     */
    @Override
    public List<Long> getIdsEquipement(long idEquipement) {
        return patrimoinesRepository.getRecursiveChildren(idEquipement);
    }

    @Override
    public Caracteristique loadCaracteristique(long idCaracteristique) {
        return caracteristiquesRepository.load(idCaracteristique);
    }

    @Override
    public Cursor getCursorCategoriesCaracteristique(long id, Long idPatrimoine) {
        return caracteristiqueListesRepository.getCursor(id, idPatrimoine);
    }

    /**
     * Collects the "Libelle" column of the priority cursor chosen for the current activity class.
     * A null cursor, meaning no activity class is set, gives an empty list. The cursor is closed
     * after the loop.
     */
    @Override
    public List<String> getTypesPriorites() {
        Cursor cursor = getCursorPriorites();
        List<String> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                new PrioritesTable();
                list.add(cursor.getString(cursor.getColumnIndex("Libelle")));
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Nested choice by activity class. OrdresDeReparationActivity gives getCursorOR,
     * DemandesDeFournituresListActivity gives getCursorDemandesFournitures, and any other non-null
     * class gives getCursorTravaux. A null class gives null. For example, after
     * setMainClassActivity(OrdresDeReparationActivity.class), both priority methods read the
     * repair-order priorities.
     */
    private Cursor getCursorPriorites() {
        return mainClassActivity != null ?
                mainClassActivity == OrdresDeReparationActivity.class ? prioritesRepository.getCursorOR() :
                mainClassActivity == DemandesDeFournituresListActivity.class ? prioritesRepository.getCursorDemandesFournitures() :
                        prioritesRepository.getCursorTravaux() : null;
    }

    /**
     * Same cursor choice as getTypesPriorites, but each row's id is loaded into a full Priorite. A
     * list of n rows costs n separate repository loads on top of the cursor query.
     */
    @Override
    public List<Priorite> getTypesPrioritesComplet() {
        Cursor cursor = getCursorPriorites();
        List<Priorite> list = new ArrayList<>();

        if (cursor != null) {
            // Column index resolved once before the loop, using the Id column name from
            // PrioritesTable.
            int indexId = cursor.getColumnIndex(new PrioritesTable().Id);

            while (cursor.moveToNext()) {
                list.add(prioritesRepository.load(cursor.getLong(indexId)));
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Loads the whole settings object to read a single entry of its user configuration map.
     */
    @Override
    public Long getServiceExecutantId() {
        // A missing entry yields null, which callers pass on as "no service". Otherwise valeurInt
        // is widened to long, so a stored 12 becomes 12L.
        ConfigurationUtilisateur configUser = settingsRepository.load().configUtilisateur.get(ParametreConfigUtilisateur.BonDeTravaux_ServiceExecutantId);
        return configUser == null ? null : (long)configUser.valeurInt;
    }

    /**
     * Dispatches on instanceof in a fixed order, so the first matching check wins. A type that
     * extends one tested earlier would be stored by the earlier DAO. Anything matching none of the
     * checks goes to the generic filtreDAO. The DAO's insertFiltre result is returned unchanged.
     */
    @Override
    public long saveFiltre(Filtre filtre) {
        if (filtre instanceof FiltreCaracteristique) {
            FiltreCaracteristique c = (FiltreCaracteristique) filtre;
            return dbFiltre.filtreCaracteristiqueDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreCompteur) {
            FiltreCompteur c = (FiltreCompteur) filtre;
            return dbFiltre.filtreCompteurDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreDate) {
            FiltreDate c = (FiltreDate) filtre;
            return dbFiltre.filtreDateDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreEquipement) {
            FiltreEquipement c = (FiltreEquipement) filtre;
            return dbFiltre.filtreEquipementDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreEtatsTravaux) {
            FiltreEtatsTravaux c = (FiltreEtatsTravaux) filtre;
            return dbFiltre.filtreEtatsTravauxDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreNatureActivite) {
            FiltreNatureActivite c = (FiltreNatureActivite) filtre;
            return dbFiltre.filtreNatureActiviteDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreNaturesPatrimoines) {
            FiltreNaturesPatrimoines c = (FiltreNaturesPatrimoines) filtre;
            return dbFiltre.filtreNaturesPatrimoinesDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreNouvelleIntervention) {
            FiltreNouvelleIntervention c = (FiltreNouvelleIntervention) filtre;
            return dbFiltre.filtreNouvelleInterventionDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreNumeros) {
            FiltreNumeros c = (FiltreNumeros) filtre;
            return dbFiltre.filtreNumerosDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreObjet) {
            FiltreObjet c = (FiltreObjet) filtre;
            return dbFiltre.filtreObjetDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltrePriorites) {
            FiltrePriorites c = (FiltrePriorites) filtre;
            return dbFiltre.filtrePrioritesDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreServiceDemandeur) {
            FiltreServiceDemandeur c = (FiltreServiceDemandeur) filtre;
            return dbFiltre.filtreServiceDemandeurDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreServiceExecutant) {
            FiltreServiceExecutant c = (FiltreServiceExecutant) filtre;
            return dbFiltre.filtreServiceExecutantDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreTypeActivite) {
            FiltreTypeActivite c = (FiltreTypeActivite) filtre;
            return dbFiltre.filtreTypeActiviteDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreTypesPatrimoines) {
            FiltreTypesPatrimoines c = (FiltreTypesPatrimoines) filtre;
            return dbFiltre.filtreTypesPatrimoinesDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreVehicule) {
            FiltreVehicule c = (FiltreVehicule) filtre;
            return dbFiltre.filtreVehiculeDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreServiceGestionnaire) {
            FiltreServiceGestionnaire c = (FiltreServiceGestionnaire) filtre;
            return dbFiltre.filtreServiceGestionnaireDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreArticle) {
            FiltreArticle c = (FiltreArticle) filtre;
            return dbFiltre.filtreArticlesDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreEtatsDemandes) {
            FiltreEtatsDemandes c = (FiltreEtatsDemandes) filtre;
            return dbFiltre.filtreEtatsDemandesDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreTypesDemandes) {
            FiltreTypesDemandes c = (FiltreTypesDemandes) filtre;
            return dbFiltre.filtreTypesDemandesDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreDateLivraisonSouhaitee) {
            FiltreDateLivraisonSouhaitee c = (FiltreDateLivraisonSouhaitee) filtre;
            return dbFiltre.filtreDateLivraisonSouhaiteeDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreMaitreDOeuvre) {
            FiltreMaitreDOeuvre c = (FiltreMaitreDOeuvre) filtre;
            return dbFiltre.filtreMaitreDOeuvreDAO().insertFiltre(c);
        }
        if (filtre instanceof FiltreTypeElementDeclaratif) {
            FiltreTypeElementDeclaratif c = (FiltreTypeElementDeclaratif) filtre;
            return dbFiltre.filtreTypeElementDeclaratifDAO().insertFiltre(c);
        }
        // Fallback for plain Filtre objects and any subclass not tested above.
        return dbFiltre.filtreDAO().insertFiltre(filtre);

    }

    /**
     * The group row is inserted first because its id, idAdded, has to exist before children can
     * point to it. Each map entry is then loaded by child id and TypeFiltre. For example, with the
     * map {Compteur → 7} and idAdded 3, child 7 with a null globalFiltreId gets 3 and is saved
     * again. A child already holding 3 is left alone, and a child that cannot be found is skipped.
     */
    @Override
    public long saveFiltreComplet(FiltreComplet filtreComplet) {
        // deleteFiltre also calls this method to save an existing group again after removing one
        // of its entries.
        long idAdded = dbFiltre.filtreCompletDAO().insertFiltre(filtreComplet);

        for (Map.Entry<TypeFiltre, Long> item :
                filtreComplet.getMapString().entrySet()) {
            Filtre filtre = getFiltre(item.getValue(), item.getKey());

            // The null test must come first: globalFiltreId is a Long, and comparing it with the
            // primitive idAdded unboxes it, which would throw on null.
            if (filtre != null && (filtre.globalFiltreId == null || filtre.globalFiltreId != idAdded)) {
                filtre.globalFiltreId = idAdded;
                saveFiltre(filtre);
            }
        }

        return idAdded;
    }

    /**
     * Matches on the exact class with ==, so a subclass of a listed type falls through to the
     * generic DAO. In saveFiltre, an instanceof check would catch that same subclass. The id is
     * passed to the chosen DAO as is.
     */
    @Override
    public Filtre getFiltre(Long id, Class<? extends Filtre> castTo) {
        if(castTo == FiltreCaracteristique.class)
            return dbFiltre.filtreCaracteristiqueDAO().getFiltre(id);

        if(castTo == FiltreCompteur.class)
            return dbFiltre.filtreCompteurDAO().getFiltre(id);

        if(castTo == FiltreDate.class)
            return dbFiltre.filtreDateDAO().getFiltre(id);

        if(castTo == FiltreEquipement.class)
            return dbFiltre.filtreEquipementDAO().getFiltre(id);

        if(castTo == FiltreEtatsTravaux.class)
            return dbFiltre.filtreEtatsTravauxDAO().getFiltre(id);

        if(castTo == FiltreNatureActivite.class)
            return dbFiltre.filtreNatureActiviteDAO().getFiltre(id);

        if(castTo == FiltreNaturesPatrimoines.class)
            return dbFiltre.filtreNaturesPatrimoinesDAO().getFiltre(id);

        if(castTo == FiltreNouvelleIntervention.class)
            return dbFiltre.filtreNouvelleInterventionDAO().getFiltre(id);

        if(castTo == FiltreNumeros.class)
            return dbFiltre.filtreNumerosDAO().getFiltre(id);

        if(castTo == FiltreObjet.class)
            return dbFiltre.filtreObjetDAO().getFiltre(id);

        if(castTo == FiltrePriorites.class)
            return dbFiltre.filtrePrioritesDAO().getFiltre(id);

        if(castTo == FiltreServiceDemandeur.class)
            return dbFiltre.filtreServiceDemandeurDAO().getFiltre(id);

        if(castTo == FiltreServiceExecutant.class)
            return dbFiltre.filtreServiceExecutantDAO().getFiltre(id);

        if(castTo == FiltreTypeActivite.class)
            return dbFiltre.filtreTypeActiviteDAO().getFiltre(id);

        if(castTo == FiltreTypesPatrimoines.class)
            return dbFiltre.filtreTypesPatrimoinesDAO().getFiltre(id);

        if(castTo == FiltreVehicule.class)
            return dbFiltre.filtreVehiculeDAO().getFiltre(id);

        if(castTo == FiltreServiceGestionnaire.class)
            return dbFiltre.filtreServiceGestionnaireDAO().getFiltre(id);

        if(castTo == FiltreArticle.class)
            return dbFiltre.filtreArticlesDAO().getFiltre(id);

        if(castTo == FiltreEtatsDemandes.class)
            return dbFiltre.filtreEtatsDemandesDAO().getFiltre(id);

        if(castTo == FiltreTypesDemandes.class)
            return dbFiltre.filtreTypesDemandesDAO().getFiltre(id);

        if(castTo == FiltreDateLivraisonSouhaitee.class)
            return dbFiltre.filtreDateLivraisonSouhaiteeDAO().getFiltre(id);

        if(castTo == FiltreMaitreDOeuvre.class)
            return dbFiltre.filtreMaitreDOeuvreDAO().getFiltre(id);

        if(castTo == FiltreTypeElementDeclaratif.class)
            return dbFiltre.filtreTypeElementDeclaratifDAO().getFiltre(id);

        // Reached for Filtre.class itself and for any class not listed above.
        return dbFiltre.filtreDAO().getFiltre(id);
    }

    /**
     * Several TypeFiltre values share one table. Caracteristique_1 to _5 all read from the
     * caracteristique table, the three date kinds from the date table, and the five "new" kinds
     * from the nouvelle-intervention table. Only the group map key tells these slots apart. Values
     * not listed fall to the generic DAO. A null typeFiltre throws, because a switch on a null
     * enum does.
     */
    @Override
    public Filtre getFiltre(Long id, TypeFiltre typeFiltre) {
        switch (typeFiltre) {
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
                return dbFiltre.filtreDAO().getFiltre(id);
        }
    }

    /**
     * Returns whatever was set last, whether by the constructor or by setMainClassActivity.
     */
    @Override
    public Class<?> getMainClassActivity() {
        return mainClassActivity;
    }

    /**
     * Changes which priority cursor getTypesPriorites and getTypesPrioritesComplet use from the
     * next call on.
     */
    @Override
    public void setMainClassActivity(Class<?> classe) {
        mainClassActivity = classe;
    }

    /**
     * Passes straight through to the DAO. deleteFiltre treats a null result as "no group to
     * update".
     */
    @Override
    public FiltreComplet getFiltreComplet(long idFiltreComplet) {
        return dbFiltre.filtreCompletDAO().getFiltreComplet(idFiltreComplet);
    }

    /**
     * Returns the first of the given types whose map entry holds the filter id, or null when none
     * does, including when the map is empty.
     */
    private TypeFiltre getTypeFiltreToDelete(Map<TypeFiltre, Long> mapToDelete, long id, TypeFiltre... types) {
        // Types are tried in the order given. For the map {Date_Demande → 12}, id 12 and types
        // Date, Date_Demande, Date_Programmation, Date finds no entry and Date_Demande matches, so
        // Date_Demande is returned.
        for (TypeFiltre tf :
                types) {
            // Boxing id and calling equals compares by value and is false when the map has no
            // entry, where == on two Long objects would compare references.
            if (Long.valueOf(id).equals(mapToDelete.get(tf)))
                return tf;
        }

        return null;
    }

    /**
     * Deletes one child filter and keeps its group consistent. The group is looked up first
     * through globalFiltreId. The row is then deleted by the DAO for its exact class, and the map
     * slot holding this child's id is found. If both a group and a slot exist, that key is removed
     * and the group is saved again through saveFiltreComplet.
     */
    @Override
    public void deleteFiltre(Filtre filtre) {
        // Exact runtime class, so the branches below use == and a subclass of a listed type
        // reaches the generic delete.
        Class filtreClass = filtre.getClass();
        FiltreComplet filtreComplet = null;
        TypeFiltre tfToDelete = null;
        // Starts as an empty map, so when there is no group every slot lookup returns null and the
        // group update at the end is skipped.
        Map<TypeFiltre, Long> mapToDelete = new HashMap<>();

        // A filter never attached to a group has a null globalFiltreId and is deleted without
        // touching any group.
        if (filtre.globalFiltreId != null) {
            filtreComplet = getFiltreComplet(filtre.globalFiltreId);
            if (filtreComplet != null)
                mapToDelete = filtreComplet.getMapString();
        }

        if(filtreClass == FiltreCaracteristique.class) {
            dbFiltre.filtreCaracteristiqueDAO().deleteFiltre((FiltreCaracteristique) filtre);
            // The slot is the one whose map entry holds this filter's id.
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Caracteristique_1, TypeFiltre.Caracteristique_2,
                    TypeFiltre.Caracteristique_3, TypeFiltre.Caracteristique_4, TypeFiltre.Caracteristique_5);
        }else if(filtreClass == FiltreCompteur.class) {
            dbFiltre.filtreCompteurDAO().deleteFiltre((FiltreCompteur) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Compteur);
        }else if(filtreClass == FiltreDate.class) {
            dbFiltre.filtreDateDAO().deleteFiltre((FiltreDate) filtre);
            // The three date kinds share one table, so the slot is told apart by which map entry
            // holds this id.
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Date, TypeFiltre.Date_Demande, TypeFiltre.Date_Programmation);
        }else if(filtreClass == FiltreEquipement.class) {
            dbFiltre.filtreEquipementDAO().deleteFiltre((FiltreEquipement) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Equipement);
        }else if(filtreClass == FiltreEtatsTravaux.class) {
            dbFiltre.filtreEtatsTravauxDAO().deleteFiltre((FiltreEtatsTravaux) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Etat_des_travaux);
        }else if(filtreClass == FiltreNatureActivite.class) {
            dbFiltre.filtreNatureActiviteDAO().deleteFiltre((FiltreNatureActivite) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Nature_Activite);
        }else if(filtreClass == FiltreNaturesPatrimoines.class) {
            dbFiltre.filtreNaturesPatrimoinesDAO().deleteFiltre((FiltreNaturesPatrimoines) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Natures_Patrimoines);
        }else if(filtreClass == FiltreNouvelleIntervention.class) {
            dbFiltre.filtreNouvelleInterventionDAO().deleteFiltre((FiltreNouvelleIntervention) filtre);
            // Five TypeFiltre values are stored in the nouvelle-intervention table, and any one of
            // them may be the slot holding this filter.
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Nouvelle_Intervention,
                    TypeFiltre.Nouveau_BT, TypeFiltre.Nouveau_OR, TypeFiltre.Nouvelle_Tache, TypeFiltre.Nouvelle_DF);
        }else if(filtreClass == FiltreNumeros.class) {
            dbFiltre.filtreNumerosDAO().deleteFiltre((FiltreNumeros)filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Numeros);
        }else if(filtreClass == FiltreObjet.class) {
            dbFiltre.filtreObjetDAO().deleteFiltre((FiltreObjet)filtre);
            // Objet and Description share the objet table; Objet is tried first.
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Objet, TypeFiltre.Description);
        }else if(filtreClass == FiltrePriorites.class) {
            dbFiltre.filtrePrioritesDAO().deleteFiltre((FiltrePriorites)filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Priorites);
        }else if(filtreClass == FiltreServiceDemandeur.class) {
            dbFiltre.filtreServiceDemandeurDAO().deleteFiltre((FiltreServiceDemandeur)filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Service_Demandeur);
        }else if(filtreClass == FiltreServiceExecutant.class) {
            dbFiltre.filtreServiceExecutantDAO().deleteFiltre((FiltreServiceExecutant)filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Service_Executant);
        }else if(filtreClass == FiltreTypeActivite.class) {
            dbFiltre.filtreTypeActiviteDAO().deleteFiltre((FiltreTypeActivite)filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Type_Activite);
        }else if(filtreClass == FiltreTypesPatrimoines.class) {
            dbFiltre.filtreTypesPatrimoinesDAO().deleteFiltre((FiltreTypesPatrimoines)filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Types_Patrimoines);
        }else if(filtreClass == FiltreVehicule.class) {
            dbFiltre.filtreVehiculeDAO().deleteFiltre((FiltreVehicule)filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Vehicule);
        }else if(filtreClass == FiltreServiceGestionnaire.class) {
            dbFiltre.filtreServiceGestionnaireDAO().deleteFiltre((FiltreServiceGestionnaire)filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Service_Gestionnaire);
        }else if(filtreClass == FiltreArticle.class) {
            dbFiltre.filtreArticlesDAO().deleteFiltre((FiltreArticle) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Articles);
        }else if(filtreClass == FiltreEtatsDemandes.class) {
            dbFiltre.filtreEtatsDemandesDAO().deleteFiltre((FiltreEtatsDemandes) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Etat_Demande);
        }else if(filtreClass == FiltreTypesDemandes.class) {
            dbFiltre.filtreTypesDemandesDAO().deleteFiltre((FiltreTypesDemandes) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Type_Demande);
        }else if(filtreClass == FiltreDateLivraisonSouhaitee.class) {
            dbFiltre.filtreDateLivraisonSouhaiteeDAO().deleteFiltre((FiltreDateLivraisonSouhaitee) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Date_Livraison_Souhaitee);
        }else if(filtreClass == FiltreMaitreDOeuvre.class) {
            dbFiltre.filtreMaitreDOeuvreDAO().deleteFiltre((FiltreMaitreDOeuvre) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Maitre_D_Oeuvre);
        }else if(filtreClass == FiltreTypeElementDeclaratif.class) {
            dbFiltre.filtreTypeElementDeclaratifDAO().deleteFiltre((FiltreTypeElementDeclaratif) filtre);
            tfToDelete = getTypeFiltreToDelete(mapToDelete, filtre.id, TypeFiltre.Type_Element_Declaratif);
        }else
            dbFiltre.filtreDAO().deleteFiltre(filtre);

        // Runs only after the child row is gone. The group is rewritten without that key, and
        // saveFiltreComplet then checks its remaining children again.
        if (tfToDelete != null && filtreComplet != null) {
            mapToDelete.remove(tfToDelete);
            filtreComplet.setMapItemString(mapToDelete);
            saveFiltreComplet(filtreComplet);
        }
    }

    /**
     * Deletes only the child row for the given slot type and never loads or changes the owning
     * group, unlike deleteFiltre(Filtre). The cast follows the type, so a filter whose class does
     * not match its type throws ClassCastException. Types not listed delete nothing, whereas
     * getFiltre sends them to the generic DAO.
     */
    @Override
    public void deleteFiltre(Filtre filtre, TypeFiltre type) {
        switch (type) {
            case Caracteristique_1:
            case Caracteristique_2:
            case Caracteristique_3:
            case Caracteristique_4:
            case Caracteristique_5:
                dbFiltre.filtreCaracteristiqueDAO().deleteFiltre((FiltreCaracteristique) filtre);
                return;

            case Compteur:
                dbFiltre.filtreCompteurDAO().deleteFiltre((FiltreCompteur) filtre);
                return;

            case Date:
            case Date_Demande:
            case Date_Programmation:
                dbFiltre.filtreDateDAO().deleteFiltre((FiltreDate) filtre);
                return;

            case Equipement:
                dbFiltre.filtreEquipementDAO().deleteFiltre((FiltreEquipement) filtre);
                return;

            case Etat_des_travaux:
                dbFiltre.filtreEtatsTravauxDAO().deleteFiltre((FiltreEtatsTravaux) filtre);
                return;

            case Nature_Activite:
                dbFiltre.filtreNatureActiviteDAO().deleteFiltre((FiltreNatureActivite) filtre);
                return;

            case Natures_Patrimoines:
                dbFiltre.filtreNaturesPatrimoinesDAO().deleteFiltre((FiltreNaturesPatrimoines) filtre);
                return;

            case Nouveau_BT:
            case Nouveau_OR:
            case Nouvelle_Intervention:
            case Nouvelle_Tache:
            case Nouvelle_DF:
                dbFiltre.filtreNouvelleInterventionDAO().deleteFiltre((FiltreNouvelleIntervention) filtre);
                return;

            case Numeros:
                dbFiltre.filtreNumerosDAO().deleteFiltre((FiltreNumeros) filtre);
                return;

            case Description:
            case Objet:
                dbFiltre.filtreObjetDAO().deleteFiltre((FiltreObjet) filtre);
                return;

            case Priorites:
                dbFiltre.filtrePrioritesDAO().deleteFiltre((FiltrePriorites) filtre);
                return;

            case Service_Demandeur:
                dbFiltre.filtreServiceDemandeurDAO().deleteFiltre((FiltreServiceDemandeur) filtre);
                return;

            case Service_Executant:
                dbFiltre.filtreServiceExecutantDAO().deleteFiltre((FiltreServiceExecutant) filtre);
                return;

            case Type_Activite:
                dbFiltre.filtreTypeActiviteDAO().deleteFiltre((FiltreTypeActivite) filtre);
                return;

            case Types_Patrimoines:
                dbFiltre.filtreTypesPatrimoinesDAO().deleteFiltre((FiltreTypesPatrimoines) filtre);
                return;

            case Vehicule:
                dbFiltre.filtreVehiculeDAO().deleteFiltre((FiltreVehicule) filtre);
                return;

            case Service_Gestionnaire:
                dbFiltre.filtreServiceGestionnaireDAO().deleteFiltre((FiltreServiceGestionnaire) filtre);
                return;

            case Articles:
                dbFiltre.filtreArticlesDAO().deleteFiltre((FiltreArticle) filtre);
                return;

            case Etat_Demande:
                dbFiltre.filtreEtatsDemandesDAO().deleteFiltre((FiltreEtatsDemandes) filtre);
                return;

            case Type_Demande:
                dbFiltre.filtreTypesDemandesDAO().deleteFiltre((FiltreTypesDemandes) filtre);
                return;

            case Date_Livraison_Souhaitee:
                dbFiltre.filtreDateLivraisonSouhaiteeDAO().deleteFiltre((FiltreDateLivraisonSouhaitee) filtre);
                return;

            case Maitre_D_Oeuvre:
                dbFiltre.filtreMaitreDOeuvreDAO().deleteFiltre((FiltreMaitreDOeuvre) filtre);
                return;

            case Type_Element_Declaratif:
                dbFiltre.filtreTypeElementDeclaratifDAO().deleteFiltre((FiltreTypeElementDeclaratif) filtre);
                return;

            default:
                return;
        }
    }

    /**
     * Each child that still exists goes through deleteFiltre(Filtre), which may also save this parent again with
     * that entry removed. The parent row itself is deleted only after all children.
     */
    @Override
    public void deleteFiltreComplet(FiltreComplet filtre) {
        for (Map.Entry<TypeFiltre, Long> item :
                filtre.getMapString().entrySet()) {
            Filtre filtre_ = getFiltre(item.getValue(), item.getKey());

            // Map entries whose child row is no longer found are skipped.
            if (filtre_ != null)
                deleteFiltre(filtre_);
        }

        dbFiltre.filtreCompletDAO().deleteFiltre(filtre);
    }

    /**
     * Loads the group by id and deletes each child through the typed delete, which does not save
     * the group again, then deletes the group row by id. Unlike the overload taking a
     * FiltreComplet, no group updates happen between child deletions. A missing group gives a null
     * here, and calling getMapString on it throws.
     */
    @Override
    public void deleteFiltreComplet(Long idFiltreComplet) {
        FiltreComplet filtreComplet = dbFiltre.filtreCompletDAO().getFiltreComplet(idFiltreComplet);
        for (Map.Entry<TypeFiltre, Long> item :
                filtreComplet.getMapString().entrySet()) {
            Filtre filtre_ = getFiltre(item.getValue(), item.getKey());

            deleteFiltre(filtre_, item.getKey());
        }

        dbFiltre.filtreCompletDAO().deleteFiltreByQuery(idFiltreComplet);
    }

    /**
     * Filters the stored groups by the numeric id of the given TypeFiltreComplet.
     */
    @Override
    public List<FiltreComplet> getListFiltresComplet(TypeFiltreComplet typeFiltre) {
        return dbFiltre.filtreCompletDAO().getListFiltresCompletsByType(typeFiltre.getId());
    }

    /**
     * Same selection by type id as getListFiltresComplet, returned as an open cursor for an
     * adapter.
     */
    @Override
    public Cursor getListFiltresCompletCursor(TypeFiltreComplet typeFiltre) {
        return dbFiltre.filtreCompletDAO().getListFiltresCompletsByTypeCursor(typeFiltre.getId());
    }

    @Override
    public Cursor getLastFiltreCompletForAdapter(long idDernierFiltre) {
        // The id is passed with the fixed label "Dernier Filtre", which the DAO receives together
        // with the row it builds for the adapter.
        return dbFiltre.filtreCompletDAO().getLastFiltreCompletForAdapter(idDernierFiltre, "Dernier Filtre");
    }

    /**
     * Adds one to whatever the DAO's newId returns; a result of 41 gives 42.
     */
    @Override
    public long getNewIdFiltreComplet() {
        return dbFiltre.filtreCompletDAO().newId() + 1L;
    }

    /**
     * Null until setNewFiltreComplet has been called; saving or deleting a group does not change
     * it.
     */
    @Override
    public Long getIdFiltreComplet() {
        return idCurrentFiltreComplet;
    }

    /**
     * Copies only the id at call time, so later changes to the object's id are not seen. A null
     * argument throws.
     */
    @Override
    public void setNewFiltreComplet(FiltreComplet filtreComplet) {
        idCurrentFiltreComplet = filtreComplet.id;
    }
}
