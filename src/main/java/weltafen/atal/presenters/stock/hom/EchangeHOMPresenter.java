/*
 * Drives the form for exchanging one inventoried article for another. The base article is entered
 * by its inventory number in dest and the new article in art. Each number is resolved to an
 * article id for photos and model checks, and to a patrimoine id stored in id2 or id3. Each side
 * has its own photo task, task for the base and task2 for the new article, so loading one side
 * never cancels the other. checkData adds a model-match check and patrimoine-id checks to the
 * generic validation, and validate stops both photo tasks before closing with RESULT_OK.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.operations.EchangeHOM;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PatrimoineArticlesRepository;
import weltafen.atal.presenters.common.ArticlePhotoAsyncTask;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class EchangeHOMPresenter extends OperationSurStockPresenter<EchangeHOM> {

	/**
	 * Photo task for the new article; the inherited task field is used for the base article.
	 */
	private ArticlePhotoAsyncTask task2;
	/**
	 * Field initializers run after the superclass constructor, so getContext() must already work
	 * by the time super(activity, readOnly) returns.
	 */
	private final PatrimoineArticlesRepository patrimoineArticlesRepository = new PatrimoineArticlesRepository(getContext());
	private final ArticlesRepository articlesRepository = new ArticlesRepository(getContext());
	
	public EchangeHOMPresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}

	@Override
	protected EchangeHOM CreateEntity() {
		EchangeHOM result = new EchangeHOM();
		result.description = getContext().getString(R.string.echangeHOM);
		result.qte = 1f;
		return result;
	}

	@Override
	protected OperationsRepository<EchangeHOM> createRepository() {
		return new OperationsRepository<>(getContext(), EchangeHOM.class);
	}

	/**
	 * Prefills the exchange from an existing operation loaded by id: its dest becomes the base
	 * number, id2 is resolved from that number, and the current magasin and retirant are copied.
	 * entity must already exist when this is called.
	 */
	public void setControleHOMId(long arg) {
		Operation controle = this.getRepository().load(arg);
		entity.qte = 1f;
		entity.dest = controle.dest;
		entity.id2 = patrimoineArticlesRepository.getPatrimoineIdFromNumInv(entity.dest);
		entity.codeAm = selectedMagasinId;
		entity.retirant = controle.retirant;
	}
	
	public void setNumeroInventaireBase(String numeroInventaireBase) {
		entity.dest = numeroInventaireBase;
	}
	
	public void setNumeroInventaireNouveau(String numeroInventaireNouveau) {
		entity.art = numeroInventaireNouveau;
	}
	
	/**
	 * Called after one inventory number changes, with isBase naming which side changed. The model
	 * check runs first so a mismatch is reported as soon as both numbers resolve. If the number
	 * resolves to no article, id2 or id3 is left unchanged and no photo is loaded.
	 */
	public void tryToFindArticleIdWithNumInv(boolean isBase)
	{
		twoArticlesHaveSameModele();
		Long articleId = null;
		if (isBase && entity.dest != null) {
			articleId = getArticleId(true);
			if(articleId != null) {
				entity.id2 = patrimoineArticlesRepository.getPatrimoineIdFromNumInv(entity.dest);
			}
		}
		else if (!isBase && entity.art != null) {
			articleId = getArticleId(false);
			if(articleId != null) {
				entity.id3 = patrimoineArticlesRepository.getPatrimoineIdFromNumInv(entity.art);
			}
		}
		if (articleId != null) {
			// test si l'on doit afficher la photo
			if (showPhoto())
			{
				if(isBase)
				{
					// Cancels the earlier base-side photo load so only the latest number's photo
					// is fetched.
					if (task != null)
					{
						// task already started, we cancel it before to start a new one
						task.getStatus();
						task.cancel(true);
					}
					task = new ArticlePhotoAsyncTask(getContext(), this, articleId);
					task.execute();
				}				
				else
				{
					// Same cancel-then-restart for the new-article side, kept apart from the
					// base-side task.
					if (task2 != null)
					{
						// task already started, we cancel it before to start a new one
						task2.getStatus();
						task2.cancel(true);
					}
						
					task2 = new ArticlePhotoAsyncTask(getContext(), this, articleId);
					task2.execute();
				}	
			}							
		}
	}

	/**
	 * Returns true while either side is still unresolved, so a half-filled form is not flagged.
	 * Example: base model 7 and new model 9 gives false and shows the "not exchangeable" error.
	 */
	private boolean twoArticlesHaveSameModele() {
		boolean sameModele = true;
		Long id1 = getArticleId(true);
		Long id2 = getArticleId(false);
		if (id1 != null && id2 != null) {
			Article article1 = this.articlesRepository.load(id1);
			Article article2 = this.articlesRepository.load(id2);
			sameModele = article1.ArticleModeleId == article2.ArticleModeleId;
			if (!sameModele) {
				this.getActivityHelper().showError(getContext().getString(R.string.ces2ArticlesNeSontPasEchangeables));
			}
		}
		return sameModele;
	}
	
	/**
	 * Maps the side to its field, dest for the base and art for the new article, and returns null
	 * when that field is empty or unresolved.
	 */
	private Long getArticleId(boolean isBase) {
		if (isBase && entity.dest != null) {
			return patrimoineArticlesRepository.getArticleFromNumInventaireSerie(entity.dest);
		} else if (!isBase && entity.art != null) {
			return patrimoineArticlesRepository.getArticleFromNumInventaireSerie(entity.art);
		}
		return null;
	}
	
	@Override
	public IListDataFilter getNumerosInventaires() {
		// The lambda reads entity.id2 each time it runs, so suggestions follow the base patrimoine
		// id current at that moment.
		return sequence -> patrimoineArticlesRepository.getNumerosInventairesAutocomplete(sequence, entity.id2);
	}
	
	/**
	 * The lookup only checks that the base number resolves; the description itself is fetched from
	 * the patrimoine id in id2.
	 */
	public String getDescriptionBase() {
		if (getArticleId(true) != null) {
			return articlesRepository.getDescriptionForEchangeHOM(entity.id2);
		}
		return null;
	}
	
	public String getDescriptionNouveau() {
		if (getArticleId(false) != null) {
			return articlesRepository.getDescriptionForEchangeHOM(entity.id3);
		}
		return null;
	}

	@Override
	public Boolean getRetirantIsObligatoire() {
		// The retirant is never required for an exchange.
		return false;
	}

	@Override
	protected void InitSameBon() {
		this.SetDestinataire(null);
		this.stopArticlePhotoAsyncTask(task2);
		
		super.InitSameBon();
    }
	
	@Override
	protected void InitNewBon() {
		this.stopArticlePhotoAsyncTask(task2);
		
		super.InitNewBon();
    }

	@Override
	public List<String> getRequiredFields() {
		List<String> result = new ArrayList<>();
		result.add("dest");
		result.add("art");		
		result.add("id2");
		result.add("id3");
		
		return result;
	}

	@Override
	public boolean checkData(boolean showError)
			throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        if (isReadOnly()) {
            return true;
        }
		
		// The non-short-circuit & runs both checks, so every faulty field gets marked even when
		// the first check already fails.
		boolean result = checkData(true, showError) & additionnalDataChecking(showError);
		if (showError) {
			if (!result) {
				getActivityHelper().showError(R.string.veuillezCorrigerLesErreursDeSaisie);
			}
			
			// The model match and the missing-patrimoine messages are checked only when errors are
			// to be shown.
			if (!twoArticlesHaveSameModele()) {
				this.setError(entity, "dest");
				this.setError(entity, "art");				
				result = false;
			}	
			if(entity.id2 == null)
			{
				getActivityHelper().showError(getContext().getString(R.string.aucunArticleInventorieDansCeMagasinCorrespondAuNumero) + " " + entity.dest);
				this.setError(entity, "dest");
			}
			if(entity.id3 == null)
			{
				getActivityHelper().showError(getContext().getString(R.string.aucunArticleInventorieDansCeMagasinCorrespondAuNumero) + " " + entity.art);
				this.setError(entity, "art");
			}
		}
		return result;
	}
	
	@Override
	public void validate() {
		// Photo tasks are stopped only after a successful save; isActivityStopping is set before
		// they are cancelled.
		if (checkAndSaveData())
		{		
			isActivityStopping = true;  
			stopArticlePhotoAsyncTask(task);
			stopArticlePhotoAsyncTask(task2);
			this.finish(Activity.RESULT_OK);
		}
	}

	@Override
	public List<NatureArticle> getListNaturesArticlesSearch() {
		MenuStock menu = menusStockRepository.load((long)TypeOperation.EHOM.getValue());
		List<NatureArticle> result = new ArrayList<>();
        if (menu.habillement) {
            result.add(NatureArticle.Habillement);
        }
        if (menu.outillage) {
            result.add(NatureArticle.Outillage);
        }
        if (menu.materiel) {
            result.add(NatureArticle.Materiel);
        }
		return result;
	}
}
