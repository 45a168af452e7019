/*
 * Drives an operation that takes stock from a stored preparation, found through the "Prepa_ID"
 * argument. A new operation copies the article, magasin, quantity and references from that
 * preparation, and keeps its id in id2. Reopening a saved operation uses id2 to reload the
 * preparation and rebuilds the quantity first requested. Saving lowers the preparation's remaining
 * quantity by what was taken, deleting restores it, and checkData refuses any quantity above the
 * first request.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.PreparationHOM;
import weltafen.atal.data.models.operations.PreparationHOMOperation;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PreparationsHOMRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.common.ArticlePhotoAsyncTask;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class PreparationHOMPresenter extends OperationSurStockPresenter<PreparationHOMOperation> {

	private final PreparationsHOMRepository preparationsHOMRepository = new PreparationsHOMRepository(getContext());
	/**
	 * The preparation this operation draws from; it stays null when no preparation was found.
	 */
	private PreparationHOM prepa;
	/**
	 * The preparation quantity before this operation took anything. It is null when no preparation
	 * was found.
	 */
	private Float initialQteDemandee;
	
	public PreparationHOMPresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
		super.onCreate(savedInstanceState, arguments);
		// permet d'afficher la photo au chargement s'il y en a une
		onLoaded(null);
		if(entity.artId != null && showPhoto())
		{
			ArticlePhotoAsyncTask task = new ArticlePhotoAsyncTask(getContext(), this, entity.artId);
			task.execute();
		}
				
	}
	
	@Override
	protected PreparationHOMOperation CreateEntity() {
		PreparationHOMOperation result = new PreparationHOMOperation();
		result.description = getContext().getString(R.string.preparationHOM);
		Long prepaId = this.getPrepaId();
		this.prepa = this.preparationsHOMRepository.load(prepaId);
		if (this.prepa == null) {
			return result;
		}
		this.initialQteDemandee = this.prepa.qte;
		result.dest = this.prepa.numeroDFO;
		result.artId = this.prepa.articleId;
		result.art = this.prepa.numeroArticle;
		result.magasinId = this.prepa.magasinId;
		result.magasinierId = this.prepa.magasinierId;
		result.qte = this.prepa.qte;
		result.codeAm = this.prepa.articleMagasinId;
		result.numeroColis = this.prepa.numeroColis;
		result.id2 = this.prepa.id;
		result.id3 = this.prepa.bordereauLivLigneDeDemandeId;
		result.numInv = this.prepa.numInv;
		result.artDescription = articlesRepository.getDescriptionFromArticleId(this.prepa.articleId, this.prepa.magasinId);
		return result;
	}
	
	@Override
	public boolean isArticleInventorieExists() {
		if (TextUtils.isEmpty(entity.numInv) || entity.artId == null) {
			return false;
		}
		return patrimoineArticlesRepository.getPatrimoineArticleId(entity.artId, entity.numInv) != null;
	}

	@Override
	protected OperationsRepository<PreparationHOMOperation> createRepository() {
		return new OperationsRepository<>(getContext(), PreparationHOMOperation.class);
	}
	
	/**
	 * Bundle.getLong returns 0 when "Prepa_ID" is absent, so a missing argument looks up id 0.
	 */
	private Long getPrepaId() {
		Bundle args = this.getArguments();
		return args.getLong("Prepa_ID");
	}
	
	@Override
    protected PreparationHOMOperation loadEntity() {
        PreparationHOMOperation loadedEntity = (PreparationHOMOperation) super.loadEntity();
        if (loadedEntity.id2 != null) {
            getRepository().loadRelatedEntities(loadedEntity);
            this.prepa = loadedEntity.preparationHOMBase;
            
            this.initialQteDemandee = this.prepa.qte + loadedEntity.qte;
        }
        return loadedEntity;
    }
	
	@Override
	public boolean checkData(boolean showError)
			throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		boolean result = super.checkData(showError);
		if (result && this.initialQteDemandee != null && entity.qte > this.initialQteDemandee) {
			this.showAlertDialogQteSuperieure();
			this.setError(entity, "qte");
			return false;
		}
		return super.checkData(showError);
	}
	
	@Override
    protected void save()
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, IOException {
        super.save();
		if (this.prepa != null) {
			if (this.isEdit) {
				this.prepa.qte = initialQteDemandee - entity.qte;
				this.preparationsHOMRepository.save(this.prepa);
			} else {
				if (entity.qte == this.prepa.qte) {
					this.prepa.qte = 0f;
					this.preparationsHOMRepository.save(this.prepa);
				} else if (entity.qte < this.prepa.qte) {
					this.prepa.qte -= entity.qte;
					this.preparationsHOMRepository.save(this.prepa);
				} else if (this.prepa.qte == 0) {
					this.prepa.qte = this.initialQteDemandee - entity.qte;
					this.preparationsHOMRepository.save(this.prepa);
				}
			}
		}
	}

	@Override
	public void onDeleted() {
		try {
			this.prepa.qte = this.initialQteDemandee;
			this.preparationsHOMRepository.save(this.prepa);
		}catch(Exception ex) {
			ex.getMessage();
		}
		super.onDeleted();
	}
	/**
	 * Adds the requested quantity in parentheses after the message, for example "(5.0)".
	 */
	private void showAlertDialogQteSuperieure() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.appName);
		builder.setMessage(getContext().getString(R.string.laQuantiteSuperieureACelleDemandee) + "(" + this.initialQteDemandee + ")");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
		builder.show();
	}
	@Override
	public void setMagasinId(long magId) {
		if(entity != null)
		{
			this.selectedMagasinId = entity.magasinId;
		}
	}

	@Override
	public Boolean getRetirantIsObligatoire() {
		Boolean retObl = false;
		SettingsRepository settingsRepository = new SettingsRepository(getContext());
		ConfigurationApplication config = settingsRepository.load().configApplication.get(ParametreConfigApplication.RetirantObligatoireBS);
		if (config != null)
		{
			retObl = config.valeurBool;
		}
		return retObl;
	}

	@Override
	public List<NatureArticle> getListNaturesArticlesSearch() {
		MenuStock menu = menusStockRepository.load((long)TypeOperation.PHOM.getValue());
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
