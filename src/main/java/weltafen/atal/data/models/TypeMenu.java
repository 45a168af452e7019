/*
 * Names the app's menu entries, each carrying the French label that getDisplayString returns.
 * getTypeMenu turns a label back into its constant, so a label from getDisplayString maps to the
 * same constant for all 14 entries. Each label is written twice, in the constant and in a private
 * String, because the switch needs compile-time constants. Changing only one copy breaks the
 * reverse lookup for that entry.
 */
package weltafen.atal.data.models;

public enum TypeMenu {
    BonsDeTravaux("Bons de Travaux"),
    Interventions("Interventions"),
    TachesBatiments("Tâches Bâtiment"),
    TachesEspacesVerts("Tâches Espaces Verts"),
    TachesVoiries("Tâches Voiries"),
    OrdreDeReparation("Ordres de Réparation"),
    RelevePatrimoine("Relevé Patrimoine"),
    Stock("Stock"),
    DemandeDeFournitures("Demande de Fournitures"),
    Parametres("Paramètres"),
    ReceptionDesDonnees("Réception des données"),
    EnvoiDesModifications("Envoi des modifications"),
    DemandeDeTravaux("Demande de Travaux"),
    Articles("Articles");

    /**
     * Package-private and not final, so code in this package can change a label after the
     * constants are built.
     */
    String value;

    /**
     * Matches the exact, case-sensitive label, accents included, e.g. "Stock" gives Stock and
     * "stock" gives null.
     */
    public static TypeMenu getTypeMenu(String s) {
        // Switching on a null String throws NullPointerException, so callers must not pass null.
        switch (s) {
            case btString:
                return BonsDeTravaux;
            case intString:
                return Interventions;
            case tabaString:
                return TachesBatiments;
            case taevString:
                return TachesEspacesVerts;
            case tavoString:
                return TachesVoiries;
            case orString:
                return OrdreDeReparation;
            case patString:
                return RelevePatrimoine;
            case stockString:
                return Stock;
            case dfString:
                return DemandeDeFournitures;
            case paramString:
                return Parametres;
            case syncString:
                return ReceptionDesDonnees;
            case envoiString:
                return EnvoiDesModifications;
            case dtString:
                return DemandeDeTravaux;
            case artString:
                return Articles;
            // Any text that is not one of the 14 labels returns null.
            default:
                return null;
        }
    }

    TypeMenu(String s) {
        this.value = s;
    }

    /**
     * Returns the label given to the constructor, e.g. "Ordres de Réparation" for
     * OrdreDeReparation.
     */
    public String getDisplayString() {
        return this.value;
    }

    /**
     * These compile-time constants are inlined into the switch, so declaring them after
     * getTypeMenu is allowed.
     */
    private static final String btString = "Bons de Travaux";
    private static final String intString = "Interventions";
    private static final String tabaString = "Tâches Bâtiment";
    private static final String taevString = "Tâches Espaces Verts";
    private static final String tavoString = "Tâches Voiries";
    private static final String orString = "Ordres de Réparation";
    private static final String patString = "Relevé Patrimoine";
    private static final String stockString = "Stock";
    private static final String dfString = "Demande de Fournitures";
    private static final String paramString = "Paramètres";
    private static final String syncString = "Réception des données";
    private static final String envoiString = "Envoi des modifications";
    private static final String dtString = "Demande de Travaux";
    private static final String artString = "Articles";
}
