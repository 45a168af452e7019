/*
 * Robolectric tests that drive the tâches of the bâtiment, espace vert and voirie domains through
 * the Ecran helpers, the way a user would. Before each test, reception starts from a fresh
 * install, runs a reception sync from the test servers and grants the Standard action on the three
 * functions. The tests then open screens from home tiles or direct intents, act on lists and
 * forms, and check the local repositories, the rows the server holds after an upload sync, or
 * both. Parallel arrays indexed by domain tie each tile to its TypeTache and its new, read-only
 * and edit activity classes. creer is the one creation path, shared by creation and
 * modificationEtSuppression.
 */
package weltafen.atal.views.travaux.taches;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.Tache;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.models.TypeTache;
import weltafen.atal.data.repositories.TachesRepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.views.filtres.taches.TachesFiltreActivity;

/** The tâches of the three domains, from their home tiles. */
@RunWith(RobolectricTestRunner.class)
public class TachesTest {
    /**
     * Parallel arrays in bâtiment, espace vert, voirie order: creer finds a tile's index with
     * indexOf and reuses it for TYPES and NOUVELLES, and modificationEtSuppression indexes
     * LECTURES and EDITIONS the same way, so reordering one array alone breaks the pairing.
     */
    private static final TypeMenu[] TUILES = {TypeMenu.TachesBatiments, TypeMenu.TachesEspacesVerts, TypeMenu.TachesVoiries};
    private static final TypeTache[] TYPES = {TypeTache.Batiment, TypeTache.EspaceVert, TypeTache.Voirie};
    private static final Class<?>[] NOUVELLES = {NewTacheBatimentActivity.class, NewTacheEspaceVertActivity.class, NewTacheVoirieActivity.class};
    private static final Class<?>[] LECTURES = {ReadOnlyTacheBatimentActivity.class, ReadOnlyTacheEspaceVertActivity.class, ReadOnlyTacheVoirieActivity.class};
    private static final Class<?>[] EDITIONS = {EditTacheBatimentActivity.class, EditTacheEspaceVertActivity.class, EditTacheVoirieActivity.class};
    private Context context;

    /**
     * Order matters: the static database is closed and cleared first, so the reception fills a
     * newly opened database rather than the one left by the previous test.
     */
    @Before
    public void reception() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Ecran.nouvelleInstallation();
        TestServers.startAndConfigure();
        Synchro.reception(context);
        // Each call saves one Action per given type, with the id fonction value × 100 + type
        // value; only Standard is granted here.
        for (Fonction fonction : new Fonction[]{Fonction.TachesBatiment, Fonction.TachesEspaceVert, Fonction.TachesVoirie})
            Ecran.droits(context, fonction, TypeAction.Standard);
    }

    /**
     * Clearing the static server references keeps Ecran.ligne and getRow from reading rows left by
     * an earlier test.
     */
    @After
    public void arret() {
        TestServers.stop();
        TestServers.atal = null;
        TestServers.eatal = null;
    }

    /** The sort sheet open while the screen turns: the list comes back, the sheet closed. */
    @Test
    public void triPendantRotation() throws Exception {
        // The controller is built directly instead of through Ecran.ouvrir because recreate needs
        // the ActivityController.
        ActivityController<TachesBatimentActivity> ecran = Robolectric.buildActivity(TachesBatimentActivity.class, Ecran.tuile(TypeMenu.TachesBatiments)).setup();
        Ecran.clic(ecran.get().findViewById(R.id.tri_btn));
        // Recreated while the sort sheet is open; the list must refill to its 2 rows and the list
        // fragment's child manager must hold no fragment, so the sheet is not restored.
        ecran.recreate();
        Ecran.idle();
        FragmentActivity batiment = ecran.get();
        ListView liste = batiment.findViewById(android.R.id.list);
        Ecran.attendre(() -> liste.getAdapter() != null && liste.getAdapter().getCount() == 2);
        assertTrue(batiment.getSupportFragmentManager().findFragmentById(R.id.list).getChildFragmentManager().getFragments().isEmpty());
    }

    /** Each tile lists its domain; search (objet, équipement), état legend, "Mes tâches", sort and the filter screen. */
    @Test
    public void listeRechercheFiltreTri() throws Exception {
        // Row counts from the reception data, in TUILES order: 2 bâtiment, 1 espace vert, 1
        // voirie.
        int[] attendues = {2, 1, 1};
        for (int i = 0; i < TUILES.length; i++) {
            ListView liste = Ecran.ouvrir(Ecran.tuile(TUILES[i])).findViewById(android.R.id.list);
            int n = attendues[i];
            // attendues[i] is copied into n because the lambda cannot capture the changing loop
            // index.
            Ecran.attendre(() -> liste.getAdapter() != null && liste.getAdapter().getCount() == n);
        }

        FragmentActivity batiment = Ecran.ouvrir(Ecran.tuile(TypeMenu.TachesBatiments));
        ListView liste = batiment.findViewById(android.R.id.list);
        Ecran.attendre(() -> liste.getAdapter() != null && liste.getAdapter().getCount() == 2);
        // par date croissante d'abord
        assertEquals(List.of("Remplacement des néons", "Peinture du préau"), Ecran.objets(liste));

        // la légende "Terminé" écarte les tâches terminées, puis les rend
        Ecran.clic(batiment.findViewById(R.id.linear_leg_termine));
        // The list reloads in the background, so the test waits for the filtered rows instead of
        // asserting at once; the second click restores both rows.
        Ecran.attendre(() -> Ecran.objets(liste).equals(List.of("Peinture du préau")));
        Ecran.clic(batiment.findViewById(R.id.linear_leg_termine));
        Ecran.attendre(() -> liste.getAdapter().getCount() == 2);

        // Mes tâches : celles où l'agent de l'utilisateur a des heures
        assertTrue(Ecran.menu(batiment, R.id.menuItemMesTaches));
        // The same menu item toggles the filter: the first tap keeps one row, the second brings
        // back both.
        Ecran.attendre(() -> Ecran.objets(liste).equals(List.of("Peinture du préau")));
        assertTrue(Ecran.menu(batiment, R.id.menuItemMesTaches));
        Ecran.attendre(() -> liste.getAdapter().getCount() == 2);

        // Sorting by Objet reverses the default date order: "Peinture du préau" now comes before
        // "Remplacement des néons".
        Ecran.trier(batiment, TypeTri.Objet);
        Ecran.attendre(() -> Ecran.objets(liste).equals(List.of("Peinture du préau", "Remplacement des néons")));

        // The SearchView is the toolbar item's action view; it is expanded before setQuery submits
        // the text.
        SearchView recherche = (SearchView) ((Toolbar) batiment.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuItemSearch).getActionView();
        recherche.setIconified(false);
        recherche.setQuery("néons", true);
        Ecran.attendre(() -> Ecran.objets(liste).equals(List.of("Remplacement des néons")));
        // le nom de l'équipement trouve sa tâche
        recherche.setQuery("Jean Macé", true);
        // A text that matches no objet but an équipement name still finds the tâche linked to that
        // équipement.
        Ecran.attendre(() -> Ecran.objets(liste).equals(List.of("Peinture du préau")));

        // Only the started intent's class is checked; the filter screen itself is not opened.
        assertTrue(Ecran.menu(batiment, R.id.menuItemFilter));
        assertEquals(TachesFiltreActivity.class.getName(), shadowOf(batiment).getNextStartedActivity().getComponent().getClassName());
    }

    /** A row opens the tâche read-only: its tabs (hours of the agent among them), its équipement, its barcode. */
    @Test
    public void consultation() throws Exception {
        Activity liste = Ecran.ouvrir(Ecran.tuile(TypeMenu.TachesBatiments));
        ListView lignes = liste.findViewById(android.R.id.list);
        Ecran.attendre(() -> lignes.getAdapter() != null && lignes.getAdapter().getCount() == 2);
        // In the default date order, position 1 is "Peinture du préau", whose id 222 must travel
        // in the "Identifier" extra.
        lignes.performItemClick(null, 1, lignes.getAdapter().getItemId(1));
        Intent intent = shadowOf(liste).getNextStartedActivity();
        assertEquals(222L, intent.getLongExtra("Identifier", 0));

        Activity tache = Ecran.ouvrir(intent);
        assertEquals(ReadOnlyTacheBatimentActivity.class, tache.getClass());
        assertEquals("TA2024-00002", Ecran.texte(tache, R.id.tache_readonly_textViewNumero));
        assertEquals("Peinture du préau", Ecran.texte(tache, R.id.tache_readonly_textViewObjet));
        assertEquals("Plomberie", Ecran.texte(tache, R.id.tache_readonly_textViewTypeActivite));
        assertTrue(Ecran.contient(tache.findViewById(R.id.tache_readonly_patrimoines), "Groupe scolaire Jean Macé"));
        ViewPager onglets = tache.findViewById(R.id.viewPager);
        // Each of the six pages is selected once, from last to first, so every tab is created
        // before page 1 is checked.
        assertEquals(6, onglets.getAdapter().getCount());
        for (int i = 5; i >= 0; i--) {
            onglets.setCurrentItem(i);
            Ecran.idle();
        }
        onglets.setCurrentItem(1);
        Ecran.idle();
        // The page title is compared without case to the labor string, and the page must show the
        // agent Dupont.
        assertTrue(context.getString(R.string.mainDOeuvre).equalsIgnoreCase(onglets.getAdapter().getPageTitle(1).toString()));
        assertTrue(Ecran.contient(onglets, "Dupont"));
        // No dialog exists before the menu tap, so the dialog found afterwards is the one the
        // barcode menu opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Ecran.menu(tache, R.id.menuItemGenerateCodeBarre);
        assertEquals("TA2024-00002", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_code_bar)).getText().toString());
    }

    /**
     * A new tâche in each domain (équipement found by GPS for the bâtiment, scanned for the
     * espace vert), stored locally then sent by the upload.
     */
    @Test
    public void creation() throws Exception {
        // Permission and a last known GPS fix are set before creating the bâtiment tâche, so the
        // form can propose équipement 301 from the position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location ici = new Location(LocationManager.GPS_PROVIDER);
        ici.setLatitude(45.7579);
        ici.setLongitude(4.8321);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, ici);

        Tache batiment = creer(TypeMenu.TachesBatiments, "Réparer la gouttière", null);
        assertEquals(Long.valueOf(301), batiment.equipements.get(0).id);
        // hors de portée du GPS, l'équipement vient du scan
        ici.setLatitude(40);
        // The same Location was moved to latitude 40 above, so this creation relies on the scanned
        // code "EV-0302" to select équipement 302.
        Tache espaceVert = creer(TypeMenu.TachesEspacesVerts, "Taille des haies", "EV-0302");
        assertEquals(Long.valueOf(302), espaceVert.equipements.get(0).id);
        // With neither a GPS match nor a scan, the voirie tâche has no équipement and stays Added
        // until the upload.
        Tache voirie = creer(TypeMenu.TachesVoiries, "Marquage au sol", null);
        assertTrue(voirie.equipements.isEmpty());
        assertEquals(EntityState.Added, voirie.entityState);

        // After the upload, each created tâche must appear among the server's TachesMobile rows,
        // matched by Objet, with a Numero starting with "TA".
        Synchro.envoi(context);
        for (String objet : new String[]{"Réparer la gouttière", "Taille des haies", "Marquage au sol"}) {
            JsonObject recu = Ecran.ligne("TachesMobile", "Objet", objet);
            assertNotNull(objet, recu);
            assertTrue(recu.get("Numero").getAsString().startsWith("TA"));
        }
    }

    /** With the type d'activité required (seed setting 113), an empty one keeps the form open with the code's message. */
    @Test
    public void creationSansTypeActivite() throws Exception {
        // Saving with the empty first type entry (position 0) must fail: the form stays open, the
        // correction dialog shows, the spinner's first child carries the required-field error, and
        // the bâtiment count stays at the 2 received rows.
        Activity liste = Ecran.ouvrir(Ecran.tuile(TypeMenu.TachesBatiments));
        assertTrue(Ecran.menu(liste, R.id.menuItemNew));
        Activity form = Ecran.ouvrir(shadowOf(liste).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.tache_new_editTextObjet)).setText("Sans type");
        ((Spinner) form.findViewById(R.id.tache_new_spinnerTypeActivite)).setSelection(0);

        Ecran.menu(form, R.id.menuItemSave);
        assertFalse(form.isFinishing());
        assertEquals(context.getString(R.string.veuillezCorrigerLesErreursDeSaisie), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Spinner types = form.findViewById(R.id.tache_new_spinnerTypeActivite);
        assertEquals(context.getString(R.string.champObligatoire), ((TextView) types.getChildAt(0)).getError());
        assertEquals(2, compter(TypeTache.Batiment));
    }

    /**
     * In each domain, the read-only Edit menu opens the form, whose save reaches the stand-in;
     * a tâche not yet sent can be deleted.
     */
    @Test
    public void modificationEtSuppression() throws Exception {
        // Ids of received tâches in TUILES order; 222 is the bâtiment "Peinture du préau" seen in
        // consultation.
        long[] ids = {222, 221, 224};
        for (int i = 0; i < TUILES.length; i++) {
            // The read-only screen is opened straight from an intent with the "Identifier" extra,
            // without going through the list.
            Activity lecture = Ecran.ouvrir(new Intent(context, LECTURES[i]).putExtra("Identifier", ids[i]));
            assertTrue(Ecran.menu(lecture, R.id.menuItemEdit));
            Activity form = Ecran.ouvrir(shadowOf(lecture).getNextStartedActivity());
            assertEquals(EDITIONS[i], form.getClass());
            EditText objet = form.findViewById(R.id.tache_edit_editTextObjet);
            // The " (repris)" suffix is what the server rows must show after the upload below.
            objet.setText(objet.getText() + " (repris)");
            assertTrue(Ecran.menu(form, R.id.menuItemSave));
            assertTrue(form.isFinishing());
            Tache tache = new TachesRepository(context, TYPES[i]).load(ids[i]);
            // A local save only marks the stored tâche Modified; the server sees the change only
            // after Synchro.envoi.
            assertEquals(EntityState.Modified, tache.entityState);
        }
        Synchro.envoi(context);
        assertEquals("Peinture du préau (repris)", TestServers.atal.getRow("TachesMobile", 222).get("Objet").getAsString());
        assertEquals("Tonte des pelouses (repris)", TestServers.atal.getRow("TachesMobile", 221).get("Objet").getAsString());
        assertEquals("Rebouchage de nids-de-poule (repris)", TestServers.atal.getRow("TachesMobile", 224).get("Objet").getAsString());

        // une tâche reçue ne se supprime pas ; une tâche créée, oui
        Activity recue = Ecran.ouvrir(new Intent(context, ReadOnlyTacheVoirieActivity.class).putExtra("Identifier", 224L));
        // Ecran.menu returns false because the delete item is hidden or disabled on a tâche that
        // came from the server.
        assertFalse(Ecran.menu(recue, R.id.menuItemDelete));
        // A tâche created here and not yet uploaded offers Delete; afterwards the screen finishes
        // and load returns null.
        Tache creee = creer(TypeMenu.TachesVoiries, "Erreur de saisie", null);
        Activity lecture = Ecran.ouvrir(new Intent(context, ReadOnlyTacheVoirieActivity.class).putExtra("Identifier", creee.id));
        assertTrue(Ecran.menu(lecture, R.id.menuItemDelete));
        assertTrue(lecture.isFinishing());
        assertNull(new TachesRepository(context, TypeTache.Voirie).load(creee.id));
    }

    /** Creates a tâche through the list's New menu; the scanned code fills the équipement. */
    private Tache creer(TypeMenu tuile, String objet, String scan) throws Exception {
        // This domain index selects the matching TYPES and NOUVELLES entries.
        int domaine = List.of(TUILES).indexOf(tuile);
        Activity liste = Ecran.ouvrir(Ecran.tuile(tuile));
        assertTrue(Ecran.menu(liste, R.id.menuItemNew));
        Activity form = Ecran.ouvrir(shadowOf(liste).getNextStartedActivity());
        assertEquals(NOUVELLES[domaine], form.getClass());
        ((EditText) form.findViewById(R.id.tache_new_editTextObjet)).setText(objet);
        Spinner types = form.findViewById(R.id.tache_new_spinnerTypeActivite);
        // The last entry of the type and nature spinners is chosen to avoid the empty first entry
        // that creationSansTypeActivite shows is rejected.
        types.setSelection(types.getAdapter().getCount() - 1);
        Spinner natures = form.findViewById(R.id.tache_new_spinnerNatureActivite);
        natures.setSelection(natures.getAdapter().getCount() - 1);
        // The workshop is left at its default selection and read before saving, to compare with
        // serviceExecutantId.
        long atelier = ((Spinner) form.findViewById(R.id.tache_new_spinnerAtelierExecutant)).getSelectedItemId();
        // The équipement is scanned only when a code is given; otherwise the form keeps whatever
        // the GPS position gave, or nothing.
        if (scan != null)
            Ecran.scanner(form, form.findViewById(R.id.tache_new_spinnerEquipement), scan);
        Ecran.idle();
        assertTrue(Ecran.menu(form, R.id.menuItemSave));
        assertTrue(form.isFinishing());

        TypeTache type = TYPES[domaine];
        // getCursor(objet) finds the saved row by its text, and its _id loads the full tâche to
        // check the spinner choices were stored.
        try (Cursor c = new TachesRepository(context, type).getCursor(objet)) {
            assertTrue(c.moveToFirst());
            Tache tache = new TachesRepository(context, type).load(c.getLong(c.getColumnIndexOrThrow("_id")));
            assertEquals(atelier, tache.serviceExecutantId);
            assertEquals(Long.valueOf(types.getSelectedItemId()), tache.typeActiviteId);
            assertEquals(Long.valueOf(natures.getSelectedItemId()), tache.natureActiviteId);
            return tache;
        }
    }

    /**
     * A null search gives the cursor over all tâches of the type, so its count is the total stored
     * locally.
     */
    private int compter(TypeTache type) {
        try (Cursor c = new TachesRepository(context, type).getCursor(null)) {
            return c.getCount();
        }
    }
}
