/*
 * Drives a stock-operation entry form around one Operation entity. onCreate builds the
 * repositories, loads the settings, and then either creates a new entity or loads the edited one,
 * depending on the "isEdit" extra. Typed or scanned article text is resolved to an article id
 * within the selected store (selectedMagasinId), which also starts an asynchronous photo load.
 * Validation checks and saves the entity, then either finishes the activity or starts a fresh
 * entity for the next entry. Barcode-scanning options are read lazily from the settings and cached
 * in nullable Boolean fields, so onCreate must run before any other call.
 */
package weltafen.atal.presenters.stock;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.TypePhotoArticle;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.repositories.AgentsRepository;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.EquipementsRepository;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PatrimoineArticlesRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.TiersRepository;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.presenters.FormPresenterBase;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.presenters.common.ArticlePhotoAsyncTask;
import weltafen.atal.presenters.common.DownloadAsyncTask;
import weltafen.atal.utils.HttpDownloadUtility;
import weltafen.atal.views.AtalActivity;
import weltafen.atal.views.patrimoine.caracteristiques.EditPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply CreateEntity; every other method works on the inherited entity field as a
 * plain Operation.
 */
public abstract class OperationSurStockPresenter<TEntity extends Operation> extends FormPresenterBase<OperationsRepository<TEntity>, Operation> implements IStockPresenter {
	protected ArticlesRepository articlesRepository;
	protected PatrimoineArticlesRepository patrimoineArticlesRepository;
	protected SettingsRepository settingsRepository;
	protected TiersRepository tiersRepository;
	protected EquipementsRepository equipementsRepository;
	protected MenusStockRepository menusStockRepository;
	/**
	 * Loaded in onCreate and may be null, so every configuration getter checks it before reading
	 * configApplication.
	 */
	public Parametres settings;
	/**
	 * Filters article search, descriptions and locations, and is copied into each new entity by
	 * setMagasinId, InitSameBon and InitNewBon.
	 */
	public Long selectedMagasinId = null;
	/**
	 * Read from the "isEdit" extra in onCreate; it chooses between creating and loading the entity
	 * and also gates canDelete.
	 */
	protected boolean isEdit = false;
	/**
	 * These flags use null to mean "not read yet". The matching getScan... or getLiaisonBonDePret
	 * getter fills each one once from settings, and the value then stays fixed for this
	 * presenter's life.
	 */
	protected Boolean isScanAgentOnMatricule;
	protected Boolean isScanArticleOnRefFabricant;
	protected Boolean isScanArticleOnCodeGesti;
	protected Boolean isLiaisonBonDePret;
	protected Boolean isScanServiceOnCodeAnalytique;
	protected Boolean isScanEquipementOnCodeInterne;
	/**
	 * The current photo task. loadAsyncTaskPhoto compares its article id to decide whether to
	 * replace it, and validation or a form reset cancels it.
	 */
	protected ArticlePhotoAsyncTask task;

	/**
	 * Downloaded article photos are written to this folder under the public Downloads directory as
	 * photo_<artId>.
	 */
	private final File repertoire = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/ArticlesAtalMobile");
	
	//region Constructors
	public OperationSurStockPresenter(IActivity activity) {
		super(activity);
	}

	/**
	 * Set by validate just before finishing, so showPhoto returns false from then on and no new
	 * photo task starts.
	 */
	protected boolean isActivityStopping = false;

	public OperationSurStockPresenter(IActivity activity, boolean isReadOnly) {
		this(activity);
		// In read-only mode, checkData returns true without running any check.
		setReadOnly(isReadOnly);
	}
	//endregion
	
	@Override
	protected OperationsRepository createRepository() {
		return new OperationsRepository(getContext(), Operation.class);
	}
	
	@Override
	protected boolean canDelete() {
		// Deletion is offered only when an existing operation was opened for editing.
		return isEdit;
	}

	public Activity getPublicActivity()
	{
		return (Activity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle extras) {
		// The base class runs first; the entity is only created or loaded below if it is still
		// null after that call.
		super.onCreate(savedInstanceState, extras);
		if (extras != null)
			isEdit = extras.getBoolean("isEdit");

		Context context = getContext();

		articlesRepository = new ArticlesRepository(context);
		patrimoineArticlesRepository = new PatrimoineArticlesRepository(context);
		settingsRepository = new SettingsRepository(context);
		tiersRepository = new TiersRepository(context);
		settings = settingsRepository.load();
		equipementsRepository = new EquipementsRepository(context);
		menusStockRepository = new MenusStockRepository(context);

		// A new entity gets the current agent as storekeeper when settings.AgentId is positive. An
		// edited entity is loaded, passed to onLoaded, and gets its photo fetched if it already
		// has an article.
		if (entity == null)
			if (!isEdit) {
				entity = CreateEntity();
				if (settings != null && settings.AgentId > 0)
					entity.magasinierId = settings.AgentId;
			} else{
				entity = loadEntity();
				if (entity != null) {
					onLoaded(null);
					if (entity.artId != null && showPhoto()) {
						loadAsyncTaskPhoto();
					}
				}
			}
	}
	
	@Override
	public void setIsEdit(boolean b) {
		this.isEdit = b;
	}
	
	@Override
	public void setMagasinId(long id) {
		// Kept in the field as well as on the entity so that the entities built by the form resets
		// receive the same store.
		this.selectedMagasinId = id;
		if (entity != null)
			entity.magasinId =  selectedMagasinId;
	}

	protected abstract TEntity CreateEntity();
	
	@Override
	public void onStart(Bundle extras) {
		super.onStart( extras);
	}

    @Override
    public void onDeleted() {
        finish(Activity.RESULT_OK);
    }
    
    @Override
	public List<String> getRequiredFields() {
		// "art" is always required. "numInv" is added only for a lot-managed article, which needs
		// the related entities loaded to read entity.article. "retirant" is added only when a
		// subclass makes it mandatory. Example: a lot-managed article with retirant optional gives
		// [art, numInv].
		List<String> liste = new ArrayList<String>();
		liste.add("art");
		if (entity.artId != null)
		{
			((OperationsRepository) getRepository()).loadRelatedEntities(entity);
			if (entity.article != null && entity.article.gestionLot)
				liste.add("numInv");
		}
		if (getRetirantIsObligatoire())
			liste.add("retirant");
		return liste;
	}
	
	@Override
	public Boolean getRetirantIsObligatoire() {
		// Default is optional; subclasses override this to add "retirant" to the required fields.
		return false;
	}

	@Override
	public boolean isArticleInventorieExists() {
		// Side effect: id2 receives the id of the inventoried item that matches artId and numInv,
		// or null when either is missing or no match is found.
		if (TextUtils.isEmpty(entity.numInv) || entity.artId == null) {
			entity.id2 = null;
			return false;
		}
		
		entity.id2 = patrimoineArticlesRepository.getPatrimoineArticleId(entity.artId, entity.numInv);
		return entity.id2 != null;
	}
	
	@Override
	public void resetIdPatrimoineArticleId() {
		entity.id2 = null;
	}

	@Override
	protected void onEntityLoaded(Operation entity,  Bundle savedInstanceState){
		super.onEntityLoaded(entity, savedInstanceState);
		((OperationsRepository) getRepository()).loadRelatedEntities(entity);
	}

	@Override
	protected void onStarting() {}
	
	protected void InitSameBon(){
		// The recipient and the person collecting are carried over to the next entry. Everything
		// else starts from a new entity with the selected store and the current agent.
		String dest = this.entity.dest;
		String retirant = this.entity.retirant;
		//on conserve le dernier bon saisi (Retrait/Sortie)
		this.entity = CreateEntity();
		this.entity.dest = dest;
		this.entity.retirant = retirant;
		this.entity.magasinId = this.selectedMagasinId;

		if (settings != null && settings.AgentId > 0)
			this.entity.magasinierId = settings.AgentId;

		// The photo task of the previous article is cancelled so that its result cannot land on
		// the new entry.
		stopArticlePhotoAsyncTask(task);

		refreshDataBindings();

		// Article, description and inventory number are cleared after the bindings refresh.
		// onPhotoLoaded then pushes the new entity's photo fields to the fragments.
		SetArticleNull();
		SetDescriptionNull();
		SetNumInvNull();
		onPhotoLoaded();
	}
	protected void InitNewBon(){
		// Same reset as InitSameBon, except that recipient and collector are not kept.
		this.entity = CreateEntity();
		this.entity.magasinId = this.selectedMagasinId;

		if (settings != null && settings.AgentId > 0)
			this.entity.magasinierId = settings.AgentId;

		stopArticlePhotoAsyncTask(task);

		refreshDataBindings();

		SetArticleNull();
		SetDescriptionNull();
		SetNumInvNull();
		onPhotoLoaded();
	}

	@Override
	public void validate(){
		if (!checkAndSaveData())
			return;

		// The stop flag is set before the task is cancelled, so any later showPhoto check refuses
		// to start another download.
		this.isActivityStopping = true;
		stopArticlePhotoAsyncTask(task);

		finish(Activity.RESULT_OK);
	}

	public void validateSameBon(){
		// Saves and stays on the form, keeping recipient and collector for the next entry.
		if (!checkAndSaveData())
			return;

		InitSameBon();
	}

	public void validateNewBon(){
		// Saves and stays on the form with a completely new entry.
		if (!checkAndSaveData())
			return;

		InitNewBon();
	}

	@Override
	public boolean checkAndSaveData() {
		try {
			// Nothing is saved unless every check passes; save runs only when hasChanges reports
			// modifications.
			if (!checkData(true))
				return false;
			if (hasChanges())
				save();
			
			return true;
		} catch (Exception e) {
			// Any exception, including the reflection errors checkData may throw, is shown to the
			// user and reported as a failed save.
			getActivityHelper().showError(e);
			return false;
		}
	}
	
	@Override
	public boolean checkData(boolean isSaving) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		// On ne fait rien si en lecture seule
		if(isReadOnly()) {
			return true;
		}

		// Gestion des erreurs : on vérifie les données obligatoires et l'existence de l'article
		boolean res = checkData(true, isSaving) & additionnalDataChecking(isSaving);
		if (isSaving) {
			if (!res)
				getActivityHelper().showError(R.string.veuillezCorrigerLesErreursDeSaisie);
			// Text in "art" that never resolved to an id in this store blocks the save and flags
			// the field.
			if (res && entity.artId == null) {
				getActivityHelper().showError(R.string.veuillezSaisirUnArticlePresentDansLeMagasin);
				setError(entity, "art");
				res = false;
			}

			// The message about unique inventoried articles is shown here. The line below then
			// decides whether res fails. Example: numInv "A1" with qte 3 fails for an ordinary
			// article, but passes for a lot-managed one.
			checkQteInv(res);
			// For a lot-managed article numInv holds the lot number, which takes any quantity.
			if (res && !TextUtils.isEmpty(entity.numInv) && entity.qte > 1 && !getIsGestionParLot())
				res = false;
		}
		
		return res;
	}
	
	protected void checkQteInv(boolean res){
		// Only displays the message and marks "qte"; it never changes the result, and a failure
		// while marking the field is ignored.
		if (res && !TextUtils.isEmpty(entity.numInv) && entity.qte > 1) {
			getActivityHelper().showError(R.string.unArticleInventorieEstUniqueSaQte1);
			try {
				setError(entity, "qte");
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	public void RefreshMenu() {
		// The stored options menu is prepared again only when the host is one of the two
		// characteristics activities and its menu already exists; otherwise nothing happens.
		IActivity act = getActivity();

		if (act instanceof EditPatrimoineCaracteristiquesActivity) {
			Menu mOptionsMenu = ((EditPatrimoineCaracteristiquesActivity) act).mOptionsMenu;
			if (mOptionsMenu != null)
				this.onPrepareOptionsMenu(mOptionsMenu);
		}
		if (act instanceof ReadOnlyPatrimoineCaracteristiquesActivity) {
			Menu mOptionsMenu = ((ReadOnlyPatrimoineCaracteristiquesActivity) act).mOptionsMenu;
			if (mOptionsMenu != null)
				this.onPrepareOptionsMenu(mOptionsMenu);
		}
	}

	@Override
	public void SetDestinataire(String dest) {
		entity.dest = dest;
	}
	
	@Override
	public void SetRetirant(String retirant) {
		entity.retirant = retirant;
	}
	
	@Override
	public void SetArticle(String art) {
		entity.art = art;
	}
	
	/**
	 * These three bon numbers return null here; subclasses that handle them override these
	 * getters.
	 */
	@Override
	public String getNumeroOrdreDeReparation() {
		return null;
	}
	
	@Override
	public String getNumeroBonDeTravaux() {
		return null;
	}
	
	@Override
	public String getNumeroDemandeDeFournitures() {
		return null;
	}

	// Gestion du scan
	@Override
	public void setNumeroORFromIntent(Intent data) {}
	/**
	 * These scan callbacks do nothing at this level.
	 */
	@Override
	public void setNumeroBTFromIntent(Intent data) {}
	@Override
	public void setNumeroDFFromIntent(Intent data) {}

	
	@Override
	public void SetArticleNull() {entity.art = null;};
	
	@Override
	public void SetArticleId(long id) {
		// Loads the article to display either its manufacturer reference or its number, following
		// the cached scan flag. getScanArticleOnRefFabricant must already have filled that flag. A
		// photo load is then started.
		entity.artId = id;
		Article article = articlesRepository.load(id);
		entity.art = isScanArticleOnRefFabricant ? article.referenceFabriquant : article.number;
		loadAsyncTaskPhoto();
	}

	@Override
	public void SetDescription(String desc) {
		entity.artDescription = desc;
	}
	
	@Override
	public void SetDescriptionNull() {entity.artDescription = null;};
	
	@Override
	public void SetNumInvNull() {entity.numInv = null;};
	
	@Override
	public void SetArticleIdNull() {entity.artId = null;};

	@Override
	public void SetCodeAm(long codeAm) {
		entity.codeAm = codeAm;
	};
	
	@Override
	public void SetCodeAmNull() {entity.codeAm = null;};
	
	@Override
	public void setNumeroLot(String lot){
		// The lot number is stored in numInv too, but unlike an inventory number it leaves the
		// quantity unchanged.
		entity.numInv = lot;
	}

	@Override
	public void setNumeroInventaire(String numInventaire){
		// An inventoried item is unique, so a non-empty number forces qte to 1. An empty one
		// leaves qte as it was.
		entity.numInv = numInventaire;
		if (!TextUtils.isEmpty(numInventaire))
			entity.qte = 1f;
	}
	
	@Override
	public Operation getEntity() {
		return entity;
	}
	
	@Override
	public IListDataFilter getArticles(){
		// Reads the scan flag first so the lambda has a value to pass. The store id is read each
		// time the filter runs.
		getScanArticleOnRefFabricant();
		return sequenceLecture -> articlesRepository.getArticlesStockWithNature(selectedMagasinId, sequenceLecture, isScanArticleOnRefFabricant, getListNaturesArticlesSearch());
	}

	@Override
	public List<NatureArticle> getListNaturesArticlesSearch(){
		// Restricts article search to these six natures; subclasses can override to widen or
		// narrow it.
		List<NatureArticle> list = new ArrayList<>();
		list.add(NatureArticle.Consommable);
		list.add(NatureArticle.Habillement);
		list.add(NatureArticle.Outillage);
		list.add(NatureArticle.Materiel);
		list.add(NatureArticle.Fleurissement);
		list.add(NatureArticle.Pepiniere);

		return list;
	}

	public IListDataFilter getAllArticles(){
		// Unlike getArticles, this search is filtered by neither store nor nature.
		getScanArticleOnRefFabricant();
		return sequenceLecture -> articlesRepository.getAllArticlesStock(sequenceLecture, isScanArticleOnRefFabricant);
	}
	
	@Override
	public IListDataFilter getNumerosInventaires(){
		// The source is chosen when this method is called: by store article when codeAm is set,
		// otherwise by artId. The lambda reads the current id each time it runs.
		if(entity.codeAm == null)
			return sequenceLecture -> patrimoineArticlesRepository.getNumerosInventairesFromArticleId(entity.artId, sequenceLecture);
		return sequenceLecture -> patrimoineArticlesRepository.getNumerosInventairesFromArticleMagasinId(entity.codeAm, sequenceLecture);
	}

	@Override
	public IListDataFilter getRetirants() {
		AgentsRepository agentsRepository = new AgentsRepository(getContext());
		// Makes sure the matricule flag is cached; the query below does not use it.
		if (isScanAgentOnMatricule == null)
			getColumnForRetirants();

		return sequenceLecture -> agentsRepository.getCursorFullName(sequenceLecture);
	}

	@Override
	public boolean getScanAgentOnMatricule() {
		// Example of the caching pattern: when the configuration entry is absent, false is stored
		// and returned, and later changes to settings are not seen.
		if (isScanAgentOnMatricule == null) {
			isScanAgentOnMatricule = false;
			if (settings != null) {
				ConfigurationApplication config = settings.configApplication.get(ParametreConfigApplication.CodeBarreScannerMatriculeAgent);
				if (config != null)
					isScanAgentOnMatricule = config.valeurBool;
			}
		}

		return isScanAgentOnMatricule;
	}

	@Override
	public boolean getScanArticleOnRefFabricant() {
		if (isScanArticleOnRefFabricant == null) {
			isScanArticleOnRefFabricant = false;
			if (settings != null) {
				ConfigurationApplication config = settings.configApplication.get(ParametreConfigApplication.CodeBarreScannerReferenceFabriquant);
				if (config != null)
					isScanArticleOnRefFabricant = config.valeurBool;
			}
		}

		return isScanArticleOnRefFabricant;
	}

	@Override
	public boolean getScanServiceOnCodeAnalytique() {
		if (isScanServiceOnCodeAnalytique == null) {
			isScanServiceOnCodeAnalytique = false;
			if (settings != null) {
				ConfigurationApplication config = settings.configApplication.get(ParametreConfigApplication.CodeBarres_UtiliserCodeAnalytiqueService);
				if (config != null)
					isScanServiceOnCodeAnalytique = config.valeurBool;
			}
		}

		return isScanServiceOnCodeAnalytique;
	}

	@Override
	public boolean getScanEquipementOnCodeInterne() {
		if (isScanEquipementOnCodeInterne == null) {
			isScanEquipementOnCodeInterne = false;
			if (settings != null) {
				ConfigurationApplication config = settings.configApplication.get(ParametreConfigApplication.CodeBarres_UtiliserCodeInterneEquipement);
				if (config != null) {
					isScanEquipementOnCodeInterne = config.valeurBool;
				}
			}
		}
		return isScanEquipementOnCodeInterne;
	}
	@Override
	public boolean getScanArticleOnCodeGesti() {
		if (isScanArticleOnCodeGesti == null){
			isScanArticleOnCodeGesti = false;
			if (settings != null) {
				ConfigurationApplication configServiceApp = settings.configApplication.get(ParametreConfigApplication.ScannerCaracteristiqueIdenfiantSurLesInventairesMobiliers);
				if (configServiceApp != null)
					isScanArticleOnCodeGesti = configServiceApp.valeurBool;
			}
		}
		return isScanArticleOnCodeGesti;
	}

	@Override
	public boolean getLiaisonBonDePret() {
		if (isLiaisonBonDePret ==  null){
			isLiaisonBonDePret = false;
			if (settings != null){
				ConfigurationApplication config = settings.configApplication.get(ParametreConfigApplication.GenererPretSurSortieEtReintregrationSurBTStock);
				if (config != null)
					isLiaisonBonDePret = config.valeurBool;
			}
		}
		return isLiaisonBonDePret;
	}

	@Override
	public boolean isArticlePretable() {
		return false;
	}
	
	@Override
	public String getColumnForRetirants() {
		getScanAgentOnMatricule();
		// Scanning on matricule searches "Numero" first. get2ndColumnForRetirants returns the
		// other column, so the two always differ.
		if (isScanAgentOnMatricule) {
			new TiersTable();
			return "Numero";
		}
		return "FULL_NAME_TIERS";
	}

	@Override
	public String get2ndColumnForRetirants() {
		getScanAgentOnMatricule();
		if (!isScanAgentOnMatricule) {
			new TiersTable();
			return "Numero";
		}
		return "FULL_NAME_TIERS";
	}

	@Override
	public String getColumnForArticleNumber() {
		// The article search column follows the manufacturer-reference scan flag and falls back to
		// "Number".
		getScanArticleOnRefFabricant();
		new ArticlesTable();
		if (isScanArticleOnRefFabricant != null &&  isScanArticleOnRefFabricant)
			return "ReferenceFabriquant";

		return "Number";
	}

	@Override
	public String getColumnForServiceNumber() {
		// Services are looked up by analytic code when the option is on, otherwise by "Numero".
		getScanServiceOnCodeAnalytique();
		new TiersTable();
		if (isScanServiceOnCodeAnalytique != null && isScanServiceOnCodeAnalytique)
			return "CodeAnalytique";
		return "Numero";
	}

	@Override
	public IListDataFilter getServices() {
		if (isScanServiceOnCodeAnalytique == null)
			getColumnForServiceNumber();
		// The flag is passed to the query, so it is filled first through
		// getColumnForServiceNumber.
		return sequenceLecture -> tiersRepository.getServices(sequenceLecture, isScanServiceOnCodeAnalytique);
	}

	@Override
	public String getColumnForCodeEquipement() {
		// Equipment is scanned either by the table's Id column or by "NumeroPatrimoine1".
		getScanEquipementOnCodeInterne();
		PatrimoinesTable table = new PatrimoinesTable();
		if (isScanEquipementOnCodeInterne != null && isScanEquipementOnCodeInterne)
			return table.Id;

		return "NumeroPatrimoine1";
	}

	@Override
	public String getCustomCodeMairie() {
		// The default label applies when there are no settings or no entry. Any stored text, even
		// an empty one, replaces it.
		String code = "code mairie";
		if (settings !=  null) {
			ConfigurationApplication config = settings.configApplication.get(ParametreConfigApplication.PatrimoineLibelleCodeMairie);
			if (config != null)
				code = config.valeurTexte;
		}
		return code;
	}

	@Override
	public String getCustomCodeParc() {
		// Same lookup as getCustomCodeMairie, with its own configuration entry and default label.
		String code = "code parc";
		if (settings != null) {
			ConfigurationApplication config = settings.configApplication.get(ParametreConfigApplication.ParcAuto_LibelleCodeParc);
			if (config != null)
				code = config.valeurTexte;
		}
		return code;
	}

	@Override
	public boolean isArticleUnique() {
		// Without a resolved article, the answer is false.
		if (entity.artId != null)
			return articlesRepository.isArticleUnique(entity.artId);
		return false;
	}

	@Override
	public IListDataFilter getEquipements() {
		// Fills the internal-code flag even though the query below does not use it.
		if (isScanEquipementOnCodeInterne == null)
			getColumnForCodeEquipement();
		return sequenceLecture -> equipementsRepository.getEquipementsWithId(sequenceLecture);
	}

	@Override
	public String getColumnForNumeroInventaire() {
		new PatrimoinesTable();
		return "NumeroPatrimoine1";
	}

	/**
	 * Méthode principale pour interroger la BDD pour trouver l'article à partir du numéro saisi
	 */
	@Override
	public void tryToFindArticleId() {
		// The flag is read first because the lookup below searches by reference or by number
		// according to it.
		getScanArticleOnRefFabricant();
		if (entity == null)
			return;
		
		Long articleid = entity.artId;
		
		// Id, store-article code and description are cleared first, so a failed lookup never
		// leaves values from the previous article.
		SetArticleIdNull();
		SetCodeAmNull();
		SetDescriptionNull();

		Long articleId = !TextUtils.isEmpty(entity.art)
				? articlesRepository.getArticleIdStockFromArticleNumber(selectedMagasinId, entity.art, isScanArticleOnRefFabricant)
				: null;
		
		// An empty text clears the article silently. A non-empty text with no match in this store
		// clears the photo and shows an error.
		if (articleId != null) {		
			entity.artId = articleId;
			if (showPhoto())
				loadAsyncTaskPhoto();
		} else if (!TextUtils.isEmpty(entity.art)) {
			resetPhoto();
			getActivityHelper().showError(R.string.numeroDArticleInvalide);
		}
	}
	
	@Override
	public void tryToFindArticle(String art) {
		// L'article est potentiellement le même que l'article saisi précédemment
		// On fait le test que s'il y a une valeur saisie préalablement
		// Dans le cas contraire c'est soit :
		// 		- une nouvelle saisie et on est bien dans le cas du "j'ai effectivement change d'article"
		//		- une ancienne saisie qui avait été effacée et dans ce cas le reset de l'id est la bonne chose à faire aussi
		if (!TextUtils.isEmpty(entity.art) && entity.art.equals(art))
			return;
		
		this.entity.art = art;
		
		tryToFindArticleId();
	}
	
	protected void loadAsyncTaskPhoto() {

		// A photo load needs photos enabled, an artId and an article text. An existing task is
		// replaced when it belongs to another article or was cancelled.
		if(showPhoto() && entity.artId != null && entity.art != null) {
			if ( task != null) {
				if (task.getArticleId() != entity.artId || task.isCancelled()) {
					task.getStatus();
					task.cancel(true);

					lunchAsyncTaskPhoto();
				}
			} else {
				//lancement si aucune tache déjà existant
				lunchAsyncTaskPhoto();
			}
		}
	}
		
	protected void lunchAsyncTaskPhoto() {

		// The new task is kept in task so that later calls can compare its article id or cancel
		// it.
		task = new ArticlePhotoAsyncTask(getContext(), this, entity.artId);
		task.execute();
	}
	
	@Override
	public void SetNumColis(String numColis) {
		this.entity.numeroColis = numColis;
	}

	protected boolean showPhoto(){

		// After validate, no photo is loaded.
		if (isActivityStopping)
			return false;

		// Photos load by default; the preference only blocks them when set to true. This local
		// variable shadows the settings field.
		SharedPreferences settings = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
		return !settings.getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false);
	}

	@Override
	public Cursor getLocalisations() {
		// Returns null while no article is resolved.
		if (entity == null || entity.artId == null)
			return null;
		return articlesRepository.getLocalisations(selectedMagasinId, entity.artId);
	}

	@Override
	public boolean getIsGestionParLot() {
		if (entity != null && entity.artId != null){
			// The article is loaded again on each call, so the answer follows the current artId.
			Article article =  articlesRepository.load(entity.artId);
			return article.gestionLot;
		}
		return false;
	}

	@Override
	public String getDescription(){
		// A missing entity gives an empty string, and nothing is stored.
		if (entity == null)
			return "";

		String desc = "";
		// Priority is codeAm, then artId, then the raw article text. A null result becomes the "no
		// matching article" message, which is also stored in artDescription.
		if (entity.codeAm != null)
			desc =  articlesRepository.getDescriptionFromCodeAm(entity.codeAm);
		else if (entity.artId != null)
			desc =  articlesRepository.getDescriptionFromArticleId(entity.artId, selectedMagasinId);
		else if (!TextUtils.isEmpty(entity.art))
			desc =  articlesRepository.getDescriptionStockFromArticleNumber(entity.art, selectedMagasinId);

		if (desc == null)
			desc = getContext().getString(R.string.aucunArticleNeCorrespondACeNumero);

		entity.artDescription = desc;

		return desc;
	}

	public void loadPicture(Context context, long artId){
		List<String> permissionsList = DownloadAsyncTask.getPhotoPermissions(context);
		// When photo permissions are missing, they are requested with REQUEST_CODE_ASK_PERMISSIONS and nothing
		// is downloaded on this call.
		if(permissionsList.size() > 0) {
			ActivityCompat.requestPermissions((Activity) getActivity(),
					permissionsList.toArray(new String[permissionsList.size()]),
					RequestCodes.REQUEST_CODE_ASK_PERMISSIONS
			);
		} else {
			// The folder is created if it is missing, and any previous photo for this article is
			// deleted before downloading.
			if(!repertoire.exists()){
				repertoire.mkdir();
			}

			File file = null;

			try {
				file = new File(URLDecoder.decode(repertoire.getAbsolutePath()+"/photo_"+artId, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if(file.exists())
				file.delete();

			String path = null;
			try {

				// Downloads from the repository's base URL plus "/photo" into the folder. A
				// failure is shown to the user and leaves the entity's photo fields unchanged.
				path = HttpDownloadUtility.downloadFileArticle(context, (Activity)getActivity(), artId,
						new ArticlesRepository(getContext()).getBaseUrl()+"/photo",
						repertoire.getAbsolutePath());
			} catch (Exception e) {
				getActivityHelper().showError(e);
			}

			if (path != null) {
				// Le chemin renvoyé peut contenir le type de photo après le séparateur "___"
				if (path.contains("___")) {
					// Example: "dir/photo_7___T" gives articlePhoto "dir/photo_7" and a type
					// looked up from "T".
					String[] tab = path.split("___");
					entity.articlePhoto = tab[0];
					entity.typePhotoArticle = TypePhotoArticle.getTypePhotoArticle(tab[1]);
				} else
					entity.articlePhoto = path;
			}
		}
	}

	public void onPhotoLoaded(){
		// Assumes the host is an AtalActivity. Each NewStockBaseFragment receives the entity's
		// current photo path and type.
		for(Fragment frag : ((AtalActivity)getActivity()).getFragments()) {
			if(frag instanceof NewStockBaseFragment)
				((NewStockBaseFragment) frag).onLoadImage(entity.articlePhoto, entity.typePhotoArticle);
		}
	}

	protected void resetPhoto(){
		// Clears the photo on the entity and shows an empty image in each stock fragment.
		entity.articlePhoto = null;
		entity.typePhotoArticle = null;

		for(Fragment frag : ((AtalActivity)getActivity()).getFragments()) {
			if(frag instanceof NewStockBaseFragment)
				((NewStockBaseFragment) frag).onLoadImage(null, null);
		}
	}

	protected void stopArticlePhotoAsyncTask(ArticlePhotoAsyncTask task){
		// Only the task passed in is cancelled; the field keeps the reference, and
		// loadAsyncTaskPhoto later replaces it because it reports cancelled.
		if (task != null)
			task.cancel(true);
	}

	@Override
	public String castEntityToJson(){
		try {
			// Runs the checks without the save-time messages so that field errors get marked.
			// Serialization happens even when the checks fail or throw.
			checkData(false);
		} catch (Exception e) {
			getActivityHelper().showError(e);
		}

		return new Gson().toJson(entity);
	}

	@Override
	public Operation deserializeJson(String json){
		// Always rebuilds a plain Operation, whatever TEntity the subclass uses.
		return new Gson().fromJson(json, Operation.class);
	}

	private boolean canCreateBT(){
		return true;
	}
}
