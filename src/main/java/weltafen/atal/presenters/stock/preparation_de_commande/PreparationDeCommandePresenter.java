/*
 * Presenter for an order-preparation operation that supplies only what OperationSurStockPresenter
 * asks of a subclass: a new entity with the localized label and a single-space destination, and a
 * repository typed to PreparationDeCommande. Every other behaviour, including the edit screen,
 * comes from the base class.
 */
package weltafen.atal.presenters.stock.preparation_de_commande;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.PreparationDeCommande;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;

public class PreparationDeCommandePresenter extends OperationSurStockPresenter<PreparationDeCommande>  {

	public PreparationDeCommandePresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}

	@Override
	protected PreparationDeCommande CreateEntity() {

		PreparationDeCommande PreparationDeCommande = new PreparationDeCommande();
		PreparationDeCommande.description = getContext().getString(R.string.preparationCommande);
		PreparationDeCommande.dest = " ";
		return PreparationDeCommande;
	}

	@Override
	protected OperationsRepository<PreparationDeCommande> createRepository() {

		return new OperationsRepository<>(getContext(), PreparationDeCommande.class);
	}
	
	
	
}
