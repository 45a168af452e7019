/*
 * Checks a @Required value: null, an empty string or an empty list fail and set champObligatoire
 * on the item when a view is given.
 */
package weltafen.atal.data.annotations;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IView;

import java.lang.annotation.Annotation;
import java.util.Collections;

// Classe de validation pour l'annotation de champ obligatoire
public class RequiredClass implements IValidationAnnotation {
    @Override
    public boolean checkData(IView view, Integer item, Object data, Annotation annotation) {
        return checkData(view, item, data);
    }

    // Contrôle de remplissage du champ
    public boolean checkData(IView view, Integer item, Object data) {
        // The equals test against Collections.emptyList() is also true for an empty ArrayList,
        // since List equality compares elements; a string of spaces still counts as filled.
        if (data == null || (data instanceof String && ((String) data).length() == 0) || data.equals(Collections.emptyList())) {

            if(view != null)
                // Affichage de l'erreur
                view.getViewHelper().setError(item, R.string.champObligatoire);

            return false;
        }
        return true;
    }
}
