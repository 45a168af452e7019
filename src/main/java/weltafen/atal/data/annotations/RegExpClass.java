/*
 * Checks that a value matches the whole @RegExp pattern; on failure it sets formatIncorrect on the
 * item when a view is given.
 */
package weltafen.atal.data.annotations;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IView;

import java.lang.annotation.Annotation;

// Contrôle de format pour l'annotation [@RegExp Regex]
public class RegExpClass implements IValidationAnnotation {
    @Override
    public boolean checkData(IView view, Integer item, Object data, Annotation annotation) {
        // Null is tested as an empty string, so "[0-9]*" accepts a missing value but "[0-9]+"
        // rejects it.
        if(data == null)
            data = "";
        if (data instanceof String) {
            if (((String) data).matches(((RegExp) annotation).value()))
                return true;
        }
        if(view != null)
            // Affichage de l'erreur
            view.getViewHelper().setError(item, R.string.formatIncorrect);

        return false;
    }
}
