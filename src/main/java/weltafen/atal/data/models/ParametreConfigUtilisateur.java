/*
 * Names per-user configuration settings, each bound to a fixed, sparse integer id that getValue
 * returns. Parametres uses these constants as keys of its configUtilisateur map. The ids run from
 * 2 to 255, e.g. 255 for BonDeTravaux_TypeActiviteId.
 */
package weltafen.atal.data.models;

public enum ParametreConfigUtilisateur {
    Stock_CodeMagasin(2),
    Interventions_CodeServiceGestionnaire(4),
    Intervention_ServiceDemandeurId(6),
    OrdreDeReparation_ServiceExecutantId(7),
    BonDeTravaux_ServiceExecutantId(8),
    TacheBatiment_ServiceExecutantId(46),
    TacheBatiment_NatureActiviteId(47),
    TacheBatiment_TypeActiviteId(48),
    TacheEspaceVert_ServiceExecutantId(49),
    TacheEspaceVert_NatureActiviteId(50),
    TacheEspaceVert_TypeActiviteId(51),
    TacheVoirie_ServiceExecutantId(52),
    TacheVoirie_NatureActiviteId(53),
    TacheVoirie_TypeActiviteId(54),
    CodeServiceGestionnaireDemande(139),
    BonDeTravaux_TypeActiviteId(255);

    private final int parametre;

    ParametreConfigUtilisateur(int param) {
        this.parametre = param;
    }

    public int getValue() {
        return parametre;
    }
}
