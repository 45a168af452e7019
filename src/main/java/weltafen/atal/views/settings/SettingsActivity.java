/*
 * Hosts the settings screen: it creates the SettingsPresenter, adds SettingsFragment and exposes
 * handlers that take a View. databaseDump and databaseImport first request the external storage
 * write permission where the platform needs it, and otherwise delegate to the presenter.
 * testServer saves the form before testing the server. Back navigation returns to
 * AtalMobileActivity in a fresh task when that activity started this one.
 */
package weltafen.atal.views.settings;

import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.data.HttpException;
import weltafen.atal.presenters.settings.SettingsPresenter;
import weltafen.atal.views.AtalFormActivity;
import weltafen.atal.views.AtalMobileActivity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AtalFormActivity {
    @Override
    protected IFormPresenter createPresenter() {
        return new SettingsPresenter(this);
    }

    @Override
    protected SettingsPresenter getPresenter() {
        // The cast holds because createPresenter builds a SettingsPresenter.
        return (SettingsPresenter) super.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(savedInstanceState, SettingsFragment.class);
    }


    public void databaseDump(View view) {
        Context context = getApplicationContext();
        List<String> permissionList = new ArrayList<>();

        // Before Android 11, writing to external storage needs the runtime permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        ) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // The list holds at most one permission; when it is requested, this call returns without
        // dumping, so the dump runs only on a call where nothing is missing, such as on Android 11
        // and later or with no mounted storage.
        if (permissionList.size() > 0) {
            // REQUEST_CODE_ASK_PERMISSIONS (1) is handed back with the permission result to
            // identify this request.
            ActivityCompat.requestPermissions(SettingsActivity.this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            return;
        } else
            getPresenter().databaseDump();
    }

    public void databaseImport(View view) {
        Context context = getApplicationContext();
        List<String> permissionList = new ArrayList<>();

        // Same permission check as databaseDump; the import also runs only when nothing needs
        // requesting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        ) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(SettingsActivity.this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            return;
        } else
            getPresenter().databaseImport();
    }

    // When started from AtalMobileActivity, go back to it in a fresh task
    @Override
    public void onBackPressed() {
        // getCallingActivity is non-null only when this activity was started for a result.
        ComponentName callingActivity = getCallingActivity();
        if ((callingActivity != null) && callingActivity.getClassName().equals(AtalMobileActivity.class.getName())) {
            Intent intent = new Intent(this, AtalMobileActivity.class);
            // CLEAR_TASK with NEW_TASK discards the current task, so AtalMobileActivity becomes
            // its root and back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    public void testServer(View view) throws URISyntaxException, IOException, HttpException {
        // The server test runs only when checkAndSaveData returns true; exceptions from either
        // call propagate to the caller.
        if (getPresenter().checkAndSaveData()) {
            getPresenter().testServer();
        }
    }

    private final int REQUEST_CODE_ASK_PERMISSIONS = 1;
}
