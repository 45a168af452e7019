package weltafen.atal.data.filtres.models;

import weltafen.atal.data.models.TypeVentil;

/**
 * Kinds of supply request offered by the Type_Demande filter. getId() is the TypeVentil code that
 * DemandeFournitureRepository compares with the request's TypeVentil column.
 */
public enum TypeDemande {
    DF_sur_BT(TypeVentil.BonDeTravaux.getValue(), "DF sur bon de travaux"),
    DF_sur_OR(TypeVentil.ORV.getValue(), "DF sur ordre de réparation"),
    DF_sur_Service(TypeVentil.Service.getValue(), "DF sur service"),
    DF_sur_Magasin(TypeVentil.Magasin.getValue(), "DF sur magasin");

    private final long id;
    private final String name;

    TypeDemande(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
