/*
 * Application subclass that prepares shared services when the process starts. It initializes
 * Firebase and enables Crashlytics collection, then seeds the filter database with default filters
 * when the DF filter is absent, and finally builds the MIME table.
 */
package weltafen.atal.views;

import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.utils.MimeTypeUtils;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AtalMobileApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initFirebase();
        initDatabaseFiltre();
        // Fills the static table that MimeTypeUtils.GetMimeMapping reads
        new MimeTypeUtils();
    }

    private void initFirebase() {
        try {
            FirebaseApp.initializeApp(getApplicationContext());
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void initDatabaseFiltre() {
        DatabaseFiltre  databaseFiltre = DatabaseFiltre.getInstance(this);
        // The default filters are inserted only when the lookup by the DF name returns null, so
        // launches that find that filter insert nothing.
        FiltreComplet filtreComplet = databaseFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.DF.getName());
        if(filtreComplet == null){
            databaseFiltre.filtreCompletDAO().insertAllFiltre(FiltreComplet.prepopulateData());
        }
    }
}
