/*
 * Asks whether a barcode should come from the camera or from a picked image, then starts the
 * matching launcher that the host activity registered and passed in. Results never return here,
 * because each launcher's callback lives in the host. The dialog closes itself before launching. A
 * copy the fragment manager recreates without launchers closes without showing.
 */
package weltafen.atal.views.common;

import weltafen.atal.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.journeyapps.barcodescanner.ScanOptions;

public class ScanCodeBarreDialog extends DialogFragment {

    /**
     * Used only to inflate the dialog content; null marks an instance built by the no-argument
     * constructor.
     */
    private final Activity activity;

    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera;
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage;

    public ScanCodeBarreDialog(Activity activity, ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera, ActivityResultLauncher<Intent> launchScannerBarcodeImage) {
        this.activity = activity;
        this.launchScannerBarcodeCamera = launchScannerBarcodeCamera;
        this.launchScannerBarcodeImage = launchScannerBarcodeImage;
    }

    /**
     * Used by the fragment manager when it recreates a dialog that was showing (rotation, process
     * restore). Without its host's launchers the choice can't be offered, so it closes.
     */
    public ScanCodeBarreDialog() {
        this(null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            // showsDialog is turned off first so onCreateDialog isn't called, since
            // getViewForDialog would otherwise dereference the null activity.
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.aPartirDeQuelSupportVoulezVousRecupererLeCodeBarre)
                .setView(getViewForDialog())
                .setNegativeButton(R.string.annuler, (dialog, id) -> dialog.dismiss())
                .create();
    }

    private View getViewForDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent; the AlertDialog supplies the container through setView.
        View v = inflater.inflate(R.layout.dialog_scan_code_barre, null);
        Button b1 = v.findViewById(R.id.button_scan_camera);
        Button b2 = v.findViewById(R.id.button_scan_gallery);
        // Each button keeps its own last-click time, so a click on one never blocks the other.
        b1.setOnClickListener(new View.OnClickListener() {
            // Pour éviter l'appel de double clic
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // le clic a été effectué il y a moins de 1 seconde
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                // mémorisation du dernier click
                mLastClickTime = SystemClock.elapsedRealtime();
                dismiss();
                launchCamera();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            // Pour éviter l'appel de double clic
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // le clic a été effectué il y a moins de 1 seconde
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                // mémorisation du dernier click
                mLastClickTime = SystemClock.elapsedRealtime();
                ScanCodeBarreDialog.this.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                launchScannerBarcodeImage.launch(intent);
            }
        });
        return v;
    }

    public void launchCamera() {
        ScanOptions options = new ScanOptions();
        // Beeps on a successful read and asks the scanner not to return the barcode image.
        options.setBeepEnabled(true);
        options.setBarcodeImageEnabled(false);
        launchScannerBarcodeCamera.launch(options);
    }
}
