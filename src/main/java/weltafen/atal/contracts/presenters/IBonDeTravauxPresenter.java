/*
 * Presenter contract for the BonDeTravaux form, built from IFormPresenter and nine other parent
 * interfaces, plus its own methods. They return lookup Cursors and IListDataFilter lists, react to
 * the intervention checkbox and selection, and expose the BonDeTravaux model. Some lookups depend
 * on others, as getTypesDActivite takes a nature id.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.BonDeTravaux;

import android.database.Cursor;

public interface IBonDeTravauxPresenter extends IFormPresenter, IGoogleMapsSupport, IPiecesJointesSupport, IHeuresAgentSupport, IHeuresVehiculeSupport, IPatrimoinesSupport, IEquipementListener, IInterventionIdSupport, IGenerateBSAndDFPresenter, IDiversFournituresSupport {

    void tryToFindEquipement();

    IListDataFilter getEquipements();

    Cursor getNaturesDActivite();

    /**
     * Overload with two boolean flags; the no-argument form above takes none.
     */
    Cursor getNaturesDActivite(boolean doToolbarChangeOnQueryTextChange, boolean release);

    IListDataFilter getObjetsDesInterventions();

    /**
     * Takes a nature id, such as one read from the getNaturesDActivite cursor.
     */
    Cursor getTypesDActivite(long natureId);

    Cursor getAteliersExecutants();

    /**
     * Takes a boxed Long, so a null type id can be passed.
     */
    String getUniteTravauxFromTypeActiviteId(Long typeActiviteId);

    /**
     * Receives both the checkbox state and an id in a single call.
     */
    void onNewInterventionCheckedChanged(boolean isChecked, long id);

    void onSelectedInterventionChanged(long id);

    boolean canLinkIntervention();

    boolean isNewIntervention();

    void showIntervention();

    Cursor getAllTypesDActivite();

    Cursor getUnitesTravaux();

    BonDeTravaux getBT();

    Cursor getInterventions();

    void generateCodeBarre();

    @Override
    boolean canGenerateBS();

    @Override
    Class<?> getBSEntityActivityClass();

    @Override
    void onBSStartActivity(Class<?> classActivity);

    @Override
    void onGenerateBS();
}
