/*
 * Edits the Atal and eAtal address, user and password, and also tests the server and dumps or
 * imports the local database. onCreate fills the six fields from the encrypted preferences,
 * hasChanges compares them with what is stored, and save writes them back. testServer runs one
 * HTTP query off the UI thread and picks a message from the kind of exception it returns.
 * databaseImport() opens a chooser, onActivityResult passes the picked file to
 * databaseImport(Uri), and that method swaps it in for the current database, putting the backup
 * back if the swap fails.
 */
package weltafen.atal.presenters.settings;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.SimpleFormPresenter;
import weltafen.atal.utils.HttpDownloadUtility;
import weltafen.atal.utils.Identifier;
import weltafen.atal.utils.IntegrityUtils;
import weltafen.atal.utils.Preferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings screen: the Atal and eAtal addresses and credentials, kept in the encrypted
 * preferences, the server test and the dump and import of the local database.
 */
public class SettingsPresenter extends SimpleFormPresenter implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Request code of the file chooser used by databaseImport.
     */
    private static final int IMPORT_DATABASE = 11;

    /**
     * These six fields are the form's values; they stay null when nothing is stored, and save
     * writes them as they stand.
     */
    public String urlAtal;
    public String userAtal;
    public String mdpAtal;
    public String urlEAtal;
    public String userEAtal;
    public String mdpEAtal;

    public SettingsPresenter(IActivity activity) {
        super(activity);
        setSaveButtonVisible(true);
    }

    /**
     * This is the same identifier that the reception sends to the licence check.
     */
    public String getUniqueIdentifier() {
        return Identifier.getUniqueIdentifier(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        // The stored values are read first, so a saved state restored by the base class wins.
        SharedPreferences preferences = getEncryptedSharedPreferences();
        // When the preferences can't be had, every field stays null and the form opens empty.
        if (preferences != null) {
            urlAtal = preferences.getString(Preferences.ENCRYPTED_URL_ATAL, null);
            userAtal = preferences.getString(Preferences.ENCRYPTED_USER_ATAL, null);
            mdpAtal = preferences.getString(Preferences.ENCRYPTED_MDP_ATAL, null);
            urlEAtal = preferences.getString(Preferences.ENCRYPTED_URL_EATAL, null);
            userEAtal = preferences.getString(Preferences.ENCRYPTED_USER_EATAL, null);
            mdpEAtal = preferences.getString(Preferences.ENCRYPTED_MDP_EATAL, null);
        }
        super.onCreate(savedInstanceState, arguments);
    }

    @Override
    protected boolean hasChanges() {
        SharedPreferences preferences = getEncryptedSharedPreferences();
        // Without preferences the form always counts as changed, yet save then returns without
        // writing anything.
        if (preferences == null) {
            return true;
        }
        // The check stops at the first field that differs from its stored value.
        return isChanged(preferences, Preferences.ENCRYPTED_URL_ATAL, urlAtal)
                || isChanged(preferences, Preferences.ENCRYPTED_USER_ATAL, userAtal)
                || isChanged(preferences, Preferences.ENCRYPTED_MDP_ATAL, mdpAtal)
                || isChanged(preferences, Preferences.ENCRYPTED_URL_EATAL, urlEAtal)
                || isChanged(preferences, Preferences.ENCRYPTED_USER_EATAL, userEAtal)
                || isChanged(preferences, Preferences.ENCRYPTED_MDP_EATAL, mdpEAtal);
    }

    /**
     * Null and empty are the same value, so an untouched empty field is not a change.
     */
    private static boolean isChanged(SharedPreferences preferences, String key, String value) {
        String stored = preferences.getString(key, null);
        // For example, stored null and typed "" both become "", so that is no change; stored "x"
        // and field null compare "x" with "", so that is a change.
        return !TextUtils.equals(stored == null ? "" : stored, value == null ? "" : value);
    }

    @Override
    protected void save() {
        SharedPreferences preferences = getEncryptedSharedPreferences();
        if (preferences == null) {
            return;
        }
        // All six keys go through one editor; apply() queues the write and doesn't wait for it.
        preferences.edit()
                .putString(Preferences.ENCRYPTED_URL_ATAL, urlAtal)
                .putString(Preferences.ENCRYPTED_USER_ATAL, userAtal)
                .putString(Preferences.ENCRYPTED_MDP_ATAL, mdpAtal)
                .putString(Preferences.ENCRYPTED_URL_EATAL, urlEAtal)
                .putString(Preferences.ENCRYPTED_USER_EATAL, userEAtal)
                .putString(Preferences.ENCRYPTED_MDP_EATAL, mdpEAtal)
                .apply();
    }

    /**
     * True when the last upload found an agent for the Atal login (AgentId is 0 otherwise).
     */
    public boolean isAgentId() {
        // The settings are read again from the local database on each call; they are null before
        // any reception has stored them.
        Parametres parametres = new SettingsRepository(getContext()).load();
        return parametres != null && parametres.AgentId > 0;
    }

    /**
     * Asks the server for its date with the saved address and credentials, off the UI thread.
     */
    public void testServer() {
        // Only the address is checked before the query; empty credentials are left for the server
        // to judge.
        if (TextUtils.isEmpty(urlAtal)) {
            getActivityHelper().showError(R.string.veuillezVerifierLadresseAtalWeb);
            return;
        }

        final Context context = getContext();
        // The context is taken before the task starts, so both the dialog and the toasts use it
        // from the UI thread.
        new AsyncTask<Void, Void, Exception>() {
            private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                // The dialog is created and shown on the UI thread, and onPostExecute dismisses it
                // first, whatever the outcome.
                dialog = new ProgressDialog(context);
                dialog.setMessage(context.getString(R.string.veuillezPatienter));
                dialog.show();
            }

            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    // The response body is ignored; only whether the query throws matters.
                    Json.executeHttpQuery(context, "ParametresServeur/CurrentDate");
                    return null;
                } catch (Exception e) {
                    // The exception is returned instead of thrown, so that onPostExecute, on the
                    // UI thread, can choose the message from its type.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception error) {
                dialog.dismiss();
                if (error == null) {
                    Toast.makeText(context, R.string.connexionAuServeurReussie, Toast.LENGTH_LONG).show();
                } else if (error instanceof ConnectException || error instanceof UnknownHostException
                        || error instanceof NoRouteToHostException || error instanceof SocketTimeoutException) {
                    // Refused connection, unknown host, no route and timeout all count as an
                    // unreachable server.
                    getActivityHelper().showError(R.string.leServeurAtalEstInjoignable);
                } else if (error instanceof HttpException) {
                    // Le serveur répond mais refuse la demande (identifiants, droits...)
                    getActivityHelper().showError(context.getString(R.string.leServeurAtalARefuseLaConnexion), error.getLocalizedMessage());
                } else if (error instanceof MalformedURLException) {
                    // A malformed URL points to the typed address itself, so the same prompt as an
                    // empty address is shown.
                    getActivityHelper().showError(R.string.veuillezVerifierLadresseAtalWeb);
                } else {
                    // Any other failure is shown from the exception itself.
                    getActivityHelper().showError(error);
                }
            }
        }.execute();
    }

    /**
     * Copies the database file into the public Downloads folder, as AtalDb_yyyyMMdd_HHmmss.db.
     */
    public void databaseDump() {
        Context context = getContext();
        File currentDB = context.getDatabasePath(DatabaseOpenHelper.DATABASE_NAME);
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // For example, a dump taken at 14:05:09 gets a name ending in _140509.db.
        File dump = new File(directory, String.format("%s_%s.db", DatabaseOpenHelper.DATABASE_NAME,
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date())));
        try {
            // Closed so that nothing is written while the file is copied
            DatabaseOpenHelper.getInstance(context).close();
            // This creates the Downloads folder when it doesn't exist yet.
            directory.mkdirs();
            HttpDownloadUtility.copy(new FileInputStream(currentDB), dump);
            // Both files are hashed; when they differ, the error is shown without any exception
            // having been thrown.
            if (IntegrityUtils.fileToMD5(currentDB.getAbsolutePath()).equals(IntegrityUtils.fileToMD5(dump.getAbsolutePath()))) {
                Toast.makeText(context, context.getString(R.string.laBaseDeDonneesAEteSauvegardeeDans, dump.getAbsolutePath()), Toast.LENGTH_LONG).show();
                return;
            }
            getActivityHelper().showError(R.string.laSauvegardeDeLaBaseDeDonneesAEchoue);
        } catch (Exception e) {
            // Any exception from closing, copying or hashing ends up here, with its message added
            // to the error.
            getActivityHelper().showError(context.getString(R.string.laSauvegardeDeLaBaseDeDonneesAEchoue), e.getLocalizedMessage());
        }
    }

    /**
     * Lets the user choose the database file to import; the import itself runs on the result.
     */
    public void databaseImport() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any type is accepted, so the chooser doesn't filter files; the file is checked later by
        // tryRestoreDataBase.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picked file comes back through onActivityResult under IMPORT_DATABASE.
        getActivityHelper().startActivityForResult(Intent.createChooser(intent, getContext().getString(R.string.choisirUneBaseDeDonnees)), IMPORT_DATABASE);
    }

    /**
     * Replaces the local database by the given file. The current one is backed up first and put
     * back if the restore fails its integrity check.
     */
    public void databaseImport(Uri uri) {
        Context context = getContext();
        DatabaseOpenHelper databaseOpenHelper = DatabaseOpenHelper.getInstance(context);
        // Copie locale nommée comme les bases téléchargées, supprimée par clearDownloadedDatabases
        File file = new File(context.getFilesDir(), "database_import");
        boolean imported = false;
        try {
            // The chooser gives a content Uri, not a path, so its content is copied into an app
            // file whose path tryRestoreDataBase can take.
            HttpDownloadUtility.copy(context.getContentResolver().openInputStream(uri), file);
            // The backup is taken before the restore; when it fails, saved is false and there is
            // nothing to put back.
            boolean saved = databaseOpenHelper.databaseBackup();
            imported = databaseOpenHelper.tryRestoreDataBase(file.getAbsolutePath());
            // The backup is restored only when the import failed and a backup exists.
            if (!imported && saved) {
                databaseOpenHelper.tryRestoreDataBase();
            }
        } catch (Exception e) {
            // The failure is only logged; imported stays false, so the import error is still shown
            // below.
            getActivityHelper().logError(e);
        } finally {
            // In finally, so the copied file is cleared whether the import worked, failed or
            // threw.
            databaseOpenHelper.clearDownloadedDatabases();
        }

        if (imported) {
            // The settings cached from the replaced database are read again from the imported one
            new SettingsRepository(context).reset();
            Toast.makeText(context, R.string.laBaseDeDonneesAEteImportee, Toast.LENGTH_LONG).show();
        } else {
            getActivityHelper().showError(R.string.lImportDeLaBaseDeDonneesAEchoue);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser, another request code or a missing Uri leaves the database
        // untouched.
        if (requestCode == IMPORT_DATABASE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            databaseImport(data.getData());
        }
    }
}
