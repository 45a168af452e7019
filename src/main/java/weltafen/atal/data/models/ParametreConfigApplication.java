/*
 * Names application-wide configuration settings, each bound to a fixed integer id that getValue
 * returns. The ids are sparse and unordered by meaning, ranging from 5 to 810, so they cannot be
 * derived from ordinal(). Parametres uses these constants as keys of its configApplication map.
 * The enum offers no lookup from an id back to a constant, unlike TypeBon.fromInt.
 */
package weltafen.atal.data.models;

public enum ParametreConfigApplication {
    Interventions_ServiceGestionnaireObligatoire(5),
    Interventions_NatureActiviteObligatoire(112),
    Taches_TypeActiviteObligatoire(113),
    MainDOeuvreDecimale(151),
    CodeTauxDeTVA(155),
    ParcAuto_LibelleCodeParc(157),
    CodeBarreScannerMatriculeAgent(209),
    CodeBarreScannerReferenceFabriquant(210),
    ParcAutoMainDOeuvreDecimale(224),
    AdresseCodePostalParDefaut(245),
    AdresseVilleParDefaut(246),
    PatrimoineLibelleCodeMairie(247),
    ServiceGestionnaireObligatoireSurDemandefourniture(282),
    Interventions_EquipementObligatoire(373),
    Taches_NatureActiviteObligatoire(380),
    OrdresDeReparation_NatureActiviteObligatoire(381),
    Intervention_PasserLesInterventionsEnCoursLorsDeLaCreationDesBonsDeTravaux(400),
    DateDeLivraisonObligatoireDF(408),
    DemandeurObligatoireDF(409),
    RetirantObligatoireBS(453),
    BonsDeTravaux_TypeActiviteObligatoire(481),
    CodeBarres_UtiliserCodeInterneEquipement(507),
    CodeBarres_UtiliserCodeAnalytiqueService(555),
    Interventions_AfficherGeoLocalisationLieuIntervention(557),
    CodeBarres_ScannerBSsurDF(614),
    ScannerCaracteristiqueIdenfiantSurLesInventairesMobiliers(688),
    PermettreLesSortiesSurLesEntreesDeStock(787),
    GenererPretSurSortieEtReintregrationSurBTStock(806),
    TypeScanPatrimoineRFID(810);

    /**
     * Fixed id of the setting; changing it links the constant to a different setting.
     */
    private final int parametre;

    ParametreConfigApplication(int param) {
        this.parametre = param;
    }

    /**
     * Returns the stored id, e.g. 810 for TypeScanPatrimoineRFID.
     */
    public int getValue() {
        return parametre;
    }
}
