/*
 * Plugs the OR stock exit into the generic exit presenter by supplying its edit activity, its
 * repository and a new labelled entity. It keeps an OR number that arrives in an Intent and
 * exposes it through getNumeroOrdreDeReparation. The store list and the default store read from
 * repositories that are only built in onCreate. Because of that, getMagasins and
 * getDefaultMagasinId must not be called before onCreate has run.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.ISortieSurStock;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.operations.SortieSurOR;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.views.stock.sorties.EditSortieSurORActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Stock exit on an OR. It holds its own repositories, created in onCreate.
 */
public class SortieSurORPresenter extends SortieSurStockPresenter<SortieSurOR> implements ISortieSurStock
{
	/**
	 * Extra key that a returning Intent uses to carry the OR number, and the only key that
	 * setNumeroORFromIntent reads.
	 */
	public static String CODE_NUMERO_OR_POUR_BS = "CODE_NUMERO_OR_POUR_BS";
	/**
	 * Null until an Intent with the extra arrives.
	 */
	private String numeroOrdreDeReparation = null;

    private MagasinsRepository magasinsRepository;
    /**
     * This private field hides any inherited settingsRepository, so getDefaultMagasinId reads this
     * instance, which stays null until onCreate.
     */
    private SettingsRepository settingsRepository;
	
	@Override
    protected Class<?> getEditEntityActivityClass()
    {
    	return EditSortieSurORActivity.class;
    }

    @Override
    protected OperationsRepository<SortieSurOR> createRepository()
    {
        return new OperationsRepository<SortieSurOR>(getContext(), SortieSurOR.class);
    }

	public SortieSurORPresenter(IActivity activity, boolean readOnly)
    {
		super(activity, readOnly);
    }
	
	@Override
    protected SortieSurOR CreateEntity()
	{
        SortieSurOR sortieSurOR = new SortieSurOR();
        sortieSurOR.description = getContext().getString(R.string.sortieSurOr);
        return sortieSurOR;
	}

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle intentBundle)
    {
        super.onCreate(savedInstanceState, intentBundle);
        // Both repositories are created after super.onCreate, so the base class's own setup has
        // already run when they appear.
        magasinsRepository = new MagasinsRepository(getContext());
        settingsRepository = new SettingsRepository(getContext());

    }

    @Override
    public void setNumeroORFromIntent(Intent data)
    {
        // A null Intent, or one without the extra, keeps the number already held.
        if (data != null)
        {
            if (data.hasExtra(SortieSurORPresenter.CODE_NUMERO_OR_POUR_BS))
            {
                numeroOrdreDeReparation = data.getStringExtra(SortieSurORPresenter.CODE_NUMERO_OR_POUR_BS);
            }
        }
    }

    @Override
    public String getNumeroOrdreDeReparation()
    {
        return numeroOrdreDeReparation;
    }

    /*
	 * Gestion du magasin par défaut
	 */
	@Override
    public Cursor getMagasins()
	{
        return magasinsRepository.getMagasins();
	}

	@Override
    public void setMagasinsId(long id)
	{
		// Writes selectedMagasinId directly, without going through setMagasinId.
		selectedMagasinId = id;
	}
	/**
	 * Returns null when the user has no Stock_CodeMagasin entry, and the store keeps its value.
	 * Otherwise valeurInt is unboxed, so it must be non-null, and it becomes the exit's store.
	 */
	@Override
    public Long getDefaultMagasinId()
	{
        // Settings are reloaded on every call. A stored valeurInt of 7 calls setMagasinId(7L) and
        // returns 7L.
        ConfigurationUtilisateur magasinUtilisateur = settingsRepository.load().configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);

		if (magasinUtilisateur == null)
			return null;
		setMagasinId(magasinUtilisateur.valeurInt.longValue());
		return (long)magasinUtilisateur.valeurInt;
	}
}
