/*
 * Tests download and upload synchronisation end to end under Robolectric against the local test
 * servers. serveurs starts the servers and sends AsyncTasks to one background executor, and arret
 * closes that executor, stops the servers and wipes the database, settings and cached menus. This
 * way no data passes from one test to the next. Each test first drives the real screens, which end
 * on the licence refusal dialog. It then calls Synchro to run the steps after the check directly,
 * and inspects the local database, the home tiles and the server rows.
 */
package weltafen.atal.presenters.synchronisation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Intervention;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.repositories.InterventionsRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.VehiculesRepository;
import weltafen.atal.views.AtalMobileActivity;
import weltafen.atal.views.patrimoine.EditPatrimoineActivity;
import weltafen.atal.views.synchronisation.SynchronisationAtalDbActivity;
import weltafen.atal.views.synchronisation.SynchronisationUpActivity;

@RunWith(RobolectricTestRunner.class)
public class SynchronisationTest {
    /**
     * Compared exactly with the message of the latest alert dialog.
     */
    private static final String LICENCE_REFUSEE = "Licence refusée : aucune licence Atal n'est accordée à cet appareil";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serveurs() throws Exception {
        TestServers.startAndConfigure();
        // Must run before any activity is built, since Ecrans.attendre waits on this same
        // executor.
        Ecrans.taches();
    }

    @After
    public void arret() {
        // Runs even when a test fails, so the next test starts with no database and an empty menu
        // cache.
        Ecrans.nouvelleInstallation(context);
    }

    /** The licence refusal leaves the database as it was; behind the check the home gets its tiles. */
    @Test
    public void receptionFillsTheDatabase() throws Exception {
        // Not made visible: Ecrans.tuile gets the tile view from the adapter, so no window is
        // needed.
        AtalMobileActivity accueil = Robolectric.buildActivity(AtalMobileActivity.class).setup().get();
        Intent intent = Ecrans.tuile(accueil, TypeMenu.ReceptionDesDonnees);
        assertEquals(SynchronisationAtalDbActivity.class.getName(), intent.getComponent().getClassName());

        SynchronisationAtalDbActivity ecran = Robolectric.buildActivity(SynchronisationAtalDbActivity.class, intent).setup().get();
        ecran.findViewById(R.id.synchronisation_buttonSynchronisation).performClick();
        // The click starts an AsyncTask; attendre drains the executor and main looper three times
        // so the dialog exists.
        Ecrans.attendre();
        assertEquals(LICENCE_REFUSEE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The button is enabled again after the refusal, so the user can retry.
        assertTrue(ecran.findViewById(R.id.synchronisation_buttonSynchronisation).isEnabled());
        Parametres parametres = new SettingsRepository(context).load();
        // A fresh install may have no settings row at all, so null counts as not synchronised.
        assertTrue(parametres == null || !parametres.synchronise);
        assertFalse(new MenusRepository(context).Contains(MenuId.Interventions));

        // TestServers.atal is already set, so only the settings are rewritten before the download
        // runs.
        Synchro.reception(context);
        assertTrue(new SettingsRepository(context).load().synchronise);
        // Rebuilt so the screen reads the settings saved by the download and shows the last sync
        // date.
        ecran = Robolectric.buildActivity(SynchronisationAtalDbActivity.class, intent).setup().get();
        assertTrue(ecran.findViewById(R.id.synchronisation_textViewDateDernierSynchro).isShown());
        assertEquals("DI2024-00001", new InterventionsRepository(context).load(201L).numero);
        // le Kangoo utilitaire, affecté par VehiculesMobile/UtilitairesIds
        assertEquals(1, new VehiculesRepository(context).getVehiculesUtilitaire(null).getCount());
        // A new home after the download reads the menus now stored in the database.
        List<TypeMenu> tuiles = Ecrans.tuiles(Robolectric.buildActivity(AtalMobileActivity.class).setup().get());
        assertTrue(tuiles.toString(), tuiles.containsAll(List.of(TypeMenu.BonsDeTravaux, TypeMenu.Interventions,
                TypeMenu.TachesBatiments, TypeMenu.OrdreDeReparation, TypeMenu.RelevePatrimoine, TypeMenu.DemandeDeFournitures)));
    }

    /** A vehicle of an OR that the server sends with its caractéristiques and adresses null is received. */
    @Test
    public void receptionWithNullLists() throws Exception {
        JsonObject vehicule = TestServers.atal.getRow("PatrimoineMobile", 303);
        vehicule.add("Caracteristiques", JsonNull.INSTANCE);
        vehicule.add("Adresses", JsonNull.INSTANCE);
        JsonObject lien = TestServers.atal.getRow("InterventionPatrimoine", 242);
        lien.add("Patrimoine", vehicule);
        // The changed link row is stored back on the server, so the next download serves the
        // vehicle with null lists.
        TestServers.atal.save("InterventionPatrimoine", lien);
        Synchro.reception(context);
        assertTrue(new SettingsRepository(context).load().synchronise);
        assertEquals("Renault Kangoo", new VehiculesRepository(context).load(303L).libelle);
    }

    /** The licence refusal stops the upload; behind the check the changes reach the stand-in. */
    @Test
    public void uploadSendsChanges() throws Exception {
        Synchro.reception(context);
        InterventionsRepository interventions = new InterventionsRepository(context);
        Intervention modifiee = interventions.load(201L);
        modifiee.objet = "Fuite réparée, joint changé";
        modifiee.entityState = EntityState.Modified;
        interventions.save(modifiee);
        // Loaded with id 0, this object is filled in and marked Added as a new intervention.
        Intervention nouvelle = interventions.load(0L);
        nouvelle.objet = "Éclairage du préau";
        nouvelle.lieu = "Préau";
        nouvelle.entityState = EntityState.Added;
        interventions.save(nouvelle);

        Robolectric.buildActivity(SynchronisationUpActivity.class, new Intent(context, SynchronisationUpActivity.class)).setup();
        Ecrans.attendre();
        assertEquals(LICENCE_REFUSEE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server row still holds its first text, showing the refused upload sent nothing.
        assertEquals("Fuite sous l'évier de la cantine", TestServers.atal.getRow("InterventionsMobile", 201).get("Objet").getAsString());
        // Two pending changes: 201 modified and the new one added.
        assertEquals(2, interventions.getEntitiesAddedOrModifiedNumber());

        Synchro.envoi(context);
        assertEquals("Fuite réparée, joint changé", TestServers.atal.getRow("InterventionsMobile", 201).get("Objet").getAsString());
        JsonObject recue = null;
        // The new row is found by its Objet because the server gives its Id; the last match wins.
        for (JsonObject row : TestServers.atal.getRows("InterventionsMobile")) {
            if (row.get("Objet").getAsString().equals("Éclairage du préau")) recue = row;
        }
        assertNotNull(recue);
        // The local intervention is reloaded under the server's Id and must carry the server's
        // Numero.
        Intervention envoyee = interventions.load(recue.get("Id").getAsLong());
        assertEquals(recue.get("Numero").getAsString(), envoyee.numero);
        assertEquals("Préau", envoyee.lieu);
        // After the upload no entity is still Added or Modified.
        assertEquals(0, interventions.getEntitiesAddedOrModifiedNumber());
    }

    /** A pending change brings the upload tile, and the download asks to send it first. */
    @Test
    public void pendingChangesAskForUpload() throws Exception {
        Synchro.reception(context);
        // Right after a download nothing is pending, so the upload tile is absent.
        assertFalse(Ecrans.tuiles(Robolectric.buildActivity(AtalMobileActivity.class).setup().get()).contains(TypeMenu.EnvoiDesModifications));

        InterventionsRepository interventions = new InterventionsRepository(context);
        Intervention modifiee = interventions.load(202L);
        modifiee.description = "Vidange et filtres";
        modifiee.entityState = EntityState.Modified;
        interventions.save(modifiee);

        AtalMobileActivity accueil = Robolectric.buildActivity(AtalMobileActivity.class).setup().get();
        assertEquals(SynchronisationUpActivity.class.getName(), Ecrans.tuile(accueil, TypeMenu.EnvoiDesModifications).getComponent().getClassName());
        NavigationView tiroir = accueil.findViewById(R.id.navigation_drawer_nav_view);
        // Calls the listener directly, as NavigationView does when the download item is chosen.
        accueil.onNavigationItemSelected(tiroir.getMenu().findItem(R.id.menuItemSynchronisationDown));
        AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialogue).getMessage().toString().contains("Il faut forcément les envoyer"));
        // Accepting the dialog must open the upload screen, checked through the next started
        // activity.
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SynchronisationUpActivity.class.getName(), shadowOf(accueil).getNextStartedActivity().getComponent().getClassName());
    }

    /** The patrimoine form downloads its photo from the stand-in. */
    @Test
    public void photoIsDownloaded() throws Exception {
        Synchro.reception(context);
        // The Identifier extra 301 selects the patrimoine whose photo is fetched when the form is
        // created.
        Robolectric.buildActivity(EditPatrimoineActivity.class, new Intent(context, EditPatrimoineActivity.class).putExtra("Identifier", 301L)).setup();
        Ecrans.attendre();
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PatrimoinesAtalMobile/photo_301");
        // The saved file under Downloads must match the server's bytes exactly.
        assertArrayEquals(TestServers.atal.getFile("PatrimoineMobile/photo/301"), Files.readAllBytes(photo.toPath()));
    }
}
