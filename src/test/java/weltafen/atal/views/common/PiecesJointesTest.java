/*
 * Robolectric tests of a bon de travaux's attachments tab and its barcode dialog, run on data that
 * Ecrans.reception receives before each test, with the servers stopped after it. The helpers
 * imported from the bons_de_travaux Ecrans class open the screens, and each test then checks
 * views, the local repository, or the requests, rows and files that TestServers.atal received. Tab
 * index 4 is the attachments tab in every test here, and BT 211 and attachment 401 are the records
 * the assertions expect from the received data.
 */
package weltafen.atal.views.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.travaux.bons_de_travaux.Ecrans.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.views.travaux.bons_de_travaux.Ecrans;
import weltafen.atal.views.travaux.bons_de_travaux.EditBonDeTravauxActivity;
import weltafen.atal.views.travaux.bons_de_travaux.ReadOnlyBonDeTravauxActivity;
import weltafen.atal.presenters.synchronisation.Synchro;

/**
 * The "Pièces jointes" tab, one attachment and the barcode, on the seeded BT.
 */
@RunWith(RobolectricTestRunner.class)
public class PiecesJointesTest {
    private Context context;

    @Before
    public void reception() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // This is the bons_de_travaux Ecrans.reception, which takes the context, not the
        // argument-less filtres one. It must run before any screen opens, because the list and
        // tabs read what it stores locally.
        Ecrans.reception(context);
    }

    @After
    public void arret() {
        // Stopping the servers lets the next test's reception start from a fresh configuration.
        TestServers.stop();
    }

    /** The seeded attachment opened read-only, its file downloaded from the stand-in. */
    @Test
    public void ouverture() throws Exception {
        ReadOnlyBonDeTravauxActivity bt = consulter(liste(), 0);
        ListView list = onglet(bt, 4).findViewById(android.R.id.list);
        // getView(0, null, list) builds row 0 straight from the adapter, so no layout pass is
        // needed; text1 holds the attachment's label.
        assertEquals("Photo de la fuite", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        ligne(bt, 4, 0);
        // Robolectric records the started intent instead of launching it, so the attachment screen
        // is built from the intent taken off the shadow.
        PieceJointeActivity pj = ecran(PieceJointeActivity.class, shadowOf(bt).getNextStartedActivity());
        assertEquals("Photo de la fuite", ((TextView) pj.findViewById(R.id.piece_jointe_editTextNom)).getText().toString());
        // The file comes from the stand-in on the task's thread, into the app's files
        File fichier = new File(context.getFilesDir(), "fuite.png");
        // The download finishes off the main thread, so the test polls for at most 50 rounds of
        // attendre instead of asserting at once.
        for (int i = 0; i < 50 && !fichier.exists(); i++) {
            attendre();
        }
        assertTrue(fichier.exists());
        // The request text must match exactly, including the Id of the seeded attachment.
        assertTrue(TestServers.atal.getRequests().contains("GET PiecesJointes/download/?Id=401"));
    }

    /** A file added to the BT and one deleted, saved with the BT and sent to the stand-in. */
    @Test
    public void ajoutSuppression() throws Exception {
        File choisi = new File(context.getCacheDir(), "devis.txt");
        // The bytes written here are compared byte for byte with the file the server stores after
        // the upload.
        Files.write(choisi.toPath(), "Devis serrurier".getBytes(StandardCharsets.UTF_8));
        EditBonDeTravauxActivity edition = modifier(consulter(liste(), 0));
        menuOnglet(edition, 4, R.id.pieces_jointes_menuItemNew);
        pourResultat(edition, PieceJointeActivity.class, pj -> {
            saisir(pj, R.id.piece_jointe_editTextNom, "Devis");
            // chooseFile starts a chooser for a result; the shadow then hands back the cache
            // file's Uri as if it had been picked.
            pj.chooseFile(null);
            Intent choix = shadowOf(pj).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
            shadowOf(pj).receiveResult(choix, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(choisi)));
            clic(pj, R.id.menuItemOk);
        });
        // Row 0 is the seeded attachment: after it is deleted, the only one left, checked below,
        // is "Devis".
        ligne(edition, 4, 0);
        pourResultat(edition, PieceJointeActivity.class, pj -> clic(pj, R.id.menuItemDelete));
        ListView list = onglet(edition, 4).findViewById(android.R.id.list);
        // Two rows after the addition minus the deleted one leaves 1.
        assertEquals(1, list.getAdapter().getCount());
        clic(edition, R.id.menuItemSave);
        // The deleted one leaves the local database only: the BT's save removes it, so no upload step sees it
        List<PieceJointe> locales = new BonsDeTravauxRepository(context).load(211L).piecesJointes;
        assertEquals(1, locales.size());
        assertEquals("Devis", locales.get(0).libelle);

        // The envoi sends the saved BT's pending attachment, and lignesRecues picks the received
        // rows by table and Libelle.
        Synchro.envoi(context);
        List<JsonObject> recues = lignesRecues("BonDeTravauxPiecesJointes", "Libelle", "Devis");
        assertEquals(1, recues.size());
        assertEquals(211, recues.get(0).get("ObjectId").getAsLong());
        // The received row's Id keys the uploaded file on the server, so the stored bytes must
        // equal the chosen file's.
        assertArrayEquals(Files.readAllBytes(choisi.toPath()), TestServers.atal.getFile("PiecesJointes/" + recues.get(0).get("Id").getAsLong()));
    }

    /** The BT's barcode shown full screen from its read-only menu. */
    @Test
    public void codeBarre() {
        ReadOnlyBonDeTravauxActivity bt = consulter(liste(), 0);
        clic(bt, R.id.menuItemGenerateCodeBarre);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog text is the BT number, shown with its generated barcode image.
        assertEquals("BT2024-00001", ((TextView) dialog.findViewById(R.id.text_code_bar)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.image_view_bar_code)).getDrawable());
        // While the code is shown, the window brightness is set to full (1f); a delta of 0 demands
        // that exact value.
        assertEquals(1f, bt.getWindow().getAttributes().screenBrightness, 0);
    }
}
