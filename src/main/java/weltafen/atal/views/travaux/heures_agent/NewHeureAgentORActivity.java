/*
 * Android form screen for recording an agent's hours on a work item. onCreate copies a function, a
 * decimal setting, a date-visibility flag and an executing-service id from the intent extras into
 * the presenter. initDataBindings fills the spinners from database cursors and binds each widget
 * to a named presenter property. A saved preference, read in onStart, picks one of three modes:
 * end-time entry, a start/stop chrono button, or neither. In end-time mode, the start time, end
 * time and duration recompute one another through updateHeureFin, and the OK menu item passes the
 * entry to the presenter to check the hours and validate.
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
import weltafen.atal.presenters.travaux.heures_agent.NewHeureAgentORPresenter;
import weltafen.atal.views.AtalFormActivity;
import weltafen.atal.views.DurationPicker;
import weltafen.atal.views.MergeSpinnerAdapter;
import weltafen.atal.views.MultiSpinner;
import weltafen.atal.views.TimePicker;

import android.content.Context;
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

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class NewHeureAgentORActivity extends AtalFormActivity implements IClickDurationPicker {
    private MultiSpinner spinnerAgents;

    private TextView titleNbFrais;
    private EditText textNbFrais;

    private TimePicker pickerHeureFin;
    private TextView titleHeureFin;

    private DurationPicker heuresPassees;

    private TimePicker heureDeDebut;

    /**
     * True once timing has begun, either restored from presenter.isStarted() in initDataBindings
     * or set by the first chrono click; changeButton uses it to choose between the red stop look
     * and the green start look.
     */
    private boolean chronoStart;

    /**
     * Both flags are false until getVisibilityFin reads the saved preference in onStart;
     * configureBtnStartEnd and configureVisibilityHeureFin read them when the bindings are
     * updated.
     */
    private boolean masquerChrono;
    /**
     * When true, the end-time label and picker are hidden and the listeners linking start time,
     * end time and duration are never attached.
     */
    private boolean masquerHeureFin;

    @Override
    protected IFormPresenter createPresenter() {
        return new NewHeureAgentORPresenter(this);
    }

    @Override
    public NewHeureAgentORPresenter getPresenter() {
        return (NewHeureAgentORPresenter)super.getPresenter();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        NewHeureAgentORPresenter heureAgentPresenter = getPresenter();

        // Each value is read under a fixed key and cast to the type the presenter setter expects.
        Bundle intent = getIntent().getExtras();

        heureAgentPresenter.setFonction((Fonction) intent.get("Fonction"));
        heureAgentPresenter.setDecimalParameter((ParametreConfigApplication) intent.get("DecimalParameter"));
        heureAgentPresenter.setDateVisible(intent.getBoolean("IsDateVisible"));
        heureAgentPresenter.setServiceExecutantId(intent.getLong("ServiceExecutantId"));
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        // The menu is cleared first so that each call to onPrepareOptionsMenu does not add the OK
        // and Cancel items a second time.
        menu.clear();

        getMenuInflater().inflate(R.menu.ok_cancel, menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        try {
            // OK hands validation to the presenter, and the method still falls through to return
            // false; only a Cancel that the base class did not already handle returns true.
            if (item.getItemId() == R.id.menuItemOk) {
                getPresenter().checkHoursAndValidate();
            }
            else if (! super.onOptionsItemSelected(item)) {
                if (item.getItemId() == R.id.menuItemCancel) {
                    getActivityHelper().onBackPressed();

                    return true;
                }
            }
        }
        catch (Exception e) {
            // Any exception thrown by validation or navigation is shown to the user instead of
            // escaping the menu callback.
            showError(e);
        }

        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initDataBindings()
    {
        titleNbFrais = findViewById(R.id.heure_agent_textViewLibelleNbDeFrais);
        textNbFrais = findViewById(R.id.heure_agent_editTextNbDeFrais);

        titleHeureFin = findViewById(R.id.heure_agent_textViewHeureFin);
        pickerHeureFin = findViewById(R.id.heure_agent_timePickerHeureFin);
        heuresPassees = findViewById(R.id.heure_agent_durationPickerTemps);
        heureDeDebut = findViewById(R.id.heure_agent_timePickerHeureDebut);
        spinnerAgents = findViewById(R.id.heure_agent_spinnerAgent);

        IHeureAgentPresenter presenter = getPresenter();

        new TiersTable();
        // The agent spinner merges two cursors that show the same Nom and Prenom columns: agents
        // of the workshop first, then executing agents, in the order the adapters are added below.
        // FLAG_REGISTER_CONTENT_OBSERVER makes each adapter watch its cursor for content changes.
        SimpleCursorAdapter agentsDeLAtelierAdapter = new SimpleCursorAdapter(this,
                R.layout.agent_row,
                presenter.getAgentsExecutantsDeLAtelier(),
                new String[] { "Nom", "Prenom" },
                new int[] { R.id.agent_row_textViewNom, R.id.agent_row_textViewPrenom },
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        agentsDeLAtelierAdapter.setDropDownViewResource(R.layout.agent_row_dropdown_item);

        SimpleCursorAdapter agentsExecutantsAdapter = new SimpleCursorAdapter(this,
                R.layout.agent_row,
                presenter.getAgentsExecutants(),
                new String[] { "Nom", "Prenom" },
                new int[] { R.id.agent_row_textViewNom, R.id.agent_row_textViewPrenom },
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        agentsExecutantsAdapter.setDropDownViewResource(R.layout.agent_row_dropdown_item);

        MergeSpinnerAdapter spinnerAdapter = new MergeSpinnerAdapter();
        spinnerAdapter.addAdapter(agentsDeLAtelierAdapter);
        spinnerAdapter.addAdapter(agentsExecutantsAdapter);

        spinnerAgents.setAdapter(spinnerAdapter);

        // This is the same view as heuresPassees; both duration pickers get the presenter's
        // decimal parameter so that durations are shown the same way.
        DurationPicker temps = findViewById(R.id.heure_agent_durationPickerTemps);
        temps.setDecimalParameter(presenter.getDecimalParameter());

        DurationPicker heureSupp = findViewById(R.id.heure_agent_durationPickerHeuresSupplementaires);
        heureSupp.setDecimalParameter(presenter.getDecimalParameter());

        IViewHelper viewHelper = getViewHelper();

        Cursor heuresSupplementaires = presenter.getHeuresSupplementaires();

        new HeuresSupplementairesTable();
        // The remaining spinners show one text column from their cursor: Libelle, or
        // LibelleComplet for activity types.
        viewHelper.setSpinnerAdapter(R.id.heure_agent_spinnerHeureSupplementaire, heuresSupplementaires, "Libelle", true);

        Cursor typesActiviteList = new TypesActiviteRepository(this).getAllTypesActivite(true);
        new TypesActiviteTable();
        viewHelper.setSpinnerAdapter(R.id.heure_agent_spinnerTypeActe, typesActiviteList, "LibelleComplet", true);

        Cursor typesHeures = new TypesHeuresRepository(this).getCursor(null);
        new TypesHeureTable();
        viewHelper.setSpinnerAdapter(R.id.heure_agent_spinnerTypeDHeure, typesHeures, "Libelle", true);

        Spinner typesFraisSpinner = findViewById(R.id.heure_agent_spinnerTypeDeFrais);
        // The count field starts hidden until an expense type is selected.
        configureNbFrais(false);

        Cursor typesFrais = new TypesFraisRepository(this).getCursor(null);
        new TypesFraisTable();
        viewHelper.setSpinnerAdapter(typesFraisSpinner.getId(), typesFrais, "Libelle", true);

        typesFraisSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected (AdapterView<?> adapter, View view, int position, long id)
            {
                // Position 0 counts as no expense type, so any other position shows the count
                // field.
                configureNbFrais(position != 0);
            }

            public void onNothingSelected (AdapterView<?> adapter)
            {
                configureNbFrais(false);
            }
        });

        // Each binding links a presenter property, by name, to its input widget and, where one is
        // given, to that widget's label.
        addDataBindings(
            new DataBinding("datesRealisation", R.id.heure_agent_datesPicker, R.id.heure_agent_textViewDate),
            new DataBinding("heureDeDebut", R.id.heure_agent_timePickerHeureDebut, R.id.heure_agent_textViewHeureDebut),
            new DataBinding("nbHeures", R.id.heure_agent_durationPickerTemps, R.id.heure_agent_textViewTemps),
            new DataBinding("nbHeuresSupplementaires", R.id.heure_agent_durationPickerHeuresSupplementaires),
            new DataBinding("agentIds", R.id.heure_agent_spinnerAgent, R.id.heure_agent_textViewAgent),
            new DataBinding("heureSupplementaireId", R.id.heure_agent_spinnerHeureSupplementaire, R.id.heure_agent_textViewHeureSupplementaire),
            new DataBinding("TypeActiviteId", R.id.heure_agent_spinnerTypeActe, R.id.heure_agent_textViewTypeActe),
            new DataBinding("Libelle", R.id.heure_agent_editTextLibelleTravaux, R.id.heure_agent_textViewLibelleTravaux),
            new DataBinding("TypeHeureId", R.id.heure_agent_spinnerTypeDHeure, R.id.heure_agent_textViewLibelleTypeDheure),
            new DataBinding("TypeFraisId", R.id.heure_agent_spinnerTypeDeFrais, R.id.heure_agent_textViewLibelleTypeDeFrais),
            new DataBinding("NbFrais", R.id.heure_agent_editTextNbDeFrais, R.id.heure_agent_textViewLibelleNbDeFrais)
        );

        // DateVisible is bound one way to the visibility of the date picker and its label, so the
        // extra passed in onCreate decides whether the date can be entered.
        addDataBindings(
            presenter,
            new DataBinding("DateVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_agent_datesPicker, R.id.heure_agent_textViewDate)
        );

        // The activity type and work label fields are made visible here whatever their state in
        // the layout.
        findViewById(R.id.heure_agent_spinnerTypeActe).setVisibility(View.VISIBLE);
        findViewById(R.id.heure_agent_textViewTypeActe).setVisibility(View.VISIBLE);
        findViewById(R.id.heure_agent_editTextLibelleTravaux).setVisibility(View.VISIBLE);
        findViewById(R.id.heure_agent_textViewLibelleTravaux).setVisibility(View.VISIBLE);

        // Restores the running chrono state so that the button comes back in its stop form.
        chronoStart = presenter.isStarted();
    }

    private void configureNbFrais (boolean isVisible)
    {
        titleNbFrais.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        textNbFrais.setVisibility(! isVisible ? View.GONE : View.VISIBLE);

        String val = textNbFrais.getText().toString();

        // The field is reset to 1 when it is shown while empty, or whenever it holds "0" or "0.0",
        // even while hiding it. Hiding a field that holds "" leaves it empty.
        if ((isVisible && TextUtils.isEmpty(val)) || val.equals("0") || val.equals("0.0")) {
            textNbFrais.setText("1");
        }
    }

    @SuppressWarnings("unchecked")
    private void configureBtnStartEnd() {

        final Button startEndButton = findViewById(R.id.button_start_end);
        final TimePicker timePickerStart = findViewById(R.id.heure_agent_timePickerHeureDebut);
        final DurationPicker durationPicker = findViewById(R.id.heure_agent_durationPickerTemps);
        final MultiSpinner spinnerAgent = findViewById(R.id.heure_agent_spinnerAgent);

        // Without chrono mode the button stays hidden and no click or agent listeners are
        // attached.
        if (masquerChrono) {
            startEndButton.setVisibility(View.GONE);
        } else {
            changeButton(startEndButton);

            startEndButton.setOnClickListener(new View.OnClickListener() {
                // Held per listener instance; any click less than 1000 ms after the last accepted
                // click is ignored, so a double tap cannot both start and stop the chrono.
                long mLastClickTime = 0;

                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    Calendar now = Calendar.getInstance();

                    // The first click stamps the current time as the start; the next click stores
                    // the elapsed time as the duration.
                    if (timePickerStart.getTime() == null) {
                        timePickerStart.setTime(now);
                        chronoStart = true;
                    } else {
                        Calendar start = timePickerStart.getTime();
                        Calendar end = now;

                        long duree = end.getTime().getTime() - start.getTime().getTime();
                        // TimeUnit truncates to whole minutes before dividing by 60. For example,
                        // a start at 08:00 and a click at 09:45:40 give 105 minutes, or 1.75 h.
                        float heures = TimeUnit.MINUTES.convert(duree, TimeUnit.MILLISECONDS) / 60f;

                        durationPicker.setDuration(heures);
                    }

                    // Once a duration has been set, changeButton hides the button, so the chrono
                    // cannot be run a second time.
                    changeButton(startEndButton);
                }
            });

            // The button needs at least one selected agent, so every change of agent selection
            // re-evaluates it.
            spinnerAgent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    changeButton(startEndButton);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    changeButton(startEndButton);
                }
            });
        }
    }

    private void changeButton(Button startEndButton) {
        final DurationPicker durationPicker = findViewById(R.id.heure_agent_durationPickerTemps);
        final MultiSpinner spinnerAgent = findViewById(R.id.heure_agent_spinnerAgent);

        // Any duration above 1e-08 counts as already entered, which hides the button; the
        // threshold lets float noise near zero still count as empty.
        if (masquerChrono || durationPicker.getDuration() > 1e-08F) {
            startEndButton.setVisibility(View.GONE);
        } else {
            // With no agent selected there is nobody to time, so the button stays hidden.
            if (spinnerAgent.getSelected().size() == 0) {
                startEndButton.setVisibility(View.GONE);
            } else {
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

    private void updateHeureFin (boolean fromHeuresPassees) {
        // With no start time there is nothing to measure from, so the duration is reset to 0
        // unless the duration itself was entered.
        if (heureDeDebut.getTime() == null) {
            if (!fromHeuresPassees)
                heuresPassees.setDuration(0F);

            return;
        }

        Calendar start = heureDeDebut.getTime();

        // A nonzero duration entered by the user moves the end time instead. For example, a start
        // of 08:15 and 1.5 h add round(90) minutes, giving an end of 09:45.
        if (fromHeuresPassees && heuresPassees.getDuration() != 0F) {
            Calendar fin = Calendar.getInstance();
            fin.setTime(start.getTime());
            fin.add(Calendar.MINUTE, Math.round(heuresPassees.getDuration() * 60));
            pickerHeureFin.setTime(fin);
        } else {
            // If no end time is set, the duration is left as it is.
            if (pickerHeureFin.getTime() != null) {
                Calendar end = pickerHeureFin.getTime();

                // An end time before the start time means the work ended the next day
                if (start.getTime().after(end.getTime())) {
                    end.add(Calendar.DAY_OF_YEAR, 1);
                }

                // For example, a start of 22:00 and an end of 01:30 move the end to the next day,
                // which gives 210 minutes, or 3.5 h.
                long duree = end.getTime().getTime() - start.getTime().getTime();
                float heures = TimeUnit.MINUTES.convert(duree, TimeUnit.MILLISECONDS) / 60f;

                heuresPassees.setDuration(heures);
            }
        }
    }

    private void configureVisibilityHeureFin() {
        titleHeureFin.setVisibility(masquerHeureFin ? View.GONE : View.VISIBLE);
        pickerHeureFin.setVisibility(masquerHeureFin ? View.GONE : View.VISIBLE);

        // The fields are linked only in end-time mode. A change to the start or end time
        // recomputes the duration, and a duration entry calls back through onDurationAdded to
        // recompute the end time.
        if (!masquerHeureFin) {
            heureDeDebut.setOnTimeSetListener(took -> updateHeureFin(false));
            pickerHeureFin.setOnTimeSetListener(took -> updateHeureFin(false));
            heuresPassees.setListener(this);
        }
    }

    @Override
    public void onDataBindingsUpdated () {
        super.onDataBindingsUpdated();

        configureBtnStartEnd();
        configureVisibilityHeureFin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getVisibilityFin();
    }

    private void getVisibilityFin () {
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        // With no saved choice the default is the mode with neither chrono nor end time.
        String visibiliteHeureFin = sharedPreferences.getString("SHARED_PREF_MAIN_OEUVRE_FIN_CHOIX", "SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN");

        // SAISIE shows the end-time picker, BTN shows the chrono button and tells the presenter
        // that a chrono is used, and AUCUN hides both. Any other stored value leaves the flags as
        // they were.
        switch (visibiliteHeureFin) {
            case "SHARED_PREF_MAIN_OEUVRE_FIN_SAISIE":
                masquerChrono = true;
                masquerHeureFin = false;
                break;
            case "SHARED_PREF_MAIN_OEUVRE_FIN_BTN":
                masquerChrono = false;
                getPresenter().setIsWithChrono(true);
                masquerHeureFin = true;
                break;
            case "SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN":
                masquerChrono = true;
                masquerHeureFin = true;
                break;
        }
    }

    @Override
    public void onDurationAdded() {
        updateHeureFin(true);
    }

    @Override
    protected int getLayoutResID ()
    {
        return R.layout.heure_agent_new;
    }
}
