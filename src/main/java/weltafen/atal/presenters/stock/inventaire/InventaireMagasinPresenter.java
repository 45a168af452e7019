/*
 * Presenter for store inventory operations, built on the generic stock operation presenter, that
 * supplies its own entity, repository and bon handling.
 */
package weltafen.atal.presenters.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.InventaireMagasin;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;

import java.lang.reflect.InvocationTargetException;

public class InventaireMagasinPresenter extends OperationSurStockPresenter<InventaireMagasin> {
	public InventaireMagasinPresenter(IActivity activity) {
		super(activity);
	}

	public InventaireMagasinPresenter(IActivity activity, boolean inReadOnlyFromEtat) {
		super(activity, inReadOnlyFromEtat);
	}

	@Override
	protected InventaireMagasin CreateEntity() {
		InventaireMagasin op = new InventaireMagasin();
		String descriptionEntite = getContext().getString(R.string.inventaireMagasin);
		op.description = descriptionEntite;
		// dest starts as a single space rather than empty or null.
		op.dest = " ";
		return op;
	}

	@Override
	public Boolean getRetirantIsObligatoire() {
		return false;
	}

	@Override
	protected OperationsRepository<InventaireMagasin> createRepository() {
		return new OperationsRepository<InventaireMagasin>(getContext(), InventaireMagasin.class);
	}

	/**
	 * Continuing on the same bon behaves exactly like starting a new one.
	 */
	@Override
	protected void InitSameBon() {
		InitNewBon();
	}

	@Override
	public boolean checkData(boolean isSaving)
			throws IllegalArgumentException, IllegalAccessException,
			NoSuchFieldException, InvocationTargetException {
		return super.checkData(isSaving);
	}
}
