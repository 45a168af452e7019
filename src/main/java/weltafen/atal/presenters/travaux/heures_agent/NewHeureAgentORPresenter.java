/*
 * Turns one form into many new HeureAgent entries. Each chosen date is combined with each selected
 * agent, or with no agent at all, and getResult returns the whole list. For every pair it may
 * build a regular entry of nbHeures and an overtime entry of nbHeuresSupplementaires, whose start
 * is moved past the regular hours when a start time is given. additionnalDataChecking guards the
 * inputs and, when only a start time is given, turns nbHeures into the FALSE_DURATION marker. The
 * presenter's public fields hold the form values, and a fee type is loaded once and reused for
 * every entry.
 */
package weltafen.atal.presenters.travaux.heures_agent;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IHeureAgentPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureSupplementaire;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeFrais;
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
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class NewHeureAgentORPresenter
        extends SimpleFormPresenter
        implements IHeureAgentPresenter, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Service charged for entries without an agent; with no agent selected, the form is refused
     * while this is null.
     */
    private Long serviceExecutantId;
    private ParametreConfigApplication decimalParameter;
    private boolean isWithChrono = false;
    /**
     * Its hour and minute are applied to every date in datesRealisation. When it is null, each
     * date keeps its stored time and overtime starts at the same time as regular work.
     */
    public Calendar heureDeDebut;
    /**
     * An empty list means one set of entries with no agent. size() is called without a null check,
     * so the list must be set before checking or building the result.
     */
    public ArrayList<Long> agentIds;
    /**
     * Seeded by the constructor with one date, which it adds through a cast to Collection; any
     * replacement value must therefore also be a Collection.
     */
    @Required
    public Iterable<Date> datesRealisation = new ArrayList<>();
    public Long TypeActiviteId;
    @MaxLength(100)
    public String Libelle;
    public Long TypeHeureId;
    public Long TypeFraisId;
    /**
     * Copied to the entries only when TypeFraisId is set; otherwise the entries get 0 fees.
     */
    @Required
    public double NbFrais;
    public Long heureSupplementaireId;
    /**
     * Hours as a float, e.g. 7.5 for seven and a half hours; checking may replace a 0 with
     * FALSE_DURATION.
     */
    public float nbHeures;
    public float nbHeuresSupplementaires;

    /**
     * Cache: loaded for the first entry that needs it, then shared by all later entries.
     */
    @NotMapped
    public TypeFrais typeFrais;
    private boolean isDateVisible = true;

    public NewHeureAgentORPresenter(IActivity target) {
        super(target);
        Calendar c = Calendar.getInstance(Locale.getDefault());
        DateFormat.setMidnight(c);
        ((Collection<Date>) datesRealisation).add(c.getTime());
    }

    /**
     * Leaves directly, bypassing the base behaviour, when none of the listed fields was filled.
     * Dates, fee type and fee count are not part of this test.
     */
    @Override
    public boolean onBackPressed() {
        // Exceptions from the check are dropped so they never stop leaving the screen.
        try { this.checkData(true, false); }
        catch (Exception e) {}
        if (this.agentIds != null && this.agentIds.size() != 0 || this.heureDeDebut != null || this.heureSupplementaireId != null
                || this.nbHeures != 0 || this.nbHeuresSupplementaires != 0 || this.TypeActiviteId != null
                || !TextUtils.isEmpty(this.Libelle) || this.TypeHeureId != null){
            return super.onBackPressed();
        }
        this.getActivityHelper().onBackNavigating();
        return true;
    }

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
    public boolean isStarted() { return nbHeures == NewHeureAgentPresenter.FALSE_DURATION; }

    public Long getServiceExecutantId() {
        return serviceExecutantId;
    }

    public void setServiceExecutantId(Long serviceExecutantId) {
        this.serviceExecutantId = serviceExecutantId;
    }

    @Override
    protected Serializable getResult() {
        super.getResult();
        Context ctx = getContext();

        // Repositories are created once and shared by every entry built below.
        HeuresAgentRepository heuresAgentRepository  = new HeuresAgentRepository(ctx) ;
        AgentsRepository  agentRepository  = new AgentsRepository(ctx);
        TypesActiviteRepository  typesActiviteRepository  = new TypesActiviteRepository(ctx);
        HeuresSupplementairesRepository  hsRepository  = new HeuresSupplementairesRepository(ctx);
        TypesFraisRepository typesFraisRepository = new TypesFraisRepository(ctx);

        ArrayList<HeureAgent> heures = new ArrayList<>();

        // overtime entries start after the regular hours
        int minutesHs = (int)(nbHeures * 60);

        for (Date date : datesRealisation) {

            // A new Calendar for each date, cleared and then set from that date. Every regular
            // entry for this date, across all agents, holds this same Calendar object.
            Calendar dateRealisation = Calendar.getInstance(Locale.getDefault());
            dateRealisation.clear();
            dateRealisation.setTime(date);

            Calendar dateRealisationHs;


            if(heureDeDebut == null) {
                // Without a start time, the overtime entry shares the regular entry's Calendar, so
                // both start at the same time.
                dateRealisationHs = dateRealisation;
            }
            else {
                dateRealisation.set(Calendar.HOUR_OF_DAY, heureDeDebut.get(Calendar.HOUR_OF_DAY));
                dateRealisation.set(Calendar.MINUTE, heureDeDebut.get(Calendar.MINUTE));
                dateRealisationHs = (Calendar) dateRealisation.clone();
                // Overtime is shifted only when it will actually be created. Example: start 08:00
                // and nbHeures 7.5 give minutesHs 450, so overtime starts at 15:30. The int cast
                // truncates, so 7.99 hours give 479 minutes.
                if (heureSupplementaireId != null && nbHeuresSupplementaires > 0 && minutesHs > 0) {
                    dateRealisationHs.add(Calendar.MINUTE, minutesHs);
                }
            }

            // With no agent, the entries are made for a null agent and charged to the executing
            // service; its regular entry is made whatever its duration.
            for (Long agentId: agentIds.size() == 0 ? Collections.<Long>singletonList(null) : agentIds) {

                // The started marker FALSE_DURATION is positive, so a start time without a
                // duration still produces an entry.
                if (nbHeures > 0 || agentId == null) {
                    // Regular entry. With agents selected but nbHeures at 0, only the overtime
                    // entry below is made.
                    HeureAgent newHeureAgent = createHeureAgent(heuresAgentRepository, agentRepository, agentId, dateRealisation, typesActiviteRepository, typesFraisRepository);

                    newHeureAgent.nbHeures = nbHeures;

                    heures.add(newHeureAgent);
                }

                // One overtime entry per agent and date; its rate is read from the overtime record
                // each time.
                if (heureSupplementaireId != null && nbHeuresSupplementaires > 0) {
                    HeureAgent heureSupplementaire = createHeureAgent(heuresAgentRepository, agentRepository, agentId, dateRealisationHs, typesActiviteRepository, typesFraisRepository);

                    heureSupplementaire.heureSupplementaireId = heureSupplementaireId;
                    heureSupplementaire.tauxHeuresSupplementaires = hsRepository.load(heureSupplementaireId).taux;
                    heureSupplementaire.nbHeures = nbHeuresSupplementaires;

                    heures.add(heureSupplementaire);
                }
            }
        }
        // Example: 2 dates, 3 agents, nbHeures 8 and 1.5 overtime hours with an overtime type give
        // 12 entries.
        return heures;
    }

    /**
     * Starts from heuresAgentRepository.load(null, false) and fills it from the form. An agent
     * supplies the service and hourly rate; with no agent, the entry gets serviceExecutantId at
     * rate 0.
     */
    private HeureAgent createHeureAgent(HeuresAgentRepository heuresAgentRepository, AgentsRepository agentRepository, Long agentId, Calendar dateRealisation, TypesActiviteRepository typesActiviteRepository, TypesFraisRepository typesFraisRepository) {
        HeureAgent newHeureAgent = heuresAgentRepository.load(null, false);
        if(agentId != null) {
            newHeureAgent.agentId = agentId;
            newHeureAgent.agent = agentRepository.load(newHeureAgent.agentId);
            newHeureAgent.serviceId = newHeureAgent.agent.currentTiersParentId;
            newHeureAgent.tauxHoraire = newHeureAgent.agent.tauxHoraire;

        }
        else {
            newHeureAgent.serviceId = serviceExecutantId;
            newHeureAgent.tauxHoraire = 0d;
        }

        newHeureAgent.dateRealisation = dateRealisation;
        newHeureAgent.TypeActiviteId = TypeActiviteId;
        newHeureAgent.typeActivite = typesActiviteRepository.load(TypeActiviteId);
        newHeureAgent.Libelle = Libelle;
        // The hour type is set only when one was chosen; otherwise those fields keep what the
        // repository load gave.
        if(TypeHeureId != null) {
            newHeureAgent.TypeHeureId = TypeHeureId;
            newHeureAgent.typeHeure = new TypesHeuresRepository(getContext()).load(TypeHeureId);
        }
        if(TypeFraisId != null){
            newHeureAgent.TypeFraisId = TypeFraisId;
            newHeureAgent.NbFrais = NbFrais;
            // The first fee type loaded is kept in typeFrais and used for all later entries and
            // calls.
            if(typeFrais == null) this.typeFrais = typesFraisRepository.load(TypeFraisId);
            newHeureAgent.typeFrais = this.typeFrais;
            newHeureAgent.TauxFrais = typeFrais.TauxFrais;
        }
        else {
            // Without a fee type, any NbFrais typed in is ignored and both fee fields are zeroed.
            newHeureAgent.TauxFrais = 0d;
            newHeureAgent.NbFrais = 0;
        }
        return newHeureAgent;
    }

    @Override
    protected boolean additionnalDataChecking(boolean showErrors) {

        // With no agent, an executing service is required, and its absence is reported on
        // agentIds. A missing activity type only fails when errors are shown, so a silent check
        // passes without it.
        if(agentIds.size() == 0) {
            if (serviceExecutantId == null) {
                setError(this, "agentIds");
                return false;
            }
            if (TypeActiviteId == null && showErrors) {
                setError(this, "TypeActiviteId");
                return false;
            }
        }

        // Checking changes state here. With no hours at all but a start time, nbHeures becomes
        // FALSE_DURATION, so isStarted reports true and getResult still builds the regular
        // entries.
        if (nbHeures == 0 && nbHeuresSupplementaires == 0) {
            if (heureDeDebut == null) {
                if (showErrors) setError(this, "nbHeures");
                return false;
            }
            else nbHeures = NewHeureAgentPresenter.FALSE_DURATION;

        }

        // Overtime hours need an overtime type; here setError receives showErrors itself.
        if (nbHeuresSupplementaires > 0 && heureSupplementaireId == null) {
            setError(this, "heureSupplementaireId", showErrors);
            return false;
        }
        return true;
    }

    /**
     * Unlike the edit presenters, overtime counts here: the dialog appears only when regular hours
     * are 0 or FALSE_DURATION and overtime is also 0. Failed checks and chrono mode go straight to
     * validate, and exceptions are shown by the activity helper.
     */
    public void checkHoursAndValidate () {
        try {
            if (this.checkData(false)) {
                if(!isWithChrono) {
                    if ((nbHeures == 0 || nbHeures == NewHeureAgentPresenter.FALSE_DURATION) && nbHeuresSupplementaires == 0)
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
        builder.setPositiveButton(getContext().getString(R.string.oui), (dialog, which) -> validate());
        builder.setNegativeButton(getContext().getString(R.string.non), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public Cursor getAgentsExecutantsDeLAtelier() {
        AgentsRepository agentRepository = new AgentsRepository(getContext());
        return agentRepository.getAgentsExecutantsRestricted(getArguments().getLong("ServiceExecutantId"));
    }

    @Override
    public Cursor getAgentsExecutants() {
        AgentsRepository agentRepository = new AgentsRepository(getContext());
        // No empty row: having no agent is expressed by an empty agentIds list.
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

    @Override
    public boolean showDeleteButton() {
        // Always false: this form only creates entries.
        return false;
    }
}
