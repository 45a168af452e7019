/*
 * Form presenter for an ordre de réparation that also serves attachments, patrimoines, controls,
 * its id and BS and DF generation. It adds cursors for natures d'activité and ateliers, and
 * filterable vehicle and object lists.
 */
package weltafen.atal.contracts.presenters;

import android.database.Cursor;

public interface IOrdreDeReparationPresenter extends IFormPresenter, IPiecesJointesSupport,
        IPatrimoinesSupport, IInterventionControlesSupport, IOrdreDeReparationIdSupport,
        IGenerateBSAndDFPresenter {

    Cursor getNaturesDActivite();

    Cursor getNaturesDActivite(boolean includeInactive, boolean includeCaracteristiques);

    Cursor getAteliers();

    IListDataFilter getVehicules();

    IListDataFilter getObjetsDesInterventions();

    void generateCodeBarre();
}
