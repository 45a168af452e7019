package weltafen.atal.views;

/**
 * Base de la gestion des fragments pour les données en lecture seule.
 */
abstract public class AtalReadOnlyFormFragment extends AtalFormFragment {

    @Override
    protected boolean showOptionsMenu() {
        // le menu d'options est toujours affiché
        return true;
    }
}
