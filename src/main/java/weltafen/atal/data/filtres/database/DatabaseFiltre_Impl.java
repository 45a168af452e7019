/*
 * Implements the Room database that stores saved filter records. It builds the SQLite open helper
 * whose delegate creates, drops and validates the filter tables, registers those tables with the
 * invalidation tracker, and lazily creates one DAO object per accessor. RoomOpenHelper drives the
 * delegate. On a file with no schema it calls createAllTables and then onCreate; after migrations
 * it calls onValidateSchema; on each open it calls onOpen, which stores the handle and starts
 * invalidation tracking. Several methods list the same table names and must stay in step:
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables.
 * The only state shared between threads is the set of volatile DAO fields, each written under the
 * instance lock.
 */
package weltafen.atal.data.filtres.database;

import weltafen.atal.data.filtres.dao.FiltreArticleDAO;
import weltafen.atal.data.filtres.dao.FiltreArticleDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreCaracteristiqueDAO;
import weltafen.atal.data.filtres.dao.FiltreCaracteristiqueDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreCompletDAO;
import weltafen.atal.data.filtres.dao.FiltreCompletDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreCompteurDAO;
import weltafen.atal.data.filtres.dao.FiltreCompteurDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreDAO;
import weltafen.atal.data.filtres.dao.FiltreDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreDateDAO;
import weltafen.atal.data.filtres.dao.FiltreDateDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreDateLivraisonSouhaiteeDAO;
import weltafen.atal.data.filtres.dao.FiltreDateLivraisonSouhaiteeDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreEquipementDAO;
import weltafen.atal.data.filtres.dao.FiltreEquipementDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreEtatsDemandesDAO;
import weltafen.atal.data.filtres.dao.FiltreEtatsDemandesDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreEtatsTravauxDAO;
import weltafen.atal.data.filtres.dao.FiltreEtatsTravauxDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreMaitreDOeuvreDAO;
import weltafen.atal.data.filtres.dao.FiltreMaitreDOeuvreDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreNatureActiviteDAO;
import weltafen.atal.data.filtres.dao.FiltreNatureActiviteDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreNaturesPatrimoinesDAO;
import weltafen.atal.data.filtres.dao.FiltreNaturesPatrimoinesDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreNouvelleInterventionDAO;
import weltafen.atal.data.filtres.dao.FiltreNouvelleInterventionDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreNumerosDAO;
import weltafen.atal.data.filtres.dao.FiltreNumerosDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreObjetDAO;
import weltafen.atal.data.filtres.dao.FiltreObjetDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltrePrioritesDAO;
import weltafen.atal.data.filtres.dao.FiltrePrioritesDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreServicGestionnaireDAO;
import weltafen.atal.data.filtres.dao.FiltreServicGestionnaireDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreServiceDemandeurDAO;
import weltafen.atal.data.filtres.dao.FiltreServiceDemandeurDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreServiceExecutantDAO;
import weltafen.atal.data.filtres.dao.FiltreServiceExecutantDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreTypeActiviteDAO;
import weltafen.atal.data.filtres.dao.FiltreTypeActiviteDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreTypeElementDeclaratifDAO;
import weltafen.atal.data.filtres.dao.FiltreTypeElementDeclaratifDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreTypesDemandesDAO;
import weltafen.atal.data.filtres.dao.FiltreTypesDemandesDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreTypesPatrimoinesDAO;
import weltafen.atal.data.filtres.dao.FiltreTypesPatrimoinesDAO_Impl;
import weltafen.atal.data.filtres.dao.FiltreVehiculeDAO;
import weltafen.atal.data.filtres.dao.FiltreVehiculeDAO_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete DatabaseFiltre that Room instantiates from the abstract declaration. Room calls
 * createOpenHelper and createInvalidationTracker while setting up the object. The rest of the
 * program reaches the filter tables through the DAO accessors at the bottom, each overriding an
 * abstract method of DatabaseFiltre.
 */
@SuppressWarnings("unchecked")
public final class DatabaseFiltre_Impl extends DatabaseFiltre {
  /**
   * Lazily created FiltreDAO, null until filtreDAO() first runs. It is volatile so that the
   * unlocked null check in the accessor cannot see a partly constructed object published by
   * another thread.
   */
  private volatile FiltreDAO _filtreDAO;

  /**
   * Filled by filtreCaracteristiqueDAO(). Like every DAO field here, it is written only inside a
   * synchronized(this) block and read first without the lock.
   */
  private volatile FiltreCaracteristiqueDAO _filtreCaracteristiqueDAO;

  /**
   * Set once by filtreCompletDAO(). After that the accessor returns this same instance for the
   * life of the database object.
   */
  private volatile FiltreCompletDAO _filtreCompletDAO;

  /**
   * Stays null if filtreCompteurDAO() is never called, so no FiltreCompteurDAO_Impl is built for
   * unused features.
   */
  private volatile FiltreCompteurDAO _filtreCompteurDAO;

  /**
   * Cache behind filtreDateDAO(). There is one instance per DatabaseFiltre_Impl, not one per
   * thread or per call.
   */
  private volatile FiltreDateDAO _filtreDateDAO;

  private volatile FiltreEquipementDAO _filtreEquipementDAO;

  /**
   * Backs filtreEtatsTravauxDAO(). It follows the same write-once rule as the other DAO fields.
   */
  private volatile FiltreEtatsTravauxDAO _filtreEtatsTravauxDAO;

  private volatile FiltreNatureActiviteDAO _filtreNatureActiviteDAO;

  private volatile FiltreNaturesPatrimoinesDAO _filtreNaturesPatrimoinesDAO;

  private volatile FiltreNouvelleInterventionDAO _filtreNouvelleInterventionDAO;

  /**
   * Backs filtreNumerosDAO(). No code in this class ever resets it to null once it is assigned.
   */
  private volatile FiltreNumerosDAO _filtreNumerosDAO;

  private volatile FiltreObjetDAO _filtreObjetDAO;

  private volatile FiltrePrioritesDAO _filtrePrioritesDAO;

  private volatile FiltreServiceDemandeurDAO _filtreServiceDemandeurDAO;

  private volatile FiltreServiceExecutantDAO _filtreServiceExecutantDAO;

  private volatile FiltreTypeActiviteDAO _filtreTypeActiviteDAO;

  private volatile FiltreTypesPatrimoinesDAO _filtreTypesPatrimoinesDAO;

  private volatile FiltreVehiculeDAO _filtreVehiculeDAO;

  /**
   * The field and its type are spelled Servic. It is filled by filtreServiceGestionnaireDAO(),
   * whose method name spells Service in full.
   */
  private volatile FiltreServicGestionnaireDAO _filtreServicGestionnaireDAO;

  /**
   * Filled by filtreArticlesDAO(). That method name is plural while this field and its type are
   * singular.
   */
  private volatile FiltreArticleDAO _filtreArticleDAO;

  private volatile FiltreEtatsDemandesDAO _filtreEtatsDemandesDAO;

  private volatile FiltreDateLivraisonSouhaiteeDAO _filtreDateLivraisonSouhaiteeDAO;

  private volatile FiltreTypesDemandesDAO _filtreTypesDemandesDAO;

  private volatile FiltreMaitreDOeuvreDAO _filtreMaitreDOeuvreDAO;

  /**
   * Last of the DAO caches. A new DAO needs a field like this, an accessor below and an entry in
   * getRequiredTypeConverters.
   */
  private volatile FiltreTypeElementDeclaratifDAO _filtreTypeElementDeclaratifDAO;

  /**
   * Room calls this while setting up the database object. It only builds the helper. The file is
   * opened later, on the first getWritableDatabase or getReadableDatabase call, and that is when
   * the delegate methods below run.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with schema version 3. RoomOpenHelper compares that number with the
    // version stored in the file to choose between create, migrate and plain open. The two hash
    // strings after the delegate are checked against room_master_table. The first one must equal
    // the value inserted at the end of createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs when the file has no schema yet, and again right after dropAllTables during a
      // destructive migration. Every CREATE uses IF NOT EXISTS, so a table that already exists is
      // kept as it is rather than raising an error. Its shape is then checked only by
      // onValidateSchema.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Filtre holds the five columns that every other filter table except FiltreComplet
        // repeats: an AUTOINCREMENT id declared NOT NULL, plus nullable name, itemId, listId and
        // globalFiltreId. With AUTOINCREMENT, SQLite records the highest id used, so ids of
        // deleted rows are not handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Filtre` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // FiltreCaracteristique puts its four own columns ahead of the shared five, nine in all,
        // which is the capacity its column map gets in onValidateSchema. Column order here does
        // not matter for validation, which matches columns by name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreCaracteristique` (`caracteristiqueId` INTEGER, `valeurCaracteristique` TEXT, `typeValeurCaracteristiqueId` INTEGER, `operatorId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // FiltreComplet breaks the shared pattern. Its id has no NOT NULL, it has no itemId or
        // globalFiltreId, and typeFiltreComplet is NOT NULL, so SQLite rejects an insert that
        // leaves typeFiltreComplet null. onValidateSchema expects exactly these nullability flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreComplet` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `listId` TEXT, `typeFiltreComplet` INTEGER NOT NULL)");
        // FiltreCompteur adds compteurValue and operatorId, both nullable INTEGER, before the
        // shared five columns, seven in all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreCompteur` (`compteurValue` INTEGER, `operatorId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // dateBefore and dateAfter are TEXT. Any comparison of them done in SQL follows string
        // order, not calendar order, unless the stored format sorts the same way in both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreDate` (`dateBefore` TEXT, `dateAfter` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // FiltreEquipement and the four tables after it have only the shared five columns. They
        // differ from Filtre and from each other only by table name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreEquipement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreEtatsTravaux` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreNatureActivite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreNaturesPatrimoines` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreNouvelleIntervention` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // FiltreNumeros stores two text codes, codeMairie and codeAnalytique, each with its own
        // INTEGER operator id column, ahead of the shared five, nine columns in all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreNumeros` (`codeMairie` TEXT, `codeAnalytique` TEXT, `operatorMairieId` INTEGER, `operatorAnalytiqueId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // FiltreObjet adds one nullable value TEXT column. FiltreArticle further down has the
        // identical column set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreObjet` (`value` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // FiltrePriorites through FiltreServiceGestionnaire again carry only the shared five
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltrePriorites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreServiceDemandeur` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreServiceExecutant` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreTypeActivite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreTypesPatrimoines` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreVehicule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // The table name here is FiltreServiceGestionnaire, spelled in full. The DAO field and
        // type whose accessor is named filtreServiceGestionnaireDAO are spelled Servic, so search
        // for both spellings when renaming.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreServiceGestionnaire` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // FiltreArticle has value TEXT plus the shared five, the same layout as FiltreObjet, six
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreArticle` (`value` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // FiltreEtatsDemandes carries only the shared five columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreEtatsDemandes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // FiltreDateLivraisonSouhaitee copies FiltreDate's layout, with dateBefore and dateAfter
        // TEXT ahead of the shared five, so the same string-order caveat applies.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreDateLivraisonSouhaitee` (`dateBefore` TEXT, `dateAfter` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // FiltreTypesDemandes, FiltreMaitreDOeuvre and FiltreTypeElementDeclaratif close the list
        // with the shared five columns only.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreTypesDemandes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreMaitreDOeuvre` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FiltreTypeElementDeclaratif` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `itemId` INTEGER, `listId` TEXT, `globalFiltreId` INTEGER)");
        // room_master_table holds a single row under a fixed id. RoomOpenHelper reads its
        // identity_hash on open to confirm that the file was built for this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id overwrites the row instead of adding a second one.
        // That matters when this method runs again after dropAllTables, which leaves
        // room_master_table in place. The hash written here must match the first hash argument
        // given to RoomOpenHelper, or opening fails with an integrity error.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ee1e99aec78b109c779efb95d64d05dc')");
      }

      // RoomOpenHelper calls this for a destructive migration, when no migration path reaches
      // version 3 and destructive fallback is allowed, and then calls createAllTables.
      // room_master_table is not dropped here; its row is overwritten afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops follow the order of the CREATE statements. Since no table declares a foreign key,
        // the order has no effect on success.
        _db.execSQL("DROP TABLE IF EXISTS `Filtre`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreCaracteristique`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreComplet`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreCompteur`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreDate`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreEquipement`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreEtatsTravaux`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreNatureActivite`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreNaturesPatrimoines`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreNouvelleIntervention`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreNumeros`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreObjet`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltrePriorites`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreServiceDemandeur`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreServiceExecutant`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreTypeActivite`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreTypesPatrimoines`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreVehicule`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreServiceGestionnaire`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreArticle`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreEtatsDemandes`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreDateLivraisonSouhaitee`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreTypesDemandes`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreMaitreDOeuvre`");
        _db.execSQL("DROP TABLE IF EXISTS `FiltreTypeElementDeclaratif`");
        // mCallbacks is null when no RoomDatabase.Callback was registered. The callbacks are
        // notified after all drops and before createAllTables runs, so they observe the emptied
        // schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once for a brand-new file, after createAllTables. It only forwards to registered
      // callbacks, which can therefore rely on every table already existing, for example to insert
      // starting rows.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on each open, after any creation or migration and the identity check are complete.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker is initialised because the tracker and later
        // queries work through this handle.
        mDatabase = _db;
        // Sets up invalidation tracking on this connection for the tables named in
        // createInvalidationTracker. It runs before the callbacks' onOpen, so tracking is in place
        // by the time they run.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before any migration runs. It removes the triggers Room uses to keep FTS tables in
      // sync, so migration SQL can alter tables without them firing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to rebuild after migrations, because createAllTables declares no FTS tables whose
      // triggers would need restoring.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table Room expects with the table on disk, one at a time, and returns at the
      // first mismatch, so a failure report names only the first broken table. RoomOpenHelper
      // calls this after migrations and throws with the returned message when the result is
      // invalid.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each column map is sized to its column count, here 5 for Filtre. The Column arguments
        // are name, declared type, not-null flag, position in the primary key (0 when not part of
        // it), default value and origin.
        final HashMap<String, TableInfo.Column> _columnsFiltre = new HashMap<String, TableInfo.Column>(5);
        // Worked example: id is INTEGER, not null, primary key position 1. That matches `id
        // INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL` in createAllTables. Changing either side
        // alone makes validation fail.
        _columnsFiltre.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The remaining shared columns are nullable and outside the primary key, so they take
        // false and 0 with no default.
        _columnsFiltre.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltre.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltre.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltre.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty, so the expected table has no foreign keys and no indices. An index
        // added in SQL without a matching entry here would make the on-disk table differ from this
        // description.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltre = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltre = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltre = new TableInfo("Filtre", _columnsFiltre, _foreignKeysFiltre, _indicesFiltre);
        final TableInfo _existingFiltre = TableInfo.read(_db, "Filtre");
        // equals compares the table name, the columns by name with their attributes, and the
        // foreign keys and indices. The order of columns on disk is not part of the comparison.
        if (!_infoFiltre.equals(_existingFiltre)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions so the differing column can be spotted in the exception text.
          return new RoomOpenHelper.ValidationResult(false, "Filtre(weltafen.atal.data.filtres.models.Filtre).\n"
                  + " Expected:\n" + _infoFiltre + "\n"
                  + " Found:\n" + _existingFiltre);
        }
        // FiltreCaracteristique expects nine columns. Its own four are put first, but a HashMap
        // keeps no order, so only names and attributes count.
        final HashMap<String, TableInfo.Column> _columnsFiltreCaracteristique = new HashMap<String, TableInfo.Column>(9);
        _columnsFiltreCaracteristique.put("caracteristiqueId", new TableInfo.Column("caracteristiqueId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCaracteristique.put("valeurCaracteristique", new TableInfo.Column("valeurCaracteristique", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCaracteristique.put("typeValeurCaracteristiqueId", new TableInfo.Column("typeValeurCaracteristiqueId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCaracteristique.put("operatorId", new TableInfo.Column("operatorId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // As in every table that carries the shared columns, id is the only not-null column and
        // the sole member of the primary key.
        _columnsFiltreCaracteristique.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCaracteristique.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCaracteristique.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCaracteristique.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCaracteristique.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreCaracteristique = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreCaracteristique = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreCaracteristique = new TableInfo("FiltreCaracteristique", _columnsFiltreCaracteristique, _foreignKeysFiltreCaracteristique, _indicesFiltreCaracteristique);
        final TableInfo _existingFiltreCaracteristique = TableInfo.read(_db, "FiltreCaracteristique");
        // Validation stops here if FiltreCaracteristique differs. Tables listed after it are then
        // not examined at all.
        if (!_infoFiltreCaracteristique.equals(_existingFiltreCaracteristique)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreCaracteristique(weltafen.atal.data.filtres.models.FiltreCaracteristique).\n"
                  + " Expected:\n" + _infoFiltreCaracteristique + "\n"
                  + " Found:\n" + _existingFiltreCaracteristique);
        }
        // FiltreComplet expects four columns: id, name, listId and typeFiltreComplet.
        final HashMap<String, TableInfo.Column> _columnsFiltreComplet = new HashMap<String, TableInfo.Column>(4);
        // Here id is primary key position 1 yet its not-null flag is false, matching the CREATE
        // statement that omits NOT NULL. SQLite still treats INTEGER PRIMARY KEY as the rowid.
        _columnsFiltreComplet.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreComplet.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreComplet.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // typeFiltreComplet is the only non-key not-null column in the whole schema. The CREATE
        // statement must keep its NOT NULL for this check to pass.
        _columnsFiltreComplet.put("typeFiltreComplet", new TableInfo.Column("typeFiltreComplet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreComplet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreComplet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreComplet = new TableInfo("FiltreComplet", _columnsFiltreComplet, _foreignKeysFiltreComplet, _indicesFiltreComplet);
        final TableInfo _existingFiltreComplet = TableInfo.read(_db, "FiltreComplet");
        if (!_infoFiltreComplet.equals(_existingFiltreComplet)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreComplet(weltafen.atal.data.filtres.models.FiltreComplet).\n"
                  + " Expected:\n" + _infoFiltreComplet + "\n"
                  + " Found:\n" + _existingFiltreComplet);
        }
        // FiltreCompteur expects seven columns: compteurValue and operatorId plus the shared five.
        final HashMap<String, TableInfo.Column> _columnsFiltreCompteur = new HashMap<String, TableInfo.Column>(7);
        _columnsFiltreCompteur.put("compteurValue", new TableInfo.Column("compteurValue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCompteur.put("operatorId", new TableInfo.Column("operatorId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCompteur.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCompteur.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCompteur.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCompteur.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreCompteur.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreCompteur = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreCompteur = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreCompteur = new TableInfo("FiltreCompteur", _columnsFiltreCompteur, _foreignKeysFiltreCompteur, _indicesFiltreCompteur);
        final TableInfo _existingFiltreCompteur = TableInfo.read(_db, "FiltreCompteur");
        if (!_infoFiltreCompteur.equals(_existingFiltreCompteur)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreCompteur(weltafen.atal.data.filtres.models.FiltreCompteur).\n"
                  + " Expected:\n" + _infoFiltreCompteur + "\n"
                  + " Found:\n" + _existingFiltreCompteur);
        }
        // FiltreDate expects dateBefore and dateAfter as TEXT. A migration that recreated them as
        // INTEGER would fail this check even though SQLite would accept the data.
        final HashMap<String, TableInfo.Column> _columnsFiltreDate = new HashMap<String, TableInfo.Column>(7);
        _columnsFiltreDate.put("dateBefore", new TableInfo.Column("dateBefore", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDate.put("dateAfter", new TableInfo.Column("dateAfter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDate.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDate.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDate.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDate.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreDate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreDate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreDate = new TableInfo("FiltreDate", _columnsFiltreDate, _foreignKeysFiltreDate, _indicesFiltreDate);
        final TableInfo _existingFiltreDate = TableInfo.read(_db, "FiltreDate");
        if (!_infoFiltreDate.equals(_existingFiltreDate)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreDate(weltafen.atal.data.filtres.models.FiltreDate).\n"
                  + " Expected:\n" + _infoFiltreDate + "\n"
                  + " Found:\n" + _existingFiltreDate);
        }
        // From FiltreEquipement on, most blocks describe only the shared five columns. When a
        // shared column changes, every such block and its CREATE statement must change together.
        final HashMap<String, TableInfo.Column> _columnsFiltreEquipement = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreEquipement.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEquipement.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEquipement.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEquipement.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEquipement.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreEquipement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreEquipement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreEquipement = new TableInfo("FiltreEquipement", _columnsFiltreEquipement, _foreignKeysFiltreEquipement, _indicesFiltreEquipement);
        final TableInfo _existingFiltreEquipement = TableInfo.read(_db, "FiltreEquipement");
        if (!_infoFiltreEquipement.equals(_existingFiltreEquipement)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreEquipement(weltafen.atal.data.filtres.models.FiltreEquipement).\n"
                  + " Expected:\n" + _infoFiltreEquipement + "\n"
                  + " Found:\n" + _existingFiltreEquipement);
        }
        // FiltreEtatsTravaux is reached only if every table above matched.
        final HashMap<String, TableInfo.Column> _columnsFiltreEtatsTravaux = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreEtatsTravaux.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEtatsTravaux.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEtatsTravaux.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEtatsTravaux.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEtatsTravaux.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreEtatsTravaux = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreEtatsTravaux = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreEtatsTravaux = new TableInfo("FiltreEtatsTravaux", _columnsFiltreEtatsTravaux, _foreignKeysFiltreEtatsTravaux, _indicesFiltreEtatsTravaux);
        final TableInfo _existingFiltreEtatsTravaux = TableInfo.read(_db, "FiltreEtatsTravaux");
        if (!_infoFiltreEtatsTravaux.equals(_existingFiltreEtatsTravaux)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreEtatsTravaux(weltafen.atal.data.filtres.models.FiltreEtatsTravaux).\n"
                  + " Expected:\n" + _infoFiltreEtatsTravaux + "\n"
                  + " Found:\n" + _existingFiltreEtatsTravaux);
        }
        // FiltreNatureActivite is singular. The next block checks FiltreNaturesPatrimoines, which
        // is a separate table.
        final HashMap<String, TableInfo.Column> _columnsFiltreNatureActivite = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreNatureActivite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNatureActivite.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNatureActivite.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNatureActivite.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNatureActivite.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreNatureActivite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreNatureActivite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreNatureActivite = new TableInfo("FiltreNatureActivite", _columnsFiltreNatureActivite, _foreignKeysFiltreNatureActivite, _indicesFiltreNatureActivite);
        final TableInfo _existingFiltreNatureActivite = TableInfo.read(_db, "FiltreNatureActivite");
        if (!_infoFiltreNatureActivite.equals(_existingFiltreNatureActivite)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreNatureActivite(weltafen.atal.data.filtres.models.FiltreNatureActivite).\n"
                  + " Expected:\n" + _infoFiltreNatureActivite + "\n"
                  + " Found:\n" + _existingFiltreNatureActivite);
        }
        final HashMap<String, TableInfo.Column> _columnsFiltreNaturesPatrimoines = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreNaturesPatrimoines.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNaturesPatrimoines.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNaturesPatrimoines.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNaturesPatrimoines.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNaturesPatrimoines.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreNaturesPatrimoines = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreNaturesPatrimoines = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreNaturesPatrimoines = new TableInfo("FiltreNaturesPatrimoines", _columnsFiltreNaturesPatrimoines, _foreignKeysFiltreNaturesPatrimoines, _indicesFiltreNaturesPatrimoines);
        final TableInfo _existingFiltreNaturesPatrimoines = TableInfo.read(_db, "FiltreNaturesPatrimoines");
        if (!_infoFiltreNaturesPatrimoines.equals(_existingFiltreNaturesPatrimoines)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreNaturesPatrimoines(weltafen.atal.data.filtres.models.FiltreNaturesPatrimoines).\n"
                  + " Expected:\n" + _infoFiltreNaturesPatrimoines + "\n"
                  + " Found:\n" + _existingFiltreNaturesPatrimoines);
        }
        final HashMap<String, TableInfo.Column> _columnsFiltreNouvelleIntervention = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreNouvelleIntervention.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNouvelleIntervention.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNouvelleIntervention.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNouvelleIntervention.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNouvelleIntervention.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreNouvelleIntervention = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreNouvelleIntervention = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreNouvelleIntervention = new TableInfo("FiltreNouvelleIntervention", _columnsFiltreNouvelleIntervention, _foreignKeysFiltreNouvelleIntervention, _indicesFiltreNouvelleIntervention);
        final TableInfo _existingFiltreNouvelleIntervention = TableInfo.read(_db, "FiltreNouvelleIntervention");
        if (!_infoFiltreNouvelleIntervention.equals(_existingFiltreNouvelleIntervention)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreNouvelleIntervention(weltafen.atal.data.filtres.models.FiltreNouvelleIntervention).\n"
                  + " Expected:\n" + _infoFiltreNouvelleIntervention + "\n"
                  + " Found:\n" + _existingFiltreNouvelleIntervention);
        }
        // FiltreNumeros expects nine columns: the two TEXT codes and the two INTEGER operator ids
        // ahead of the shared five.
        final HashMap<String, TableInfo.Column> _columnsFiltreNumeros = new HashMap<String, TableInfo.Column>(9);
        _columnsFiltreNumeros.put("codeMairie", new TableInfo.Column("codeMairie", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNumeros.put("codeAnalytique", new TableInfo.Column("codeAnalytique", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNumeros.put("operatorMairieId", new TableInfo.Column("operatorMairieId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNumeros.put("operatorAnalytiqueId", new TableInfo.Column("operatorAnalytiqueId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNumeros.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNumeros.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNumeros.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNumeros.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreNumeros.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreNumeros = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreNumeros = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreNumeros = new TableInfo("FiltreNumeros", _columnsFiltreNumeros, _foreignKeysFiltreNumeros, _indicesFiltreNumeros);
        final TableInfo _existingFiltreNumeros = TableInfo.read(_db, "FiltreNumeros");
        if (!_infoFiltreNumeros.equals(_existingFiltreNumeros)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreNumeros(weltafen.atal.data.filtres.models.FiltreNumeros).\n"
                  + " Expected:\n" + _infoFiltreNumeros + "\n"
                  + " Found:\n" + _existingFiltreNumeros);
        }
        // FiltreObjet expects six columns, value TEXT plus the shared five. The FiltreArticle
        // block below is identical apart from the names.
        final HashMap<String, TableInfo.Column> _columnsFiltreObjet = new HashMap<String, TableInfo.Column>(6);
        _columnsFiltreObjet.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreObjet.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreObjet.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreObjet.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreObjet.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreObjet.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreObjet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreObjet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreObjet = new TableInfo("FiltreObjet", _columnsFiltreObjet, _foreignKeysFiltreObjet, _indicesFiltreObjet);
        final TableInfo _existingFiltreObjet = TableInfo.read(_db, "FiltreObjet");
        if (!_infoFiltreObjet.equals(_existingFiltreObjet)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreObjet(weltafen.atal.data.filtres.models.FiltreObjet).\n"
                  + " Expected:\n" + _infoFiltreObjet + "\n"
                  + " Found:\n" + _existingFiltreObjet);
        }
        final HashMap<String, TableInfo.Column> _columnsFiltrePriorites = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltrePriorites.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltrePriorites.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltrePriorites.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltrePriorites.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltrePriorites.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltrePriorites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltrePriorites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltrePriorites = new TableInfo("FiltrePriorites", _columnsFiltrePriorites, _foreignKeysFiltrePriorites, _indicesFiltrePriorites);
        final TableInfo _existingFiltrePriorites = TableInfo.read(_db, "FiltrePriorites");
        if (!_infoFiltrePriorites.equals(_existingFiltrePriorites)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltrePriorites(weltafen.atal.data.filtres.models.FiltrePriorites).\n"
                  + " Expected:\n" + _infoFiltrePriorites + "\n"
                  + " Found:\n" + _existingFiltrePriorites);
        }
        // The FiltreServiceDemandeur and FiltreServiceExecutant blocks differ only in table and
        // class names.
        final HashMap<String, TableInfo.Column> _columnsFiltreServiceDemandeur = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreServiceDemandeur.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceDemandeur.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceDemandeur.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceDemandeur.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceDemandeur.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreServiceDemandeur = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreServiceDemandeur = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreServiceDemandeur = new TableInfo("FiltreServiceDemandeur", _columnsFiltreServiceDemandeur, _foreignKeysFiltreServiceDemandeur, _indicesFiltreServiceDemandeur);
        final TableInfo _existingFiltreServiceDemandeur = TableInfo.read(_db, "FiltreServiceDemandeur");
        if (!_infoFiltreServiceDemandeur.equals(_existingFiltreServiceDemandeur)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreServiceDemandeur(weltafen.atal.data.filtres.models.FiltreServiceDemandeur).\n"
                  + " Expected:\n" + _infoFiltreServiceDemandeur + "\n"
                  + " Found:\n" + _existingFiltreServiceDemandeur);
        }
        final HashMap<String, TableInfo.Column> _columnsFiltreServiceExecutant = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreServiceExecutant.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceExecutant.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceExecutant.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceExecutant.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceExecutant.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreServiceExecutant = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreServiceExecutant = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreServiceExecutant = new TableInfo("FiltreServiceExecutant", _columnsFiltreServiceExecutant, _foreignKeysFiltreServiceExecutant, _indicesFiltreServiceExecutant);
        final TableInfo _existingFiltreServiceExecutant = TableInfo.read(_db, "FiltreServiceExecutant");
        if (!_infoFiltreServiceExecutant.equals(_existingFiltreServiceExecutant)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreServiceExecutant(weltafen.atal.data.filtres.models.FiltreServiceExecutant).\n"
                  + " Expected:\n" + _infoFiltreServiceExecutant + "\n"
                  + " Found:\n" + _existingFiltreServiceExecutant);
        }
        final HashMap<String, TableInfo.Column> _columnsFiltreTypeActivite = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreTypeActivite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypeActivite.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypeActivite.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypeActivite.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypeActivite.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreTypeActivite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreTypeActivite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreTypeActivite = new TableInfo("FiltreTypeActivite", _columnsFiltreTypeActivite, _foreignKeysFiltreTypeActivite, _indicesFiltreTypeActivite);
        final TableInfo _existingFiltreTypeActivite = TableInfo.read(_db, "FiltreTypeActivite");
        if (!_infoFiltreTypeActivite.equals(_existingFiltreTypeActivite)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreTypeActivite(weltafen.atal.data.filtres.models.FiltreTypeActivite).\n"
                  + " Expected:\n" + _infoFiltreTypeActivite + "\n"
                  + " Found:\n" + _existingFiltreTypeActivite);
        }
        final HashMap<String, TableInfo.Column> _columnsFiltreTypesPatrimoines = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreTypesPatrimoines.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypesPatrimoines.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypesPatrimoines.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypesPatrimoines.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypesPatrimoines.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreTypesPatrimoines = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreTypesPatrimoines = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreTypesPatrimoines = new TableInfo("FiltreTypesPatrimoines", _columnsFiltreTypesPatrimoines, _foreignKeysFiltreTypesPatrimoines, _indicesFiltreTypesPatrimoines);
        final TableInfo _existingFiltreTypesPatrimoines = TableInfo.read(_db, "FiltreTypesPatrimoines");
        if (!_infoFiltreTypesPatrimoines.equals(_existingFiltreTypesPatrimoines)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreTypesPatrimoines(weltafen.atal.data.filtres.models.FiltreTypesPatrimoines).\n"
                  + " Expected:\n" + _infoFiltreTypesPatrimoines + "\n"
                  + " Found:\n" + _existingFiltreTypesPatrimoines);
        }
        final HashMap<String, TableInfo.Column> _columnsFiltreVehicule = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreVehicule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreVehicule.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreVehicule.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreVehicule.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreVehicule.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreVehicule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreVehicule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreVehicule = new TableInfo("FiltreVehicule", _columnsFiltreVehicule, _foreignKeysFiltreVehicule, _indicesFiltreVehicule);
        final TableInfo _existingFiltreVehicule = TableInfo.read(_db, "FiltreVehicule");
        if (!_infoFiltreVehicule.equals(_existingFiltreVehicule)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreVehicule(weltafen.atal.data.filtres.models.FiltreVehicule).\n"
                  + " Expected:\n" + _infoFiltreVehicule + "\n"
                  + " Found:\n" + _existingFiltreVehicule);
        }
        // Checked under the full spelling FiltreServiceGestionnaire, the same name used in
        // createAllTables, dropAllTables, createInvalidationTracker and clearAllTables.
        final HashMap<String, TableInfo.Column> _columnsFiltreServiceGestionnaire = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreServiceGestionnaire.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceGestionnaire.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceGestionnaire.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceGestionnaire.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreServiceGestionnaire.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreServiceGestionnaire = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreServiceGestionnaire = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreServiceGestionnaire = new TableInfo("FiltreServiceGestionnaire", _columnsFiltreServiceGestionnaire, _foreignKeysFiltreServiceGestionnaire, _indicesFiltreServiceGestionnaire);
        final TableInfo _existingFiltreServiceGestionnaire = TableInfo.read(_db, "FiltreServiceGestionnaire");
        if (!_infoFiltreServiceGestionnaire.equals(_existingFiltreServiceGestionnaire)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreServiceGestionnaire(weltafen.atal.data.filtres.models.FiltreServiceGestionnaire).\n"
                  + " Expected:\n" + _infoFiltreServiceGestionnaire + "\n"
                  + " Found:\n" + _existingFiltreServiceGestionnaire);
        }
        // FiltreArticle expects six columns, with value TEXT as its only addition to the shared
        // five.
        final HashMap<String, TableInfo.Column> _columnsFiltreArticle = new HashMap<String, TableInfo.Column>(6);
        _columnsFiltreArticle.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreArticle.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreArticle.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreArticle.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreArticle.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreArticle.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreArticle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreArticle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreArticle = new TableInfo("FiltreArticle", _columnsFiltreArticle, _foreignKeysFiltreArticle, _indicesFiltreArticle);
        final TableInfo _existingFiltreArticle = TableInfo.read(_db, "FiltreArticle");
        if (!_infoFiltreArticle.equals(_existingFiltreArticle)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreArticle(weltafen.atal.data.filtres.models.FiltreArticle).\n"
                  + " Expected:\n" + _infoFiltreArticle + "\n"
                  + " Found:\n" + _existingFiltreArticle);
        }
        final HashMap<String, TableInfo.Column> _columnsFiltreEtatsDemandes = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreEtatsDemandes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEtatsDemandes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEtatsDemandes.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEtatsDemandes.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreEtatsDemandes.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreEtatsDemandes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreEtatsDemandes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreEtatsDemandes = new TableInfo("FiltreEtatsDemandes", _columnsFiltreEtatsDemandes, _foreignKeysFiltreEtatsDemandes, _indicesFiltreEtatsDemandes);
        final TableInfo _existingFiltreEtatsDemandes = TableInfo.read(_db, "FiltreEtatsDemandes");
        if (!_infoFiltreEtatsDemandes.equals(_existingFiltreEtatsDemandes)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreEtatsDemandes(weltafen.atal.data.filtres.models.FiltreEtatsDemandes).\n"
                  + " Expected:\n" + _infoFiltreEtatsDemandes + "\n"
                  + " Found:\n" + _existingFiltreEtatsDemandes);
        }
        // FiltreDateLivraisonSouhaitee expects the same seven columns as FiltreDate.
        final HashMap<String, TableInfo.Column> _columnsFiltreDateLivraisonSouhaitee = new HashMap<String, TableInfo.Column>(7);
        _columnsFiltreDateLivraisonSouhaitee.put("dateBefore", new TableInfo.Column("dateBefore", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDateLivraisonSouhaitee.put("dateAfter", new TableInfo.Column("dateAfter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDateLivraisonSouhaitee.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDateLivraisonSouhaitee.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDateLivraisonSouhaitee.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDateLivraisonSouhaitee.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreDateLivraisonSouhaitee.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreDateLivraisonSouhaitee = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreDateLivraisonSouhaitee = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreDateLivraisonSouhaitee = new TableInfo("FiltreDateLivraisonSouhaitee", _columnsFiltreDateLivraisonSouhaitee, _foreignKeysFiltreDateLivraisonSouhaitee, _indicesFiltreDateLivraisonSouhaitee);
        final TableInfo _existingFiltreDateLivraisonSouhaitee = TableInfo.read(_db, "FiltreDateLivraisonSouhaitee");
        if (!_infoFiltreDateLivraisonSouhaitee.equals(_existingFiltreDateLivraisonSouhaitee)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreDateLivraisonSouhaitee(weltafen.atal.data.filtres.models.FiltreDateLivraisonSouhaitee).\n"
                  + " Expected:\n" + _infoFiltreDateLivraisonSouhaitee + "\n"
                  + " Found:\n" + _existingFiltreDateLivraisonSouhaitee);
        }
        final HashMap<String, TableInfo.Column> _columnsFiltreTypesDemandes = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreTypesDemandes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypesDemandes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypesDemandes.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypesDemandes.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypesDemandes.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreTypesDemandes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreTypesDemandes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreTypesDemandes = new TableInfo("FiltreTypesDemandes", _columnsFiltreTypesDemandes, _foreignKeysFiltreTypesDemandes, _indicesFiltreTypesDemandes);
        final TableInfo _existingFiltreTypesDemandes = TableInfo.read(_db, "FiltreTypesDemandes");
        if (!_infoFiltreTypesDemandes.equals(_existingFiltreTypesDemandes)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreTypesDemandes(weltafen.atal.data.filtres.models.FiltreTypesDemandes).\n"
                  + " Expected:\n" + _infoFiltreTypesDemandes + "\n"
                  + " Found:\n" + _existingFiltreTypesDemandes);
        }
        final HashMap<String, TableInfo.Column> _columnsFiltreMaitreDOeuvre = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreMaitreDOeuvre.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreMaitreDOeuvre.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreMaitreDOeuvre.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreMaitreDOeuvre.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreMaitreDOeuvre.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreMaitreDOeuvre = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreMaitreDOeuvre = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreMaitreDOeuvre = new TableInfo("FiltreMaitreDOeuvre", _columnsFiltreMaitreDOeuvre, _foreignKeysFiltreMaitreDOeuvre, _indicesFiltreMaitreDOeuvre);
        final TableInfo _existingFiltreMaitreDOeuvre = TableInfo.read(_db, "FiltreMaitreDOeuvre");
        if (!_infoFiltreMaitreDOeuvre.equals(_existingFiltreMaitreDOeuvre)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreMaitreDOeuvre(weltafen.atal.data.filtres.models.FiltreMaitreDOeuvre).\n"
                  + " Expected:\n" + _infoFiltreMaitreDOeuvre + "\n"
                  + " Found:\n" + _existingFiltreMaitreDOeuvre);
        }
        // Last table checked. Adding a table to the schema needs a block like this before the
        // final return, or the new table goes unchecked.
        final HashMap<String, TableInfo.Column> _columnsFiltreTypeElementDeclaratif = new HashMap<String, TableInfo.Column>(5);
        _columnsFiltreTypeElementDeclaratif.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypeElementDeclaratif.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypeElementDeclaratif.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypeElementDeclaratif.put("listId", new TableInfo.Column("listId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiltreTypeElementDeclaratif.put("globalFiltreId", new TableInfo.Column("globalFiltreId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiltreTypeElementDeclaratif = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiltreTypeElementDeclaratif = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiltreTypeElementDeclaratif = new TableInfo("FiltreTypeElementDeclaratif", _columnsFiltreTypeElementDeclaratif, _foreignKeysFiltreTypeElementDeclaratif, _indicesFiltreTypeElementDeclaratif);
        final TableInfo _existingFiltreTypeElementDeclaratif = TableInfo.read(_db, "FiltreTypeElementDeclaratif");
        if (!_infoFiltreTypeElementDeclaratif.equals(_existingFiltreTypeElementDeclaratif)) {
          return new RoomOpenHelper.ValidationResult(false, "FiltreTypeElementDeclaratif(weltafen.atal.data.filtres.models.FiltreTypeElementDeclaratif).\n"
                  + " Expected:\n" + _infoFiltreTypeElementDeclaratif + "\n"
                  + " Found:\n" + _existingFiltreTypeElementDeclaratif);
        }
        // Reached only when every table matched. A valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ee1e99aec78b109c779efb95d64d05dc", "fcbf2547943f0d34ed0e7c6b4ccab0eb");
    // configuration.name selects the database file. For a null name, the SQLite helper opens an
    // in-memory database instead.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration builds the actual helper, which is returned
    // without opening the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose writes the tracker watches, so observable queries re-run after those
   * tables change. The names must match the SQL table names exactly. Both maps are empty because
   * there are no FTS shadow tables and no views.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Filtre","FiltreCaracteristique","FiltreComplet","FiltreCompteur","FiltreDate","FiltreEquipement","FiltreEtatsTravaux","FiltreNatureActivite","FiltreNaturesPatrimoines","FiltreNouvelleIntervention","FiltreNumeros","FiltreObjet","FiltrePriorites","FiltreServiceDemandeur","FiltreServiceExecutant","FiltreTypeActivite","FiltreTypesPatrimoines","FiltreVehicule","FiltreServiceGestionnaire","FiltreArticle","FiltreEtatsDemandes","FiltreDateLivraisonSouhaitee","FiltreTypesDemandes","FiltreMaitreDOeuvre","FiltreTypeElementDeclaratif");
  }

  /**
   * Deletes every row of every filter table in one transaction, then checkpoints and compacts the
   * file. The tables themselves and room_master_table stay in place.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless main-thread queries were allowed when the
    // database was built, because the deletes and VACUUM can take a while.
    super.assertNotMainThread();
    // Getting the writable database may open the file at this point, running creation or migration
    // first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the RoomDatabase transaction methods rather than the handle's own, so Room syncs its
      // invalidation triggers and observers learn that the tables changed.
      super.beginTransaction();
      // With no foreign keys declared, the delete order has no constraint to respect. DELETE keeps
      // the AUTOINCREMENT counters in sqlite_sequence, so new ids continue above the highest id
      // ever used in each table.
      _db.execSQL("DELETE FROM `Filtre`");
      _db.execSQL("DELETE FROM `FiltreCaracteristique`");
      _db.execSQL("DELETE FROM `FiltreComplet`");
      _db.execSQL("DELETE FROM `FiltreCompteur`");
      _db.execSQL("DELETE FROM `FiltreDate`");
      _db.execSQL("DELETE FROM `FiltreEquipement`");
      _db.execSQL("DELETE FROM `FiltreEtatsTravaux`");
      _db.execSQL("DELETE FROM `FiltreNatureActivite`");
      _db.execSQL("DELETE FROM `FiltreNaturesPatrimoines`");
      _db.execSQL("DELETE FROM `FiltreNouvelleIntervention`");
      _db.execSQL("DELETE FROM `FiltreNumeros`");
      _db.execSQL("DELETE FROM `FiltreObjet`");
      _db.execSQL("DELETE FROM `FiltrePriorites`");
      _db.execSQL("DELETE FROM `FiltreServiceDemandeur`");
      _db.execSQL("DELETE FROM `FiltreServiceExecutant`");
      _db.execSQL("DELETE FROM `FiltreTypeActivite`");
      _db.execSQL("DELETE FROM `FiltreTypesPatrimoines`");
      _db.execSQL("DELETE FROM `FiltreVehicule`");
      _db.execSQL("DELETE FROM `FiltreServiceGestionnaire`");
      _db.execSQL("DELETE FROM `FiltreArticle`");
      _db.execSQL("DELETE FROM `FiltreEtatsDemandes`");
      _db.execSQL("DELETE FROM `FiltreDateLivraisonSouhaitee`");
      _db.execSQL("DELETE FROM `FiltreTypesDemandes`");
      _db.execSQL("DELETE FROM `FiltreMaitreDOeuvre`");
      _db.execSQL("DELETE FROM `FiltreTypeElementDeclaratif`");
      // Reached only if every DELETE succeeded. Otherwise endTransaction rolls the whole batch
      // back, and no table is left half cleared.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even when a DELETE throws. The
      // steps after it run in that case too.
      super.endTransaction();
      // A full WAL checkpoint writes the committed changes into the main database file. The cursor
      // is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction. Otherwise it rebuilds the file and releases the pages freed by the
      // deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the type-converter classes its implementation reports needing. Room
   * uses this to check that those converters were supplied to the builder. Every DAO accessor in
   * this class has an entry here.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each value comes from the static getRequiredConverters of the matching _Impl class, so this
    // map changes whenever a DAO starts or stops using a converter.
    _typeConvertersMap.put(FiltreDAO.class, FiltreDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreCaracteristiqueDAO.class, FiltreCaracteristiqueDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreCompletDAO.class, FiltreCompletDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreCompteurDAO.class, FiltreCompteurDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreDateDAO.class, FiltreDateDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreEquipementDAO.class, FiltreEquipementDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreEtatsTravauxDAO.class, FiltreEtatsTravauxDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreNatureActiviteDAO.class, FiltreNatureActiviteDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreNaturesPatrimoinesDAO.class, FiltreNaturesPatrimoinesDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreNouvelleInterventionDAO.class, FiltreNouvelleInterventionDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreNumerosDAO.class, FiltreNumerosDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreObjetDAO.class, FiltreObjetDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltrePrioritesDAO.class, FiltrePrioritesDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreServiceDemandeurDAO.class, FiltreServiceDemandeurDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreServiceExecutantDAO.class, FiltreServiceExecutantDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreTypeActiviteDAO.class, FiltreTypeActiviteDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreTypesPatrimoinesDAO.class, FiltreTypesPatrimoinesDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreVehiculeDAO.class, FiltreVehiculeDAO_Impl.getRequiredConverters());
    // Keyed by the interface as spelled, FiltreServicGestionnaireDAO, with the list from its
    // _Impl.
    _typeConvertersMap.put(FiltreServicGestionnaireDAO.class, FiltreServicGestionnaireDAO_Impl.getRequiredConverters());
    // Keyed by FiltreArticleDAO, the type returned by filtreArticlesDAO().
    _typeConvertersMap.put(FiltreArticleDAO.class, FiltreArticleDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreEtatsDemandesDAO.class, FiltreEtatsDemandesDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreDateLivraisonSouhaiteeDAO.class, FiltreDateLivraisonSouhaiteeDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreTypesDemandesDAO.class, FiltreTypesDemandesDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FiltreMaitreDOeuvreDAO.class, FiltreMaitreDOeuvreDAO_Impl.getRequiredConverters());
    // Last entry. A DAO added to this class without an entry here escapes the converter check.
    _typeConvertersMap.put(FiltreTypeElementDeclaratifDAO.class, FiltreTypeElementDeclaratifDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are declared, so an empty set is returned.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Returns an empty list because no automatic migrations are defined. Upgrades to version 3
   * therefore depend on migrations or fallback options passed in through the database
   * configuration.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList(new Migration[0]);
  }

  /**
   * Double-checked lazy creation. The unlocked read returns an existing DAO cheaply, and only the
   * first callers take the lock. The field is volatile so that the unlocked read cannot observe a
   * half-built object.
   */
  @Override
  public FiltreDAO filtreDAO() {
    // Fast path: nothing in this class clears the field once it is set, so later calls skip the
    // lock entirely.
    if (_filtreDAO != null) {
      return _filtreDAO;
    } else {
      // Every accessor in this class locks the same monitor, this, so the first creation of one
      // DAO briefly blocks the first creation of any other.
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO while this
        // one waited. Without this check, two instances could be built and one of them lost.
        if(_filtreDAO == null) {
          // Passes this database instance to the new FiltreDAO_Impl.
          _filtreDAO = new FiltreDAO_Impl(this);
        }
        // Returned while the lock is still held, so this thread sees either its own assignment or
        // the one made by the thread that got there first.
        return _filtreDAO;
      }
    }
  }

  /**
   * Same double-checked creation as filtreDAO(). The result is a FiltreCaracteristiqueDAO_Impl
   * built with this database and kept in _filtreCaracteristiqueDAO.
   */
  @Override
  public FiltreCaracteristiqueDAO filtreCaracteristiqueDAO() {
    if (_filtreCaracteristiqueDAO != null) {
      return _filtreCaracteristiqueDAO;
    } else {
      synchronized(this) {
        if(_filtreCaracteristiqueDAO == null) {
          _filtreCaracteristiqueDAO = new FiltreCaracteristiqueDAO_Impl(this);
        }
        return _filtreCaracteristiqueDAO;
      }
    }
  }

  @Override
  public FiltreCompletDAO filtreCompletDAO() {
    if (_filtreCompletDAO != null) {
      return _filtreCompletDAO;
    } else {
      synchronized(this) {
        if(_filtreCompletDAO == null) {
          _filtreCompletDAO = new FiltreCompletDAO_Impl(this);
        }
        return _filtreCompletDAO;
      }
    }
  }

  /**
   * Once built, the same FiltreCompteurDAO is handed to every caller on every thread.
   */
  @Override
  public FiltreCompteurDAO filtreCompteurDAO() {
    if (_filtreCompteurDAO != null) {
      return _filtreCompteurDAO;
    } else {
      synchronized(this) {
        if(_filtreCompteurDAO == null) {
          _filtreCompteurDAO = new FiltreCompteurDAO_Impl(this);
        }
        return _filtreCompteurDAO;
      }
    }
  }

  /**
   * A FiltreDateDAO_Impl is constructed only when some caller first asks for it.
   */
  @Override
  public FiltreDateDAO filtreDateDAO() {
    if (_filtreDateDAO != null) {
      return _filtreDateDAO;
    } else {
      synchronized(this) {
        if(_filtreDateDAO == null) {
          _filtreDateDAO = new FiltreDateDAO_Impl(this);
        }
        return _filtreDateDAO;
      }
    }
  }

  /**
   * Concurrent first calls still produce a single FiltreEquipementDAO_Impl, because of the
   * re-check inside the synchronized block.
   */
  @Override
  public FiltreEquipementDAO filtreEquipementDAO() {
    if (_filtreEquipementDAO != null) {
      return _filtreEquipementDAO;
    } else {
      synchronized(this) {
        if(_filtreEquipementDAO == null) {
          _filtreEquipementDAO = new FiltreEquipementDAO_Impl(this);
        }
        return _filtreEquipementDAO;
      }
    }
  }

  /**
   * Same lazy pattern, caching in _filtreEtatsTravauxDAO.
   */
  @Override
  public FiltreEtatsTravauxDAO filtreEtatsTravauxDAO() {
    if (_filtreEtatsTravauxDAO != null) {
      return _filtreEtatsTravauxDAO;
    } else {
      synchronized(this) {
        if(_filtreEtatsTravauxDAO == null) {
          _filtreEtatsTravauxDAO = new FiltreEtatsTravauxDAO_Impl(this);
        }
        return _filtreEtatsTravauxDAO;
      }
    }
  }

  /**
   * Lazily builds FiltreNatureActiviteDAO_Impl. This accessor and filtreNaturesPatrimoinesDAO()
   * below have separate fields.
   */
  @Override
  public FiltreNatureActiviteDAO filtreNatureActiviteDAO() {
    if (_filtreNatureActiviteDAO != null) {
      return _filtreNatureActiviteDAO;
    } else {
      synchronized(this) {
        if(_filtreNatureActiviteDAO == null) {
          _filtreNatureActiviteDAO = new FiltreNatureActiviteDAO_Impl(this);
        }
        return _filtreNatureActiviteDAO;
      }
    }
  }

  /**
   * Lazily builds FiltreNaturesPatrimoinesDAO_Impl and caches it in _filtreNaturesPatrimoinesDAO.
   */
  @Override
  public FiltreNaturesPatrimoinesDAO filtreNaturesPatrimoinesDAO() {
    if (_filtreNaturesPatrimoinesDAO != null) {
      return _filtreNaturesPatrimoinesDAO;
    } else {
      synchronized(this) {
        if(_filtreNaturesPatrimoinesDAO == null) {
          _filtreNaturesPatrimoinesDAO = new FiltreNaturesPatrimoinesDAO_Impl(this);
        }
        return _filtreNaturesPatrimoinesDAO;
      }
    }
  }

  /**
   * Same lazy pattern for FiltreNouvelleInterventionDAO. The lock is taken only while the field is
   * still null.
   */
  @Override
  public FiltreNouvelleInterventionDAO filtreNouvelleInterventionDAO() {
    if (_filtreNouvelleInterventionDAO != null) {
      return _filtreNouvelleInterventionDAO;
    } else {
      synchronized(this) {
        if(_filtreNouvelleInterventionDAO == null) {
          _filtreNouvelleInterventionDAO = new FiltreNouvelleInterventionDAO_Impl(this);
        }
        return _filtreNouvelleInterventionDAO;
      }
    }
  }

  /**
   * Returns the single FiltreNumerosDAO instance, creating it on the first call.
   */
  @Override
  public FiltreNumerosDAO filtreNumerosDAO() {
    if (_filtreNumerosDAO != null) {
      return _filtreNumerosDAO;
    } else {
      synchronized(this) {
        if(_filtreNumerosDAO == null) {
          _filtreNumerosDAO = new FiltreNumerosDAO_Impl(this);
        }
        return _filtreNumerosDAO;
      }
    }
  }

  /**
   * Same lazy pattern, caching a FiltreObjetDAO_Impl in _filtreObjetDAO.
   */
  @Override
  public FiltreObjetDAO filtreObjetDAO() {
    if (_filtreObjetDAO != null) {
      return _filtreObjetDAO;
    } else {
      synchronized(this) {
        if(_filtreObjetDAO == null) {
          _filtreObjetDAO = new FiltreObjetDAO_Impl(this);
        }
        return _filtreObjetDAO;
      }
    }
  }

  /**
   * Lazily builds the FiltrePrioritesDAO implementation, bound to this database.
   */
  @Override
  public FiltrePrioritesDAO filtrePrioritesDAO() {
    if (_filtrePrioritesDAO != null) {
      return _filtrePrioritesDAO;
    } else {
      synchronized(this) {
        if(_filtrePrioritesDAO == null) {
          _filtrePrioritesDAO = new FiltrePrioritesDAO_Impl(this);
        }
        return _filtrePrioritesDAO;
      }
    }
  }

  /**
   * Same double-checked creation for FiltreServiceDemandeurDAO.
   */
  @Override
  public FiltreServiceDemandeurDAO filtreServiceDemandeurDAO() {
    if (_filtreServiceDemandeurDAO != null) {
      return _filtreServiceDemandeurDAO;
    } else {
      synchronized(this) {
        if(_filtreServiceDemandeurDAO == null) {
          _filtreServiceDemandeurDAO = new FiltreServiceDemandeurDAO_Impl(this);
        }
        return _filtreServiceDemandeurDAO;
      }
    }
  }

  /**
   * Same double-checked creation for FiltreServiceExecutantDAO, with its own field.
   */
  @Override
  public FiltreServiceExecutantDAO filtreServiceExecutantDAO() {
    if (_filtreServiceExecutantDAO != null) {
      return _filtreServiceExecutantDAO;
    } else {
      synchronized(this) {
        if(_filtreServiceExecutantDAO == null) {
          _filtreServiceExecutantDAO = new FiltreServiceExecutantDAO_Impl(this);
        }
        return _filtreServiceExecutantDAO;
      }
    }
  }

  /**
   * Lazily builds FiltreTypeActiviteDAO_Impl and caches it in _filtreTypeActiviteDAO.
   */
  @Override
  public FiltreTypeActiviteDAO filtreTypeActiviteDAO() {
    if (_filtreTypeActiviteDAO != null) {
      return _filtreTypeActiviteDAO;
    } else {
      synchronized(this) {
        if(_filtreTypeActiviteDAO == null) {
          _filtreTypeActiviteDAO = new FiltreTypeActiviteDAO_Impl(this);
        }
        return _filtreTypeActiviteDAO;
      }
    }
  }

  /**
   * Lazily builds FiltreTypesPatrimoinesDAO_Impl. Its name is plural, unlike
   * filtreTypeActiviteDAO() above.
   */
  @Override
  public FiltreTypesPatrimoinesDAO filtreTypesPatrimoinesDAO() {
    if (_filtreTypesPatrimoinesDAO != null) {
      return _filtreTypesPatrimoinesDAO;
    } else {
      synchronized(this) {
        if(_filtreTypesPatrimoinesDAO == null) {
          _filtreTypesPatrimoinesDAO = new FiltreTypesPatrimoinesDAO_Impl(this);
        }
        return _filtreTypesPatrimoinesDAO;
      }
    }
  }

  /**
   * Same lazy pattern for FiltreVehiculeDAO.
   */
  @Override
  public FiltreVehiculeDAO filtreVehiculeDAO() {
    if (_filtreVehiculeDAO != null) {
      return _filtreVehiculeDAO;
    } else {
      synchronized(this) {
        if(_filtreVehiculeDAO == null) {
          _filtreVehiculeDAO = new FiltreVehiculeDAO_Impl(this);
        }
        return _filtreVehiculeDAO;
      }
    }
  }

  /**
   * The method name spells Service, while the return type, field and implementation class spell
   * Servic. Both spellings must stay as they are for the override and the imports to resolve.
   */
  @Override
  public FiltreServicGestionnaireDAO filtreServiceGestionnaireDAO() {
    if (_filtreServicGestionnaireDAO != null) {
      return _filtreServicGestionnaireDAO;
    } else {
      synchronized(this) {
        if(_filtreServicGestionnaireDAO == null) {
          _filtreServicGestionnaireDAO = new FiltreServicGestionnaireDAO_Impl(this);
        }
        return _filtreServicGestionnaireDAO;
      }
    }
  }

  @Override
  public FiltreArticleDAO filtreArticlesDAO() {
    if (_filtreArticleDAO != null) {
      return _filtreArticleDAO;
    } else {
      synchronized(this) {
        if(_filtreArticleDAO == null) {
          _filtreArticleDAO = new FiltreArticleDAO_Impl(this);
        }
        return _filtreArticleDAO;
      }
    }
  }

  /**
   * Same lazy pattern, caching a FiltreEtatsDemandesDAO_Impl in _filtreEtatsDemandesDAO.
   */
  @Override
  public FiltreEtatsDemandesDAO filtreEtatsDemandesDAO() {
    if (_filtreEtatsDemandesDAO != null) {
      return _filtreEtatsDemandesDAO;
    } else {
      synchronized(this) {
        if(_filtreEtatsDemandesDAO == null) {
          _filtreEtatsDemandesDAO = new FiltreEtatsDemandesDAO_Impl(this);
        }
        return _filtreEtatsDemandesDAO;
      }
    }
  }

  /**
   * Lazily builds FiltreDateLivraisonSouhaiteeDAO_Impl on the first call and returns the cached
   * instance afterwards.
   */
  @Override
  public FiltreDateLivraisonSouhaiteeDAO filtreDateLivraisonSouhaiteeDAO() {
    if (_filtreDateLivraisonSouhaiteeDAO != null) {
      return _filtreDateLivraisonSouhaiteeDAO;
    } else {
      synchronized(this) {
        if(_filtreDateLivraisonSouhaiteeDAO == null) {
          _filtreDateLivraisonSouhaiteeDAO = new FiltreDateLivraisonSouhaiteeDAO_Impl(this);
        }
        return _filtreDateLivraisonSouhaiteeDAO;
      }
    }
  }

  /**
   * Same double-checked creation for FiltreTypesDemandesDAO.
   */
  @Override
  public FiltreTypesDemandesDAO filtreTypesDemandesDAO() {
    if (_filtreTypesDemandesDAO != null) {
      return _filtreTypesDemandesDAO;
    } else {
      synchronized(this) {
        if(_filtreTypesDemandesDAO == null) {
          _filtreTypesDemandesDAO = new FiltreTypesDemandesDAO_Impl(this);
        }
        return _filtreTypesDemandesDAO;
      }
    }
  }

  /**
   * Same lazy pattern for FiltreMaitreDOeuvreDAO, bound to this database.
   */
  @Override
  public FiltreMaitreDOeuvreDAO filtreMaitreDOeuvreDAO() {
    if (_filtreMaitreDOeuvreDAO != null) {
      return _filtreMaitreDOeuvreDAO;
    } else {
      synchronized(this) {
        if(_filtreMaitreDOeuvreDAO == null) {
          _filtreMaitreDOeuvreDAO = new FiltreMaitreDOeuvreDAO_Impl(this);
        }
        return _filtreMaitreDOeuvreDAO;
      }
    }
  }

  /**
   * Last accessor. Adding a DAO means adding a volatile field, an accessor of this shape and a
   * getRequiredTypeConverters entry; a new table also needs lines in every table list above.
   */
  @Override
  public FiltreTypeElementDeclaratifDAO filtreTypeElementDeclaratifDAO() {
    if (_filtreTypeElementDeclaratifDAO != null) {
      return _filtreTypeElementDeclaratifDAO;
    } else {
      synchronized(this) {
        if(_filtreTypeElementDeclaratifDAO == null) {
          _filtreTypeElementDeclaratifDAO = new FiltreTypeElementDeclaratifDAO_Impl(this);
        }
        return _filtreTypeElementDeclaratifDAO;
      }
    }
  }
}
