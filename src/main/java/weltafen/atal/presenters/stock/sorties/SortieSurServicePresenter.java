/*
 * Plugs the service stock exit into the generic exit presenter by supplying its edit activity, its
 * repository and a new labelled entity. It also decides whether the chosen article can be lent,
 * and writes that answer onto the entity.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.SortieSurService;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.views.stock.sorties.EditSortieSurServiceActivity;

public class SortieSurServicePresenter extends SortieSurStockPresenter<SortieSurService>
{	
	@Override
    protected Class<?> getEditEntityActivityClass()
    {
    	return EditSortieSurServiceActivity.class;
    }

    @Override
    protected OperationsRepository<SortieSurService> createRepository()
    {
        return new OperationsRepository<SortieSurService>(getContext(), SortieSurService.class);
    }

	
	public SortieSurServicePresenter(IActivity activity, boolean readOnly)
    {
		super(activity, readOnly);
    }
	
	@Override
    protected SortieSurService CreateEntity()
	{
        SortieSurService sortieSurService = new SortieSurService();
        sortieSurService.description = getContext().getString(R.string.sortieSurService);
        return sortieSurService;
	}

	@Override
    public boolean isArticlePretable()
	{
        // When the link to loan bons is off, the answer is false at once and id3 is left alone.
        if (!getLiaisonBonDePret())
        {
            return false;
        }

        // With no article selected the answer is false, and id3 keeps its earlier value.
        if (entity.artId != null)
		{
			boolean isPretable = articlesRepository.isArticlePretable(entity.artId);
            // The answer is also recorded on the entity as 1 or 0 in id3, so it travels with the
            // exit; a lendable article gives id3 = 1L.
            entity.id3 = isPretable ? 1L : 0L;
			return isPretable;
		}
		return false;
	}
}
