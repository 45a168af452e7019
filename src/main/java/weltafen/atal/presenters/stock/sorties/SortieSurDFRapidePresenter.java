/*
 * Plugs the quick DF exit into the generic exit presenter: its edit activity, its repository, a
 * new entity with a zero quantity, simplified validation and a required-field list limited to the
 * withdrawer.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.SortieSurDFRapide;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.views.stock.sorties.EditSortieSurDFRapideActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class SortieSurDFRapidePresenter extends SortieSurStockPresenter<SortieSurDFRapide>
{
	@Override
    protected Class<?> getEditEntityActivityClass()
    {
    	return EditSortieSurDFRapideActivity.class;
    }

    @Override
    protected OperationsRepository<SortieSurDFRapide> createRepository()
    {
        return new OperationsRepository<SortieSurDFRapide>(getContext(), SortieSurDFRapide.class);
    }
	
	public SortieSurDFRapidePresenter(IActivity activity, boolean readOnly)
    {
		super(activity, readOnly);
    }
	
	@Override
    protected SortieSurDFRapide CreateEntity()
	{
		SortieSurDFRapide sortieSurDFRapide = new SortieSurDFRapide();
        sortieSurDFRapide.description = getContext().getString(R.string.sortieSurDFRapide);
		// The quantity is set explicitly to 0, so a new entity never starts without a value.
		sortieSurDFRapide.qte = 0f;
		return sortieSurDFRapide;
	}
	
	@Override
	protected void InitSameBon()
	{
		// Starting another bon of the same kind takes the same path as a new bon here.
		InitNewBon();
	}

    @Override
    protected void InitNewBon()
    {
        super.InitNewBon();
    }

    @Override
    public boolean checkData(boolean handleErrors) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException
    {
        // In read-only mode nothing can be saved, so validation is skipped and the data counts as
        // valid.
        if (isReadOnly())
            return true;

        // The &= is not short-circuit, so the extra checks run even after the base check fails,
        // and every input error gets reported together.
        boolean ok = checkData(true, handleErrors);
        ok &= additionnalDataChecking(handleErrors);

        // Only one generic message is shown for all errors, and only when the caller asked for
        // error handling.
        if (handleErrors && !ok)
            getActivityHelper().showError(R.string.veuillezCorrigerLesErreursDeSaisie);
        return ok;
    }

    /*
	 * Gestion des champs obligatoires
	 */
	@Override
    public List<String> getRequiredFields()
	{
		// Returns an empty list when the RetirantObligatoireBS setting is off or missing;
		// otherwise it holds only "retirant".
		List<String> fields = new ArrayList<String>();
		if (getRetirantIsObligatoire())
            fields.add("retirant");
		return fields;
	}
}
