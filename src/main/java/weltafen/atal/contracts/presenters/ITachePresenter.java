/*
 * Form presenter for a tâche that also serves attachments, agent and vehicle hours, patrimoines,
 * equipment events, controls and divers fournitures. It adds cursors for natures d'activité,
 * ateliers and types d'activité.
 */
package weltafen.atal.contracts.presenters;

import android.database.Cursor;

public interface ITachePresenter extends IFormPresenter, IPiecesJointesSupport, IHeuresAgentSupport,
        IHeuresVehiculeSupport, IPatrimoinesSupport, IEquipementListener, IInterventionControlesSupport,
        IDiversFournituresSupport {

    Cursor getNaturesDActivite();

    Cursor getNaturesDActivite(boolean includeInactive, boolean includeCaracteristiques);

    Cursor getAteliersExecutants(boolean isEntretien);

    IListDataFilter getEquipements();

    /**
     * Needs a nature id, so callers must know the nature before listing types.
     */
    Cursor getTypesDActivite(long natureId);

    void tryToFindEquipement();

    void generateCodeBarre();
}
