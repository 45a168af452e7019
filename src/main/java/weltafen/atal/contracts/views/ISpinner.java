package weltafen.atal.contracts.views;

/**
 * Interface permettant de définir le comportement du spinner
 */
@SuppressWarnings("unused")
public interface ISpinner {

    /**
     * Méthode déclenchée lorsque le Spinner est refermé
     */
    void spinnerClosed();

}
