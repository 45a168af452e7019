/*
 * Shows and edits the controls attached to a parent work order ("bon"), which is reached through
 * the activity's IInterventionControlesSupport presenter. That support supplies the attached
 * controls, the edit permission and the parent bon, and it performs the adds and deletes. Choosing
 * the new-item menu entry starts a chain of dialogs. If the bon has more than one equipment, the
 * user first picks one. Next comes a multi-choice list of the repository controls for that
 * patrimoine that are not yet attached, then a warning when a chosen control has only one
 * occurrence left, and finally addControles followed by refreshView. onActivityResult copies the
 * points-to-verify list returned by the points form into the matching attached controls.
 */
package weltafen.atal.presenters.travaux.controles;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IInterventionControlesSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Controle;
import weltafen.atal.data.models.Equipement;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.Intervention;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.OrdreDeReparation;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.Tache;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.InterventionControleRepository;
import weltafen.atal.presenters.ListPresenter;
import weltafen.atal.presenters.RequestCodes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ControlesListPresenter extends ListPresenter<InterventionControle> {

    /**
     * Extra keys shared with PointsAVerifierFormPresenter, which reads all three from its start
     * arguments and writes the two ids back into its result intent so the edited list can be
     * matched here.
     */
    public static final String INTERVENTION_CONTROLE_ID = "INTERVENTION_CONTROLE_ID";
    public static final String CONTROLE_ID = "CONTROLE_ID";
    public static final String POINTS_A_VERIFIER = "POINTS_A_VERIFIER";

    /**
     * Supplies the candidate controls for a patrimoine id in getControlesListGenerique.
     */
    private final ControlesRepository controlesRepository = new ControlesRepository(this.getContext());
    private final InterventionControleRepository interventionControleRepository = new InterventionControleRepository(this.getContext());
    /**
     * Parent bon fetched once by loadParentBon and kept for the life of the presenter; only
     * Intervention, OrdreDeReparation and Tache are handled, any other type hides the new item and
     * yields no candidate controls.
     */
    private Object parentBon;

    public ControlesListPresenter(IActivity activity, boolean readOnly) {
        super(InterventionControle.class, activity, readOnly);
    }

    public ControlesListPresenter(IActivity activity, Fonction fonction, boolean readOnly) {
        super(InterventionControle.class, activity, fonction, readOnly);
    }

    @Override
    protected int getOptionMenuItemNewId() {
        return R.id.controles_menuItemNew;
    }

    /**
     * The list is read from the support presenter on every call instead of being stored here, so
     * entries added or deleted through the support show up after refreshView.
     */
    @Override
    public List<InterventionControle> getEntities() {

        IInterventionControlesSupport support = this.getActivityHelper().getPresenter(IInterventionControlesSupport.class);
        return support.getControles();
    }

    /**
     * Lazy fetch, so every method that reads parentBon must call this first; a null result is
     * fetched again on the next call.
     */
    private void loadParentBon() {

        if (this.parentBon == null) {

            IInterventionControlesSupport support = this.getActivityHelper().getPresenter(IInterventionControlesSupport.class);
            this.parentBon = support.getParentBonControle();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        MenuItem newItem = menu.findItem(this.getOptionMenuItemNewId());

        // The edit check comes first, so a read-only bon hides the item without ever loading the
        // parent bon.
        if (!this.canEditBon()) {
            newItem.setVisible(false);
            return;
        }

        this.loadParentBon();

        if (this.parentBon == null) {
            newItem.setVisible(false);
        } else if (this.parentBon instanceof Intervention) {
            // An Intervention or a Tache needs at least one equipment, because getControlsList
            // falls back to equipements.get(0) when no patrimoine was chosen.
            newItem.setVisible(((Intervention) this.parentBon).equipements != null && !((Intervention) this.parentBon).equipements.isEmpty());
        } else if (this.parentBon instanceof OrdreDeReparation) {
            // An OrdreDeReparation needs a vehicule id that is neither null nor 0, since that id
            // is the patrimoine used to look up controls.
            newItem.setVisible(((OrdreDeReparation) this.parentBon).vehiculeId != null && ((OrdreDeReparation) this.parentBon).vehiculeId != 0);
        } else if (this.parentBon instanceof Tache) {
            newItem.setVisible(((Tache) this.parentBon).equipements != null && !((Tache) this.parentBon).equipements.isEmpty());
        } else {
            newItem.setVisible(false);
        }
    }

    private boolean canEditBon() {

        IInterventionControlesSupport support = this.getActivityHelper().getPresenter(IInterventionControlesSupport.class);
        return support.canEditBon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == this.getOptionMenuItemNewId()) {

            this.loadParentBon();

            // The chooser is shown only with more than one equipment; with exactly one, null is
            // passed on and getControlsList uses that single equipment, and an OrdreDeReparation
            // always goes straight to the control list.
            if (this.parentBon instanceof Intervention && ((Intervention) this.parentBon).equipements != null && ((Intervention) this.parentBon).equipements.size() > 1) {
                this.showChooserPatrimoineIntDialog(((Intervention) this.parentBon).equipements);
            } else if (this.parentBon instanceof Tache && ((Tache) this.parentBon).equipements != null && ((Tache) this.parentBon).equipements.size() > 1) {
                this.showChooserEquipementTacheDialog(((Tache) this.parentBon).equipements);
            } else {
                this.showDialogControles(null);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * patrimoineIntId is null when no equipment chooser was shown; an empty candidate list gives
     * an info dialog instead of an empty multi-choice list.
     */
    private void showDialogControles(Long patrimoineIntId) {

        List<Controle> allControlsAvailable = this.getControlsList(patrimoineIntId);

        if (allControlsAvailable.size() == 0)
            this.showAlertDialogNoControlesAvailables();
        else {
            this.showChooserControleDialog(allControlsAvailable);
        }
    }

    /**
     * Retourne la liste des contrôles qui ne sont pas attachés au bon en cours.
     *
     * @return Liste de type Controle
     */
    private List<Controle> getControlsList(Long idParent) {

        // Each branch below pairs the bon's attached controls with a patrimoine id; for example,
        // an Intervention with equipements [id 12] and idParent null looks up patrimoine 12.
        if (this.parentBon == null) {
            return new ArrayList<>();
        }

        if (this.parentBon instanceof Intervention && ((Intervention) this.parentBon).equipements != null) {

            Intervention intervention = (Intervention) this.parentBon;

            long patrimoineId = idParent == null ? intervention.equipements.get(0).id : idParent;

            return this.getControlesListGenerique(intervention.controles, patrimoineId);
        }

        // idParent is ignored here: an OrdreDeReparation always uses its vehiculeId as the
        // patrimoine.
        if (this.parentBon instanceof OrdreDeReparation && ((OrdreDeReparation) this.parentBon).vehicule != null) {

            OrdreDeReparation orp = (OrdreDeReparation) this.parentBon;

            return this.getControlesListGenerique(orp.controles, orp.vehiculeId);
        }

        if (this.parentBon instanceof Tache && ((Tache) this.parentBon).equipements != null) {

            Tache tache = (Tache) this.parentBon;

            long patrimoineId = idParent == null ? tache.equipements.get(0).id : idParent;

            return this.getControlesListGenerique(tache.controles, patrimoineId);
        }

        return new ArrayList<>();
    }

    /**
     * Returns the repository controls for the patrimoine minus those whose id equals the
     * controleId of a control already on the bon. For example, repository ids 3, 5 and 7 with an
     * attached controleId 5 give 3 and 7. The loop walks a copy because removing from the list
     * being iterated would throw ConcurrentModificationException.
     */
    private List<Controle> getControlesListGenerique(List<InterventionControle> allControlsBon, long patrimoineId) {

        List<Controle> allControles = this.controlesRepository.getModelesControlesByPatrimoineIdWhenOccurenceMaxNotDepassed(patrimoineId);
        List<Controle> allControlesCopy = new ArrayList<>(allControles);

        for (Controle controle : allControlesCopy) {

            for (InterventionControle interventionControle : allControlsBon) {

                if (controle.id == interventionControle.controleId) {
                    allControles.remove(controle);
                    break;
                }
            }
        }

        return allControles;
    }

    /**
     * Affiche le dialog de choix de la liste des controles à attacher au bon en cours.
     *
     * @param allControlsAvailable les controles disponibles
     */
    private void showChooserControleDialog(final List<Controle> allControlsAvailable) {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this.getContext());

        // Create array for list control
        final String items[] = new String[allControlsAvailable.size()];
        // Index i of items and checkedItems matches allControlsAvailable.get(i); the listener and
        // the positive button both read this shared array.
        final boolean checkedItems[] = new boolean[allControlsAvailable.size()];

        //  Complete items and checkedItems arrays with data loaded in before
        for (int i = 0; i < items.length; i++) {

            items[i] = allControlsAvailable.get(i).modeleControle.libelle;
            checkedItems[i] = false;
        }

        // Init the dialog
        builderSingle.setTitle(this.getContext().getString(R.string.controlesARattacherAuBon));
        builderSingle.setMultiChoiceItems(items, checkedItems, (dialog, which, isChecked) -> {
            checkedItems[which] = isChecked; // Met à jour la liste des controles sélectionnés.
        });
        builderSingle.setCancelable(false);

        // With nothing checked, nothing is added. If any chosen control has one occurrence left,
        // the whole selection waits for the warning dialog's confirmation rather than just the
        // flagged controls.
        builderSingle.setPositiveButton(R.string.valider, (dialog, which) -> {

            List<Controle> controlesToAdd = getControlesToAdd(checkedItems, allControlsAvailable);

            if (controlesToAdd.size() != 0) {

                List<Controle> controlesWith1OccurenceLeft = getControlesWith1OccurenceLeft(controlesToAdd);

                if (controlesWith1OccurenceLeft.size() != 0) {

                    showDialogOneOccurenceLeft(controlesWith1OccurenceLeft, controlesToAdd);
                } else {
                    addControlesToParentBon(controlesToAdd);
                    dialog.dismiss();
                }
            }
        });

        builderSingle.setNegativeButton(this.getContext().getString(R.string.annuler), (dialog, which) -> dialog.dismiss());

        // Apply to the dialog
        builderSingle.create().show();

    }

    /**
     * Warns about the flagged controls but, on confirmation, adds allControlsChoice, the full
     * selection; cancelling adds nothing.
     */
    private void showDialogOneOccurenceLeft(List<Controle> controlesWithOneOccurenceLeft, List<Controle> allControlsChoice) {

        AlertDialog.Builder builderAlert = new AlertDialog.Builder(this.getContext());
        builderAlert.setCancelable(false);

        String presentationText = "Attention, il ne reste qu'une occurence à réaliser sur ce contrôle.";

        // The plural wording is used for any count other than one.
        if (controlesWithOneOccurenceLeft.size() != 1) {
            presentationText = "Attention, il ne reste qu'une occurence à réaliser sur ces contrôles.";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(presentationText);
        stringBuilder.append("\n\n");

        for (Controle controle : controlesWithOneOccurenceLeft) {
            stringBuilder.append(controle.modeleControle.libelle);
            stringBuilder.append("\n");
        }

        stringBuilder.append("\nVoulez-vous quand même continuer ?");

        builderAlert.setMessage(stringBuilder.toString());
        builderAlert.setPositiveButton(R.string.valider, (dialog, which) -> {
            addControlesToParentBon(allControlsChoice);
            dialog.dismiss();
        });
        builderAlert.setNegativeButton(this.getContext().getString(R.string.annuler), (dialog, which) -> dialog.dismiss());

        builderAlert.create().show();
    }

    /**
     * Tapping an entry continues at once with that patrimoine's id as idParent, because there is
     * no confirm button; entry 0 is only preselected and does nothing until tapped.
     */
    private void showChooserPatrimoineIntDialog(final List<Patrimoine> allPatrimoineInt) {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this.getContext());

        // Create array for list control
        final String items[] = new String[allPatrimoineInt.size()];

        //  Complete items array with data loaded in before
        for (int i = 0; i < items.length; i++) {

            items[i] = allPatrimoineInt.get(i).text;
        }

        // Init the dialog
        builderSingle.setTitle(this.getContext().getString(R.string.aQuelPatrimoineVoulezVousAssocierUnControle));


        builderSingle.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Patrimoine patrimoine = allPatrimoineInt.get(which);

                showDialogControles(patrimoine.id);

                dialog.dismiss();
            }
        });

        builderSingle.setCancelable(false);
        builderSingle.setNegativeButton(this.getContext().getString(R.string.annuler), (dialog, which) -> dialog.dismiss());

        // Apply to the dialog
        builderSingle.create().show();
    }

    /**
     * Same flow as the patrimoine chooser, for a Tache's equipments, passing the equipment id on
     * as idParent.
     */
    private void showChooserEquipementTacheDialog(final List<Equipement> allEquipementTache) {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this.getContext());

        // Create array for list control
        final String[] items = new String[allEquipementTache.size()];

        //  Complete items array with data loaded in before
        for (int i = 0; i < items.length; i++) {

            items[i] = allEquipementTache.get(i).text;
        }

        // Init the dialog
        builderSingle.setTitle(this.getContext().getString(R.string.aQuelPatrimoineVoulezVousAssocierUnControle));


        builderSingle.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Equipement equipement = allEquipementTache.get(which);

                showDialogControles(equipement.id);

                dialog.dismiss();
            }
        });

        builderSingle.setCancelable(false);
        builderSingle.setNegativeButton(this.getContext().getString(R.string.annuler), (dialog, which) -> dialog.dismiss());

        // Apply to the dialog
        builderSingle.create().show();
    }


    /**
     * Récupère les controles à ajouter dans l'intervention.
     *
     * @param checkedItems         les controles choisis par l'utilisateur
     * @param allControlsAvailable les controles disponibles
     * @return une liste des controles à ajouter à l'interevntion
     */
    private List<Controle> getControlesToAdd(boolean[] checkedItems, List<Controle> allControlsAvailable) {

        // Keeps the order of allControlsAvailable; checkedItems has the same length because both
        // arrays were sized from that list.
        int nbChoice = checkedItems.length;
        List<Controle> allControlesToAdd = new ArrayList<>();

        for (int i = 0; i < nbChoice; i++) {

            if (checkedItems[i]) {
                allControlesToAdd.add(allControlsAvailable.get(i));
            }
        }

        return allControlesToAdd;
    }

    /**
     * A null nbOccurrenceMaxi means no limit, so such a control is never flagged. Example: 2 done
     * with a maximum of 3 gives 2 + 1 == 3 and is flagged, while 2 done with a maximum of 5 is
     * not.
     */
    private List<Controle> getControlesWith1OccurenceLeft(List<Controle> controlesList) {

        List<Controle> controlesWithOneOccurenceLeft = new ArrayList<>();

        for (Controle controle : controlesList) {

            if (controle.nbOccurrenceMaxi != null) {

                if ((controle.nbControlesEffectues + 1) == controle.nbOccurrenceMaxi) {
                    controlesWithOneOccurenceLeft.add(controle);
                }
            }
        }

        return controlesWithOneOccurenceLeft;
    }

    /**
     * Ajout la liste de controles au bon en cours.
     *
     * @param allControlesToAdd les controles à ajouter
     */
    private void addControlesToParentBon(List<Controle> allControlesToAdd) {

        // The support performs the add, and refreshView then re-reads the entities through
        // getEntities.
        IInterventionControlesSupport support = this.getActivityHelper().getPresenter(IInterventionControlesSupport.class);

        support.addControles(allControlesToAdd);

        this.refreshView();
    }

    /**
     * Affiche un dialogue indiquant qu'aucun controle n'est disponible pour le bon en cours.
     */
    private void showAlertDialogNoControlesAvailables() {
        // Only an OK button, which just closes the dialog; the add flow ends here.
        AlertDialog.Builder builderMessage = new AlertDialog.Builder(this.getContext());
        builderMessage.setTitle(R.string.appName);
        builderMessage.setIcon(android.R.drawable.ic_dialog_info);
        builderMessage.setMessage(R.string.aucunControleSupplementaireNePeutEtreAssocieACeBon);
        builderMessage.setNeutralButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
        });
        builderMessage.show();
    }

    /**
     * Same pattern as adding: the support deletes, then the view is refreshed from the support's
     * list.
     */
    public void deleteControle(InterventionControle interventionControle) {
        IInterventionControlesSupport support = this.getActivityHelper().getPresenter(IInterventionControlesSupport.class);
        support.deleteControle(interventionControle);
        this.refreshView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, IOException {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Only POINTS_A_VERIFIER results are handled here.
            if (requestCode == RequestCodes.POINTS_A_VERIFIER) {
                // Both ids default to 0 when the extra is absent, and 0 is treated below as "no
                // id".
                long idInterventionControle = data.getExtras().getLong(INTERVENTION_CONTROLE_ID);
                long modeleId = data.getExtras().getLong(CONTROLE_ID);
                for (InterventionControle interventionControle : this.getEntities()) {
                    // Because && binds tighter than ||, an entry matches on its own id when both
                    // ids are non-zero, or on the control model id when both are non-zero. A
                    // control not yet saved, with id null or 0, is still found by its model id.
                    // Every matching entry gets the list, since the loop does not stop at the
                    // first match.
                    if (idInterventionControle != 0 && interventionControle.id != null && interventionControle.id != 0L && interventionControle.id.equals(idInterventionControle)
                            || modeleId != 0L && interventionControle.controleId != 0L && interventionControle.controleId == modeleId) {
                        interventionControle.pointsAVerifier = (List) data.getExtras().get(this.getExtraDataName());
                    }
                }
            }
        }

    }
}
