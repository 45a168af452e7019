/*
 * Stores supply requests in the local SQLite database, links them to their lines, attachments and
 * related records, and pushes local changes to the server. createEntity fills defaults for a new
 * request, loadRelatedEntities attaches the linked objects, and save writes the request before its
 * attachments and lines because those need the id it returns. getCursor reads the constraint text
 * and chooses one of three query builders; text carrying the "*Filter*" marker routes to the
 * builder that adds the clauses produced by getClausesFromFilters from the saved filter. All
 * builders fill one positional argument list through String.format, and the bound values follow
 * placeholder order, with the Deleted state value always first. upload walks the rows in one sync
 * state, sends each one, then marks it Unchanged in a transaction.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.R;
import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreArticle;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreDate;
import weltafen.atal.data.filtres.models.FiltreDateLivraisonSouhaitee;
import weltafen.atal.data.filtres.models.FiltreEtatsDemandes;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;
import weltafen.atal.data.filtres.models.FiltreObjet;
import weltafen.atal.data.filtres.models.FiltrePriorites;
import weltafen.atal.data.filtres.models.FiltreServiceDemandeur;
import weltafen.atal.data.filtres.models.FiltreServiceGestionnaire;
import weltafen.atal.data.filtres.models.FiltreTypesDemandes;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.DemandeFourniture;
import weltafen.atal.data.models.DemandeFournitureLigne;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EtatDemande;
import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.models.Magasin;
import weltafen.atal.data.models.OrdreDeReparation;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.Priorite;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.tables.BonsDeTravauxTable;
import weltafen.atal.data.tables.DemandeFournitureLigneTable;
import weltafen.atal.data.tables.DemandeFournitureTable;
import weltafen.atal.data.tables.MagasinsTable;
import weltafen.atal.data.tables.OrdresDeReparationTable;
import weltafen.atal.data.tables.PrioritesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.presenters.HTTPQueryType;
import weltafen.atal.utils.StringUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Ties the generic repository to DemandeFournitureTable; the inherited load, save, delete, toList,
 * where and upload helpers called below come from the base class.
 */
public class DemandeFournitureRepository extends Repository<DemandeFourniture, DemandeFournitureTable>
{
    public DemandeFournitureRepository(Context context)
    {
        super(new DemandeFournitureTable(), context);
    }

    @Override
    public String getEntitiesIdentifier()
    {
        return "DemandeFourniture";
    }

    @Override
    protected DemandeFourniture createEntity()
    {
		final DemandeFourniture demandeFourniture = new DemandeFourniture();
		// Settings are reloaded on every call, so a change to the managing-service parameter
		// applies to the next new request without restarting the repository.
		final ConfigurationUtilisateur configUtilisateur = new SettingsRepository(getContext()).load().configUtilisateur.get(ParametreConfigUtilisateur.CodeServiceGestionnaireDemande);
		// An absent parameter leaves the managing service null; otherwise the int setting is
		// widened, e.g. valeurInt 12 gives serviceGestionnaireId 12L.
		demandeFourniture.serviceGestionnaireId = configUtilisateur == null ? null : (long) configUtilisateur.valeurInt;
		demandeFourniture.etatDemande = EtatDemande.EnAttente;
		demandeFourniture.etatTravaux = EtatDesTravaux.PasCommence;
		demandeFourniture.dateDemande = Calendar.getInstance();
		// Both lists start empty rather than null because save and delete iterate them without
		// null checks.
		demandeFourniture.demandeFournitureLignes = new ArrayList<>();
		demandeFourniture.piecesJointes = new ArrayList<>();
        return demandeFourniture;
    }

    @Override
    public void loadRelatedEntities(DemandeFourniture entity)
    {
        // The base class runs first; the lookups below then replace the related objects using the
        // foreign ids it has loaded.
        super.loadRelatedEntities(entity);

        final Context context = getContext();

        // Each related object is loaded only when its foreign id is set, so a missing id leaves
        // the matching field as it was instead of clearing it.
        if (entity.ordreDeReparationId != null)
            entity.ordreDeReparation = new OrdresDeReparationRepository(context).load(entity.ordreDeReparationId, false);

        if (entity.bonDeTravauxId != null)
            entity.bonDeTravaux = new BonsDeTravauxRepository(context).load(entity.bonDeTravauxId, false);

        if (entity.magasinId != null)
            entity.magasin = new MagasinsRepository(context).load(entity.magasinId, false);

        if (entity.patrimoineId != null)
            entity.patrimoine = new PatrimoinesRepository(context).load(entity.patrimoineId, false);

        if (entity.tiersDemandeurId != null)
            entity.tiersDemandeur = new TiersRepository(context).load(entity.tiersDemandeurId);

        if (entity.serviceGestionnaireId != null)
            entity.serviceGestionnaire = new TiersRepository(context).load(entity.serviceGestionnaireId);

        // Lines and attachments are keyed by the request id, so an unsaved request with no id
        // keeps its current lists.
        if (entity.id != null)
        {
            entity.demandeFournitureLignes = new DemandeFournitureLigneRepository(context).loadFromDemandeFourniture(entity.id);
			entity.piecesJointes = new DemandeFournituresPiecesJointesRepository(getContext()).getPiecesJointesList(entity.id);
        }
		if(entity.prioriteId != null)
			entity.priorite = new PrioritesRepository(getContext()).load(entity.prioriteId);

    }
	
	@Override
	public Long save(DemandeFourniture demandeFourniture) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException
	{
		// Only the line loop depends on the Acceptee test; the switch below and the save that
		// follows run for every state.
		if (demandeFourniture.etatDemande == EtatDemande.Acceptee)
			for (DemandeFournitureLigne demandeFournitureLigne : demandeFourniture.demandeFournitureLignes)
			{
				// The test reads the request's own entityState, not the line's, so every line of
				// an accepted request that is new or modified gets its accepted quantity set to
				// the requested quantity.
				if (demandeFourniture.entityState == EntityState.Added || demandeFourniture.entityState == EntityState.Modified)
				{
					demandeFournitureLigne.qteAcceptee = demandeFournitureLigne.qteDemandee;
				}
			}
			// The requesting party is derived from the linked document: for ORV it is the repair
			// order's executing service, for BonDeTravaux the work order's; other ventilation
			// types keep the id already set. typeVentil must not be null, since a switch on a null
			// enum throws NullPointerException.
			switch (demandeFourniture.typeVentil)
			{
				case ORV:

					if (demandeFourniture.ordreDeReparationId != null)
						demandeFourniture.tiersDemandeurId = new OrdresDeReparationRepository(getContext()).load(demandeFourniture.ordreDeReparationId, false).serviceExecutantId;
					break;

				case BonDeTravaux:

					if (demandeFourniture.bonDeTravauxId != null)
						demandeFourniture.tiersDemandeurId = new BonsDeTravauxRepository(getContext()).load(demandeFourniture.bonDeTravauxId, false).serviceExecutantId;
					break;
			}

			// The request row is written before its children because the attachment links and the
			// lines need the id returned here.
			final Long newId = super.save(demandeFourniture);

		// When the base save yields no id, neither attachments nor lines are written.
		if (newId == null)
			return null;

		final Context context = getContext();

		// Two repositories are needed: jRepo holds the links between request and attachment,
		// pjRepo the attachment rows themselves, and a deleted attachment is removed from both.
		final DemandeFournituresPiecesJointesRepository jRepo = new DemandeFournituresPiecesJointesRepository(context);
		final PiecesJointesRepository pjRepo = new PiecesJointesRepository(context);

		// les pièces jointes sans nom de fichier sont marquées comme supprimées
		for (final PieceJointe pieceJointe : demandeFourniture.piecesJointes)
			if (!TextUtils.isEmpty(pieceJointe.nomDuFichier))
				jRepo.save(pieceJointe, newId);
			else
				pieceJointe.entityState = EntityState.Deleted;

		// Removal goes through the iterator so the list can shrink while it is being walked. A
		// Deleted attachment without an id was never stored and is only removed from the list.
		for (final Iterator<PieceJointe> iterator = demandeFourniture.piecesJointes.listIterator(); iterator.hasNext(); )
		{
			final PieceJointe pieceJointe = iterator.next();

			if (pieceJointe.entityState == EntityState.Deleted)
			{
				if (pieceJointe.id != null)
				{
					// The link is removed before the attachment row, both matched on the
					// attachment id.
					jRepo.delete("PieceJointeId = ?", new String[]{pieceJointe.id.toString()});
					pjRepo.delete("_id = ?", new String[]{pieceJointe.id.toString()});
				}

				// Deleted entries leave the in-memory list even when they had no id, so after save
				// the list holds only attachments that were kept.
				iterator.remove();
			}
		}

		final DemandeFournitureLigneRepository rlRepository = new DemandeFournitureLigneRepository(context);

		// sauvegarder les lignes
		for (final DemandeFournitureLigne ligne : demandeFourniture.demandeFournitureLignes)
		{
			// Each line is pointed at the returned id before saving, which also attaches the lines
			// of a request that was just created.
			ligne.demandeFournitureId = newId;

			rlRepository.save(ligne);
		}

		return newId;
	}

    @Override
    public Cursor getCursor()
    {
		// A null constraint counts as empty in TextUtils.isEmpty, so this takes the unfiltered
		// branch.
		return this.getCursor(null);
    }

	/**
	 * Retourne un curseur contenant liste des enregistrements de la table
	 * @param constraint paramètre de filtrage à appliquer sur un des champs
	 * @return un curseur contenant la liste des enregistrements de la table
	 */
	@Override
	public Cursor getCursor(CharSequence constraint)
	{
		String sql;
		final DemandeFournitureTable table = this.getTable();
		List<String> aList = new ArrayList<>();
		// The Deleted state value is always the first bound value, matching the first placeholder
		// of every query built below; a search pattern, when present, is second.
		aList.add(String.valueOf(EntityState.Deleted.getValue()));
		if (TextUtils.isEmpty(constraint))
		{
			sql = getSQLLoadQuery(false);
		}
		else
		{
			String lConstraint = constraint.toString();
			// The marker means the saved filter must apply; any text before its last occurrence is
			// still used as free search text.
			if (!TextUtils.isEmpty(lConstraint) && (lConstraint.contains("*Filter*")))
			{
				int pos = lConstraint.lastIndexOf("*Filter*");
				// Example: "pompe*Filter*" gives mContraint "pompe" and the pattern "%pompe%",
				// while "*Filter*" alone gives an empty string and only the saved filter clauses.
				String mContraint = lConstraint.substring(0, pos);
				if (TextUtils.isEmpty(mContraint))
				{
					sql = getSQLLoadFiltersQuery(null);
				} else
				{
					sql = getSQLLoadFiltersQuery(mContraint);
					// The pattern is lowercased with the device locale to match the lower() calls
					// in the SQL, and wrapped in % so it matches anywhere in the value.
					aList.add(String.format("%%%s%%", mContraint.toLowerCase(Locale.getDefault())));
				}

			} else
			{
				sql = getSQLLoadQuery(false, lConstraint);
				aList.add(String.format("%%%s%%", lConstraint.toLowerCase(Locale.getDefault())));
			}
		}
		// A null query falls back to a plain table read that hides rows whose EtatEntite equals
		// the bound Deleted value, sorted by getOrderBy.
		if (sql == null)
			//noinspection ConstantConditions
			return this.getReadableDatabase().query(table.getTableName(), null, String.format("%s <> ?", "EtatEntite"), aList.toArray(new String[aList.size()]), null, null, getOrderBy());
		else
			return this.getReadableDatabase().rawQuery(sql, aList.toArray(new String[aList.size()]));
	}

	@Override
	protected String getSQLLoadQuery(boolean load, String constraint)
	{
		// A load request uses the flat column list without the repair-order clause; otherwise the
		// joined search query is built from the constraint.
		if (load)
			return getSQLLoadQuery(true, false);
		else
			return getSQLLoadQuery(constraint);
	}

	private String getSQLLoadQuery(boolean load, boolean ORVId)
	{
		final DemandeFournitureTable table = new DemandeFournitureTable();
		final String tableName = table.getTableName();

		// Positions in this list are the %n$s indexes used in the format string, counted from 1,
		// so inserting or removing an entry shifts every later index.
		final List arguments = new ArrayList();

		arguments.add(table.Id);
		arguments.add("Numero");
		arguments.add("DateDemande");
		arguments.add("Objet");
		arguments.add("OrdreDeReparationId");
		arguments.add("TiersDemandeurId");
		arguments.add("ServiceGestionnaireId");
		arguments.add("EtatDemande");
		arguments.add("EtatTravaux");
		arguments.add("PrioriteId");
		arguments.add("EtatEntite");
		arguments.add("TimeStamp");
		arguments.add(EntityState.Added.getValue()); // EntityState.Added
		arguments.add(tableName);
		// Index 15 is appended directly after the Numero column name, so its leading space is
		// required.
		arguments.add(" COLLATE UNICODE DESC");
		arguments.add(getContext().getString(R.string.nouvelleDemandeDeFournitures));
		arguments.add("TypeVentil");
		arguments.add("MagasinId");
		arguments.add("BonDeTravauxId");
		arguments.add("PatrimoineId");
		arguments.add("Demandeur");
		arguments.add("DateSouhaitee");

		// Index 16 replaces an empty or null Numero with the localized label for a new request;
		// index 13 and 15 are used only in the ORDER BY.
		StringBuilder sql = new StringBuilder("SELECT %1$s, (CASE WHEN %2$s IS NULL OR %2$s = '' THEN '%16$s' ELSE %2$s END) AS %2$s, %3$s, %4$s, %5$s, %6$s, %7$s" +
				", %8$s, %9$s, %10$s, %11$s, %12$s, %17$s, %18$s, %19$s, %20$s , %21$s, %22$s FROM %14$s ");
		sql.append(where(tableName, load));
		// The extra placeholder takes the repair order id, bound after the Deleted value as in
		// getDemandeFournitureList.
		sql.append(!ORVId ? "" : " AND %5$s = ?");
		// Traced: this becomes "ORDER BY (EtatEntite = <Added value>) DESC, DateDemande DESC,
		// Numero COLLATE UNICODE DESC", so requests created locally and not yet sent come first,
		// then the most recent.
		sql.append(" ORDER BY (%11$s = %13$s) DESC, %3$s DESC, %2$s%15$s");

		// String.format runs over the whole text after where has been appended, so any literal
		// percent sign in it must already be doubled.
		return String.format(sql.toString(), arguments.toArray());
	}

	private String getSQLLoadQuery(final String constraint)
	{
		final DemandeFournitureTable table = new DemandeFournitureTable();

		final String tableName = table.getTableName();

		final OrdresDeReparationTable ordresDeReparationTable = new OrdresDeReparationTable();
		final TiersTable tiersTable = new TiersTable();
		final PrioritesTable prioritesTable = new PrioritesTable();
		final DemandeFournitureLigneTable demandeFournitureLigneTable = new DemandeFournitureLigneTable();
		final BonsDeTravauxTable bonsDeTravauxTable = new BonsDeTravauxTable();
		final MagasinsTable magasinsTable = new MagasinsTable();

		final List arguments = new ArrayList();

		arguments.add(table.Id);
		arguments.add("Numero");
		arguments.add("DateDemande");
		arguments.add("Objet");
		arguments.add("OrdreDeReparationId");
		arguments.add("TiersDemandeurId");
		arguments.add("ServiceGestionnaireId");
		arguments.add("EtatDemande");
		arguments.add("EtatTravaux");
		arguments.add("PrioriteId");
		arguments.add("EtatEntite");
		arguments.add("TimeStamp");
		arguments.add(ordresDeReparationTable.getTableName());
		arguments.add(ordresDeReparationTable.Id);
		arguments.add("Numero");
		arguments.add(tiersTable.getTableName());
		arguments.add(tiersTable.Id);
		arguments.add("Nom");
		arguments.add(prioritesTable.getTableName());
		arguments.add(prioritesTable.Id);
		arguments.add("Libelle");
		arguments.add(tableName);
		arguments.add(getContext().getString(R.string.nouvelleDemandeDeFournitures));
		arguments.add(demandeFournitureLigneTable.getTableName());
		arguments.add("DemandeFournitureId");
		arguments.add("Commentaire");
		arguments.add(EntityState.Added.getValue()); // EntityState.Added
		arguments.add("Numero");
		arguments.add(bonsDeTravauxTable.getTableName());
		arguments.add(bonsDeTravauxTable.Id);
		arguments.add("Libelle");
		arguments.add(magasinsTable.getTableName());
		arguments.add(magasinsTable.Id);
		arguments.add("BonDeTravauxId");
		arguments.add("MagasinId");

		// Aliases: df is the request table (index 22), orv repair orders, ti and ti2 the same
		// Tiers table joined for the requesting and the managing service, pr priorities, bt work
		// orders, ma stores, and dfligne the lines, counted as NBLignes.
		StringBuilder sql = new StringBuilder("SELECT df.%1$s," +
				" (CASE WHEN df.%2$s IS NULL OR df.%2$s = '' THEN '%23$s' ELSE df.%2$s END) AS %2$s," +
				" df.%3$s, df.%4$s, df.%5$s, df.%6$s, orv.%15$s AS NumeroOR, bt.%28$s AS NumeroBT, ma.%31$s AS LibelleMA, df.%6$s, ti.%18$s AS NomTI, df.%7$s, ti2.%18$s, df.%8$s, df.%9$s, df.%10$s, pr.%21$s, df.%11$s, df.%12$s, COUNT(dfligne.%25$s) AS NBLignes" +
				" FROM %22$s df" +
				" LEFT JOIN %13$s orv ON orv.%14$s = df.%5$s" +
				" LEFT JOIN %16$s ti ON ti.%17$s = df.%6$s" +
				" LEFT JOIN %16$s ti2 ON ti2.%17$s = df.%7$s" +
				" LEFT JOIN %19$s pr ON pr.%20$s = df.%10$s" +
				" LEFT JOIN %29$s bt ON bt.%30$s = df.%34$s" +
				" LEFT JOIN %32$s ma ON ma.%33$s = df.%35$s" +
				" LEFT JOIN %24$s dfligne ON dfligne.%25$s = df.%1$s ");

		// The alias df is passed to where so its condition refers to the aliased request table.
		sql.append(where("df", false));

		// All occurrences of the named parameter @constraint share one slot in SQLite, so the
		// single lowercase pattern bound second fills every LIKE here, including the EXISTS check
		// on the line comments.
		if (!TextUtils.isEmpty(constraint))
			sql.append(" AND (lower(df.%2$s) LIKE @constraint OR lower(df.%4$s) LIKE @constraint OR " +
					" lower(NumeroOR) LIKE @constraint OR lower(NumeroBT) LIKE @constraint OR " +
					" lower(LibelleMA) LIKE @constraint OR lower(NomTI) LIKE @constraint OR EXISTS" +
					" (SELECT 1 FROM %24$s dfl WHERE dfl.%25$s = df.%1$s AND lower(dfl.%26$s) LIKE @constraint))");

		// Grouping on the request id folds the one row per line produced by the line join back
		// into one row per request, which is what lets COUNT give the number of lines.
		sql.append(" GROUP BY df.%1$s ORDER BY (df.%11$s = %27$s) DESC, %3$s DESC, df.%2$s DESC");

		return String.format(sql.toString(), arguments.toArray());
	}

	private String getSQLLoadFiltersQuery(final String constraint)
	{
		final DemandeFournitureTable table = new DemandeFournitureTable();

		final String tableName = table.getTableName();

		final OrdresDeReparationTable ordresDeReparationTable = new OrdresDeReparationTable();
		final TiersTable tiersTable = new TiersTable();
		final PrioritesTable prioritesTable = new PrioritesTable();
		final DemandeFournitureLigneTable demandeFournitureLigneTable = new DemandeFournitureLigneTable();
		final BonsDeTravauxTable bonsDeTravauxTable = new BonsDeTravauxTable();
		final MagasinsTable magasinsTable = new MagasinsTable();

		final List arguments = new ArrayList();

		arguments.add(table.Id);
		arguments.add("Numero");
		arguments.add("DateDemande");
		arguments.add("Objet");
		arguments.add("OrdreDeReparationId");
		arguments.add("TiersDemandeurId");
		arguments.add("ServiceGestionnaireId");
		arguments.add("EtatDemande");
		arguments.add("EtatTravaux");
		arguments.add("PrioriteId");
		arguments.add("EtatEntite");
		arguments.add("TimeStamp");
		arguments.add(ordresDeReparationTable.getTableName());
		arguments.add(ordresDeReparationTable.Id);
		arguments.add("Numero");
		arguments.add(tiersTable.getTableName());
		arguments.add(tiersTable.Id);
		arguments.add("Nom");
		arguments.add(prioritesTable.getTableName());
		arguments.add(prioritesTable.Id);
		arguments.add("Libelle");
		arguments.add(tableName);
		arguments.add(getContext().getString(R.string.nouvelleDemandeDeFournitures));
		arguments.add(demandeFournitureLigneTable.getTableName());
		arguments.add("DemandeFournitureId");
		arguments.add("Commentaire");
		arguments.add(EntityState.Added.getValue()); // EntityState.Added
		arguments.add("Numero");
		arguments.add(bonsDeTravauxTable.getTableName());
		arguments.add(bonsDeTravauxTable.Id);
		arguments.add("Libelle");
		arguments.add(magasinsTable.getTableName());
		arguments.add(magasinsTable.Id);
		arguments.add("BonDeTravauxId");
		arguments.add("MagasinId");

		StringBuilder sql = new StringBuilder("SELECT df.%1$s," +
				" (CASE WHEN df.%2$s IS NULL OR df.%2$s = '' THEN '%23$s' ELSE df.%2$s END) AS %2$s," +
				" df.%3$s, df.%4$s, df.%5$s, df.%6$s, orv.%15$s AS NumeroOR, bt.%28$s AS NumeroBT, ma.%31$s AS LibelleMA, df.%6$s, ti.%18$s AS NomTI, df.%7$s, ti2.%18$s, df.%8$s, df.%9$s, df.%10$s, pr.%21$s, df.%11$s, df.%12$s, COUNT(dfligne.%25$s) AS NBLignes" +
				" FROM %22$s df" +
				" LEFT JOIN %13$s orv ON orv.%14$s = df.%5$s" +
				" LEFT JOIN %16$s ti ON ti.%17$s = df.%6$s" +
				" LEFT JOIN %16$s ti2 ON ti2.%17$s = df.%7$s" +
				" LEFT JOIN %19$s pr ON pr.%20$s = df.%10$s" +
				" LEFT JOIN %29$s bt ON bt.%30$s = df.%34$s" +
				" LEFT JOIN %32$s ma ON ma.%33$s = df.%35$s" +
				" LEFT JOIN %24$s dfligne ON dfligne.%25$s = df.%1$s ");

		sql.append(where("df", false));

		// The filter clauses refer to the pr and dfligne aliases, so they only work inside this
		// joined query. With an article filter the WHERE removes non-matching line rows before
		// grouping, so NBLignes then counts only those lines.
		sql.append(getClausesFromFilters());

		if (!TextUtils.isEmpty(constraint))
			sql.append(" AND (lower(df.%2$s) LIKE @constraint OR lower(df.%4$s) LIKE @constraint OR " +
					" lower(NumeroOR) LIKE @constraint OR lower(NumeroBT) LIKE @constraint OR " +
					" lower(LibelleMA) LIKE @constraint OR lower(NomTI) LIKE @constraint OR EXISTS" +
					" (SELECT 1 FROM %24$s dfl WHERE dfl.%25$s = df.%1$s AND lower(dfl.%26$s) LIKE @constraint))");

		sql.append(" GROUP BY df.%1$s ORDER BY (df.%11$s = %27$s) DESC, %3$s DESC, df.%2$s DESC");

		return String.format(sql.toString(), arguments.toArray());
	}

	private String getClausesFromFilters() {
		// The saved filter of type DF maps each filter type to the id of a row holding that
		// filter's values; with no such saved filter no clause is added.
		final DatabaseFiltre database = DatabaseFiltre.getInstance(getContext());
		// Recherche du FiltreComplet DF
		FiltreComplet filterComplet = database.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.DF.getId());
		if (filterComplet == null){
			return "";
		}
		// Recherche des filtres de ce FiltreComplet
		Map<TypeFiltre, Long>  mp = (filterComplet.getMapString());
		// Génération de la requête pour chaque filtre
		String filterClauses = "";
		DemandeFournitureTable table = this.getTable();
		// Every clause begins with " AND" so it can follow the WHERE built by where; the order in
		// which clauses are added does not change the result.
		for(Map.Entry<TypeFiltre, Long> entry : mp.entrySet()){

			switch(entry.getKey()){
				case Etat_Demande:
					FiltreEtatsDemandes filtreEtatsDemandes = database.filtreEtatsDemandesDAO().getFiltre(entry.getValue());
					if ( filtreEtatsDemandes == null)
					{
						break;
					}
					List<Long> listEtatsDemandes = filtreEtatsDemandes.getListItem();
					// Empty selections add no clause. Traced: states [1, 3] build "1,3,",
					// trimRight removes the final comma, giving " AND df.EtatDemande IN (1,3) ".
					if ( listEtatsDemandes.size() > 0){
						String id = "";
						Iterator iterator = listEtatsDemandes.iterator();
						while (iterator.hasNext()){
							id += (Long)iterator.next() + ",";
						}
						filterClauses += String.format(" AND df.%1$s IN (" + StringUtils.trimRight(id, ',') + ") ", "EtatDemande");
					}
					break;
				case Etat_des_travaux:
					FiltreEtatsTravaux filtreEtatsTravaux = database.filtreEtatsTravauxDAO().getFiltre(entry.getValue());
					if ( filtreEtatsTravaux == null)
						break;
					List<Long> listEtatsTravaux = filtreEtatsTravaux.getListItem();
					if ( listEtatsTravaux.size() > 0){
						String id = "";
						Iterator iterator = listEtatsTravaux.iterator();
						while (iterator.hasNext()){
							id += (Long)iterator.next() + ",";
						}
						filterClauses += String.format(" AND df.%1$s IN (" + StringUtils.trimRight(id, ',') + ") ", "EtatTravaux");
					}
					break;
				case Priorites:
					FiltrePriorites filtrePriorites = database.filtrePrioritesDAO().getFiltre(entry.getValue());
					if ( filtrePriorites == null)
						break;
					PrioritesTable prioritesTable = new PrioritesTable();
					List<Long> listPriorites = filtrePriorites.getListItem();
					if ( listPriorites.size() > 0){
					    String id = "";
						Iterator iterator = listPriorites.iterator();
						while (iterator.hasNext()){
							id += (Long)iterator.next() + ",";
						}
						// Priorities are matched on the joined priority row's id rather than on
						// df.PrioriteId, so requests with no priority drop out whenever this
						// filter has values.
						filterClauses += String.format(" AND pr.%1$s IN (" + StringUtils.trimRight(id, ',') + ") ", prioritesTable.Id);
					}
					break;
				case Type_Demande:
					FiltreTypesDemandes filtreTypesDemandes = database.filtreTypesDemandesDAO().getFiltre(entry.getValue());
					if ( filtreTypesDemandes == null)
						break;
					List<Long> listTypesDemandes = filtreTypesDemandes.getListItem();

					if ( listTypesDemandes.size() > 0){
						String id = "";
						Iterator iterator = listTypesDemandes.iterator();
						while (iterator.hasNext()){
							id += (Long)iterator.next() + ",";
						}
						filterClauses += String.format(" AND df.%1$s IN (" + StringUtils.trimRight(id, ',') + ") ", "TypeVentil");
					}
					break;
				case Service_Demandeur:
					FiltreServiceDemandeur filtreServiceDemandeur= database.filtreServiceDemandeurDAO().getFiltre(entry.getValue());
					if ( filtreServiceDemandeur == null)
						break;
					Long idTiersServiceDemandeur = filtreServiceDemandeur.itemId;
					if (idTiersServiceDemandeur != null){
						// A service filter holds a single tiers id, so the IN list has one
						// element, e.g. " AND df.TiersDemandeurId IN (7) ".
						filterClauses += String.format(" AND df.%1$s IN (" + idTiersServiceDemandeur + ") ", "TiersDemandeurId");
					}
					break;

				case Service_Gestionnaire:
					FiltreServiceGestionnaire filtreServiceGestionnaire = database.filtreServiceGestionnaireDAO().getFiltre(entry.getValue());
					if ( filtreServiceGestionnaire == null)
						break;
					Long idTiersServiceGestionnaire = filtreServiceGestionnaire.itemId;
					if (idTiersServiceGestionnaire != null){
						filterClauses += String.format(" AND df.%1$s IN (" + idTiersServiceGestionnaire + ") ", "ServiceGestionnaireId");
					}
					break;
				case Articles:
					FiltreArticle filtreArticle = database.filtreArticlesDAO().getFiltre(entry.getValue());
					if ( filtreArticle == null)
						break;
					Long itemId = filtreArticle.itemId;
					if (itemId != null){
						// A chosen article matches on its id; only when no id is set is the free
						// text below used against the line designation.
						String clause = " AND dfligne.%1$s = " + itemId;
						filterClauses += String.format( clause, "ArticleId");
					}
					else {
						// The pattern is written with doubled percent signs because the full query
						// later passes through String.format, so "%%vis%%" ends as "%vis%".
						String article = filtreArticle.value;
						if(!TextUtils.isEmpty(article)){
							// échappement des guillemets et des % (la requête complète passe par String.format)
							String clause = " AND dfligne.Designation LIKE " + "\"%%" + article.replace("\"", "\"\"").replace("%", "%%") + "%%\" ";
							filterClauses += clause;
						}
					}
					break;
				case Objet:
					FiltreObjet filtreObjet = database.filtreObjetDAO().getFiltre(entry.getValue());
					if ( filtreObjet == null)
						break;
					// Unlike the article text, an empty object string is not skipped, and it still
					// adds a LIKE clause.
					String objet = filtreObjet.value;
					if (objet != null){
						// échappement des guillemets et des % (la requête complète passe par String.format)
						String clause = " AND df.Objet LIKE " + "\"%%" + objet.replace("\"", "\"\"").replace("%", "%%") + "%%\"";
						filterClauses += clause;
					}
					break;
				case Date_Demande:
					FiltreDate filtreDate = database.filtreDateDAO().getFiltre(entry.getValue());
					if ( filtreDate == null)
						break;
					String dateAvant = filtreDate.dateBefore;
					String dateApres = filtreDate.dateAfter;
					// Each bound is optional; with both set the request date must fall strictly
					// between them.
					if ( (dateAvant == null) && (dateApres == null))
						break;
					if (dateAvant != null){
						// Dates are quoted strings compared as text, so the bound must use the
						// same format as the stored column; equal values are excluded because the
						// comparisons are strict.
						String clause = " AND df.%1$s < " + "\"" + dateAvant + "\"";
						filterClauses += String.format( clause, "DateDemande");
					}
					if (dateApres != null){
						String clause = " AND df.%1$s > " + "\"" + dateApres + "\"";
						filterClauses += String.format( clause, "DateDemande");
					}
					break;
				case Date_Livraison_Souhaitee:
					FiltreDateLivraisonSouhaitee filtreDateLivraisonSouhaitee = database.filtreDateLivraisonSouhaiteeDAO().getFiltre(entry.getValue());
					if ( filtreDateLivraisonSouhaitee == null)
						break;
					String dateSouhaiteeAvant = filtreDateLivraisonSouhaitee.dateBefore;
					String dateSouhaiteeApres = filtreDateLivraisonSouhaitee.dateAfter;
					if ( (dateSouhaiteeAvant == null) && (dateSouhaiteeApres == null))
						break;
					if (dateSouhaiteeAvant != null){
						String clause = " AND df.%1$s < " + "\"" + dateSouhaiteeAvant + "\"";
						filterClauses += String.format( clause, "DateSouhaitee");
					}
					if (dateSouhaiteeApres != null){
						String clause = " AND df.%1$s > " + "\"" + dateSouhaiteeApres + "\"";
						filterClauses += String.format( clause, "DateSouhaitee");
					}
					break;

				case Nouvelle_DF:
					FiltreNouvelleIntervention filtreNouvelleDI = database.filtreNouvelleInterventionDAO().getFiltre(entry.getValue());
					if (filtreNouvelleDI == null)
						break;

					Long oui = filtreNouvelleDI.itemId;
					// A null or 0 item gives "!=" and keeps requests already known to the server;
					// any other value, e.g. 1, gives " AND df.EtatEntite =<Added value>" and keeps
					// only requests created locally.
					String clause = " AND df.%1$s " +(((oui == null) || (oui == 0)) ? "!=" : "=") +"%2$s";
					filterClauses += String.format(clause, "EtatEntite", EntityState.Added.getValue()); // EntityState.Added;
					break;


				// Filter types not handled here add nothing to the query.
				default:

			}

		}

		// The result is either empty or a series of " AND …" fragments ready to append after the
		// WHERE.
		return filterClauses;
	}

    @Override
    public boolean isDifferentialSynchronization()
    {
        // Returning false tells the base synchronization not to use differential mode for this
        // entity.
        return false;
    }

    @Override
    public String getBaseUrl()
    {
        // Relative path of the server endpoint used for this entity's uploads and downloads.
        return "DemandeFournitureMobile";
    }

	@Override
	public void delete(DemandeFourniture entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{
		final Context context = getContext();

		final PiecesJointesRepository pjRepo = new PiecesJointesRepository(context);

		// Attachments are removed through their own repository before the request row; the list
		// must not be null.
		for (final PieceJointe pieceJointe : entity.piecesJointes)
			pjRepo.delete(pieceJointe);

		super.delete(entity);
	}

	public static EtatDemande[] getEtatsDemande(){
		// A new array is built on each call, so callers may modify it; the order is the display
		// order.
		return new EtatDemande[] { EtatDemande.Acceptee, EtatDemande.EnAttente, EtatDemande.EnEtude};
	}

	public static EtatDesTravaux[] getEtatsDesTravaux(){
		return new EtatDesTravaux[] { EtatDesTravaux.PasCommence, EtatDesTravaux.EnCours, EtatDesTravaux.Termine};
	}

	public ArrayList<DemandeFourniture> getDemandeFournitureList(long orvId){
		// Bound in placeholder order: the Deleted value for the where clause, then the repair
		// order id for the clause added by the ORVId flag.
		Cursor c = this.getReadableDatabase().rawQuery(getSQLLoadQuery(false, true), new String[] { String.valueOf(EntityState.Deleted.getValue()), String.valueOf(orvId)});
		ArrayList<DemandeFourniture> demandeFournitures = this.toList(c, false);
		return demandeFournitures;
	}

	@Override
	protected Map<String, Field> upload(HTTPQueryType op, Map<String, Field> jsonColumns) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException
	{
		final EntityState state;

		// Each HTTP verb uploads only rows in the matching sync state: POST the Added rows, PUT
		// the Modified ones, DELETE the Deleted ones; any other verb is rejected.
		switch (op)
		{
			case POST:
				state = EntityState.Added;
				break;

			case PUT:
				state = EntityState.Modified;
				break;

			case DELETE:
				state = EntityState.Deleted;
				break;

			default:
				throw new IllegalArgumentException();
		}

		// The cursor is closed in the outer finally, even when an upload or an update throws.
		final Cursor cursor = this.getEntitiesToUploadCursor(state);

		try
		{
			while (cursor.moveToNext())
			{
				// charger l'entité depuis la bdd
				final DemandeFourniture entity = this.load(cursor);

				// The JSON column map is built once from the first entity and reused for the rest,
				// then returned so the caller can pass it back on its next call.
				if (jsonColumns == null)
					jsonColumns = this.getColumns(entity, JsonPropertyName.class, this.includeBaseClassFields());
				// Mettre à jour l'entité sur le serveur
				final Object result;

				try
				{
					// On a concurrency error the row is skipped and its local state is left
					// untouched; other exceptions end the whole upload.
					result = this.uploadEntity(op, jsonColumns, entity, cursor);
				}
				catch (HttpConcurrencyException exc)
				{
					// exception levée par uploadEntity en cas de ConcurrencyError -> ignorer cet enregistrement
					continue;
				}

				// recharger l'entité si les propriétés ont été spécifiées en retour
				final DemandeFourniture reloadedEntity;

				// When the server answers with a JSON object a fresh entity is built from it, so
				// fields absent from the response keep createEntity's defaults rather than the
				// local values.
				if (result instanceof JsonObject)
				{
					reloadedEntity = this.createEntity();

					for (final String jsonProperty : jsonColumns.keySet())
						this.setValue(reloadedEntity, jsonColumns.get(jsonProperty), (JsonObject) result, jsonProperty);
				}
				else
					reloadedEntity = entity;

				// mettre à jour les informations de synchronisation du dispositif
				final ContentValues values = new ContentValues();
				final DemandeFournitureTable table = this.getTable();

				// The id comes from the reloaded entity while the update below matches the
				// original local id, so a server-assigned id replaces the local one.
				values.put(table.Id, reloadedEntity.id);
				values.put("EtatEntite", EntityState.Unchanged.getValue());
				values.put("Numero", reloadedEntity.numero);

				// The hook may add more columns to values before they are written.
				this.onEntityUploaded(result, reloadedEntity, values);

				// mise à jour des données locales dans une transaction
				final SQLiteDatabase db = this.getWritableDatabase();

				// The row update and onEntityPosted share one transaction; if either throws,
				// setTransactionSuccessful is never reached and both are rolled back.
				db.beginTransaction();

				try
				{
					// The local row is found by the id it had before the upload, since values may
					// change that id.
					db.update(this.getTable().getTableName(), values, String.format("%s = ?", table.Id), new String[]{entity.id.toString()});

					this.onEntityPosted(entity, reloadedEntity);

					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
		finally
		{
			cursor.close();
		}

		// Null is returned when no row was in the requested state and no map was passed in.
		return jsonColumns;
	}
}
