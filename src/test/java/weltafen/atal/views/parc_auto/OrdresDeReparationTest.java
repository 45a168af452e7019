/*
 * Runs the repair-order (OR) screens end to end under Robolectric. Before each test, `reception`
 * resets the install, starts and configures the test servers, runs a download sync, grants OR
 * rights and stores the SOR stock menu as disabled. Each test opens screens through `Ecran`, acts
 * on views and menu items, then checks the local repository and, after `Synchro.envoi`, the rows
 * the server received. A screen's started intent is read from its shadow and opened by hand, and
 * child results are passed back with `receiveResult`. After each test the servers are stopped and
 * their static references cleared.
 */
package weltafen.atal.views.parc_auto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.OrdreDeReparation;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.OrdresDeReparationRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.stock.sorties.SortieSurORPresenter;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.views.DurationPicker;
import weltafen.atal.views.MultiSpinner;
import weltafen.atal.views.filtres.or.OrdresDeReparationsFiltreActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurORActivity;
import weltafen.atal.views.travaux.heures_agent.HeureAgentORActivity;
import weltafen.atal.views.travaux.heures_agent.HeuresAgentFragment;
import weltafen.atal.views.travaux.heures_agent.NewHeureAgentORActivity;
import weltafen.atal.views.travaux.taches.Ecran;

/** The ordres de réparation, from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class OrdresDeReparationTest {
    /**
     * The Robolectric application context, set in `reception` and used by the repositories, the
     * shared preferences and both sync calls.
     */
    private Context context;

    @Before
    public void reception() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The fresh install comes first, then the servers start, so the download below runs
        // against configured servers with empty local data.
        Ecran.nouvelleInstallation();
        TestServers.startAndConfigure();
        // The download fills the local data that the lists and the read-only screens read, such as
        // the two OR rows 231 and 232.
        Synchro.reception(context);
        Ecran.droits(context, Fonction.OrdresDeReparation, TypeAction.Standard, TypeAction.SaisieMainOeuvre);
        // Stored disabled so the sortie sur OR is off by default; `genererBSEtDF` saves it again
        // as enabled.
        sortiesSurOR(false);
    }

    /** The stock menus are reference data that no download step fills. */
    private void sortiesSurOR(boolean active) throws Exception {
        MenuStock sor = new MenuStock();
        // The record's id is the SOR operation's value, which ties this menu entry to that
        // operation type.
        sor.id = (long) TypeOperation.SOR.getValue();
        sor.enabled = active;
        new MenusStockRepository(context).save(sor);
    }

    @After
    public void arret() {
        TestServers.stop();
        // `atal` and `eatal` are static, so clearing them keeps a stopped server from being seen
        // by the next test.
        TestServers.atal = null;
        TestServers.eatal = null;
    }

    /** List, search, état legend, "Mes OR", sort, filter screen; the vehicle-first preference. */
    @Test
    public void listeRechercheFiltreTri() throws Exception {
        FragmentActivity liste = Ecran.ouvrir(Ecran.tuile(TypeMenu.OrdreDeReparation));
        ListView lignes = liste.findViewById(android.R.id.list);
        // The list fills after the activity opens, so the test waits for the adapter to exist and
        // to hold exactly the two ORs.
        Ecran.attendre(() -> lignes.getAdapter() != null && lignes.getAdapter().getCount() == 2);
        assertEquals(List.of("Vidange et filtres", "Remplacement des plaquettes"), Ecran.objets(lignes));

        // la légende "En cours" écarte l'OR en cours
        Ecran.clic(liste.findViewById(R.id.linear_leg_en_cours));
        Ecran.attendre(() -> Ecran.objets(lignes).equals(List.of("Vidange et filtres")));
        Ecran.clic(liste.findViewById(R.id.linear_leg_en_cours));
        Ecran.attendre(() -> lignes.getAdapter().getCount() == 2);

        // Mes OR : ceux où l'agent de l'utilisateur a des heures ou est maître d'œuvre
        assertTrue(Ecran.menu(liste, R.id.menuItemMesTaches));
        Ecran.attendre(() -> Ecran.objets(lignes).equals(List.of("Vidange et filtres")));
        assertTrue(Ecran.menu(liste, R.id.menuItemMesTaches));
        Ecran.attendre(() -> lignes.getAdapter().getCount() == 2);

        Ecran.trier(liste, TypeTri.Objet);
        Ecran.attendre(() -> Ecran.objets(lignes).equals(List.of("Remplacement des plaquettes", "Vidange et filtres")));

        // The search view is the action view of the toolbar's search item. It is expanded before
        // the query is submitted (`submit = true`), so the list filters to the one match.
        SearchView recherche = (SearchView) ((Toolbar) liste.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuItemSearch).getActionView();
        recherche.setIconified(false);
        recherche.setQuery("vidange", true);
        Ecran.attendre(() -> Ecran.objets(lignes).equals(List.of("Vidange et filtres")));

        assertTrue(Ecran.menu(liste, R.id.menuItemFilter));
        // The filter item only starts `OrdresDeReparationsFiltreActivity`, so the test checks the
        // component of the next started intent without opening it.
        assertEquals(OrdresDeReparationsFiltreActivity.class.getName(), shadowOf(liste).getNextStartedActivity().getComponent().getClassName());

        // avec la préférence "véhicule en premier", la ligne commence par le véhicule
        context.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).edit().putBoolean("SHARED_PREF_OR_AFFICHER_VEHICULE_PREMIER", true).commit();
        ListView vehicules = Ecran.ouvrir(Ecran.tuile(TypeMenu.OrdreDeReparation)).findViewById(android.R.id.list);
        Ecran.attendre(() -> vehicules.getAdapter() != null && vehicules.getAdapter().getCount() == 2);
        // `getView` with a null convertView inflates a fresh row for position 0. With the
        // preference on, the numero TextView holds the vehicle text.
        TextView premier = vehicules.getAdapter().getView(0, null, vehicules).findViewById(R.id.ordres_de_reparation_row_textViewNumero);
        assertEquals("Renault Kangoo AB-123-CD", premier.getText().toString());
    }

    /** A row opens the OR read-only: its tabs (hours of the agent among them), its vehicle, its barcode. */
    @Test
    public void consultation() throws Exception {
        Activity liste = Ecran.ouvrir(Ecran.tuile(TypeMenu.OrdreDeReparation));
        ListView lignes = liste.findViewById(android.R.id.list);
        Ecran.attendre(() -> lignes.getAdapter() != null && lignes.getAdapter().getCount() == 2);
        // A null view is enough for `performItemClick`. The resulting intent carries the row's id
        // as "Identifier", which is 231 for the first row.
        lignes.performItemClick(null, 0, lignes.getAdapter().getItemId(0));
        Intent intent = shadowOf(liste).getNextStartedActivity();
        assertEquals(231L, intent.getLongExtra("Identifier", 0));

        Activity or = Ecran.ouvrir(intent);
        assertEquals(ReadOnlyOrdreDeReparationActivity.class, or.getClass());
        assertEquals("OR2024-00001", Ecran.texte(or, R.id.ordre_de_reparation_readonly_textViewNumero));
        assertEquals("Vidange et filtres", Ecran.texte(or, R.id.ordre_de_reparation_readonly_textViewObjet));
        assertEquals("Révision des 45 000 km", Ecran.texte(or, R.id.ordre_de_reparation_readonly_textViewDescription));
        assertTrue(Ecran.contient(or.findViewById(R.id.ordre_de_reparation_readonly_vehicule), "Renault Kangoo"));
        ViewPager onglets = or.findViewById(R.id.viewPager);
        // The read-only OR has six tabs. Each page is visited from the last to the first, with the
        // looper idled, before settling on tab 2.
        assertEquals(6, onglets.getAdapter().getCount());
        for (int i = 5; i >= 0; i--) {
            onglets.setCurrentItem(i);
            Ecran.idle();
        }
        onglets.setCurrentItem(2);
        Ecran.idle();
        // The tab title is compared to the string resource ignoring case, so only the wording has
        // to match.
        assertTrue(context.getString(R.string.mainDOeuvre).equalsIgnoreCase(onglets.getAdapter().getPageTitle(2).toString()));
        assertTrue(Ecran.contient(onglets, "Dupont"));
        // No dialog exists yet, so the dialog read after the barcode menu can only come from that
        // menu.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Ecran.menu(or, R.id.menuItemGenerateCodeBarre);
        assertEquals("OR2024-00001", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_code_bar)).getText().toString());
    }

    /**
     * The vehicle is required; read from its NFC tag, it completes the new OR, stored locally
     * then sent by the upload.
     */
    @Test
    public void creation() throws Exception {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity liste = Ecran.ouvrir(Ecran.tuile(TypeMenu.OrdreDeReparation));
        assertTrue(Ecran.menu(liste, R.id.menuItemNew));
        Activity form = Ecran.ouvrir(shadowOf(liste).getNextStartedActivity());
        assertEquals(NewOrdreDeReparationActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.ordre_de_reparation_new_editTextObjet)).setText("Pneu crevé");
        Spinner natures = form.findViewById(R.id.ordre_de_reparation_new_spinnerNatureActivite);
        // The last nature d'activité is chosen. The objet and the nature are filled, and only the
        // vehicle is left empty.
        natures.setSelection(natures.getAdapter().getCount() - 1);

        // This first save has no vehicle, so the form stays open, shows the correction dialog and
        // puts "champ obligatoire" on the vehicle field.
        Ecran.menu(form, R.id.menuItemSave);
        assertFalse(form.isFinishing());
        assertEquals(context.getString(R.string.veuillezCorrigerLesErreursDeSaisie), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TextView vehicule = form.findViewById(R.id.ordre_de_reparation_new_spinnerVehicule);
        assertEquals(context.getString(R.string.champObligatoire), vehicule.getError());

        Ecran.nfc(form, form.findViewById(R.id.ordre_de_reparation_new_spinnerVehicule), "ATAL : AB-123-CD");
        assertTrue(Ecran.menu(form, R.id.menuItemSave));
        assertTrue(form.isFinishing());

        OrdreDeReparation or = cree("Pneu crevé");
        assertEquals(Long.valueOf(303), or.vehiculeId);
        // The new OR stays `Added` locally until the upload sends it.
        assertEquals(EntityState.Added, or.entityState);
        Synchro.envoi(context);
        // The server row is found by its objet, since its id is not known here. The server gives
        // it a numero starting with "OR".
        JsonObject recu = Ecran.ligne("OrdresDeReparationMobile", "Objet", "Pneu crevé");
        assertNotNull(recu);
        assertTrue(recu.get("Numero").getAsString().startsWith("OR"));
    }

    /** The read-only Edit menu opens the form, whose save reaches the stand-in. */
    @Test
    public void modification() throws Exception {
        // The read-only screen is opened straight from an intent for OR 232, without going through
        // the list.
        Activity lecture = Ecran.ouvrir(new Intent(context, ReadOnlyOrdreDeReparationActivity.class).putExtra("Identifier", 232L));
        assertTrue(Ecran.menu(lecture, R.id.menuItemEdit));
        Activity form = Ecran.ouvrir(shadowOf(lecture).getNextStartedActivity());
        assertEquals(EditOrdreDeReparationActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.ordre_de_reparation_edit_editTextObjet)).setText("Plaquettes et disques");
        ((EditText) form.findViewById(R.id.ordre_de_reparation_edit_editTextCompteur)).setText("45650");
        assertTrue(Ecran.menu(form, R.id.menuItemSave));
        assertTrue(form.isFinishing());

        OrdreDeReparation or = new OrdresDeReparationRepository(context).load(232L);
        // Editing an existing OR marks it `Modified`, so the upload updates row 232 instead of
        // adding a row.
        assertEquals(EntityState.Modified, or.entityState);
        Synchro.envoi(context);
        JsonObject recu = TestServers.atal.getRow("OrdresDeReparationMobile", 232);
        assertEquals("Plaquettes et disques", recu.get("Objet").getAsString());
        assertEquals(45650, recu.get("Compteur").getAsInt());
    }

    /** On the "Main d'œuvre" tab, a new line for an agent, and an existing line changed. */
    @Test
    public void heuresAgent() throws Exception {
        Activity form = mainDOeuvre(231L);

        assertTrue(Ecran.menu(form, R.id.heures_agent_menuItemNew));
        // The intent is kept because `receiveResult` needs it to match the result to this request.
        Intent nouvelle = shadowOf(form).getNextStartedActivity();
        Activity saisie = Ecran.ouvrir(nouvelle);
        assertEquals(NewHeureAgentORActivity.class, saisie.getClass());
        MultiSpinner agents = saisie.findViewById(R.id.heure_agent_spinnerAgent);
        agents.performClick();
        AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
        // The agent dialog's row for "Martin" is found by its text, clicked, and then confirmed
        // with the positive button.
        choix.getListView().performItemClick(null, positionDe(choix.getListView(), "Martin"), 0);
        choix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((DurationPicker) saisie.findViewById(R.id.heure_agent_durationPickerTemps)).setDuration(2);
        assertTrue(Ecran.menu(saisie, R.id.menuItemOk));
        assertTrue(saisie.isFinishing());
        // Robolectric does not deliver a finished activity's result on its own, so its result code
        // and intent are handed back to the form by hand.
        shadowOf(form).receiveResult(nouvelle, shadowOf(saisie).getResultCode(), shadowOf(saisie).getResultIntent());
        Ecran.idle();

        ListView heures = ((ListFragment) fragment((FragmentActivity) form, HeuresAgentFragment.class)).getListView();
        // The tab now lists two lines: the existing "Dupont" line and the new "Martin" one.
        Ecran.attendre(() -> heures.getAdapter().getCount() == 2);
        int dupont = positionDe(heures, "Dupont");
        heures.performItemClick(heures.getAdapter().getView(dupont, null, heures), dupont, heures.getAdapter().getItemId(dupont));
        Intent ligne = shadowOf(form).getNextStartedActivity();
        Activity modification = Ecran.ouvrir(ligne);
        assertEquals(HeureAgentORActivity.class, modification.getClass());
        ((DurationPicker) modification.findViewById(R.id.heure_agent_durationPickerTemps)).setDuration(2.5f);
        assertTrue(Ecran.menu(modification, R.id.menuItemOk));
        shadowOf(form).receiveResult(ligne, shadowOf(modification).getResultCode(), shadowOf(modification).getResultIntent());
        Ecran.idle();

        assertTrue(Ecran.menu(form, R.id.menuItemSave));
        assertTrue(form.isFinishing());
        // There are still two lines after the save, so changing Dupont's line replaced it instead
        // of adding a third.
        List<HeureAgent> lignes = new OrdresDeReparationRepository(context).load(231L).heuresAgent;
        assertEquals(2, lignes.size());
        Synchro.envoi(context);
        JsonObject martin = Ecran.ligne("HeuresAgentMobile", "AgentId", "22");
        assertEquals(231, martin.get("OrdreDeReparationId").getAsInt());
        assertEquals(2, martin.get("NbHeures").getAsDouble(), 0.001);
        // Row 253 is the line edited to 2.5 h. The new line for agent 22 is attached to OR 231
        // with 2 h.
        assertEquals(2.5, TestServers.atal.getRow("HeuresAgentMobile", 253).get("NbHeures").getAsDouble(), 0.001);
    }

    /** Without an agent, 2 h and 1 h of overtime are kept, charged to the executing service. */
    @Test
    public void heuresSansAgent() throws Exception {
        Activity form = mainDOeuvre(232L);

        assertTrue(Ecran.menu(form, R.id.heures_agent_menuItemNew));
        Intent nouvelle = shadowOf(form).getNextStartedActivity();
        Activity saisie = Ecran.ouvrir(nouvelle);
        Spinner types = saisie.findViewById(R.id.heure_agent_spinnerTypeActe);
        // No agent is chosen. The last type d'acte and the last overtime type are picked, with 2 h
        // of work and 1 h of overtime.
        types.setSelection(types.getAdapter().getCount() - 1);
        ((DurationPicker) saisie.findViewById(R.id.heure_agent_durationPickerTemps)).setDuration(2);
        Spinner supplementaires = saisie.findViewById(R.id.heure_agent_spinnerHeureSupplementaire);
        supplementaires.setSelection(supplementaires.getAdapter().getCount() - 1);
        ((DurationPicker) saisie.findViewById(R.id.heure_agent_durationPickerHeuresSupplementaires)).setDuration(1);
        assertTrue(Ecran.menu(saisie, R.id.menuItemOk));
        assertTrue(saisie.isFinishing());
        shadowOf(form).receiveResult(nouvelle, shadowOf(saisie).getResultCode(), shadowOf(saisie).getResultIntent());
        Ecran.idle();

        assertTrue(Ecran.menu(form, R.id.menuItemSave));
        List<HeureAgent> lignes = new OrdresDeReparationRepository(context).load(232L).heuresAgent;
        List<String> saisies = new ArrayList<>();
        for (HeureAgent ligne : lignes)
            saisies.add(ligne.nbHeures + " h, HS " + ligne.heureSupplementaireId + ", service " + ligne.serviceId);
        // One entry yields two lines: the overtime hour with its HS id, and the 2 h with none.
        // Both are charged to the same service.
        assertEquals(List.of("1.0 h, HS 81, service 32", "2.0 h, HS null, service 32"), saisies.stream().sorted().collect(Collectors.toList()));
    }

    /**
     * For a magasinier with the SOR stock menu, "Générer BS" opens the sortie sur OR with the
     * OR's number; "Générer DF" stays hidden (canGenerateDF is false in the code).
     */
    @Test
    public void genererBSEtDF() throws Exception {
        // The magasinier flag is saved before the read-only screen opens, together with the
        // enabled SOR menu.
        SettingsRepository settings = new SettingsRepository(context);
        Parametres parametres = settings.load();
        parametres.isAgentMagasinier = true;
        settings.save(parametres);
        sortiesSurOR(true);

        Activity lecture = Ecran.ouvrir(new Intent(context, ReadOnlyOrdreDeReparationActivity.class).putExtra("Identifier", 231L));
        // `Ecran.menu` returns false for "Générer DF", while "Générer BS" returns true and starts
        // a screen.
        assertFalse(Ecran.menu(lecture, R.id.menuItemGenerateDemandeFourniture));
        assertTrue(Ecran.menu(lecture, R.id.menuItemGenerateBonSortie));
        Intent sortie = shadowOf(lecture).getNextStartedActivity();
        assertEquals(EditSortieSurORActivity.class.getName(), sortie.getComponent().getClassName());
        // The sortie screen receives the OR's numero under the presenter's key and the OR id under
        // "Identifier".
        assertEquals("OR2024-00001", sortie.getStringExtra(SortieSurORPresenter.CODE_NUMERO_OR_POUR_BS));
        assertEquals(231L, sortie.getLongExtra("Identifier", 0));
    }

    /** The OR opened from its read-only screen for editing, on its "Main d'œuvre" tab. */
    private Activity mainDOeuvre(long id) throws Exception {
        // The result of the Edit menu is not asserted here; callers check the form they get back.
        Activity lecture = Ecran.ouvrir(new Intent(context, ReadOnlyOrdreDeReparationActivity.class).putExtra("Identifier", id));
        Ecran.menu(lecture, R.id.menuItemEdit);
        Activity form = Ecran.ouvrir(shadowOf(lecture).getNextStartedActivity());
        ((ViewPager) form.findViewById(R.id.viewPager)).setCurrentItem(2);
        Ecran.idle();
        return form;
    }

    /**
     * Walks the fragment tree breadth first. The copied list grows with each visited fragment's
     * children while the index loop runs. The copy means appending never touches the manager's own
     * list, and an `AssertionError` naming the type is thrown when nothing matches.
     */
    private static Fragment fragment(FragmentActivity activity, Class<?> type) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i)))
                return fragments.get(i);
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError(type.getName());
    }

    /**
     * Finds a created OR by its objet through the repository cursor and loads the first row's
     * `_id`. The assertion fails when no row matches, and try-with-resources closes the cursor.
     */
    private OrdreDeReparation cree(String objet) {
        OrdresDeReparationRepository repository = new OrdresDeReparationRepository(context);
        try (Cursor c = repository.getCursor(objet)) {
            assertTrue(c.moveToFirst());
            return repository.load(c.getLong(c.getColumnIndexOrThrow("_id")));
        }
    }

    /**
     * Returns the first position whose freshly inflated row contains the text, or throws an
     * `AssertionError` carrying that text.
     */
    private static int positionDe(ListView liste, String texte) {
        for (int i = 0; i < liste.getAdapter().getCount(); i++)
            if (Ecran.contient(liste.getAdapter().getView(i, null, liste), texte))
                return i;
        throw new AssertionError(texte);
    }
}
