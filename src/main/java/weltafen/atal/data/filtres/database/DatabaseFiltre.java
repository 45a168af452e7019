/*
 * Room database holding saved filter settings: one table per filter kind plus the FiltreComplet
 * table, at schema version 3. Callers get the one shared instance through getInstance, then reach
 * each table through an abstract DAO accessor whose body Room generates. Both Migration objects
 * are registered in the builder, so a database created at version 1 or 2 is upgraded in order, 1
 * to 2 and then 2 to 3, instead of failing to open. The builder also allows queries to run on the
 * main thread.
 */
package weltafen.atal.data.filtres.database;

import weltafen.atal.data.filtres.dao.FiltreArticleDAO;
import weltafen.atal.data.filtres.dao.FiltreCaracteristiqueDAO;
import weltafen.atal.data.filtres.dao.FiltreCompletDAO;
import weltafen.atal.data.filtres.dao.FiltreCompteurDAO;
import weltafen.atal.data.filtres.dao.FiltreDAO;
import weltafen.atal.data.filtres.dao.FiltreDateDAO;
import weltafen.atal.data.filtres.dao.FiltreDateLivraisonSouhaiteeDAO;
import weltafen.atal.data.filtres.dao.FiltreEquipementDAO;
import weltafen.atal.data.filtres.dao.FiltreEtatsDemandesDAO;
import weltafen.atal.data.filtres.dao.FiltreEtatsTravauxDAO;
import weltafen.atal.data.filtres.dao.FiltreMaitreDOeuvreDAO;
import weltafen.atal.data.filtres.dao.FiltreNatureActiviteDAO;
import weltafen.atal.data.filtres.dao.FiltreNaturesPatrimoinesDAO;
import weltafen.atal.data.filtres.dao.FiltreNouvelleInterventionDAO;
import weltafen.atal.data.filtres.dao.FiltreNumerosDAO;
import weltafen.atal.data.filtres.dao.FiltreObjetDAO;
import weltafen.atal.data.filtres.dao.FiltrePrioritesDAO;
import weltafen.atal.data.filtres.dao.FiltreServicGestionnaireDAO;
import weltafen.atal.data.filtres.dao.FiltreServiceDemandeurDAO;
import weltafen.atal.data.filtres.dao.FiltreServiceExecutantDAO;
import weltafen.atal.data.filtres.dao.FiltreTypeActiviteDAO;
import weltafen.atal.data.filtres.dao.FiltreTypeElementDeclaratifDAO;
import weltafen.atal.data.filtres.dao.FiltreTypesDemandesDAO;
import weltafen.atal.data.filtres.dao.FiltreTypesPatrimoinesDAO;
import weltafen.atal.data.filtres.dao.FiltreVehiculeDAO;
import weltafen.atal.data.filtres.models.FiltreArticle;
import weltafen.atal.data.filtres.models.FiltreCaracteristique;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreCompteur;
import weltafen.atal.data.filtres.models.FiltreDate;
import weltafen.atal.data.filtres.models.FiltreDateLivraisonSouhaitee;
import weltafen.atal.data.filtres.models.FiltreEquipement;
import weltafen.atal.data.filtres.models.FiltreEtatsDemandes;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.FiltreMaitreDOeuvre;
import weltafen.atal.data.filtres.models.FiltreNatureActivite;
import weltafen.atal.data.filtres.models.FiltreNaturesPatrimoines;
import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;
import weltafen.atal.data.filtres.models.FiltreNumeros;
import weltafen.atal.data.filtres.models.FiltreObjet;
import weltafen.atal.data.filtres.models.FiltrePriorites;
import weltafen.atal.data.filtres.models.FiltreServiceDemandeur;
import weltafen.atal.data.filtres.models.FiltreServiceExecutant;
import weltafen.atal.data.filtres.models.FiltreServiceGestionnaire;
import weltafen.atal.data.filtres.models.FiltreTypeActivite;
import weltafen.atal.data.filtres.models.FiltreTypeElementDeclaratif;
import weltafen.atal.data.filtres.models.FiltreTypesDemandes;
import weltafen.atal.data.filtres.models.FiltreTypesPatrimoines;
import weltafen.atal.data.filtres.models.FiltreVehicule;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Database for the filtre data.
 */
@Database(entities = {FiltreComplet.class,
        FiltreCaracteristique.class,
        FiltreCompteur.class,
        FiltreNumeros.class,
        FiltreObjet.class,
        FiltreVehicule.class,
        FiltreTypeActivite.class,
        FiltreNatureActivite.class,
        FiltreEquipement.class,
        FiltreNaturesPatrimoines.class,
        FiltreTypesPatrimoines.class,
        FiltreEtatsTravaux.class,
        FiltreDate.class,
        FiltrePriorites.class,
        FiltreServiceDemandeur.class,
        FiltreServiceGestionnaire.class,
        FiltreServiceExecutant.class,
        FiltreNouvelleIntervention.class,
        FiltreArticle.class,
        FiltreEtatsDemandes.class,
        FiltreDateLivraisonSouhaitee.class,
        FiltreTypesDemandes.class,
        FiltreMaitreDOeuvre.class,
        FiltreTypeElementDeclaratif.class},

        version = 3)
public abstract class DatabaseFiltre extends RoomDatabase {
    // Shared instance, null until the first getInstance call; volatile so a value written inside
    // the synchronized method is seen by other threads.
    private static volatile DatabaseFiltre INSTANCE;

    // File name of the SQLite database on the device; a different name would make Room open a
    // separate, empty database file instead of the existing one.
    private static final String DB_NAME = "AtalFiltreDb";

    // Builds the database lazily on the first call and returns the same object afterward;
    // synchronized so two threads calling at once cannot each build one. The application context
    // is passed to Room so the long-lived singleton keeps no reference to the caller's short-lived
    // context. The context must not be null on the first call; later calls do not use it.
    public static synchronized DatabaseFiltre getInstance(Context context) {
        if (INSTANCE == null) {
            // Migrations must cover every step from any older installed version up to 3; for
            // example, a version 1 file runs MIGRATION_1_2 and then MIGRATION_2_3.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), DatabaseFiltre.class, DB_NAME)
                    .allowMainThreadQueries().addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3).build();
        }
        return INSTANCE;
    }

    // Upgrade from version 1 to 2, creating the six tables that version 2 adds. Room checks the
    // migrated schema against the entities, so each column type and nullability here must match
    // the entity fields or opening the database fails.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Each table repeats the inherited Filtre columns: id is NOT NULL because it maps to a
            // primitive long primary key, while the nullable Long and String fields map to columns
            // without NOT NULL.
            database.execSQL("CREATE TABLE 'FiltreServiceGestionnaire' ('id' INTEGER NOT NULL, 'name' TEXT, 'itemId' INTEGER, 'listId' TEXT, 'globalFiltreId' INTEGER, PRIMARY KEY('id'))");
            // FiltreArticle adds its own value column after the inherited ones.
            database.execSQL("CREATE TABLE 'FiltreArticle' ('id' INTEGER NOT NULL, 'name' TEXT, 'itemId' INTEGER, 'listId' TEXT, 'globalFiltreId' INTEGER, 'value' TEXT, PRIMARY KEY('id'))");
            database.execSQL("CREATE TABLE 'FiltreEtatsDemandes' ('id' INTEGER NOT NULL, 'name' TEXT, 'itemId' INTEGER, 'listId' TEXT, 'globalFiltreId' INTEGER, PRIMARY KEY('id'))");
            // FiltreDateLivraisonSouhaitee adds its two date bounds as TEXT, matching its String
            // fields.
            database.execSQL("CREATE TABLE 'FiltreDateLivraisonSouhaitee' ('id' INTEGER NOT NULL, 'name' TEXT, 'itemId' INTEGER, 'listId' TEXT, 'globalFiltreId' INTEGER, 'dateBefore' TEXT, 'dateAfter' TEXT, PRIMARY KEY('id'))");
            database.execSQL("CREATE TABLE 'FiltreTypesDemandes' ('id' INTEGER NOT NULL, 'name' TEXT, 'itemId' INTEGER, 'listId' TEXT, 'globalFiltreId' INTEGER, PRIMARY KEY('id'))");
            database.execSQL("CREATE TABLE 'FiltreMaitreDOeuvre' ('id' INTEGER NOT NULL, 'name' TEXT, 'itemId' INTEGER, 'listId' TEXT, 'globalFiltreId' INTEGER, PRIMARY KEY('id'))");
        }
    };

    // Upgrade from version 2 to 3: only adds the FiltreTypeElementDeclaratif table; existing
    // tables and their rows are left untouched.
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Same five-column layout as the other tables built only from inherited Filtre fields.
            database.execSQL("CREATE TABLE 'FiltreTypeElementDeclaratif' ('id' INTEGER NOT NULL, 'name' TEXT, 'itemId' INTEGER, 'listId' TEXT, 'globalFiltreId' INTEGER, PRIMARY KEY('id'))");
        }
    };

    // Room's generated subclass implements these accessors; each returns a DAO for reading and
    // writing filter rows.
    public abstract FiltreCompletDAO filtreCompletDAO();

    public abstract FiltreDAO filtreDAO();

    public abstract FiltreCaracteristiqueDAO filtreCaracteristiqueDAO();

    public abstract FiltreCompteurDAO filtreCompteurDAO();

    public abstract FiltreNumerosDAO filtreNumerosDAO();

    public abstract FiltreObjetDAO filtreObjetDAO();

    public abstract FiltreVehiculeDAO filtreVehiculeDAO();

    public abstract FiltreTypeActiviteDAO filtreTypeActiviteDAO();

    public abstract FiltreNatureActiviteDAO filtreNatureActiviteDAO();

    public abstract FiltreEquipementDAO filtreEquipementDAO();

    public abstract FiltreNaturesPatrimoinesDAO filtreNaturesPatrimoinesDAO();

    public abstract FiltreTypesPatrimoinesDAO filtreTypesPatrimoinesDAO();

    public abstract FiltreEtatsTravauxDAO filtreEtatsTravauxDAO();

    public abstract FiltreDateDAO filtreDateDAO();

    public abstract FiltrePrioritesDAO filtrePrioritesDAO();

    public abstract FiltreServiceDemandeurDAO filtreServiceDemandeurDAO();

    public abstract FiltreServicGestionnaireDAO filtreServiceGestionnaireDAO();

    public abstract FiltreServiceExecutantDAO filtreServiceExecutantDAO();

    public abstract FiltreNouvelleInterventionDAO filtreNouvelleInterventionDAO();

    public abstract FiltreArticleDAO filtreArticlesDAO();

    public abstract FiltreEtatsDemandesDAO filtreEtatsDemandesDAO();

    public abstract FiltreDateLivraisonSouhaiteeDAO filtreDateLivraisonSouhaiteeDAO();

    public abstract FiltreTypesDemandesDAO filtreTypesDemandesDAO();

    public abstract FiltreMaitreDOeuvreDAO filtreMaitreDOeuvreDAO();

    public abstract FiltreTypeElementDeclaratifDAO filtreTypeElementDeclaratifDAO();
}
