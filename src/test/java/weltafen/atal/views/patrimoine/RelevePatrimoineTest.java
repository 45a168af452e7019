package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreNumeros;
import weltafen.atal.data.filtres.models.OperatorsFiltres;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Equipement;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.repositories.EquipementsRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.views.CustomBreadcrumbView;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.filtres.patrimoines.PatrimoinesFiltreActivity;
import weltafen.atal.views.patrimoine.list_releve.ListPatrimoineFragmentArboTreeView;
import weltafen.atal.views.patrimoine.list_releve.ListPatrimoineFragmentHorizontal;
import weltafen.atal.views.patrimoine.list_releve.ListPatrimoineFragmentRechercheExacte;
import weltafen.atal.views.patrimoine.caracteristiques.EditPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;

/** The list of the relevé patrimoine. */
@RunWith(RobolectricTestRunner.class)
public class RelevePatrimoineTest {

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        // Stops the test servers so that nothing a test saved there reaches the next test.
        TestServers.stop();
    }

    /** A search, a level opened by its arrow (breadcrumb), an élément opened. */
    @Test
    public void arborescence() throws Exception {
        // Each scenario starts from a fresh list screen.
        PatrimoineActivity activity = releve();
        // Searching "Groupe" must bring back the group as the first row before its level can be
        // opened.
        RecyclerView rcv = search(activity, "Groupe");
        assertEquals("Groupe scolaire Jean Macé", text(rcv, 0));

        click(rcv.getChildAt(0).findViewById(R.id.arrow_expand_btn));
        // Two rows whose first is the boiler show that the list now holds the group's children and
        // not the search results.
        waitUntil(() -> rcv.getChildCount() == 2 && text(rcv, 0).equals("Chaudière gaz"));
        CustomBreadcrumbView breadcrumb = activity.findViewById(R.id.breadcrumbs);
        // With one level opened the breadcrumb holds two items.
        assertEquals(2, breadcrumb.getItems().size());

        // Clicking the row body, not its arrow, opens the element's read-only caractéristiques.
        click(rcv.getChildAt(0));
        // The start is waited for because it happens after the click is handled.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ReadOnlyPatrimoineCaracteristiquesActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** The FAB switches to the tree view (children unfold in place); tablets may list horizontally. */
    @Test
    public void vuesArborescenteEtHorizontale() throws Exception {
        // In the tree view, children unfold inside the parent row's own nested RecyclerView, so
        // the parent stays at row 0.
        PatrimoineActivity activity = releve();
        // The extended FAB has to be opened first, or its sub-buttons cannot be reached.
        click(activity.findViewById(R.id.extended_fab));
        click(activity.findViewById(R.id.fab_change_view_childs));
        assertTrue(fragment(activity) instanceof ListPatrimoineFragmentArboTreeView);
        RecyclerView rcv = search(activity, "Groupe");
        click(rcv.getChildAt(0).findViewById(R.id.arrow_expand_btn));
        // The nested list is read from inside row 0, not from the top-level list.
        RecyclerView children = rcv.getChildAt(0).findViewById(R.id.patrimoine_rcv);
        waitUntil(() -> children.getChildCount() == 2);
        assertEquals("Chaudière gaz", text(children, 0));
        // The group is still the first top-level row, so unfolding did not replace the list.
        assertEquals("Groupe scolaire Jean Macé", text(rcv, 0));

        // la vue choisie est gardée ; en vue fil d'Ariane une tablette peut lister à l'horizontale
        click(activity.findViewById(R.id.extended_fab));
        // A second toggle goes back to the breadcrumb view. Horizontal listing is only checked in
        // that view.
        click(activity.findViewById(R.id.fab_change_view_childs));
        // The large-screen qualifier stands for a tablet. It applies only to activities created
        // after it, hence the new start below.
        RuntimeEnvironment.setQualifiers("+large");
        // commit() writes synchronously, so the new activity reads the preference when it is
        // created.
        activity.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).edit().putBoolean("SHARED_PREF_TAB_SWIPE_HORIZONTAL_PATRIMOINES", true).commit();
        PatrimoineActivity tablette = start(PatrimoineActivity.class, new Intent(activity, PatrimoineActivity.class));
        assertTrue(fragment(tablette) instanceof ListPatrimoineFragmentHorizontal);
        RecyclerView horizontale = tablette.findViewById(R.id.patrimoine_rcv_hori);
        assertEquals(View.VISIBLE, horizontale.getVisibility());
        // The horizontal fragment must use its own list, visible and laid out horizontally.
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) horizontale.getLayoutManager()).getOrientation());
    }

    /** "Géolocalisation" lists the patrimoines near the GPS position, the nearest first, with those no travaux carry; each row shows its distance. */
    @Test
    public void autourDeMoi() throws Exception {
        // The location permission, provider and last known fix are all set before the FAB action,
        // which reads them.
        PatrimoineActivity activity = releve();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location ici = new Location(LocationManager.GPS_PROVIDER);
        ici.setLatitude(45.7580);
        ici.setLongitude(4.8322);
        // The last known GPS fix is what the nearby search uses here as the phone's position.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, ici);

        click(activity.findViewById(R.id.extended_fab));
        click(activity.findViewById(R.id.fab_localisation));
        RecyclerView rcv = activity.findViewById(R.id.patrimoine_rcv);
        // Two rows: only the patrimoines that the position and the data make near are listed.
        waitUntil(() -> rcv.getAdapter() != null && rcv.getChildCount() == 2);
        assertEquals("Groupe scolaire Jean Macé", text(rcv, 0));
        assertEquals("Rue de la République", text(rcv, 1));
        TextView distance = rcv.getChildAt(0).findViewById(R.id.patrimoine_txt_distance);
        assertEquals(View.VISIBLE, distance.getVisibility());
        // "27 m" rests on the position set above and on the coordinates the data holds for the
        // group, and is formatted in metres.
        assertEquals("27 m", distance.getText().toString());
    }

    /** Exact search by code: typed (suggestion chosen), barcode scanned, NFC tag read. */
    @Test
    public void rechercheExacte() throws Exception {
        // Called before the screen is built, so the NFC state it prepares is in place when the
        // activity starts.
        nfc();
        PatrimoineActivity activity = releve();
        click(activity.findViewById(R.id.extended_fab));
        // The code FAB swaps in the exact-search fragment.
        click(activity.findViewById(R.id.fab_code));
        assertTrue(fragment(activity) instanceof ListPatrimoineFragmentRechercheExacte);
        ScanCBNFCSpinnerTextView code = activity.findViewById(R.id.patrimoine_scan_edit_txt);
        // The field is focused before text is set, so that typing loads the suggestions.
        code.requestFocus();
        code.setText("BAT-0301");
        // "BAT-0301" gives exactly one suggestion, which is picked to run the search.
        waitUntil(() -> code.getAdapter().getCount() == 1);
        pick(code, 0);
        RecyclerView rcv = activity.findViewById(R.id.patrimoine_rcv);
        waitUntil(() -> rcv.getAdapter() != null && rcv.getChildCount() == 1);
        assertEquals("Groupe scolaire Jean Macé", text(rcv, 0));

        // lecteur d'étiquette "AZBY$<code>" : le code est repris dans le champ
        touchButton(code, false);
        // The scan is started for a result. That result is fed back by hand, since no scanner runs
        // in the test.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A scan of "ATAL$EV-0302" must leave "EV-0302": everything up to and including '$' is
        // dropped.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ATAL$EV-0302"));
        idle();
        assertEquals("EV-0302", code.getText().toString());

        // puce NFC d'un seul patrimoine lue par l'écran de lecture : sa fiche s'ouvre
        touchButton(code, true);
        Intent nfc = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The reading screen is started from the intent the field fired, as the framework would
        // start it.
        NFCScanReadActivity lecture = start(NFCScanReadActivity.class, nfc);
        // The tag is handed over as a new intent, as foreground dispatch would deliver it. Its
        // text "ATAL : BAT-0301" names patrimoine 301.
        controller(lecture).newIntent(new Puce("ATAL : BAT-0301").intent());
        idle();
        // A tag naming a single patrimoine finishes the reading screen at once.
        assertTrue(lecture.isFinishing());
        // Its result code and intent are relayed to the list, which then opens the matching
        // record.
        shadowOf(activity).receiveResult(nfc, shadowOf(lecture).getResultCode(), shadowOf(lecture).getResultIntent());
        idle();
        Intent fiche = next(activity);
        assertEquals(EditPatrimoineActivity.class.getName(), fiche.getComponent().getClassName());
        // Code BAT-0301 resolves to identifier 301.
        assertEquals(301L, fiche.getLongExtra("Identifier", 0));
    }

    /** Menu Filtrer opens the filter screen; the filter it saves and sends back refilters the list. */
    @Test
    public void filtre() throws Exception {
        PatrimoineActivity activity = releve();
        // The filter screen is started for a result. Its "search" extra tells the list to search
        // again.
        menu(activity, R.id.menuItemFilter);
        Intent filtres = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PatrimoinesFiltreActivity.class.getName(), filtres.getComponent().getClassName());

        // ce que l'écran de filtres enregistre : code mairie contenant "AB-123"
        DatabaseFiltre db = DatabaseFiltre.getInstance(activity);
        // Filter row 1 means: code mairie contains "AB-123".
        FiltreNumeros numeros = new FiltreNumeros();
        numeros.id = 1;
        numeros.codeMairie = "AB-123";
        numeros.operatorMairieId = OperatorsFiltres.AlphanumericOperators.Contains.id();
        db.filtreNumerosDAO().insertFiltre(numeros);
        // The saved patrimoine filter is loaded, linked to numéros row 1, then stored again.
        FiltreComplet filtre = db.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.Patrimoines.getId());
        filtre.setMapItemString(Collections.singletonMap(TypeFiltre.Numeros, 1L));
        db.filtreCompletDAO().updateFiltre(filtre);

        ActivityController<PatrimoineActivity> controller = controller(activity);
        // The result is delivered between pause and resume, as happens when a child screen
        // returns. The list applies the filter after that.
        controller.pause();
        shadowOf(activity).receiveResult(filtres, Activity.RESULT_OK, new Intent().putExtra("search", true));
        controller.resume();
        RecyclerView rcv = activity.findViewById(R.id.patrimoine_rcv);
        waitUntil(() -> rcv.getAdapter() != null && rcv.getChildCount() == 1);
        // Only the vehicle whose plate contains "AB-123" stays. The visible band shows that a
        // filter is active.
        assertEquals("Renault Kangoo AB-123-CD", text(rcv, 0));
        TextView bandeau = activity.findViewById(R.id.filterBand);
        assertEquals(View.VISIBLE, bandeau.getVisibility());
    }

    /** On a patrimoine's level, its actions: observations, new élément déclaratif, edit, caractéristiques. */
    @Test
    public void actions() throws Exception {
        PatrimoineActivity list = releve();
        // Started on patrimoine 301, the list shows that level's two children and the level's own
        // menu.
        PatrimoineActivity activity = start(PatrimoineActivity.class,
                new Intent(list, PatrimoineActivity.class).putExtra("Identifier", 301L));
        RecyclerView rcv = activity.findViewById(R.id.patrimoine_rcv);
        waitUntil(() -> rcv.getAdapter() != null && rcv.getChildCount() == 2);
        assertEquals("Chaudière gaz", text(rcv, 0));

        menu(activity, R.id.menuItemObs);
        // The observations dialog is the latest one shown.
        AlertDialog observations = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) observations.findViewById(R.id.dialog_edit_text)).setText("Chaufferie au sous-sol\nAccès par la cour");
        observations.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Equipement equipement = new EquipementsRepository(activity).load(301L);
        // Typed "\n" is saved as "\r\n", so "Chaufferie au sous-sol\nAccès par la cour" is stored
        // with CRLF. The patrimoine is then marked Modified.
        assertEquals("Chaufferie au sous-sol\r\nAccès par la cour", equipement.observations);
        assertEquals(EntityState.Modified, new PatrimoinesRepository(activity).load(301L).entityState);

        menu(activity, R.id.menuItemNew);
        // The new-element dialog offers one element type here; its view is built and clicked to
        // choose it.
        ListView elements = ShadowAlertDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals(1, elements.getAdapter().getCount());
        click(elements.getAdapter().getView(0, null, elements));
        Intent caracteristiques = next(activity);
        assertEquals(EditPatrimoineCaracteristiquesActivity.class.getName(), caracteristiques.getComponent().getClassName());
        // The new patrimoine is loaded by the identifier sent to the caractéristiques screen.
        Patrimoine compteur = new PatrimoinesRepository(activity).load(caracteristiques.getLongExtra("Identifier", 0));
        // Its complete text is the parent's text, '/', then the element name, and it stays Added
        // until it is synchronised.
        assertEquals("Groupe scolaire Jean Macé/Compteur d'eau", compteur.completeText);
        assertEquals(EntityState.Added, compteur.entityState);

        // Edit and Caractéristiques each start their own screen for the same level.
        menu(activity, R.id.menuItemEdit);
        assertEquals(EditPatrimoineActivity.class.getName(), next(activity).getComponent().getClassName());
        menu(activity, R.id.menuItemCaract);
        assertEquals(EditPatrimoineCaracteristiquesActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** A link atal://patrimoine/equipement=<code> opens the patrimoine, fetched from the server when not local. */
    @Test
    public void lien() throws Exception {
        PatrimoineActivity activity = releve();
        // The patrimoine code follows "equipement=" in the link path.
        Intent lien = new Intent(Intent.ACTION_VIEW, Uri.parse("atal://patrimoine/equipement=BAT-0301"));
        assertEquals(PatrimoineActivity.class.getName(),
                activity.getPackageManager().resolveActivity(lien, 0).activityInfo.name);
        // A code found locally opens the record at once, with no server call: BAT-0301 gives 301.
        PatrimoineActivity ouvert = start(PatrimoineActivity.class, lien);
        Intent fiche = next(ouvert);
        assertEquals(EditPatrimoineActivity.class.getName(), fiche.getComponent().getClassName());
        assertEquals(301L, fiche.getLongExtra("Identifier", 0));

        // un équipement créé sur le serveur depuis la réception
        JsonObject gymnase = JsonParser.parseString("{\"Text\": \"Gymnase Berthelot\", \"Libelle\": \"Gymnase Berthelot\", \"CompleteText\": \"Gymnase Berthelot\","
                + " \"TypePatrimoine\": 1, \"NumeroPatrimoine1\": \"BAT-0399\", \"Quantite\": 1, \"Autorise\": true, \"Affiche\": true, \"ArchiveMobile\": false}").getAsJsonObject();
        // Creates an equipment only on the server. The returned Id is checked against what the
        // link opens.
        long id = TestServers.atal.save("PatrimoineMobile", gymnase).get("Id").getAsLong();
        // BAT-0399 is not in the local data, so opening it needs a fetch.
        ouvert = start(PatrimoineActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("atal://patrimoine/equipement=BAT-0399")));
        fiche = next(ouvert);
        assertEquals(id, fiche.getLongExtra("Identifier", 0));
        // The fetched patrimoine is now stored locally under the server's Id.
        assertEquals("Gymnase Berthelot", new PatrimoinesRepository(activity).load(id).libelle);

        // A code found neither locally nor on the server opens nothing and shows a toast naming
        // the code.
        start(PatrimoineActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("atal://patrimoine/equipement=BAT-9999")));
        assertEquals("Aucun équipement ne correspond au code SIG BAT-9999", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The list fragment currently in the R.id.list container, which tells which view mode is
     * active.
     */
    private static Fragment fragment(PatrimoineActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.list);
    }

    /**
     * Types the text, submits, and waits until at least one row is laid out. It returns the list
     * so a test can go on with it.
     */
    private static RecyclerView search(PatrimoineActivity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.patrimoine_edit_txt)).setText(text);
        click(activity.findViewById(R.id.patrimoine_submit_btn));
        RecyclerView rcv = activity.findViewById(R.id.patrimoine_rcv);
        // Without an adapter the child count is zero. Checking both avoids an early read.
        waitUntil(() -> rcv.getAdapter() != null && rcv.getChildCount() > 0);
        return rcv;
    }

    /**
     * Reads the label of the laid-out child at that index. This matches the adapter position only
     * while the list is scrolled to the top.
     */
    static String text(RecyclerView rcv, int position) {
        return ((TextView) rcv.getChildAt(position).findViewById(R.id.patrimoine_textView)).getText().toString();
    }
}
