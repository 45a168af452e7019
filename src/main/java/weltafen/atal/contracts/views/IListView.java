package weltafen.atal.contracts.views;

/**
 * Cette interface sert à définir une vue qui affiche une liste
 * (utilisation du mode d'un objet unique (binding de données))
 */
@SuppressWarnings("unused")
public interface IListView extends IView {
}
