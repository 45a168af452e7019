/*
 * Lets an implementer list its InterventionControle entries, add entries from Controle models,
 * delete one, and say whether the bon may be edited.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.Controle;
import weltafen.atal.data.models.InterventionControle;

import java.util.List;

public interface IInterventionControlesSupport {

    List<InterventionControle> getControles();

    /**
     * Typed as Object, so callers must check or cast the parent before using it.
     */
    Object getParentBonControle();

    void addControles(List<Controle> controles);

    void deleteControle(InterventionControle controle);

    boolean canEditBon();
}
