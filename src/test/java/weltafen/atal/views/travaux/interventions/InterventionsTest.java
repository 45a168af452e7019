/*
 * Drives the interventions screens end to end under Robolectric, after a reception from the Atal
 * test server. Each test opens the list from the home tile, reaches the fiche, form or tab it
 * needs through the helpers at the end of the class, then acts on widgets and toolbar items. It
 * checks the local repositories and, after Synchro.envoi, the rows that TestServers.atal holds.
 * The helpers build each activity from the intent the previous screen started and run the main
 * looper after each action. waitFor polls where a list fills in the background. Setup resets the
 * install, the settings and the EventBus default instance before every test, and teardown stops
 * the servers.
 */
package weltafen.atal.views.travaux.interventions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.Intents;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import weltafen.atal.R;
import weltafen.atal.TestApp;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Intervention;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.InterventionControlePointAVerifier;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.InterventionsRepository;
import weltafen.atal.data.repositories.ModelesControleRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.presenters.travaux.interventions.InterventionPresenter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.travaux.bons_de_travaux.EditBonDeTravauxFromInterventionActivity;
import weltafen.atal.views.travaux.bons_de_travaux.NewBonDeTravauxFromInterventionActivity;
import weltafen.atal.views.travaux.bons_de_travaux.ReadOnlyBonDeTravauxActivity;
import weltafen.atal.views.travaux.controles.PointsAVerifierActivity;

/**
 * Interventions and the nearest équipement, from the home tile, after a reception
 * from the Atal stand-in; changes go back to it through the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class InterventionsTest {
    private Context context;

    /**
     * Order matters: the install, settings and bus are reset first, and the servers must be up and
     * configured before Synchro.reception fetches from them.
     */
    @Before
    public void reception() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A fresh install with its own stand-in; the settings cache and the event bus are static
        // too, and the screens of the previous test are still subscribed to the bus.
        TestApp.nouvelleInstallation();
        new SettingsRepository(context).reset();
        // Sets EventBus's private static defaultInstance to null through reflection, so the next
        // EventBus.getDefault() creates a new bus. Screens of an earlier test therefore receive no
        // events from this one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        TestServers.startAndConfigure();
        // The reception fills the database that every test reads. The lists start with the two
        // interventions DI2024-00001 and DI2024-00002.
        Synchro.reception(context);
    }

    /**
     * Stops the servers once each test ends.
     */
    @After
    public void stop() {
        TestServers.stop();
    }

    /** The home tile opens the list; search, sort, the état filter and the PJ icon of a row. */
    @Test
    public void listeDesInterventions() throws Exception {
        // openList has already waited for at least one row, so the count of 2 is read without
        // another wait.
        InterventionsActivity list = openList();
        ListView listView = list.findViewById(android.R.id.list);
        assertEquals(2, listView.getAdapter().getCount());

        // Tri par objet, puis ordre inversé
        click(list.findViewById(R.id.tri_btn));
        // The click shows the sort sheet as the first child fragment of the list fragment, which
        // is why index 0 is taken.
        DialogFragment sheet = (DialogFragment) listFragment(list).getChildFragmentManager().getFragments().get(0);
        ListView tris = sheet.getDialog().findViewById(R.id.bottom_sheet_tri_list);
        // Picks row 6 of the sort list, passing 6 as both position and id, with no view. After it,
        // the first row's date field starts with "Fuite".
        tris.performItemClick(null, 6, 6);
        waitFor(() -> text(listView, 0, R.id.interventions_row_textViewDate).startsWith("Fuite"));
        // The sheet's button reverses the order, so the first row's date field now starts with
        // "Vidange".
        click(sheet.getDialog().findViewById(R.id.bottom_sheet_tri_btn));
        waitFor(() -> text(listView, 0, R.id.interventions_row_textViewDate).startsWith("Vidange"));
        sheet.dismiss();

        // Filtre sur l'état des travaux : sans les "en cours"
        click(list.findViewById(R.id.linear_leg_en_cours));
        waitFor(() -> listView.getAdapter().getCount() == 1);
        assertEquals("DI2024-00002", text(listView, 0, R.id.interventions_row_textViewNumero));
        click(list.findViewById(R.id.linear_leg_en_cours));
        waitFor(() -> listView.getAdapter().getCount() == 2);

        // L'icône PJ de la DI2024-00001 ouvre la fiche sur l'onglet des pièces jointes
        int row = position(listView, "DI2024-00001");
        View pj = row(listView, row).findViewById(R.id.interventions_row_attachment);
        assertEquals(View.VISIBLE, pj.getVisibility());
        // click first moves the clock 1.1 s, so the row's anti-double-click guard lets the tap
        // through.
        click(pj);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadOnlyInterventionActivity.class.getName(), next.getComponent().getClassName());
        // 201 is the id that DI2024-00001 has in the received data. The same id is loaded and sent
        // back in later tests.
        assertEquals(201L, next.getLongExtra("Identifier", 0));
        ReadOnlyInterventionActivity fiche = Robolectric.buildActivity(ReadOnlyInterventionActivity.class, next).setup().get();
        idle();
        ViewPager pager = fiche.findViewById(R.id.viewPager);
        // The PJ icon opens the fiche on page 3, the pièces jointes tab, and not on page 0.
        assertEquals(3, pager.getCurrentItem());

        // Recherche
        MenuItem search = menu(list).findItem(R.id.menuItemSearch);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("vidange", true);
        waitFor(() -> listView.getAdapter().getCount() == 1);
        assertEquals("DI2024-00002", text(listView, 0, R.id.interventions_row_textViewNumero));
    }

    /** A row opens the read-only fiche, its tabs and the barcode of its numéro. */
    @Test
    public void ficheDUneIntervention() throws Exception {
        // openFiche opens the list, taps the row with this numéro, and builds the read-only screen
        // from the started intent.
        ReadOnlyInterventionActivity fiche = openFiche("DI2024-00001");
        assertEquals("DI2024-00001", textOf(fiche, R.id.intervention_readonly_textViewNumero));
        assertEquals("Fuite sous l'évier de la cantine", textOf(fiche, R.id.intervention_readonly_textViewObjet));
        assertEquals("Service des écoles", textOf(fiche, R.id.intervention_readonly_textViewServiceDemandeur));

        // tabList selects a page before reading its list. Tab 1 holds the BTs, tab 2 the contrôles
        // (none yet for this intervention), and tab 3 the attachments.
        assertEquals("BT2024-00001", ((BonDeTravaux) tabList(fiche, 1).getAdapter().getItem(0)).numero);
        assertEquals(0, tabList(fiche, 2).getAdapter().getCount());
        assertEquals("Photo de l'évier", ((PieceJointe) tabList(fiche, 3).getAdapter().getItem(0)).libelle);

        // The toolbar item is triggered through its Menu, and idle lets the barcode dialog appear
        // before it is read.
        menu(fiche).performIdentifierAction(R.id.menuItemGenerateCodeBarre, 0);
        idle();
        AlertDialog codeBarre = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DI2024-00001", ((TextView) codeBarre.findViewById(R.id.text_code_bar)).getText().toString());
    }

    /** "Nouveau" in the list, objet, service demandeur, nature, équipement by barcode scan; upload. */
    @Test
    public void nouvelleIntervention() throws Exception {
        NewInterventionActivity form = openNew();
        // fragment searches child fragment managers too, because the form fragment is nested in
        // the pager.
        NewInterventionFormFragment general = fragment(form, NewInterventionFormFragment.class);
        ((TextView) form.findViewById(R.id.intervention_new_editTextObjet)).setText("Panne d'éclairage");
        // 41 and 62 are item ids in the spinners' adapters, not positions. select looks up the row
        // whose id matches.
        select(form, R.id.intervention_new_spinnerServiceDemandeur, 41);
        select(form, R.id.intervention_new_spinnerNatureActivite, 62);

        // Scan du code-barres de l'équipement : le résultat de la caméra remplit le champ, puis
        // l'utilisateur choisit la proposition.
        general.scanCodeBar(R.id.intervention_new_spinnerEquipement);
        // The scan starts the camera activity. Its result is returned by hand, carrying the
        // scanned text in Intents.Scan.RESULT, and the équipement field then offers one proposal.
        Intent camera = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "BAT-0301"));
        ScanCBNFCSpinnerTextView equipement = form.findViewById(R.id.intervention_new_spinnerEquipement);
        waitFor(() -> equipement.getAdapter().getCount() == 1);
        // The proposal is chosen through the field's listener with only position and id. Once
        // saved, the intervention's first équipement must have id 301.
        equipement.getOnItemClickListener().onItemClick(null, null, 0, equipement.getAdapter().getItemId(0));

        menu(form).performIdentifierAction(R.id.menuItemSave, 0);
        idle();
        assertTrue(form.isFinishing());
        // interventionByObjet also loads related entities, without which equipements would not be
        // filled for the check below.
        Intervention created = interventionByObjet("Panne d'éclairage");
        assertEquals(EntityState.Added, created.entityState);
        assertEquals(Long.valueOf(41), created.tiersDemandeurId);
        assertEquals(Long.valueOf(301), created.equipements.get(0).id);

        // No wait follows Synchro.envoi, so the rows must be on the server once it returns.
        Synchro.envoi(context);
        JsonObject recu = serverRow("InterventionsMobile", "Panne d'éclairage");
        assertEquals(41, recu.get("TiersDemandeurId").getAsInt());
        // The server gives the new intervention a numéro starting with "DI", and after the upload
        // the local row carries that same numéro.
        assertTrue(recu.get("Numero").getAsString().startsWith("DI"));
        assertEquals(recu.get("Numero").getAsString(), interventionByObjet("Panne d'éclairage").numero);
        // Looks for the link row between the uploaded intervention and équipement 301. Rows
        // without an InterventionId are skipped before their value is read.
        boolean lie = false;
        for (JsonObject ip : TestServers.atal.getRows("InterventionPatrimoine"))
            lie |= ip.has("InterventionId") && ip.get("InterventionId").getAsLong() == recu.get("Id").getAsLong() && ip.get("PatrimoineId").getAsLong() == 301;
        assertTrue(lie);
    }

    /** Rule: the objet is required; saving without it shows the code's messages and saves nothing. */
    @Test
    public void objetObligatoire() throws Exception {
        NewInterventionActivity form = openNew();
        select(form, R.id.intervention_new_spinnerServiceDemandeur, 41);
        select(form, R.id.intervention_new_spinnerNatureActivite, 62);
        menu(form).performIdentifierAction(R.id.menuItemSave, 0);
        idle();
        // Without an objet the form stays open, shows the correction dialog and puts the
        // required-field error on the objet.
        assertFalse(form.isFinishing());
        assertEquals(context.getString(R.string.veuillezCorrigerLesErreursDeSaisie), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(context.getString(R.string.champObligatoire), ((TextView) form.findViewById(R.id.intervention_new_editTextObjet)).getError().toString());
        // Still the 2 received interventions: nothing was saved. count closes the cursor it reads.
        assertEquals(2, count(new InterventionsRepository(context).getCursor(null)));
    }

    /** Modifier from the fiche, save, upload; then delete a new intervention from its fiche. */
    @Test
    public void modifierEtSupprimer() throws Exception {
        ReadOnlyInterventionActivity fiche = openFiche("DI2024-00001");
        menu(fiche).performIdentifierAction(R.id.menuItemEdit, 0);
        Intent next = shadowOf(fiche).getNextStartedActivity();
        assertEquals(EditInterventionActivity.class.getName(), next.getComponent().getClassName());
        EditInterventionActivity form = Robolectric.buildActivity(EditInterventionActivity.class, next).setup().get();
        idle();
        ((TextView) form.findViewById(R.id.intervention_edit_editTextObjet)).setText("Fuite sous l'évier, cuisine fermée");
        menu(form).performIdentifierAction(R.id.menuItemSave, 0);
        idle();
        assertTrue(form.isFinishing());
        // Saving an intervention that was received marks it Modified, not Added. That state is
        // what the upload sends as a change.
        assertEquals(EntityState.Modified, new InterventionsRepository(context).load(201L).entityState);
        Synchro.envoi(context);
        // The server row with id 201 now holds the new objet.
        assertEquals("Fuite sous l'évier, cuisine fermée", TestServers.atal.getRow("InterventionsMobile", 201).get("Objet").getAsString());

        // Seule une intervention pas encore envoyée peut être supprimée
        assertFalse(menu(fiche).findItem(R.id.menuItemDelete).isEnabled());
        // A second intervention is created only so that there is one that has never been sent.
        NewInterventionActivity nouvelle = openNew();
        ((TextView) nouvelle.findViewById(R.id.intervention_new_editTextObjet)).setText("À supprimer");
        select(nouvelle, R.id.intervention_new_spinnerServiceDemandeur, 41);
        select(nouvelle, R.id.intervention_new_spinnerNatureActivite, 61);
        menu(nouvelle).performIdentifierAction(R.id.menuItemSave, 0);
        idle();
        // An unsent intervention shows the nouvelleIntervention string in its numéro column, so
        // the fiche is found by that text.
        ReadOnlyInterventionActivity autre = openFiche(context.getString(R.string.nouvelleIntervention));
        // Delete is enabled on this fiche and closes it. The intervention can then no longer be
        // found by its objet.
        menu(autre).performIdentifierAction(R.id.menuItemDelete, 0);
        idle();
        assertTrue(autre.isFinishing());
        assertNull(interventionByObjet("À supprimer"));
    }

    /** The BTs tab; open a BT from the fiche, add one to the intervention being edited, upload. */
    @Test
    public void bonsDeTravauxDeLIntervention() throws Exception {
        ReadOnlyInterventionActivity fiche = openFiche("DI2024-00001");
        ListView bts = tabList(fiche, 1);
        // The click passes 0 as the id, yet the intent carries 211, so the screen does not take
        // the BT id from that argument.
        bts.performItemClick(row(bts, 0), 0, 0);
        Intent next = shadowOf(fiche).getNextStartedActivity();
        assertEquals(ReadOnlyBonDeTravauxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(211L, next.getLongExtra("Identifier", 0));

        menu(fiche).performIdentifierAction(R.id.menuItemEdit, 0);
        EditInterventionActivity form = Robolectric.buildActivity(EditInterventionActivity.class, shadowOf(fiche).getNextStartedActivity()).setup().get();
        idle();
        // Called only to show tab 1, so that its New item is the one the toolbar's menu runs.
        tabList(form, 1);
        menu(form).performIdentifierAction(R.id.menuItemNew, 0);
        Intent nouveau = shadowOf(form).getNextStartedActivity();
        assertEquals(NewBonDeTravauxFromInterventionActivity.class.getName(), nouveau.getComponent().getClassName());
        // The new BT screen gets the intervention's id, 201, as "ParentId".
        assertEquals(201L, nouveau.getLongExtra("ParentId", 0));
        NewBonDeTravauxFromInterventionActivity bt = Robolectric.buildActivity(NewBonDeTravauxFromInterventionActivity.class, nouveau).setup().get();
        idle();
        ((TextView) bt.findViewById(R.id.bon_de_travaux_new_editTextObjet)).setText("Joint de l'évier");
        select(bt, R.id.bon_de_travaux_new_spinnerNatureActivite, 62);
        select(bt, R.id.bon_de_travaux_new_spinnerAtelierExecutant, 31);
        select(bt, R.id.bon_de_travaux_new_spinnerTypeActivite, 51);
        ((TextView) bt.findViewById(R.id.bon_de_travaux_new_editTextDescription)).setText("Changer le joint");
        menu(bt).performIdentifierAction(R.id.menuItemSave, 0);
        idle();
        assertTrue(bt.isFinishing());
        // The child's result code and intent are handed back to the form by hand, as the form
        // would receive them when the child closes.
        shadowOf(form).receiveResult(nouveau, shadowOf(bt).getResultCode(), shadowOf(bt).getResultIntent());
        idle();
        ListView liste = tabList(form, 1);
        // Two rows: the BT from the reception plus the one just added.
        assertEquals(2, liste.getAdapter().getCount());
        liste.performItemClick(row(liste, 0), 0, 0);
        // Inside the edit form a BT row opens the edit BT screen, not the read-only one as on the
        // fiche.
        assertEquals(EditBonDeTravauxFromInterventionActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        menu(form).performIdentifierAction(R.id.menuItemSave, 0);
        idle();
        assertTrue(form.isFinishing());
        Synchro.envoi(context);
        // After the upload, a BonsDeTravauxMobile row with the typed description must point to
        // intervention 201.
        boolean recu = false;
        for (JsonObject row : TestServers.atal.getRows("BonsDeTravauxMobile"))
            recu |= "Changer le joint".equals(row.get("DescriptionDesTravaux").getAsString()) && row.get("InterventionId").getAsLong() == 201;
        assertTrue(recu);
    }

    /** A contrôle added to the intervention, its points à vérifier filled in, saved and sent. */
    @Test
    public void pointsAVerifier() throws Exception {
        // Modèles de contrôle et contrôles ne se reçoivent pas : données d'entrée, telles que le
        // serveur les décrit
        new ModelesControleRepository(context).synchronizationReplace(new Hashtable<>(), JsonParser.parseString(
                "{Id: 2, Libelle: 'Vérification de la chaufferie', TypeControle: 0, CategorieEtatsId: 1, MasqueTypePatrimoine: 1, MasqueTypeBon: 4,"
                        + " PointsAVerifier: [{Id: 21, ModeleControleId: 2, CategorieEtatsId: 1, Libelle: 'Brûleur'},"
                        + " {Id: 22, ModeleControleId: 2, CategorieEtatsId: 1, Libelle: 'Ventilation'}]}").getAsJsonObject());
        // The contrôle rows are copied from the server's row 802 into the local
        // ControlesRepository, because no reception brings them.
        new ControlesRepository(context).synchronizationReplace(new Hashtable<>(), TestServers.atal.getRow("Controles", 802));

        // Opens DI2024-00001 for editing with one contrôle added from the choice dialog.
        EditInterventionActivity form = controlesAjoutes(1);

        ListView controles = tabList(form, 2);
        assertEquals(1, controles.getAdapter().getCount());
        // The row's button opens PointsAVerifierActivity, which lists the model's two points.
        click(row(controles, 0).findViewById(R.id.intervention_controles_row_buttonPointsAVerifier));
        Intent points = shadowOf(form).getNextStartedActivity();
        assertEquals(PointsAVerifierActivity.class.getName(), points.getComponent().getClassName());
        PointsAVerifierActivity saisie = Robolectric.buildActivity(PointsAVerifierActivity.class, points).setup().get();
        idle();
        ListView liste = saisie.findViewById(android.R.id.list);
        assertEquals(2, liste.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            Spinner etat = row(liste, i).findViewById(R.id.controles_points_a_verifier_row_spinnerEtat);
            // Row i gets spinner entry i + 1, so rows 0 and 1 take entries 1 and 2. They are saved
            // as état ids 91 and 92.
            etat.setSelection(i + 1);
            idle();
        }
        menu(saisie).performIdentifierAction(R.id.menuItemOk, 0);
        idle();
        assertTrue(saisie.isFinishing());
        // Passes the points screen's result back to the form before the form saves, so that the
        // filled états are part of what it stores.
        shadowOf(form).receiveResult(points, shadowOf(saisie).getResultCode(), shadowOf(saisie).getResultIntent());
        idle();

        menu(form).performIdentifierAction(R.id.menuItemSave, 0);
        idle();
        assertTrue(form.isFinishing());
        Intervention intervention = new InterventionsRepository(context).load(201L);
        new InterventionsRepository(context).loadRelatedEntities(intervention);
        List<InterventionControlePointAVerifier> enregistres = intervention.controles.get(0).pointsAVerifier;
        assertEquals(Long.valueOf(91), enregistres.get(0).etatId);
        assertEquals(Long.valueOf(92), enregistres.get(1).etatId);

        Synchro.envoi(context);
        List<JsonObject> recus = TestServers.atal.getRows("InterventionControlePointsAVerifier");
        // The upload sends both points and raises NbControlesEffectues of contrôle 802 to 1.
        assertEquals(2, recus.size());
        assertEquals(1, TestServers.atal.getRow("Controles", 802).get("NbControlesEffectues").getAsInt());
    }

    /**
     * A row of the contrôles tab bound again to the other contrôle leaves the comment typed
     * in it to its own contrôle.
     */
    @Test
    public void controlesLignesRecyclees() throws Exception {
        new ModelesControleRepository(context).synchronizationReplace(new Hashtable<>(), JsonParser.parseString(
                "{Id: 2, Libelle: 'Vérification de la chaufferie', TypeControle: 0, CategorieEtatsId: 1, MasqueTypePatrimoine: 1, MasqueTypeBon: 4, PointsAVerifier: []}").getAsJsonObject());
        JsonObject controle = TestServers.atal.getRow("Controles", 802);
        // The same JsonObject is reused. addProperty replaces its Id, so contrôles 802 and 803
        // differ only by id.
        for (int id : new int[]{802, 803}) {
            controle.addProperty("Id", id);
            new ControlesRepository(context).synchronizationReplace(new Hashtable<>(), controle);
        }
        EditInterventionActivity form = controlesAjoutes(2);

        ListView controles = tabList(form, 2);
        assertEquals(2, controles.getAdapter().getCount());
        // The commented contrôle's id is taken from the row rather than assumed, since the order
        // of the two rows is not fixed.
        long commente = ((InterventionControle) controles.getAdapter().getItem(0)).controleId;
        View ligne = row(controles, 0);
        EditText commentaire = ligne.findViewById(R.id.intervention_controles_row_textViewCommentaires);
        // The focus listener is called by hand, as a tap on the field would call it, before the
        // text is typed.
        commentaire.getOnFocusChangeListener().onFocusChange(commentaire, true);
        commentaire.setText("Fuite");
        // Rebinds the same row view to position 1, as a scrolling list recycles it. The comment
        // must stay with the contrôle of row 0.
        controles.getAdapter().getView(1, ligne, controles);
        menu(form).performIdentifierAction(R.id.menuItemSave, 0);
        idle();
        Intervention intervention = new InterventionsRepository(context).load(201L);
        new InterventionsRepository(context).loadRelatedEntities(intervention);
        // Both contrôles are saved, and only the remembered one is checked for "Fuite".
        assertEquals(2, intervention.controles.size());
        for (InterventionControle enregistre : intervention.controles)
            if (enregistre.controleId == commente)
                assertEquals("Fuite", enregistre.commentaires);
    }

    /** Opens DI2024-00001 for editing and adds the first contrôles that its contrôles tab offers. */
    private EditInterventionActivity controlesAjoutes(int nombre) throws InterruptedException {
        ReadOnlyInterventionActivity fiche = openFiche("DI2024-00001");
        menu(fiche).performIdentifierAction(R.id.menuItemEdit, 0);
        EditInterventionActivity form = Robolectric.buildActivity(EditInterventionActivity.class, shadowOf(fiche).getNextStartedActivity()).setup().get();
        idle();
        // Shows tab 2, so that its New item in the toolbar opens the choice dialog.
        tabList(form, 2);
        menu(form).performIdentifierAction(R.id.controles_menuItemNew, 0);
        idle();
        AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < nombre; i++)
            shadowOf(choix).clickOnItem(i);
        choix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return form;
    }

    /** On a new intervention, the équipement nearest to the GPS position is filled in. */
    @Test
    public void equipementLePlusProche() throws Exception {
        // Permission, an enabled GPS provider and a simulated position are all set before the form
        // opens, so the form can already find the équipement when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location ici = new Location(LocationManager.GPS_PROVIDER);
        ici.setLatitude(45.7580);
        ici.setLongitude(4.8322);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(ici);

        NewInterventionActivity form = openNew();
        InterventionPresenter presenter = form.getActivityHelper().getPresenter(InterventionPresenter.class);
        // Équipement 301, the nearest to the simulated position, is both held by the presenter and
        // shown in the field.
        assertEquals(Long.valueOf(301), presenter.getEquipementId());
        assertEquals("Groupe scolaire Jean Macé", textOf(form, R.id.intervention_new_spinnerEquipement));
    }

    // ---------------------------------------------------------------------------------------

    private InterventionsActivity openList() throws InterruptedException {
        // The home tile is found by the menu type's display string. The list screen is built from
        // the intent that tile starts.
        InterventionsActivity list = Robolectric.buildActivity(InterventionsActivity.class, TestApp.tuile(TestApp.accueil(), TypeMenu.Interventions.getDisplayString())).setup().get();
        ListView listView = list.findViewById(android.R.id.list);
        // The adapter is null or empty until the rows are loaded, so both cases are polled.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        return list;
    }

    private ReadOnlyInterventionActivity openFiche(String numero) throws InterruptedException {
        InterventionsActivity list = openList();
        ListView listView = list.findViewById(android.R.id.list);
        int row = position(listView, numero);
        // The row's own adapter item id is passed, as a real tap would pass it.
        listView.performItemClick(row(listView, row), row, listView.getAdapter().getItemId(row));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadOnlyInterventionActivity.class.getName(), next.getComponent().getClassName());
        ReadOnlyInterventionActivity fiche = Robolectric.buildActivity(ReadOnlyInterventionActivity.class, next).setup().get();
        // Runs the looper so that the fiche's fields and tabs are filled before the caller reads
        // them.
        idle();
        return fiche;
    }

    private NewInterventionActivity openNew() throws InterruptedException {
        InterventionsActivity list = openList();
        menu(list).performIdentifierAction(R.id.menuItemNew, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewInterventionActivity.class.getName(), next.getComponent().getClassName());
        NewInterventionActivity form = Robolectric.buildActivity(NewInterventionActivity.class, next).setup().get();
        idle();
        return form;
    }

    private Intervention interventionByObjet(String objet) {
        InterventionsRepository repository = new InterventionsRepository(context);
        Cursor cursor = repository.getCursor(null);
        try {
            while (cursor.moveToNext()) {
                // Each row is loaded by its _id column. getColumnIndexOrThrow fails loudly if the
                // cursor has no such column.
                Intervention intervention = repository.load(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                if (objet.equals(intervention.objet)) {
                    repository.loadRelatedEntities(intervention);
                    return intervention;
                }
            }
            // Returns null when no intervention has that objet. modifierEtSupprimer relies on this
            // to check a deletion.
            return null;
        } finally {
            // Closes the cursor on both the found and the not-found path.
            cursor.close();
        }
    }

    /**
     * Fails with the objet in the message, rather than returning null, when the server holds no
     * such row.
     */
    private static JsonObject serverRow(String path, String objet) {
        for (JsonObject row : TestServers.atal.getRows(path))
            if (row.has("Objet") && objet.equals(row.get("Objet").getAsString()))
                return row;
        throw new AssertionError("pas reçu : " + objet);
    }

    /**
     * Reads the count, then closes the cursor, so callers can pass a fresh cursor inline.
     */
    static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** The list of a tab, once the user has moved to that tab. */
    static ListView tabList(FragmentActivity activity, int index) {
        // Selects the page first, and runs the looper so the page is created and marked as the
        // current one.
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        idle();
        // the pager shows the menu of its current page only
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            for (Fragment page : f.getChildFragmentManager().getFragments())
                if (page.isMenuVisible() && page instanceof ListFragment)
                    return ((ListFragment) page).getListView();
        // Fails when no page of the pager is a visible ListFragment, for example on a tab with
        // another layout.
        throw new AssertionError("pas de liste à l'onglet " + index);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    /**
     * Depth first through child managers. The first fragment of the given type wins, or null when
     * there is none.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Picks the spinner row whose id is the given one, as a user choosing that entry. */
    static void select(Activity activity, int spinnerId, long id) {
        // Matches on item id rather than position. An id the adapter lacks fails with that id in
        // the message.
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (spinner.getAdapter().getItemId(i) == id) {
                spinner.setSelection(i);
                idle();
                return;
            }
        throw new AssertionError("pas de ligne " + id);
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment listFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.list);
    }

    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Builds a new row view on each call, with no recycled view, so it always reflects the
     * adapter's current item.
     */
    static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    static String text(ListView listView, int position, int id) {
        return ((TextView) row(listView, position).findViewById(id)).getText().toString();
    }

    /**
     * Compares the numéro field of each row. It returns -1 when no row matches.
     */
    static int position(ListView listView, String numero) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++)
            if (text(listView, i, R.id.interventions_row_textViewNumero).equals(numero))
                return i;
        return -1;
    }

    /** Clicks after the second that the app's anti-double-click guards wait for. */
    static void click(View view) {
        // Moves the main looper's clock 1.1 s first, past the one-second guard, so a click soon
        // after the previous one is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        idle();
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock, unlike click and the
     * idle of the BT screens.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 200 rounds of looper run and 20 ms sleep, about 4 s, so work done on other threads can
     * post its result. A last run and an assertion make a condition that is never met fail instead
     * of passing silently.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }
}
