/*
 * Models a third party with names, a number, analytic and full codes, a type, a parent id and
 * restriction flags. toString builds its display name from the first name and the surname.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.Required;

import android.text.TextUtils;

public class Tiers extends EntityBase {
    private static final long serialVersionUID = 1L;

    @Required
    public String nom;
    public String prenom;
    public String numero;
    public Long currentTiersParentId;

    @JsonPropertyName("CodeAnalytique")
    public String codeAnalytique;
    public String codeComplet;
    @Required
    public TypeTiers type;

    /**
     * The restriction flags use JSON names starting with a capital, except restrictedExecutantOR,
     * which keeps a lowercase r.
     */
    @JsonPropertyName("Restricted")
    public boolean restricted;
    @JsonPropertyName("RestrictedGestionnaireInter")
    public boolean restrictedGestionnaireInter;
    @JsonPropertyName("RestrictedDemandeur")
    public boolean restrictedDemandeur;
    @JsonPropertyName("restrictedExecutantOR")
    public boolean restrictedExecutantOR;

    @Override
    public String toString() {
        // A null or empty prenom shows nom alone, which is null if nom is unset.
        if (TextUtils.isEmpty(prenom)) {
            return nom;
        }
        // Puts the first name before the surname with one space, e.g. prenom "P" and nom "N" give
        // "P N".
        return String.format("%s %s", prenom, nom);
    }
}
