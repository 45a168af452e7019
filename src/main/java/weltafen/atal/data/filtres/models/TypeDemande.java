package weltafen.atal.data.filtres.models;

/**
 * Kinds of supply request offered by the Type_Demande filter. getId() is the TypeVentil code that
 * DemandeFournitureRepository compares with the request's TypeVentil column.
 */
public enum TypeDemande {
    DF_sur_BT(3L, "DF sur bon de travaux"),
    DF_sur_OR(4L, "DF sur ordre de réparation"),
    DF_sur_Service(6L, "DF sur service"),
    DF_sur_Magasin(1L, "DF sur magasin");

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
