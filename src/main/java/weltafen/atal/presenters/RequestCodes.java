package weltafen.atal.presenters;

/**
 * Request codes must stay distinct, because results are told apart by this value alone. The
 * sequential codes run 0 to 10, and BARCODE_SCANNER stands apart and must not be reused.
 */
public final class RequestCodes {
    /**
     * Défaut
     */
    public static final int DEFAULT = 0;
    /**
     * Google maps
     */
    public static final int GOOGLE_MAPS = 1;

    /**
     * Pièce jointe supplémentaire
     */
    public static final int PIECE_JOINTE = 2;

    /**
     * Ajout d'une ligne type heure agent
     */
    public static final int HEURE_AGENT = 3;

    /**
     * Ajout d'un bon de travaux
     */
    public static final int BON_DE_TRAVAUX = 4;

    /**
     * Ajout d'une photo
     */
    public static final int PICK_IMAGE = 5;

    /**
     * Ajout d'une ligne type heure véhicule
     */
    public static final int HEURE_VEHICULE = 6;

    /**
     * Points à vérifier
     */
    public static final int POINTS_A_VERIFIER = 7;

    /**
     * Filtres
     */
    public static final int FILTRES = 8;

    /**
     * Demande de permission
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 9;

    /**
     * Ajout d'une ligne type divers / fourniture
     */
    public static final int DIVERS_FOURNITURE = 10;

    /**
     * Lecture du code barre
     */
    public static final int BARCODE_SCANNER = 49374;
}
