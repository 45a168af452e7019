/*
 * Edits one furniture inventory operation. onCreate prefills the entity: when both an
 * article-patrimony id and a patrimony id arrive, it copies the article code, article id,
 * inventory number and description, and when only a parent patrimony id arrives, it copies just
 * that patrimony's number into dest. The isInventaireFromReleve flag is raised by getArguments
 * whenever an article-patrimony id is present, and isNotInventaireFromReleve reads it. InitSameBon
 * starts the next entry on the same slip. checkData adds equipment-or-service, article and
 * quantity rules on top of the base validation.
 */
package weltafen.atal.presenters.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PatrimoineArticle;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.models.operations.InventaireMobilier;
import weltafen.atal.data.repositories.OperationsRepository;

import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class InventaireMobilierPresenter extends InventaireBasePresenter<InventaireMobilier> {
	public InventaireMobilierPresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}

	public String service;

	@Override
	protected Bundle getArguments() {
		Bundle result = super.getArguments();
		// The key's presence alone raises the flag, even when its value is 0.
		if (result.containsKey("ArticlePatrimoineId"))
			isInventaireFromReleve = true;
		return result;
	}

	@Override
	public void onCreate(Bundle savedState, Bundle arguments) {
		super.onCreate(savedState, arguments);
		// In edit mode it returns before any prefill, so the stored values are never overwritten.
		if (isEdit)
			return;

		if (arguments.containsKey("ArticlePatrimoineId") && arguments.containsKey("PatrimoineId")) {
			long apId = arguments.getLong("ArticlePatrimoineId");
			long pId = arguments.getLong("PatrimoineId");
			// The prefill needs both ids to be non-zero and the flag still down; the flag is then
			// raised even when the ids were 0.
			if (apId != 0 && pId != 0 && !isInventaireFromReleve)
				loadPatrimoineArticle(apId, pId);
			isInventaireFromReleve = true;
		} else if (arguments.containsKey("PatrimoineParentId")) {
			long patrimoineParentId = arguments.getLong("PatrimoineParentId", 0);
			if (patrimoineParentId != 0) {
				Patrimoine p = patrimoinesRepository.load(patrimoineParentId, false);
				entity.dest = p.numeroPatrimoine1;
			}
		}
	}

	@Override
	protected void InitSameBon() {
		// The service id and its Tiers are saved before CreateEntity replaces the entity, so they
		// can be put back on the new one.
		Long saveIdService = entity.id3;
		Tiers service = ((InventaireMobilier) entity).service;

		String dest = entity.dest;
		String retirant = entity.retirant;
		// The fresh entity has qte 1 and dest " "; dest is then replaced by the previous entry's
		// value.
		entity = CreateEntity();

		entity.dest = dest;
		entity.retirant = retirant;
		entity.magasinId = selectedMagasinId;

		if (settings != null && settings.AgentId > 0) { // Agent Magasinier
			entity.magasinierId = settings.AgentId;
		}

		// The service is restored only if the previous entry had one; otherwise id3 stays unset.
		if (saveIdService != null) {
			entity.id3 = saveIdService;
			((InventaireMobilier) entity).service = service;
		}

		// The photo task of the previous article is stopped before the bindings refresh to the
		// new, empty entity.
		stopArticlePhotoAsyncTask(task);

		refreshDataBindings();

		// Clean
		SetArticleNull();
		SetDescriptionNull();
		SetNumInvNull();
		onPhotoLoaded();
	}

	@Override
	public IListDataFilter getServices() {
		// A null value means the column has not been chosen yet, so it is resolved once, before
		// the filter captures it.
		if (isScanServiceOnCodeAnalytique == null)
			getColumnForServiceNumber();
		return constraint -> tiersRepository.getServicesForINVM(constraint, isScanServiceOnCodeAnalytique);
	}

	private void loadPatrimoineArticle(long apId, long pId) {
		PatrimoineArticle pa = patrimoineArticlesRepository.load(apId, true);
		Patrimoine p = patrimoinesRepository.<Patrimoine>load(pId);
		// If either record is missing, the entity is left exactly as CreateEntity built it.
		if (pa == null || p == null)
			return;

		entity.dest = p.numeroPatrimoine1;
		// The article code follows the scan setting, either the manufacturer reference or the
		// article number; numInv likewise follows useCodeGesti.
		if (getScanArticleOnRefFabricant())
			entity.art = pa.article.referenceFabriquant;
		else
			entity.art = pa.article.number;
		entity.artId = pa.article.id;
		if (useCodeGesti)
			entity.numInv = pa.codeGesti;
		else
			entity.numInv = pa.numeroPatrimoine1;
		if (pa.articleMagasinId != null) {
			entity.artDescription = articlesRepository.getDescriptionFromCodeAm(pa.articleMagasinId);
		}
		loadAsyncTaskPhoto();
	}
	
	@Override
	public boolean isNotInventaireFromReleve()
	{
		// getArguments is called here only to raise the flag before it is read.
		getArguments();
		return !isInventaireFromReleve;
	}

	public void setIdService(long id3) {
		entity.id3 = id3;
	}

	@Override
	protected InventaireMobilier CreateEntity() {
		InventaireMobilier result = new InventaireMobilier();
		result.description = getContext().getString(R.string.inventaireMobilier);
		result.qte = 1F;
		// A single space stands for "no equipment"; checkData treats it the same as an empty dest.
		result.dest=" ";
		return result;
	}

	@Override
	protected OperationsRepository<InventaireMobilier> createRepository() {
		return new OperationsRepository<InventaireMobilier>(getContext(), InventaireMobilier.class);
	}

	@Override
	public List<String> getRequiredFields() {
		List<String> result = super.getRequiredFields();
		// numInv is always required here, on top of the base list.
		result.add("numInv");
		return result;
	}

	@Override
	public boolean checkData(boolean showErrorMessage) throws IllegalArgumentException, IllegalAccessException,
			NoSuchFieldException, InvocationTargetException {
		// A read-only form always counts as valid.
		if (isReadOnly())
			return true;
		boolean isValid = true;
		// The &= operator does not short-circuit, so both checks run and mark all their errors,
		// even after a failure.
		isValid &= checkData(true, showErrorMessage);
		isValid &= additionnalDataChecking(showErrorMessage);
		// Without messages, only the base checks decide; the rules below apply only when
		// showErrorMessage is true.
		if (showErrorMessage) {
			boolean result = isValid;
			// At least an equipment or a service is required
			if ((TextUtils.isEmpty(entity.dest) || entity.dest.equals(" "))
					&& entity.id3 == null) {
				getActivityHelper().showError(R.string.veuillezSaisirAuMinimumUnEquipementOuUnService);
				result = false;
			}

			if (!isValid)
				getActivityHelper().showError(R.string.veuillezCorrigerLesErreursDeSaisie);

			// Vérification supplémentaire (Numéro d'article ne correspond à aucun article)
			if (result && entity.artId == null) {
				getActivityHelper().showError(R.string.numeroDArticleInvalide);
				setError(entity, "art");
				result = false;
			}
			// checkQteInv receives the current result; its return value does not change the
			// result.
			checkQteInv(result);
			// For example, numInv "A12" with qte 2 and no lot management fails here, and no
			// message is shown for it.
			if (result && !TextUtils.isEmpty(entity.numInv) && entity.qte > 1 && !getIsGestionParLot())
				result = false;
			return result;
		}
		return isValid;
	}

	@Override
	public IListDataFilter getAllArticles() {
		// The returned value is discarded; the filter reads isScanArticleOnRefFabricant each time
		// it runs.
		getScanArticleOnRefFabricant();
		return constraint -> articlesRepository.getAllArticlesHOMStock(constraint, isScanArticleOnRefFabricant);
	}
}
