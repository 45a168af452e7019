/*
 * Plugs the DF stock exit into the generic exit presenter by supplying its edit activity, its
 * repository and a new entity labelled with the localized sortieSurDF string. It also keeps a DF
 * number that arrives in an Intent, and the screen reads it back through
 * getNumeroDemandeDeFournitures. The label of the scan field comes from the
 * CodeBarres_ScannerBSsurDF application setting. The store list comes from MagasinsRepository, and
 * the default store comes from the user's Stock_CodeMagasin setting.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.ISortieSurStock;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.operations.SortieSurDF;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.views.stock.sorties.EditSortieSurDFActivity;

import android.content.Intent;
import android.database.Cursor;

public class SortieSurDFPresenter extends SortieSurStockPresenter<SortieSurDF> implements ISortieSurStock
{
	/**
	 * Extra key that a returning Intent uses to carry the number, and the only key that
	 * setNumeroDFFromIntent reads.
	 */
	public static String CODE_NUMERO_DF_POUR_BS = "CODE_NUMERO_DF_POUR_BS";
	/**
	 * Stays null until an Intent that carries the extra arrives, and getNumeroDemandeDeFournitures
	 * returns it unchanged.
	 */
	private String numeroDemandeFourniture = null;

    /**
     * Built in the constructor, so getMagasins can be used as soon as the presenter exists.
     */
    private final MagasinsRepository magasinsRepository;
	
	@Override
    protected Class<?> getEditEntityActivityClass()
    {
    	return EditSortieSurDFActivity.class;
    }

    @Override
    protected OperationsRepository<SortieSurDF> createRepository()
    {
        return new OperationsRepository<SortieSurDF>(getContext(), SortieSurDF.class);
    }

	public SortieSurDFPresenter(IActivity activity, boolean readOnly)
    {
		super(activity, readOnly);
        this.magasinsRepository = new MagasinsRepository(getContext());
    }
	
	@Override
    protected SortieSurDF CreateEntity()
	{
        SortieSurDF sortieSurDF = new SortieSurDF();
        sortieSurDF.description = getContext().getString(R.string.sortieSurDF);
        return sortieSurDF;
	}

    /**
     * Falls back to the numeroDF label when settings is null, when the setting is missing, or when
     * its valeurBool is false; only a true value gives the numeroBS label.
     */
    public String getTitleNumeroScan()
    {
        boolean codeBarresBS = false;
        if (settings != null)
        {
            ConfigurationApplication codeBarresBSConfig = settings.configApplication.get(ParametreConfigApplication.CodeBarres_ScannerBSsurDF);
            if (codeBarresBSConfig != null)
            {
                codeBarresBS = codeBarresBSConfig.valeurBool;
            }
        }
        if (codeBarresBS)
        {
            return getContext().getString(R.string.numeroBS);
        }
        else
        {
            return getContext().getString(R.string.numeroDF);
        }
    }

	@Override
    public void setNumeroDFFromIntent(Intent data)
    {
        // A null Intent, or one without the extra, keeps the number already held instead of
        // clearing it.
        if (data != null)
        {
            if (data.hasExtra(SortieSurDFPresenter.CODE_NUMERO_DF_POUR_BS))
            {
                numeroDemandeFourniture = data.getStringExtra(SortieSurDFPresenter.CODE_NUMERO_DF_POUR_BS);
            }
        }
    }

    @Override
    public String getNumeroDemandeDeFournitures()
    {
        return numeroDemandeFourniture;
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
		// Writes the inherited selectedMagasinId directly, while getDefaultMagasinId goes through
		// setMagasinId.
		selectedMagasinId = id;
	}
	/**
	 * Returns null when the user has no Stock_CodeMagasin entry. Otherwise the value also becomes
	 * selectedMagasinId and the exit's store, overriding any earlier setMagasinsId.
	 */
	@Override
    public Long getDefaultMagasinId()
	{
        // Settings are reloaded through the inherited settingsRepository on every call. A stored
        // valeurInt of 12 gives setMagasinId(12) and returns 12L.
        ConfigurationUtilisateur configMagUtilisateur = settingsRepository.load().configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);
		if (configMagUtilisateur == null)
			return null;
		setMagasinId(configMagUtilisateur.valeurInt);
		return (long)configMagUtilisateur.valeurInt;
	}
}
