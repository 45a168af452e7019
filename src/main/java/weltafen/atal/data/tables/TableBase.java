package weltafen.atal.data.tables;

/**
 * Root type. UtilisateurAffectationTiersTable extends it directly, so it has no Id column.
 */
public abstract class TableBase {

    /**
     * Récupérer le nom réel de la table
     *
     * @return nom réel de la table dans la base de données
     */
    public abstract String getTableName();
}
