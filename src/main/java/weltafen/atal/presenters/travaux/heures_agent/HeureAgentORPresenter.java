/*
 * Edits one existing HeureAgent entry, loaded from HeuresAgentRepository through the screen's
 * arguments. heureDeDebut holds a separate copy of the entry's date, so the start time can be
 * edited on its own. At check time only its hour and minute are written back. The activity type,
 * agent and overtime rate are then resolved from their repositories, and the service and hourly
 * rate are filled in before the base checks run. checkHoursAndValidate is the save path; outside
 * chrono mode it asks for confirmation when no duration was entered.
 */
package weltafen.atal.presenters.travaux.heures_agent;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IHeureAgentPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureSupplementaire;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.repositories.AgentsRepository;
import weltafen.atal.data.repositories.HeuresAgentRepository;
import weltafen.atal.data.repositories.HeuresSupplementairesRepository;
import weltafen.atal.data.repositories.TypesActiviteRepository;
import weltafen.atal.presenters.EntityFormPresenter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import java.util.Calendar;

public class HeureAgentORPresenter
        extends EntityFormPresenter<HeureAgent>
        implements IHeureAgentPresenter {
    /**
     * Service charged when an activity type is chosen; choosing an agent replaces it with the
     * agent's own service during checking.
     */
    private Long serviceExecutantId;
    private ParametreConfigApplication decimalParameter;
    private boolean isDateVisible = true;
    private boolean isWithChrono = false;
    /**
     * A clone of dateRealisation, not the same object, so editing the start time leaves the
     * entry's date untouched until additionnalDataChecking; null when the entry has no date.
     */
    public Calendar heureDeDebut;

    public HeureAgentORPresenter(IActivity target) { super(target); }

    public ParametreConfigApplication getDecimalParameter() {
        return decimalParameter;
    }

    public void setDecimalParameter(ParametreConfigApplication decimalParameter) {
        this.decimalParameter = decimalParameter;
    }

    public boolean getDateVisible() {
        return isDateVisible;
    }

    public void setDateVisible(boolean isDateVisible) {
        this.isDateVisible = isDateVisible;
    }

    // FALSE_DURATION marks an entry with a start time but no duration yet
    public boolean isStarted() { return entity.nbHeures == NewHeureAgentPresenter.FALSE_DURATION; }

    public Long getServiceExecutantId() {
        return serviceExecutantId;
    }

    public void setServiceExecutantId(Long serviceExecutantId) {
        this.serviceExecutantId = serviceExecutantId;
    }

    @Override
    protected HeureAgent loadFromArguments() { return loadFromArgument(new HeuresAgentRepository(getContext())); }

    @Override
    protected void onLoaded(Bundle savedInstanceState) {
        HeureAgent entite = this.getEntity();
        // Set before delegating, so heureDeDebut already exists while the base load step runs;
        // onEntityLoaded sets it again afterwards.
        heureDeDebut = entite.dateRealisation == null ? null : (Calendar) (entite.dateRealisation.clone());
        super.onLoaded(savedInstanceState);
    }

    @Override
    protected void onEntityLoaded(HeureAgent entity, Bundle savedInstanceState) {
        super.onEntityLoaded(entity, savedInstanceState);
        heureDeDebut = entity.dateRealisation == null ? null : (Calendar) (entity.dateRealisation.clone());
    }

    @Override
    protected boolean additionnalDataChecking(boolean showErrors) {
        Context ctx = getContext();
        HeureAgent entite = getEntity();
        // Only hour and minute are taken; day, seconds and milliseconds stay those of
        // dateRealisation. Example: day D at 00:00 with heureDeDebut 08:30 becomes day D at 08:30.
        if (heureDeDebut != null){
            entite.dateRealisation.set(Calendar.HOUR_OF_DAY, heureDeDebut.get(Calendar.HOUR_OF_DAY));
            entite.dateRealisation.set(Calendar.MINUTE, heureDeDebut.get(Calendar.MINUTE));
        }

        // A null or zero id both mean no activity type. The agent block runs after this one, so
        // when both are set the agent's service and hourly rate win. An entry with only an
        // activity type is charged to serviceExecutantId at rate 0.
        if (entite.TypeActiviteId == null || entite.TypeActiviteId == 0) {
            entite.typeActivite = null;
        }
        else {
            entite.typeActivite = new TypesActiviteRepository(ctx).load(entite.TypeActiviteId);
            entite.serviceId = serviceExecutantId;
            entite.tauxHoraire = 0d;
        }

        if (entite.agentId == null || entite.agentId == 0) {
            entite.agent = null;
        }
        else {
            entite.agent = new AgentsRepository(ctx).load(entite.agentId);
            entite.serviceId = entite.agent.currentTiersParentId;
            entite.tauxHoraire = entite.agent.tauxHoraire;
        }

        // Without an overtime id the current tauxHeuresSupplementaires is kept as it is.
        if (entite.heureSupplementaireId != null) {
            HeureSupplementaire heureSupplementaire = new HeuresSupplementairesRepository(ctx)
                    .load(entite.heureSupplementaireId);
            entite.tauxHeuresSupplementaires = heureSupplementaire.taux;
        }
        return super.additionnalDataChecking(showErrors);
    }

    /**
     * Runs the checks silently first. Only when they pass outside chrono mode is the duration
     * inspected: 0 or the FALSE_DURATION marker opens the confirmation dialog. Every other path,
     * including failed checks, calls validate directly. Exceptions are shown through the activity
     * helper instead of propagating.
     */
    public void checkHoursAndValidate () {
        try {
            if (this.checkData(false)) {
                if(!isWithChrono) {
                    HeureAgent heureAgent = getEntity();
                    if (heureAgent.nbHeures == 0 || heureAgent.nbHeures == NewHeureAgentPresenter.FALSE_DURATION)
                        showDialog0Hour();
                    else validate();
                }
                else validate();
            }else validate();
        } catch (Exception e) {
            getActivityHelper().showError(e);
        }
    }

    private void showDialog0Hour() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Attention, vous n'avez pas saisie de temps passé. Voulez-vous quand même enregistrer ?");
        // Yes saves through validate; No only closes the dialog and leaves the form open.
        builder.setPositiveButton(getContext().getString(R.string.oui), (dialog, which) -> validate());
        builder.setNegativeButton(getContext().getString(R.string.non), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public Cursor getAgentsExecutantsDeLAtelier() {
        AgentsRepository agentRepository = new AgentsRepository(getContext());
        // Agents are restricted to the service passed as the ServiceExecutantId argument;
        // Bundle.getLong yields 0 when that key is absent.
        return agentRepository.getAgentsExecutantsRestricted(getArguments().getLong("ServiceExecutantId"));
    }

    @Override
    public Cursor getAgentsExecutants() {
        AgentsRepository agentRepository = new AgentsRepository(getContext());
        // Offers an empty row, which matches the null or zero agentId case handled in
        // additionnalDataChecking.
        return agentRepository.getAgentsExecutantsRestrictedWithEmptyRow();
    }

    @Override
    public Cursor getHeuresSupplementaires() {
        HeuresSupplementairesRepository hsRepository = new HeuresSupplementairesRepository(getContext());
        return hsRepository.getCursor();
    }

    @Override
    protected TypeAction getTypeAction() { return TypeAction.SaisieMainOeuvre; }

    /**
     * True makes checkHoursAndValidate skip the zero-duration prompt.
     */
    public void setIsWithChrono(boolean isWithChrono) {
        this.isWithChrono = isWithChrono;
    }
}
