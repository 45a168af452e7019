/*
 * Base form presenter contract with edit, delete, validate and save actions, plus flags for
 * showing the delete and save buttons.
 */
package weltafen.atal.contracts.presenters;

import java.lang.reflect.InvocationTargetException;

public interface IFormPresenter extends IPresenter {
    void onEdit();

    void onDelete() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    void validate();

    boolean checkAndSaveData();

    boolean showDeleteButton();

    boolean showSaveButton();
}
