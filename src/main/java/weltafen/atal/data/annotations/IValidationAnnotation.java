/*
 * Validator contract: checkData tells whether data passes the annotation's rule, reporting any
 * error through the view.
 */
package weltafen.atal.data.annotations;

import weltafen.atal.contracts.views.IView;

import java.lang.annotation.Annotation;

/**
 * Annotation de validation abstraite
 */
public interface IValidationAnnotation {
    boolean checkData(IView view, Integer item, Object data, Annotation annotation);
}
