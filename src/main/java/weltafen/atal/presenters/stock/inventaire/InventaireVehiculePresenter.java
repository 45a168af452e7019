/*
 * Edits one vehicle inventory operation. The constructor reads the agent id and the default store
 * from the settings. Each call to getArguments either prefills the entity from a slip line
 * (BilId), at most once because of isInventaireFromReleve, or stores the parent patrimony id as
 * dest. The slip-line prefill copies the article, quantity, inventory number and description,
 * links the operation to the line through id2, and then starts the photo load. numInv is required
 * only when the form did not come from a slip line.
 */
package weltafen.atal.presenters.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.operations.BonInventaireLigne;
import weltafen.atal.data.models.operations.InventaireVehicule;
import weltafen.atal.data.repositories.BonInventaireLigneRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.VehiculesRepository;

import android.os.Bundle;

import java.util.List;

public class InventaireVehiculePresenter extends InventaireBasePresenter<InventaireVehicule> {

	private final BonInventaireLigneRepository bilRepository;
	private final VehiculesRepository vehiculesRepository;
	/**
	 * magasinierId is 0 when there are no settings or the agent id is not positive.
	 */
	private final long magasinierId;
	private long defaultMagasinId = 0l;

	public InventaireVehiculePresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
		bilRepository = new BonInventaireLigneRepository(getContext());
		vehiculesRepository = new VehiculesRepository(getContext());
		Parametres settings = new SettingsRepository(getContext()).load();
		if (settings != null && settings.AgentId > 0) {
			magasinierId = settings.AgentId;
		} else {
			magasinierId = 0L;
		}
		if(settings != null) {
			ConfigurationUtilisateur cu = settings.configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);
			// The default store comes from the user setting Stock_CodeMagasin; it is 0 when that
			// entry is absent.
			defaultMagasinId = cu != null ? Long.valueOf(cu.valeurInt) : 0l;
		}
	}

	@Override
	protected OperationsRepository<InventaireVehicule> createRepository() {
		return new OperationsRepository<InventaireVehicule>(getContext(), InventaireVehicule.class);
	}

	@Override
	protected InventaireVehicule CreateEntity() {
		InventaireVehicule result = new InventaireVehicule();
		result.description = getContext().getString(R.string.inventaireVehicule);
		result.dest = " ";
		return result;
	}

	@Override
	protected Bundle getArguments() {
		Bundle arguments = super.getArguments();
		// Without arguments, nothing is prefilled and null is passed on.
		if (arguments == null)
			return null;
		if (arguments.containsKey("BilId")) {
			long BilId = arguments.getLong("BilId", 0l);
			// Since getArguments may run many times, the flag stops a second load from overwriting
			// the entity with the slip line again.
			if (BilId != 0 && !isInventaireFromReleve)
				loadBonInventaireLigne(BilId);
			isInventaireFromReleve = true;
		} else if (arguments.containsKey("PatrimoineParentId")) {
			long patrimoineParentId = arguments.getLong("PatrimoineParentId", 0);
			// dest holds the id as text: 42 becomes "42", and a missing value becomes "0", because
			// zero is not checked here.
			entity.dest = String.valueOf(patrimoineParentId);
		}
		return arguments;
	}

	@Override
	public IListDataFilter getEquipements() {
		// The equipment picker lists vehicles rather than the base class's list.
		return constraint -> vehiculesRepository.getVehiculesDataFilterWithId(constraint);
	}

	private void loadBonInventaireLigne(long BilId) {
		BonInventaireLigne bil = bilRepository.load(BilId, true);
		if (bil == null) {
			return;
		}
		entity.description = getContext().getString(R.string.inventaireVehicule);
		entity.art = getScanArticleOnRefFabricant() ? bil.article.referenceFabriquant : bil.article.number;
		entity.artId = bil.articleId;
		entity.dest = bil.patrimoineIdOrigine.toString();
		// id2 ties the operation to its slip line, which the article list uses to find it.
		entity.id2 = bil.id;
		entity.magasinierId = magasinierId;
		entity.magasinId = defaultMagasinId;
		entity.qte = bil.qte;
		// codeGesti is used only when the line has a patrimony article and useCodeGesti is on. The
		// description comes from the store-article code when there is one, and from getDescription
		// otherwise.
		if (bil.patrimoineArticle != null) {
			if (useCodeGesti) {
				entity.numInv = bil.patrimoineArticle.codeGesti;
			} else {
				entity.numInv = bil.numeroInventaire;
			}
			if (bil.patrimoineArticle.articleMagasinId != null) {
				entity.artDescription = articlesRepository.getDescriptionFromCodeAm(bil.patrimoineArticle.articleMagasinId);
			} else {
				entity.artDescription = getDescription();
			}
		} else {
			entity.numInv = bil.numeroInventaire;
			entity.artDescription = getDescription();
		}
		loadAsyncTaskPhoto();
	}

	@Override
	public List<String> getRequiredFields() {
		List<String> result = super.getRequiredFields();
		// A form opened from a slip line does not require numInv.
		if (!isInventaireFromReleve)
			result.add("numInv");
		return result;
	}
}
