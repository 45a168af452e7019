/*
 * Lists the sort choices, each labelled with a French display text that toString returns, and maps
 * a label back to its constant.
 */
package weltafen.atal.data.models;

public enum TypeTri {
    Date("Date"),
    Equipement("Equipement"),
    Atelier("Atelier"),
    Priorite("Priorité"),
    TypeActivite("Type d'activité"),
    EtatDesTravaux("Etat des travaux"),
    Description("Description"),
    NatureActivite("Nature d'activité"),
    ServiceDemandeur("Service demandeur"),
    Objet("Objet"),
    Vehicule("Véhicule"),
    Compteur("Compteur"),
    ServiceGestionnaire("Service gestionnaire"),
    MaitreDOeuvre("Maitre d'oeuvre"),
    Libelle("Libelle"),
    CodeParc("Code parc"),
    Immatriculation("Immatriculation");

    private final String name;
    TypeTri(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    @Override public String toString() {
        return name;
    }
    /**
     * Matches the display label exactly, not the constant name, so "TypeActivite" matches nothing
     * while "Type d'activité" matches. Any unmatched or null name falls back to Date instead of
     * failing.
     */
    public static TypeTri getValueOf(String name) {
        for (TypeTri type : TypeTri.values()) {
            if(type.getName().equals(name))
                return type;
        }
        return Date; // Par défaut
    }
}
