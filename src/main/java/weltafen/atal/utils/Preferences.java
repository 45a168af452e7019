/*
 * Holds the string keys and file names the app passes to SharedPreferences, three photo quality
 * constants, and one mutable static view setting. The keys come in families: sort choices with
 * their ascending flags, display and scan options, and user, MDP and URL entries under the
 * ENCRYPTED_ names.
 */
package weltafen.atal.utils;

/**
 * Abstract only so it cannot be built with new; every member is static.
 */
public abstract class Preferences {
    /**
     * Used as a preference file name, not as a key: ScanCodeBarreUtils opens this file and reads
     * SHARED_PREF_SCAN_DEPUIS_GALERIE from it.
     */
    public static final String SHARED_PREF_VIEW = "SHARED_PREF_VIEW";
    public static final String SHARED_PREF_PATRIMOINE_VIEW = "SHARED_PREF_PATRIMOINE_VIEW";
    public static final String TREEVIEW = "TreeView";
    public static final String BREADCRUMBS = "Breadcrumbs";
    /**
     * The constant's name and its stored text differ. The text is what reaches storage, so
     * changing it would leave values saved under the old text unread.
     */
    public static final String SHARED_PREF_TRI = "SHARED_PREF_FILTRES";
    /**
     * Each DERNIER_TRI_ key pairs with the TRI_..._IS_ASCENDANT key that follows it, one pair per
     * list.
     */
    public static final String DERNIER_TRI_INTERVENTIONS = "DERNIER_TRI_INTERVENTIONS";
    public static final String TRI_INTERVENTIONS_IS_ASCENDANT = "TRI_INTERVENTIONS_IS_ASCENDANT";
    public static final String DERNIER_TRI_ORDRES_REPARATION = "DERNIER_TRI_ORDRES_REPARATION";
    public static final String TRI_ORDRES_REPARATION_IS_ASCENDANT = "TRI_ORDRES_REPARATION_IS_ASCENDANT";
    public static final String DERNIER_TRI_BONS_TRAVAUX = "DERNIER_TRI_BONS_TRAVAUX";
    public static final String TRI_BONS_TRAVAUX_IS_ASCENDANT = "TRI_BONS_TRAVAUX_IS_ASCENDANT";
    public static final String DERNIER_TRI_HEURES_VEHICULES = "DERNIER_TRI_HEURES_VEHICULES";
    public static final String TRI_HEURES_VEHICULES_IS_ASCENDANT = "TRI_HEURES_VEHICULES_IS_ASCENDANT";
    public static final String DERNIER_TRI_TACHES = "DERNIER_TRI_TACHES";
    public static final String TRI_TACHES_IS_ASCENDANT = "TRI_TACHES_IS_ASCENDANT";
    public static final String SHARED_PREF_APPLIQUER_FILTRE_MES = "SHARED_PREF_APPLIQUER_FILTRE_MES";
    public static final String SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE = "SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE";
    /**
     * Not final and not a key: a shared runtime value that any code can overwrite, null until
     * something assigns it.
     */
    public static ViewPatrimoineEnum prefView;
    /**
     * Three ascending values, each double the one before. As compile-time constants they are
     * copied into callers, so changing one needs those callers rebuilt.
     */
    public final static int QUALITE_PHOTO_PETITE = 512;
    public final static int QUALITE_PHOTO_MOYENNE = 1024;
    public final static int QUALITE_PHOTO_GRANDE = 2048;
    public static final String SHARED_PREF_QUALITE_PHOTO = "SHARED_PREF_QUALITE_PHOTO";
    public static final String SHARED_PREF_OBS_PARENT_COCHE = "SHARED_PREF_OBS_PARENT_COCHE";
    public static final String SHARED_PREF_NE_PAS_CHARGER_PHOTOS = "SHARED_PREF_NE_PAS_CHARGER_PHOTOS";
    public static final String SHARED_PREF_QTE_TRAVAUX_1 = "SHARED_PREF_QTE_TRAVAUX_1";
    public static final String SHARED_PREF_MAIN_OEUVRE_FIN_BTN = "SHARED_PREF_MAIN_OEUVRE_FIN_BTN";
    public static final String SHARED_PREF_MAIN_OEUVRE_FIN_SAISIE = "SHARED_PREF_MAIN_OEUVRE_FIN_SAISIE";
    public static final String SHARED_PREF_MAIN_OEUVRE_FIN_CHOIX = "SHARED_PREF_MAIN_OEUVRE_FIN_CHOIX";
    public static final String SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN = "SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN";
    public static final String SHARED_PREF_SCAN_DEPUIS_GALERIE = "SHARED_PREF_SCAN_DEPUIS_GALERIE";
    public static final String SHARED_PREF_ACCUEIL_SCAN_ARTICLES = "SHARED_PREF_ACCUEIL_SCAN_ARTICLES";
    public static final String SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE = "SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE";
    public static final String SHARED_PREF_TAB_SWIPE_HORIZONTAL_PATRIMOINES = "SHARED_PREF_TAB_SWIPE_HORIZONTAL_PATRIMOINES";
    public static final String SHARED_PREF_OR_AFFICHER_VEHICULE_PREMIER = "SHARED_PREF_OR_AFFICHER_VEHICULE_PREMIER";
    /**
     * Names a preference file apart from the keys below it. Those keys come in two parallel sets,
     * _ATAL and _EATAL, each with USER, MDP and URL.
     */
    public static final String ENCRYPTED_SHARED_PREF = "ENCRYPTED_SHARED_PREF";
    public static final String ENCRYPTED_USER_ATAL = "ENCRYPTED_USER_ATAL";
    public static final String ENCRYPTED_MDP_ATAL = "ENCRYPTED_MDP_ATAL";
    public static final String ENCRYPTED_URL_ATAL = "ENCRYPTED_URL_ATAL";
    public static final String ENCRYPTED_USER_EATAL = "ENCRYPTED_USER_EATAL";
    public static final String ENCRYPTED_MDP_EATAL = "ENCRYPTED_MDP_EATAL";
    public static final String ENCRYPTED_URL_EATAL = "ENCRYPTED_URL_EATAL";
}
