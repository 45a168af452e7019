/*
 * Edits one existing HeureAgent entry, loaded from HeuresAgentRepository through the screen's
 * arguments, for entries that always carry an agent. heureDeDebut holds a copy of the entry's
 * date, and at check time its hour and minute are written back. The agent and overtime rate are
 * then reloaded, and the agent's service and hourly rate are copied onto the entry before the base
 * checks. checkHoursAndValidate is the save path; outside chrono mode it asks for confirmation
 * when no duration was entered.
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
import weltafen.atal.presenters.EntityFormPresenter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import java.util.Calendar;

public class HeureAgentPresenter
        extends EntityFormPresenter<HeureAgent>
        implements IHeureAgentPresenter {
    private ParametreConfigApplication decimalParameter;
    private boolean isDateVisible = true;
    /**
     * Set through setIsWithChrono; when true, saving never asks about a zero duration.
     */
    private boolean isWithChrono = false;
    /**
     * Separate clone of dateRealisation that the view edits; null when the entry has no date.
     */
    public Calendar heureDeDebut;

    public HeureAgentPresenter(IActivity target) { super(target); }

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

    @Override
    protected HeureAgent loadFromArguments() { return loadFromArgument(new HeuresAgentRepository(getContext())); }

    @Override
    protected void onLoaded(Bundle savedInstanceState) {
        HeureAgent entite = this.getEntity();
        heureDeDebut = entite.dateRealisation == null ? null : (Calendar) (entite.dateRealisation.clone());
        super.onLoaded(savedInstanceState);
    }

    @Override
    protected void onEntityLoaded(HeureAgent entity, Bundle savedInstanceState) {
        super.onEntityLoaded(entity, savedInstanceState);
        // Reset after the base step so heureDeDebut matches the entity actually handed in.
        heureDeDebut = entity.dateRealisation == null ? null : (Calendar) (entity.dateRealisation.clone());
    }

    // FALSE_DURATION marks an entry with a start time but no duration yet
    public boolean isStarted() { return entity.nbHeures == NewHeureAgentPresenter.FALSE_DURATION; }

    @Override
    protected boolean additionnalDataChecking(boolean showErrors) {
        Context ctx = getContext();
        HeureAgent entite = getEntity();
        // Writes back only hour and minute. Example: day D at 00:00 with a start of 14:15 becomes
        // day D at 14:15.
        if (heureDeDebut != null) {
            entite.dateRealisation.set(Calendar.HOUR_OF_DAY, heureDeDebut.get(Calendar.HOUR_OF_DAY));
            entite.dateRealisation.set(Calendar.MINUTE, heureDeDebut.get(Calendar.MINUTE));
        }
        // Unlike HeureAgentORPresenter, this has no activity-type branch and no null or zero test.
        // agentId must identify a stored agent, because its service and hourly rate are read
        // straight away.
        entite.agent = new AgentsRepository(ctx).load(entite.agentId);
        entite.serviceId = entite.agent.currentTiersParentId;
        entite.tauxHoraire = entite.agent.tauxHoraire;
        // The overtime rate comes from the chosen overtime record; without one the existing rate
        // is kept.
        if (entite.heureSupplementaireId != null) {
            HeureSupplementaire heureSupplementaire = new HeuresSupplementairesRepository(ctx)
                    .load(entite.heureSupplementaireId);
            entite.tauxHeuresSupplementaires = heureSupplementaire.taux;
        }
        return super.additionnalDataChecking(showErrors);
    }

    /**
     * Checks silently first; when they pass outside chrono mode, a duration of 0 or FALSE_DURATION
     * asks for confirmation. Every other path, including failed checks, calls validate directly,
     * and exceptions are shown by the activity helper.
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
        // Only Yes saves; No dismisses the dialog and leaves the form as it is.
        builder.setPositiveButton(getContext().getString(R.string.oui), (dialog, which) -> validate());
        builder.setNegativeButton(getContext().getString(R.string.non), (dialog, which) -> dialog.dismiss());
        builder.show();

    }

    @Override
    public Cursor getAgentsExecutantsDeLAtelier() {
        AgentsRepository agentRepository = new AgentsRepository(getContext());
        // Restricted to the service from the ServiceExecutantId argument, which Bundle.getLong
        // reads as 0 when missing.
        return agentRepository.getAgentsExecutantsRestricted(getArguments().getLong("ServiceExecutantId"));
    }

    @Override
    public Cursor getAgentsExecutants() {
        AgentsRepository agentRepository = new AgentsRepository(getContext());
        // No empty row here, in line with an entry that must have an agent.
        return agentRepository.getAgentsExecutantsRestricted();
    }

    @Override
    public Cursor getHeuresSupplementaires() {
        HeuresSupplementairesRepository hsRepository = new HeuresSupplementairesRepository(getContext());
        return hsRepository.getCursor();
    }

    @Override
    protected TypeAction getTypeAction() { return TypeAction.SaisieMainOeuvre; }

    public void setIsWithChrono(boolean isWithChrono) {
        this.isWithChrono = isWithChrono;
    }
}
