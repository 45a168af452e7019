/*
 * Reads barcodes from two sources: the camera scanner started through an ActivityResultLauncher,
 * and an image Uri returned in an Intent. launchCamera starts a scan, and readFromCamera turns the
 * launcher's result into text. readFromPicture decodes the picture with ZXing directly. Failures
 * show a toast or a ViewHelper error and return null.
 */
package weltafen.atal.utils;

import weltafen.atal.R;
import weltafen.atal.views.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import java.io.InputStream;

import androidx.activity.result.ActivityResultLauncher;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

public class ScanCodeBarreUtils {
    /**
     * Beep on and no captured barcode image in the result; the scanned text comes back later
     * through the launcher's callback.
     */
    public static void launchCamera(ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera) {
        ScanOptions options = new ScanOptions();
        options.setBeepEnabled(true);
        options.setBarcodeImageEnabled(false);
        launchScannerBarcodeCamera.launch(options);
    }

    /**
     * A null result returns null without a message; a result with no contents shows the not-found
     * toast and also returns null.
     */
    public static String readFromCamera(ScanIntentResult result, Context mContext) {
        if (result != null) {
            String qrCode = result.getContents();
            if (qrCode == null) {    //Aucun code lu, affichage du message
                Toast.makeText(mContext, R.string.nonTrouve, Toast.LENGTH_LONG).show();
            }
            return qrCode;
        }
        else {
            return null;
        }
    }

    /**
     * Decodes the image at data's Uri in steps: bitmap, then an ARGB pixel array, then a luminance
     * source, then a hybrid binarizer, then MultiFormatReader with its default formats. Any
     * exception, including the one ZXing throws when no code is found, shows the error with its
     * message and returns null.
     */
    public static String readFromPicture(Intent data, ViewHelper viewHelper, Activity appActivity) {
        if (data != null && data.getData() != null && null != appActivity) {
            Uri uri = data.getData();
            try {
                Bitmap bMap;
                // try-with-resources closes the stream as soon as the bitmap is decoded, before
                // the pixel work starts.
                try (InputStream inputStream = appActivity.getContentResolver().openInputStream(uri)) {
                    bMap = BitmapFactory.decodeStream(inputStream);
                }
                if (bMap == null) {
                    viewHelper.showError(R.string.erreurDansLaLectureDuCodeBarre);
                    return null;
                } else {
                    int width = bMap.getWidth(),
                            height = bMap.getHeight();
                    int[] pixels = new int[width * height];
                    bMap.getPixels(pixels, 0, width, 0, 0, width, height);
                    // The pixels are already copied into the array, so the bitmap's memory is
                    // released before decoding; the bitmap must not be touched after this.
                    bMap.recycle();

                    RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                    BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
                    MultiFormatReader reader = new MultiFormatReader();
                    Result resultScan = reader.decode(bBitmap);
                    return resultScan.getText();
                }
            }
            catch (Exception e) {
                viewHelper.showError(appActivity.getString(R.string.erreurDansLaLectureDuCodeBarre) + " " + e.getMessage());
                return null;
            }
        }
        else {
            viewHelper.showError(R.string.erreurDansLaLectureDuCodeBarre);    //data, uri ou appActivity null
            return null;
        }
    }

    /**
     * Reads a boolean from the SHARED_PREF_VIEW file; a missing setting counts as false.
     */
    public static boolean canScanFromGallery(Activity activity) {  //Possibilité de récupérer un code barre depuis une image de la galerie
        SharedPreferences prefs = activity.getSharedPreferences(Preferences.SHARED_PREF_VIEW, Context.MODE_PRIVATE);
        return prefs.getBoolean(Preferences.SHARED_PREF_SCAN_DEPUIS_GALERIE, false);
    }
}
