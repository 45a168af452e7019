package weltafen.atal.contracts.views;

/**
 * Cette interface sert à la mise a jour des élément d'une vue
 * (utilisation du mode d'un objet unique (binding de données) notamment pour les listes)
 */
@SuppressWarnings("unused")
public interface IDataBindingView extends IView {

    /**
     * Cet méthode est appelée automatiquement quand la bdd est mise à jour
     */
    void onDataBindingsUpdated();

    /**
     * Cette méthode est appelée juste après l'appel du onCreate de la classe mère
     * Elle permet d'initialiser les listes et les champs pour l'affichage
     */
    void initDataBindings();

}
