/*
 * Collects one time-entry form (agents, dates, normal hours, optional overtime with its rate type,
 * optional expense type, optional start time) and turns it into a list of HeureAgent records,
 * which is returned as the form result. getResult loops over each date and then each agent, and
 * builds up to two records per pair: one for the normal hours and one for the overtime. When a
 * start time is given, the overtime record starts after the normal hours. additionnalDataChecking
 * runs during validation and may replace a zero duration with the FALSE_DURATION marker;
 * onBackPressed, isStarted and checkHoursAndValidate then read that marker.
 */
package weltafen.atal.presenters.travaux.heures_agent;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IHeureAgentPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;
import weltafen.atal.data.models.Agent;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureSupplementaire;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeFrais;
import weltafen.atal.data.models.TypeHeure;
import weltafen.atal.data.repositories.AgentsRepository;
import weltafen.atal.data.repositories.HeuresAgentRepository;
import weltafen.atal.data.repositories.HeuresSupplementairesRepository;
import weltafen.atal.data.repositories.TypesActiviteRepository;
import weltafen.atal.data.repositories.TypesFraisRepository;
import weltafen.atal.data.repositories.TypesHeuresRepository;
import weltafen.atal.presenters.SimpleFormPresenter;
import weltafen.atal.utils.DateFormat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Public fields hold the form values, and validation errors refer to them by field name, as in
 * setError(this, "nbHeures").
 */
public class NewHeureAgentPresenter extends SimpleFormPresenter implements IHeureAgentPresenter, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Valeur arbitraire permettant à la vérification des données en entrée de se faire malgré
     * une valeur à 0 de nbHeures pour signifier une saisie possible "en cours"
     */
    public static final float FALSE_DURATION = 0.00000001f;
    private ParametreConfigApplication decimalParameter;

    public boolean getDateVisible() {
        return isDateVisible;
    }

    @Override
    public void setDateVisible(boolean visible) {
        isDateVisible = visible;
    }

    /**
     * Dates are shown unless a caller turns them off.
     */
    private boolean isDateVisible = true;
    private boolean isWithChrono = false;

    /**
     * Normal hours as a decimal: 0 means none entered, and FALSE_DURATION means only a start time
     * was given.
     */
    public float nbHeures;

    @Required
    public double NbFrais;

    /**
     * Only saved when heureSupplementaireId is also set.
     */
    public float nbHeuresSupplementaires;
    public Long heureSupplementaireId;

    @Required
    public Iterable<Date> datesRealisation = new ArrayList<>();

    /**
     * Only its hour and minute are used, copied onto each chosen date.
     */
    public Calendar heureDeDebut;

    public Long TypeFraisId;
    public Long TypeHeureId;

    @NotMapped
    public TypeFrais typeFrais;

    /**
     * Each agent gets its own records for every chosen date.
     */
    @Required
    public ArrayList<Long> agentIds;

    public NewHeureAgentPresenter (IActivity activityHelper) {
        super(activityHelper);
        // Today at midnight, so the default date carries no time of day.
        final Calendar todayMidnight = Calendar.getInstance(Locale.getDefault());
        DateFormat.setMidnight(todayMidnight);
        ((Collection<Date>) datesRealisation).add(todayMidnight.getTime());
    }

    @Override
    public boolean onBackPressed(){
        try {
            // Validation runs first, and its outcome and any exception are ignored, so that field
            // adjustments such as nbHeures becoming FALSE_DURATION happen before the emptiness
            // test below.
            checkData(true, false);
        } catch (Exception ignored) {
        }
        // If nothing was entered, the screen is left directly; otherwise the parent's back
        // handling decides.
        if((agentIds == null || agentIds.size() == 0)
                && heureDeDebut == null
                && heureSupplementaireId == null
                && nbHeures == 0
                && nbHeuresSupplementaires == 0
                && TypeHeureId == null){
            getActivityHelper().onBackNavigating();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public ParametreConfigApplication getDecimalParameter() {
        return decimalParameter;
    }

    @Override
    public void setDecimalParameter(ParametreConfigApplication decimalParameter) {
        this.decimalParameter = decimalParameter;
    }

    /***
     * Indique si la saisie du temps passé se fait en chronomètre
     * @return true si la saisie est faite avec un chronomètre
     */
    @Override
    public boolean isStarted() {
        // Exact float equality: true only after additionnalDataChecking has replaced a zero
        // duration with the marker.
        return nbHeures == FALSE_DURATION;
    }

    @Override
    public boolean showDeleteButton() {
        return false;
    }

    @Override
    protected Serializable getResult() {
        // The parent's return value is discarded.
        super.getResult();
        final Context context = getContext();
        // All repositories are created once per call and shared by every record built below.
        final HeuresAgentRepository heuresAgentRepository = new HeuresAgentRepository(context);
        final AgentsRepository agentsRepository = new AgentsRepository(context);
        final TypesActiviteRepository activitesRepository = new TypesActiviteRepository(context);
        final HeuresSupplementairesRepository hsRepository = new HeuresSupplementairesRepository(context);
        final TypesFraisRepository typesFraisRepository= new TypesFraisRepository(context);

        final List<HeureAgent> result = new ArrayList<>();
        // Sauvegardes des heures pour chaque agent et chaque jour choisis
        int heureSuppDepuisHeureTravail = (int)(nbHeures*60);
        for (Date date : datesRealisation) {
            final Calendar dateRealisation = Calendar.getInstance(Locale.getDefault());
            dateRealisation.clear();
            dateRealisation.setTime(date);
            Calendar heureDebutHeuresSupplementaire;
            // Without a start time, the overtime record uses the very same Calendar as the normal
            // record, so both keep the time stored in the date (midnight for the default date).
            if(heureDeDebut == null){
                heureDebutHeuresSupplementaire = dateRealisation;
            } else {
                // Only hour and minute are copied; the other fields keep their values from the
                // chosen date.
                dateRealisation.set(Calendar.HOUR_OF_DAY, heureDeDebut.get(Calendar.HOUR_OF_DAY));
                dateRealisation.set(Calendar.MINUTE, heureDeDebut.get(Calendar.MINUTE));
                // Cloned so that shifting the overtime start does not move the normal record's
                // date.
                heureDebutHeuresSupplementaire = (Calendar) dateRealisation.clone();
                // Overtime starts after the normal hours: a start at 08:00 with nbHeures 7.5 adds
                // 450 minutes, giving 15:30.
                if(heureSuppDepuisHeureTravail>0 && heureSupplementaireId!=null && nbHeuresSupplementaires>0) heureDebutHeuresSupplementaire.add(Calendar.MINUTE,heureSuppDepuisHeureTravail);
            }
            // agentIds is marked @Required; a null list would throw here.
            for (long agentId : agentIds) {
                // FALSE_DURATION is above 0, so an entry with only a start time still produces a
                // normal record carrying that tiny duration.
                if(nbHeures > 0) {
                    final HeureAgent ha = createHeureAgent(heuresAgentRepository,agentsRepository, agentId, dateRealisation, typesFraisRepository);
                    ha.nbHeures = nbHeures;
                    result.add(ha);
                }
                if(heureSupplementaireId != null && nbHeuresSupplementaires > 0) {
                    // Records for the same date share one Calendar instance across all agents.
                    final HeureAgent has = createHeureAgent(heuresAgentRepository,agentsRepository, agentId, heureDebutHeuresSupplementaire, typesFraisRepository);
                    has.heureSupplementaireId = this.heureSupplementaireId;
                    // The overtime rate is loaded again for each agent and date, always with the
                    // same id.
                    final HeureSupplementaire hs = hsRepository.load(heureSupplementaireId);
                    has.tauxHeuresSupplementaires = hs.taux;
                    has.nbHeures = nbHeuresSupplementaires;
                    result.add(has);
                }
            }
        }
        // The list is an ArrayList, which is Serializable.
        return (Serializable) result;
    }

    /**
     * Builds one record: base object from the repository, then agent, service and hourly rate from
     * the agent, the given date, and the optional hour type and expense type.
     */
    private HeureAgent createHeureAgent(HeuresAgentRepository heuresAgentRepository, AgentsRepository agentsRepository, long agentId, Calendar dateRealisation, TypesFraisRepository typesFraisRepository) {
        // The base record comes from the repository with a null id.
        final HeureAgent ha = heuresAgentRepository.load(null, false);
        ha.agentId = agentId;
        ha.agent = agentsRepository.load(ha.agentId);
        // Service and hourly rate are copied from the agent at the time of saving.
        ha.serviceId = ha.agent.currentTiersParentId;
        ha.tauxHoraire = ha.agent.tauxHoraire;
        ha.dateRealisation = dateRealisation;

        if(TypeHeureId != null) {
            ha.TypeHeureId = TypeHeureId;
            // The hour type is loaded with a new repository for each record.
            ha.typeHeure = new TypesHeuresRepository(getContext()).load(TypeHeureId);
        }

        if(TypeFraisId != null) {
            ha.TypeFraisId = TypeFraisId;
            ha.NbFrais = NbFrais;
            // Only the first record loads the expense type; later records reuse the cached one.
            if(typeFrais==null){
                typeFrais = typesFraisRepository.load(TypeFraisId);
            }
            ha.typeFrais = typeFrais;
            ha.TauxFrais = typeFrais.TauxFrais;
        } else {
            // With no expense type, both rate and count are forced to 0, even if NbFrais was
            // filled in.
            ha.TauxFrais = 0;
            ha.NbFrais = 0;
        }

        return ha;
    }

    @Override
    protected boolean additionnalDataChecking(boolean showErrors) {
        // With no normal and no overtime hours, a start time alone is accepted by setting nbHeures
        // to FALSE_DURATION; without a start time, the nbHeures field is flagged.
        if(nbHeures == 0 && nbHeuresSupplementaires == 0) {
            if (heureDeDebut == null) {
                if(showErrors) setError(this, "nbHeures");
                return false;
            }
            else nbHeures = FALSE_DURATION;
        }

        // Overtime hours need a rate type.
        if (nbHeuresSupplementaires > 0 && heureSupplementaireId == null) {
            setError(this, "heureSupplementaireId", showErrors);
            return false;
        }
        return true;
    }

    /**
     * Vérifie les éventuelles heures saisies.
     * S'il n'y en a pas, affiche une boite de dialogue de confirmation
     * permettant à l'utilisateur d'ignorer cette absence d'heures.
     */
    public void checkHoursAndValidate() {
        try {
            final boolean dataChecked = checkData(false);
            if(dataChecked) {
                // && binds tighter, so this reads: isWithChrono, or a real duration, or overtime
                // entered. For example, FALSE_DURATION without chrono and no overtime opens the
                // confirmation dialog.
                if (isWithChrono || nbHeures != 0 && nbHeures != FALSE_DURATION  || nbHeuresSupplementaires != 0) {
                    validate();
                } else {
                    showDialog0Hour();
                }
            } else {
                // Invalid data goes straight to validate instead of the zero-hour dialog.
                validate();
            }
        } catch (Exception e) {
            getActivityHelper().showError(e);
        }
    }

    /**
     * Yes saves through validate; No only closes the dialog and leaves the form open.
     */
    private void showDialog0Hour() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setMessage("Attention, vous n'avez pas saisie de temps passé. Voulez-vous quand même enregistrer ?");
        alert.setPositiveButton(getContext().getString(R.string.oui),
                (dialog, which) -> validate());
        alert.setNegativeButton(getContext().getString(R.string.non),
                (dialog, id) -> dialog.dismiss());
        alert.show();
    }

    @Override
    public Cursor getAgentsExecutantsDeLAtelier() {
        AgentsRepository agentsRepository = new AgentsRepository(getContext());
        long serviceId = getArguments().getLong("ServiceExecutantId");
        return agentsRepository.getAgentsExecutantsRestricted(serviceId);
    }


    @Override
    public Cursor getAgentsExecutants() {
        AgentsRepository agentsRepository = new AgentsRepository(getContext());
        return agentsRepository.getAgentsExecutantsRestricted();
    }

    @Override
    public Cursor getHeuresSupplementaires() {
        HeuresSupplementairesRepository hsRepository = new HeuresSupplementairesRepository(getContext());
        return hsRepository.getCursor();
    }

    @Override
    protected TypeAction getTypeAction() {
        return TypeAction.SaisieMainOeuvre;
    }

    /**
     * When true, checkHoursAndValidate saves without asking about a missing duration.
     */
    public void setIsWithChrono(boolean isWithChrono){
        this.isWithChrono = isWithChrono;
    }
}
