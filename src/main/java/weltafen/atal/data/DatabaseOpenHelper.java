/*
 * Keeps the app's single SQLite database file. A lazily created shared helper builds the schema by
 * replaying an ordered array of schema patches, and upgrades it by replaying only the patches past
 * the stored version. It also offers file-level backup, restore and deletion. onCreate applies
 * every patch in order, while onUpgrade applies patches[oldVersion] through patches[newVersion -
 * 1], so array position k moves the schema from version k to k + 1. Both paths set a flag that
 * onOpen reads to vacuum the file, and onOpen also turns on foreign key enforcement for the
 * connection. Backup and restore copy the raw database file between the databases directory and
 * the private files directory, closing the helper first; restores are confirmed by comparing
 * digest strings of the two files.
 */
package weltafen.atal.data;

import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.tables.ParametresTable;
import weltafen.atal.utils.IntegrityUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * SQLiteOpenHelper opens the file lazily on the first getWritableDatabase or getReadableDatabase
 * call. It then runs onCreate or onUpgrade inside one transaction, and calls onOpen after it. The
 * new version number is stored only when that transaction commits, so a patch that throws leaves
 * the file at its previous version, and the same patches run again on the next open.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

	/************************ Déclarations **************************/

	private static DatabaseOpenHelper instance;
	/**
	 * Always the application context, because the constructor is reached only through getInstance.
	 * The backup, restore and cleanup methods use it to locate the databases directory and the
	 * private files directory.
	 */
	private final Context context;
	/**
	 * getDatabaseName returns this value, so the copy written by databaseBackup and read by
	 * databaseRestore is named AtalDbOld. deleteDatabase passes the same name to
	 * Context.deleteDatabase.
	 */
	public static final String DATABASE_NAME = "AtalDb";
	/**
	 * Must equal patches.length. onCreate applies every patch and the framework then stamps this
	 * version. A bump without a new patch would make onUpgrade index one past the end of the
	 * array, and a new patch without a bump would never run on devices that upgrade.
	 */
	private static final int DATABASE_VERSION = 42;
	/**
	 * Ends with a comma and a space, so the next column text is appended directly, as the Tiers,
	 * Articles and Parametres definitions do.
	 */
	private static final String primaryKey = "_id INTEGER PRIMARY KEY, ";
	/**
	 * Same column without the separator. It is used when the caller adds its own ", " or follows
	 * the key with a REFERENCES clause, as in Equipements, Vehicules, TiersAgent and
	 * PatrimoineArticle, where the id doubles as a link to the parent row.
	 */
	private static final String primaryKey_ = "_id INTEGER PRIMARY KEY";
	/**
	 * Used on its own in association tables that have no _id or TimeStamp column, so their rows
	 * still carry a synchronisation state.
	 */
	private static final String entityState = "EtatEntite INTEGER NOT NULL";
	/**
	 * Shared prefix for the synchronised entity tables: a nullable TimeStamp and a required
	 * EtatEntite. The trailing comma means the next concatenated column must not start with one.
	 * The text contains no single quote, so patches can embed it inside quoted SQL literals when
	 * rewriting sqlite_master.
	 */
	private static final String primaryKeyAndTimeStampAndEntityState = "_id INTEGER PRIMARY KEY, TimeStamp TEXT, EtatEntite INTEGER NOT NULL, ";
	private static final String timeStamp = "TimeStamp TEXT";

	/*****************************************************************/

	private boolean createOrUpdgrade = false;

	/**
	 * Returns the shared helper, building it on the first call. Only the application context is
	 * kept, so an Activity passed here is not retained. After deleteDatabase clears the static
	 * field, the next call builds a fresh helper, which then runs onCreate on its first open.
	 */
	public static DatabaseOpenHelper getInstance(Context context) {

		if (instance == null)
			instance = new DatabaseOpenHelper(context.getApplicationContext());

		return instance;

	}

	/**
	 * Private so that instances come only from getInstance. The super call only records the name
	 * and version; no file is opened until a database is first requested.
	 */
	private DatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * One step of the schema history. apply runs inside the framework's create or upgrade
	 * transaction and must leave the schema in the shape the next patch in the array expects.
	 */
	private abstract class Patch {
		public abstract void apply(SQLiteDatabase db);
	}

	/**
	 * Ordered history of the schema. A fresh install replays all entries, while an upgrade skips
	 * those below the stored version. New steps therefore go at the end, because changing or
	 * reordering an existing entry would give fresh and upgraded installs different schemas.
	 */
	private final Patch[] patches = { new Patch() {

		// Builds the version 1 schema. It runs only from onCreate, because the framework calls
		// onUpgrade with an old version of at least 1. Some REFERENCES clauses name tables created
		// later in this method, such as HeuresAgent pointing at OrdresDeReparation. SQLite accepts
		// this because foreign keys are resolved only when rows are written.
		@Override
		public void apply(SQLiteDatabase db) {

			// Settings table holding account columns for two web service endpoints. Its
			// Synchronise flag is what onUpgrade resets to false after any schema change.
			db.execSQL("CREATE TABLE Parametres (" + primaryKey_ + ", "
					+ "AdresseWebServicesAtal TEXT, " + "UtilisateurAtal TEXT, "
					+ "MotDePasseAtal TEXT, " + "AdresseWebServicesEAtal TEXT, "
					+ "UtilisateurEAtal TEXT, " + "MotDePasseEAtal TEXT, "
					+ "Synchronise INTEGER NOT NULL" + ")");

			// Each row pairs a required identifier text with the date of its last synchronisation,
			// also required.
			db.execSQL("CREATE TABLE Synchro (" + primaryKey_ + ", "
					+ "Identifiant TEXT NOT NULL, "
					+ "DateDerniereSynchronisation TEXT NOT NULL" + ")");

			// First table built on the shared entity prefix. Its rows carry TimeStamp and
			// EtatEntite so the synchronisation code can tell changed rows from untouched ones.
			db.execSQL("CREATE TABLE Interventions ("
					+ primaryKeyAndTimeStampAndEntityState + "Lieu TEXT, "
					+ "Numero TEXT, " + "DateDemande TEXT NOT NULL, "
					+ "Objet TEXT NOT NULL, " + "Description TEXT, "
					+ "NatureActiviteId INTEGER, " + "EtatTravaux INTEGER" + ")");

			// Each work order belongs to one intervention. Once onOpen enables foreign keys,
			// deleting or renumbering an intervention cascades to its BonsDeTravaux rows, and from
			// there to the hour rows that reference those.
			db
					.execSQL("CREATE TABLE BonsDeTravaux ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Numero TEXT, "
							+ "InterventionId INTEGER NOT NULL REFERENCES Interventions"
							+ " ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ServiceExecutantId INTEGER NOT NULL, "
							+ "TypeActiviteId INTEGER, "
							+ "DescriptionDesTravaux TEXT, "
							+ "DateProgrammeeDebut TEXT, "
							+ "DateProgrammeeFin TEXT"

							+ ")");

			db
					.execSQL("CREATE TABLE DemandesDeTravaux ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "NumeroDemande TEXT, " + "Lieu TEXT, "
							+ "Objet TEXT NOT NULL, " + "Description TEXT"

							+ ")");

			// The lookup tables created from here on hold only an id and a label, with no
			// TimeStamp or EtatEntite, unlike the entity tables.
			db.execSQL("CREATE TABLE NaturesDActivite (" + primaryKey_ + ", "
					+ "LibelleComplet TEXT NOT NULL" + ")");

			db.execSQL("CREATE TABLE NaturesDesTravaux (" + primaryKey_ + ", "
					+ "Libelle TEXT NOT NULL" + ")");

			db.execSQL("CREATE TABLE ObjetsDesInterventions (" + primaryKey_
					+ ", " + "Libelle TEXT NOT NULL" + ")");

			// Attachments name their owner through a TypeRessource/RessourceId pair rather than a
			// foreign key, so SQLite cannot cascade deletions to them. Array position 4 later
			// replaces this pair with one association table per owner kind.
			db.execSQL("CREATE TABLE PiecesJointes ("
					+ primaryKeyAndTimeStampAndEntityState
					+ "TypeRessource INTEGER NOT NULL, "
					+ "RessourceId INTEGER NOT NULL, "
					+ "MimeType TEXT NOT NULL, " + "Fichier BLOB NOT NULL, "
					+ "Libelle TEXT NOT NULL" + ")");

			// Agent hours may hang from a work order or from a repair order. Both links are
			// nullable and both cascade on delete, while the overtime link only follows updates,
			// so deleting an overtime row is refused once foreign keys are on.
			db
					.execSQL("CREATE TABLE HeuresAgent ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "AgentId INTEGER, "
							+ "ServiceId INTEGER NOT NULL, "
							+ "HeureSupplementaireId INTEGER REFERENCES HeuresSupplementaires ON UPDATE CASCADE, "
							+ "DateRealisation TEXT NOT NULL, "
							+ "NbHeures NUMERIC NOT NULL, "
							+ "TauxHoraire NUMERIC NOT NULL, "
							+ "TauxHeuresSupplementaires NUMERIC NOT NULL, "
							+ "Facturable NUMERIC NOT NULL, "
							+ "BonDeTravauxId INTEGER REFERENCES BonsDeTravaux"
							+ " ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "OrdreDeReparationId INTEGER"
							+ " REFERENCES OrdresDeReparation ON UPDATE CASCADE ON DELETE CASCADE"

							+ ")");

			// Base table shared by equipment and vehicles. Equipements and Vehicules reuse its
			// _id, so a patrimoine and its extension row always carry the same id.
			db.execSQL("CREATE TABLE Patrimoines (" + primaryKey_ + ", "
					+ "Text TEXT NOT NULL, " + "TypePatrimoine INTEGER NOT NULL, "
					+ "CompleteText TEXT NOT NULL" + ")");

			// The _id is both the primary key and a reference to Patrimoines, making each row a
			// one-to-one extension of the Patrimoines row with the same id. That row is removed
			// with its parent once foreign keys are on.
			db.execSQL("CREATE TABLE Equipements (" + primaryKey_
					+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
					+ "Latitude NUMERIC, " + "Longitude NUMERIC" + ")");

			// Links a patrimoine to an intervention or to a repair order. Only PatrimoineId is
			// required, so a row can have neither owner set.
			db
					.execSQL("CREATE TABLE InterventionPatrimoine ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "InterventionId INTEGER"
							+ " REFERENCES Interventions ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "OrdreDeReparationId INTEGER"
							+ " REFERENCES OrdresDeReparation ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "PatrimoineId INTEGER NOT NULL"
							+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE"

							+ ")");

			db.execSQL("CREATE TABLE Adresses (" + primaryKey_ + ", "
					+ "AdresseResume TEXT" + ")");

			// Pure many-to-many table. The composite primary key stops the same patrimoine/address
			// pair from being stored twice, and there is no _id column.
			db
					.execSQL("CREATE TABLE PatrimoinesAdresses ("
							+ "PatrimoineId INTEGER NOT NULL"
							+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "AdresseId INTEGER NOT NULL"
							+ " REFERENCES Adresses ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "PRIMARY KEY (PatrimoineId, AdresseId)" + ")");

			// primaryKey already ends with ", ", so Nom follows it directly.
			db
					.execSQL("CREATE TABLE Tiers ("
							+ primaryKey
							+ "Nom TEXT NOT NULL, "
							+ "Prenom TEXT, "
							+ "Numero TEXT, "
							+ "CodeComplet TEXT, "
							+ "CurrentTiersParentId INTEGER, "
							+ "Type INTEGER NOT NULL"
							+ ")");

			// One-to-one extension of Tiers that adds an hourly rate to a third party of agent
			// kind. Deleting the Tiers row removes it once foreign keys are on.
			db
					.execSQL("CREATE TABLE TiersAgent ("
							+ primaryKey_
							+ " REFERENCES Tiers ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "TauxHoraire NUMERIC NOT NULL" + ")");

			db.execSQL("CREATE TABLE HeuresSupplementaires (" + primaryKey_
					+ ", " + "Taux NUMERIC NOT NULL, " + "Libelle TEXT NOT NULL"
					+ ")");

			// Holds nothing but ids.
			db.execSQL("CREATE TABLE Menus (" + primaryKey_ + ")");

			// Typed value slots: a text, a required boolean, an integer and a real. Readers pick
			// whichever slot matches the setting they read.
			db.execSQL("CREATE TABLE ConfigurationApplication ("
					+ primaryKeyAndTimeStampAndEntityState + "ValeurTexte TEXT, "
					+ "ValeurBool NUMERIC NOT NULL, " + "ValeurInt INTEGER, "
					+ "ValeurReel NUMERIC" + ")");

			db.execSQL("CREATE TABLE ConfigurationUtilisateur ("
					+ primaryKeyAndTimeStampAndEntityState + "ValeurTexte TEXT, "
					+ "ValeurBool NUMERIC NOT NULL, " + "ValeurInt INTEGER"

					+ ")");

			db.execSQL("CREATE TABLE Actions (" + primaryKey_ + ", "
					+ "Fonction INTEGER NOT NULL, "
					+ "TypeAction INTEGER NOT NULL, "
					+ "Valeur1 NUMERIC NOT NULL, " + "Valeur2 NUMERIC NOT NULL, "
					+ "Valeur3 NUMERIC NOT NULL" + ")");

			// Compteur is required, so every repair order insert must supply it.
			db.execSQL("CREATE TABLE OrdresDeReparation ("
					+ primaryKeyAndTimeStampAndEntityState + "Numero TEXT, "
					+ "TiersExecutantId INTEGER, " + "Objet TEXT, "
					+ "Description TEXT, " + "DateProgrammeeDebut TEXT, "
					+ "DateProgrammeeFin TEXT, "
					+ "ServiceExecutantId INTEGER NOT NULL, "
					+ "EtatTravaux INTEGER, " + "Compteur INTEGER NOT NULL" + ")");

			db.execSQL("CREATE TABLE TypesDActivite (" + primaryKey_ + ", "
					+ "LibelleComplet TEXT NOT NULL" + ")");

			db.execSQL("CREATE TABLE EtatsControles (" + primaryKey_ + ", "
					+ "Libelle TEXT NOT NULL" + ")");

			db.execSQL("CREATE TABLE ModelesControle (" + primaryKey_ + ", "
					+ "Libelle TEXT NOT NULL" + ")");

			// At this version InterventionPatrimoineId has no ON UPDATE or ON DELETE action. Array
			// position 1 rewrites the stored declaration to add both cascades.
			db
					.execSQL("CREATE TABLE InterventionControle ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "ModeleControleId INTEGER NOT NULL REFERENCES ModelesControle ON UPDATE CASCADE, "
							+ "Date TEXT NOT NULL, "
							+ "EtatControleId INTEGER REFERENCES EtatsControles ON UPDATE CASCADE, "
							+ "InterventionPatrimoineId INTEGER NOT NULL REFERENCES InterventionPatrimoine"

							+ ")");

			// Vehicle usage rows store their own copy of each cost rate, so later changes to a
			// vehicle's rates in Vehicules do not alter past rows.
			db
					.execSQL("CREATE TABLE HeuresVehicule ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "VehiculeId INTEGER NOT NULL, "
							+ "DateRealisation TEXT NOT NULL, "
							+ "NbHeures NUMERIC NOT NULL, "
							+ "NbKm INTEGER NOT NULL, "
							+ "NbKmSupplementaires INTEGER NOT NULL, "
							+ "CoutHoraire NUMERIC NOT NULL, "
							+ "CoutKmNormal NUMERIC NOT NULL, "
							+ "CoutKmSupplementaire NUMERIC NOT NULL, "
							+ "CoutForfaitaire NUMERIC NOT NULL, "
							+ "TypeCoutUtilisationVehicule INTEGER NOT NULL, "
							+ "Facturable NUMERIC NOT NULL, "
							+ "BonDeTravauxId INTEGER "
							+ "REFERENCES BonsDeTravaux ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "OrdreDeReparationId INTEGER REFERENCES "
							+ "OrdresDeReparation ON UPDATE CASCADE ON DELETE CASCADE"

							+ ")");

			// One-to-one extension of Patrimoines for vehicles, with the same id-sharing rule as
			// Equipements.
			db
					.execSQL("CREATE TABLE Vehicules ("
							+ primaryKey_
							+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "Utilitaire NUMERIC NOT NULL, "
							+ "Affecte NUMERIC NOT NULL, "
							+ "TypeCoutUtilisation INTEGER NOT NULL, "
							+ "CoutHoraire NUMERIC NOT NULL, "
							+ "CoutKilometriqueNormal NUMERIC NOT NULL, "
							+ "CoutKilometriqueSupplementaire NUMERIC NOT NULL, "
							+ "CoutForfaitaire NUMERIC NOT NULL" + ")");
		}
	},

	new Patch() {

		// Upgrade from version 1. It adds a state category to control models and to states, fills
		// existing rows with category 1, then rewrites the stored declarations so the new column
		// reads as NOT NULL. The UPDATE statements come before the rewrite so that no existing row
		// holds NULL in a column the schema then calls required.
		@Override
		public void apply(SQLiteDatabase db) {

			db
					.execSQL("ALTER TABLE ModelesControle ADD COLUMN CategorieEtatsId INTEGER");

			db
					.execSQL("ALTER TABLE EtatsControles ADD COLUMN CategorieEtatsId INTEGER");

			// ALTER TABLE ADD COLUMN cannot add a NOT NULL column without a default. Hence the
			// sequence: add it nullable, fill it, then rewrite the declaration.
			db.execSQL("UPDATE ModelesControle SET CategorieEtatsId = 1");
			db.execSQL("UPDATE EtatsControles SET CategorieEtatsId = 1");

			// writable_schema lets ordinary UPDATE statements change sqlite_master, which holds
			// the CREATE text SQLite parses to learn each table's columns and constraints. The
			// rows on disk are neither rebuilt nor rechecked against the new text.
			db.execSQL("PRAGMA writable_schema = 1");

			// Replaces only the stored declaration of InterventionControle, adding cascading to
			// its InterventionPatrimoineId reference. The column names and order stay as patch 0
			// created them.
			db
					.execSQL("UPDATE SQLITE_MASTER "
							+ "SET SQL = 'CREATE TABLE InterventionControle ("
							+ "_id INTEGER PRIMARY KEY, "
							+ "TimeStamp TEXT, "
							+ "EtatEntite INTEGER NOT NULL, "
							+ "ModeleControleId INTEGER NOT NULL REFERENCES ModelesControle ON UPDATE CASCADE, "
							+ "Date TEXT NOT NULL, "
							+ "EtatControleId INTEGER REFERENCES EtatsControles ON UPDATE CASCADE, "
							+ "InterventionPatrimoineId INTEGER NOT NULL REFERENCES InterventionPatrimoine ON UPDATE CASCADE ON DELETE CASCADE"
							+ ")' " + "WHERE NAME = 'InterventionControle'");

			// The rewritten text appends CategorieEtatsId after Libelle, the same place ADD COLUMN
			// put it, now marked NOT NULL.
			db
					.execSQL("UPDATE SQLITE_MASTER "
							+ "SET SQL = 'CREATE TABLE ModelesControle ("
							+ "_id INTEGER PRIMARY KEY, "
							+ "Libelle TEXT NOT NULL, "
							+ "CategorieEtatsId INTEGER NOT NULL"
							+ ")' "
							+ "WHERE NAME = 'ModelesControle'");

			db
					.execSQL("UPDATE SQLITE_MASTER "
							+ "SET SQL = 'CREATE TABLE EtatsControles ("
							+ "_id INTEGER PRIMARY KEY, "
							+ "Libelle TEXT NOT NULL, "
							+ "CategorieEtatsId INTEGER NOT NULL"
							+ ")' "
							+ "WHERE NAME = 'EtatsControles'");

			// Switched off before the new tables below are created, so the usual schema protection
			// applies to them.
			db.execSQL("PRAGMA writable_schema = 0");

			// Checklist points belong to a control model and are deleted with it once foreign keys
			// are on.
			db.execSQL("CREATE TABLE PointsAVerifier (" + "_id INTEGER PRIMARY KEY, "
					+ "ModeleControleId INTEGER NOT NULL REFERENCES ModelesControle ON UPDATE CASCADE ON DELETE CASCADE, "
					+ "CategorieEtatsId INTEGER NOT NULL, " + "Libelle TEXT"

					+ ")");

			// Stores the result of one checklist point in one control. Deleting either the control
			// or the point removes the row, while a state referenced by EtatId can only have its
			// id cascaded.
			db
					.execSQL("CREATE TABLE InterventionControlePointsAVerifier ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "InterventionControleId INTEGER NOT NULL REFERENCES InterventionControle ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "PointAVerifierId INTEGER NOT NULL REFERENCES PointsAVerifier ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "EtatId INTEGER REFERENCES EtatsControles ON UPDATE CASCADE, "
							+ "Commentaires TEXT" + ")");
		}
	},

	new Patch() {

		// Upgrade from version 2. ADD COLUMN keeps existing work orders, which read NULL for
		// Observations until written.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("ALTER TABLE BonsDeTravaux ADD COLUMN Observations TEXT");
		}
	},

	new Patch() {

		// Upgrade from version 3. It repeats the add, fill and rewrite sequence of array position
		// 1, so every existing work order gets EtatDesTravaux.EnCours before the declaration marks
		// EtatTravaux NOT NULL.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("ALTER TABLE BonsDeTravaux ADD COLUMN EtatTravaux INTEGER");

			// %1$s is replaced by the enum's numeric value, which lands in the SQL as a bare
			// number.
			db.execSQL(String.format("UPDATE BonsDeTravaux SET EtatTravaux = %1$s",
					EtatDesTravaux.EnCours.getValue()));

			db.execSQL("PRAGMA writable_schema = 1");

			// Rebuilds the full BonsDeTravaux declaration from the same prefix constant used at
			// creation. Observations and EtatTravaux are appended in the order the ALTER
			// statements of positions 2 and 3 added them.
			db
					.execSQL("UPDATE SQLITE_MASTER "
							+ "SET SQL = 'CREATE TABLE BonsDeTravaux ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Numero TEXT, "
							+ "InterventionId INTEGER NOT NULL REFERENCES Interventions "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ServiceExecutantId INTEGER NOT NULL, "
							+ "TypeActiviteId INTEGER, "
							+ "DescriptionDesTravaux TEXT, "
							+ "DateProgrammeeDebut TEXT, "
							+ "DateProgrammeeFin TEXT, "
							+ "Observations TEXT, "
							+ "EtatTravaux INTEGER NOT NULL" + ")' "
							+ "WHERE NAME = 'BonsDeTravaux'");

			db.execSQL("PRAGMA writable_schema = 0");
		}
	},

	new Patch() {

		// Creates one attachment association table and fills it from PiecesJointesOld, so it must
		// run after apply renames the old table and before apply drops it. Format slots: %1$s is
		// the association table, %2$s the owner key column, %3$s the owner table. The composite
		// key allows each owner/attachment pairing only once.
		private void createAssociationPieceJointeTable(SQLiteDatabase db,
				String associationTable, String entityTable, String entityPrimaryKeyName,
				long entityType) {
			db.execSQL(String
					.format(
							"CREATE TABLE %1$s (%2$s INTEGER NOT NULL REFERENCES %3$s "
									+ "ON UPDATE CASCADE ON DELETE CASCADE, "
									+ "PieceJointeId INTEGER NOT NULL REFERENCES PiecesJointes "
									+ "ON UPDATE CASCADE ON DELETE CASCADE, "
									+ "PRIMARY KEY (%2$s, PieceJointeId)" + ")",
							associationTable, entityPrimaryKeyName, entityTable));

			// Copies the pairs whose TypeRessource equals entityType and whose RessourceId matches
			// an existing owner row; LEFT JOIN plus IS NOT NULL keeps only matched rows. Here %2$s
			// is the literal _id, so it selects the attachment id. Values fill columns in
			// declaration order, owner first: old row _id 55, TypeRessource 10, RessourceId 7
			// becomes (7, 55) when Interventions has row 7.
			db.execSQL(String
					.format(
							"INSERT INTO %1$s "
									+ "SELECT pj.RessourceId, pj.%2$s "
									+ "FROM PiecesJointesOld pj "
									+ "LEFT JOIN %3$s r ON r.%4$s = pj.RessourceId "
									+ "WHERE pj.TypeRessource = %5$s AND r.%4$s IS NOT NULL",
							associationTable, "_id", entityTable,
							"_id", entityType));
		}

		// Upgrade from version 4. It adds the characteristic tables, then moves attachments from
		// the type/id pair to per-owner association tables. Attachment rows keep their _id through
		// the copy, so association rows built from the old pairs still point at the right
		// attachments.
		@Override
		public void apply(SQLiteDatabase db) {

			// Categories group characteristics by TypePatrimoine; Caracteristiques below requires
			// a category and is deleted with it once foreign keys are on.
			db
					.execSQL("CREATE TABLE CategoriesCaracteristique ("
							+ "_id INTEGER PRIMARY KEY, "
							+ "Libelle TEXT NOT NULL, "
							+ "TypePatrimoine INTEGER NOT NULL" + ")");

			// ParentId points back into this same table, so list entries form a tree. Deleting an
			// entry cascades to its children once foreign keys are on.
			db
					.execSQL("CREATE TABLE CaracteristiqueListes ("
							+ primaryKey_
							+ ", "
							+ "CaracteristiqueId INTEGER NOT NULL, "
							+ "ParentId INTEGER REFERENCES CaracteristiqueListes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, " + "Libelle TEXT NOT NULL"
							+ ")");

			// CaracteristiquePereId is another self-reference, making characteristics a tree as
			// well. Each row also needs a category.
			db
					.execSQL("CREATE TABLE Caracteristiques ("
							+ primaryKey_
							+ ", "
							+ "CaracteristiquePereId INTEGER REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CategorieId INTEGER NOT NULL REFERENCES CategoriesCaracteristique "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "TypeValeurCaracteristique INTEGER NOT NULL, "
							+ "Libelle TEXT NOT NULL, "
							+ "Ordre INTEGER NOT NULL, " + "Identifiant INTEGER, "
							+ "Unite TEXT, " + "Obligatoire NUMERIC NOT NULL, "
							+ "ModeleCaracteristiqueId INTEGER" + ")");

			// Default values are keyed by characteristic. The three Valeur columns are alternative
			// slots for number, date and text values, with CaracteristiqueListeId used for list
			// choices.
			db
					.execSQL("CREATE TABLE CaracteristiqueValeurDefaut ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "ElementDeclaratifId INTEGER, "
							+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueListeId INTEGER "
							+ "REFERENCES CaracteristiqueListes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ValeurNumerique NUMERIC, " + "ValeurDate TEXT, "
							+ "ValeurTexte TEXT" + ")");

			// Per-patrimoine values for equipment, with the same value slots as the defaults.
			// Removing the patrimoine or the characteristic removes the value once foreign keys
			// are on.
			db
					.execSQL("CREATE TABLE EquipementValeurCaracteristique ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueListeId INTEGER "
							+ "REFERENCES CaracteristiqueListes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ValeurNumerique NUMERIC, " + "ValeurDate TEXT, "
							+ "ValeurTexte TEXT" + ")");

			// Same shape as EquipementValeurCaracteristique, kept in a separate table for declared
			// elements.
			db
					.execSQL("CREATE TABLE ElementValeurCaracteristique ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueListeId INTEGER "
							+ "REFERENCES CaracteristiqueListes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ValeurNumerique NUMERIC, " + "ValeurDate TEXT, "
							+ "ValeurTexte TEXT" + ")");

			// Renaming first frees the PiecesJointes name for the new shape, while keeping the old
			// rows readable for the copies below.
			db.execSQL("ALTER TABLE PiecesJointes RENAME TO PiecesJointesOld");
			// The new shape drops TypeRessource and RessourceId, makes MimeType, Fichier and
			// Libelle nullable, and adds NomDuFichier.
			db.execSQL("CREATE TABLE PiecesJointes ("
					+ primaryKeyAndTimeStampAndEntityState + "MimeType TEXT, "
					+ "Fichier BLOB, " + "NomDuFichier TEXT, " + "Libelle TEXT" + ")");

			// Explicit column lists keep each _id, so the ids match the association rows built
			// next; NomDuFichier stays NULL for every copied row.
			db
					.execSQL("INSERT INTO PiecesJointes "
							+ "(_id, TimeStamp, EtatEntite, MimeType, Fichier, Libelle) "
							+ "SELECT _id, TimeStamp, EtatEntite, MimeType, Fichier, Libelle "
							+ "FROM PiecesJointesOld");

			// The last argument is the TypeRessource value each owner kind was stored with. An
			// attachment whose value matches none of the four calls stays in PiecesJointes but
			// ends up in no association table.
			createAssociationPieceJointeTable(db, "InterventionsPieceJointe",
					"Interventions", "InterventionId", 10L);
			createAssociationPieceJointeTable(db, "BonsDeTravauxPieceJointe",
					"BonsDeTravaux", "BonDeTravauxId", 124L);
			createAssociationPieceJointeTable(db, "OrdresDeReparationPieceJointe",
					"OrdresDeReparation", "OrdreDeReparationId", 13L);
			createAssociationPieceJointeTable(db, "DemandesDeTravauxPieceJointe",
					"DemandesDeTravaux", "DemandeDeTravauxId", 100000L);

			// Dropped only after all four association tables are filled, since each copy reads
			// from it.
			db.execSQL("DROP TABLE PiecesJointesOld");
		}
	},

	new Patch() {

		// Upgrade from version 5. It introduces Taches and lets patrimoine links, vehicle hours
		// and agent hours point at a task, each cascading on delete once foreign keys are on.
		@Override
		public void apply(SQLiteDatabase db) {

			db
			        		.execSQL("CREATE TABLE Taches ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "TypeTache INTEGER NOT NULL, "
							+ "Numero TEXT, "
							+ "ServiceExecutantId INTEGER NOT NULL, "
							+ "NatureActiviteId INTEGER, "
							+ "TypeActiviteId INTEGER, "
							+ "NatureActivite INTEGER, "
							+ "Objet TEXT, "
							+ "Observations TEXT, "
							+ "Date TEXT NOT NULL" + ")");


			// SQLite allows a REFERENCES clause in ADD COLUMN here only because the new column's
			// default is NULL.
			db.execSQL("ALTER TABLE InterventionPatrimoine "
					+ "ADD COLUMN TacheId INTEGER REFERENCES Taches ON UPDATE CASCADE ON DELETE CASCADE");

			db.execSQL("ALTER TABLE HeuresVehicule "
					+ "ADD COLUMN TacheId INTEGER REFERENCES Taches ON UPDATE CASCADE ON DELETE CASCADE");

			// NbForfaits is filled with 0 for existing rows before the rewrite below declares it
			// NOT NULL.
			db.execSQL("ALTER TABLE HeuresVehicule "
					+ "ADD COLUMN NbForfaits NUMERIC");
			db.execSQL("UPDATE HeuresVehicule "
			                        + "SET NbForfaits = 0");


			db.execSQL("PRAGMA writable_schema = 1");

			// Rewrites the full HeuresVehicule declaration with TacheId and NbForfaits after the
			// original columns, in the order the two ALTER statements added them.
			db.execSQL("UPDATE SQLITE_MASTER "
									+ "SET SQL = 'CREATE TABLE HeuresVehicule ("
									+ primaryKeyAndTimeStampAndEntityState
									+ "VehiculeId INTEGER NOT NULL, "
									+ "DateRealisation TEXT NOT NULL, "
									+ "NbHeures NUMERIC NOT NULL, "
									+ "NbKm INTEGER NOT NULL, "
									+ "NbKmSupplementaires INTEGER NOT NULL, "
									+ "CoutHoraire NUMERIC NOT NULL, "
									+ "CoutKmNormal NUMERIC NOT NULL, "
									+ "CoutKmSupplementaire v NOT NULL, "
									+ "CoutForfaitaire NUMERIC NOT NULL, "
									+ "TypeCoutUtilisationVehicule INTEGER NOT NULL, "
									+ "Facturable NUMERIC NOT NULL, " + "BonDeTravauxId INTEGER "
									+ "REFERENCES BonsDeTravaux ON UPDATE CASCADE ON DELETE CASCADE, "
									+ "OrdreDeReparationId INTEGER REFERENCES "
									+ "OrdresDeReparation ON UPDATE CASCADE ON DELETE CASCADE, "
									+ "TacheId INTEGER REFERENCES Taches ON UPDATE CASCADE ON DELETE CASCADE, "
									+ "NbForfaits NUMERIC NOT NULL"
									+ ")' WHERE NAME = 'HeuresVehicule'");

			db.execSQL("PRAGMA writable_schema = 0");




			// Runs after writable_schema is off again. HeuresAgent's declaration is not rewritten,
			// so it keeps the text that ADD COLUMN produced.
			db.execSQL("ALTER TABLE HeuresAgent "
					+ "ADD COLUMN TacheId INTEGER REFERENCES Taches ON UPDATE CASCADE ON DELETE CASCADE");

			// Task attachments use the same composite-key association shape that array position 4
			// created for the other owners.
			db.execSQL("CREATE TABLE TachesPieceJointe ("
			                        + "TacheId INTEGER NOT NULL "
							+ "REFERENCES Taches ON UPDATE CASCADE ON DELETE CASCADE, "
					+ "PieceJointeId INTEGER NOT NULL "
							+ "REFERENCES PiecesJointes ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "PRIMARY KEY (TacheId, PieceJointeId)" + ")");

		}
	},

	new Patch() {

		// Upgrade from version 6. It creates ElementDeclaratif and rewrites the
		// CaracteristiqueValeurDefaut declaration so ElementDeclaratifId cascades from it.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE ElementDeclaratif ("
					+ primaryKeyAndTimeStampAndEntityState + "Libelle TEXT, "
					+ "TypeElement INTEGER NOT NULL, " + "ModeleId INTEGER, "
					+ "ParentId INTEGER, " + "TypePatrimoine INTEGER NOT NULL" + ")");

			db.execSQL("PRAGMA writable_schema = 1");

			db
					.execSQL("UPDATE SQLITE_MASTER "
							+ "SET SQL = 'CREATE TABLE CaracteristiqueValeurDefaut ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "ElementDeclaratifId INTEGER REFERENCES ElementDeclaratif "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueListeId INTEGER "
							+ "REFERENCES CaracteristiqueListes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ValeurNumerique NUMERIC, " + "ValeurDate TEXT, "
							+ "ValeurTexte TEXT" + ")' " + "WHERE NAME = 'CaracteristiqueValeurDefaut'");

			db.execSQL("PRAGMA writable_schema = 0");
		}

	},

	new Patch() {

		// Upgrade from version 7. It writes back the CaracteristiqueValeurDefaut declaration with
		// ElementDeclaratifId as a plain nullable integer, without the reference that position 6
		// put in the stored text.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

			db
					.execSQL("UPDATE SQLITE_MASTER "
							+ "SET SQL = 'CREATE TABLE CaracteristiqueValeurDefaut ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "ElementDeclaratifId INTEGER, "
							+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueListeId INTEGER "
							+ "REFERENCES CaracteristiqueListes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ValeurNumerique NUMERIC, " + "ValeurDate TEXT, "
							+ "ValeurTexte TEXT" + ")' "
							+ "WHERE NAME = 'CaracteristiqueValeurDefaut'");

			db.execSQL("PRAGMA writable_schema = 0");
		}
	},

	new Patch() {

		// Upgrade from version 8. It turns Patrimoines, Equipements and Vehicules into
		// synchronised entities by adding TimeStamp and EtatEntite. EtatEntite is set to
		// EntityState.Unchanged and Quantite to 1 before the rewrites below declare those columns
		// NOT NULL.
		@Override
		public void apply(SQLiteDatabase db) {

			db
			        		.execSQL("ALTER TABLE Patrimoines "
							+ "ADD COLUMN PatrimoinePereId INTEGER");
			db.execSQL("ALTER TABLE Patrimoines "
							+ "ADD COLUMN TimeStamp TEXT");
			db.execSQL("ALTER TABLE Patrimoines "
							+ "ADD COLUMN EtatEntite INTEGER");
			db.execSQL("ALTER TABLE Patrimoines "
							+ "ADD COLUMN NumeroPatrimoine3 TEXT");
			db.execSQL("ALTER TABLE Patrimoines "
							+ "ADD COLUMN Quantite NUMERIC");

			// Marking existing rows Unchanged means the synchronisation code does not treat them
			// as local edits.
			db.execSQL("UPDATE Patrimoines SET EtatEntite = "
					+ EntityState.Unchanged.getValue());

			// Concatenating the int gives the SQL text "= 1", so every existing patrimoine starts
			// with quantity 1.
			db.execSQL("UPDATE Patrimoines SET Quantite = " + 1);

			db.execSQL("ALTER TABLE Equipements "
					+ "ADD COLUMN TimeStamp TEXT");
			db.execSQL("ALTER TABLE Equipements "
					+ "ADD COLUMN EtatEntite INTEGER");

			db.execSQL("UPDATE Equipements SET EtatEntite = "
					+ EntityState.Unchanged.getValue());

			db.execSQL("ALTER TABLE Vehicules "
					+ "ADD COLUMN TimeStamp TEXT");
			db.execSQL("ALTER TABLE Vehicules "
					+ "ADD COLUMN EtatEntite INTEGER");

			db.execSQL("UPDATE Vehicules SET EtatEntite = "
					+ EntityState.Unchanged.getValue());

			// IconId is added here and included in the ElementDeclaratif rewrite below.
			db.execSQL("ALTER TABLE ElementDeclaratif "
					+ "ADD COLUMN IconId INTEGER");

			db.execSQL("PRAGMA writable_schema = 1");

			// The declaration rewrites for all four tables happen inside one writable_schema
			// window that closes before the new table is created.
			db
					.execSQL("UPDATE SQLITE_MASTER "
							+ "SET SQL = 'CREATE TABLE Patrimoines ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Text TEXT NOT NULL, "
							+ "TypePatrimoine INTEGER NOT NULL, "
							+ "CompleteText TEXT NOT NULL, "
							+ "PatrimoinePereId INTEGER, "
							+ "NumeroPatrimoine3 TEXT, "
							+ "Quantite NUMERIC NOT NULL" + ")' "
							+ "WHERE NAME = 'Patrimoines'");

			db
					.execSQL("UPDATE SQLITE_MASTER "
							+ "SET SQL = 'CREATE TABLE Equipements ("
							+ primaryKey_
							+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "TimeStamp TEXT, "
							+ "EtatEntite INTEGER NOT NULL, "
							+ "Latitude NUMERIC, " + "Longitude NUMERIC" + ")' "
							+ "WHERE NAME = 'Equipements'");

			db
					.execSQL("UPDATE SQLITE_MASTER "
							+ "SET SQL = 'CREATE TABLE Vehicules ("
							+ primaryKey_
							+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "TimeStamp TEXT, "
							+ "EtatEntite INTEGER NOT NULL, "
							+ "Utilitaire NUMERIC NOT NULL, "
							+ "Affecte NUMERIC NOT NULL, "
							+ "TypeCoutUtilisation INTEGER NOT NULL, "
							+ "CoutHoraire NUMERIC NOT NULL, "
							+ "CoutKilometriqueNormal NUMERIC NOT NULL, "
							+ "CoutKilometriqueSupplementaire NUMERIC NOT NULL, "
							+ "CoutForfaitaire NUMERIC NOT NULL" + ")' "
							+ "WHERE NAME = 'Vehicules'");

			db
					.execSQL("UPDATE SQLITE_MASTER "
							+ "SET SQL = 'CREATE TABLE ElementDeclaratif ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Libelle TEXT NOT NULL, "
							+ "TypeElement INTEGER NOT NULL, " + "ModeleId INTEGER, "
							+ "ParentId INTEGER, " + "TypePatrimoine INTEGER NOT NULL, "
							+ "IconId INTEGER NOT NULL" + ")' "
							+ "WHERE NAME = 'ElementDeclaratif'");

			db.execSQL("PRAGMA writable_schema = 0");

			// Links a patrimoine to a declared element. Both sides cascade on delete once foreign
			// keys are on, and the row carries its own entity state.
			db
					.execSQL("CREATE TABLE PatrimoineElementDeclaratif ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ElementDeclaratifId INTEGER NOT NULL REFERENCES ElementDeclaratif "
							+ "ON UPDATE CASCADE ON DELETE CASCADE" + ")");
		}
	},

	new Patch() {

		// Upgrade from version 9. It adds two join tables from Tiers, to activity types and to
		// role ids, whose composite keys keep each pair unique.
		@Override
		public void apply(SQLiteDatabase db) {

			db
					.execSQL("CREATE TABLE TiersTypeActivite ("
							+ "TiersId INTEGER NOT NULL "
							+ "REFERENCES Tiers ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "TypeActiviteId INTEGER "
							+ "REFERENCES TypesDActivite ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "PRIMARY KEY (TiersId, TypeActiviteId)" + ")");

			db
					.execSQL("CREATE TABLE TiersRoleAffectation ("
							+ "TiersId INTEGER NOT NULL "
							+ "REFERENCES Tiers ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "RoleId INTEGER NOT NULL, "
							+ "PRIMARY KEY (TiersId, RoleId)" + ")");
		}
	},
	new Patch() {

		// Upgrade from version 10. It replaces InterventionControle by dropping and recreating it,
		// which discards its rows. Foreign keys are enabled only in onOpen, after onUpgrade, so
		// this drop does not cascade into child tables. The new declaration adds Commentaires and
		// has no ON DELETE action on InterventionPatrimoineId.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

			db.execSQL("DROP TABLE InterventionControle");

			db
					.execSQL(
							"CREATE TABLE InterventionControle ("
									+ "_id INTEGER PRIMARY KEY, "
									+ "TimeStamp TEXT, "
									+ "EtatEntite INTEGER NOT NULL, "
									+ "ModeleControleId INTEGER NOT NULL REFERENCES ModelesControle ON UPDATE CASCADE, "
									+ "Date TEXT NOT NULL, "
									+ "EtatControleId INTEGER REFERENCES EtatsControles ON UPDATE CASCADE, "
									+ "InterventionPatrimoineId INTEGER NOT NULL REFERENCES InterventionPatrimoine, "
									+ "Commentaires TEXT "
									+ ")");

			db.execSQL("PRAGMA writable_schema = 0");

		}
	},

	new Patch() {

		// Upgrade from version 11. Interventions is recreated empty with a required
		// TiersDemandeurId, so its existing rows are discarded.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

			db.execSQL("DROP TABLE Interventions");

			db.execSQL("CREATE TABLE Interventions ("
			        + primaryKeyAndTimeStampAndEntityState + "Lieu TEXT, "
					+ "Numero TEXT, " + "DateDemande TEXT NOT NULL, "
					+ "Objet TEXT NOT NULL, " + "Description TEXT, "
					+ "NatureActiviteId INTEGER, " + "EtatTravaux INTEGER, "
					+ "TiersDemandeurId INTEGER NOT NULL" + ")");

			db.execSQL("PRAGMA writable_schema = 0");
		}
	},

	new Patch() {

		// Upgrade from version 12. Interventions is recreated empty again, now with REAL
		// coordinates.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

			db.execSQL("DROP TABLE Interventions");

			db.execSQL("CREATE TABLE Interventions ("
			        + primaryKeyAndTimeStampAndEntityState + "Lieu TEXT, "
					+ "Numero TEXT, " + "DateDemande TEXT NOT NULL, "
					+ "Objet TEXT NOT NULL, " + "Description TEXT, "
					+ "NatureActiviteId INTEGER, " + "EtatTravaux INTEGER, "
					+ "TiersDemandeurId INTEGER NOT NULL, "
					+ "CoordonneeX REAL, " + "CoordonneeY REAL " + ")");

			db.execSQL("PRAGMA writable_schema = 0");
		}
	},

	new Patch() {

		// Upgrade from version 13. OrdresDeReparation is recreated empty with NatureActiviteId,
		// VehiculeId and DateOR. The last two are required, so inserts must supply them.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

			db.execSQL("DROP TABLE OrdresDeReparation");

			db.execSQL("CREATE TABLE OrdresDeReparation ("
			        + primaryKeyAndTimeStampAndEntityState + "Numero TEXT, "
					+ "TiersExecutantId INTEGER, " + "Objet TEXT, "
					+ "Description TEXT, " + "DateProgrammeeDebut TEXT, "
					+ "DateProgrammeeFin TEXT, "
					+ "ServiceExecutantId INTEGER NOT NULL, "
					+ "EtatTravaux INTEGER, " + "Compteur INTEGER NOT NULL,"
			                + "NatureActiviteId INTEGER,"
			                + "VehiculeId INTEGER NOT NULL,"
			        + "DateOR TEXT NOT NULL" + ")");

			db.execSQL("PRAGMA writable_schema = 0");
		}
	},

	new Patch() {

		// Upgrade from version 14. Parametres is recreated empty with two more columns. Because
		// its rows are discarded, the Synchronise reset in onUpgrade then finds no rows to change.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

			db.execSQL("DROP TABLE Parametres");

            db.execSQL("CREATE TABLE Parametres (" + primaryKey_ + ", "
					+ "AdresseWebServicesAtal TEXT, " + "UtilisateurAtal TEXT, "
					+ "MotDePasseAtal TEXT, " + "AdresseWebServicesEAtal TEXT, "
					+ "UtilisateurEAtal TEXT, " + "MotDePasseEAtal TEXT, "
					+ "Synchronise INTEGER NOT NULL, "
					+ "ChargerLesCaracteristiquesEnModeConnecte INTEGER NOT NULL, "
		                + "AgentId INTEGER" + ")");

			db.execSQL("PRAGMA writable_schema = 0");
		}
	},

	new Patch() {

		// Upgrade from version 15. It adds two association tables between value rows and list
		// entries, each keyed by the pair and carrying only an entity state.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

			/** TABLE ASSOCIATION EQUIPEMENT <-> CARACTERISTIQUE LISTE **/

			db.execSQL("CREATE TABLE EquipementValeurCaractListe ("
					+ entityState + ", "
					+ "EquipementValeurCaracteristiqueId INTEGER "
					+ "REFERENCES EquipementValeurCaracteristique "
					+ "ON UPDATE CASCADE ON DELETE CASCADE,"
					+ "CaracteristiqueListeId INTEGER "
					+ "REFERENCES CaracteristiqueListes "
					+ "ON UPDATE CASCADE ON DELETE CASCADE,"
					+ "PRIMARY KEY (EquipementValeurCaracteristiqueId, CaracteristiqueListeId)"
					+ ")");

			/** TABLE ASSOCIATION ELEMENT <-> CARACTERISTIQUE LISTE **/

			db.execSQL("CREATE TABLE ElementValeurCaractListe ("
					+ entityState + ", "
					+ "ElementDeclaratifValeurCaracteristiqueId INTEGER NOT NULL "
					+ "REFERENCES ElementValeurCaracteristique "
					+ "ON UPDATE CASCADE ON DELETE CASCADE,"
					+ "CaracteristiqueListeId INTEGER NOT NULL "
					+ "REFERENCES CaracteristiqueListes "
					+ "ON UPDATE CASCADE ON DELETE CASCADE,"
					+ "PRIMARY KEY (ElementDeclaratifValeurCaracteristiqueId, CaracteristiqueListeId)"
					+ ")");

			db.execSQL("PRAGMA writable_schema = 0");
		}
	},

	new Patch() {

		// Upgrade from version 16. Caracteristiques is recreated empty with a required Releve
		// flag. Two reading tables are added that record dated values against a value row.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

		    db.execSQL("DROP TABLE Caracteristiques");

			db.execSQL("CREATE TABLE Caracteristiques ("
					+ primaryKey_
					+ ", "
					+ "CaracteristiquePereId INTEGER REFERENCES Caracteristiques "
					+ "ON UPDATE CASCADE ON DELETE CASCADE, "
					+ "CategorieId INTEGER NOT NULL REFERENCES CategoriesCaracteristique "
					+ "ON UPDATE CASCADE ON DELETE CASCADE, "
					+ "TypeValeurCaracteristique INTEGER NOT NULL, "
					+ "Libelle TEXT NOT NULL, "
					+ "Ordre INTEGER NOT NULL, " + "Identifiant INTEGER, "
					+ "Unite TEXT, " + "Obligatoire NUMERIC NOT NULL, "
					+ "ModeleCaracteristiqueId INTEGER, " + "Releve NUMERIC NOT NULL"
					+ ")");

			// Each reading belongs to one equipment value row and is removed with it once foreign
			// keys are on.
			db.execSQL("CREATE TABLE EquipementValeurCaracteristiqueReleve ("
					+ primaryKeyAndTimeStampAndEntityState + "DateReleve TEXT NOT NULL, "
					+ "EquipementValeurCaracteristiqueId INTEGER NOT NULL "
					+ "REFERENCES EquipementValeurCaracteristique "
					+ "ON UPDATE CASCADE ON DELETE CASCADE,"
					+ "CaracteristiqueListeId INTEGER "
					+ "REFERENCES CaracteristiqueListes "
					+ "ON UPDATE CASCADE ON DELETE CASCADE, "
					+ "ValeurNumerique NUMERIC,"
					+ "ValeurDate TEXT, " + "ValeurTexte TEXT" + ")");

			db.execSQL("CREATE TABLE ElementValeurCaracteristiqueReleve ("
					+ primaryKeyAndTimeStampAndEntityState + "DateReleve TEXT NOT NULL, "
					+ "ElementValeurCaracteristiqueId INTEGER NOT NULL "
					+ "REFERENCES ElementValeurCaracteristique "
					+ "ON UPDATE CASCADE ON DELETE CASCADE,"
					+ "CaracteristiqueListeId INTEGER "
					+ "REFERENCES CaracteristiqueListes "
					+ "ON UPDATE CASCADE ON DELETE CASCADE, "
					+ "ValeurNumerique NUMERIC,"
					+ "ValeurDate TEXT, " + "ValeurTexte TEXT" + ")");

			db.execSQL("PRAGMA writable_schema = 0");
		}
	},

	new Patch(){

		// Upgrade from version 17. It adds the reading counterparts of the list association tables
		// from position 15, with the same nullable versus NOT NULL split between the equipment and
		// element variants.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

			db.execSQL("CREATE TABLE EquipementValeurCaractListeReleve ("
							+ entityState + ", "
					+ "EquipementValeurCaracteristiqueReleveId INTEGER "
					+ "REFERENCES EquipementValeurCaracteristiqueReleve "
					+ "ON UPDATE CASCADE ON DELETE CASCADE,"
					+ "CaracteristiqueListeId INTEGER "
					+ "REFERENCES CaracteristiqueListes "
					+ "ON UPDATE CASCADE ON DELETE CASCADE,"
					+ "PRIMARY KEY (EquipementValeurCaracteristiqueReleveId, CaracteristiqueListeId)"
					+ ")");

			db.execSQL("CREATE TABLE ElementValeurCaractListeReleve ("
							+ entityState + ", "
					+ "ElementValeurCaracteristiqueReleveId INTEGER NOT NULL "
					+ "REFERENCES ElementValeurCaracteristiqueReleve "
					+ "ON UPDATE CASCADE ON DELETE CASCADE,"
					+ "CaracteristiqueListeId INTEGER NOT NULL "
					+ "REFERENCES CaracteristiqueListes "
					+ "ON UPDATE CASCADE ON DELETE CASCADE,"
					+ "PRIMARY KEY (ElementValeurCaracteristiqueReleveId, CaracteristiqueListeId)"
					+ ")");

			db.execSQL("PRAGMA writable_schema = 0");
		}
	},

	new Patch() {

		// Upgrade from version 18. Parametres is recreated empty; DEFAULT 1 lets inserts that omit
		// the Wi-Fi flag still satisfy its NOT NULL.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

		    db.execSQL("DROP TABLE Parametres");

			db.execSQL("CREATE TABLE Parametres (" + primaryKey_ + ", "
					+ "AdresseWebServicesAtal TEXT, " + "UtilisateurAtal TEXT, "
					+ "MotDePasseAtal TEXT, " + "AdresseWebServicesEAtal TEXT, "
					+ "UtilisateurEAtal TEXT, " + "MotDePasseEAtal TEXT, "
					+ "Synchronise INTEGER NOT NULL, "
					+ "ChargerLesCaracteristiquesEnModeConnecte INTEGER NOT NULL, "
					+ "AgentId INTEGER,"
					+ "SynchroniserLePatrimoineUniquementEnWifi INTEGER NOT NULL DEFAULT 1"
					+ ")");

			db.execSQL("PRAGMA writable_schema = 0");

		}
	},

	new Patch() {

		// Upgrade from version 19. SQLite cannot change a declared column type in place, so each
		// table whose value columns move from NUMERIC or REAL to TEXT is dropped and recreated,
		// losing its rows. Interventions coordinates become TEXT, while DemandesDeTravaux keeps
		// REAL ones.
		@Override
		public void apply(SQLiteDatabase db) {

			db.execSQL("PRAGMA writable_schema = 1");

		    db.execSQL("DROP TABLE Interventions");

		    db.execSQL("CREATE TABLE Interventions (" + primaryKeyAndTimeStampAndEntityState
		            + "Lieu TEXT, " + "Numero TEXT, " + "DateDemande TEXT NOT NULL, "
		            + "Objet TEXT NOT NULL, " + "Description TEXT, "
		            + "NatureActiviteId INTEGER, " + "EtatTravaux INTEGER, "
		    		+ "TiersDemandeurId INTEGER NOT NULL, "
		    		+ "CoordonneeX TEXT, " + "CoordonneeY TEXT " + ")");

		    db.execSQL("DROP TABLE CaracteristiqueValeurDefaut");

						db.execSQL("CREATE TABLE CaracteristiqueValeurDefaut ("
						        + primaryKeyAndTimeStampAndEntityState + "ElementDeclaratifId INTEGER, "
										+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
										+ "ON UPDATE CASCADE ON DELETE CASCADE, "
										+ "CaracteristiqueListeId INTEGER "
										+ "REFERENCES CaracteristiqueListes "
										+ "ON UPDATE CASCADE ON DELETE CASCADE, "
						        + "ValeurNumerique TEXT, "
										+ "ValeurDate TEXT, " + "ValeurTexte TEXT" + ")");

		    db.execSQL("DROP TABLE EquipementValeurCaracteristique");

		    db.execSQL("CREATE TABLE EquipementValeurCaracteristique ("
		            + primaryKeyAndTimeStampAndEntityState
		    				+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
		    				+ "ON UPDATE CASCADE ON DELETE CASCADE, "
		    				+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
		    				+ "ON UPDATE CASCADE ON DELETE CASCADE, "
		    				+ "CaracteristiqueListeId INTEGER "
		    				+ "REFERENCES CaracteristiqueListes "
		    				+ "ON UPDATE CASCADE ON DELETE CASCADE, "
		            + "ValeurNumerique TEXT, "
		    				+ "ValeurDate TEXT, " + "ValeurTexte TEXT" + ")");

		    db.execSQL("DROP TABLE ElementValeurCaracteristique");

		    db.execSQL("CREATE TABLE ElementValeurCaracteristique ("
		            + primaryKeyAndTimeStampAndEntityState
		    				+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
		    				+ "ON UPDATE CASCADE ON DELETE CASCADE, "
		    				+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
		    				+ "ON UPDATE CASCADE ON DELETE CASCADE, "
		    				+ "CaracteristiqueListeId INTEGER "
		    				+ "REFERENCES CaracteristiqueListes "
		    				+ "ON UPDATE CASCADE ON DELETE CASCADE, "
		            + "ValeurNumerique TEXT, "
		    				+ "ValeurDate TEXT, " + "ValeurTexte TEXT" + ")");

		    db.execSQL("DROP TABLE EquipementValeurCaracteristiqueReleve");

		    db.execSQL("CREATE TABLE EquipementValeurCaracteristiqueReleve ("
		            + primaryKeyAndTimeStampAndEntityState
		            + "DateReleve TEXT NOT NULL, "
		    				+ "EquipementValeurCaracteristiqueId INTEGER NOT NULL "
		    				+ "REFERENCES EquipementValeurCaracteristique "
		    				+ "ON UPDATE CASCADE ON DELETE CASCADE,"
		    				+ "CaracteristiqueListeId INTEGER "
		    				+ "REFERENCES CaracteristiqueListes "
		    				+ "ON UPDATE CASCADE ON DELETE CASCADE, "
		            + "ValeurNumerique TEXT,"
		    				+ "ValeurDate TEXT, " + "ValeurTexte TEXT" + ")");

		    db.execSQL("DROP TABLE ElementValeurCaracteristiqueReleve");

		    db.execSQL("CREATE TABLE ElementValeurCaracteristiqueReleve ("
		            + primaryKeyAndTimeStampAndEntityState
		            + "DateReleve TEXT NOT NULL, "
		    				+ "ElementValeurCaracteristiqueId INTEGER NOT NULL "
		    				+ "REFERENCES ElementValeurCaracteristique "
		    				+ "ON UPDATE CASCADE ON DELETE CASCADE,"
		    				+ "CaracteristiqueListeId INTEGER "
		    				+ "REFERENCES CaracteristiqueListes "
		    				+ "ON UPDATE CASCADE ON DELETE CASCADE, "
		            + "ValeurNumerique TEXT,"
		    				+ "ValeurDate TEXT, " + "ValeurTexte TEXT" + ")");

		    db.execSQL("DROP TABLE DemandesDeTravaux");

		    db.execSQL("CREATE TABLE DemandesDeTravaux ("
		            + primaryKeyAndTimeStampAndEntityState + "NumeroDemande TEXT, "
		            + "Lieu TEXT, " + "Objet TEXT NOT NULL, " + "Description TEXT, "
		            + "CoordonneeX REAL, " + "CoordonneeY REAL" + ")");

		    // Tiers is recreated with Restricted defaulting to 0, so inserts that omit the flag
		    // store 0.
		    db.execSQL("DROP TABLE Tiers");

		    db.execSQL("CREATE TABLE Tiers ("
		            + primaryKey
		            + "Nom TEXT NOT NULL, "
		            + "Prenom TEXT, "
		            + "Numero TEXT, "
		            + "CodeComplet TEXT, "
		            + "CurrentTiersParentId INTEGER, "
					+ "Type INTEGER NOT NULL,"
		    				+ "Restricted NUMERIC NOT NULL DEFAULT 0" + ")");

		    db.execSQL("PRAGMA writable_schema = 0");
				}
			},

			new Patch() {

				// Upgrade from version 20. Only the stored Vehicules text changes, giving Affecte
				// a DEFAULT of 0. Existing rows keep their values, and the default applies to
				// inserts made after SQLite rereads the schema.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db
							.execSQL("UPDATE SQLITE_MASTER "
									+ "SET SQL = 'CREATE TABLE Vehicules ("
									+ primaryKey_
									+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
									+ "TimeStamp TEXT, "
									+ "EtatEntite INTEGER NOT NULL, "
									+ "Utilitaire NUMERIC NOT NULL, "
									+ "Affecte NUMERIC NOT NULL DEFAULT 0, "
									+ "TypeCoutUtilisation INTEGER NOT NULL, "
									+ "CoutHoraire NUMERIC NOT NULL, "
									+ "CoutKilometriqueNormal NUMERIC NOT NULL, "
									+ "CoutKilometriqueSupplementaire NUMERIC NOT NULL, "
									+ "CoutForfaitaire NUMERIC NOT NULL" + ")' "
									+ "WHERE NAME = 'Vehicules'");

					db.execSQL("PRAGMA writable_schema = 0");
				}
			},

			new Patch() {

				// Upgrade from version 21. Patrimoines is recreated empty with NumeroPatrimoine1,
				// and Parametres is recreated empty with a geographic flag defaulting to 0.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP TABLE Patrimoines");

					db.execSQL("CREATE TABLE Patrimoines ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Text TEXT NOT NULL, "
							+ "TypePatrimoine INTEGER NOT NULL, "
							+ "CompleteText TEXT NOT NULL, "
							+ "PatrimoinePereId INTEGER, "
							+ "NumeroPatrimoine1 TEXT, "
							+ "NumeroPatrimoine3 TEXT, "
							+ "Quantite NUMERIC NOT NULL" + ")");

					db.execSQL("DROP TABLE Parametres");

					db.execSQL("CREATE TABLE Parametres (" + primaryKey_ + ", "
							+ "AdresseWebServicesAtal TEXT, " + "UtilisateurAtal TEXT, "
							+ "MotDePasseAtal TEXT, " + "AdresseWebServicesEAtal TEXT, "
							+ "UtilisateurEAtal TEXT, " + "MotDePasseEAtal TEXT, "
							+ "Synchronise INTEGER NOT NULL, "
							+ "ChargerLesCaracteristiquesEnModeConnecte INTEGER NOT NULL, "
							+ "AgentId INTEGER,"
							+ "SynchroniserLePatrimoineUniquementEnWifi INTEGER NOT NULL DEFAULT 1,"
							+ "isBusinessGeographicEnabled INTEGER NOT NULL DEFAULT 0"
							+ ")");

					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

			new Patch() {

				// Upgrade from version 22. Patrimoines is recreated empty with CodeAnalytique.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP TABLE Patrimoines");

					db.execSQL("CREATE TABLE Patrimoines ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Text TEXT NOT NULL, "
							+ "TypePatrimoine INTEGER NOT NULL, "
							+ "CompleteText TEXT NOT NULL, "
							+ "PatrimoinePereId INTEGER, "
							+ "NumeroPatrimoine1 TEXT, "
							+ "NumeroPatrimoine3 TEXT, "
							+ "Quantite NUMERIC NOT NULL,"
							+ "CodeAnalytique TEXT" + ")");


					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

			new Patch() {

				// Upgrade from version 23. Categories gain a required order and active flag, and
				// characteristics gain an active flag; both tables are recreated empty.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP TABLE CategoriesCaracteristique");

					db.execSQL("CREATE TABLE CategoriesCaracteristique ("
							+ "_id INTEGER PRIMARY KEY, "
							+ "Libelle TEXT NOT NULL, "
							+ "TypePatrimoine INTEGER NOT NULL,"
							+ "Ordre INTEGER NOT NULL,"
							+ "Actif INTEGER NOT NULL" + ")");

					db.execSQL("DROP TABLE Caracteristiques");

					db.execSQL("CREATE TABLE Caracteristiques ("
							+ primaryKey_
							+ ", "
							+ "CaracteristiquePereId INTEGER REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CategorieId INTEGER NOT NULL REFERENCES CategoriesCaracteristique "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "TypeValeurCaracteristique INTEGER NOT NULL, "
							+ "Libelle TEXT NOT NULL, "
							+ "Ordre INTEGER NOT NULL, " + "Identifiant INTEGER, "
							+ "Unite TEXT, " + "Obligatoire NUMERIC NOT NULL, "
							+ "ModeleCaracteristiqueId INTEGER, "
							+ "Releve NUMERIC NOT NULL, "
							+ "Actif NUMERIC NOT NULL" + ")");


					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

			new Patch() {

				// Upgrade from version 24. MaitreDOeuvreId is added to work orders and repair
				// orders, and DateReleve to both value tables, by drop and recreate, so all four
				// tables lose their rows.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");


					db.execSQL("DROP TABLE BonsDeTravaux");

					db
							.execSQL("CREATE TABLE BonsDeTravaux ("
									+ primaryKeyAndTimeStampAndEntityState
									+ "Numero TEXT, "
									+ "InterventionId INTEGER NOT NULL REFERENCES Interventions "
									+ "ON UPDATE CASCADE ON DELETE CASCADE, "
									+ "ServiceExecutantId INTEGER NOT NULL, "
									+ "TypeActiviteId INTEGER, "
									+ "DescriptionDesTravaux TEXT, "
									+ "DateProgrammeeDebut TEXT, "
									+ "DateProgrammeeFin TEXT, "
									+ "Observations TEXT, "
									+ "EtatTravaux INTEGER NOT NULL, "
									+ "MaitreDOeuvreId INTEGER" + ")");

					db.execSQL("DROP TABLE OrdresDeReparation");

					db.execSQL("CREATE TABLE OrdresDeReparation ("
							+ primaryKeyAndTimeStampAndEntityState + "Numero TEXT, "
							+ "TiersExecutantId INTEGER, " + "Objet TEXT, "
							+ "Description TEXT, " + "DateProgrammeeDebut TEXT, "
							+ "DateProgrammeeFin TEXT, "
							+ "ServiceExecutantId INTEGER NOT NULL, "
							+ "EtatTravaux INTEGER, " + "Compteur INTEGER NOT NULL,"
							+ "NatureActiviteId INTEGER,"
							+ "VehiculeId INTEGER NOT NULL,"
							+ "DateOR TEXT NOT NULL, "
							+ "MaitreDOeuvreId INTEGER" + ")");

					db.execSQL("DROP TABLE EquipementValeurCaracteristique");

					db.execSQL("CREATE TABLE EquipementValeurCaracteristique ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueListeId INTEGER "
							+ "REFERENCES CaracteristiqueListes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ValeurNumerique TEXT, "
							+ "ValeurDate TEXT, "
							+ "ValeurTexte TEXT, "
							+ "DateReleve TEXT" + ")");

					db.execSQL("DROP TABLE ElementValeurCaracteristique");

					db.execSQL("CREATE TABLE ElementValeurCaracteristique ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueListeId INTEGER "
							+ "REFERENCES CaracteristiqueListes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ValeurNumerique TEXT, "
							+ "ValeurDate TEXT, "
							+ "ValeurTexte TEXT, "
							+ "DateReleve TEXT" + ")");



					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

			new Patch() {

				// Upgrade from version 25. Patrimoines is recreated empty with the required
				// Autorise and Affiche flags.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP TABLE Patrimoines");

					db.execSQL("CREATE TABLE Patrimoines ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Text TEXT NOT NULL, "
							+ "TypePatrimoine INTEGER NOT NULL, "
							+ "CompleteText TEXT NOT NULL, "
							+ "PatrimoinePereId INTEGER, "
							+ "NumeroPatrimoine1 TEXT, "
							+ "NumeroPatrimoine3 TEXT, "
							+ "Quantite NUMERIC NOT NULL,"
							+ "CodeAnalytique TEXT,"
							+ "Autorise NUMERIC NOT NULL,"
							+ "Affiche NUMERIC NOT NULL" + ")");

					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

			new Patch() {

				// Upgrade from version 26. Parametres is recreated empty. Every flag except
				// Synchronise now has a default, so an insert only has to give Synchronise.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP TABLE Parametres");

					db.execSQL("CREATE TABLE Parametres (" + primaryKey_ + ", "
							+ "AdresseWebServicesAtal TEXT, " + "UtilisateurAtal TEXT, "
							+ "MotDePasseAtal TEXT, " + "AdresseWebServicesEAtal TEXT, "
							+ "UtilisateurEAtal TEXT, " + "MotDePasseEAtal TEXT, "
							+ "Synchronise INTEGER NOT NULL, "
							+ "ChargerLesCaracteristiquesEnModeConnecte INTEGER NOT NULL DEFAULT 0, "
							+ "AgentId INTEGER,"
							+ "SynchroniserLePatrimoineUniquementEnWifi INTEGER NOT NULL DEFAULT 0, "
							+ "isBusinessGeographicEnabled INTEGER NOT NULL DEFAULT 0, "
							+ "DissocierEnvoiEtReception INTEGER NOT NULL DEFAULT 1"
							+ ")");

					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

	        new Patch() {

	            // Upgrade from version 27. Tiers is recreated with three restriction flags
	            // defaulting to 1, and Equipements with an Observations column; both lose their
	            // rows.
	            @Override
	            public void apply(SQLiteDatabase db) {

	                db.execSQL("PRAGMA writable_schema = 1");

	                db.execSQL("DROP TABLE Tiers");

	                db.execSQL("CREATE TABLE Tiers ("
								+ primaryKey
								+ "Nom TEXT NOT NULL, "
								+ "Prenom TEXT, "
								+ "Numero TEXT, "
								+ "CodeComplet TEXT, "
								+ "CurrentTiersParentId INTEGER, "
								+ "Type INTEGER NOT NULL,"
								+ "Restricted INTEGER NOT NULL DEFAULT 1,"
								+ "RestrictedExecutantOR INTEGER NOT NULL DEFAULT 1,"
								+ "RestrictedDemandeur INTEGER NOT NULL DEFAULT 1" + ")");

					db.execSQL("DROP TABLE Equipements");

					db.execSQL("CREATE TABLE Equipements ("
							+ primaryKey_
							+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "TimeStamp TEXT, "
							+ "EtatEntite INTEGER NOT NULL, "
							+ "Latitude NUMERIC, " + "Longitude NUMERIC,"
							+ "Observations TEXT" + ")");

					db.execSQL("PRAGMA writable_schema = 0");

	            }
	        },

			new Patch() {

				// Upgrade from version 28. It adds the stock tables and priorities, recreates
				// Parametres, Interventions, Adresses, Patrimoines and NaturesDActivite with new
				// columns, and adds the NaturesPatrimoine lookup. Every dropped table loses its
				// rows.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP TABLE Parametres");

					// This Parametres shape drops the connected-mode, Wi-Fi and send/receive flags
					// and requires IsAgentMagasinier on every insert.
					db.execSQL("CREATE TABLE Parametres (" + primaryKey_ + ", "
							+ "AdresseWebServicesAtal TEXT, " + "UtilisateurAtal TEXT, "
							+ "MotDePasseAtal TEXT, " + "AdresseWebServicesEAtal TEXT, "
							+ "UtilisateurEAtal TEXT, " + "MotDePasseEAtal TEXT, "
							+ "Synchronise INTEGER NOT NULL, "
							+ "AgentId INTEGER,"
							+ "IsBusinessGeographicEnabled INTEGER NOT NULL DEFAULT 0, "
							+ "IsAgentMagasinier INTEGER NOT NULL" + ")");

					db.execSQL("CREATE TABLE Magasins (" + primaryKey_ + ", "
							+ "Libelle TEXT, "
							+ "Number TEXT"
							+ ")");

					db.execSQL("CREATE TABLE Articles (" + primaryKey_ + ", "
							+ "Libelle TEXT, "
							+ "Number TEXT,"
							+ "fAffecter INTEGER NOT NULL,"
							+ "UniteDeGestion TEXT,"
							+ "Divisibilite INTEGER NOT NULL,"
							+ "CodeNatureArticle INTEGER NOT NULL"

							+ ")");

					// Links an article to a store and a location. ArticleId and MagasinId are
					// plain integers with no REFERENCES clause, so SQLite does not check them.
					db.execSQL("CREATE TABLE ArticlesMagasin (" + primaryKey_ + ", "
							+"ArticleId INTEGER NOT NULL, "
							+ "MagasinId INTEGER NOT NULL,"
							+ "MagasinLocalisationId INTEGER,"
							+ "LibelleLocalisation TEXT,"
							+ "LocalisationParDefaut INTEGER NOT NULL,"
							+ "QuantiteEnStock NUMERIC NOT NULL"

							+ ")");

					// Stock movements. Only the store, storekeeper, quantity and operation type
					// are required.
					db.execSQL("CREATE TABLE Operations (" + primaryKey_ + ", "
							+"Id2 INTEGER, "
							+ "CodeAm INTEGER, "
							+ "Description TEXT, "
							+ "Art TEXT, "
							+ "ArtId INTEGER, "
							+ "Dest TEXT, "
							+ "MagasinId INTEGER NOT NULL, "
							+ "MagasinierId INTEGER NOT NULL, "
							+ "NumInv TEXT, "
							+ "Qte Numeric NOT NULL, "
							+ "QteCassee Numeric, "
							+ "QtePerdue Numeric, "
							+ "Retirant TEXT, "
							+ "TypeOperation INTEGER NOT NULL, "
							+ "ArtDescription TEXT, "
							+ "NumeroColis TEXT, "
							+ "Id3 INTEGER "

							+ ")");

					db.execSQL("DROP TABLE Interventions");

					db.execSQL("CREATE TABLE Interventions ("
							+ primaryKeyAndTimeStampAndEntityState + "Lieu TEXT, "
							+ "Numero TEXT, " + "DateDemande TEXT NOT NULL, "
							+ "Objet TEXT NOT NULL, " + "Description TEXT, "
							+ "NatureActiviteId INTEGER, " + "EtatTravaux INTEGER, "
							+ "TiersDemandeurId INTEGER NOT NULL, "
							+ "CoordonneeX TEXT, " + "CoordonneeY TEXT, "
							+ "PrioriteId INTEGER " + ")");

							db.execSQL("CREATE TABLE Priorites ("
									+ primaryKey_ + ", "
									+ "Libelle TEXT NOT NULL, "
									+ "Description TEXT, "
									+ "Couleur INTEGER "
									+ ")");

					db.execSQL("DROP TABLE Adresses");

							db.execSQL("CREATE TABLE Adresses (" + primaryKey_ + ", "
									+ "AdresseResume TEXT,"
									+ "Adresse1 TEXT,"
									+ "CodePostal TEXT,"
									+ "Ville TEXT"
									+ ")");

							db.execSQL("CREATE TABLE NaturesPatrimoine (" + primaryKey_ + ", "
									+ "TypePatrimoine INTEGER NOT NULL,"
									+ "LibelleComplet TEXT NOT NULL"
									+ ")");

					db.execSQL("DROP TABLE Patrimoines");

					// Patrimoines gains a required Libelle, a second number and a nature id.
					db.execSQL("CREATE TABLE Patrimoines ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Text TEXT NOT NULL, "
							+ "Libelle TEXT NOT NULL, "
							+ "TypePatrimoine INTEGER NOT NULL, "
							+ "CompleteText TEXT NOT NULL, "
							+ "PatrimoinePereId INTEGER, "
							+ "NumeroPatrimoine1 TEXT, "
							+ "NumeroPatrimoine2 TEXT, "
							+ "NumeroPatrimoine3 TEXT, "
							+ "Quantite NUMERIC NOT NULL,"
							+ "CodeAnalytique TEXT,"
							+ "Autorise NUMERIC NOT NULL,"
							+ "Affiche NUMERIC NOT NULL,"
							+ "NaturePatrimoineId INTEGER"
							+ ")");

					db.execSQL("DROP TABLE NaturesDActivite");

							db.execSQL("CREATE TABLE NaturesDActivite (" + primaryKey_ + ", "
									+ "LibelleComplet TEXT NOT NULL,"
									+ "Archive NUMERIC NOT NULL,"
									+ "Autorise NUMERIC NOT NULL"
									+ ")");

					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

			new Patch() {

				// Upgrade from version 29. It only adds indexes. IF NOT EXISTS matches by index
				// name alone, so a statement is skipped when any index of that name already
				// exists, whatever its columns.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_InterventionsId ON Interventions (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_BonsDeTravauxId ON BonsDeTravaux (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_BonsDeTravauxInterventionsId ON BonsDeTravaux (InterventionId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_OrdresDeReparationId ON OrdresDeReparation (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_TachesId ON Taches (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresAgentId ON HeuresAgent (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresAgentBonDeTravauxId ON HeuresAgent (BonDeTravauxId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresAgentOrdreDeReparationId ON HeuresAgent (OrdreDeReparationId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresAgentOrdreTacheId ON HeuresAgent (TacheId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresVehiculeId ON HeuresVehicule (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresVehiculeBonDeTravauxId ON HeuresVehicule (BonDeTravauxId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresVehiculeOrdreDeReparationId ON HeuresVehicule (OrdreDeReparationId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresVehiculeOrdreTacheId ON HeuresVehicule (TacheId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_AdressesId ON Adresses (_id)");

					// Covers lookups by PatrimoineId first; the two single-column indexes after it
					// serve lookups by either side alone.
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoinesAdressesId ON PatrimoinesAdresses (PatrimoineId, AdresseId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoinesAdressesId2 ON PatrimoinesAdresses (PatrimoineId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoinesAdressesId3 ON PatrimoinesAdresses (AdresseId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoinesId ON Patrimoines (_id)");

					// Lets searches by the first patrimoine number avoid a full table scan.
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoinesNo ON Patrimoines (NumeroPatrimoine1)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementsId ON Equipements (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_InterventionPatrimoineId ON InterventionPatrimoine (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_InterventionPatrimoineInterventionId ON InterventionPatrimoine (InterventionId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_InterventionPatrimoineOrdreDeReparationId ON InterventionPatrimoine (OrdreDeReparationId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_InterventionPatrimoineTacheId ON InterventionPatrimoine (TacheId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_InterventionPatrimoinePatrimoineId ON InterventionPatrimoine (PatrimoineId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementValeurCaracteristiqueId ON EquipementValeurCaracteristique (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementValeurCaracteristiqueListeId ON EquipementValeurCaracteristique (CaracteristiqueListeId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementValeurCaracteristiquePatId ON EquipementValeurCaracteristique (PatrimoineId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementValeurCaracteristiqueReleveId ON EquipementValeurCaracteristiqueReleve (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementValeurCaracteristiqueReleveVCId ON EquipementValeurCaracteristiqueReleve (EquipementValeurCaracteristiqueId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementValeurCaracteristiqueReleveListeId ON EquipementValeurCaracteristiqueReleve (CaracteristiqueListeId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_CaracteristiqueListesId ON CaracteristiqueListes (_id)");

					// Id2 and Id3 are built here on the same column. Array position 34 rebuilds
					// Id3 on CaracteristiqueListeId.
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementValeurCaractListeReleveId ON EquipementValeurCaractListeReleve (EquipementValeurCaracteristiqueReleveId, CaracteristiqueListeId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementValeurCaractListeReleveId2 ON EquipementValeurCaractListeReleve (EquipementValeurCaracteristiqueReleveId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementValeurCaractListeReleveId3 ON EquipementValeurCaractListeReleve (EquipementValeurCaracteristiqueReleveId)");

					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

			new Patch() {

				// Upgrade from version 30. It adds characteristic groups per category, recreates
				// Caracteristiques with a GroupeId that cascades from them, and recreates
				// Patrimoines with ArchiveMobile and EtatPatrimoineId. Both recreated tables lose
				// their rows.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("CREATE TABLE GroupesCaracteristique ("
							+ primaryKey_ + ", "
							+ "CategorieId INTEGER NOT NULL REFERENCES CategoriesCaracteristique "
							+ "ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "Libelle TEXT NOT NULL,"
							+ "Ordre INTEGER NOT NULL" + ")");

					db.execSQL("DROP TABLE Caracteristiques");

					db.execSQL("CREATE TABLE Caracteristiques ("
							+ primaryKey_
							+ ", "
							+ "CaracteristiquePereId INTEGER REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CategorieId INTEGER NOT NULL REFERENCES CategoriesCaracteristique "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "TypeValeurCaracteristique INTEGER NOT NULL, "
							+ "Libelle TEXT NOT NULL, "
							+ "Ordre INTEGER NOT NULL, " + "Identifiant INTEGER, "
							+ "Unite TEXT, " + "Obligatoire NUMERIC NOT NULL, "
							+ "ModeleCaracteristiqueId INTEGER, "
							+ "Releve NUMERIC NOT NULL, "
							+ "Actif NUMERIC NOT NULL,"
							+ "GroupeId INTEGER REFERENCES GroupesCaracteristique ON UPDATE CASCADE ON DELETE CASCADE"
							+ ")");

					db.execSQL("DROP TABLE Patrimoines");

					db.execSQL("CREATE TABLE Patrimoines ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Text TEXT NOT NULL, "
							+ "Libelle TEXT NOT NULL, "
							+ "TypePatrimoine INTEGER NOT NULL, "
							+ "CompleteText TEXT NOT NULL, "
							+ "PatrimoinePereId INTEGER, "
							+ "NumeroPatrimoine1 TEXT, "
							+ "NumeroPatrimoine2 TEXT, "
							+ "NumeroPatrimoine3 TEXT, "
							+ "Quantite NUMERIC NOT NULL,"
							+ "CodeAnalytique TEXT,"
							+ "Autorise NUMERIC NOT NULL,"
							+ "Affiche NUMERIC NOT NULL,"
							+ "NaturePatrimoineId INTEGER,"
							+ "ArchiveMobile NUMERIC NOT NULL,"
							+ "EtatPatrimoineId INTEGER"
							+ ")");

					db.execSQL("CREATE TABLE EtatsPatrimoine (" + primaryKey_ + ", "
							+ "TypePatrimoine INTEGER NOT NULL,"
							+ "Libelle TEXT NOT NULL"
							+ ")");

					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

			new Patch() {

				// Upgrade from version 31. Parametres is recreated empty with a required
				// MasquerInfoGeneralesPatrimoine flag.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP TABLE Parametres");

					db.execSQL("CREATE TABLE Parametres (" + primaryKey_ + ", "
							+ "AdresseWebServicesAtal TEXT, " + "UtilisateurAtal TEXT, "
							+ "MotDePasseAtal TEXT, " + "AdresseWebServicesEAtal TEXT, "
							+ "UtilisateurEAtal TEXT, " + "MotDePasseEAtal TEXT, "
							+ "Synchronise INTEGER NOT NULL, "
							+ "AgentId INTEGER,"
							+ "IsBusinessGeographicEnabled INTEGER NOT NULL DEFAULT 0, "
							+ "IsAgentMagasinier INTEGER NOT NULL,"
							+ "MasquerInfoGeneralesPatrimoine INTEGER NOT NULL" + ")");

					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

			new Patch() {

				// Upgrade from version 32. It recreates Parametres, Interventions and both value
				// tables with new columns, and adds patrimoine attachments and projects. The
				// recreated tables lose their rows.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP TABLE Parametres");

					db.execSQL("CREATE TABLE Parametres (" + primaryKey_ + ", "
							+ "AdresseWebServicesAtal TEXT, "
							+ "UtilisateurAtal TEXT, "
							+ "MotDePasseAtal TEXT, "
							+ "AdresseWebServicesEAtal TEXT, "
							+ "UtilisateurEAtal TEXT, "
							+ "MotDePasseEAtal TEXT, "
							+ "Synchronise INTEGER NOT NULL, "
							+ "AgentId INTEGER,"
							+ "IsBusinessGeographicEnabled INTEGER NOT NULL DEFAULT 0, "
							+ "IsAgentMagasinier INTEGER NOT NULL,"
							+ "MasquerInfoGeneralesPatrimoine INTEGER NOT NULL,"
							+ " NomUtilisateurAtal TEXT "
							+ ")");


					db.execSQL("CREATE TABLE PatrimoinePieceJointe("
							+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "PieceJointeId INTEGER NOT NULL REFERENCES PiecesJointes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "PRIMARY KEY (PatrimoineId, PieceJointeId)" + ")");

					db.execSQL("DROP TABLE Interventions");

					db.execSQL("CREATE TABLE Interventions ("+ primaryKeyAndTimeStampAndEntityState
										+ "Lieu TEXT, "
										+ "Numero TEXT, "
										+ "DateDemande TEXT NOT NULL, "
										+ "Objet TEXT NOT NULL, "
										+ "Description TEXT, "
										+ "NatureActiviteId INTEGER, "
										+ "EtatTravaux INTEGER, "
										+ "TiersDemandeurId INTEGER NOT NULL, "
										+ "CoordonneeX TEXT, "
										+ "CoordonneeY TEXT, "
										+ "PrioriteId INTEGER, "
										+ "ProjetId INTEGER, "
										+ "Demandeur TEXT "
										+ ")");

					db.execSQL("CREATE TABLE Projet ("+ primaryKey
							+ "Libelle TEXT NOT NULL, "
							+ "Numero TEXT NOT NULL, "
							+ "EtatTravaux INTEGER NOT NULL "
							+ ")");

					db.execSQL("DROP TABLE EquipementValeurCaracteristique");

					// Value rows can now carry an attachment. Deleting the attachment deletes the
					// value row once foreign keys are on.
					db.execSQL("CREATE TABLE EquipementValeurCaracteristique ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueListeId INTEGER "
							+ "REFERENCES CaracteristiqueListes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ValeurNumerique TEXT, "
							+ "ValeurDate TEXT, "
							+ "ValeurTexte TEXT, "
							+ "DateReleve TEXT, "
							+ "PieceJointeId INTEGER "
							+ "REFERENCES PiecesJointes ON UPDATE CASCADE ON DELETE CASCADE "
							+ ")");

					db.execSQL("DROP TABLE ElementValeurCaracteristique");

					db.execSQL("CREATE TABLE ElementValeurCaracteristique ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueId INTEGER NOT NULL REFERENCES Caracteristiques "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CaracteristiqueListeId INTEGER "
							+ "REFERENCES CaracteristiqueListes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ValeurNumerique TEXT, "
							+ "ValeurDate TEXT, "
							+ "ValeurTexte TEXT, "
							+ "DateReleve TEXT, "
							+ "PieceJointeId INTEGER "
							+ "REFERENCES PiecesJointes ON UPDATE CASCADE ON DELETE CASCADE "
							+ ")");

					db.execSQL("PRAGMA writable_schema = 0");

				}
			},

			new Patch() {

				// Upgrade from version 33. ADD COLUMN keeps the existing work order and agent hour
				// rows, while TypesDActivite is dropped and recreated empty with a required
				// ParcAuto flag.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("ALTER TABLE BonsDeTravaux ADD COLUMN PrioriteId INTEGER");

					db.execSQL("ALTER TABLE HeuresAgent ADD COLUMN Libelle TEXT");
					db.execSQL("ALTER TABLE HeuresAgent ADD COLUMN TypeActiviteId INTEGER");

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP TABLE TypesDActivite");
					db.execSQL("CREATE TABLE TypesDActivite (" + primaryKey_ + ", "
							+ "LibelleComplet TEXT NOT NULL, "
							+ "ParcAuto NUMERIC NOT NULL "
							+ ")");

					db.execSQL("PRAGMA writable_schema = 0");
				}
			},

			new Patch() {

				// Upgrade from version 34. It adds supply requests with their lines and
				// attachments, fixes one index and adds several others, then rebuilds Priorites
				// and Operations as synchronised entities.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					// A request can point at a work order, a repair order, a patrimoine and a
					// store. Each link is nullable and cascades on delete once foreign keys are
					// on.
					db.execSQL("CREATE TABLE DemandeFourniture ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Numero TEXT,"
							+ "DateDemande TEXT NOT NULL,"
							+ "Objet TEXT,"
							+ "EtatDemande INTEGER NOT NULL,"
							+ "EtatTravaux INTEGER NOT NULL,"

							+ "TypeVentil INTEGER NOT NULL,"

							+ "PrioriteId INTEGER REFERENCES Priorites ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "TiersDemandeurId INTEGER REFERENCES Tiers ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "ServiceGestionnaireId INTEGER REFERENCES Tiers ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "BonDeTravauxId INTEGER REFERENCES BonsDeTravaux ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "OrdreDeReparationId INTEGER REFERENCES OrdresDeReparation ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "TypePatrimoine INTEGER,"
							+ "PatrimoineId INTEGER REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "MagasinId INTEGER REFERENCES Magasins ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "Demandeur TEXT, "
							+ "DateSouhaitee TEXT "
							+ ")");

					db.execSQL("CREATE TABLE DemandeFournitureLigne ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "DemandeFournitureId INTEGER NOT NULL REFERENCES DemandeFourniture ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "ArticleId INTEGER,"
							+ "Designation TEXT,"
							+ "QteDemandee Numeric NOT NULL,"
							+ "QteAcceptee Numeric NOT NULL,"
							+ "Commentaire TEXT"
							+ ")");

					db.execSQL("CREATE TABLE DemandeFourniturePieceJointe("
							+ "DemandeFournitureId INTEGER NOT NULL REFERENCES DemandeFourniture "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "PieceJointeId INTEGER NOT NULL REFERENCES PiecesJointes "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "PRIMARY KEY (DemandeFournitureId, PieceJointeId)" + ")");

					// Dropping first is needed because IF NOT EXISTS compares names only. Without
					// the DROP, the Id3 index from position 29 would stay on
					// EquipementValeurCaracteristiqueReleveId.
					db.execSQL("DROP INDEX IF EXISTS IX_EquipementValeurCaractListeReleveId3");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EquipementValeurCaractListeReleveId3 ON EquipementValeurCaractListeReleve (CaracteristiqueListeId)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_Magasind ON Magasins (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_ArticleId ON Articles (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_ArticleMagasinId ON ArticlesMagasin (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_OperationsId ON Operations (_id)");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PrioritesId ON Priorites (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_NaturesPatrimoineId ON NaturesPatrimoine (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_EtatsPatrimoineId ON EtatsPatrimoine (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_DemandeFournitureId ON DemandeFourniture (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_DemandeFournitureLigneId ON DemandeFournitureLigne (_id)");

					// Priorites and Operations are recreated empty with the entity prefix.
					// Priorites also gains a required TypePriorite.
					db.execSQL("DROP TABLE Priorites");
					db.execSQL("CREATE TABLE Priorites(" + primaryKeyAndTimeStampAndEntityState
									+ "Libelle TEXT NOT NULL, "
									+ "TypePriorite INTEGER NOT NULL, "
									+ "Description TEXT, "
									+ "Couleur INTEGER"
									+ ")");

					db.execSQL("DROP TABLE Operations");
					db.execSQL("CREATE TABLE Operations (" + primaryKeyAndTimeStampAndEntityState
									+"Id2 INTEGER, "
									+ "CodeAm INTEGER, "
									+ "Description TEXT, "
									+ "Art TEXT, "
									+ "ArtId INTEGER, "
									+ "Dest TEXT, "
									+ "MagasinId INTEGER NOT NULL, "
									+ "MagasinierId INTEGER NOT NULL, "
									+ "NumInv TEXT, "
									+ "Qte Numeric NOT NULL, "
									+ "QteCassee Numeric, "
									+ "QtePerdue Numeric, "
									+ "Retirant TEXT, "
									+ "TypeOperation INTEGER NOT NULL, "
									+ "ArtDescription TEXT, "
									+ "NumeroColis TEXT, "
									+ "Id3 INTEGER "
									+ ")");

					db.execSQL("PRAGMA writable_schema = 0");
				}
			},

			new Patch() {

				// Upgrade from version 35. Articles is rebuilt with a required GestionLot.
				// Patrimoine articles, stock preparation lines and scrap causes are added.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					// Dropping a table also drops its indexes, so IX_ArticleId is created again
					// once the new Articles table exists.
					db.execSQL("DROP INDEX IF EXISTS IX_ArticleId");
					db.execSQL("DROP TABLE Articles");
					db.execSQL("CREATE TABLE Articles("
							+ primaryKey
							+ "Libelle TEXT NOT NULL, "
							+ "Number TEXT NOT NULL, "
							+ "fAffecter INTEGER NOT NULL, "
							+ "UniteDeGestion TEXT, "
							+ "Divisibilite INTEGER NOT NULL, "
							+ "CodeNatureArticle INTEGER NOT NULL, "
							+ "GestionLot INTEGER NOT NULL "
							+ ")");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_ArticleId ON Articles (_id)");

					// Another one-to-one extension of Patrimoines sharing its id. It also needs an
					// article, and cascades from both once foreign keys are on.
					db.execSQL("CREATE TABLE PatrimoineArticle("
							+ primaryKey_
							+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ArticleId INTEGER NOT NULL REFERENCES Articles ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "Affecte INTEGER NOT NULL, "
							+ "Inventorie INTEGER NOT NULL, "
							+ "ArticleMagasinId INTEGER "
							+ ")");

					db.execSQL("CREATE TABLE PreparationStock("
							+ primaryKey
							+ "DemandeFournitureId INTEGER NOT NULL, "
							+ "NumeroDFO TEXT, "
							+ "ArticleMagasinId INTEGER, "
							+ "MagasinId INTEGER NOT NULL, "
							+ "MagasinierId INTEGER, "
							+ "MagasinNumero TEXT, "
							+ "NumeroArticle TEXT, "
							+ "ArticleId INTEGER NOT NULL, "
							+ "Qte NUMERIC NOT NULL, "
							+ "BordereauLivLigneDeDemandeId INTEGER, "
							+ "NumeroColis TEXT "
							+ ")");

					db.execSQL("CREATE TABLE CauseRebut("
							+ primaryKey
							+ "Libelle TEXT NOT NULL "
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoineArticleId ON PatrimoineArticle (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoineArticleArticleId ON PatrimoineArticle (ArticleId)");

					db.execSQL("PRAGMA writable_schema = 0");
				}
			},

			new Patch() {

				// Upgrade from version 36. Two nullable columns are added in place, so existing
				// rows are kept and read NULL.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("ALTER TABLE BonsDeTravaux ADD COLUMN QteUniteTravaux NUMERIC");

					db.execSQL("ALTER TABLE TypesDActivite ADD COLUMN UniteTravaux TEXT");

					db.execSQL("PRAGMA writable_schema = 0");
				}
			},

			new Patch() {

				// Upgrade from version 37. It rebuilds Articles, Interventions, Tiers,
				// PatrimoineArticle, Taches and Vehicules with new columns, each losing its rows.
				// It adds per-patrimoine control counters, HOM preparation lines and delivery
				// people.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP INDEX IF EXISTS IX_ArticleId");
					db.execSQL("DROP TABLE Articles");
					db.execSQL("CREATE TABLE Articles("
							+ primaryKey
							+ "Libelle TEXT NOT NULL, "
							+ "Number TEXT NOT NULL, "
							+ "fAffecter INTEGER NOT NULL, "
							+ "UniteDeGestion TEXT, "
							+ "Divisibilite INTEGER NOT NULL, "
							+ "CodeNatureArticle INTEGER NOT NULL, "
							+ "GestionLot INTEGER NOT NULL, "
							+ "ArticleModeleId INTEGER NOT NULL, "
							+ "fPret INTEGER NOT NULL, "
							+ "ReferenceFabriquant TEXT, "
							+ "QuantiteEnCommande NUMERIC NOT NULL"
							+ ")");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_ArticleId ON Articles (_id)");

					db.execSQL("CREATE TABLE ControlesHOM("
							+ primaryKey
							+ "ModeleControleId INTEGER NOT NULL REFERENCES ModelesControle ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "PatrimoineId INTEGER NOT NULL, "
							+ "NbControlesEffectues INTEGER NOT NULL, "
							+ "NbOccurenceMaxi INTEGER "
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_ControlesId ON ControlesHOM (_id)");

					db.execSQL("CREATE TABLE PreparationHOM("
							+ primaryKey
							+ "DemandeFournitureId INTEGER NOT NULL, "
							+ "NumeroDFO TEXT, "
							+ "ArticleMagasinId INTEGER, "
							+ "MagasinId INTEGER NOT NULL, "
							+ "MagasinierId INTEGER, "
							+ "MagasinNumero TEXT, "
							+ "NumeroArticle TEXT, "
							+ "ArticleId INTEGER NOT NULL, "
							+ "NumInv TEXT, "
							+ "Qte NUMERIC NOT NULL, "
							+ "BordereauLivLigneDeDemandeId INTEGER, "
							+ "NumeroColis TEXT "
							+ ")");

					db.execSQL("CREATE TABLE Livreurs("
							+ primaryKey
							+ "Login TEXT, "
							+ "Password TEXT, "
							+ "Name TEXT NOT NULL, "
							+ "Number TEXT "
							+ ")");

					// Each rebuilt table follows the same order: drop its indexes, drop and
					// recreate the table, then recreate the indexes under the same names.
					db.execSQL("DROP INDEX IF EXISTS IX_InterventionsId");
					db.execSQL("DROP TABLE Interventions");
					db.execSQL("CREATE TABLE Interventions ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Lieu TEXT, "
							+ "Numero TEXT, "
							+ "DateDemande TEXT NOT NULL, "
							+ "Objet TEXT NOT NULL, "
							+ "Description TEXT, "
							+ "NatureActiviteId INTEGER, "
							+ "EtatTravaux INTEGER, "
							+ "TiersDemandeurId INTEGER NOT NULL, "
							+ "CoordonneeX TEXT, "
							+ "CoordonneeY TEXT, "
							+ "PrioriteId INTEGER, "
							+ "ProjetId INTEGER, "
							+ "Demandeur TEXT, "
							+ "TiersGestionnaireId INTEGER "
							+ ")");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_InterventionsId ON Interventions (_id)");
					// New index on the intervention number, for searches by number.
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_InterventionsNo ON Interventions (Numero)");

					db.execSQL("DROP INDEX IF EXISTS IX_TiersId");
					db.execSQL("DROP INDEX IF EXISTS IX_TiersNo");
					db.execSQL("DROP TABLE Tiers");
					db.execSQL("CREATE TABLE Tiers ("
							+ primaryKey
							+ "Nom TEXT NOT NULL, "
							+ "Prenom TEXT, "
							+ "Numero TEXT, "
							+ "CodeComplet TEXT, "
							+ "CurrentTiersParentId INTEGER, "
							+ "Type INTEGER NOT NULL, "
							+ "Restricted INTEGER NOT NULL DEFAULT 1, "
							+ "RestrictedExecutantOR INTEGER NOT NULL DEFAULT 1, "
							+ "RestrictedDemandeur INTEGER NOT NULL DEFAULT 1, "
							+ "RestrictedGestionnaireInter INTEGER NOT NULL DEFAULT 1, "
							+ "CodeAnalytique TEXT" + ")");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_TiersId ON Tiers (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_TiersNo ON Tiers (Numero)");

					db.execSQL("DROP INDEX IF EXISTS IX_PatrimoineArticleId");
					db.execSQL("DROP INDEX IF EXISTS IX_PatrimoineArticleArticleId");
					db.execSQL("DROP TABLE PatrimoineArticle");
					db.execSQL("CREATE TABLE PatrimoineArticle("
							+ primaryKey_
							+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ArticleId INTEGER NOT NULL REFERENCES Articles ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "Affecte INTEGER NOT NULL, "
							+ "Inventorie INTEGER NOT NULL, "
							+ "ArticleMagasinId INTEGER, "
							+ "LibelleAffectationCourante TEXT, "
							+ "CodeGesti TEXT"
							+ ")");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoineArticleId ON PatrimoineArticle (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoineArticleArticleId ON PatrimoineArticle (ArticleId)");

					db.execSQL("DROP INDEX IF EXISTS IX_TachesId");
					db.execSQL("DROP TABLE Taches");
					db.execSQL("CREATE TABLE Taches ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "TypeTache INTEGER NOT NULL, "
							+ "Numero TEXT, "
							+ "ServiceExecutantId INTEGER NOT NULL, "
							+ "NatureActiviteId INTEGER, "
							+ "TypeActiviteId INTEGER, "
							+ "NatureActivite INTEGER, "
							+ "Objet TEXT, "
							+ "Observations TEXT, "
							+ "Date TEXT NOT NULL, "
							+ "EtatTravaux INTEGER"
							+ ")");

					db.execSQL("DROP TABLE Vehicules");
					// Vehicules now requires ORV, and Affecte keeps its default of 0.
					db
							.execSQL("CREATE TABLE Vehicules ("
									+ primaryKey_
									+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
									+ "TimeStamp TEXT, "
									+ "EtatEntite INTEGER NOT NULL, "
									+ "Utilitaire NUMERIC NOT NULL, "
									+ "Affecte NUMERIC NOT NULL DEFAULT 0, "
									+ "TypeCoutUtilisation INTEGER NOT NULL, "
									+ "CoutHoraire NUMERIC NOT NULL, "
									+ "CoutKilometriqueNormal NUMERIC NOT NULL, "
									+ "CoutKilometriqueSupplementaire NUMERIC NOT NULL, "
									+ "CoutForfaitaire NUMERIC NOT NULL,"
									+ "ORV NUMERIC NOT NULL" + ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_TachesId ON Taches (_id)");

					db.execSQL("PRAGMA writable_schema = 0");
				}
			},

			new Patch() {

				// Upgrade from version 38. It adds inventory lines, the tariff, consumption type,
				// reading and breakdown tables, and recreates Patrimoines with a TiersId, losing
				// its rows.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("CREATE TABLE BonInventaireLigne("
							+ primaryKey
							+ "ArticleId INTEGER NOT NULL, "
							+ "NumeroInventaire TEXT, "
							+ "PatrimoineIdOrigine INTEGER, "
							+ "PatrimoineIdDestination INTEGER, "
							+ "Qte NUMERIC NOT NULL, "
							+ "Checked INTEGER NOT NULL"
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_BonInventaireLigneId ON BonInventaireLigne (_id)");

					db.execSQL("CREATE TABLE FFNatureTarification("
							+ primaryKey
							+ "TypeTarificationCaracteristiqueListeId INTEGER NOT NULL, "
							+ "Libelle TEXT NOT NULL, "
							+ "Valide INTEGER NOT NULL"
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_FFNatureTarificationId ON FFNatureTarification (_id)");

					db.execSQL("CREATE TABLE FFConsommationType("
							+ primaryKey
							+ "FFNatureTarificationId INTEGER NOT NULL REFERENCES FFNatureTarification "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "Libelle TEXT NOT NULL, "
							+ "UniteDeConsommation TEXT, "
							+ "Ordre INTEGER NOT NULL, "
							+ "Valide INTEGER NOT NULL"
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_FFConsommationTypeId ON FFConsommationType (_id)");

					db.execSQL("CREATE TABLE FFReleve("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Numero TEXT, "
							+ "PDCPatrimoineId INTEGER NOT NULL REFERENCES Patrimoines "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "DateReleve TEXT NOT NULL, "
							+ "Contact TEXT, Observations TEXT"
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_FFReleveId ON FFReleve (_id)");

					// Each breakdown row ties one reading to one consumption type. It stores the
					// type's label alongside the end index and is removed with either parent once
					// foreign keys are on.
					db.execSQL("CREATE TABLE FFVentilConso("
							+ primaryKeyAndTimeStampAndEntityState
							+ "FFReleveId INTEGER NOT NULL REFERENCES FFReleve "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "FFConsommationTypeId INTEGER NOT NULL REFERENCES FFConsommationType "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "LibelleTypeConso TEXT NOT NULL, "
							+ "IndexFin NUMERIC NOT NULL "
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_FFVentilConsoId ON FFVentilConso (_id)");

					db.execSQL("DROP TABLE Patrimoines");
					db.execSQL("CREATE TABLE Patrimoines ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Text TEXT NOT NULL, "
							+ "Libelle TEXT NOT NULL, "
							+ "TypePatrimoine INTEGER NOT NULL, "
							+ "CompleteText TEXT NOT NULL, "
							+ "PatrimoinePereId INTEGER, "
							+ "NumeroPatrimoine1 TEXT, "
							+ "NumeroPatrimoine2 TEXT, "
							+ "NumeroPatrimoine3 TEXT, "
							+ "Quantite NUMERIC NOT NULL,"
							+ "CodeAnalytique TEXT,"
							+ "Autorise NUMERIC NOT NULL,"
							+ "Affiche NUMERIC NOT NULL,"
							+ "NaturePatrimoineId INTEGER,"
							+ "ArchiveMobile NUMERIC NOT NULL,"
							+ "EtatPatrimoineId INTEGER,"
							+ "TiersId INTEGER"
							+ ")");

					// Recreated because dropping Patrimoines removed both of its indexes.
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoinesId ON Patrimoines (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_PatrimoinesNo ON Patrimoines (NumeroPatrimoine1)");

					db.execSQL("PRAGMA writable_schema = 0");
				}
			},

			new Patch() {

				// Upgrade from version 39. It adds hour types and expense types, rebuilds control
				// models, checklist points, control runs, vehicles and agent hours, and adds a
				// scheduled Controles table.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("CREATE TABLE TypesHeure("
							+ primaryKey
							+ "Libelle TEXT"
							+ ")");

					db.execSQL("ALTER TABLE InterventionPatrimoine ADD COLUMN Ordre INTEGER");

					db.execSQL("ALTER TABLE HeuresAgent ADD COLUMN TypeHeureId INTEGER "
							+ "REFERENCES TypeHeure ON UPDATE CASCADE ON DELETE CASCADE");

					db.execSQL("ALTER TABLE OrdresDeReparation ADD COLUMN PrioriteId INTEGER "
							+ "REFERENCES Priorites ON UPDATE CASCADE ON DELETE CASCADE");

					db.execSQL("DROP TABLE ModelesControle");
					db.execSQL("CREATE TABLE ModelesControle ("
						+ primaryKey
							+ "Libelle TEXT NOT NULL,"
							+ "CategorieEtatsId INTEGER NOT NULL,"
							+ "CodeTypeControle INTEGER NOT NULL,"
							+ "MasqueTypePatrimoine INTEGER NOT NULL,"
							+ "MasqueTypeBon INTEGER NOT NULL,"
							+ "NatureActiviteId INTEGER,"
							+ "NbOccurrenceMaxi INTEGER,"
							+ "EtatControleDefautId INTEGER REFERENCES EtatsControles ON UPDATE CASCADE"
							+ ")");

					db.execSQL("DROP TABLE PointsAVerifier");
					db.execSQL("CREATE TABLE PointsAVerifier ("
							+ primaryKey
							+ "ModeleControleId INTEGER NOT NULL REFERENCES ModelesControle ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "CategorieEtatsId INTEGER NOT NULL, "
							+ "Libelle TEXT,"
							+ "EtatControleDefautId INTEGER REFERENCES EtatsControles ON UPDATE CASCADE"
							+ ")");

					// Scheduled controls per patrimoine and model. ControlePereId points back into
					// the same table, and only the counters, alert flag and anticipation values
					// are required besides the links.
					db.execSQL("CREATE TABLE Controles ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "ControlePereId INTEGER REFERENCES Controles ON UPDATE CASCADE,"
							+ "PatrimoineId INTEGER NOT NULL REFERENCES Patrimoines ON UPDATE CASCADE,"
							+ "ModeleControleId INTEGER NOT NULL REFERENCES ModelesControle ON UPDATE CASCADE,"
							+ "Periodicite1 TEXT,"
							+ "Periodicite2 TEXT,"
							+ "DateDebut TEXT NOT NULL,"
							+ "DateFin TEXT,"
							+ "Observations TEXT,"
							+ "DateDernierControle TEXT,"
							+ "DateProchainControle TEXT,"
							+ "CompteurDernierControle INTEGER,"
							+ "CompteurProchainControle INTEGER,"
							+ "DernierInterventionControleId INTEGER,"
							+ "NbOccurrenceMaxi INTEGER,"
							+ "NbControlesEffectues INTEGER NOT NULL,"
							+ "Alertable INTEGER NOT NULL,"
							+ "NbJourAnticipationAlerte INTEGER NOT NULL,"
							+ "CompteurAnticipationAlerte INTEGER NOT NULL"
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_ControlesId ON Controles (_id)");

					db.execSQL("DROP TABLE InterventionControle");
					// Control results now hang from a Controles row through a required ControleId,
					// and the link to the intervention patrimoine may be NULL.
					db.execSQL("CREATE TABLE InterventionControle ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Date TEXT NOT NULL,"
							+ "EtatControleId INTEGER REFERENCES EtatsControles ON UPDATE CASCADE,"
							+ "InterventionPatrimoineId INTEGER REFERENCES InterventionPatrimoine ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "Commentaires TEXT,"
							+ "CompteurControle INTEGER,"
							+ "ControleId INTEGER NOT NULL REFERENCES Controles ON UPDATE CASCADE,"
							+ "NumeroBon TEXT"
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_InterventionControleId ON InterventionControle (_id)");

					db.execSQL("DROP TABLE Vehicules");
					db.execSQL("CREATE TABLE Vehicules ("
							+ primaryKey_
							+ " REFERENCES Patrimoines ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "TimeStamp TEXT, "
							+ "EtatEntite INTEGER NOT NULL, "
							+ "Utilitaire NUMERIC NOT NULL, "
							+ "Affecte NUMERIC NOT NULL DEFAULT 0, "
							+ "TypeCoutUtilisation INTEGER NOT NULL, "
							+ "CoutHoraire NUMERIC NOT NULL, "
							+ "CoutKilometriqueNormal NUMERIC NOT NULL, "
							+ "CoutKilometriqueSupplementaire NUMERIC NOT NULL, "
							+ "CoutForfaitaire NUMERIC NOT NULL,"
							+ "ORV NUMERIC NOT NULL, "
							+ "Compteur INTEGER NOT NULL"
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_VehiculeId ON Vehicules (_id)");

					db.execSQL("CREATE TABLE TypeFrais("
							+ primaryKey
							+ "Libelle TEXT NOT NULL,"
							+ "TauxFrais NUMERIC NOT NULL"
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_TypeFraisId ON TypeFrais (_id)");

					// HeuresAgent is rebuilt with expense columns. NbFrais and TauxFrais default
					// to 0, so inserts without expenses still satisfy NOT NULL.
					db.execSQL("DROP TABLE HeuresAgent");
					db.execSQL("CREATE TABLE HeuresAgent ("
							+ primaryKeyAndTimeStampAndEntityState
							+ "AgentId INTEGER, "
							+ "ServiceId INTEGER NOT NULL, "
							+ "HeureSupplementaireId INTEGER REFERENCES HeuresSupplementaires ON UPDATE CASCADE, "
							+ "DateRealisation TEXT NOT NULL, "
							+ "NbHeures NUMERIC NOT NULL, "
							+ "TauxHoraire NUMERIC NOT NULL, "
							+ "TauxHeuresSupplementaires NUMERIC NOT NULL, "
							+ "Facturable NUMERIC NOT NULL, "
							+ "BonDeTravauxId INTEGER "
							+ "REFERENCES BonsDeTravaux ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "OrdreDeReparationId INTEGER REFERENCES "
							+ "OrdresDeReparation ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "TacheId INTEGER REFERENCES Taches ON UPDATE CASCADE ON DELETE CASCADE,"
							+ "Libelle TEXT,"
							+ "TypeActiviteId INTEGER,"
							+ "TypeHeureId INTEGER,"
							+ "TypeFraisId INTEGER REFERENCES TypeFrais ON UPDATE CASCADE,"
							+ "NbFrais NUMERIC NOT NULL DEFAULT 0,"
							+ "TauxFrais NUMERIC NOT NULL DEFAULT 0" + ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresAgentId ON HeuresAgent (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresAgentBonDeTravauxId ON HeuresAgent (BonDeTravauxId)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresAgentOrdreDeReparationId ON HeuresAgent (OrdreDeReparationId)");

					// Dropping HeuresAgent removed all its indexes, so the three above are
					// rebuilt. The TacheId index comes back under the new name
					// IX_HeuresAgentTacheId; the DROP IF EXISTS of the old name does nothing when
					// it is already gone.
					db.execSQL("DROP INDEX IF EXISTS IX_HeuresAgentOrdreTacheId");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_HeuresAgentTacheId ON HeuresAgent (TacheId)");

					db.execSQL("PRAGMA writable_schema = 0");
				}
			},

			new Patch() {

				// Upgrade from version 40. Parametres is recreated empty with only five columns
				// after the id; primaryKey's trailing comma joins directly to Synchronise, which
				// now defaults to 0.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("DROP TABLE Parametres");
					db.execSQL("CREATE TABLE Parametres (" + primaryKey
							+ "Synchronise INTEGER NOT NULL DEFAULT 0, "
							+ "AgentId INTEGER,"
							+ "IsBusinessGeographicEnabled INTEGER NOT NULL DEFAULT 0, "
							+ "IsAgentMagasinier INTEGER NOT NULL,"
							+ "NomUtilisateurAtal TEXT " + ")");

					db.execSQL("PRAGMA writable_schema = 0");
				}
			},

			new Patch() {

				// Upgrade from version 41, the last step to version 42. It adds VAT rates,
				// rebuilds Articles with price, VAT and type columns, and adds miscellaneous
				// supplies and stock menu flags.
				@Override
				public void apply(SQLiteDatabase db) {

					db.execSQL("PRAGMA writable_schema = 1");

					db.execSQL("CREATE TABLE TauxDeTVA("
							+ primaryKey
							+ "Taux NUMERIC NOT NULL"
							+ ")");

					db.execSQL("CREATE INDEX IF NOT EXISTS IX_TauxDeTVAId ON TauxDeTVA (_id)");

					db.execSQL("DROP INDEX IF EXISTS IX_ArticleId");
					db.execSQL("DROP TABLE Articles");
					db.execSQL("CREATE TABLE Articles("
							+ primaryKey
							+ "Libelle TEXT NOT NULL, "
							+ "Number TEXT NOT NULL, "
							+ "fAffecter INTEGER NOT NULL, "
							+ "UniteDeGestion TEXT, "
							+ "Divisibilite INTEGER NOT NULL, "
							+ "CodeNatureArticle INTEGER NOT NULL, "
							+ "GestionLot INTEGER NOT NULL, "
							+ "ArticleModeleId INTEGER NOT NULL, "
							+ "fPret INTEGER NOT NULL, "
							+ "ReferenceFabriquant TEXT, "
							+ "QuantiteEnCommande NUMERIC NOT NULL,"
							+ "PrixDeVente NUMERIC NOT NULL,"
							+ "TauxDeTVAId NUMERIC NOT NULL REFERENCES TauxDeTVA,"
							+ "TypeArticle INTEGER NOT NULL,"
							+ "Generique INTEGER NOT NULL,"
							+ "HorsStock INTEGER NOT NULL,"
							+ "Archive INTEGER NOT NULL"
							+ ")");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_ArticleId ON Articles (_id)");

					// A supply row can belong to a work order, a repair order or a task, each
					// cascading on delete once foreign keys are on. It stores its own unit price
					// and VAT rate.
					db.execSQL("CREATE TABLE DiversFournitures("
							+ primaryKeyAndTimeStampAndEntityState
							+ "Libelle TEXT NOT NULL, "
							+ "DateFourniture TEXT NOT NULL, "
							+ "Quantite NUMERIC NOT NULL, "
							+ "MontantUnitaireHT NUMERIC NOT NULL, "
							+ "TauxDeTVA NUMERIC, "
							+"Facturable INTEGER NOT NULL, "
							+ "BonDeTravauxId INTEGER REFERENCES BonsDeTravaux "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "OrdreDeReparationId INTEGER REFERENCES OrdresDeReparation "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "TacheId INTEGER REFERENCES Taches "
							+ "ON UPDATE CASCADE ON DELETE CASCADE, "
							+ "ArticleId INTEGER REFERENCES Articles "
							+ "ON UPDATE CASCADE ON DELETE CASCADE"
							+ ")");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_DiversFournituresId ON DiversFournitures (_id)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_DiversFournituresORVId ON DiversFournitures (OrdreDeReparationId)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_DiversFournituresTacheId ON DiversFournitures (TacheId)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_DiversFournituresBTId ON DiversFournitures (BonDeTravauxId)");
					db.execSQL("CREATE INDEX IF NOT EXISTS IX_DiversFournituresId ON DiversFournitures (_id)");

					db.execSQL("CREATE TABLE MenusStock("
							+ primaryKey
							+ "Enabled INTEGER NOT NULL, "
							+ "Habillement INTEGER NOT NULL, "
							+ "Outillage INTEGER NOT NULL, "
							+ "Materiel INTEGER NOT NULL "
							+ ")");

					db.execSQL("PRAGMA writable_schema = 0");
				}
			} };

	/**
	 * Fresh install: replays every patch in array order, so the tables end up with the same
	 * declarations a device reaches by upgrading step by step, with the drop-and-recreate steps
	 * running on empty tables. The framework then stamps DATABASE_VERSION, which is why that
	 * constant must equal the patch count.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

        for (Patch patch : patches) {
            patch.apply(db);
        }

		// Read by onOpen once this transaction commits. The flag is never reset, so every later
		// open through this same helper object also vacuums.
		createOrUpdgrade = true;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {

		super.onOpen(db);
		if (!db.isReadOnly()) {
			if (createOrUpdgrade) {
				// Rebuilds the file, reclaiming the pages left free by the tables the patches
				// dropped.
				db.execSQL("VACUUM");
			}
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	/**
	 * Runs one patch per version step. For example, a device at version 40 opening this helper at
	 * version 42 runs patches[40] then patches[41]. All of it runs in one framework transaction,
	 * so a failure in any step rolls back every step and the file stays at 40. Downgrades are not
	 * handled here, so they reach SQLiteOpenHelper's own onDowngrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        for (int version = oldVersion; version < newVersion; version++) {
            patches[version].apply(db);
            // Set inside the loop, so the flag becomes true only when at least one patch actually
            // ran.
            createOrUpdgrade = true;
        }

		if (createOrUpdgrade) {

			// After any schema change, every row of the settings table that ParametresTable names
			// gets Synchronise set to false. The boolean is bound as 0, and the null where clause
			// selects all rows. Tables recreated by the patches are already empty, so only
			// surviving rows change.
			ParametresTable table = new ParametresTable();
			ContentValues values = new ContentValues();
			values.put("Synchronise", false);
			db.update(table.getTableName(), values, null, null);
		}
	}

	/**
	 * Closes the shared connection. getWritableDatabase is called first, so if the database was
	 * closed it is reopened, which can itself run onCreate or onUpgrade, before being closed
	 * again.
	 */
	public void closeDb() {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// If a lock is held, waits one fixed 150 ms pause and does not check again. The close goes
		// ahead whether or not the lock was released, and an interrupted sleep is swallowed.
		if (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
			
			try {
				Thread.sleep(150);
			} catch (Exception e) {	}
			
		}
		
		// endTransaction without a prior setTransactionSuccessful rolls back, so changes pending
		// in the calling thread's open transaction are discarded. Only one nesting level is ended.
		if (db.inTransaction()) {
			db.endTransaction();
		}

		// close() is the helper's own close, which closes the database it handed out. A later
		// getWritableDatabase reopens it.
		if (db.isOpen()) 
			close();
		
	}

	/**
	 * Sauvegarde le fichier de la BDD.
	 * 
	 * @return true si la sauvegarde s'est bien passée.
	 */
	public boolean databaseBackup() {

		// getInstance returns the shared helper, normally this same object. Closing it first keeps
		// the file from being written while it is copied. Any failure in this block returns false,
		// and the helper stays closed either way.
		try {

			DatabaseOpenHelper db = DatabaseOpenHelper.getInstance(context);

			db.close();

			// With DATABASE_NAME AtalDb, the source is databases/AtalDb and the copy is AtalDbOld
			// in getFilesDir(). FileOutputStream truncates an existing AtalDbOld, so each backup
			// replaces the previous one.
			String dataBaseName = db.getDatabaseName();
			File currentDB = context.getDatabasePath(dataBaseName);
			File savedDir = new File(context.getFilesDir().getAbsolutePath());

			File backupDB = new File(savedDir, dataBaseName + "Old");
			FileChannel src = new FileInputStream(currentDB).getChannel();

			try {
				FileChannel dst = new FileOutputStream(backupDB).getChannel();

				try {
					// Copies src.size() bytes starting at position 0. Only this one file is
					// copied, not any other file SQLite keeps beside it.
					dst.transferFrom(src, 0, src.size());
				}
				finally {
					// The inner finally closes the destination before the outer one closes the
					// source, and each close runs even if the copy throws.
					dst.close();
				}
			}
			finally {
				src.close();
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Calls databaseRestore up to three times and stops at the first true. For example, false,
	 * false, true returns true after three calls, while three false results return false. Each
	 * attempt repeats the whole copy and the check.
	 */
	public boolean tryRestoreDataBase() {

		boolean result = false;
		int tryCount = 0;

		while (result == false && tryCount < 3) {
			result = databaseRestore();
			tryCount++;
		}

		return result;
	}

	/**
	 * Restaure la sauvegarde du fichier de la BDD.
	 *
	 * @return true si la restauration s'est bien passée.
	 */
	public boolean databaseRestore() {

		// Stays false unless the copy completes and the check below confirms it.
		boolean result = false;

		try {

			DatabaseOpenHelper db = DatabaseOpenHelper.getInstance(context);

			String dataBaseName = db.getDatabaseName();
			File currentDB = context.getDatabasePath(dataBaseName);
			File savedDir = new File(context.getFilesDir().getAbsolutePath());

			File backupDB = new File(savedDir, dataBaseName + "Old");
			// The backup stream is opened before the helper is closed. A missing AtalDbOld
			// therefore throws FileNotFoundException here, which is caught below; the result stays
			// false and the live database is not closed.
			FileChannel src = new FileInputStream(backupDB).getChannel();

			boolean copied = false;

			try {
				db.closeDb();
				// FileOutputStream truncates the live file before the copy starts, so a transfer
				// that throws leaves it partly written, with copied still false.
				FileChannel dst = new FileOutputStream(currentDB).getChannel();

				try {
					dst.transferFrom(src, 0, src.size());
					copied = true;
				} catch (Exception e)  {
					// Transfer exceptions are swallowed here. The finally below still closes the
					// destination, and copied stays false.
					e.getMessage();
				} finally {
					dst.close();
				}
			}
			finally {
				src.close();
			}

			// Only counts as restored once both channels are closed
			result = copied;

		} catch (Exception e) {
			// Catches failures to open either file or to close a channel; result keeps its last
			// value, false unless copied had already been set.
			e.getMessage();
		}

		/* Si jamais le process a réussi, on test grossièrement ce dernier en regardant
		 * si les fichiers address et restauré sont identiques ou non.
		 */
		if (result) {
			// Checks the restored file against the backup: the sizes must match first, which skips
			// hashing when they differ, and then the two fileToMD5 strings must be equal. Any
			// mismatch or exception sets result to false, so tryRestoreDataBase tries again.
			try {
				// getInstance returns the same shared helper, used here only to get the database
				// name.
				DatabaseOpenHelper db = DatabaseOpenHelper.getInstance(context);

				String dataBaseName = db.getDatabaseName();
				File currentDB = context.getDatabasePath(dataBaseName);
				File savedDir = new File(context.getFilesDir().getAbsolutePath());

				File backupDB = new File(savedDir, dataBaseName + "Old");

				if (currentDB.length() == backupDB.length()) {
					if (!IntegrityUtils.fileToMD5(currentDB.getAbsolutePath()).equals(
							IntegrityUtils.fileToMD5(backupDB.getAbsolutePath()))) {
						result = false;
					}
				} else {
					result = false;
				}

			} catch (Exception e) {
				e.getMessage();
				result = false;
			}
		}

		return result;
	}

	/**
	 * Same three-attempt loop as the no-argument version, passing the same fileAddress to every
	 * attempt.
	 */
	public boolean tryRestoreDataBase(String fileAddress) {

		boolean result = false;
		int tryCount = 0;

		while (result == false && tryCount < 3) {
			result = databaseRestore(fileAddress);
			tryCount++;
		}

		return result;
	}

	/**
	 * Restaure la sauvegarde du fichier de la BDD.
	 *
	 * @param fileAddress L'adresse complète du fichier de sauvegarde
	 * @return true si la restauration s'est bien passée.
	 */
	public boolean databaseRestore(String fileAddress) {

		// Same steps as databaseRestore(), but reading the backup from fileAddress rather than
		// AtalDbOld. A missing file at that path fails before the live database is closed.
		boolean result = false;

		try {

			DatabaseOpenHelper db = DatabaseOpenHelper.getInstance(context);

			String dataBaseName = db.getDatabaseName();
			File currentDB = context.getDatabasePath(dataBaseName);

			File backupDB = new File(fileAddress);
			FileChannel src = new FileInputStream(backupDB).getChannel();

			boolean copied = false;

			try {
				db.closeDb();
				// Truncates and overwrites the live database file with the bytes of the file at
				// fileAddress.
				FileChannel dst = new FileOutputStream(currentDB).getChannel();

				try {
					dst.transferFrom(src, 0, src.size());
					copied = true;
				} catch (Exception e)  {
					e.getMessage();
				} finally {
					dst.close();
				}
			}
			finally {
				src.close();
			}

			// Only counts as restored once both channels are closed
			result = copied;

		} catch (Exception e) {
			e.getMessage();
		}

		/* Si jamais le process a réussi, on test grossièrement ce dernier en regardant
		 * si les fichiers address et restauré sont identiques ou non.
		 */
		if (result) {
			// There is no length precheck in this version. The result rests only on the fileToMD5
			// strings of the live file and of fileAddress being equal, and any exception sets it
			// to false.
			try {
				DatabaseOpenHelper db = DatabaseOpenHelper.getInstance(context);

				String dataBaseName = db.getDatabaseName();
				File currentDB = context.getDatabasePath(dataBaseName);

				if (!IntegrityUtils.fileToMD5(currentDB.getAbsolutePath()).equals(
						IntegrityUtils.fileToMD5(fileAddress))) {
					result = false;
				}

			} catch (Exception e) {
				e.getMessage();
				result = false;
			}
		}

		return result;
	}

	/**
	 * Deletes every file directly in getFilesDir() whose name starts with database_; for example,
	 * database_1 is removed while AtalDbOld is kept. Subdirectories are not searched and delete
	 * results are ignored. A null from listFiles, or any other exception, ends the method
	 * silently.
	 */
	public void clearDownloadedDatabases() {

		try {
			String PATH = context.getFilesDir().getAbsolutePath();
			File dir = new File(PATH);
			File[] list = dir.listFiles();

			for (int i = 0; i < list.length; i++) {
				if (list[i].getName().startsWith("database_")) {
					list[i].delete();
				}

			}

		} catch (Exception e) {
		}
	}

	/**
	 * Context.deleteDatabase removes the database file along with SQLite's companion files and
	 * reports whether the file was deleted. Clearing instance makes the next getInstance build a
	 * fresh helper, which runs onCreate on first open. This helper itself is not closed here.
	 */
	public boolean deleteDatabase() {
		final boolean result = context.deleteDatabase(DATABASE_NAME);
		instance = null;
		return result;
	}
}
