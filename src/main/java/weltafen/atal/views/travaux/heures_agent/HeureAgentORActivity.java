/*
 * Drives the form for entering one agent's hours. onCreate copies the intent extras into the
 * presenter, initDataBindings caches views, fills the spinners from cursors and binds fields, and
 * onStart reads a stored preference that sets masquerChrono and masquerHeureFin. When bindings are
 * refreshed, onDataBindingsUpdated applies those flags to the start/stop button and to the
 * end-time picker. Start time, end time and duration are kept in step by updateHeureFin, fired by
 * both time pickers and by the duration picker through onDurationAdded. The cached view fields
 * must be set by initDataBindings before any of these run.
 */
package weltafen.atal.views.travaux.heures_agent;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.presenters.IHeureAgentPresenter;
import weltafen.atal.contracts.views.IClickDurationPicker;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.repositories.TypesActiviteRepository;
import weltafen.atal.data.repositories.TypesFraisRepository;
import weltafen.atal.data.repositories.TypesHeuresRepository;
import weltafen.atal.data.tables.HeuresSupplementairesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.data.tables.TypesActiviteTable;
import weltafen.atal.data.tables.TypesFraisTable;
import weltafen.atal.data.tables.TypesHeureTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.heures_agent.HeureAgentORPresenter;
import weltafen.atal.views.AtalFormActivity;
import weltafen.atal.views.DurationPicker;
import weltafen.atal.views.MergeSpinnerAdapter;
import weltafen.atal.views.TimePicker;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class HeureAgentORActivity extends AtalFormActivity implements IClickDurationPicker {

    /**
     * Whether the timer is running: read from the presenter in initDataBindings and set on the
     * first start/stop press; changeButton uses it to pick the stop or start label.
     */
    private boolean chronoStart;
    /**
     * When true the start/stop button stays hidden; set from the stored end mode in
     * getVisibilityFin, and false by default until onStart has run.
     */
    private boolean masquerChrono;
    /**
     * When true the end-time label and picker are hidden and no time listeners are attached; set
     * alongside masquerChrono.
     */
    private boolean masquerHeureFin;

    private TextView titleNbFrais;
    private EditText textNbFrais;
    private TextView titleHeureFin;
    private TimePicker pickerHeureFin;
    private TimePicker heureDeDebut;
    private DurationPicker heuresPassees;
    private Spinner spinnerAgents;

    @Override
    protected int getLayoutResID() {
        return R.layout.heure_agent;
    }

    @Override
    protected IFormPresenter createPresenter() {
        return new HeureAgentORPresenter(this);
    }

    @Override
    public HeureAgentORPresenter getPresenter() {
        // The cast holds because createPresenter always builds a HeureAgentORPresenter.
        return (HeureAgentORPresenter)super.getPresenter();
    }

    //region ================ Activity ================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The OK item runs the presenter's hour check and validation; any other item goes to the
        // base class. Exceptions from either are shown to the user instead of propagating.
        try {
            if (item.getItemId() == R.id.menuItemOk) {
                getPresenter().checkHoursAndValidate();
            }
            else
                super.onOptionsItemSelected(item);
        }
        catch(Exception ex) {
            showError(ex);
        }

        // False is returned in every case, whatever the base class answered.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        HeureAgentORPresenter presenter = getPresenter();
        Bundle bundle = getIntent().getExtras();
        // Extras fill the presenter before any binding is made; a missing boolean reads as false
        // and a missing long as 0.
        presenter.setFonction((Fonction)bundle.get("Fonction"));
        presenter.setDecimalParameter((ParametreConfigApplication)bundle.get("DecimalParameter"));
        presenter.setDateVisible(bundle.getBoolean("IsDateVisible"));
        presenter.setServiceExecutantId(bundle.getLong("ServiceExecutantId"));
    }

    @Override
    public void initDataBindings() {

        // Views kept in fields so that configureNbFrais, changeButton and updateHeureFin can reach
        // them later.
        titleNbFrais = this.findViewById(R.id.heure_agent_textViewLibelleNbDeFrais);
        textNbFrais = this.findViewById(R.id.heure_agent_editTextNbDeFrais);
        titleHeureFin = this.findViewById(R.id.heure_agent_textViewHeureFin);
        pickerHeureFin = this.findViewById(R.id.heure_agent_timePickerHeureFin);
        heuresPassees = this.findViewById(R.id.heure_agent_durationPickerTemps);
        heureDeDebut = this.findViewById(R.id.heure_agent_timePickerHeureDebut);
        spinnerAgents = this.findViewById(R.id.heure_agent_spinnerAgent);

        IHeureAgentPresenter presenter = getPresenter();

        // Agent
        new TiersTable();
        // Agents of the workshop come first and all executing agents second, merged into one
        // spinner.
        SimpleCursorAdapter agentEquipesAdapter = new SimpleCursorAdapter(this, R.layout.agent_row, presenter.getAgentsExecutantsDeLAtelier(),
                new String[]{"Nom", "Prenom"}, new int[]{R.id.agent_row_textViewNom, R.id.agent_row_textViewPrenom}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        agentEquipesAdapter.setDropDownViewResource(R.layout.agent_row_dropdown_item);

        SimpleCursorAdapter agentUtilisateurAdapter = new SimpleCursorAdapter(this, R.layout.agent_row, presenter.getAgentsExecutants(),
                new String[]{"Nom", "Prenom"}, new int[]{R.id.agent_row_textViewNom, R.id.agent_row_textViewPrenom}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        agentUtilisateurAdapter.setDropDownViewResource(R.layout.agent_row_dropdown_item);

        // In the merged spinner the workshop agents take the first positions and the executing
        // agents follow; changeButton hides the start/stop button while position 0 is selected.
        MergeSpinnerAdapter mergedAdapter = new MergeSpinnerAdapter();
        mergedAdapter.addAdapter(agentEquipesAdapter);
        mergedAdapter.addAdapter(agentUtilisateurAdapter);

        spinnerAgents.setAdapter(mergedAdapter);

        // Same view as heuresPassees; it receives the presenter's decimal parameter before any
        // duration is bound to it.
        DurationPicker picker = this.findViewById(R.id.heure_agent_durationPickerTemps);
        picker.setDecimalParameter(presenter.getDecimalParameter());

        IViewHelper viewHelper = this.getViewHelper();

        Cursor heuresSupplementairesCursor = presenter.getHeuresSupplementaires();
        new HeuresSupplementairesTable();
        viewHelper.setSpinnerAdapter(R.id.heure_agent_spinnerHeureSupplementaire, heuresSupplementairesCursor, "Libelle", true);

        // Type d'acte
        TypesActiviteRepository actiteRepo = new TypesActiviteRepository(HeureAgentORActivity.this);
        Cursor typesActe = actiteRepo.getAllTypesActivite(true);

        new TypesActiviteTable();
        viewHelper.setSpinnerAdapter(R.id.heure_agent_spinnerTypeActe, typesActe, "LibelleComplet", true);

        // Type d'heure
        TypesHeuresRepository typesHeuresRepository = new TypesHeuresRepository(HeureAgentORActivity.this);
        Cursor typesHeuresCursor = typesHeuresRepository.getCursor(null);

        new TypesHeureTable();
        viewHelper.setSpinnerAdapter(R.id.heure_agent_spinnerTypeDHeure, typesHeuresCursor, "Libelle", true);

        Spinner typeFrais = findViewById(R.id.heure_agent_spinnerTypeDeFrais);

        // The fee count starts hidden; the fee type listener below shows it once an entry other
        // than position 0 is chosen.
        configureNbFrais(false);
        // Type de frais
        TypesFraisRepository typesFraisRepository = new TypesFraisRepository(HeureAgentORActivity.this);
        Cursor typesFraisCursor = typesFraisRepository.getCursor(null);

        new TypesFraisTable();
        viewHelper.setSpinnerAdapter(typeFrais.getId(), typesFraisCursor, "Libelle", true);
        typeFrais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hides the count; any other fee type shows it, and configureNbFrais
                // then puts 1 in an empty field.
                if (position != 0){
                    configureNbFrais(true);
                }else {
                    configureNbFrais(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                configureNbFrais(false);
            }
        });

        // Bindings between named properties and pairs of views. The second call below passes the
        // presenter explicitly as the source, with DateVisible driving only the visibility of the
        // date fields, one way.
        addDataBindings(new DataBinding[]{
            new DataBinding( "dateRealisation", R.id.heure_agent_editTextDate, R.id.heure_agent_textViewDate),
            new DataBinding( "nbHeures", R.id.heure_agent_durationPickerTemps, R.id.heure_agent_textViewTemps),
            new DataBinding( "agentId", R.id.heure_agent_spinnerAgent, R.id.heure_agent_textViewAgent),
            new DataBinding( "heureSupplementaireId", R.id.heure_agent_spinnerHeureSupplementaire, R.id.heure_agent_textViewHeureSupplementaire),
            new DataBinding("TypeActiviteId", R.id.heure_agent_spinnerTypeActe, R.id.heure_agent_textViewTypeActe),
            new DataBinding("Libelle", R.id.heure_agent_editTextLibelleTravaux, R.id.heure_agent_textViewLibelleTravaux),
            new DataBinding("TypeHeureId", R.id.heure_agent_spinnerTypeDHeure, R.id.heure_agent_textViewLibelleTypeDheure),

            new DataBinding("TypeFraisId", R.id.heure_agent_spinnerTypeDeFrais, R.id.heure_agent_textViewLibelleTypeDeFrais),
            new DataBinding("NbFrais", R.id.heure_agent_editTextNbDeFrais, R.id.heure_agent_textViewLibelleNbDeFrais),
            });

        addDataBindings(getPresenter(),
                new DataBinding("DateVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_agent_editTextDate, R.id.heure_agent_textViewDate),
                new DataBinding("heureDeDebut", R.id.heure_agent_timePickerHeureDebut, R.id.heure_agent_textViewHeureDebut)
        );

        // The activity type and work label fields are forced visible after binding, whatever the
        // layout declares.
        findViewById(R.id.heure_agent_spinnerTypeActe).setVisibility(View.VISIBLE);
        findViewById(R.id.heure_agent_textViewTypeActe).setVisibility(View.VISIBLE);
        findViewById(R.id.heure_agent_editTextLibelleTravaux).setVisibility(View.VISIBLE);
        findViewById(R.id.heure_agent_textViewLibelleTravaux).setVisibility(View.VISIBLE);

        // If the presenter reports a started timer, changeButton will show the stop label.
        chronoStart = presenter.isStarted();
    }

    /**
     * Called from onDataBindingsUpdated. The local lookups shadow the cached fields with the same
     * ids. Each call attaches fresh click and agent-selection listeners, replacing the earlier
     * ones.
     */
    private void configureBtnStartEnd(){

        final Button startEndButton = findViewById(R.id.button_start_end);
        final TimePicker heureDeDebut = findViewById(R.id.heure_agent_timePickerHeureDebut);
        final DurationPicker heuresPassees = findViewById(R.id.heure_agent_durationPickerTemps);
        Spinner spinnerAgent = findViewById(R.id.heure_agent_spinnerAgent);

        if (masquerChrono){
            startEndButton.setVisibility(View.GONE);
        }else {

            changeButton(startEndButton);
            startEndButton.setOnClickListener(new View.OnClickListener() {
                // Clicks less than 1000 ms after the last accepted one are ignored; the timestamp
                // lives in this listener, so each new listener starts from 0.
                long mLastClickTime = 0;

                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Calendar now = Calendar.getInstance();

                    // First press: the start time becomes now and the timer is marked started.
                    // Later press: elapsed time, truncated to whole minutes, is turned into hours,
                    // e.g. 95 min 40 s gives 95 min, so about 1.583 h.
                    if (heureDeDebut.getTime() == null) {
                        heureDeDebut.setTime(now);
                        chronoStart = true;

                    } else {
                        Calendar start = heureDeDebut.getTime();
                        Date startDate = start.getTime();
                        Date nowDate = now.getTime();
                        long dureeEnMillis = nowDate.getTime() - startDate.getTime();
                        long dureeEnMinutes = TimeUnit.MINUTES.convert(dureeEnMillis, TimeUnit.MILLISECONDS);

                        float duration = dureeEnMinutes / 60f;
                        // A positive duration makes changeButton hide the button; an elapsed time
                        // under one minute gives 0, so the stop button stays.
                        heuresPassees.setDuration(duration);
                    }
                    changeButton(startEndButton);
                }
            });

            // Choosing another agent re-evaluates the button, so it appears once a position other
            // than 0 is picked.
            spinnerAgent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    changeButton(startEndButton);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    changeButton(startEndButton);
                }
            });
        }
    }

    private void changeButton(Button startEndButton){
        // Hidden when the timer is masked, when a duration above a tiny epsilon is already
        // entered, or at agent position 0; the epsilon treats float noise as zero. Otherwise it
        // shows stop in red while started and start in green before.
        if (masquerChrono || heuresPassees.getDuration() > 0.00000001f){
            startEndButton.setVisibility(View.GONE);
        }else if(spinnerAgents.getSelectedItemPosition() == 0)
        {
            startEndButton.setVisibility(View.GONE);
        }
        else {
            if (chronoStart){
                startEndButton.setVisibility(View.VISIBLE);
                startEndButton.setText(getString(R.string.arreter));
                startEndButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
            }else {
                startEndButton.setVisibility(View.VISIBLE);
                startEndButton.setText(getString(R.string.demarrer));
                startEndButton.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
            }
        }
    }

    private void configureNbFrais(boolean makeVisible){
        titleNbFrais.setVisibility(makeVisible ? View.VISIBLE : View.GONE);
        textNbFrais.setVisibility(makeVisible ? View.VISIBLE : View.GONE);
        // The count is read before deciding: showing with an empty field gives 1, and a value of 0
        // or 0.0 becomes 1 even while hiding.
        String text = textNbFrais.getText().toString();
        if ((makeVisible && TextUtils.isEmpty(text)) || text.equals("0") || text.equals("0.0")){
            textNbFrais.setText("1");
        }
    }

    /**
     * With true and a non-zero duration, the end time becomes start plus the duration rounded to
     * minutes. For example, 08:00 and 1.75 h give 105 min, so 09:45. Otherwise the duration is
     * taken from the end picker. Without a start time the duration is reset to 0, unless true
     * is passed.
     */
    private void updateHeureFin(boolean selecteurHeureModifie){
        // No start time: the duration is cleared only for picker changes, not when a duration was
        // just entered.
        if (heureDeDebut.getTime() == null){
            if (!selecteurHeureModifie)
                heuresPassees.setDuration(0);
            return;
        }
        Calendar heureDebut = heureDeDebut.getTime();

        if(selecteurHeureModifie && heuresPassees.getDuration() != 0){
            Calendar heureFin = Calendar.getInstance();
            heureFin.setTime(heureDebut.getTime());
            // Hours are rounded to whole minutes, e.g. 0.51 h gives 30.6, rounded to 31.
            heureFin.add(Calendar.MINUTE, Math.round(heuresPassees.getDuration() * 60));
            pickerHeureFin.setTime(heureFin);
        }else {
            // With no end time the duration is left as it is.
            if (pickerHeureFin.getTime() == null)
                return;

            Calendar heureFin = pickerHeureFin.getTime();
            // An end before the start counts as the next day; with both on the same date, 22:00 to
            // 01:30 becomes 3.5 h.
            if (heureDebut.getTime().after(heureFin.getTime())){
                heureFin.add(Calendar.DAY_OF_YEAR, 1);
            }
            long dureeEnMillis = heureFin.getTime().getTime() - heureDebut.getTime().getTime();
            // Minutes are truncated before dividing by 60.
            long dureeEnMinutes = TimeUnit.MINUTES.convert(dureeEnMillis, TimeUnit.MILLISECONDS);
            float duration = dureeEnMinutes / 60f;

            heuresPassees.setDuration(duration);
        }
    }

    /**
     * Called after each binding refresh. When the end time is shown, editing either time picker
     * recomputes the duration and editing the duration recomputes the end time; the call with true
     * syncs the end picker to any duration already present.
     */
    private void configureVisibilityHeureFin() {
        titleHeureFin.setVisibility(masquerHeureFin ? View.GONE : View.VISIBLE);
        pickerHeureFin.setVisibility(masquerHeureFin ? View.GONE : View.VISIBLE);

        if (!masquerHeureFin) {
            heureDeDebut.setOnTimeSetListener(calendar -> updateHeureFin(false));

            pickerHeureFin.setOnTimeSetListener(calendar -> updateHeureFin(false));

            heuresPassees.setListener(this);
            updateHeureFin(true);
        }
    }


    @Override
    public void onDataBindingsUpdated() {
        // The base refresh runs first, then the button and end-time setup read the current field
        // values and flags.
        super.onDataBindingsUpdated();

        // Configurer le bouton chrono
        configureBtnStartEnd();

        configureVisibilityHeureFin();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The end mode is read again on every start, so a changed preference applies the next time
        // onDataBindingsUpdated runs.
        getVisibilityFin();
    }

    private void getVisibilityFin()    {

        // Three stored modes: none hides both button and end time, entry shows only the end-time
        // picker, button shows only the start/stop button and tells the presenter a timer is in
        // use. A missing key counts as none; any other value leaves both flags unchanged.
        final String FIN_AUCUN = "SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN";
        final String FIN_SAISIE = "SHARED_PREF_MAIN_OEUVRE_FIN_SAISIE";
        final String FIN_BTN = "SHARED_PREF_MAIN_OEUVRE_FIN_BTN";

        SharedPreferences prefs = getSharedPreferences("SHARED_PREF_VIEW", MODE_PRIVATE);
        String finModeChoix = prefs.getString("SHARED_PREF_MAIN_OEUVRE_FIN_CHOIX", FIN_AUCUN);

        switch(finModeChoix)
        {
            case FIN_AUCUN:
                masquerChrono = true;
                masquerHeureFin = true;
                break;

            case FIN_SAISIE:
                masquerChrono = true;
                masquerHeureFin = false;
                break;

            case FIN_BTN:
                masquerChrono = false;
                getPresenter().setIsWithChrono(true);
                masquerHeureFin = true;
                break;
        }
    }

    //region ================ IClickDurationPicker ================

    @Override
    public void onDurationAdded() {
        // Duration picker callback: a new duration pushes a new end time computed from the start.
        updateHeureFin(true);
    }

    //endregion

    //endregion
}
