package weltafen.atal.presenters.stock.transfert_magasin;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.TransfertMagasin;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;
import weltafen.atal.views.stock.transfert_magasin.EditTransfertMagasinActivity;

import android.database.Cursor;

import java.util.List;

/**
 * Transfer of an article from the selected magasin to another one: dest holds the inventory
 * number and id3 the destination magasin.
 */
public class TransfertMagasinPresenter extends OperationSurStockPresenter<TransfertMagasin> {

	private final MagasinsRepository magasinsRepository = new MagasinsRepository(getContext());

	public TransfertMagasinPresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}

	@Override
	protected TransfertMagasin CreateEntity() {
		TransfertMagasin result = new TransfertMagasin();
		result.description = getContext().getString(R.string.transfertMagasin);
		// dest starts as a single space, as in the other stock operations.
		result.dest = " ";
		return result;
	}

	@Override
	protected OperationsRepository<TransfertMagasin> createRepository() {
		return new OperationsRepository<>(getContext(), TransfertMagasin.class);
	}

	@Override
	protected Class<?> getEditEntityActivityClass() {
		return EditTransfertMagasinActivity.class;
	}

	/**
	 * Magasins that stock the article, other than the one the article leaves.
	 */
	public Cursor getMagasinsWithArticles(long artId) {
		return magasinsRepository.getOthersMagasinsFromArticleId(artId, selectedMagasinId);
	}

	public void setMagasinDestinationId(long id) {
		entity.id3 = id;
	}

	/**
	 * The inventory field is bound to dest, so the number typed or scanned goes to both dest and
	 * numInv; numInv is what the inventory check reads.
	 */
	@Override
	public void setNumeroInventaire(String numInventaire) {
		super.setNumeroInventaire(numInventaire);
		entity.dest = numInventaire;
	}

	@Override
	public void SetDestinataire(String dest) {
		setNumeroInventaire(dest);
	}

	/**
	 * The same bon keeps the retirant, but not the inventory number of the previous article.
	 */
	@Override
	protected void InitSameBon() {
		entity.dest = " ";
		super.InitSameBon();
	}

	@Override
	public List<String> getRequiredFields() {
		List<String> result = super.getRequiredFields();
		result.add("id3");
		return result;
	}
}
