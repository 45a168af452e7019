/*
 * Names the Tiers table and its columns as string constants, with the key column from the
 * inherited Id.
 */
package weltafen.atal.data.tables;

public class TiersTable extends Table {

    public final String Nom = "Nom";

    public final String Prenom = "Prenom";

    public final String Numero = "Numero";

    public final String Type = "Type";

    public final String CurrentTiersParentId = "CurrentTiersParentId";

    public final String CodeComplet = "CodeComplet";

    // Même colonne que CurrentTiersParentId
    public final String TiersDemandeurId = "CurrentTiersParentId";

    /**
     * Restricted, RestrictedExecutantOR and RestrictedDemandeur are static, so they can be read
     * from the class without an instance, unlike RestrictedGestionnaireInter and the other
     * columns.
     */
    public static final String Restricted = "Restricted";

    public static final String RestrictedExecutantOR = "RestrictedExecutantOR";

    public static final String RestrictedDemandeur = "RestrictedDemandeur";

    public final String RestrictedGestionnaireInter = "RestrictedGestionnaireInter";

    public final String CodeAnalytique = "CodeAnalytique";

    @Override
    public String getTableName() {
        return "Tiers";
    }
}
