/*
 * Drives the form for entering a fluid meter reading (FFReleve) against a patrimoine. The
 * patrimoine id arrives as the ID_EDA argument. After loading, the presenter builds one
 * FFVentilConso per consumption type of that patrimoine, each starting at the FALSE_INDEX_FIN
 * sentinel. Validating and saving first compare the entered indexes with the patrimoine's last
 * reading and ask for confirmation when one went down. Saving writes only ventilations that have
 * an entered index, deletes the others, and deletes the reading itself when none has one. Reloads
 * and back navigation ask before unsaved values are dropped.
 */
package weltafen.atal.presenters.patrimoine;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.FFConsommationType;
import weltafen.atal.data.models.FFReleve;
import weltafen.atal.data.models.FFVentilConso;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.repositories.FFConsommationTypeRepository;
import weltafen.atal.data.repositories.FFReleveRepository;
import weltafen.atal.data.repositories.FFVentilConsoRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.presenters.FormPresenter;
import weltafen.atal.utils.StringUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReleveFluidePresenter extends FormPresenter<FFReleveRepository, FFReleve> {

    /**
     * Argument key whose long value loadEntity writes into the reading's pdcPatrimoineId; the list
     * presenter fills it with the selected row id.
     */
    public static final String ID_EDA = "ID_EDA";
    /**
     * Sentinel index meaning no value was entered for a consumption type; since every check uses
     * exact float equality, an entered -1 is also treated as empty.
     */
    public static final float FALSE_INDEX_FIN = -1;

    public String patrimoineParentName;
    private Long edaId;
    private Patrimoine parentPatrimoine;

    /**
     * Decides what the OUI button of the lower-value warning does: save and stay on the screen
     * when true, save and finish the screen when false.
     */
    private final boolean isFromRelevesList;
    /**
     * Editable ventilations, one per consumption type of the reading's patrimoine; null until
     * built, and replaced by a fresh list (losing entered indexes) each time
     * buildNewListVentilConso runs.
     */
    private List<FFVentilConso> newVentilsConso;

    private final PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(getContext());
    private final FFVentilConsoRepository ffVentilConsoRepository = new FFVentilConsoRepository(getContext());
    private final FFConsommationTypeRepository ffConsommationTypeRepository = new FFConsommationTypeRepository(getContext());

    public ReleveFluidePresenter(IActivity activity, boolean isFromRelevesList) {
        super(activity);
        this.isFromRelevesList = isFromRelevesList;
    }

    @Override
    protected FFReleveRepository createRepository() {
        return new FFReleveRepository(getContext());
    }

    @Override
    protected FFReleve loadEntity() {
        // Must run before the base load so that edaId is current; when the key is absent, edaId
        // keeps whatever value it already had.
        readEdaIdFromArguments();

        FFReleve releve = super.loadEntity();

        // The patrimoine is overridden only when an ID_EDA argument was read at some point.
        if (edaId != null) {
            releve.pdcPatrimoineId = edaId;
        }

        getRepository().loadRelatedEntities(releve);

        return releve;
    }

    private void readEdaIdFromArguments() {
        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey(ID_EDA)) {
            edaId = bundle.getLong(ID_EDA, 0);

        }
    }

    @Override
    protected void onLoaded(Bundle savedInstanceState) {
        super.onLoaded(savedInstanceState);

        // The parent is looked up only once; if the reading's patrimoine has no parent, loading
        // stops here and neither patrimoineParentName nor the ventilation list is set.
        if (parentPatrimoine == null) {
            boolean isLoaded = loadParentPatrimoine();

            if (!isLoaded) {
                return;
            }
        }

        patrimoineParentName = parentPatrimoine.completeText;

        buildNewListVentilConso();
    }

    // *********************************************************************
    // appels base de données
    // *********************************************************************

    /**
     * Récupère le patrimoine parent
     *
     * @return true si le patrimoine a été trouvé, sinon false.
     */
    private boolean loadParentPatrimoine() {
        // Reloads the reading together with its patrimoine when it is not attached yet, because
        // the parent id is read from that patrimoine.
        if (entity.pdcPatrimoine == null) {
            entity = getRepository().load(entity.id, true);
        }

        if (entity.pdcPatrimoine.patrimoinePereId != null) {
            parentPatrimoine = patrimoinesRepository.load(entity.pdcPatrimoine.patrimoinePereId);

            return true;
        } else {
            return false;
        }
    }

    public Cursor getConsommationsTypes(long pdcId) {
        return ffConsommationTypeRepository.getConsommationTypesFromPatrimoine(pdcId);
    }

    public Cursor getHistoriqueByConsommationType(long ffConsommationTypeId) {
        return ffVentilConsoRepository.getHistoriqueFromPatrimoineIdAndConsommationType(entity.pdcPatrimoineId, ffConsommationTypeId);
    }

    public List<FFVentilConso> getNewListVentilConso() {
        // Builds the list lazily only for an unsaved reading; for a stored reading it returns
        // whatever onLoaded built, which may be null.
        if (newVentilsConso == null && entity.id == null) {
            buildNewListVentilConso();
        }
        return newVentilsConso;
    }

    private void buildNewListVentilConso() {
        Cursor cursorListConsoType = getConsommationsTypes(entity.pdcPatrimoineId);
        newVentilsConso = new ArrayList<>();
        FFVentilConso ffVentilConso;

        while (cursorListConsoType.moveToNext()) {
            // Column 0 of the cursor is taken as the consumption type id.
            ffVentilConso = createVentilConso(cursorListConsoType.getInt(0));
            newVentilsConso.add(ffVentilConso);
        }
        cursorListConsoType.close();
    }

    // *********************************************************************
    // Méthodes réimplémentées
    // *********************************************************************

    @Override
    public void reload(Bundle arguments) {
        // For an unsaved reading with at least one entered index, the reload waits behind a save
        // prompt; while that prompt is open, further reload requests are dropped rather than
        // stacking dialogs.
        if (entity.id == null && anyVcHasIndexFin()) {

            if (!isDialogTabletisShowing) {
                onChangedCompteur(arguments);
            }

        } else {
            super.reload(arguments);
        }
    }

    /**
     * Lets the prompt's buttons reach the base reload without going back through the overridden
     * reload and prompting a second time.
     */
    private void reloadAfterChangeCompteur(Bundle arguments) {
        super.reload(arguments);
    }

    /**
     * Loads the consumption type to copy its label and stamps the current time; the index starts
     * at the empty sentinel.
     */
    public FFVentilConso createVentilConso(long ffConsommationTypeId) {
        FFVentilConso ffVentilConso = new FFVentilConso();
        ffVentilConso.ffConsommationTypeId = ffConsommationTypeId;
        ffVentilConso.indexFin = FALSE_INDEX_FIN;

        FFConsommationType ffConsommationType = ffConsommationTypeRepository.load(
                ffConsommationTypeId
        );
        ffVentilConso.libelleTypeConso = ffConsommationType.libelle;

        ffVentilConso.timeStamp = Calendar.getInstance();

        return ffVentilConso;
    }

    public String getUniteFromTypeConsoId(long ffConsommationTypeId) {
        FFConsommationType ffConsommationType = ffConsommationTypeRepository.load(ffConsommationTypeId);

        return ffConsommationType.uniteDeConsommation;
    }

    @Override
    protected boolean checkData(Object obj) throws IllegalAccessException, IllegalArgumentException {
        return super.checkData(obj);
    }

    /**
     * Returns false after opening the warning dialog for the first consumption type whose entered
     * index is below that type's index in the patrimoine's last reading, e.g. last 120 and new
     * 100. Types left empty are skipped, and when there is no last reading every check passes.
     */
    private boolean checkDiffWithLastReleve() {
        FFReleve ffReleve = getRepository().getLastReleveFromPatrimoineId(entity.pdcPatrimoineId);

        if (ffReleve != null && ffReleve.ventilsConso != null && newVentilsConso != null) {

            for (FFVentilConso ffVentilConso : ffReleve.ventilsConso) {

                for (int i = 0; i < newVentilsConso.size(); i++) {

                    if (ffVentilConso.ffConsommationTypeId == newVentilsConso.get(i).ffConsommationTypeId) {
                        if (newVentilsConso.get(i).indexFin != FALSE_INDEX_FIN) {
                            if (ffVentilConso.indexFin > newVentilsConso.get(i).indexFin) {
                                showAlertDialogValueReleveInferieur(ffVentilConso, newVentilsConso.get(i));
                                return false;
                            }
                        }
                        // Only the first new ventilation with a matching type is compared.
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void validate() {
        // When the check fails, saving and finishing are left to the warning dialog's OUI button.
        if (checkDiffWithLastReleve()) {
            validateAfterCheck();
        }
    }

    /**
     * Saves without closing the screen, unlike validate.
     */
    public void saveReleve() {
        try {
            if (checkDiffWithLastReleve()) {
                save();
            }
        } catch (Exception e) {
            getActivityHelper().showError(e);
        }
    }

    private void validateAfterCheck() {
        try {
            save();
            finish(Activity.RESULT_OK);
        } catch (Exception e) {
            getActivityHelper().showError(e);
        }
    }

    private void justSave() {
        try {
            save();
        } catch (Exception e) {
            getActivityHelper().showError(e);
        }
    }

    private void showAlertDialogValueReleveInferieur(final FFVentilConso oldvc, final FFVentilConso newvc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Valeur inférieure");
        builder.setMessage(String.format("La valeur pour %1$s est de %2$s alors qu'elle était de %3$s au dernier relevé. \nVoulez-vous continuer ?", newvc.libelleTypeConso, newvc.indexFin, oldvc.indexFin));
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setPositiveButton("OUI", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Whether to stay or close follows where the form was opened from.
                if (isFromRelevesList) {
                    justSave();
                } else {
                    validateAfterCheck();
                }
            }
        });

        // Nothing is saved, so the user can correct the index.
        builder.setNegativeButton("NON", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private boolean anyVcHasIndexFin() {
        if (newVentilsConso != null) {
            for (FFVentilConso vc : newVentilsConso) {
                if (vc.indexFin != FALSE_INDEX_FIN) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Set right after the save prompt is shown and cleared when either of its buttons runs.
     */
    private boolean isDialogTabletisShowing = false;

    /**
     * Both buttons reload with the same arguments. On OUI the reload also runs when saving throws;
     * when the check fails, no reload happens and the warning dialog decides.
     */
    private void onChangedCompteur(final Bundle arguments) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.appName);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(R.string.voulezVousEnregistrerLesModifications);

        builder.setPositiveButton(R.string.oui, (dialog, which) -> {
            dialog.cancel();
            try {
                // A failing comparison has already opened the warning dialog, so the reload is
                // skipped and the entered values stay on screen.
                if (!checkDiffWithLastReleve()) {
                    isDialogTabletisShowing = false;
                    return;
                }
                save();
            } catch (Exception e) {
                getActivityHelper().showError(e);
            }

            reloadAfterChangeCompteur(arguments);

            isDialogTabletisShowing = false;
        });

        builder.setNegativeButton(R.string.non, (dialog, which) -> {
            dialog.cancel();

            reloadAfterChangeCompteur(arguments);

            isDialogTabletisShowing = false;
        });

        builder.show();

        isDialogTabletisShowing = true;
    }

    @Override
    public boolean onItemMenuNavigationPressed() {

        // Defers to the base handling when values are unsaved: a new reading with an entered
        // index, or a stored reading whose observations or indexes differ. Otherwise it navigates
        // directly.
        if ((entity.id == null && anyVcHasIndexFin()) || releveAndVCHaveChanged()) {
            return super.onItemMenuNavigationPressed();

        } else {
            onItemMenuDrawerNavigating();
            return true;
        }

    }

    private boolean releveAndVCHaveChanged() {

        try {
            // Any exception from this call is ignored so that the comparison below still runs.
            checkData(true, false);
        } catch (Exception e) {
            // Pas de souci
        }


        // An unsaved reading counts as unchanged here; the caller checks that case separately.
        if (entity.id != null && entity.id != 0) {
            FFReleve storedReleve = getRepository().load(entity.id);

            if(StringUtils.isEquals(storedReleve.observations, entity.observations)) {

                List<FFVentilConso> oldVCList = getRepository().getVentilsConsoFromReleve(entity.id);
                // Only ventilations with an entered index are compared, the same set that save
                // stores.
                List<FFVentilConso> newVCList = new ArrayList<>();

                if (newVentilsConso != null) {
                    for (FFVentilConso vc : newVentilsConso) {
                        if (vc.indexFin != FALSE_INDEX_FIN) {
                            newVCList.add(vc);
                        }
                    }
                }

                // Differing counts mean an index was entered or cleared, e.g. two stored
                // ventilations against three entered.
                if (newVCList.size() != oldVCList.size()) {
                    return true;
                }
                for (FFVentilConso ffVentilConso : oldVCList) {

                    for (FFVentilConso newVentilConso : newVCList) {

                        // Within a consumption type, a differing index, such as stored 50 against
                        // entered 55, counts as a change.
                        if (ffVentilConso.ffConsommationTypeId == newVentilConso.ffConsommationTypeId) {

                            if (ffVentilConso.indexFin != newVentilConso.indexFin) {
                                return true;
                            } else {
                                break;
                            }
                        }
                    }
                }
            } else {
                return true;
            }

        } else {
            return false;
        }

        return false;
    }

    @Override
    public boolean showSaveButton() {
        return true;
    }

    @Override
    protected void save() throws IllegalArgumentException, SecurityException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, IOException {

        // Runs before the ventilations are written, because each of them copies entity.id as its
        // reading id.
        super.save();

        boolean mustDeleteEntity = true;


        if (newVentilsConso != null) {

            for (FFVentilConso ffVentilConso : newVentilsConso) {

                if (ffVentilConso.indexFin != FALSE_INDEX_FIN) {
                    ffVentilConso.ffReleveId = entity.id;

                    ffVentilConsoRepository.save(ffVentilConso);

                    mustDeleteEntity = false;
                } else {
                    // Clearing an index removes its stored ventilation.
                    ffVentilConsoRepository.delete(ffVentilConso);
                }
            }
        }

        // With no entered index at all, e.g. every type left at -1, the reading that was just
        // saved is deleted again.
        if (mustDeleteEntity) {
            getRepository().delete(entity);
        }
    }

    /**
     * Always null, so no reading id is taken from the extras; ID_EDA is read in loadEntity and
     * used as the patrimoine id instead.
     */
    @Override
    protected Long getEntityId(Bundle extras) {
        return null;
    }




}
