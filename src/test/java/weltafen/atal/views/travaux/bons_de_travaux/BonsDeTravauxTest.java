/*
 * Runs the bons de travaux screens end to end under Robolectric, starting from the data
 * Ecrans.reception loads for the application context. Each test opens the list, read-only, edit or
 * new screen through the static helpers imported from Ecrans, and checks what the screen shows or
 * what the local repositories hold. Tests that write then call Synchro.envoi and read back the
 * rows TestServers.atal received, so local state and server state are both checked. The context
 * field and the local database behind it are the state shared between the steps of a test, and
 * TestServers.stop runs after every test.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.travaux.bons_de_travaux.Ecrans.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.views.BottomSheetTriFragment;
import weltafen.atal.views.DurationPicker;
import weltafen.atal.views.MultiSpinner;
import weltafen.atal.views.SpinnerTextView;
import weltafen.atal.views.demandes_fournitures.NewDemandeDeFournitureActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurBTActivity;
import weltafen.atal.views.travaux.divers_fourniture.DiversFournitureEditActivity;
import weltafen.atal.views.travaux.heures_agent.HeureAgentActivity;
import weltafen.atal.views.travaux.heures_agent.NewHeureAgentActivity;
import weltafen.atal.views.travaux.heures_vehicule.NewHeureVehiculeActivity;

/**
 * Bons de travaux from the home tile, on the stand-in's seed behind the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class BonsDeTravauxTest {
    /**
     * Set before each test and used for shared preferences, SettingsRepository,
     * BonsDeTravauxRepository and Synchro calls; a helper must not use it before reception has
     * run.
     */
    private Context context;

    /**
     * Assigns the context first because Ecrans.reception takes it as its argument.
     */
    @Before
    public void reception() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Ecrans.reception(context);
    }

    /**
     * JUnit runs this after every test, including one whose assertions failed.
     */
    @After
    public void arret() {
        TestServers.stop();
    }

    /** The numeros the list shows, once its loads and filters are done. */
    private static List<String> numeros(Activity activity) throws InterruptedException {
        attendre();
        ListView list = activity.findViewById(android.R.id.list);
        List<String> numeros = new ArrayList<>();
        // Each row is built through the adapter with no convert view, so the numero comes from a
        // fresh view for position i; the list keeps adapter order, which the sort assertions below
        // depend on.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numeros.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.bons_de_travaux_row_textViewNumero)).getText().toString());
        }
        return numeros;
    }

    /** The list from the home tile, searched, sorted, with "Mes BT" and the état filter. */
    @Test
    public void listeRechercheTriFiltres() throws Exception {
        BonsDeTravauxActivity liste = liste();
        // The two rows in the list's starting order: 00001, then 00002.
        assertEquals(List.of("BT2024-00001", "BT2024-00002"), numeros(liste));

        SearchView recherche = (SearchView) menu(liste).findItem(R.id.menuItemSearch).getActionView();
        recherche.setIconified(false);
        // Submitted search: "siphon" keeps only 00001, whose description is "Remplacer le siphon"
        // as consultation checks.
        recherche.setQuery("siphon", true);
        assertEquals(List.of("BT2024-00001"), numeros(liste));
        // An empty submitted query brings both rows back.
        recherche.setQuery("", true);
        assertEquals(2, numeros(liste).size());

        liste.findViewById(R.id.tri_btn).performClick();
        idle();
        // The sort sheet is a child fragment of the fragment under R.id.list; get(0) takes it as
        // the first child once idle has shown it.
        BottomSheetTriFragment tri = (BottomSheetTriFragment) liste.getSupportFragmentManager().findFragmentById(R.id.list)
                .getChildFragmentManager().getFragments().get(0);
        ListView types = tri.getView().findViewById(R.id.bottom_sheet_tri_list);
        // Checks that position 4 is TypeActivite before clicking it, so a change in the order of
        // the sort choices fails here instead of sorting by another key.
        assertEquals(TypeTri.TypeActivite, types.getAdapter().getItem(4));
        types.performItemClick(null, 4, 4);
        // Sorted by type d'activité, 00002 now comes before 00001, the reverse of the starting
        // order.
        assertEquals(List.of("BT2024-00002", "BT2024-00001"), numeros(liste));

        // "Mes BT" toggles: the first click keeps only 00001, the second shows both rows again.
        clic(liste, R.id.menuItemMesBT);
        assertEquals(List.of("BT2024-00001"), numeros(liste));
        clic(liste, R.id.menuItemMesBT);
        assertEquals(2, numeros(liste).size());

        // The "pas commencé" legend filter leaves only 00001.
        liste.findViewById(R.id.linear_leg_pas_commence).performClick();
        assertEquals(List.of("BT2024-00001"), numeros(liste));

        // "Mes BT" kept on in the settings needs the agent of the user's account
        context.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).edit().putBoolean("SHARED_PREF_APPLIQUER_FILTRE_MES", true).commit();
        SettingsRepository settingsRepository = new SettingsRepository(context);
        Parametres parametres = settingsRepository.load();
        parametres.AgentId = 0;
        settingsRepository.save(parametres);
        // The returned activity is not used; only the dialog it raises is checked.
        liste();
        assertEquals(context.getString(R.string.aucunAgentNEstAssocieAVotreCompteUtilisateur), message());
    }

    /** The seeded BT with its tabs: its equipement, agent and vehicle hours, fourniture, pièce jointe. */
    @Test
    public void consultation() throws Exception {
        // Position 0 of the list opens BT2024-00001.
        ReadOnlyBonDeTravauxActivity bt = consulter(liste(), 0);
        assertEquals("BT2024-00001", texte(bt, R.id.bon_de_travaux_readonly_textViewNumero));
        assertEquals("Remplacer le siphon", texte(bt, R.id.bon_de_travaux_readonly_textViewDescription));
        assertEquals("DI2024-00001", texte(bt, R.id.bon_de_travaux_readonly_textViewIntervention));
        assertEquals("Plomberie", texte(bt, R.id.bon_de_travaux_readonly_textViewTypeActivite));
        // The patrimoines area must list the equipement label among its texts.
        assertTrue(textes(bt.findViewById(R.id.bon_de_travaux_readonly_patrimoines)).contains("Groupe scolaire Jean Macé"));
        ViewPager pager = bt.findViewById(R.id.viewPager);
        List<String> onglets = new ArrayList<>();
        // Page 0 is left out; each later tab must hold exactly one line, and its title is
        // collected in page order.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            assertEquals(1, lignes(onglet(bt, i)));
            onglets.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // Indices 1 to 3 here are the tabs the later tests open with menuOnglet: 1 agent hours, 2
        // vehicle hours, 3 divers fourniture.
        assertEquals(List.of("MAIN D'ŒUVRE", "HEURES VÉHICULE", "DIVERS FOURNITURE", "PIÈCES JOINTES"), onglets);
    }

    /** The new BT form from the list's New item, filled but for the nature d'activité. */
    private static NewBonDeTravauxActivity nouveau(String description) {
        BonsDeTravauxActivity liste = liste();
        clic(liste, R.id.menuItemNew);
        // The form is built from the intent the list started last, so no other activity may be
        // started between the click and this call.
        NewBonDeTravauxActivity bt = ecran(NewBonDeTravauxActivity.class, shadowOf(liste).getNextStartedActivity());
        saisir(bt, R.id.bon_de_travaux_new_editTextObjet, "Porte du préau bloquée");
        // Atelier 31 and type d'activité 51 are picked by id, leaving only the nature d'activité
        // unset.
        choisir(bt, R.id.bon_de_travaux_new_spinnerAtelierExecutant, 31);
        choisir(bt, R.id.bon_de_travaux_new_spinnerTypeActivite, 51);
        saisir(bt, R.id.bon_de_travaux_new_editTextDescription, description);
        return bt;
    }

    /**
     * A new BT with its new intervention; the nature d'activité the configuration requires
     * left empty gives the code's message. Saved locally, then sent to the stand-in.
     */
    @Test
    public void creation() throws Exception {
        NewBonDeTravauxActivity bt = nouveau("Changer la serrure");
        // Saving without a nature d'activité keeps the form open and shows the general error.
        clic(bt, R.id.menuItemSave);
        assertFalse(bt.isFinishing());
        assertEquals("Veuillez corriger les erreurs de saisie", message());
        Spinner nature = bt.findViewById(R.id.bon_de_travaux_new_spinnerNatureActivite);
        // The field error sits on the spinner's child 0, the view of its current selection.
        assertEquals("Champ obligatoire", ((TextView) nature.getChildAt(0)).getError().toString());

        // With nature 62 chosen, the save closes the form and leaves one local row waiting to be
        // sent.
        choisir(bt, R.id.bon_de_travaux_new_spinnerNatureActivite, 62);
        clic(bt, R.id.menuItemSave);
        assertTrue(bt.isFinishing());
        assertEquals(1, new BonsDeTravauxRepository(context).getEntitiesAddedOrModifiedNumber());

        Synchro.envoi(context);
        // lignesRecues keeps the received rows whose column equals the given text, here the
        // description typed in nouveau.
        List<JsonObject> recus = lignesRecues("BonsDeTravauxMobile", "DescriptionDesTravaux", "Changer la serrure");
        assertEquals(1, recus.size());
        // The sent BT points to its new intervention by InterventionId, which must carry the objet
        // and nature 62 typed in the form.
        JsonObject intervention = TestServers.atal.getRow("InterventionsMobile", recus.get(0).get("InterventionId").getAsLong());
        assertEquals("Porte du préau bloquée", intervention.get("Objet").getAsString());
        assertEquals(62, intervention.get("NatureActiviteId").getAsLong());
        // After the send, the local BT loaded under the received Id has the same numero as the row
        // the server got.
        assertEquals(recus.get(0).get("Numero").getAsString(), new BonsDeTravauxRepository(context).load(recus.get(0).get("Id").getAsLong()).numero);
        // Nothing is left to send after a successful envoi.
        assertEquals(0, new BonsDeTravauxRepository(context).getEntitiesAddedOrModifiedNumber());
    }

    /** Edit from the read-only BT, saved and sent; a new BT deleted from its read-only screen. */
    @Test
    public void modificationSuppression() throws Exception {
        BonsDeTravauxActivity liste = liste();
        // The first row opens BT 211, the id the repository loads below.
        EditBonDeTravauxActivity edition = modifier(consulter(liste, 0));
        assertEquals("BT2024-00001", texte(edition, R.id.bon_de_travaux_edit_textViewNumero));
        saisir(edition, R.id.bon_de_travaux_edit_editTextDescription, "Remplacer le siphon et le joint");
        clic(edition, R.id.menuItemSave);
        idle();
        assertTrue(edition.isFinishing());
        BonDeTravaux bon = new BonsDeTravauxRepository(context).load(211L);
        assertEquals("Remplacer le siphon et le joint", bon.descriptionDesTravaux);
        // An existing BT that is edited is marked Modified rather than Added.
        assertEquals(EntityState.Modified, bon.entityState);
        Synchro.envoi(context);
        // The server row for 211 now has the edited description.
        assertEquals("Remplacer le siphon et le joint", TestServers.atal.getRow("BonsDeTravauxMobile", 211).get("DescriptionDesTravaux").getAsString());

        // Only a BT not yet sent can be deleted: the new one comes first in the list
        NewBonDeTravauxActivity nouveau = nouveau("Graisser les gonds");
        choisir(nouveau, R.id.bon_de_travaux_new_spinnerNatureActivite, 62);
        clic(nouveau, R.id.menuItemSave);
        // The unsent BT is row 0 of the reopened list, so consulter opens it rather than 00001.
        ReadOnlyBonDeTravauxActivity bt = consulter(liste(), 0);
        assertEquals("Graisser les gonds", texte(bt, R.id.bon_de_travaux_readonly_textViewDescription));
        clic(bt, R.id.menuItemDelete);
        assertTrue(bt.isFinishing());
        // Only the two BTs from reception remain once the new one is deleted.
        assertEquals(2, new BonsDeTravauxRepository(context).getCursor().getCount());
    }

    /** "Générer bon de sortie" for an agent magasinier opens the sortie sur BT with the BT's numero. */
    @Test
    public void generationBonDeSortie() throws Exception {
        SettingsRepository settingsRepository = new SettingsRepository(context);
        Parametres parametres = settingsRepository.load();
        parametres.isAgentMagasinier = true;
        // The magasinier flag is saved before the BT screen is opened.
        settingsRepository.save(parametres);
        ReadOnlyBonDeTravauxActivity bt = consulter(liste(), 0);
        assertTrue(menu(bt).findItem(R.id.menuItemGenerateBonSortie).isVisible());
        clic(bt, R.id.menuItemGenerateBonSortie);
        EditSortieSurBTActivity sortie = ecran(EditSortieSurBTActivity.class, shadowOf(bt).getNextStartedActivity());
        // The sortie form opens with the BT's numero already filled in.
        assertEquals("BT2024-00001", texte(sortie, R.id.sortie_sur_stock_editTextNumero));
    }

    /**
     * The code hides "Générer DF" on a BT (canGenerateDF is false); its handler, run as the
     * item would run it, opens the new DF on the BT.
     */
    @Test
    public void generationDemandeDeFourniture() throws Exception {
        ReadOnlyBonDeTravauxActivity bt = consulter(liste(), 0);
        MenuItem item = menu(bt).findItem(R.id.menuItemGenerateDemandeFourniture);
        assertFalse(item.isVisible());
        for (Fragment fragment : bt.getSupportFragmentManager().getFragments()) {
            // Since the item is hidden, it is passed directly to each
            // ReadOnlyBonDeTravauxFragment's onOptionsItemSelected, as a tap would pass it.
            if (fragment instanceof ReadOnlyBonDeTravauxFragment) fragment.onOptionsItemSelected(item);
        }
        NewDemandeDeFournitureActivity df = ecran(NewDemandeDeFournitureActivity.class, shadowOf(bt).getNextStartedActivity());
        assertEquals("BT2024-00001", texte(df, R.id.demande_fourniture_editTextNumero));
    }

    /** Agent hours added to the BT being edited, one line changed, saved with the BT. */
    @Test
    public void heuresAgent() throws Exception {
        EditBonDeTravauxActivity edition = modifier(consulter(liste(), 0));
        // Tab 1 is MAIN D'ŒUVRE; its New item starts the agent hour screen.
        menuOnglet(edition, 1, R.id.heures_agent_menuItemNew);
        pourResultat(edition, NewHeureAgentActivity.class, ecran -> {
            ((MultiSpinner) ecran.findViewById(R.id.heure_agent_spinnerAgent)).setSelected(List.of(22L));
            ((DurationPicker) ecran.findViewById(R.id.heure_agent_durationPickerTemps)).setDuration(1.5f);
            clic(ecran, R.id.menuItemOk);
        });
        // The existing line plus the new one make 2.
        assertEquals(2, lignes(onglet(edition, 1)));
        ligne(edition, 1, 0);
        pourResultat(edition, HeureAgentActivity.class, ecran -> {
            ((DurationPicker) ecran.findViewById(R.id.heure_agent_durationPickerTemps)).setDuration(3f);
            clic(ecran, R.id.menuItemOk);
        });
        clic(edition, R.id.menuItemSave);

        Map<Long, Float> heures = new HashMap<>();
        for (HeureAgent heure : new BonsDeTravauxRepository(context).load(211L).heuresAgent) {
            // Keyed by agentId: the existing agent 21 now has 3 h and the added agent 22 has 1.5
            // h.
            heures.put(heure.agentId, heure.nbHeures);
        }
        assertEquals(Map.of(21L, 3f, 22L, 1.5f), heures);
        Synchro.envoi(context);
        // The existing line keeps its server id 251 and carries the new 3 hours; the delta 0
        // requires an exact match.
        assertEquals(3f, TestServers.atal.getRow("HeuresAgentMobile", 251).get("NbHeures").getAsFloat(), 0);
        // The added line reaches the server exactly once for agent 22.
        assertEquals(1, lignesRecues("HeuresAgentMobile", "AgentId", "22").size());
    }

    /** With the end time shown and no start time, a duration picked in its dialog is kept. */
    @Test
    public void dureeSansHeureDeDebut() throws Exception {
        // This value makes the form show the end time instead of asking for a start time.
        context.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).edit()
                .putString("SHARED_PREF_MAIN_OEUVRE_FIN_CHOIX", "SHARED_PREF_MAIN_OEUVRE_FIN_SAISIE").commit();
        EditBonDeTravauxActivity edition = modifier(consulter(liste(), 0));
        menuOnglet(edition, 1, R.id.heures_agent_menuItemNew);
        pourResultat(edition, NewHeureAgentActivity.class, ecran -> {
            ((MultiSpinner) ecran.findViewById(R.id.heure_agent_spinnerAgent)).setSelected(List.of(22L));
            DurationPicker duree = ecran.findViewById(R.id.heure_agent_durationPickerTemps);
            // Clicking the picker opens its AlertDialog; 2 hours and 0 minutes confirmed with the
            // positive button must read back as 2f.
            duree.performClick();
            AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
            ((NumberPicker) dialogue.findViewById(R.id.duration_picker_hours)).setValue(2);
            ((NumberPicker) dialogue.findViewById(R.id.duration_picker_minutes)).setValue(0);
            dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(2f, duree.getDuration(), 0);
            clic(ecran, R.id.menuItemOk);
        });
    }

    /** Vehicle hours, the vehicle scanned then picked from the list its barcode gives. */
    @Test
    public void heuresVehicule() throws Exception {
        EditBonDeTravauxActivity edition = modifier(consulter(liste(), 0));
        menuOnglet(edition, 2, R.id.heures_vehicule_menuItemNew);
        pourResultat(edition, NewHeureVehiculeActivity.class, ecran -> {
            // scanCodeBar starts the scanner for a result; the shadow returns "AB-123-CD" in
            // Intents.Scan.RESULT as the scanner would.
            ecran.scanCodeBar(R.id.heure_vehicule_spinnerVehicule);
            Intent scan = shadowOf(ecran).getNextStartedActivityForResult().intent;
            shadowOf(ecran).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "AB-123-CD"));
            // Lets the lookup triggered by the scanned code fill the vehicle suggestions.
            attendre();
            SpinnerTextView vehicule = ecran.findViewById(R.id.heure_vehicule_spinnerVehicule);
            // The first suggestion is selected and completed as if tapped, choosing vehicle 303.
            vehicule.setListSelection(0);
            vehicule.performCompletion();
            idle();
            // Le Kangoo est au forfait
            saisir(ecran, R.id.heure_vehicule_editTextNbForfaits, "2");
            clic(ecran, R.id.menuItemOk);
        });
        // The existing vehicle line plus the new one.
        assertEquals(2, lignes(onglet(edition, 2)));
        clic(edition, R.id.menuItemSave);
        assertEquals(2, new BonsDeTravauxRepository(context).load(211L).heuresVehicule.size());
        Synchro.envoi(context);
        List<JsonObject> recues = lignesRecues("HeuresVehiculeMobile", "BonDeTravauxId", "211");
        assertEquals(2, recues.size());
        // Index 1 is the added line and index 0 the existing one, so this depends on the order in
        // which the server received the rows.
        assertEquals(303, recues.get(1).get("VehiculeId").getAsLong());
        assertEquals(2f, recues.get(1).get("NombreForfaits").getAsFloat(), 0);
    }

    /** A divers fourniture typed in, with its price and the TVA rate that the reception brings. */
    @Test
    public void diversFournitures() throws Exception {
        EditBonDeTravauxActivity edition = modifier(consulter(liste(), 0));
        menuOnglet(edition, 3, R.id.divers_fournitures_menuItemNew);
        pourResultat(edition, DiversFournitureEditActivity.class, ecran -> {
            saisir(ecran, R.id.divers_fourniture_editTextArticle, "Joint de robinet");
            saisir(ecran, R.id.divers_fourniture_editTextQuantiteDemandee, "2");
            saisir(ecran, R.id.divers_fourniture_editTextPrix, "3.5");
            Spinner tva = ecran.findViewById(R.id.divers_fourniture_spinnerTVA);
            // The two TVA rates come from the reception; index 1 is the rate sent as 0.2 below.
            assertEquals(2, tva.getCount());
            tva.setSelection(1);
            // Runs pending main-thread work so the form registers the selection before OK.
            shadowOf(Looper.getMainLooper()).idle();
            clic(ecran, R.id.menuItemOk);
        });
        assertEquals(2, lignes(onglet(edition, 3)));
        clic(edition, R.id.menuItemSave);
        Synchro.envoi(context);
        List<JsonObject> recues = lignesRecues("DiversFournituresMobile", "Libelle", "Joint de robinet");
        assertEquals(1, recues.size());
        assertEquals(211, recues.get(0).get("BonDeTravauxId").getAsLong());
        assertEquals(2f, recues.get(0).get("Quantite").getAsFloat(), 0);
        assertEquals(3.5f, recues.get(0).get("MontantUnitaireHT").getAsFloat(), 0);
        // The rate is sent as a fraction: 0.2 means 20 %.
        assertEquals(0.2f, recues.get(0).get("TauxDeTVA").getAsFloat(), 0);
    }
}
