/*
 * Lists HeureAgent entries and opens the matching edit screen for each. The list is not read from
 * a repository: it comes from the hosting activity's IHeuresAgentSupport presenter, which also
 * supplies the executing service id. The edit screen depends on the Fonction and on whether an
 * entry is being created or edited. Every edit intent carries the function, decimal parameter,
 * service id and date visibility as extras.
 */
package weltafen.atal.presenters.travaux.heures_agent;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IHeuresAgentSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.presenters.ListPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.views.travaux.heures_agent.HeureAgentActivity;
import weltafen.atal.views.travaux.heures_agent.HeureAgentORActivity;
import weltafen.atal.views.travaux.heures_agent.NewHeureAgentActivity;
import weltafen.atal.views.travaux.heures_agent.NewHeureAgentORActivity;

import android.content.Intent;

import java.util.List;

public class HeuresAgentPresenter
        extends ListPresenter<HeureAgent> {

    private final boolean isDateVisible;
    private final ParametreConfigApplication decimalParameter;

    /**
     * Shorter form that shows the date by default.
     */
    public HeuresAgentPresenter(IActivity activity, Fonction fonction, ParametreConfigApplication decimalParameter, boolean readOnly) { this(activity, fonction, decimalParameter, true, readOnly); }

    public HeuresAgentPresenter(IActivity activity, Fonction fonction, ParametreConfigApplication decimalParameter, boolean isDateVisible, boolean readOnly) {
        super(HeureAgent.class, activity, fonction, readOnly);
        this.decimalParameter = decimalParameter;
        this.isDateVisible = isDateVisible;
    }

    public ParametreConfigApplication getDecimalParameter() {
        return decimalParameter;
    }
    public boolean getDateVisible() {
        return isDateVisible;
    }

    /**
     * The hosting activity must provide a presenter that implements IHeuresAgentSupport, or this
     * returns null.
     */
    private IHeuresAgentSupport getHeuresAgentSupport() { return getActivityHelper().getPresenter(IHeuresAgentSupport.class); }

    @Override
    public List<HeureAgent> getEntities() {
        // The entries are whatever the activity's IHeuresAgentSupport presenter currently holds;
        // that presenter must be present.
        return getHeuresAgentSupport().getHeuresAgent();
    }

    @Override
    public Class<?> getEntityEditActivityType(HeureAgent item) {
        // Four cases. OrdresDeReparation uses NewHeureAgentORActivity for a new entry (null item)
        // and HeureAgentORActivity otherwise. Every other function uses NewHeureAgentActivity or
        // HeureAgentActivity in the same way.
        if (getFonction() == Fonction.OrdresDeReparation) {
            if(item == null) {
                return NewHeureAgentORActivity.class;
            }
            return HeureAgentORActivity.class;
        }
        else {
            if (item == null) return NewHeureAgentActivity.class;
            else
            return HeureAgentActivity.class;
        }
    }

    @Override
    protected Intent createEntityEditActivityIntent(HeureAgent item) {
        Intent intent = super.createEntityEditActivityIntent(item);
        intent.putExtra("Fonction", getFonction());
        intent.putExtra("DecimalParameter", getDecimalParameter());
        // The edit presenters read the ServiceExecutantId key back through getArguments() to
        // restrict their agent lists.
        intent.putExtra("ServiceExecutantId", getHeuresAgentSupport().getServiceExecutantId());
        intent.putExtra("IsDateVisible", isDateVisible);
        return intent;
    }

    @Override
    protected TypeAction getTypeAction() { return TypeAction.SaisieMainOeuvre; }

    @Override
    protected int getOptionMenuItemNewId() { return R.id.heures_agent_menuItemNew; }

    /**
     * HEURE_AGENT identifies results coming back from the edit screens.
     */
    @Override
    protected int getRequestCode() { return RequestCodes.HEURE_AGENT; }
}
