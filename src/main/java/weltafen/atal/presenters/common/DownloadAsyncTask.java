/*
 * Downloads a file for the characteristics presenter on a background thread behind a wait dialog,
 * then hands the download's result string back to the presenter on the UI thread. A static helper
 * also lists which storage and camera permissions are still missing.
 */
package weltafen.atal.presenters.common;

import weltafen.atal.R;
import weltafen.atal.presenters.ErrorLog;
import weltafen.atal.presenters.patrimoine.PatrimoineCaracteristiquesPresenter;
import weltafen.atal.utils.HttpDownloadUtility;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class DownloadAsyncTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final PatrimoineCaracteristiquesPresenter presenter;
    private final Long id;
    private final String url;
    private final String saveDir;
    private ProgressDialog dialog;
    /**
     * Set in doInBackground and read in onPostExecute; it stays null if the download throws, and
     * the presenter then receives null.
     */
    private String res;

    public DownloadAsyncTask(Context context, PatrimoineCaracteristiquesPresenter presenter, Long id, String url, String saveDir) {
        this.context = context;
        this.presenter = presenter;
        this.id = id;
        this.url = url;
        this.saveDir = saveDir;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.veuillezPatienter));
        dialog.show();

    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            res = HttpDownloadUtility.downloadFile(context, presenter.getPublicActivity(), id, url, saveDir);
        } catch (Exception error) {
            ErrorLog.d("PieceJointe - doInBackground", error);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        dialog.dismiss();
        presenter.onFileLoaded(res);
    }

    /**
     * Returns only permissions not yet granted, so an empty list means nothing needs requesting.
     * Write access is requested only below Android 11 (API R) and only when external storage is
     * writable. Camera access is requested only on devices that report a camera. Example: on API
     * 29 with writable storage, a camera and no grants, the list is WRITE_EXTERNAL_STORAGE then
     * CAMERA; on API 30 the same device gets only CAMERA.
     */
    public static List<String> getPhotoPermissions(Context context) {
        List<String> list = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R && HttpDownloadUtility.isExternalStorageWritable()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.CAMERA);
            }
        }
        return list;
    }

}
