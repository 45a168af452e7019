/*
 * Edit form for one vehicle usage entry, whose cost is charged by the hour, by the kilometre or as
 * a flat rate, depending on the vehicle. Selecting a vehicle copies its cost type onto the entry
 * and refreshes the three isTypeCout* flags. Before validation, additionnalDataChecking zeroes the
 * quantities that do not belong to the current cost type and copies the matching unit costs from
 * the vehicle.
 */
package weltafen.atal.presenters.travaux.heures_vehicule;

import weltafen.atal.contracts.presenters.IHeureVehiculePresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeCoutUtilisationVehicule;
import weltafen.atal.data.models.Vehicule;
import weltafen.atal.data.repositories.HeuresVehiculeRepository;
import weltafen.atal.data.repositories.VehiculesRepository;
import weltafen.atal.presenters.EntityFormPresenter;

import android.database.Cursor;

public class HeureVehiculePresenter extends EntityFormPresenter<HeureVehicule> implements IHeureVehiculePresenter {
    private ParametreConfigApplication decimalParameter;
    private boolean isDateVisible;
    public HeureVehiculePresenter(IActivity activityHelper) {
        super(activityHelper);
    }

    @Override
    public ParametreConfigApplication getDecimalParameter() {
        return decimalParameter;
    }

    @Override
    public void setDecimalParameter(ParametreConfigApplication decimalParameter) {
        this.decimalParameter = decimalParameter;
    }

    public boolean getDateVisible() {
        return isDateVisible;
    }

    @Override
    public void setDateVisible(boolean visible) {
        isDateVisible = visible;
    }

    /**
     * At most one of the three cost-type flags is true for a given entry.
     */
    public boolean isTypeCoutHoraire(){
        return getEntity().typeCoutUtilisationVehicule == TypeCoutUtilisationVehicule.Horaire;
    }

    public boolean isTypeCoutKilometrique(){
        return getEntity().typeCoutUtilisationVehicule == TypeCoutUtilisationVehicule.Kilometrique;
    }

    public boolean isTypeCoutForfaitaire(){
        return getEntity().typeCoutUtilisationVehicule == TypeCoutUtilisationVehicule.Forfaitaire;
    }

    @Override
    protected HeureVehicule loadFromArguments() {
        HeuresVehiculeRepository repo = new HeuresVehiculeRepository(getContext());
        // The entry is loaded through the shared argument-loading helper of the parent class.
        return loadFromArgument(repo);
    }

    @Override
    public IListDataFilter getVehiculesUtilitaire() {
        // Each lookup creates a new repository and passes the typed text straight through as the
        // name filter.
        return new IListDataFilter() {
            @Override
            public Cursor getEntityList(CharSequence nameLike) {
                VehiculesRepository repo = new VehiculesRepository(HeureVehiculePresenter.this.getContext());
                return repo.getVehiculesUtilitaire(nameLike);
            }
        };
    }

    @Override
    protected TypeAction getTypeAction() {
        return TypeAction.SaisieHeuresVehicule;
    }

    @Override
    protected boolean additionnalDataChecking(boolean showErrors) {
        final HeureVehicule hv = getEntity();

        // The default branch covers Forfaitaire: only nbForfaits and the flat cost are kept.
        switch (hv.typeCoutUtilisationVehicule) {
            case Horaire:
                hv.nbKmSupplementaires = 0;
                hv.nbKm = 0;
                hv.nbForfaits = 0;
                // Unit costs are copied from the selected vehicle at each check, so they follow
                // the vehicle's current rates.
                hv.coutHoraire = hv.vehicule.coutHoraire;
                break;
            case Kilometrique:
                hv.nbHeures = 0;
                hv.nbForfaits = 0;
                hv.coutKmNormal = hv.vehicule.coutKilometriqueNormal;
                hv.coutKmSupplementaire = hv.vehicule.coutKilometriqueSupplementaire;
                break;
            default:
                hv.coutForfaitaire = hv.vehicule.coutForfaitaire;
                hv.nbKmSupplementaires = 0;
                hv.nbKm = 0;
                hv.nbHeures = 0;
        }

        // The parent's checks run on the already-normalised entry.
        return super.additionnalDataChecking(showErrors);
    }

    @Override
    public void onVehiculeSelected(Long vehiculeId) {
        final HeureVehicule hv = getEntity();
        // A null id clears the vehicle and leaves the previous cost type unchanged.
        hv.vehicule = vehiculeId == null ? null : new VehiculesRepository(getContext()).load(vehiculeId);
        if (hv.vehicule != null) {
            hv.typeCoutUtilisationVehicule = hv.vehicule.typeCoutUtilisation;
            // On force le rafraîchissement des textbox de la vue associée
            onFieldChanged("isTypeCoutHoraire", this);
            onFieldChanged("isTypeCoutKilometrique", this);
            onFieldChanged("isTypeCoutForfaitaire", this);
        }
    }
}
