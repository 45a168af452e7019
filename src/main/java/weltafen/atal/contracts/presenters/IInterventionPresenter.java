/*
 * Combines the form, map, attachment, patrimoine, bons de travaux, equipment, control and id
 * contracts into one intervention presenter. It adds Cursor lookups for reference lists and
 * IListDataFilter sources for objects and equipment.
 */
package weltafen.atal.contracts.presenters;

import android.database.Cursor;

public interface IInterventionPresenter extends IFormPresenter, IGoogleMapsSupport,
        IPiecesJointesSupport, IPatrimoinesSupport, IBonsDeTravauxSupport, IEquipementListener,
        IInterventionControlesSupport, IInterventionIdSupport {

    Cursor getServicesDemandeurs(boolean includeInactive);

    Cursor getNaturesDActivite();

    /**
     * Lets the caller choose whether inactive rows and caracteristiques are included.
     */
    Cursor getNaturesDActivite(boolean includeInactive, boolean includeCaracteristiques);

    Cursor getProjets();

    Cursor getServicesGestionnaires(boolean includeInactive);

    IListDataFilter getObjetsDesInterventions();

    IListDataFilter getEquipements();

    void tryToFindEquipement();

    void generateCodeBarre();
}
