/*
 * Tests the demandes de travaux screens under Robolectric. The demande helper saves rows straight
 * through DemandesDeTravauxRepository. The list and read-only screens are built from the intents
 * that the home tile and a list row start, and the new-demande screen is driven through its
 * toolbar items. The upload is started by building SynchronisationUpActivity from the Envoi des
 * modifications tile, and the demandes that TestServers.eatal then holds are checked. Every test
 * runs between the same before and after calls: the servers are started first, and
 * Ecrans.nouvelleInstallation on the application context comes last.
 */
package weltafen.atal.views.travaux.demandes_de_travaux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.DemandeDeTravaux;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.repositories.DemandesDeTravauxPiecesJointesEAtalRepository;
import weltafen.atal.data.repositories.DemandesDeTravauxRepository;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.synchronisation.Ecrans;
import weltafen.atal.stubs.EAtalServer;
import weltafen.atal.utils.EncryptedSharedPrefUtils;
import weltafen.atal.utils.Preferences;
import weltafen.atal.views.AtalMobileActivity;
import weltafen.atal.views.common.PieceJointeActivity;
import weltafen.atal.views.synchronisation.SynchronisationUpActivity;

/** H: the demandes de travaux kept on the device until eAtal has them. */
@RunWith(RobolectricTestRunner.class)
public class DemandesDeTravauxTest {
    /**
     * The application context that every repository here is given. The counts read after a screen
     * saves show that the repositories and the screens work on the same data.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. The servers are started and configured before Ecrans.taches() is
     * called.
     */
    @Before
    public void serveurs() throws Exception {
        TestServers.startAndConfigure();
        Ecrans.taches();
    }

    /**
     * Runs after each test, whatever its outcome.
     */
    @After
    public void arret() {
        Ecrans.nouvelleInstallation(context);
    }

    /** The home tile (an eAtal address is set) lists the demandes not yet sent. */
    @Test
    public void listeDesDemandes() throws Exception {
        // Both demandes are saved as Added before the list screen is built, so they are there when
        // the screen first reads its data.
        demande("Banc cassé", "Square Monge", "Planche arrachée");
        demande("Lampadaire éteint", "Rue des Écoles", "Depuis lundi");
        // The list screen is built from the intent the home tile starts. Its ListView is reached
        // through the ListFragment at R.id.list, by the liste helper.
        ListView liste = liste(Robolectric.buildActivity(DemandesDeTravauxActivity.class, tuile(TypeMenu.DemandeDeTravaux)).setup().get());
        // The adapter can still be null, or not yet filled, right after setup. The condition holds
        // only once both saved rows are in.
        Ecrans.jusqua(() -> liste.getAdapter() != null && liste.getAdapter().getCount() == 2);
        // A set is used because the test fixes no row order, only that both objets are shown.
        Set<String> objets = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Each row view is built fresh from the adapter, with no recycled view, and its objet
            // field is read.
            objets.add(((TextView) liste.getAdapter().getView(i, null, liste).findViewById(R.id.demandes_de_travaux_row_textViewObjet)).getText().toString());
        }
        assertEquals(Set.of("Banc cassé", "Lampadaire éteint"), objets);
    }

    /** A row opens the demande, read-only. */
    @Test
    public void ficheDUneDemande() throws Exception {
        // The id that save returns. It is passed as the clicked row's id and is expected back as
        // the intent's "Identifier" extra.
        long id = demande("Banc cassé", "Square Monge", "Planche arrachée");
        DemandesDeTravauxActivity ecran = Robolectric.buildActivity(DemandesDeTravauxActivity.class, tuile(TypeMenu.DemandeDeTravaux)).setup().get();
        ListView liste = liste(ecran);
        Ecrans.jusqua(() -> liste.getAdapter() != null && liste.getAdapter().getCount() == 1);
        liste.performItemClick(liste.getAdapter().getView(0, null, liste), 0, id);
        Intent intent = shadowOf(ecran).getNextStartedActivity();
        // The extra is read with 0 as its default, so an intent without the extra fails here
        // unless save returned 0.
        assertEquals(id, intent.getLongExtra("Identifier", 0));
        Activity fiche = Robolectric.buildActivity(ReadOnlyDemandeDeTravauxActivity.class, intent).setup().get();
        // Runs what the main looper holds, so the fiche's fields are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Square Monge", texte(fiche, R.id.demande_de_travaux_readonly_textViewLieu));
        assertEquals("Banc cassé", texte(fiche, R.id.demande_de_travaux_readonly_textViewObjet));
        assertEquals("Planche arrachée", texte(fiche, R.id.demande_de_travaux_readonly_textViewDescription));
    }

    /** A new demande with a photo, a missing field refused, then "Envoi des modifications" to eAtal. */
    @Test
    public void nouvelleDemandeEnvoyeeAEAtal() throws Exception {
        // The list comes from the tile's intent. Its New item starts NewDemandeDeTravauxActivity,
        // which is built from the next started intent.
        DemandesDeTravauxActivity ecranListe = Robolectric.buildActivity(DemandesDeTravauxActivity.class, tuile(TypeMenu.DemandeDeTravaux)).setup().get();
        shadowOf(ecranListe).clickMenuItem(R.id.menuItemNew);
        NewDemandeDeTravauxActivity ecran = Robolectric.buildActivity(NewDemandeDeTravauxActivity.class, shadowOf(ecranListe).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ecran.findViewById(R.id.demande_de_travaux_new_editTextObjet)).setText("Fuite d'eau");
        ((EditText) ecran.findViewById(R.id.demande_de_travaux_new_editTextLieu)).setText("Gymnase Colette");

        // The first save has an objet and a lieu but no description. It must be refused with the
        // correction dialog and a required-field error on the description, and nothing may be
        // stored as added or modified.
        shadowOf(ecran).clickMenuItem(R.id.menuItemSave);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.veuillezCorrigerLesErreursDeSaisie), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(context.getString(R.string.champObligatoire), ((EditText) ecran.findViewById(R.id.demande_de_travaux_new_editTextDescription)).getError().toString());
        assertEquals(0, new DemandesDeTravauxRepository(context).getEntitiesAddedOrModifiedNumber());

        ((EditText) ecran.findViewById(R.id.demande_de_travaux_new_editTextDescription)).setText("Flaque sous les vestiaires");
        // La photo que PieceJointeActivity rend à l'onglet des pièces jointes
        byte[] contenu = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The file is written under the app's files directory with the same name as the
        // PieceJointe's nomDuFichier below. Its bytes are later compared with the file that eAtal
        // receives.
        Files.write(new File(context.getFilesDir(), "flaque.png").toPath(), contenu);
        // The attachments presenter is taken from the activity helper and its New item is
        // triggered directly. The next started activity for a result must then be
        // PieceJointeActivity.
        PiecesJointesPresenter piecesJointes = ecran.getActivityHelper().getPresenter(PiecesJointesPresenter.class);
        piecesJointes.onOptionsItemSelected(new RoboMenuItem(R.id.pieces_jointes_menuItemNew));
        Intent demandePhoto = shadowOf(ecran).getNextStartedActivityForResult().intent;
        assertEquals(PieceJointeActivity.class.getName(), demandePhoto.getComponent().getClassName());
        PieceJointe photo = new PieceJointe();
        photo.libelle = "Flaque";
        photo.nomDuFichier = "flaque.png";
        photo.mimeType = "image/png";
        photo.entityState = EntityState.Added;
        // Hands back the result as PieceJointeActivity would: RESULT_OK, with the PieceJointe
        // marked Added in the "Entity" extra.
        shadowOf(ecran).receiveResult(demandePhoto, Activity.RESULT_OK, new Intent().putExtra("Entity", photo));
        shadowOf(ecran).clickMenuItem(R.id.menuItemSave);
        shadowOf(Looper.getMainLooper()).idle();
        // The second save, with every field and the photo, closes the screen. It leaves one
        // demande and one attachment counted as added or modified.
        assertTrue(ecran.isFinishing());
        assertEquals(1, new DemandesDeTravauxRepository(context).getEntitiesAddedOrModifiedNumber());
        assertEquals(1, new DemandesDeTravauxPiecesJointesEAtalRepository(context).getEntitiesAddedOrModifiedNumber());

        // eAtal seul : sans adresse Atal, l'envoi ne passe pas par la licence
        EncryptedSharedPrefUtils.getEncryptedSharedPreferences(context).edit().putString(Preferences.ENCRYPTED_URL_ATAL, "").commit();
        // With the Atal address emptied just before, the Envoi des modifications tile must still
        // start SynchronisationUpActivity.
        Intent envoi = tuile(TypeMenu.EnvoiDesModifications);
        assertEquals(SynchronisationUpActivity.class.getName(), envoi.getComponent().getClassName());
        // setup alone starts the upload. Ecrans.attendre comes before the server's records are
        // read.
        Robolectric.buildActivity(SynchronisationUpActivity.class, envoi).setup();
        Ecrans.attendre();

        // Exactly one demande reaches eAtal, with its objet, lieu, author EAtalServer.USER, and
        // the first attached file equal byte for byte to the one written above.
        List<EAtalServer.Demande> recues = TestServers.eatal.getDemandes();
        assertEquals(1, recues.size());
        assertEquals("Fuite d'eau", recues.get(0).json.get("objet").getAsString());
        assertEquals("Gymnase Colette", recues.get(0).json.get("lieu").getAsString());
        assertEquals(EAtalServer.USER, recues.get(0).auteur);
        assertArrayEquals(contenu, recues.get(0).fichiers.values().iterator().next());
        // After a successful send, no demande is left in the local table.
        assertEquals(0, new DemandesDeTravauxRepository(context).getCursor().getCount());
    }

    /** With an Atal address too, the licence refuses the Atal part; the demandes eAtal took are sent once. */
    @Test
    public void demandesEnvoyeesUneFoisMalgreLEchecDAtal() throws Exception {
        // Two demandes go through the first upload with the Atal address still set, the case the
        // test's Javadoc describes.
        demande("Banc cassé", "Square Monge", "Planche arrachée");
        demande("Lampadaire éteint", "Rue des Écoles", "Depuis lundi");
        Robolectric.buildActivity(SynchronisationUpActivity.class, tuile(TypeMenu.EnvoiDesModifications)).setup();
        Ecrans.attendre();
        // Both are gone from the device after the first upload, even though the Atal part was
        // refused.
        assertEquals(0, new DemandesDeTravauxRepository(context).getCursor().getCount());
        demande("Tag sur le mur", "Place Monge", "Côté école");
        Robolectric.buildActivity(SynchronisationUpActivity.class, tuile(TypeMenu.EnvoiDesModifications)).setup();
        Ecrans.attendre();
        // After one more demande and a second upload, eAtal holds 2 + 1 = 3 demandes. A total of 4
        // or 5 would mean that earlier demandes went a second time.
        assertEquals(3, TestServers.eatal.getDemandes().size());
    }

    /**
     * Fills the object that load(0L) returns, marks it Added so that the upload picks it up, and
     * returns what save returns. ficheDUneDemande uses that value as the row id.
     */
    private long demande(String objet, String lieu, String description) throws Exception {
        DemandesDeTravauxRepository repository = new DemandesDeTravauxRepository(context);
        DemandeDeTravaux demande = repository.load(0L);
        demande.objet = objet;
        demande.lieu = lieu;
        demande.description = description;
        demande.entityState = EntityState.Added;
        return repository.save(demande);
    }

    /**
     * Builds a new home activity on each call and hands it, with the menu type, to Ecrans.tuile.
     * The intent that comes back is what the tests build their screens from.
     */
    private Intent tuile(TypeMenu typeMenu) {
        return Ecrans.tuile(Robolectric.buildActivity(AtalMobileActivity.class).setup().get(), typeMenu);
    }

    /**
     * The list lives in a ListFragment registered at R.id.list, so it is looked up through the
     * support fragment manager.
     */
    private static ListView liste(FragmentActivity ecran) {
        return ((ListFragment) ecran.getSupportFragmentManager().findFragmentById(R.id.list)).getListView();
    }

    /**
     * Reads a TextView's current text as a String. A ClassCastException here means the id is not a
     * TextView.
     */
    private static String texte(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
