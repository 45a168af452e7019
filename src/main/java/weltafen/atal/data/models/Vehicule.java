/*
 * Extends Patrimoine with fields that are all marked required: a counter, the ORV and utilitaire
 * flags, a TypeCoutUtilisationVehicule choice, and flat, hourly and two per-kilometre cost rates.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

public class Vehicule extends Patrimoine {

    private static final long serialVersionUID = 1L;

    @Required
    public boolean ORV;

    @Required
    public long compteur;

    @Required
    public double coutForfaitaire;

    @Required
    public double coutHoraire;

    @Required
    public double coutKilometriqueNormal;

    @Required
    public double coutKilometriqueSupplementaire;

    @Required
    public TypeCoutUtilisationVehicule typeCoutUtilisation;

    @Required
    public boolean utilitaire;
}
