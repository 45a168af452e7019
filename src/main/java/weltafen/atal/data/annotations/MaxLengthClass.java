package weltafen.atal.data.annotations;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IView;

import java.lang.annotation.Annotation;

// Classe de validation pour l'annotation de longueur maximale
public class MaxLengthClass implements IValidationAnnotation {
    /**
     * Only strings are checked, so null and non-string data always pass. A string of exactly
     * value() characters passes. The annotation must be a MaxLength or the cast throws.
     */
    @Override
    public boolean checkData(IView view, Integer item, Object data, Annotation annotation) {

        // Si la donnée à vérifier est une chaîne de caractères
        if (data instanceof String) {

            // Contrôle de la longueur de cette chaîne
            if (((String) data).length() > ((MaxLength) annotation).value()) {
                // Si supérieure à la longueur maximale
                // Affichage de l'erreur
                if (view != null)
                    view.getViewHelper().setError(item, R.string.formatIncorrect);
                return false;
            }
        }

        return true;
    }
}
