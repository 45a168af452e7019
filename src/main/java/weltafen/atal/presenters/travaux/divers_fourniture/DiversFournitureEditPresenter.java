/*
 * Edits one miscellaneous supply line. The entity is loaded from the arguments through a
 * DiversFournituresRepository, and the article and VAT-rate repositories are created in onCreate.
 * The other methods therefore assume that onCreate has run and that an entity is loaded. Choosing
 * an article, by id or by scanned barcode, copies its label, sale price and VAT rate into the
 * entity. The VAT rate can also be picked on its own by id.
 */
package weltafen.atal.presenters.travaux.divers_fourniture;

import weltafen.atal.contracts.presenters.IDiversFourniturePresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TauxDeTVA;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.DiversFournituresRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.TauxDeTVARepository;
import weltafen.atal.presenters.EntityFormPresenter;

import android.database.Cursor;
import android.os.Bundle;

import java.math.BigDecimal;

public class DiversFournitureEditPresenter extends EntityFormPresenter<DiversFourniture> implements IDiversFourniturePresenter {

	private ArticlesRepository articlesRepository;
	private TauxDeTVARepository tauxDeTVARepository;

	public DiversFournitureEditPresenter(IActivity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle intentExtras) {
		super.onCreate(savedInstanceState, intentExtras);
		articlesRepository = new ArticlesRepository(getContext());
		tauxDeTVARepository = new TauxDeTVARepository(getContext());
	}

	@Override
	protected DiversFourniture loadFromArguments() {
		return loadFromArgument(new DiversFournituresRepository(getContext()));
	}
	
	@Override
	protected void onEntityLoaded(DiversFourniture diversFourniture, Bundle savedInstanceState) {
		super.onEntityLoaded(diversFourniture, savedInstanceState);
		
		// After loading, the stored VAT rate value is looked up to fill tauxDeTVAId. Entities
		// without a rate keep their id untouched.
		if (diversFourniture != null) {
			if (diversFourniture.tauxDeTVA != null) {
			  diversFourniture.tauxDeTVAId = tauxDeTVARepository.getIdFromTaux(entity.tauxDeTVA.floatValue());
			}
		}
	}

	@Override
	public void addArticle(Long articleId, String designation) {
		if (articleId != null) {
			entity.ArticleId = articleId;
			loadArticle();
		}
		// The designation is applied after loadArticle, so it replaces the article's label. It is
		// cut to its first 50 characters: a 62-character designation keeps characters 0 to 49.
		if (designation != null) {
			if(designation.length() > 50){
				entity.libelle = designation.substring(0, 50);
			}
			else{
				entity.libelle = designation;
			}
		}
	}

	private void loadArticle() {
		if (entity.ArticleId != null) {
			entity.Article = articlesRepository.load(entity.ArticleId);
			if(entity.Article.libelle.length() > 50){
				entity.libelle = entity.Article.libelle.substring(0, 50);
			}
			else{
				entity.libelle = entity.Article.libelle;
			}
			entity.montantUnitaireHT = entity.Article.prixDeVente;
			entity.tauxDeTVA = entity.Article.tauxDeTVA.taux;
			entity.tauxDeTVAId = entity.Article.tauxDeTVA.id;
		} else {
			// Without an article, the price is reset to zero. The VAT rate comes from the
			// configured default rate record, or is 0.20 when the setting or its integer value is
			// absent.
			entity.montantUnitaireHT = BigDecimal.valueOf(0);
			
			//Affectation du taux de TVA par défaut
			SettingsRepository settingsRepository = new SettingsRepository(getContext());
			ConfigurationApplication config = settingsRepository.load().configApplication.get(ParametreConfigApplication.CodeTauxDeTVA);
			
			if ((config != null ) && (config.valeurInt != null)){
				TauxDeTVARepository repository = new TauxDeTVARepository(getContext());
				TauxDeTVA tauxdetva = repository.load((long)config.valeurInt);
				entity.tauxDeTVA = tauxdetva.taux;
			} 
			else{
				entity.tauxDeTVA = BigDecimal.valueOf(0.20);
			}
		}

		// Listeners are told about the price and the rate id in both branches.
		this.onFieldChanged("montantUnitaireHT");
		this.onFieldChanged("tauxDeTVAId");
	}

	@Override
	public IListDataFilter getArticles() {
		return sequence -> articlesRepository.getAllArticlesDivers(sequence);
	}
	
	@Override
	public Cursor getTauxTVAList() {
		return tauxDeTVARepository.getTauxTVAListCursor();
	}
	
	@Override
	public String getLibelle() {
		String result = null;

		if (entity != null)
			result = entity.libelle;

		return result;
	}

	@Override
	public void setTauxTVAId(Long value) {
		// A null id is ignored. Otherwise the id and the rate value loaded for it are both set,
		// which keeps the two fields in step.
		if (value != null) {
			
			entity.tauxDeTVAId = value;
			TauxDeTVA tauxTVA = tauxDeTVARepository.load(value);
			entity.tauxDeTVA = tauxTVA.taux;
		}
	}

	@Override
	public void searchArticleAfterScan(String barCode) {
		long result = articlesRepository.getArticleIdWithNumber(barCode);
		// A result of 0 means no article matched the barcode, and the entity is left unchanged.
		if (result != 0) {
			entity.ArticleId = result;
			loadArticle();
		}
	}

	@Override
	public void validate() {
		super.validate();
	}

	@Override
	protected TypeAction getTypeAction() {
		return TypeAction.SaisieDiversFournitures;
	}

}
