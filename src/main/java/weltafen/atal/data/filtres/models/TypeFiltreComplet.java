package weltafen.atal.data.filtres.models;

/**
 * Kind of list a FiltreComplet filters. getId() is stored in FiltreComplet.typeFiltreComplet and is
 * also the id of the row holding the list's current filter (see FiltreComplet.prepopulateData).
 * getName() is the name of that row.
 */
public enum TypeFiltreComplet {
    BT(1, "Bons de travaux"),
    INT(2, "Interventions"),
    DF(3, "Demandes de fournitures"),
    OR(4, "Ordres de réparation"),
    Patrimoines(5, "Patrimoines"),
    Taches(6, "Tâches");

    private final int id;
    private final String name;

    TypeFiltreComplet(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
