/*
 * Form presenter for recording vehicle usage for one chosen vehicle over one or more dates. The
 * date list starts with today at midnight. Picking a vehicle loads it and announces the three
 * cost-type flags so the view can show the matching input fields. Validation requires a loaded
 * vehicle. getResult then builds one HeureVehicule per date, copying that vehicle's rates for its
 * cost type along with the entered quantities.
 */
package weltafen.atal.presenters.travaux.heures_vehicule;

import weltafen.atal.contracts.presenters.IHeureVehiculePresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.annotations.Required;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeCoutUtilisationVehicule;
import weltafen.atal.data.models.Vehicule;
import weltafen.atal.data.repositories.HeuresVehiculeRepository;
import weltafen.atal.data.repositories.VehiculesRepository;
import weltafen.atal.presenters.SimpleFormPresenter;
import weltafen.atal.utils.DateFormat;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class NewHeureVehiculePresenter extends SimpleFormPresenter implements IHeureVehiculePresenter, Serializable {
    private static final long serialVersionUID = 1L;

    @Required
    public Long vehiculeId;
    /**
     * getResult produces one record per element, so a date listed twice yields two records for
     * that date.
     */
    @Required
    public Iterable<Date> datesRealisation = new ArrayList<Date>();
    public float nbHeures;
    public int kmsBase;
    public int kmsSupp;
    /**
     * Defaults to one flat-rate unit and is only copied into records for flat-rate vehicles.
     */
    public float nbForfaits = 1;

    private ParametreConfigApplication decimalParameter;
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
    private boolean isDateVisible;
    @Override
    public void setDateVisible(boolean isVisible) {
		    this.isDateVisible = isVisible;
	    }
    
    private Vehicule selectedVehicule;
    /**
     * All three flags are false until a vehicle is loaded, and at most one can be true since they
     * test the same field against different values.
     */
    public boolean isTypeCoutHoraire() { return selectedVehicule != null && selectedVehicule.typeCoutUtilisation == TypeCoutUtilisationVehicule.Horaire;}
    public boolean isTypeCoutKilometrique() { return selectedVehicule != null && selectedVehicule.typeCoutUtilisation == TypeCoutUtilisationVehicule.Kilometrique;}
    public boolean isTypeCoutForfaitaire() { return selectedVehicule != null && selectedVehicule.typeCoutUtilisation == TypeCoutUtilisationVehicule.Forfaitaire;}
		
    public NewHeureVehiculePresenter(IActivity view) {
        super(view);
        Calendar today = Calendar.getInstance(Locale.getDefault());
        // The default date has its time part dropped, so it matches dates picked without a time.
        DateFormat.setMidnight(today);
        ((Collection<Date>) datesRealisation).add(today.getTime());
    }

    @Override
    public boolean showDeleteButton() { return false; }

    @Override
    protected boolean additionnalDataChecking(boolean focusOnIncrorrectField) {
        boolean dataAreValid = super.additionnalDataChecking(focusOnIncrorrectField);

        // A filled vehiculeId alone is not enough; getResult dereferences selectedVehicule, so the
        // loaded vehicle must exist. The error is attached to the vehiculeId field and false is
        // returned even if the parent checks passed.
        if (selectedVehicule == null) {
            setError(this, "vehiculeId", focusOnIncrorrectField);
            return false;
        }

        return dataAreValid;
    }
    
    @Override
    protected Serializable getResult() {
        super.getResult();

        Context context = getContext();

        HeuresVehiculeRepository hvRepository = new HeuresVehiculeRepository(context);
        ArrayList<HeureVehicule> listHeureVehicule = new ArrayList<HeureVehicule>();
        for (Date dateRealisation : datesRealisation) {
            // A fresh Calendar per date gives each record its own instance instead of sharing one
            // mutable object across the list.
            Calendar calRealisation = Calendar.getInstance(Locale.getDefault());
            calRealisation.clear();
            calRealisation.setTime(dateRealisation);
            HeureVehicule hv = createHeureVehicule(hvRepository, selectedVehicule, calRealisation);
            hv.typeCoutUtilisationVehicule = selectedVehicule.typeCoutUtilisation;
            // Forfaitaire shares the default branch, so any other cost type is stored as
            // flat-rate. For example, a Kilometrique vehicle with kmsBase 120 and kmsSupp 30 gives
            // nbKm 120, nbKmSupplementaires 30 and both kilometre rates, while the hour and
            // flat-rate fields keep what load returned.
            switch (selectedVehicule.typeCoutUtilisation) {
                case Horaire:
                    hv.nbHeures = nbHeures;
                    hv.coutHoraire = selectedVehicule.coutHoraire;
                    break;
                case Kilometrique:
                    hv.nbKm = kmsBase;
                    hv.nbKmSupplementaires = kmsSupp;
                    hv.coutKmNormal = selectedVehicule.coutKilometriqueNormal;
                    hv.coutKmSupplementaire = selectedVehicule.coutKilometriqueSupplementaire;
                break;
                case Forfaitaire:
                default:
                    hv.coutForfaitaire = selectedVehicule.coutForfaitaire;
                    hv.nbForfaits = nbForfaits;
                    break;
            }
            listHeureVehicule.add(hv);
        }
            
        return listHeureVehicule;
    }


    private HeureVehicule createHeureVehicule(HeuresVehiculeRepository hvRepository, Vehicule selectedVehicule, Calendar dateRealisation) {
        // Each record starts from the repository's load with a null id, then gets the vehicle and
        // date set here.
        HeureVehicule heureVehicule = hvRepository.load(null, false);        
        heureVehicule.vehiculeId = selectedVehicule.id;
        heureVehicule.vehicule = selectedVehicule;
        heureVehicule.dateRealisation = dateRealisation;
        return heureVehicule;
    }

    @Override
    protected TypeAction getTypeAction() {
        return TypeAction.SaisieHeuresVehicule;
    }

    @Override
    public IListDataFilter getVehiculesUtilitaire() {
        // The returned filter queries utility vehicles anew on every call, passing the user's
        // typed constraint through and creating a repository each time.
        return new IListDataFilter() {
            @Override
            public Cursor getEntityList(CharSequence constraint) {
                Context context = NewHeureVehiculePresenter.this.getContext();
                VehiculesRepository vehiculeRepository = new VehiculesRepository(context);
                return vehiculeRepository.getVehiculesUtilitaire(constraint);
            }
        };
    }

    @Override
    public void onVehiculeSelected(Long vehiculeId) {
        // A null id clears the selection, which makes validation fail until another vehicle is
        // chosen.
        selectedVehicule = vehiculeId == null ? null : new VehiculesRepository(getContext()).load(vehiculeId);
        // All three flags are announced because a change of vehicle can switch any of them, and
        // bound fields refresh from these notifications.
        onFieldChanged("isTypeCoutHoraire");
        onFieldChanged("isTypeCoutKilometrique");
        onFieldChanged("isTypeCoutForfaitaire");
    }

}
