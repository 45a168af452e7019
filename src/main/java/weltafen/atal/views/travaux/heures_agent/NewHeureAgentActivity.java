/*
 * Runs the Android form for entering agents' worked hours and passes the entries to a presenter.
 * Intent extras go to the presenter in onCreate, and initDataBindings builds the adapters for the
 * agent, overtime, activity, hour-type and fee-type pickers and binds each input to a presenter
 * property. onDataBindingsUpdated then sets up the start/stop button and the end-time picker.
 * These follow the masquerChrono and masquerHeureFin flags, which getVisibilityFin reads from
 * shared preferences on each onStart. Start time, end time and duration are kept consistent by
 * updateHeureFin, and the start/stop button fills the start time and then the duration from the
 * clock.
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
import weltafen.atal.presenters.travaux.heures_agent.NewHeureAgentPresenter;
import weltafen.atal.views.AtalFormActivity;
import weltafen.atal.views.DurationPicker;
import weltafen.atal.views.MergeSpinnerAdapter;
import weltafen.atal.views.MultiSpinner;
import weltafen.atal.views.TimePicker;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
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

/**
 * Form screen whose presenter is always a NewHeureAgentPresenter. It implements
 * IClickDurationPicker so the duration picker can notify it when a duration is entered.
 */
public class NewHeureAgentActivity extends AtalFormActivity implements IClickDurationPicker {

    /**
     * Start time; a null time means neither the user nor the start button has set it yet.
     */
    private TimePicker heureDeDebut;
    /**
     * Duration in hours as a float, in the format set by the presenter's decimal parameter.
     */
    private DurationPicker heuresPassees;
    private MultiSpinner spinnerAgents;
    private TextView titleNbFrais;
    private EditText textNbFrais;
    private TextView titleHeureFin;
    private TimePicker pickerHeureFin;
    /**
     * When true, the end-time label and picker are hidden and no listeners keep end time and
     * duration in step.
     */
    private boolean masquerHeureFin;

    @Override
    protected IFormPresenter createPresenter() {
        return new NewHeureAgentPresenter(this);
    }

    @Override
    public NewHeureAgentPresenter getPresenter() {
        // Narrows the inherited presenter; the cast holds because createPresenter always builds a
        // NewHeureAgentPresenter.
        return (NewHeureAgentPresenter) super.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IHeureAgentPresenter presenter = (IHeureAgentPresenter) getPresenter();

        Bundle extras = getIntent().getExtras();
        // The function, decimal parameter and date-visibility flag travel as intent extras and are
        // stored on the presenter; initDataBindings later reads the decimal parameter back from
        // it.
        presenter.setFonction((Fonction) extras.get("Fonction"));
        presenter.setDecimalParameter((ParametreConfigApplication) extras.get("DecimalParameter"));
        presenter.setDateVisible(extras.getBoolean("IsDateVisible"));
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs each time the menu is shown, so clearing first keeps the
        // OK/Cancel items from piling up.
        menu.clear();
        this.getMenuInflater().inflate(R.menu.ok_cancel, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.menuItemOk) {
                // Validation and saving are left to the presenter, and the method returns false
                // whatever the outcome.
                getPresenter().checkHoursAndValidate();
                return false;
            }
            // Cancel is only handled here when the superclass did not consume the item; it then
            // behaves like the back button.
            if (!super.onOptionsItemSelected(item))
                if (item.getItemId() == R.id.menuItemCancel) {
                    getActivityHelper().onBackPressed();
                    return true;
                }
        } catch (Exception ex) {
            // Any exception from validation or navigation is shown to the user, and false is
            // returned.
            showError(ex);
        }
        return false;
    }

    @Override
    public void initDataBindings() {
        titleNbFrais = findViewById(R.id.heure_agent_textViewLibelleNbDeFrais);
        textNbFrais = findViewById(R.id.heure_agent_editTextNbDeFrais);
        titleHeureFin = findViewById(R.id.heure_agent_textViewHeureFin);
        pickerHeureFin = findViewById(R.id.heure_agent_timePickerHeureFin);
        heuresPassees = findViewById(R.id.heure_agent_durationPickerTemps);
        heureDeDebut = findViewById(R.id.heure_agent_timePickerHeureDebut);
        spinnerAgents = findViewById(R.id.heure_agent_spinnerAgent);

        IHeureAgentPresenter presenter = (IHeureAgentPresenter) getPresenter();
        new TiersTable();

        // FLAG_REGISTER_CONTENT_OBSERVER makes the list refresh when the cursor's content changes.
        SimpleCursorAdapter adapterAgents = new SimpleCursorAdapter(this, R.layout.agent_row, presenter.getAgentsExecutantsDeLAtelier(), new String[]{"Nom", "Prenom"}, new int[]{R.id.agent_row_textViewNom, R.id.agent_row_textViewPrenom}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        adapterAgents.setDropDownViewResource(R.layout.agent_row_dropdown_item);

        SimpleCursorAdapter adapterAgentsExterieurALAtelier = new SimpleCursorAdapter(this, R.layout.agent_row, presenter.getAgentsExecutants(), new String[]{"Nom", "Prenom"}, new int[]{R.id.agent_row_textViewNom, R.id.agent_row_textViewPrenom}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        adapterAgentsExterieurALAtelier.setDropDownViewResource(R.layout.agent_row_dropdown_item);

        // One spinner lists the workshop's executing agents first, then the agents from
        // getAgentsExecutants, through a single merged adapter.
        MergeSpinnerAdapter adapterAjouter = new MergeSpinnerAdapter();
        adapterAjouter.addAdapter(adapterAgents);
        adapterAjouter.addAdapter(adapterAgentsExterieurALAtelier);

        spinnerAgents.setAdapter(adapterAjouter);

        ((DurationPicker) findViewById(R.id.heure_agent_durationPickerTemps)).setDecimalParameter(presenter.getDecimalParameter());
        ((DurationPicker) findViewById(R.id.heure_agent_durationPickerHeuresSupplementaires)).setDecimalParameter(presenter.getDecimalParameter());
        // Both duration pickers, worked hours and overtime, use the same decimal parameter taken
        // from the presenter.
        IViewHelper helper = getViewHelper();
        Cursor heuresSupplementaires = presenter.getHeuresSupplementaires();
        new HeuresSupplementairesTable();
        helper.setSpinnerAdapter(R.id.heure_agent_spinnerHeureSupplementaire, heuresSupplementaires, "Libelle", true);
        Cursor typesActivite = new TypesActiviteRepository(this).getAllTypesActivite(false);
        new TypesActiviteTable();
        helper.setSpinnerAdapter(R.id.heure_agent_spinnerTypeActe, typesActivite, "LibelleComplet", true);
        Cursor typesHeure = new TypesHeuresRepository(this).getCursor(null);
        new TypesHeureTable();
        helper.setSpinnerAdapter(R.id.heure_agent_spinnerTypeDHeure, typesHeure, "Libelle", true);
        Spinner typeFrais = findViewById(R.id.heure_agent_spinnerTypeDeFrais);
        // The fee-count field starts hidden until a fee type other than the first entry is picked.
        configureNbFrais(false);
        int typeFraisId = typeFrais.getId();
        Cursor typesFrais = new TypesFraisRepository(this).getCursor(null);
        new TypesFraisTable();
        helper.setSpinnerAdapter(typeFraisId, typesFrais, "Libelle", true);
        typeFrais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than the first shows the fee-count field; the first position
                // hides it again.
                configureNbFrais(position != 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                configureNbFrais(false);
            }
        });

        // Each binding ties a presenter property name to its input view and, where one is given,
        // its label view; overtime hours have no label.
        addDataBindings(new DataBinding[]{
                new DataBinding("datesRealisation", R.id.heure_agent_datesPicker, R.id.heure_agent_textViewDate),
                new DataBinding("heureDeDebut", R.id.heure_agent_timePickerHeureDebut, R.id.heure_agent_textViewHeureDebut),
                new DataBinding("nbHeures", R.id.heure_agent_durationPickerTemps, R.id.heure_agent_textViewTemps),
                new DataBinding("nbHeuresSupplementaires", R.id.heure_agent_durationPickerHeuresSupplementaires),
                new DataBinding("agentIds", R.id.heure_agent_spinnerAgent, R.id.heure_agent_textViewAgent),
                new DataBinding("heureSupplementaireId", R.id.heure_agent_spinnerHeureSupplementaire, R.id.heure_agent_textViewHeureSupplementaire),
                new DataBinding("TypeHeureId", R.id.heure_agent_spinnerTypeDHeure, R.id.heure_agent_textViewLibelleTypeDheure),
                new DataBinding("TypeFraisId", R.id.heure_agent_spinnerTypeDeFrais, R.id.heure_agent_textViewLibelleTypeDeFrais),
                new DataBinding("NbFrais", R.id.heure_agent_editTextNbDeFrais, R.id.heure_agent_textViewLibelleNbDeFrais),
        });

        // One-way visibility binding: the presenter's DateVisible flag shows or hides the date
        // picker and its label.
        addDataBindings(getPresenter(), new DataBinding("DateVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_agent_datesPicker, R.id.heure_agent_textViewDate));
        // Restores whether timing was already started, so changeButton can show the red stop state
        // instead of the green start one.
        chronoStart = presenter.isStarted();
    }

    /**
     * Shows or hides the fee count and fixes a default of 1. The default applies when the field is
     * shown and empty, and also whenever it holds "0" or "0.0", even while hidden. For example, a
     * hidden "0" becomes "1", but a hidden "" stays "".
     */
    private void configureNbFrais(boolean isSelected) {
        titleNbFrais.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        textNbFrais.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        String value = textNbFrais.getText().toString();
        if ((isSelected && TextUtils.isEmpty(value)) || value.equals("0") || value.equals("0.0"))
            textNbFrais.setText("1");
    }

    private void configureBtnStartEnd() {

        final Button startEndButton = findViewById(R.id.button_start_end);

        // With the chronometer disabled, the button is hidden and no listeners are attached.
        if (this.masquerChrono) {
            startEndButton.setVisibility(View.GONE);
            return;
        }

        changeButton(startEndButton);
        startEndButton.setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own last-click time, so taps within 1000 ms of the previous
            // accepted tap are ignored.
            long mLastClickTime = 0L;

            @Override
            public void onClick(View view) {
                // Préviens les doublons
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();

                Calendar now = Calendar.getInstance();

                // First press: the start time is set to now and timing is marked as started. Later
                // presses turn the elapsed time into the duration.
                if (heureDeDebut.getTime() == null) {
                    heureDeDebut.setTime(now);
                    chronoStart = true;
                } else {
                    Calendar heureDeDebut = NewHeureAgentActivity.this.heureDeDebut.getTime();
                    Date endDate = now.getTime();
                    Date startDate = heureDeDebut.getTime();

                    long diffInMs = endDate.getTime() - startDate.getTime();
                    // MINUTES.convert truncates, so partial minutes are dropped. For example, 95
                    // min 40 s gives 95 minutes, and 95 / 60 ≈ 1.583 hours.
                    float diffInMinutes = TimeUnit.MINUTES.convert(diffInMs, TimeUnit.MILLISECONDS);

                    float nbHeuresPasse = diffInMinutes / 60;
                    heuresPassees.setDuration(nbHeuresPasse);
                }
                // Once the duration is positive, changeButton hides the button, so timing cannot
                // be stopped twice.
                changeButton(startEndButton);
            }
        });

        // The button needs at least one selected agent, so every change in the agent selection
        // re-evaluates it.
        spinnerAgents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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

    /**
     * Hides the button when the chronometer is disabled, when a duration is already set, or when
     * no agent is selected. Otherwise it shows the red stop label while chronoStart is true and
     * the green start label otherwise.
     */
    private void changeButton(Button startEndButton) {

        // The 1e-8 threshold treats a float duration that is not exactly zero but negligible as no
        // duration.
        if (this.masquerChrono || heuresPassees.getDuration() > 0.00000001f) {
            startEndButton.setVisibility(View.GONE);
        } else {
            if (spinnerAgents.getSelected().size() == 0)
                startEndButton.setVisibility(View.GONE);
            else {
                if (chronoStart) {
                    startEndButton.setVisibility(View.VISIBLE);
                    startEndButton.setText(getString(R.string.arreter));
                    startEndButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                } else {
                    startEndButton.setVisibility(View.VISIBLE);
                    startEndButton.setText(getString(R.string.demarrer));
                    startEndButton.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
                }
            }
        }
    }

    /**
     * Keeps end time and duration in step. With isDurationMode true, the entered duration drives
     * the end time; with it false, the start and end times drive the duration. If the end time is
     * null and the duration does not apply, nothing changes.
     */
    private void updateHeureFin(boolean isDurationMode) {
        // Without a start time no duration can be derived, so it is reset to 0 unless the
        // duration itself was entered.
        if (this.heureDeDebut.getTime() == null) {
            if (!isDurationMode)
                this.heuresPassees.setDuration(0f);
            return;
        }

        Calendar heureDeDebut = this.heureDeDebut.getTime();
        // End equals start plus the duration rounded to whole minutes. For example, a 08:00 start
        // with a duration of 1.75 gives 105 minutes, so the end is 09:45.
        if (isDurationMode && this.heuresPassees.getDuration() != 0f) {
            Calendar end = Calendar.getInstance();
            end.setTime(heureDeDebut.getTime());
            end.add(Calendar.MINUTE, Math.round(this.heuresPassees.getDuration() * 60));
            this.pickerHeureFin.setTime(end);
        } else if (this.pickerHeureFin.getTime() != null) {
            Calendar heureDeFin = this.pickerHeureFin.getTime();
            // An end earlier than the start is taken as the next day. For example, a 22:00 start
            // and a 01:30 end become 01:30 on the next day, which is 210 minutes, or 3.5 hours.
            if (heureDeDebut.getTime().after(heureDeFin.getTime())) {
                heureDeFin.add(Calendar.DAY_OF_YEAR, 1);
            }

            Date endDate = heureDeFin.getTime();
            Date startDate = heureDeDebut.getTime();

            long diffInMs = endDate.getTime() - startDate.getTime();
            long diffInMinutes = TimeUnit.MINUTES.convert(diffInMs, TimeUnit.MILLISECONDS);

            // The float cast before dividing keeps fractional hours; 210 minutes gives 3.5 rather
            // than 3.
            float nbHeuresPasse = (float) diffInMinutes / 60;
            this.heuresPassees.setDuration(nbHeuresPasse);
        }
    }

    /**
     * Shows the end-time controls per masquerHeureFin and only then wires the sync. Changing the
     * start or end time recomputes the duration, and entering a duration recomputes the end time
     * through onDurationAdded.
     */
    private void configureVisibilityHeureFin() {
        this.titleHeureFin.setVisibility(this.masquerHeureFin ? View.GONE : View.VISIBLE);
        this.pickerHeureFin.setVisibility(this.masquerHeureFin ? View.GONE : View.VISIBLE);
        if (!this.masquerHeureFin) {
            this.heureDeDebut.setOnTimeSetListener(t -> updateHeureFin(false));
            this.pickerHeureFin.setOnTimeSetListener(t -> updateHeureFin(false));
            this.heuresPassees.setListener(this);
        }
    }

    @Override
    public void onDataBindingsUpdated() {
        super.onDataBindingsUpdated();
        // The button and end-time setup depend on the masquerChrono and masquerHeureFin flags,
        // which getVisibilityFin sets from preferences.
        configureBtnStartEnd();
        configureVisibilityHeureFin();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.heure_agent_new;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Preferences are re-read on every onStart, so a changed end-time setting is picked up
        // when the screen comes back.
        getVisibilityFin();
    }

    /**
     * True hides the start/stop button entirely.
     */
    private boolean masquerChrono;

    /**
     * Whether timing has started; restored from the presenter and set by the first press of the
     * start button.
     */
    private boolean chronoStart;

    /**
     * Three stored choices map to the flags. AUCUN hides both the chronometer and the end time,
     * and it is the default when nothing is stored. SAISIE shows the end-time picker only. BTN
     * shows the button and tells the presenter a chronometer is used. Any other value leaves both
     * flags as they were.
     */
    private void getVisibilityFin() {
        SharedPreferences preferences = getSharedPreferences("SHARED_PREF_VIEW", MODE_PRIVATE);
        String shared = preferences.getString("SHARED_PREF_MAIN_OEUVRE_FIN_CHOIX", "SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN");
        switch (shared) {
            case "SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN":
                masquerChrono = true;
                masquerHeureFin = true;
                break;

            case "SHARED_PREF_MAIN_OEUVRE_FIN_SAISIE":
                masquerChrono = true;
                masquerHeureFin = false;
                break;
            case "SHARED_PREF_MAIN_OEUVRE_FIN_BTN":
                masquerChrono = false;
                getPresenter().setIsWithChrono(true);
                masquerHeureFin = true;
                break;
        }
    }

    @Override
    public void onDurationAdded() {
        // A duration typed in the picker moves the end time rather than the reverse.
        updateHeureFin(true);
    }
}
