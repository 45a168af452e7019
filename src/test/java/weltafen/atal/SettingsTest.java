/*
 * Robolectric tests of SettingsActivity as the home opens it. Each test starts from a new install;
 * only the tests that need a server start one, and tearDown stops and clears whatever was started.
 * Helpers reach the screen as a user does: open checks that the intent targets SettingsActivity
 * and builds it, page moves the ViewPager, type fills an EditText, and click finds a shown view by
 * its exact text anywhere in the window before tapping it. Saved values are checked in the
 * encrypted preferences or in SHARED_PREF_VIEW, and the dump helpers send the exported file back
 * through the import picker.
 */
package weltafen.atal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.TestApp.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.data.repositories.HeuresVehiculeRepository;
import weltafen.atal.data.repositories.InterventionsPiecesJointesRepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.stubs.AtalServer;
import weltafen.atal.stubs.EAtalServer;
import weltafen.atal.utils.EncryptedSharedPrefUtils;
import weltafen.atal.utils.Identifier;
import weltafen.atal.utils.Preferences;
import weltafen.atal.views.AtalMobileActivity;
import weltafen.atal.views.settings.SettingsActivity;

/**
 * The settings screen as the home opens it: connections, app preferences, server test,
 * database dump and import.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestApp.nouvelleInstallation();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never started a server.
        TestServers.stop();
        TestServers.atal = null;
        TestServers.eatal = null;
    }

    /** On a new install only Paramètres shows; the Atal address and login saved there go to the encrypted preferences and bring the download. */
    @Test
    public void connexionAtal() throws Exception {
        // The server is only started, not configured through startAndConfigure; its address is
        // typed into the form below.
        AtalServer atal = TestServers.atal = new AtalServer().start();
        AtalMobileActivity home = accueil();
        assertEquals(Arrays.asList("Paramètres"), tuiles(home));
        SettingsActivity settings = open(tuile(home, "Paramètres"));
        // The identifier shown must equal what Identifier.getUniqueIdentifier returns for this
        // context.
        assertEquals(Identifier.getUniqueIdentifier(context), ((TextView) settings.findViewById(R.id.settings_atal_textViewUniqueIdentifier)).getText().toString());

        // Test with no address: the code's message
        click(settings, "Tester la connexion");
        assertEquals("Veuillez vérifier l'adresse d'Atal Web", message(ShadowAlertDialog.getLatestAlertDialog()));

        type(settings, R.id.settings_atal_editTextWebServicesUrl, atal.getUrl());
        type(settings, R.id.settings_atal_editTextUser, AtalServer.USER);
        type(settings, R.id.settings_atal_editTextPassword, AtalServer.PASSWORD);
        // Saving finishes the activity; the values are then read back from the encrypted store
        // under their Preferences keys.
        shadowOf(settings).clickMenuItem(R.id.menuItemSave);
        assertTrue(settings.isFinishing());
        SharedPreferences encrypted = EncryptedSharedPrefUtils.getEncryptedSharedPreferences(context);
        assertEquals(atal.getUrl(), encrypted.getString(Preferences.ENCRYPTED_URL_ATAL, null));
        assertEquals(AtalServer.USER, encrypted.getString(Preferences.ENCRYPTED_USER_ATAL, null));
        assertEquals(AtalServer.PASSWORD, encrypted.getString(Preferences.ENCRYPTED_MDP_ATAL, null));
        // With Atal credentials saved, the home offers Réception des données before anything has
        // been downloaded.
        assertEquals(Arrays.asList("Réception des données", "Paramètres"), tuiles(accueil()));
    }

    /** The eAtal tab (without the Atal test button) saves its address and user; the home then shows Demande de Travaux. */
    @Test
    public void connexionEAtal() throws Exception {
        EAtalServer eatal = TestServers.eatal = new EAtalServer().start();
        SettingsActivity settings = open(tuile(accueil(), "Paramètres"));
        page(settings, 2);
        // Searches only under the parent of the eAtal user field; null means that tab shows no
        // such button.
        assertNull(find((View) settings.findViewById(R.id.settings_eatal_editTextUser).getParent(), "Tester la connexion"));
        type(settings, R.id.settings_eatal_editTextWebServicesUrl, eatal.getUrl());
        type(settings, R.id.settings_eatal_editTextUser, EAtalServer.USER);
        type(settings, R.id.settings_eatal_editTextPassword, EAtalServer.PASSWORD);
        shadowOf(settings).clickMenuItem(R.id.menuItemSave);
        SharedPreferences encrypted = EncryptedSharedPrefUtils.getEncryptedSharedPreferences(context);
        assertEquals(eatal.getUrl(), encrypted.getString(Preferences.ENCRYPTED_URL_EATAL, null));
        assertEquals(EAtalServer.USER, encrypted.getString(Preferences.ENCRYPTED_USER_EATAL, null));
        assertEquals(EAtalServer.PASSWORD, encrypted.getString(Preferences.ENCRYPTED_MDP_EATAL, null));
        assertEquals(Arrays.asList("Demande de Travaux", "Paramètres"), tuiles(accueil()));
    }

    /** What was typed on the Atal tab is saved after the pager let its page go for the eAtal tab. */
    @Test
    public void saisieSurDeuxOnglets() throws Exception {
        SettingsActivity settings = open(tuile(accueil(), "Paramètres"));
        // Port 1 on localhost is only a value to store; nothing connects to it in this test.
        type(settings, R.id.settings_atal_editTextWebServicesUrl, "http://127.0.0.1:1/atal");
        type(settings, R.id.settings_atal_editTextUser, AtalServer.USER);
        // Typing continues on tab 2, so the save has to pick up what was entered on the Atal tab
        // even after the pager let that page go.
        page(settings, 2);
        type(settings, R.id.settings_eatal_editTextUser, EAtalServer.USER);
        shadowOf(settings).clickMenuItem(R.id.menuItemSave);
        SharedPreferences encrypted = EncryptedSharedPrefUtils.getEncryptedSharedPreferences(context);
        assertEquals("http://127.0.0.1:1/atal", encrypted.getString(Preferences.ENCRYPTED_URL_ATAL, null));
        assertEquals(AtalServer.USER, encrypted.getString(Preferences.ENCRYPTED_USER_ATAL, null));
        assertEquals(EAtalServer.USER, encrypted.getString(Preferences.ENCRYPTED_USER_EATAL, null));
    }

    /** The Application tab writes SHARED_PREF_VIEW; the home scan then goes straight to the camera for articles, and the tab shows the stored choices again. */
    @Test
    public void preferencesDeLApplication() throws Exception {
        SettingsActivity settings = open(tuile(accueil(), "Paramètres"));
        page(settings, 1);
        // A click toggles the checkbox, which is unchecked on a new install, so this turns it on.
        settings.findViewById(R.id.settings_app_accueil_scan_article).performClick();
        CompoundButton petite = settings.findViewById(R.id.settings_app_btn_QualitePhoto_petite);
        // Marked pressed before performClick, as a real touch would leave it.
        petite.setPressed(true);
        petite.performClick();
        SharedPreferences view = context.getSharedPreferences(Preferences.SHARED_PREF_VIEW, Context.MODE_PRIVATE);
        assertTrue(view.getBoolean("SHARED_PREF_ACCUEIL_SCAN_ARTICLES", false));
        assertEquals(Preferences.QUALITE_PHOTO_PETITE, view.getInt("SHARED_PREF_QUALITE_PHOTO", 0));

        AtalMobileActivity home = accueil();
        shadowOf(home).clickMenuItem(R.id.menuItemScanQRCode);
        // With scanning for articles set, no type dialog opens and the zxing scan intent starts
        // directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // Opening settings again checks that the tab reads back the stored choices rather than
        // keeping them only in the previous screen.
        settings = open(tuile(home, "Paramètres"));
        page(settings, 1);
        assertTrue(((CheckBox) settings.findViewById(R.id.settings_app_accueil_scan_article)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.settings_app_btn_QualitePhoto_petite)).isChecked());
    }

    /** The test button reaches the Atal stand-in; once it is down, the code's message for an unreachable server. */
    @Test
    public void testDuServeur() throws Exception {
        // startAndConfigure starts the servers and sets them in the app's settings, so the test
        // button has an address to try.
        TestServers.startAndConfigure();
        SettingsActivity settings = open(tuile(accueil(), "Paramètres"));
        click(settings, "Tester la connexion");
        // The answer comes later, so the test waits on the condition rather than asserting at
        // once.
        attendre(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Connexion au serveur réussie", ShadowToast.getTextOfLatestToast());
        // The request log proves the button really called ParametresServeur/CurrentDate, not only
        // that a toast showed.
        assertTrue(TestServers.atal.getRequests().stream().anyMatch(r -> r.contains("ParametresServeur/CurrentDate")));

        // With the server down, the same button must give the unreachable message; the wait ends
        // only when that exact text is in the latest dialog.
        TestServers.atal.stop();
        click(settings, "Tester la connexion");
        attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message(ShadowAlertDialog.getLatestAlertDialog()).equals("Le serveur Atal est injoignable"));
    }

    /** The dump copies AtalDb into Downloads; importing that file brings back the data changed since. */
    @Test
    public void sauvegardeEtImportDeLaBase() throws Exception {
        TestServers.startAndConfigure();
        Synchro.reception(context);
        AtalMobileActivity home = accueil();
        SettingsActivity settings = open(tiroir(home, R.id.menuItemSettings));
        page(settings, 1);
        File dump = exporter(settings);
        // The path comes from the toast, so this checks both the message and the file name it
        // points to.
        assertTrue(dump.getName().startsWith("AtalDb_") && dump.length() > 0);

        BonsDeTravauxRepository bons = new BonsDeTravauxRepository(context);
        BonDeTravaux bon = bons.load(211L);
        // Changed after the dump so the import has something to undo.
        bon.descriptionDesTravaux = "Changé après la sauvegarde";
        bons.save(bon);

        importer(settings, dump);
        // The description loaded by the reception comes back, showing the import replaced the live
        // database.
        assertEquals("Remplacer le siphon", new BonsDeTravauxRepository(context).load(211L).descriptionDesTravaux);
    }

    /** A dump that makes the user a magasinier brings the Stock tile at once, and the next reception keeps it. */
    @Test
    public void importDesParametresDUnMagasinier() throws Exception {
        TestServers.startAndConfigure();
        Synchro.reception(context);
        AtalMobileActivity home = accueil();
        assertFalse(tuiles(home).contains("Stock"));
        SettingsActivity settings = open(tiroir(home, R.id.menuItemSettings));
        page(settings, 1);
        File dump = exporter(settings);
        // The dump is a plain SQLite file, so it can be edited before import; try-with-resources
        // closes it, writing the change before importer reads the file.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dump.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE Parametres SET IsAgentMagasinier = 1");
        }

        importer(settings, dump);
        // The Stock tile appears from the imported Parametres alone, without a reception.
        assertTrue(tuiles(accueil()).contains("Stock"));
        // A reception afterwards must not reset IsAgentMagasinier.
        Synchro.reception(context);
        assertTrue(tuiles(accueil()).contains("Stock"));
    }

    /** A dump of an old version (4) is upgraded on import and keeps its attachment links and its vehicle hours. */
    @Test
    public void importDUneAncienneVersion() throws Exception {
        File dump = new File(context.getCacheDir(), "AtalDb_v4");
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dump, null)) {
            // the schema steps of the helper up to version 4, as a device that stayed there has them
            Field patches = DatabaseOpenHelper.class.getDeclaredField("patches");
            patches.setAccessible(true);
            // Arrays.copyOf keeps the first four patches, each applied by reflection through its
            // apply method; getInstance is needed only to read the instance field.
            for (Object patch : Arrays.copyOf((Object[]) patches.get(DatabaseOpenHelper.getInstance(context)), 4)) {
                Method apply = patch.getClass().getMethod("apply", SQLiteDatabase.class);
                apply.setAccessible(true);
                apply.invoke(patch, db);
            }
            // Stamping version 4 is what makes the import run the later patches on this file.
            db.setVersion(4);
            db.execSQL("INSERT INTO Interventions (_id, EtatEntite, DateDemande, Objet) VALUES (201, 0, '2024-05-02T08:15:00.000', 'Fuite')");
            // Inserted without column names, so the values must follow the column order
            // PiecesJointes has at version 4.
            db.execSQL("INSERT INTO PiecesJointes VALUES (1, NULL, 1, 10, 201, 'image/png', x'89', 'Photo de l''évier')");
            db.execSQL("INSERT INTO HeuresVehicule (_id, EtatEntite, VehiculeId, DateRealisation, NbHeures, NbKm, NbKmSupplementaires, CoutHoraire, CoutKmNormal, CoutKmSupplementaire, CoutForfaitaire, TypeCoutUtilisationVehicule, Facturable, OrdreDeReparationId)"
                    + " VALUES (1, 1, 303, '2024-05-06T09:00:00.000', 2, 30, 0, 25, 0.5, 0.8, 40, 1, 1, 231)");
        }

        SettingsActivity settings = open(tuile(accueil(), "Paramètres"));
        page(settings, 1);
        importer(settings, dump);
        // The attachment is read back through the repository of the current version, so its link
        // to intervention 201 survived the upgrade.
        assertEquals("Photo de l'évier", new InterventionsPiecesJointesRepository(context).getPiecesJointesList(201).get(0).libelle);
        List<HeureVehicule> heures = new HeuresVehiculeRepository(context).getHeuresVehiculeList("OrdreDeReparationId", 231);
        assertEquals(1, heures.size());
        // coutHoraire keeps the 25 inserted above, and nbForfaits, not set in the inserted row,
        // reads 0 after the upgrade.
        assertEquals(25, heures.get(0).coutHoraire, 0);
        assertEquals(0, heures.get(0).nbForfaits, 0);
    }

    /** Taps "Exporter la base de données" and returns the dump that its toast names. */
    private static File exporter(SettingsActivity settings) {
        click(settings, "Exporter la base de données");
        // The path is whatever follows the fixed prefix of the toast, so any change to that
        // message breaks this helper.
        return new File(ShadowToast.getTextOfLatestToast().substring("La base de données a été sauvegardée dans ".length()));
    }

    /** Chooses the file in the picker that "Importer la base de données" opens. */
    private static void importer(SettingsActivity settings, File dump) {
        click(settings, "Importer la base de données");
        // The import opens a chooser that wraps an ACTION_GET_CONTENT intent.
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The dump's file Uri is sent back as if the user had picked it.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(dump)));
        // Read right after receiveResult with no idle in between, so the import must have finished
        // by the time the result is delivered.
        assertEquals("La base de données a été importée", ShadowToast.getTextOfLatestToast());
    }

    private static SettingsActivity open(Intent intent) {
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // visible attaches the window, which find needs because it only returns views that are
        // shown.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** Swipes the settings pager to a tab (0 Atal, 1 Application, 2 eAtal). */
    private static void page(SettingsActivity settings, int tab) {
        ((ViewPager) settings.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        // Idling lets the pager build the new tab's views before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the shown button with this text. */
    private static void click(Activity activity, String text) {
        // Searches from the decor view, so the button may sit on any tab that is shown.
        View button = find(activity.getWindow().getDecorView(), text);
        // The text becomes the failure message when no shown view matches.
        assertNotNull(text, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the exact text with any CharSequence the view holds, and isShown
        // skips views on pages that are not on screen.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return view;
        // Depth-first over the children in order, so the first match in that order wins.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        // Reached when neither this view nor any child matches.
        return null;
    }
}
