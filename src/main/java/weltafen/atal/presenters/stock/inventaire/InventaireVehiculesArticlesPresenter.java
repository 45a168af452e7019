/*
 * Lists the slip lines of one vehicle, set by patrimoineParentId, and marks each line as counted
 * or not counted. It does this by creating, updating or deleting an InventaireVehicule operation
 * linked to the line through id2. patrimoineParentId comes from the "Identifier" argument on start
 * and reload, or from the setter, and the cursor loader reads it on every query. Opening a line
 * launches EditInventaireVehiculeActivity, either on the existing operation or with BilId so that
 * the form prefills from the line.
 */
package weltafen.atal.presenters.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.operations.BonInventaireLigne;
import weltafen.atal.data.models.operations.InventaireVehicule;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.BonInventaireLigneRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.views.stock.inventaire.EditInventaireVehiculeActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

public class InventaireVehiculesArticlesPresenter extends ListCursorPresenter {

	private final BonInventaireLigneRepository bilRepository;
	private final OperationsRepository<Operation> operationsRepository;
	private final ArticlesRepository articlesRepository;
	private final long magasinierId;
	private long patrimoineParentId;
	private long defaultMagasinId = 0l;
	/**
	 * This is true only when the application setting for scanning manufacturer references is
	 * present and true; it picks the article code written into new operations.
	 */
	private boolean useRefFabricant = false;

	public InventaireVehiculesArticlesPresenter(IActivity activity) {
		super(activity);
		bilRepository = new BonInventaireLigneRepository(getContext());
		operationsRepository = new OperationsRepository<Operation>(getContext(), Operation.class);
		articlesRepository = new ArticlesRepository(getContext());
		Parametres settings = new SettingsRepository(getContext()).load();
		if (settings != null && settings.AgentId > 0) {
			magasinierId = settings.AgentId;
		} else {
			magasinierId = 0;
		}
		if(settings != null) {
			ConfigurationUtilisateur cu = settings.configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);
			defaultMagasinId = cu != null ? Long.valueOf(cu.valeurInt) : 0l;
			ConfigurationApplication ca = settings.configApplication.get(ParametreConfigApplication.CodeBarreScannerReferenceFabriquant);
			if (ca != null && ca.valeurBool)
				useRefFabricant = true;
		}
	}

	@Override
	public void onStart(Bundle arguments) {
		super.onStart(arguments);
		if (arguments != null) {
			// A missing key leaves the parent at 0.
			patrimoineParentId = arguments.getLong("Identifier", 0l);
		}
	}

	@Override
	public void reload(Bundle arguments) {
		// The parent is set before the base reload runs, so the new query uses it.
		if (arguments != null) {
			patrimoineParentId = arguments.getLong("Identifier", 0l);
		}
		super.reload(arguments);
	}

	@Override
	protected RepositoryBase createRepository() {
		return bilRepository;
	}

	public boolean isUseRefFabricant() {
		return useRefFabricant;
	}

	public void setPatrimoineParentId(long patrimoineParentId) {
		this.patrimoineParentId = patrimoineParentId;
	}

	public BonInventaireLigne loadBil(long BilId) {
		return bilRepository.load(BilId, true);
	}

	public void loadFormOperation(long id, long idOperation) {
		// A non-zero operation id opens that operation in edit mode; otherwise the form receives
		// only BilId and prefills from the line.
		if (idOperation != 0) {
			Intent intent = new Intent(getContext(), EditInventaireVehiculeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isEdit", true);
			bundle.putLong("Identifier", idOperation);
			intent.putExtras(bundle);
			getActivityHelper().startActivity(intent);
		} else {
			Intent intent = new Intent(getContext(), EditInventaireVehiculeActivity.class);
			intent.putExtra("BilId", id);
			getActivityHelper().startActivity(intent);
		}
	}

	/**
	 * The three cases give a toggle. An operation with qte 0 is set to the line's quantity. An
	 * operation with a non-zero qte is deleted, so a second validation removes the count. With no
	 * operation, a new one is created with the line's quantity.
	 */
	public void validateArticleInventaire(long id, long idOperation) {
		BonInventaireLigne bil = loadBil(id);
		// An operation id of 0 means the line has no operation yet.
		Operation o = idOperation == 0 ? null : operationsRepository.load(idOperation);
		if (o != null) {
			if (o.qte == 0F) {
				updateOperation(o, bil.qte);
			} else {
				deleteOperation(o);
			}
		} else {
			createNewOperation(bil, bil.qte);
		}
	}

	/**
	 * This mirrors validation. A non-zero operation is set to 0, one already at 0 is deleted, and
	 * a missing one is created with qte 0.
	 */
	public void invalidateArticleInventaire(long id, long idOperation) {
		BonInventaireLigne bil = loadBil(id);
		Operation o = idOperation == 0 ? null : operationsRepository.load(idOperation);
		if (o != null) {
			if (o.qte != 0F) {
				updateOperation(o, 0F);
			} else {
				deleteOperation(o);
			}
		} else {
			createNewOperation(bil, 0F);
		}
	}

	/**
	 * This builds the same fields as the vehicle form's prefill, but numInv always comes from
	 * numeroInventaire and there is no fallback description. If saving fails, the error is shown
	 * and the entity's id field is returned instead.
	 */
	private Long createNewOperation(BonInventaireLigne bil, float qte) {
		InventaireVehicule inventaireVehicule = new InventaireVehicule();
		inventaireVehicule.description = getContext().getString(R.string.inventaireVehicule);
		inventaireVehicule.art = useRefFabricant ? bil.article.referenceFabriquant : bil.article.number;
		inventaireVehicule.artId = bil.articleId;
		inventaireVehicule.dest = bil.patrimoineIdOrigine.toString();
		inventaireVehicule.id2 = bil.id;
		inventaireVehicule.magasinierId = magasinierId;
		inventaireVehicule.magasinId = defaultMagasinId;
		inventaireVehicule.numInv = bil.numeroInventaire;
		if (bil.patrimoineArticle != null && bil.patrimoineArticle.articleMagasinId != null) {
			inventaireVehicule.artDescription = articlesRepository.getDescriptionFromCodeAm(bil.patrimoineArticle.articleMagasinId);
		}
		inventaireVehicule.qte = qte;
		try {
			return operationsRepository.save(inventaireVehicule);

		} catch (Exception e) {
			getActivityHelper().showError(e.getMessage());
		}
		return inventaireVehicule.id;
	}

	private void updateOperation(Operation o, float qte) {
		o.qte = qte;
		try{
			// A failed save is reported to the user and not rethrown, so the list carries on.
			operationsRepository.save(o);

		} catch (Exception e) {
			getActivityHelper().showError(e.getMessage());
		}
	}

	private void deleteOperation(Operation o) {
		try {
			operationsRepository.delete(o);
		} catch (Exception e) {
			getActivityHelper().showError(e.getMessage());
		}
	}

	@Override
	public CursorLoader getCursorLoader() {
		// Both queries read patrimoineParentId when they run, so a new value from the setter or
		// from reload applies to the next load or filter.
		return new CursorLoader(getContext(), new BonInventaireLigneRepository(getContext())) {

			@Override
			public Cursor loadInBackground() {
				return ((BonInventaireLigneRepository) getRepository()).getCursorFromParentOrigineId(null, patrimoineParentId);
			}

			@Override
			public Cursor runQuery(CharSequence sequence) {
				return ((BonInventaireLigneRepository) getRepository()).getCursorFromParentOrigineId(sequence, patrimoineParentId);
			}
		};
	}

	@Override
	public void newItem() {
		Intent intent = new Intent(getContext(), EditInventaireVehiculeActivity.class);
		// The edit form stores this parent id as dest.
		intent.putExtra("PatrimoineParentId", patrimoineParentId);
		getActivityHelper().startActivity(intent);
	}
}
