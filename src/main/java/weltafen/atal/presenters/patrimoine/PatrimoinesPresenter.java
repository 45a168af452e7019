/*
 * Shows the list of patrimoines and routes a tapped row to a screen. A tap is debounced, the row
 * is loaded by id, and the target screen depends on its type, on whether it has children or
 * controles, and on a stored preference. getPatrimoines forwards to whichever presenter is
 * registered for IPatrimoinesSupport. getListDataFilterCaracteristiques builds a filter that
 * queries characteristics limited to an inclusion list.
 */
package weltafen.atal.presenters.patrimoine;

import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.presenters.IPatrimoinesPresenter;
import weltafen.atal.contracts.presenters.IPatrimoinesSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.repositories.CaracteristiquesRepository;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.presenters.ListPresenterBase;
import weltafen.atal.views.patrimoine.EditPatrimoineActivity;
import weltafen.atal.views.patrimoine.PatrimoineActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.List;

public class PatrimoinesPresenter extends ListPresenterBase implements IPatrimoinesPresenter {

    public PatrimoinesPresenter(IActivity activity){
        super(activity);
    }

    /**
     * Time of the last accepted tap on the elapsedRealtime clock. Starting at 0 lets the first tap
     * through.
     */
    long mLastClickTime = 0;

    protected void onItemSelected(int position, long id) {
        // The base selection handling runs before the debounce check, so it also runs for taps
        // that are then dropped.
        super.onItemSelected(position, id);
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){ return; }
        mLastClickTime = SystemClock.elapsedRealtime();
        onClickOnPatrimoine(id);
    }

    /**
     * Site opens PatrimoineActivity. The five listed types open EditPatrimoineActivity, unless the
     * item has no children and no controles and is either an Element or the hide-general-info
     * preference is set; then the read-only characteristics screen opens instead. Every other type
     * opens the read-only characteristics screen. An id that loads nothing does nothing.
     */
    private void onClickOnPatrimoine(final Long id){
        final PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(getContext());
        final Patrimoine p = patrimoinesRepository.load(id);
        if(p != null) {
            if(p.typePatrimoine == TypePatrimoine.Site)
                ((IActivity)getContext()).getActivityHelper().startActivity(PatrimoineActivity.class, p.id);
            else {
                switch (p.typePatrimoine) {
                    case Batiment:
                    case EspaceVert:
                    case Voirie:
                    case Element:
                    case Vehicule:
                        // Both lookups run for every listed type, before the Element check, so
                        // each tap costs two queries.
                        final boolean hasNoChild = patrimoinesRepository.hasNoChild(id);
                        final boolean hasControles = new ControlesRepository(this.getContext()).hasControles(id);
                        if(p.typePatrimoine == TypePatrimoine.Element && hasNoChild && !hasControles) {
                            // Element sans enfants, ouverture des caracteristiques
                            ((IActivity) getContext()).getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, p.id);
                            return;
                        }
                        if (hasNoChild && !hasControles && isMasquerInfosGeneralesPatrimoine()) {
                            // Ouvertures des caractéristiques car pas d'enfants
                            // et on ne souhaites pas ouvrir la page de filters des infos générales
                            ((IActivity) getContext()).getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, p.id);
                            return;
                        }
                        ((IActivity) getContext()).getActivityHelper().startActivity(EditPatrimoineActivity.class, p.id);
                        break;
                    default:
                        // Ouvertures des caractéristiques en mode lecture seule
                        ((IActivity) getContext()).getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, p.id);
                        break;
                }
            }
        }
    }

    @Override
    public Iterable<Patrimoine> getPatrimoines() {
        // Delegates to the presenter registered for IPatrimoinesSupport, which must be registered.
        final IPatrimoinesSupport support = getActivityHelper().getPresenter(IPatrimoinesSupport.class);
        return support.getPatrimoines();
    }

    @Override
    public IListDataFilter getListDataFilterCaracteristiques(final List<String> inclusionList) {
        final CaracteristiquesRepository caracteristiquesRepository = new CaracteristiquesRepository(getContext());
        // The lambda captures the repository and the inclusionList; each call queries again with
        // the sequence it is given.
        final IListDataFilter listDataFilter = sequence -> {
            return caracteristiquesRepository.GetCursorForEquipemetFilter(inclusionList, sequence);
        };
        return listDataFilter;
    }

    /**
     * Reads a private preference that defaults to false, so the general-info screen is shown
     * unless the flag has been stored as true.
     */
    private boolean isMasquerInfosGeneralesPatrimoine() {
        final SharedPreferences sp = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        return sp.getBoolean("SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE", false);
    }
}
