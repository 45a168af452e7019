package weltafen.atal.contracts.views;

/**
 * Interface de l'autocomplete
 */
@SuppressWarnings("unused")
public interface IAutocompleteItemSelected {

    /**
     * Déclenchement du choix d'un item de puis l'autocomplete
     * @param id  ID de l'item choisi
     */
    void onAutocompleteItemSelected(final long id);

}
