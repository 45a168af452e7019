/*
 * Robolectric tests that drive the home activity as a user would. Each test starts from a new
 * install with the servers of TestServers running and configured, most run a reception so that the
 * home shows the user's tiles, then act on the toolbar, the search view, the dialogs or the drawer
 * and check the next activity that Robolectric records. Helpers at the end wrap the paths used
 * more than once: typing a search, picking a type in the dialog spinner, reading an NFC tag
 * through NFCScanReadActivity and building a QR code image for the gallery. The main looper is
 * idled after each action so that posted work runs before the asserts.
 */
package weltafen.atal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.TestApp.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.views.AProposActivity;
import weltafen.atal.views.AtalMobileActivity;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.patrimoine.EditPatrimoineActivity;
import weltafen.atal.views.patrimoine.PatrimoineActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.settings.SettingsActivity;
import weltafen.atal.views.stock.article.ArticleFormReadOnly;
import weltafen.atal.views.synchronisation.SynchronisationAtalDbActivity;
import weltafen.atal.views.synchronisation.SynchronisationUpActivity;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxActivity;
import weltafen.atal.views.travaux.interventions.InterventionsActivity;

/**
 * The home screen and the drawer: tiles, search, barcode scan, NFC read, drawer items
 * and the about screen, with the stand-in servers set in the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestApp.nouvelleInstallation();
        context = RuntimeEnvironment.getApplication();
        // Every test here needs the servers to answer, so they are started once in setUp instead
        // of inside each test.
        TestServers.startAndConfigure();
    }

    @After
    public void tearDown() {
        // Clearing the static fields keeps a stopped server from being seen by the next test,
        // which may start its own.
        TestServers.stop();
        TestServers.atal = null;
        TestServers.eatal = null;
    }

    /** Before any download only Demande de Travaux (eAtal set), Réception and Paramètres show; after it the menus of the user; a tile opens its list. */
    @Test
    public void grilleDeLAccueil() throws Exception {
        // Compared as a list, so the order of the tiles is checked as well as their names.
        assertEquals(Arrays.asList("Demande de Travaux", "Réception des données", "Paramètres"), tuiles(accueil()));

        Synchro.reception(context);
        AtalMobileActivity home = accueil();
        List<String> tiles = tuiles(home);
        // containsAll is used because the full set of tiles depends on the menus in the downloaded
        // data; only these four are required, and Paramètres and Réception must be gone.
        assertTrue(tiles.containsAll(Arrays.asList("Bons de Travaux", "Interventions", "Relevé Patrimoine", "Ordres de Réparation")));
        assertFalse(tiles.contains("Paramètres"));
        assertFalse(tiles.contains("Réception des données"));

        // tuile returns the intent the tile starts, so only the target class is checked here, not
        // the list it opens.
        assertEquals(InterventionsActivity.class.getName(), tuile(home, "Interventions").getComponent().getClassName());
    }

    /** The text typed in the SearchView, then the type chosen in the dialog, opens that list with the text. */
    @Test
    public void recherche() throws Exception {
        Synchro.reception(context);
        AtalMobileActivity home = accueil();
        // The submitted query opens the type dialog, which chooseAndOk then answers.
        search(home, "BT2024");
        chooseAndOk("Bons de Travaux");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BonsDeTravauxActivity.class.getName(), next.getComponent().getClassName());
        // The searched text reaches the list unchanged in the SearchedText extra.
        assertEquals("BT2024", next.getStringExtra("SearchedText"));
    }

    /** Articles: a known reference opens the article sheet, an unknown one gives the code's message. */
    @Test
    public void rechercheDArticle() throws Exception {
        Synchro.reception(context);
        AtalMobileActivity home = accueil();

        // ART-601 must be a reference in the data the reception loads; its article id 601 comes
        // back in the Identifier extra.
        search(home, "ART-601");
        chooseAndOk("Articles");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleFormReadOnly.class.getName(), next.getComponent().getClassName());
        assertEquals(601L, next.getLongExtra("Identifier", 0));

        search(home, "XYZ");
        chooseAndOk("Articles");
        // An unknown reference starts no activity at all; the alert is the only outcome.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Aucun article ne correspond à cette référence", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /** The toolbar scan, type chosen, camera result (label AZBY$numéro) opens the list searched with the numéro. */
    @Test
    public void scanDepuisLAccueil() throws Exception {
        Synchro.reception(context);
        AtalMobileActivity home = accueil();
        // The scan item opens the type dialog first; the camera request starts only after OK.
        shadowOf(home).clickMenuItem(R.id.menuItemScanQRCode);
        chooseAndOk("Relevé Patrimoine");
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        // The SCAN_RESULT extra is handed back as if the camera activity had finished; only the
        // text after the dollar sign becomes the search.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AZBY$BAT-0301"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PatrimoineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BAT-0301", next.getStringExtra("SearchedText"));
    }

    /** Drawer and gallery: with the gallery allowed, the picked image is decoded with zxing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanDepuisLeTiroirEtLaGalerie() throws Exception {
        Synchro.reception(context);
        // With this preference the scan first offers a choice of source, a DialogFragment tagged
        // "scan", instead of going straight to the camera; commit writes it synchronously, before
        // the home reads it.
        context.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).edit().putBoolean("SHARED_PREF_SCAN_DEPUIS_GALERIE", true).commit();
        AtalMobileActivity home = accueil();
        tiroir(home, R.id.menuItemScanQRCode);
        chooseAndOk("Interventions");
        DialogFragment source = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("scan");
        // The gallery button starts an ACTION_PICK request whose result carries only a Uri, so the
        // home has to decode the image itself.
        source.getDialog().findViewById(R.id.button_scan_gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The NATIVE graphics mode on this test is what lets the bitmap drawn by qrCode hold real
        // pixels for zxing to read back.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrCode("DI2024-00001")));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InterventionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DI2024-00001", next.getStringExtra("SearchedText"));
    }

    /** The choice of scan source open while the screen turns: the home comes back, the choice closed. */
    @Test
    public void sourceDuScanPendantRotation() throws Exception {
        Synchro.reception(context);
        context.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).edit().putBoolean("SHARED_PREF_SCAN_DEPUIS_GALERIE", true).commit();
        // Built by hand rather than through accueil so the controller is kept for recreate.
        ActivityController<AtalMobileActivity> home = Robolectric.buildActivity(AtalMobileActivity.class).setup().visible();
        // Two seconds of looper time let any delayed start-up work of the home run before the
        // drawer is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tiroir(home.get(), R.id.menuItemScanQRCode);
        chooseAndOk("Interventions");
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag("scan"));
        // recreate destroys and rebuilds the activity as a configuration change does; the fragment
        // manager would normally restore a dialog fragment, so a null afterwards shows the home
        // drops it on the way.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.get().getSupportFragmentManager().findFragmentByTag("scan"));
    }

    /** The tag read by NFCScanReadActivity comes back to the home, which opens the patrimoine, or its search when unknown. */
    @Test
    public void lectureNFC() throws Exception {
        Synchro.reception(context);
        // Set before accueil builds the home, so the home sees NFC as present when it is created.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        AtalMobileActivity home = accueil();

        // BAT-0301 opens EditPatrimoineActivity, ED-0304 opens the read-only caractéristiques with
        // id 304, and a code found nowhere falls back to the PatrimoineActivity search with the
        // text after "ATAL : ".
        assertEquals(EditPatrimoineActivity.class.getName(), readTag(home, "ATAL : BAT-0301").getComponent().getClassName());
        Intent element = readTag(home, "ATAL : ED-0304");
        assertEquals(ReadOnlyPatrimoineCaracteristiquesActivity.class.getName(), element.getComponent().getClassName());
        assertEquals(304L, element.getLongExtra("Identifier", 0));
        Intent inconnu = readTag(home, "ATAL : INCONNU");
        assertEquals(PatrimoineActivity.class.getName(), inconnu.getComponent().getClassName());
        assertEquals("INCONNU", inconnu.getStringExtra("SearchedText"));
    }

    /** The drawer opens settings, upload and the about screen with its version; download asks to send first when changes pend. */
    @Test
    public void tiroirEtAPropos() throws Exception {
        Synchro.reception(context);
        AtalMobileActivity home = accueil();
        assertEquals(SettingsActivity.class.getName(), tiroir(home, R.id.menuItemSettings).getComponent().getClassName());
        assertEquals(SynchronisationUpActivity.class.getName(), tiroir(home, R.id.menuItemSynchronisationUp).getComponent().getClassName());
        assertEquals(SynchronisationAtalDbActivity.class.getName(), tiroir(home, R.id.menuItemSynchronisationDown).getComponent().getClassName());

        // Marking one bon as Modified is enough for the app to count pending changes; the download
        // item then starts nothing and asks first.
        BonsDeTravauxRepository bons = new BonsDeTravauxRepository(context);
        BonDeTravaux bon = bons.load(211L);
        bon.entityState = EntityState.Modified;
        bons.save(bon);
        assertNull(tiroir(home, R.id.menuItemSynchronisationDown));
        AlertDialog envoyerDAbord = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(envoyerDAbord).startsWith("Attention, vous venez de modifier des données."));
        // The positive button sends the user to the upload instead of the download.
        envoyerDAbord.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SynchronisationUpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opened again, the drawer offers only the upload
        ((DrawerLayout) home.findViewById(R.id.navigation_drawer)).openDrawer(GravityCompat.START);
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_drawer_nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.menuItemSynchronisationUp).isVisible());
        assertFalse(menu.findItem(R.id.menuItemSynchronisationDown).isVisible());

        Intent aPropos = tiroir(home, R.id.menuItemAPropos);
        // The about screen is built from the very intent the drawer produced, so its extras and
        // flags are the ones in real use.
        AProposActivity about = Robolectric.buildActivity(AProposActivity.class, aPropos).setup().get();
        assertEquals("Version 5.75.1", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
        Intent accueil = tiroir(about, R.id.menuItemHome);
        assertEquals(AtalMobileActivity.class.getName(), accueil.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means going home from the about screen leaves no older
        // activities in the task.
        assertTrue((accueil.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static void search(AtalMobileActivity home, String text) {
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuItemSearch);
        // The action view must be expanded before its SearchView takes a query; setQuery with
        // submit true then fires the submit listener as pressing enter would.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the type in the dialog's spinner, then OK. */
    private static void chooseAndOk(String type) {
        // Reads the latest dialog, so this must be called right after the action that opened it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = dialog.findViewById(R.id.spinnerCaract);
        // Matches on the spinner's item text; a type not in the list leaves the selection as it
        // was, and OK then confirms whatever was already selected.
        for (int i = 0; i < spinner.getCount(); i++)
            if (type.equals(spinner.getItemAtPosition(i)))
                spinner.setSelection(i);
        // Idling lets the posted selection callback run before OK reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Toolbar NFC item ▸ NFCScanReadActivity ▸ tag with an "ATAL : " text record ▸ result back to the home. */
    private static Intent readTag(AtalMobileActivity home, String texte) {
        // The NFC toolbar item starts NFCScanReadActivity for a result, which is fetched on the
        // next line.
        shadowOf(home).clickMenuItem(R.id.menuItemScanNFCRFID);
        Intent lecture = shadowOf(home).getNextStartedActivityForResult().intent;
        // The read activity is built from the same intent the home asked for, so its result can be
        // matched back to that request.
        ActivityController<NFCScanReadActivity> controller = Robolectric.buildActivity(NFCScanReadActivity.class, lecture).setup();
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("fr", texte));
        // Delivering ACTION_NDEF_DISCOVERED through newIntent mimics a tag arriving while the
        // activity is already in front.
        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}));
        NFCScanReadActivity nfc = controller.get();
        // A finishing read activity shows it accepted the tag and has set its result.
        assertTrue(nfc.isFinishing());
        // The result code and intent are handed back to the home by hand, since Robolectric does
        // not route results between activities by itself.
        shadowOf(home).receiveResult(lecture, shadowOf(nfc).getResultCode(), shadowOf(nfc).getResultIntent());
        return shadowOf(home).getNextStartedActivity();
    }

    /** A picture of the QR code of the text, as the gallery gives it. */
    private Uri qrCode(String text) throws Exception {
        // The 200 by 200 matrix is copied pixel by pixel into a bitmap of the same size, black
        // where a bit is set and white elsewhere.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        // Saved as a full-quality PNG in the cache and returned as a file Uri, which the test
        // passes as the picked image's data.
        File image = new File(context.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(image);
    }
}
