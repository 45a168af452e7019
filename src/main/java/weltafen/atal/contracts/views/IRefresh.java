package weltafen.atal.contracts.views;

/**
 * Interface indiquant une vue pouvant être rafraichie manuellement
 */
@SuppressWarnings("unused")
public interface IRefresh {

    /**
     * Méthode de rafraichissement de la vue
     */
    void refresh();

}
