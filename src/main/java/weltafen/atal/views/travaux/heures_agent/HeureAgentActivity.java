/*
 * Drives an Android form for entering one agent's worked hours. It loads setup values from the
 * launching intent into a HeureAgentPresenter, fills the agent and type spinners from cursors, and
 * binds form fields to presenter properties. Three time controls are kept consistent: changing the
 * start or end time recomputes the elapsed duration, and entering a duration recomputes the end
 * time. A preference read in onStart sets the flags that decide whether the start/stop button and
 * the end-time picker are shown. Those flags are applied when onDataBindingsUpdated wires up the
 * button and the end-time listeners.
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
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.heures_agent.HeureAgentPresenter;
import weltafen.atal.views.AtalFormActivity;
import weltafen.atal.views.DurationPicker;
import weltafen.atal.views.MergeSpinnerAdapter;
import weltafen.atal.views.TimePicker;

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

@SuppressWarnings("unchecked")
public class HeureAgentActivity extends AtalFormActivity implements IClickDurationPicker {

    private DurationPicker heuresPassees;
    private TimePicker heureDeDebut;
    private TimePicker pickerHeureFin;
    private TextView titleNbFrais;
    private EditText textNbFrais;
    private TextView titleHeureFin;
    private Spinner spinnerAgents;
    /**
     * True once a start time exists, either as reported by the presenter at binding or after the
     * first button click; changeButton uses it to choose between the stop (red) and start (green)
     * look.
     */
    private boolean chronoStart;
    /**
     * Set in getVisibilityFin; while true the start/stop button stays hidden whatever the other
     * state.
     */
    private boolean masquerChrono;
    /**
     * Set in getVisibilityFin; while true the end-time label and picker are hidden and no listener
     * calls updateHeureFin.
     */
    private boolean masquerHeureFin;

    /**
     * Supplies the presenter the base class keeps; getPresenter casts it back to
     * HeureAgentPresenter, so the two must return the same type.
     */
    @Override
    protected IFormPresenter createPresenter() {
        return new HeureAgentPresenter(this);
    }

    @Override
    public HeureAgentPresenter getPresenter() {
        return (HeureAgentPresenter) super.getPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception from validation or from the base handler is shown to the user instead of
        // propagating; the method returns false in every case, including after handling OK.
        try {
            if (item.getItemId() == R.id.menuItemOk) {
                getPresenter().checkHoursAndValidate();
            } else {
                super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            showError(e);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IHeureAgentPresenter p = getPresenter();

        // Precondition: the launching intent carries extras under these exact keys, since
        // getExtras() is used without a null check.
        Bundle bundle = getIntent().getExtras();
        p.setFonction((Fonction) bundle.get("Fonction"));
        p.setDecimalParameter((ParametreConfigApplication)bundle.get("DecimalParameter"));
        p.setDateVisible(bundle.getBoolean("IsDateVisible"));
    }

    @Override
    public void initDataBindings() {
        titleNbFrais = findViewById(R.id.heure_agent_textViewLibelleNbDeFrais);
        textNbFrais =  findViewById(R.id.heure_agent_editTextNbDeFrais);
        titleHeureFin = findViewById(R.id.heure_agent_textViewHeureFin);
        pickerHeureFin = findViewById(R.id.heure_agent_timePickerHeureFin);
        heuresPassees = findViewById(R.id.heure_agent_durationPickerTemps);
        heureDeDebut = findViewById(R.id.heure_agent_timePickerHeureDebut);
        spinnerAgents =  findViewById(R.id.heure_agent_spinnerAgent);

        IHeureAgentPresenter p = getPresenter();

        // Agents of the workshop come first, then all executing agents, merged into one spinner;
        // both adapters use the same row layout showing Nom and Prenom.
        Cursor cAtelier = p.getAgentsExecutantsDeLAtelier();
        String[] fields = new String[] {"Nom", "Prenom"};
        int[] views = new int[] {R.id.agent_row_textViewNom, R.id.agent_row_textViewPrenom};
        SimpleCursorAdapter cursorAdapterInAtelier = new SimpleCursorAdapter(this,
                R.layout.agent_row, cAtelier, fields, views, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
        );
        cursorAdapterInAtelier.setDropDownViewResource(R.layout.agent_row_dropdown_item);

        Cursor cursor = p.getAgentsExecutants();
        SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this,
                R.layout.agent_row, cursor, fields, views, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
        );
        cursorAdapter.setDropDownViewResource(R.layout.agent_row_dropdown_item);

        MergeSpinnerAdapter ms = new MergeSpinnerAdapter();
        ms.addAdapter(cursorAdapterInAtelier);
        ms.addAdapter(cursorAdapter);
        spinnerAgents.setAdapter(ms);

        // Same view as heuresPassees; it gets the decimal parameter that onCreate passed to the
        // presenter.
        DurationPicker dp = findViewById(R.id.heure_agent_durationPickerTemps);
        dp.setDecimalParameter(p.getDecimalParameter());

        IViewHelper vh = getViewHelper();
        Cursor cursorHS = p.getHeuresSupplementaires();
        vh.setSpinnerAdapter(R.id.heure_agent_spinnerHeureSupplementaire, cursorHS, "Libelle", true);

        TypesActiviteRepository trs = new TypesActiviteRepository(this);
        Cursor c = trs.getAllTypesActivite(false);
        vh.setSpinnerAdapter(R.id.heure_agent_spinnerTypeActe, c, "LibelleComplet", true);

        TypesHeuresRepository r = new TypesHeuresRepository(this);
        c = r.getCursor(null);
        vh.setSpinnerAdapter(R.id.heure_agent_spinnerTypeDHeure, c, "Libelle", true);

        Spinner spinner = findViewById(R.id.heure_agent_spinnerTypeDeFrais);
        // The count field starts hidden; the listener below shows it once a fee type is selected.
        configureNbFrais(false);

        // Spinner data
        int spinnerId = spinner.getId();
        TypesFraisRepository tfr = new TypesFraisRepository(this);
        Cursor ct = tfr.getCursor(null);
        vh.setSpinnerAdapter(spinnerId, ct, "Libelle", true);

        // Spinner entry selected listener
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Position 0 is treated as no fee type, so the count field shows only for
                        // a later position.
                        configureNbFrais((position != 0));
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                        configureNbFrais(false);
                    }
                });

        // The date label id is passed as the second view of both date bindings, so it follows the
        // date field's visibility.
        Integer resVisibility = R.id.heure_agent_textViewDate;

        addDataBindings(
                new DataBinding("dateRealisation", R.id.heure_agent_editTextDate, resVisibility),
                new DataBinding("nbHeures", R.id.heure_agent_durationPickerTemps, R.id.heure_agent_textViewTemps),
                new DataBinding("agentId", R.id.heure_agent_spinnerAgent, R.id.heure_agent_textViewAgent),
                new DataBinding("heureSupplementaireId", R.id.heure_agent_spinnerHeureSupplementaire, R.id.heure_agent_textViewHeureSupplementaire),
                new DataBinding("TypeHeureId", R.id.heure_agent_spinnerTypeDHeure, R.id.heure_agent_textViewLibelleTypeDheure),
                new DataBinding("TypeFraisId", R.id.heure_agent_spinnerTypeDeFrais, R.id.heure_agent_textViewLibelleTypeDeFrais),
				new DataBinding("NbFrais", R.id.heure_agent_editTextNbDeFrais, R.id.heure_agent_textViewLibelleNbDeFrais));

        // These bindings are registered against the presenter; DateVisible is one-way and only
        // drives visibility, so the view never writes back to it.
        addDataBindings(getPresenter(),
                new DataBinding("DateVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_agent_editTextDate, resVisibility),
                new DataBinding("heureDeDebut", R.id.heure_agent_timePickerHeureDebut, R.id.heure_agent_textViewHeureDebut));

        // Initial chrono state comes from the presenter, so changeButton shows the stop look when
        // the presenter reports started.
        chronoStart = p.isStarted();
    }

    /**
     * Hides the button when the chrono is masked. Otherwise it sets the button's look and attaches
     * click and agent-selection listeners that each re-evaluate it through changeButton.
     */
    private void configureBtnStartEnd() {
        Button btn = findViewById(R.id.button_start_end);
        TimePicker tp = findViewById(R.id.heure_agent_timePickerHeureDebut);
        DurationPicker dh = findViewById(R.id.heure_agent_durationPickerTemps);
        Spinner s = findViewById(R.id.heure_agent_spinnerAgent);

        if (masquerChrono) {
            btn.setVisibility(View.GONE);
        } else {
            changeButton(btn);

            btn.setOnClickListener(new View.OnClickListener() {
                // Threshold time (ms)
                private final long CLICK_DELAY = 1000;
                // Last click time (ms)
                private long mLastClickTime = 0;

                @Override
                public void onClick(View v) {
                    // Clicks within one second of the last accepted click are ignored, so a double
                    // tap cannot start and immediately stop the chrono.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < CLICK_DELAY){
                        return;
                    }

                    mLastClickTime = SystemClock.elapsedRealtime();
                    float value;

                    Calendar now = Calendar.getInstance();
                    // The first click records now as the start. A later click sets the duration to
                    // whole minutes since the start over 60, e.g. 90 minutes gives 1.5, which
                    // makes changeButton hide the button. A stop under a minute after the start
                    // gives 0 and leaves the button shown.
                    if (tp.getTime() == null) {
                        tp.setTime(now);

                        chronoStart =  true;
                    } else {
                        Calendar calTime = tp.getTime();
                        Date start = calTime.getTime();
                        long diff = now.getTime().getTime() - start.getTime();
                        long timeMinute = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
                        value = ((float) timeMinute  / 60);
                        dh.setDuration(value);
                    }

                    changeButton(btn);
                }
            });

            // Choosing an agent re-evaluates the button, because position 0 hides it.
            s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    changeButton(btn);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    changeButton(btn);
                }
            });
        }
    }

    private void changeButton(Button btn) {
        // Any positive duration hides the button; the 1e-8 threshold treats tiny float values as
        // zero.
        if (masquerChrono || heuresPassees.getDuration() > 0.00000001f) {
            btn.setVisibility(View.GONE);
        } else {
            // Position 0 of the merged adapter hides the button.
            float agentPosition = spinnerAgents.getSelectedItemPosition();
            if (agentPosition == 0) {
                btn.setVisibility(View.GONE);
            } else {
                if (chronoStart) {
                    btn.setVisibility(View.VISIBLE);
                    btn.setText(getString(R.string.arreter));
                    btn.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                } else {
                    btn.setVisibility(View.VISIBLE);
                    btn.setText(getString(R.string.demarrer));
                    btn.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
                }
            }
        }
    }

    /**
     * Shows or hides the fee count label and field together. Whatever the visibility, a text of
     * "0" or "0.0" becomes "1", while an empty text becomes "1" only when shown; hiding a field
     * holding "0" still sets it to "1".
     */
    private void configureNbFrais(boolean visible) {

        titleNbFrais.setVisibility(visible ? View.VISIBLE : View.GONE);
        textNbFrais.setVisibility(visible ? View.VISIBLE : View.GONE);
        String current = textNbFrais.getText().toString();
        if ((visible && TextUtils.isEmpty(current)) ||
                (current.equals("0") || current.equals("0.0"))) {
            textNbFrais.setText("1");
        }
    }


    /**
     * heuresPassesChanges is true when the call follows a duration edit. In that case, with a
     * nonzero duration, the end is set to the start plus the duration; in all other cases the
     * duration is recomputed as end minus start.
     */
    private void updateHeureFin(boolean heuresPassesChanges) {
        // Without a start time no duration can be derived, so it is reset to 0 unless the
        // duration itself was entered.
        if (heureDeDebut.getTime() == null) {
            if (!heuresPassesChanges)
                heuresPassees.setDuration(0.0f);
            return;
        }

        Calendar calDebut = heureDeDebut.getTime();

        // A zero duration takes this path even after a duration edit, so the duration is derived
        // from the pickers instead of the end being set equal to the start.
        if (!heuresPassesChanges || heuresPassees.getDuration() == 0) {

            // With no end time set, the duration is left unchanged.
            if (pickerHeureFin.getTime() != null) {
                Calendar calFin = pickerHeureFin.getTime();
                // Heure de fin le lendemain
                if (calDebut.getTime().after(calFin.getTime())) {
                    // An end earlier than the start is moved to the next day: start 22:00 and end
                    // 01:30 give 210 minutes, a duration of 3.5.
                    calFin.add(Calendar.DAY_OF_YEAR, 1);
                }

                Date debut = calDebut.getTime();
                Date fin = calFin.getTime();
                long diff = fin.getTime() - debut.getTime();
                long timeMinute = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
                float value = ((float) timeMinute / 60);

                heuresPassees.setDuration(value);
            }
        } else {
            // Calcul de l'heure de fin a partir de l'heure de debut et des heures passees
            Calendar newTime = Calendar.getInstance();
            newTime.setTime(calDebut.getTime());
            // The duration is turned into whole minutes: 1.75 from a start of 08:00 gives 105
            // minutes, an end of 09:45.
            newTime.add(Calendar.MINUTE, Math.round(heuresPassees.getDuration() * 60));
            pickerHeureFin.setTime(newTime);
        }
    }

    /**
     * Shows or hides the end-time label and picker as one. Listeners are attached only when the
     * end time is shown, and the call with true then aligns end time and duration from the current
     * values.
     */
    private void configureVisibilityHeureFin() {
        titleHeureFin.setVisibility(masquerHeureFin ? View.GONE : View.VISIBLE);
        pickerHeureFin.setVisibility(masquerHeureFin ? View.GONE : View.VISIBLE);

        if (!masquerHeureFin) {
            // Start and end picker changes pass false so the duration is recomputed; duration
            // edits arrive through onDurationAdded with true.
            heureDeDebut.setOnTimeSetListener(calendar -> updateHeureFin(false));
            pickerHeureFin.setOnTimeSetListener(calendar -> updateHeureFin(false));
            heuresPassees.setListener(this);
            updateHeureFin(true);
        }
    }

    /**
     * Configures the button and then the end-time wiring after the base bindings update, using the
     * masking flags last set in onStart.
     */
    @Override
    public void onDataBindingsUpdated() {
        super.onDataBindingsUpdated();

        configureBtnStartEnd();

        configureVisibilityHeureFin();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.heure_agent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getVisibilityFin();
    }

    /**
     * Maps the stored choice to the two masking flags. SAISIE shows the end time and hides the
     * chrono. BTN shows the chrono, hides the end time and tells the presenter the chrono is used.
     * AUCUN, also the value when none is stored, hides both.
     */
    private void getVisibilityFin() {
        String masquerHDF = getSharedPreferences("SHARED_PREF_VIEW", MODE_PRIVATE)
                .getString("SHARED_PREF_MAIN_OEUVRE_FIN_CHOIX", "SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN");
        switch (masquerHDF) {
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
            // An unknown stored value leaves both flags as they were, which is false on the first
            // onStart.
            default:
                break;
        }
    }

    /**
     * Called by the DurationPicker registered in configureVisibilityHeureFin; passing true makes
     * the end time follow the entered duration.
     */
    @Override
    public void onDurationAdded() {
        updateHeureFin(true);
    }
}
