/*
 * Turns a stock preparation line into a stock exit and keeps the line's remaining quantity in step
 * with it. A new exit is filled from the PreparationStock whose id comes in the "Prepa_ID"
 * argument, while an existing exit reaches its line through id2. initialQteDemandee is the
 * quantity this exit may take: checkData refuses anything larger, save writes the new remainder
 * back to the line, and onDeleted returns the quantity to it.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.PreparationStock;
import weltafen.atal.data.models.operations.PreparationStockOperation;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PreparationStockRepository;
import weltafen.atal.presenters.common.ArticlePhotoAsyncTask;

import android.app.AlertDialog;
import android.os.Bundle;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class PreparationStockPresenter extends SortieSurStockPresenter<PreparationStockOperation> {

	private final PreparationStockRepository preparationStockRepository = new PreparationStockRepository(getContext());
	private final ArticlesRepository articlesRepository = new ArticlesRepository(getContext());
	
	/**
	 * Line consumed by this exit; when it stays null, save stores the exit and updates nothing
	 * else.
	 */
	private PreparationStock prepa;
	/**
	 * Upper bound for entity.qte; while null the quantity check in checkData is skipped.
	 */
	private Float initialQteDemandee;
	
	public PreparationStockPresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState, Bundle arguments) {
		super.onCreate(savedInstanceState, arguments);
		onLoaded(null);
		// The article photo is fetched in the background only when an article is already known and
		// showPhoto allows it.
		if(entity.artId != null && showPhoto()) {
			new ArticlePhotoAsyncTask(getContext(), this, entity.artId).execute();
		}
	}
	
	@Override
	protected PreparationStockOperation CreateEntity() {
		
		PreparationStockOperation sortieSurStock = new PreparationStockOperation();
		sortieSurStock.description = getContext().getString(R.string.preparationStock);
		// Bundle.getLong yields 0 when "Prepa_ID" is absent; when the load gives null the exit
		// keeps only its description.
		Long prepaStockId = getPrepaStockId();
		this.prepa = preparationStockRepository.load(prepaStockId);

		if(this.prepa==null)
			return sortieSurStock;

		// For a new exit the line's whole remaining quantity is available: a line at 10 allows up
		// to 10.
		initialQteDemandee = prepa.qte;

		sortieSurStock.dest = prepa.numeroDFO;
		sortieSurStock.artId = prepa.articleId;
		sortieSurStock.art = prepa.numeroArticle;
		sortieSurStock.magasinId = prepa.magasinId;
		sortieSurStock.magasinierId = prepa.magasinierId;
		sortieSurStock.qte = prepa.qte;
		sortieSurStock.codeAm = prepa.articleMagasinId;
		sortieSurStock.numeroColis = prepa.numeroColis;
		sortieSurStock.id2 = prepa.id;
		sortieSurStock.id3 = prepa.bordereauLivLigneDeDemandeId;
		sortieSurStock.artDescription = articlesRepository.getDescriptionFromArticleId(prepa.articleId, prepa.magasinId);
		return sortieSurStock;
	}

	@Override
	protected PreparationStockOperation loadEntity() {
		PreparationStockOperation ope = (PreparationStockOperation) super.loadEntity();

		if(ope.id2 != null) {
			getRepository().loadRelatedEntities(ope);
			prepa = ope.preparationStockBase;
			// The stored remainder already had this exit's quantity taken off, so it is added
			// back: remaining 6 plus saved 4 allows up to 10 when editing.
			initialQteDemandee = prepa.qte + ope.qte;
		}
		return ope;
	}

	@Override
	public boolean checkData(boolean isSaving) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		// The base check must pass and a bound must exist before the quantity is compared; the
		// base check is then run a second time to produce the result.
		if(super.checkData(isSaving) && initialQteDemandee != null){
			if (entity.qte > initialQteDemandee){
				showAlertDialogQteSuperieure();
				setError(entity, "qte");
				return false;
			}
		}
		return super.checkData(isSaving);
	}

	@Override
	protected void save() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
		super.save();
		if(prepa == null)
			return;

		// Cases traced with bound 10: editing to 7 stores 3; a new exit equal to the remainder
		// stores 0; a new exit of 4 against 10 stores 6; a remainder already at 0 stores bound
		// minus qte. A new exit above a nonzero remainder writes nothing.
		if(isEdit){
			prepa.qte = initialQteDemandee - entity.qte;
			preparationStockRepository.save(prepa);
		}else if(entity.qte.floatValue() == prepa.qte){
			prepa.qte = 0f;
			preparationStockRepository.save(prepa);
		}
		else if(entity.qte<prepa.qte){
			prepa.qte -= entity.qte;
			preparationStockRepository.save(prepa);
		}else if (prepa.qte == 0) {
			prepa.qte = initialQteDemandee - entity.qte;
			preparationStockRepository.save(prepa);
		}
	}

	@Override
	public void onDeleted() {
		try {
			// Restores the line to the full bound, its quantity before this exit; any exception is
			// caught so super.onDeleted still runs.
			prepa.qte = initialQteDemandee;
			preparationStockRepository.save(prepa);
		}catch (Exception e){
			e.getMessage();
		}
		super.onDeleted();
	}

	private void showAlertDialogQteSuperieure() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
		alertDialogBuilder.setTitle(R.string.appName);
		// The bound is appended in parentheses to the localized message, e.g. "...(10.0)".
		alertDialogBuilder.setMessage(getContext().getString(R.string.laQuantiteSuperieureACelleDemandee)+ "(" + initialQteDemandee + ")");
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

		alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());

		alertDialogBuilder.show();
	}
	
	private Long getPrepaStockId(){
		return getArguments().getLong("Prepa_ID");
	}
	
	@Override
	protected OperationsRepository<PreparationStockOperation> createRepository() {
		
		return new OperationsRepository<>(getContext(), PreparationStockOperation.class);
	}

	@Override
	public void setMagasinId(long magId) {
		// The argument is ignored: the selection always follows the entity's own store, which
		// comes from the preparation line.
		if(entity != null){
			this.selectedMagasinId = entity.magasinId;
		}
	}

	public boolean hasNumeroColis(){
		// True only when id3, copied from the line's bordereauLivLigneDeDemandeId, is set;
		// numeroColis itself is not inspected.
		return entity != null && entity.id3 != null;
	}
}
