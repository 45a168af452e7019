/*
 * Lists vehicle usage entries supplied by the activity's IHeuresVehiculeSupport presenter, sorted
 * by a key and a direction chosen by the user. The key and direction are saved in the private
 * "SHARED_PREF_FILTRES" preferences file. initTri reads them lazily on the first getEntities call
 * that has a Context, and setTypeTri and setTriAsc update both the field and the file. Edit
 * intents carry the function, the decimal parameter and the date-visibility flag, and a null
 * entity opens the creation screen instead of the edit screen.
 */
package weltafen.atal.presenters.travaux.heures_vehicule;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IHeuresVehiculeSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.presenters.ListPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.views.travaux.heures_vehicule.HeureVehiculeActivity;
import weltafen.atal.views.travaux.heures_vehicule.NewHeureVehiculeActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HeuresVehiculePresenter extends ListPresenter<HeureVehicule> {
    private final ParametreConfigApplication decimalParameter;
    /**
     * Stays null until initTri succeeds; while it is null, entries are returned unsorted.
     */
    private TypeTri typeTri;
    private boolean isTriAsc;
    private final boolean isDateVisible;
    /**
     * Null until initTri finds a Context; setTypeTri and setTriAsc write through it, so they need
     * a prior successful getEntities call.
     */
    private SharedPreferences sharedPreferences;

    public HeuresVehiculePresenter(IActivity activityHelper, Fonction fonction, ParametreConfigApplication decimalParameter, boolean readOnly) {
        // Dates are shown by default.
        this(activityHelper, fonction, decimalParameter, true, readOnly);
    }

    public HeuresVehiculePresenter(IActivity activityHelper, Fonction fonction, ParametreConfigApplication decimalParameter, boolean isDateVisible, boolean readOnly) {
        super(HeureVehicule.class, activityHelper, fonction, readOnly);
        this.decimalParameter = decimalParameter;
        this.isDateVisible = isDateVisible;
    }

    void initTri(){
        // Without a Context nothing is loaded, and because sharedPreferences stays null, the next
        // getEntities call tries again.
        if(getContext() != null) {
            sharedPreferences = getContext().getSharedPreferences("SHARED_PREF_FILTRES", Context.MODE_PRIVATE);

            // Falls back to sorting by date when no choice has been saved yet.
            typeTri = TypeTri.getValueOf(sharedPreferences.getString("DERNIER_TRI_HEURES_VEHICULES", TypeTri.Date.getName()));// Par défaut, la date.
            // Ascending unless a choice was saved.
            isTriAsc = sharedPreferences.getBoolean("TRI_HEURES_VEHICULES_IS_ASCENDANT", true);
        }
    }

    public ParametreConfigApplication getDecimalParameter() {
        return decimalParameter;
    }


    public boolean getDateVisible() {
        return isDateVisible;
    }

    private IHeuresVehiculeSupport getHeuresVehiculeSupport() {
        // Looks up another presenter of the same activity by its interface.
        return getActivityHelper().getPresenter(IHeuresVehiculeSupport.class);
    }


    @Override
    public Class<?> getEntityEditActivityType(HeureVehicule entity) {
        // A null entity opens the creation screen; any other entity opens the edit screen.
        if(entity == null) {
            return NewHeureVehiculeActivity.class;
        }
        return HeureVehiculeActivity.class;
    }

    @Override
    protected Intent createEntityEditActivityIntent(HeureVehicule entity) {
        Intent intent = super.createEntityEditActivityIntent(entity);

        // Passes the list's function, number format and date visibility to the edit screen.
        intent.putExtra("Fonction", getFonction());
        intent.putExtra("DecimalParameter", getDecimalParameter());
        intent.putExtra("IsDateVisible", isDateVisible);
        return intent;
    }

    @Override
    protected TypeAction getTypeAction() {
        return TypeAction.SaisieHeuresVehicule;
    }

    @Override
    public List<HeureVehicule> getEntities() {
        // Reads the saved sort lazily here, because a Context may not exist at construction time.
        if(sharedPreferences==null) this.initTri();
        List<HeureVehicule> list = getHeuresVehiculeSupport().getHeuresVehicule();
        // Sorts the list it received in place. The comparator needs typeTri, so the list stays
        // unsorted until initTri has succeeded.
        if(typeTri != null) Collections.sort(list, getComparator());

        return list;
    }

    public void setTypeTri(TypeTri typeTri){
        this.typeTri = typeTri;
        // The choice is written asynchronously with apply().
        sharedPreferences.edit().putString("DERNIER_TRI_HEURES_VEHICULES", typeTri.getName()).apply();
    }

    public void setTriAsc(boolean bool){
        this.isTriAsc = bool;
        sharedPreferences.edit().putBoolean("TRI_HEURES_VEHICULES_IS_ASCENDANT", isTriAsc).apply();
    }

    public TypeTri getTypeTri() {
        return typeTri;
    }

    public boolean isTriAsc() {
        return isTriAsc;
    }

    private Comparator<HeureVehicule> getComparator(){
        // Date and any other key fall through to date order.
        switch(typeTri){
            case Libelle:
                return getComparatorByLibelle();
            case CodeParc:
                return getComparatorByCodeParc();
            case Immatriculation:
                return getComparatorByImmatriculation();
            case Date:
            default:
                return getComparatorByDate();
        }
    }

    private Comparator<HeureVehicule> getComparatorByDate() {
        return (hva, hvb) -> {
            Calendar date1 = hva.dateRealisation;
            Calendar date2 = hvb.dateRealisation;
            // Descending order swaps the operands.
            if (isTriAsc) return date1.compareTo(date2);
            else return date2.compareTo(date1);
        };
    }

    private Comparator<HeureVehicule> getComparatorByLibelle(){
        return (hva, hvb) -> {
            // String.compareTo is case-sensitive: uppercase sorts before lowercase, so "Zeta"
            // comes before "alpha".
            String lib1 = hva.vehicule.libelle;
            String lib2 = hvb.vehicule.libelle;

            if(isTriAsc) return lib1.compareTo(lib2);
            else return lib2.compareTo(lib1);
        };
    }

    private Comparator<HeureVehicule> getComparatorByCodeParc(){
        return (hva, hvb) -> {
            String code1 = hva.vehicule.numeroPatrimoine1;
            // A missing code becomes "", so it sorts first in ascending order and last in
            // descending order.
            if(code1==null) code1 = "";
            String code2 = hvb.vehicule.numeroPatrimoine1;
            if(code2==null) code2 = "";

            if(isTriAsc) return code1.compareTo(code2);
            else return code2.compareTo(code1);
        };
    }

    private Comparator<HeureVehicule> getComparatorByImmatriculation(){
        return (hva,hvb)-> {
            // Registration order uses numeroPatrimoine2, with the same null handling as the fleet
            // code.
            String imma1 = hva.vehicule.numeroPatrimoine2;
            if(imma1==null) imma1 = "";
            String imma2 = hvb.vehicule.numeroPatrimoine2;
            if(imma2==null) imma2 ="";

            if(isTriAsc) return imma1.compareTo(imma2);
            else return imma2.compareTo(imma1);
        };
    }


    @Override
    protected int getOptionMenuItemNewId() {
        return R.id.heures_vehicule_menuItemNew;
    }

    @Override
    protected int getRequestCode() {
        // Code identifying this list's edit screen requests.
        return RequestCodes.HEURE_VEHICULE;
    }

}
