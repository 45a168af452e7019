package weltafen.atal.contracts.views;

/**
 * Single-callback listener for clicks on the preferences menu item.
 */
public interface IOnClickMenu {
    /**
     * Evenement appelé lors d'un clic sur le menu de la MainActivity contenant les préférences
     */
    void onClickItemMenu();
}
