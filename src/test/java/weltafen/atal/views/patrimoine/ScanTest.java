/*
 * Tests the scan buttons of the three Scan* fields and the choice of gallery as the barcode
 * source. The first test builds the fields bare in a plain activity, gives each a size, and
 * touches the text and then the end button. Only the button touches must reach the shared listener
 * list. The second test turns on the gallery preference and opens the source dialog from the
 * exact-search field. It feeds back a generated QR code picture and checks that the field receives
 * the code without its prefix.
 */
package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.utils.Preferences;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ScanCodeBarEditTextView;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.patrimoine.list_releve.ListPatrimoineFragmentRechercheExacte;

/** The barcode scan widgets and the choice of the barcode source. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        // Stops the test servers so no saved state reaches the next test.
        TestServers.stop();
    }

    /** The button at the end of each Scan* field asks its listener to scan, with the field's id; the text does not. */
    @Test
    public void widgets() {
        // A bare activity is enough to host the fields, which are not attached to any layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects the id each listener receives, in the order of the touches.
        List<Integer> scans = new ArrayList<>();
        ScanCodeBarSpinnerTextView spinner = new ScanCodeBarSpinnerTextView(activity, Robolectric.buildAttributeSet().build());
        spinner.setListener(scans::add);
        ScanCodeBarEditTextView edit = new ScanCodeBarEditTextView(activity, Robolectric.buildAttributeSet().build());
        edit.setListener(scans::add);
        ScanCBNFCSpinnerTextView cbnfc = new ScanCBNFCSpinnerTextView(activity, Robolectric.buildAttributeSet().build());
        // The barcode listener of the NFC-capable field receives the button touch with the false
        // flag.
        cbnfc.setListenerCB(scans::add);
        TextView[] champs = {spinner, edit, cbnfc};
        for (int i = 0; i < champs.length; i++) {
            // Ids 100, 101 and 102 tell which field reported each scan.
            champs[i].setId(100 + i);
            // The fields are measured and laid out at 400×60 so that touch positions fall on the
            // text or on the end button.
            champs[i].measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
            champs[i].layout(0, 0, 400, 60);
            // A touch at x=10 lands on the text and must report nothing.
            touch(champs[i], 10);
            touchButton(champs[i], false);
        }
        // Exactly three ids, in field order, so each button touch reported once and no text touch
        // reported.
        assertEquals(List.of(100, 101, 102), scans);
    }

    /** With the gallery allowed, the source is asked; a picture of the code is read. */
    @Test
    public void galerie() throws Exception {
        PatrimoineActivity activity = releve();
        // commit() writes synchronously, so the preference is set before the button is touched.
        activity.getSharedPreferences(Preferences.SHARED_PREF_VIEW, Context.MODE_PRIVATE).edit().putBoolean(Preferences.SHARED_PREF_SCAN_DEPUIS_GALERIE, true).commit();
        click(activity.findViewById(R.id.extended_fab));
        click(activity.findViewById(R.id.fab_code));
        ScanCBNFCSpinnerTextView code = activity.findViewById(R.id.patrimoine_scan_edit_txt);
        // With the gallery allowed, the button shows a source dialog instead of starting the
        // scanner.
        touchButton(code, false);

        ListPatrimoineFragmentRechercheExacte fragment = (ListPatrimoineFragmentRechercheExacte) activity.getSupportFragmentManager().findFragmentById(R.id.list);
        // The dialog sits in the fragment's child manager under the tag "scan".
        DialogFragment source = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("scan");
        click(source.getDialog().findViewById(R.id.button_scan_gallery));
        // Choosing the gallery starts an ACTION_PICK for a result.
        Intent choix = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, choix.getAction());

        // A 200×200 QR code of "ATAL$EV-0302" stands in for the picture the user would pick.
        BitMatrix matrix = new QRCodeWriter().encode("ATAL$EV-0302", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        // The PNG is written to the cache directory so that its file Uri can be returned as the
        // picked image.
        File fichier = new File(activity.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(fichier)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(choix, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fichier)));
        idle();
        // The decoded "ATAL$EV-0302" leaves "EV-0302" in the field, as a camera scan would.
        assertEquals("EV-0302", code.getText().toString());
    }
}
