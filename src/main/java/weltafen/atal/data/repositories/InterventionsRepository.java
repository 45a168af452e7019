/*
 * Stores interventions in the local SQLite database, builds their list and filter queries, saves
 * and deletes them with their work orders, attachments, equipment links and controls, and pushes
 * pending changes to a server. List cursors come from getCursor, which picks a plain search query
 * or a filtered query and gets its ORDER BY from saved sort preferences and its extra WHERE
 * clauses from the saved filter records. save first derives the work state from hours and work
 * orders, then saves the row through the base class, then saves each child collection against the
 * returned id. load(Cursor) starts from createEntity defaults and overwrites them with every
 * mapped column present in the cursor; upload reuses it to read each pending row before sending
 * it.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.R;
import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreDate;
import weltafen.atal.data.filtres.models.FiltreEquipement;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.FiltreNatureActivite;
import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;
import weltafen.atal.data.filtres.models.FiltreObjet;
import weltafen.atal.data.filtres.models.FiltrePriorites;
import weltafen.atal.data.filtres.models.FiltreServiceDemandeur;
import weltafen.atal.data.filtres.models.FiltreServiceGestionnaire;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EnumUtils;
import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.Intervention;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.InterventionPatrimoine;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.tables.InterventionPatrimoineTable;
import weltafen.atal.data.tables.InterventionsPieceJointeTable;
import weltafen.atal.data.tables.InterventionsTable;
import weltafen.atal.data.tables.NaturesActiviteTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.PrioritesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.presenters.HTTPQueryType;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.utils.StringUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

public class InterventionsRepository extends Repository<Intervention, InterventionsTable> {

	/**
	 * Filter and sort preferences, fetched on first use by getOrderByFromSharedPref and then kept
	 * for the life of the repository.
	 */
	private SharedPreferences sharedPref; 
	
	public static String PATRIMOINE_ID = "PATRIMOINE_ID";
	/**
	 * Alias given to the managing service's name in both SELECT queries; the ServiceGestionnaire
	 * sort refers to it by this alias, so the alias and the sort must stay in step.
	 */
	public static final String COLONNE_SERVICE_GESTIONNAIRE = "COLONNE_SERVICE_GESTIONNAIRE";

	public InterventionsRepository(Context context) {
		super(new InterventionsTable(), context);
	}

	/**
	 * Returns a new array on each call, holding the three work states in the order not started, in
	 * progress, finished.
	 */
	public static EtatDesTravaux[] getEtatsDesTravaux() {
		EtatDesTravaux[] etats = { EtatDesTravaux.PasCommence, EtatDesTravaux.EnCours, EtatDesTravaux.Termine };
		return etats;
	}

	@Override
	public String getEntitiesIdentifier() {
		return "Intervention";
	}

	@Override
	protected Intervention createEntity() {
		Intervention entity = new Intervention();

		SettingsRepository settingsRepository = new SettingsRepository(this.getContext());
		Map<ParametreConfigUtilisateur, ConfigurationUtilisateur> configUtilisateur = settingsRepository.load().configUtilisateur;

		ConfigurationUtilisateur configSDC = configUtilisateur.get(ParametreConfigUtilisateur.Intervention_ServiceDemandeurId);
		if (configSDC == null) {
			entity.tiersDemandeurId = null;
		} else {
			entity.tiersDemandeurId = Long.valueOf(configSDC.valeurInt.intValue());
		}

		ConfigurationUtilisateur configSGC = configUtilisateur.get(ParametreConfigUtilisateur.Interventions_CodeServiceGestionnaire);
		if (configSGC == null) {
			entity.tiersGestionnaireId = null;
		} else {
			entity.tiersGestionnaireId = Long.valueOf(configSGC.valeurInt.intValue());
		}

		Parametres parametres = settingsRepository.load();
		if (parametres != null) {
			entity.demandeur = parametres.nomUtilisateurAtal;
		} else {
			entity.demandeur = null;
		}

		entity.dateDemande = Calendar.getInstance();
		entity.etatTravaux = EtatDesTravaux.PasCommence;
		entity.piecesJointes = new ArrayList<PieceJointe>();
		entity.bonsDeTravaux = new ArrayList<BonDeTravaux>();
		entity.equipements = new ArrayList<Patrimoine>();
		entity.controles = new ArrayList<InterventionControle>();
		return entity;
	}

	@Override
	public Cursor getCursor(CharSequence constraint) {
		InterventionsTable table = getTable();
		String sql = null;
		List<String> parameters = new ArrayList<String>();
		parameters.add(String.valueOf(EntityState.Deleted.getValue()));
		if (TextUtils.isEmpty(constraint)) {
			sql = getSQLLoadQuery(false);
		} else {
			String c = constraint.toString();

			// Text ending in the marker selects the filtered query, and the part before the last
			// marker becomes the search text: "pompe*Filter*" searches for "%pompe%" with the
			// saved filters applied, while "*Filter*" alone applies the filters with no search
			// text.
			if (!TextUtils.isEmpty(c) && c.contains("*Filter*")) {
				String constraintFitre = c.substring(0, c.lastIndexOf("*Filter*"));

				if (TextUtils.isEmpty(constraintFitre)) {
					constraintFitre = null;
					sql = getSQLLoadFiltersQuery(constraintFitre);
				} else {
					sql = getSQLLoadFiltersQuery(constraintFitre);
					// Wraps the lowercased text in % wildcards so LIKE matches it anywhere in the
					// searched columns.
					parameters.add(String.format("%%%s%%", constraintFitre.toLowerCase(Locale.getDefault())));
				}
			} else {
				// Without the marker the whole text is a plain search with no saved filters.
				sql = getSQLLoadQuery(false, c);
				parameters.add(String.format("%%%s%%", c.toLowerCase(Locale.getDefault())));
			}
		}

		if (sql == null) {
			// Fallback query on the bare table that excludes Deleted rows and uses the base class
			// ordering.
			return getReadableDatabase().query(table.getTableName(), null, String.format("%s <> ?", table.EtatEntite), parameters.toArray(new String[parameters.size()]), null, null, getOrderBy());
		} else {
			return getReadableDatabase().rawQuery(sql, parameters.toArray(new String[parameters.size()]));
		}
	}

	/**
	 * Turns the saved sort type and direction into an ORDER BY fragment that uses the aliases of
	 * the load queries (i, na, ti, pr, pa and the managing service alias). With nothing saved it
	 * sorts by request date ascending; a saved "Objet" with descending set gives " i.Objet  DESC
	 * ".
	 */
	private String getOrderByFromSharedPref(){
		String ordre = "";

		// Lazy fetch so the preferences are read only once a query is built.
		if (sharedPref == null) {
			sharedPref = getContext().getSharedPreferences("SHARED_PREF_FILTRES", Context.MODE_PRIVATE);
		}

		String nomType = sharedPref.getString("DERNIER_TRI_INTERVENTIONS", TypeTri.Date.getName());
		Boolean isAscendant = sharedPref.getBoolean("TRI_INTERVENTIONS_IS_ASCENDANT", true);
		// An unknown saved name gives a null type, which falls to the date-descending fragment
		// below.
		TypeTri type = TypeTri.getValueOf(nomType);
		if (type != null) {
			String sensTri;
			if (isAscendant) {
				sensTri = " ASC ";
			} else {
				sensTri = " DESC ";
			}
			switch (type) {
				case Date:
					ordre = " i.DateDemande "+sensTri;
					break;
				case Objet:
					ordre = " i.Objet "+sensTri;
					break;
				case NatureActivite:
					ordre = " na.LibelleComplet "+sensTri;
					break;
				case ServiceDemandeur:
					ordre = " ti.Nom "+sensTri;
					break;
				case ServiceGestionnaire:
					ordre = " "+COLONNE_SERVICE_GESTIONNAIRE+" "+sensTri;
					break;
				case Priorite:
					ordre = " pr.Libelle "+sensTri;
					break;
				case Equipement:
					ordre = " pa.CompleteText "+sensTri;
					break;
				case EtatDesTravaux:
					ordre = " i.EtatTravaux"+sensTri;
					break;
				default:
					//S'il n'y a pas de type, on charge ceux par dates décroissantes
					ordre = " ta.Date DESC ";
					break;
			}
		} else {
			//S'il n'y a pas de type, on charge ceux par dates décroissantes
			ordre = " ta.Date DESC ";
		}

		return ordre;
	}

	@Override
	protected String getSQLLoadQuery(boolean oneEntity, String constraint) {
		InterventionsTable table = getTable();
		String tableName = table.getTableName();
		PatrimoinesTable patrimoine = new PatrimoinesTable();
		InterventionPatrimoineTable ip = new InterventionPatrimoineTable();
		InterventionsPieceJointeTable ipj = new InterventionsPieceJointeTable();
		PrioritesTable pp = new PrioritesTable();
		NaturesActiviteTable na = new NaturesActiviteTable();
		TiersTable ti = new TiersTable();

		// A null or empty number is shown as the new intervention label from the string resources.
		// The ti2 condition compares a column of a LEFT-JOINed row, so in list mode an
		// intervention whose managing service has no matching row gets NULL there and is left out
		// as well; in single-entity mode that condition is not added.
		String sql =
				"SELECT i.%1$s, (CASE WHEN i.%2$s IS NULL OR i.%2$s = '' THEN '%14$s' ELSE i.%2$s END) AS %2$s, i.%3$s, i.%4$s, i.%5$s, i.%6$s, i.%7$s, i.%8$s, i.%9$s, i.%10$s, i.%21$s, i.%22$s, i.%23$s, ipj.%25$s, pr.%28$s, i.%30$s, i.%31$s, pa.%20$s, na.%34$s, ti.%37$s, i.%39$s, i.%29$s, ti2.%37$s as %40$s " +
				"FROM %12$s i " +
				"LEFT JOIN %24$s ipj ON i.%1$s = ipj.%25$s " +
				"LEFT JOIN %26$s pr ON i.%29$s = pr.%27$s " +
				"LEFT JOIN %17$s ipa ON ipa.%19$s = i.%1$s " +
				"LEFT JOIN %16$s pa ON pa.%15$s = ipa.%18$s " +
				"LEFT JOIN %32$s na ON na.%33$s = i.%7$s " +
				"LEFT JOIN %35$s ti ON ti.%36$s = i.%21$s " +
				"LEFT JOIN %35$s ti2 ON ti2.%36$s = i.%39$s " +
				where("i", oneEntity) + (oneEntity ? "" : " AND ti2.%41$s = 0 ") +
				(TextUtils.isEmpty(constraint) ? "" : " AND (i.%2$s LIKE @constraint OR %3$s LIKE @constraint OR lower(i.%4$s) LIKE @constraint OR pa.%20$s LIKE @constraint) ") +
				" GROUP BY i.%1$s ORDER BY (i.%9$s = %11$s) DESC, %38$s ,i.%2$s%13$s";

		return String.format(sql,
				table.Id,							// 1
				table.Numero,						// 2
				table.Objet,						// 3
				table.Description,					// 4
				table.Lieu,							// 5
				table.DateDemande,					// 6
				table.NatureActiviteId,				// 7
				table.EtatTravaux,					// 8
				table.EtatEntite,					// 9
				table.TimeStamp,					// 10
				EntityState.Added.getValue(),		// 11
				tableName, 							// 12
				" COLLATE UNICODE DESC", 			// 13
				getContext().getString(R.string.nouvelleIntervention),	// 14
				patrimoine.Id, 						// 15
				patrimoine.getTableName(), 			// 16
				ip.getTableName(), 					// 17
				"PatrimoineId", 					// 18
				ip.InterventionId,					// 19
				patrimoine.CompleteText, 			// 20
				table.TiersDemandeurId, 			// 21
				table.CoordonneeX, 					// 22
				table.CoordonneeY, 					// 23
				ipj.getTableName(), 				// 24
				ipj.getRessourceId(), 				// 25
				pp.getTableName(), 					// 26
				pp.Id,								// 27
				pp.Libelle, 						// 28
				table.PrioriteId, 					// 29
				table.Demandeur, 					// 30
				table.ProjetId, 					// 31
				na.getTableName(), 					// 32
				na.Id, 								// 33
				na.LibelleComplet, 					// 34
				ti.getTableName(), 					// 35
				ti.Id, 								// 36
				ti.Nom, 							// 37
				getOrderByFromSharedPref(),			// 38
				table.TiersGestionnaireId, 			// 39
				COLONNE_SERVICE_GESTIONNAIRE,		// 40
				"RestrictedGestionnaireInter"		// 41
		);
	}

	/**
	 * Same columns, joins, grouping and ordering as getSQLLoadQuery, plus the clauses from the
	 * saved filters and a search that also covers the priority label. The filter clauses are
	 * joined into the format string before String.format runs, so any % they contain must already
	 * be doubled, as the Objet filter does.
	 */
	private String getSQLLoadFiltersQuery(CharSequence constraint) {
		InterventionsTable table = getTable();
		String tableName = table.getTableName();
		PatrimoinesTable patrimoine = new PatrimoinesTable();
		InterventionPatrimoineTable ip = new InterventionPatrimoineTable();
		InterventionsPieceJointeTable ipj = new InterventionsPieceJointeTable();
		PrioritesTable pp = new PrioritesTable();
		NaturesActiviteTable na = new NaturesActiviteTable();
		TiersTable ti = new TiersTable();

		String sql =
				"SELECT i.%1$s, (CASE WHEN i.%2$s IS NULL OR i.%2$s = '' THEN '%14$s' ELSE i.%2$s END) AS %2$s, i.%3$s, i.%4$s, i.%5$s, i.%6$s, i.%7$s, i.%8$s, i.%9$s, i.%10$s, i.%21$s, i.%22$s, i.%23$s, ipj.%25$s, pr.%28$s, i.%30$s, i.%31$s, pa.%20$s, na.%34$s, ti.%37$s, i.%39$s, i.%29$s, ti2.%37$s as %40$s " +
						"FROM %12$s i " +
						"LEFT JOIN %24$s ipj ON i.%1$s = ipj.%25$s " +
						"LEFT JOIN %26$s pr ON i.%29$s = pr.%27$s " +
						"LEFT JOIN %17$s ipa ON ipa.%19$s = i.%1$s " +
						"LEFT JOIN %16$s pa ON pa.%15$s = ipa.%18$s " +
						"LEFT JOIN %32$s na ON na.%33$s = i.%7$s " +
						"LEFT JOIN %35$s ti ON ti.%36$s = i.%21$s " +
						"LEFT JOIN %35$s ti2 ON ti2.%36$s = i.%39$s " +
						where("i", false) +
						" AND ti2.%41$s = 0 " +
						getClausesFromFilters() +
						(TextUtils.isEmpty(constraint) ? "" : " AND (i.%2$s LIKE @constraint OR %3$s LIKE @constraint OR lower(pr.%28$s) LIKE @constraint OR lower(pa.%20$s) LIKE @constraint OR lower(i.%4$s) LIKE @constraint)") +
						" GROUP BY i.%1$s ORDER BY (i.%9$s = %11$s) DESC, %38$s ,i.%2$s%13$s";

		return String.format(sql,
				table.Id,							// 1
				table.Numero,						// 2
				table.Objet,						// 3
				table.Description,					// 4
				table.Lieu,							// 5
				table.DateDemande,					// 6
				table.NatureActiviteId,				// 7
				table.EtatTravaux,					// 8
				table.EtatEntite,					// 9
				table.TimeStamp,					// 10
				EntityState.Added.getValue(),		// 11
				tableName, 							// 12
				" COLLATE UNICODE DESC", 			// 13
				getContext().getString(R.string.nouvelleIntervention),	// 14
				patrimoine.Id, 						// 15
				patrimoine.getTableName(), 			// 16
				ip.getTableName(), 					// 17
				"PatrimoineId", 					// 18
				ip.InterventionId,					// 19
				patrimoine.CompleteText, 			// 20
				table.TiersDemandeurId, 			// 21
				table.CoordonneeX, 					// 22
				table.CoordonneeY, 					// 23
				ipj.getTableName(), 				// 24
				ipj.getRessourceId(), 				// 25
				pp.getTableName(), 					// 26
				pp.Id,								// 27
				pp.Libelle, 						// 28
				table.PrioriteId, 					// 29
				table.Demandeur, 					// 30
				table.ProjetId, 					// 31
				na.getTableName(), 					// 32
				na.Id, 								// 33
				na.LibelleComplet, 					// 34
				ti.getTableName(), 					// 35
				ti.Id, 								// 36
				ti.Nom, 							// 37
				getOrderByFromSharedPref(),			// 38
				table.TiersGestionnaireId, 			// 39
				COLONNE_SERVICE_GESTIONNAIRE,		// 40
				"RestrictedGestionnaireInter"		// 41
		);
	}

	/**
	 * Reads the saved intervention filter set and turns each of its entries into an " AND ..."
	 * fragment; a missing set gives an empty string, and an entry whose filter record is missing
	 * is skipped. Because the fragments are ANDed, a row must match every active filter, and
	 * within a list filter it may match any listed id.
	 */
	private String getClausesFromFilters() {
		String clauses = "";
		DatabaseFiltre db = DatabaseFiltre.getInstance(getContext());

		FiltreComplet filtreComplet = db.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.INT.getId());
		if (filtreComplet == null) {
			return clauses;
		}
		Map<TypeFiltre, Long> mapFiltre = filtreComplet.getMapString();

		InterventionsTable table = new InterventionsTable();
		for (Map.Entry<TypeFiltre, Long> entry : mapFiltre.entrySet()) {
			switch (entry.getKey()) {
				case Priorites:
					FiltrePriorites filtrePriorites = db.filtrePrioritesDAO().getFiltre(entry.getValue());
					if (filtrePriorites == null) {
						continue;
					}
					PrioritesTable tablePriorites = new PrioritesTable();
					List<Long> listPrio = filtrePriorites.getListItem();
					// An empty selection adds no clause, so that filter then accepts every
					// priority. Ids [3, 7] build "3,7,", the trailing comma is trimmed, and the
					// result is " AND pr.<id column> IN (3,7) ".
					if (listPrio.size() > 0) {
						String listId = "";
						for (Long id : listPrio) {
							listId = listId + id + ",";
						}
						clauses += String.format(" AND pr.%1$s IN (" + StringUtils.trimRight(listId, ',') + ") ", tablePriorites.Id);
					}
					break;
				case Equipement:
					FiltreEquipement filtreEquipement = db.filtreEquipementDAO().getFiltre(entry.getValue());
					if (filtreEquipement == null) {
						continue;
					}
					List<Long> listEquip = filtreEquipement.getListItem();
					if (listEquip.size() > 0) {
						String listId = "";
						for (Long id : listEquip) {
							listId = listId + id + ",";
						}
						// Filters on the equipment link alias ipa, so an intervention matches when
						// any of its linked equipment is in the list, before GROUP BY folds its
						// rows.
						String clause = " AND ipa.PatrimoineId IN (" + StringUtils.trimRight(listId, ',') + ") ";
						clauses += clause;
					}

					break;
				case Etat_des_travaux:
					FiltreEtatsTravaux filtreTravaux = db.filtreEtatsTravauxDAO().getFiltre(entry.getValue());
					if (filtreTravaux == null) {
						continue;
					}
					List<Long> listEtat = filtreTravaux.getListItem();
					if (listEtat.size() > 0) {
						String listId = "";
						for (Long id : listEtat) {
							listId = listId + id + ",";
						}
						clauses += String.format(" AND i.%1$s IN (" + StringUtils.trimRight(listId, ',') + ") ", table.EtatTravaux);
					}
					break;
				case Nature_Activite:
					FiltreNatureActivite filtreNatureActivite = db.filtreNatureActiviteDAO().getFiltre(entry.getValue());
					if (filtreNatureActivite == null) {
						continue;
					}
					Long natureActiviteId = filtreNatureActivite.itemId;
					if (natureActiviteId != null){
						clauses += String.format(" AND i.%1$s IN (" + natureActiviteId + ") ", table.NatureActiviteId);
					}
					break;
				case Date_Demande:
					FiltreDate filtreDate = db.filtreDateDAO().getFiltre(entry.getValue());
					if (filtreDate == null) {
						continue;
					}
					String dateBefore = filtreDate.dateBefore;
					String dateAfter = filtreDate.dateAfter;
					// Both bounds are strict and each is added independently, so a single bound
					// gives an open range; the dates are compared as stored text.
					if (dateBefore != null || dateAfter != null) {
						if (dateBefore != null) {
							clauses += String.format(" AND i.%1$s < \"" + dateBefore + "\"", table.DateDemande);
						}
						if (dateAfter != null) {
							clauses += String.format(" AND i.%1$s > \"" + dateAfter + "\"", table.DateDemande);
						}
					}
					break;
				case Service_Demandeur:
					FiltreServiceDemandeur filtreServiceDemandeur = db.filtreServiceDemandeurDAO().getFiltre(entry.getValue());
					if (filtreServiceDemandeur == null) {
						continue;
					}
					Long idServiceDemandeur = filtreServiceDemandeur.itemId;
					if (idServiceDemandeur != null){
						clauses += String.format(" AND i.%1$s IN (" + idServiceDemandeur + ") ", table.TiersDemandeurId);
					}
					break;
				case Objet:
					FiltreObjet filtreObjet = db.filtreObjetDAO().getFiltre(entry.getValue());
					if (filtreObjet == null) {
						continue;
					}
					String objet = filtreObjet.value;
					if (objet != null){
						// Guillemets doublés pour le littéral SQL, % doublés car la requête passe ensuite par String.format
						String objetEchappe = objet.replace("\"", "\"\"").replace("%", "%%");
						String clause = " AND i.Objet LIKE \"%%" + objetEchappe + "%%\"";
						clauses += clause;
					}
					break;
				case Nouvelle_Intervention:
					FiltreNouvelleIntervention filtreNouvelleInterv = db.filtreNouvelleInterventionDAO().getFiltre(entry.getValue());
					if (filtreNouvelleInterv == null) {
						continue;
					} else {
						//Si la valeur est filtrée sur nouvelle intervention à true, alors il affiche toutes les interventions ajoutées qui n'ont pas encore été synchronisées ; sinon il affiche seulement les autres interventions
						String comp = "";
						Long natureNouvelleInterv = filtreNouvelleInterv.itemId;
						// An item id that is null or 0 keeps every intervention except those still
						// in the Added state; any other value keeps only Added ones.
						if (natureNouvelleInterv == null || natureNouvelleInterv == 0) {
							comp = "!=";
						} else {
							comp = "=";
						}
						// Builds " AND i.<state column> =<Added value>" or the != form.
						clauses += String.format(" AND i.%1$s " + comp + "%2$s", table.EtatEntite, EntityState.Added.getValue());
					}
					break;
				case Service_Gestionnaire:
					FiltreServiceGestionnaire filtreServiceGestionnaire = db.filtreServiceGestionnaireDAO().getFiltre(entry.getValue());
					if (filtreServiceGestionnaire == null) {
						continue;
					}
					Long idServiceGestionnaire = filtreServiceGestionnaire.itemId;
					if (idServiceGestionnaire != null){
						clauses += String.format(" AND i.%1$s IN (" + idServiceGestionnaire + ") ", table.TiersGestionnaireId);
					}
					break;
				default:
					break;
			}
		}
		return clauses;
	}

	@Override
	public void loadRelatedEntities(Intervention entity) {
		super.loadRelatedEntities(entity);

		Context context = getContext();
		if (entity.natureActiviteId != null) {
			NaturesActiviteRepository naturesActiviteRepository = new NaturesActiviteRepository(context);
			entity.natureActivite = naturesActiviteRepository.load(entity.natureActiviteId);
		}

		InterventionsPiecesJointesRepository piecesJointesRepository = new InterventionsPiecesJointesRepository(context);
		entity.piecesJointes = piecesJointesRepository.getPiecesJointesList(entity.id);

		loadEquipements(entity);

		InterventionControleRepository controlRepo = new InterventionControleRepository(context);
		entity.controles = controlRepo.getInterventionControles(entity.id);

		BonsDeTravauxRepository bonsDeTravauxRepository = new BonsDeTravauxRepository(context);
		entity.bonsDeTravaux = bonsDeTravauxRepository.getBonsDeTravauxList(entity.id);

		if (entity.tiersDemandeurId != null) {
			TiersRepository tiersRepository = new TiersRepository(context);
			entity.tiersDemandeur = tiersRepository.load(entity.tiersDemandeurId);
		}

		if (entity.projetId != null) {
			ProjetRepository projetsRepo = new ProjetRepository(context);
			entity.projet = projetsRepo.load(entity.projetId);
		}

		if (entity.tiersGestionnaireId != null) {
			TiersRepository tiersRepos = new TiersRepository(context);
			entity.tiersGestionnaire = tiersRepos.load(entity.tiersGestionnaireId);
		}

		if(entity.prioriteId != null) {
			PrioritesRepository prioritesRepository = new PrioritesRepository(context);
			entity.priorite = prioritesRepository.load(entity.prioriteId);
		}
	}

	/**
	 * Public so a caller can refresh only the equipment list without reloading the other
	 * relations.
	 */
	public void loadEquipements(Intervention entity) {
		PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(getContext());
		entity.equipements = patrimoinesRepository.getEquipementsList(entity.id);
	}

	@Override
	public boolean isDifferentialSynchronization() {
		return false;
	}

	@Override
	public String getBaseUrl() {
		return "InterventionsMobile";
	}

	@Override
	public Long save(Intervention entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
		// S'il y a au moins une heure Added ou Modified, alors on place l'intervention en Statut En Cours
		// S'il n'y a pas d'heure en statut, alors quand on change la stat d'un BT on change la stat de l'intervention (cf paragraphe suivant)
		if (entity.etatTravaux == EtatDesTravaux.PasCommence) {
			// Each pass checks the hours of one work order; the checks against all work orders
			// further down end the outer loop as soon as the state has changed.
			for (BonDeTravaux bt : entity.bonsDeTravaux) {
				for (HeureAgent ha : bt.heuresAgent) {
					if (ha.entityState == EntityState.Added || ha.entityState == EntityState.Modified) {
						entity.etatTravaux = EtatDesTravaux.EnCours;

						if (entity.entityState == EntityState.Unchanged) {
							entity.entityState = EntityState.Modified;
						}
						// This break leaves only the agent hour loop; the state checks below then
						// skip the vehicle hours and end the outer loop.
						break;
					}
				}
				if (entity.etatTravaux == EtatDesTravaux.PasCommence) {
					for (HeureVehicule hv : bt.heuresVehicule) {
						if (hv.entityState == EntityState.Added || hv.entityState == EntityState.Modified) {
							entity.etatTravaux = EtatDesTravaux.EnCours;

							if (entity.entityState == EntityState.Unchanged) {
								entity.entityState = EntityState.Modified;
							}
							break;
						}
					}
				}
				//Après avoir vu les heures chargées, si on n'a pas trouvé d'heure passées pour placer l'intervention en statut en cours, alors on regarde la stat des BT
				//S'il y a au moins un BT en statut autre que Pas Commencé alors on place l'intervention en statut "En Cours"
				if (entity.etatTravaux == EtatDesTravaux.PasCommence) {
					boolean hasBTCommence = false;
					for (BonDeTravaux bdt : entity.bonsDeTravaux) {
						if (bdt.etatTravaux != EtatDesTravaux.PasCommence) {
							hasBTCommence = true;
							break;
						}
					}
					if (hasBTCommence) {
						entity.etatTravaux = EtatDesTravaux.EnCours;

						if (entity.entityState == EntityState.Unchanged) {
							entity.entityState = EntityState.Modified;
						}
						break;
					}
				}
				if (entity.etatTravaux == EtatDesTravaux.EnCours) {
					break;
				}
			}
		}

		Long id = super.save(entity);
		if (id == null) {
			return null;
		}

		Context context = getContext();

		InterventionsPiecesJointesRepository piecesJointesRepository = new InterventionsPiecesJointesRepository(context);
		PiecesJointesRepository pj = new PiecesJointesRepository(context);
		// Attachments with a file name are saved and linked to the intervention; those without one
		// are marked Deleted so the next loop removes them.
		for (PieceJointe p : entity.piecesJointes) {
			if (!TextUtils.isEmpty(p.nomDuFichier)) {
				piecesJointesRepository.save(p, id);
			} else {
				p.entityState = EntityState.Deleted;
			}
		}
		// Supression des liaisons n'ayant plus de ressource associé :
		for (Iterator<PieceJointe> iterator = entity.piecesJointes.listIterator(); iterator.hasNext(); ) {
			PieceJointe pieceJointe = iterator.next();
			if (pieceJointe.entityState == EntityState.Deleted) {
				if (pieceJointe.id != null) {
					piecesJointesRepository.delete("PieceJointeId = ?", new String[]{pieceJointe.id.toString()});
					pj.delete("_id = ?", new String[]{pieceJointe.id.toString()});
				}
				iterator.remove();
			}
		}

		BonsDeTravauxRepository bonDeTravauxRepository = new BonsDeTravauxRepository(context);
		// Setting the intervention id first makes work orders of a newly added intervention point
		// at the id just assigned.
		for (BonDeTravaux bon : entity.bonsDeTravaux) {
			bon.interventionId = id;
			bonDeTravauxRepository.save(bon);
		}

		// À l'ajout, le premier équipement est lié à l'intervention
		if (entity.entityState == EntityState.Added) {
			InterventionPatrimoineRepository interventionPatrimoineRepository = new InterventionPatrimoineRepository(context);
			List<InterventionPatrimoine> interventionPatrimoines = interventionPatrimoineRepository.loadFromIntervention(id);
			InterventionPatrimoine ip;
			if (interventionPatrimoines != null && !interventionPatrimoines.isEmpty()) {
				ip = interventionPatrimoines.get(0);
			} else {
				ip = interventionPatrimoineRepository.createEntity();
			}
			for (Patrimoine p : entity.equipements) {
				ip.patrimoineId = p.id;
				ip.interventionId = id;
				interventionPatrimoineRepository.save(ip);
				break;
			}
		}

		// Sauvegarde des modifications apportées aux interventions patrimoines :
		InterventionPatrimoineRepository repo = new InterventionPatrimoineRepository(context);
		// Saves every stored equipment link that is not Unchanged, including links changed outside
		// this method.
		List<InterventionPatrimoine> lisIp = repo.loadFromIntervention(id);
		if (lisIp != null) {
			for (InterventionPatrimoine ip : lisIp) {
				if (ip.entityState != EntityState.Unchanged) {
					repo.save(ip);
				}
			}
		}

		// Gestion d'enregistrement des interventions controles :
		// Si la liste des controles n'est pas nulle ni vide on procède à l'enregistrement
		if (entity.controles != null && !entity.controles.isEmpty()) {
			// Si on est en mode ajout on procède à l'enregistrement :
			if (entity.entityState == EntityState.Added) {
				loadAndSaveInterventionsControles(entity.controles, id);
			} else {
				// S'il s'agit d'une mise à jour, on charge l'intervention en base et on compare les controles de la base à ceux du formulaire :
				Intervention intervButdb = load(id);
				if (intervButdb != null) {
					if (!haveSameControls(intervButdb.controles, entity.controles)) {
						loadAndSaveInterventionsControles(entity.controles, id);
					}
				}
			}
		}
		InterventionControleRepository ic = new InterventionControleRepository(context);
		for (InterventionControle interventionControle : entity.controles) {
			ic.save(interventionControle);
		}
		return id;
	}

	/**
	 * Sauvegarde les controles choisis sur une l'intervention
	 *
	 * @param controles
	 * @param interventionId
	 */
	private void loadAndSaveInterventionsControles(List<InterventionControle> controles, long interventionId) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
		// Handles only controls without an id. When such a control has no equipment link but
		// refers to a control record, a new link from that record's equipment to the intervention
		// is saved first and its id stored on the control. Every handled control gets the same
		// timestamp, taken once before the loop.
		InterventionControleRepository repo = new InterventionControleRepository(getContext());
		InterventionPatrimoineRepository ipRepo = new InterventionPatrimoineRepository(getContext());
		Calendar dateNow = Calendar.getInstance();
		for (InterventionControle interventionControle : controles) {
			if (interventionControle.id == null) {
				if (interventionControle.interventionPatrimoineId == null) {
					if (interventionControle.controle == null) {
						interventionControle.interventionPatrimoineId = null;
					} else {
						InterventionPatrimoine iPatrimoine = ipRepo.createEntity();
						iPatrimoine.patrimoineId = interventionControle.controle.patrimoineId;
						iPatrimoine.interventionId = interventionId;
						Long ipId = ipRepo.save(iPatrimoine);
						interventionControle.interventionPatrimoineId = ipId;
					}
				}
				interventionControle.date = dateNow;
				if (interventionControle.interventionPatrimoineId != null) {
					repo.save(interventionControle);
				}
				repo.save(interventionControle);
			}
		}
	}

	/**
	 * Vérifie si deux listes d'intervention controles contiennent les mêmes donnés
	 *
	 * @param oldControle
	 * @param newControle
	 */
	private boolean haveSameControls(List<InterventionControle> oldControle, List<InterventionControle> newControle) {
		// Si des deux listes sont nulles, on retourne vrai :
		if (oldControle == null && newControle == null) {
			return true;
		}
		// Si une des listes est nulle et que l'autre ne l'est pas, on retourne false, peu importe le controle de son contenu :
		if ((oldControle == null && newControle != null) || (oldControle != null && newControle == null)) {
			return false;
		}
		// Si les deux listes sont remplies on test leurs contenus :
		if (oldControle.isEmpty() && newControle.isEmpty()) {
			return true;
		}
		if (oldControle.size() != newControle.size()) {
			return false;
		}
		final int size = oldControle.size();
		for (int i = 0; i < size; i++) {
			InterventionControle oic = oldControle.get(i);
			InterventionControle nic = newControle.get(i);
			if (oic.controleId != nic.controleId) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void delete(Intervention entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Context context = getContext();
		BonsDeTravauxRepository bonsDeTravauxRepository = new BonsDeTravauxRepository(context);
		for (BonDeTravaux bon : entity.bonsDeTravaux) {
			bonsDeTravauxRepository.loadRelatedEntities(bon);
			bonsDeTravauxRepository.delete(bon);
		}

		PiecesJointesRepository piecesJointesRepository = new PiecesJointesRepository(context);
		for (PieceJointe p : entity.piecesJointes) {
			piecesJointesRepository.delete(p);
		}

		super.delete(entity);
	}

	@Override
	protected void synchronizationReplacing(Hashtable<String, TreeSet<Long>> ids, JsonObject entity, ContentValues entityValues) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
		super.synchronizationReplacing(ids, entity, entityValues);

		JsonObject natureActivite = getJsonObject(entity, "natureActivite");
		if (natureActivite != null) {
			InterventionsTable interventionsTable = getTable();
			entityValues.put(interventionsTable.NatureActiviteId, getRepository(NaturesActiviteRepository.class).synchronizationReplace(ids, natureActivite));
		}

		JsonObject tiersDemandeur = getJsonObject(entity, "tiersDemandeur");
		if (tiersDemandeur != null) {
			InterventionsTable interventionsTable = getTable();
			entityValues.put(interventionsTable.TiersDemandeurId, getRepository(ServicesDemandeursRepository.class).synchronizationReplaceRestricted(ids, tiersDemandeur));
		}
	}

	@Override
	protected void synchronizationReplaced(Hashtable<String, TreeSet<Long>> ids, JsonObject entity, long interventionId) throws NoSuchFieldException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
		getRepository(InterventionPatrimoineRepository.class).synchronizationReplaceArray(ids, entity, "Equipements");

		getRepository(InterventionsPiecesJointesRepository.class).synchronizationReplaceArray(ids, entity, "PiecesJointes", interventionId);

		super.synchronizationReplaced(ids, entity, interventionId);
	}

	@Override
	public Intervention load(Cursor cursor) {
		Intervention entity = createEntity();

		if (cursor != null) {
			Map<String, Field> columns = getColumns(entity, Column.class, true);

			Set<String> keys = columns.keySet();
			for (String column : keys) {
				try {
					Field field = columns.get(column);
					Object value;
					Class<?> type;
					int index = cursor.getColumnIndex(column);
					if (index == -1) {
						continue;
					} else if (cursor.isNull(index)) {
						value = null;
					} else if (((type = field.getType()).equals(Integer.class) || type.equals(int.class))) {
						value = cursor.getInt(index);
					} else if (type.isEnum()) {
						// Enums are stored as integers and turned back through EnumUtils.
						value = EnumUtils.getValue(type, cursor.getInt(index));
					} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
						// Booleans are stored as integers, and only 1 reads as true.
						value = cursor.getInt(index) == 1;
					} else if (type.equals(byte[].class)) {
						value = cursor.getBlob(index);
					} else if (type.equals(Double.class) || type.equals(double.class)) {
						value = cursor.getDouble(index);
					} else if (type.equals(Float.class) || type.equals(float.class)) {
						value = cursor.getFloat(index);
					} else if (type.equals(Long.class) || type.equals(long.class)) {
						value = cursor.getLong(index);
					} else if (type.equals(Short.class) || type.equals(short.class)) {
						value = cursor.getShort(index);
					} else if (type.equals(Calendar.class)) {
						value = DateFormat.fromString(cursor.getString(index));
					} else if (type.equals(BigDecimal.class)) {
						// The decimal separator is fixed to '.' so stored values such as
						// "12.500000" parse the same in every device locale, and
						// setParseBigDecimal makes parse return a BigDecimal instead of a double.
						DecimalFormatSymbols dfs = new DecimalFormatSymbols();
						dfs.setDecimalSeparator('.');
						DecimalFormat decimalFormat = new DecimalFormat("0.000000", dfs);
						decimalFormat.setParseBigDecimal(true);
						value = decimalFormat.parse(cursor.getString(index));
					} else {
						value = cursor.getString(index);
					}

					field.set(entity, value);
				} catch (Exception e) {
					Log.d("Repository - load", column + " : " + e.getMessage());
				}
			}
		}

		return entity;
	}

	@Override
	protected Map<String, Field> upload(HTTPQueryType op, Map<String, Field> columns) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {
		EntityState state;
		switch (op) {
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

		Cursor cursor = getEntitiesToUploadCursor(state);
		try {
			while (cursor.moveToNext()) {
				Intervention entity = load(cursor);

				if (columns == null) {
					columns = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
				}

				Object content;
				try {
					content = uploadEntity(op, columns, entity, cursor);
				} catch (HttpConcurrencyException ex) {
					// Concurrency conflict: skip this record
					continue;
				}

				Intervention newEntity = entity;
				// When the server returns an object, a fresh entity is filled from it so the
				// server's id and number are stored; otherwise the local entity's own values are
				// written back.
				if (content instanceof JsonObject) {
					newEntity = createEntity();
					for (String fieldName : columns.keySet()) {
						setValue(newEntity, columns.get(fieldName), (JsonObject) content, fieldName);
					}
				}
				// Update local entity with result from the server if any or unmodified elsewhere
				final ContentValues values = new ContentValues();
				final InterventionsTable table = getTable();
				// The update below matches the old local id, so a different id from the server
				// replaces the local one in the same statement, and the row is marked Unchanged so
				// it leaves the upload set.
				values.put(table.Id, newEntity.id);
				values.put(table.EtatEntite, EntityState.Unchanged.getValue());
				values.put(table.Numero, newEntity.numero);

				onEntityUploaded(content, newEntity, values);

				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();

				// The row update and the onEntityPosted call share one transaction, so if
				// onEntityPosted throws, the update is rolled back as well.
				try {
					db.update(getTable().getTableName(),
							values,
							String.format("%s = ?", table.Id),
							new String[]{entity.id.toString()});

					onEntityPosted(entity, newEntity);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} finally {
			// Closed in finally so the cursor is released even when a request throws.
			cursor.close();
		}

		return columns;
	}
}
