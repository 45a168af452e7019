/*
 * Presenter for a scrapping operation on stock, built on OperationSurStockPresenter, which holds
 * entity, the repository and selectedMagasinId. A new entity gets the localized label and a
 * single-space dest, which isArticleInventorieExists treats as "no inventory number chosen yet".
 * setControleHOMId copies the article and destination from an existing operation into the entity.
 * The store list, the inventory-number filter and the patrimony lookup all depend on entity.artId
 * being set first.
 */
package weltafen.atal.presenters.stock.mise_au_rebut;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.operations.MiseAuRebut;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.repositories.CauseRebutRepository;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PatrimoineArticlesRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;
import weltafen.atal.views.stock.mise_au_rebut.EditMiseAuRebutActivity;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MiseAuRebutPresenter extends OperationSurStockPresenter<MiseAuRebut> {

	private final CauseRebutRepository causeRebutRepository = new CauseRebutRepository(getContext());
	private final MagasinsRepository magasinsRepository = new MagasinsRepository(getContext());
	private final SettingsRepository settingsRepository = new SettingsRepository(getContext());

	public MiseAuRebutPresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle arguments) {
		super.onCreate(savedInstanceState, arguments);
	}

	@Override
	protected MiseAuRebut CreateEntity() {

		MiseAuRebut miseAuRebut = new MiseAuRebut();
		miseAuRebut.description = getContext().getString(R.string.miseAuRebut);
		// The single space is the placeholder that isArticleInventorieExists compares against
		// before looking up a patrimony article.
		miseAuRebut.dest = " ";
		return miseAuRebut;
	}

	@Override
	protected OperationsRepository<MiseAuRebut> createRepository() {

		return new OperationsRepository<>(getContext(), MiseAuRebut.class);
	}

	@Override
	protected void InitSameBon() {
		// Starting "the same" voucher behaves exactly like starting a new one for this operation
		// type.
		InitNewBon();
	}

	@Override
	protected Class<?> getEditEntityActivityClass() {
		return EditMiseAuRebutActivity.class;
	}

	public void setControleHOMId(long id){
		// Loads the source operation through this presenter's repository and copies its article,
		// destination and withdrawer; the quantity is forced to 1 and codeAm takes whatever store
		// is currently selected.
		OperationsRepository<?> operationsRepository = (OperationsRepository<?>) getRepository();
		Operation controleHOM = (Operation) operationsRepository.load(id);
		entity.qte = 1f;
		entity.dest = controleHOM.dest;
		entity.artId = controleHOM.artId;
		entity.art = controleHOM.art;
		entity.artDescription = controleHOM.artDescription;
		entity.retirant = controleHOM.retirant;
		entity.codeAm = selectedMagasinId;
	}

	public void setCauseRebut(Long id){
		// The scrapping cause is kept in id3, which getRequiredFields lists as mandatory.
		entity.id3 = id;
	}

	public Cursor getCausesRebut(){
		return causeRebutRepository.getCausesRebut();
	}

	public Cursor getMagasins() {
		// Without a chosen article there is no store list and the caller receives null.
		if(entity.artId!=null)
			return magasinsRepository.getAllMagasinsFromArticleId(entity.artId);
		return null;
	}

	public Long getCurrentMagasin() {

		// An existing selection wins; settings are read only when nothing is selected, and the
		// configured store is then cached in selectedMagasinId for later calls.
		if(selectedMagasinId!=null)
			return selectedMagasinId;
		ConfigurationUtilisateur configMagasin = settingsRepository.load().configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);
		if(configMagasin==null)
			return null;
		selectedMagasinId = Long.valueOf(configMagasin.valeurInt);
		return selectedMagasinId;

	}

	@Override
	public IListDataFilter getNumerosInventaires() {
		// A magasinId of 0 means no store: the filter then searches every inventory number of the
		// article; otherwise the search is restricted to that store.
		if (entity.magasinId == 0) {
			return sequence -> patrimoineArticlesRepository.getNumerosInventairesFromArticleId(entity.artId, sequence);
		}
		return sequence -> patrimoineArticlesRepository.getNumerosInventairesFromMagasinIdAndArticleId(entity.artId, sequence, entity.magasinId);
	}

	@Override
	public Boolean getRetirantIsObligatoire(){
		return false;
	}

	@Override
	public List<String> getRequiredFields() {
		// Only the article and the cause (id3) are checked; getRetirantIsObligatoire keeps the
		// withdrawer optional.
		List<String> requiredFields = new ArrayList<>();
		requiredFields.add("art");
		requiredFields.add("id3");
		return requiredFields;
	}

	@Override
	public boolean isArticleInventorieExists(){
		PatrimoineArticlesRepository p = new PatrimoineArticlesRepository(getContext());
		// The lookup runs only once dest has left the " " placeholder and an article is chosen;
		// the found patrimony id is stored in id2 as a side effect, and the result is whether one
		// was found.
		if(!entity.dest.equals(" ") && entity.artId != null) {
			entity.id2 = p.getPatrimoineArticleId(entity.artId, entity.dest);
			return entity.id2 != null;
		}
		return false;
	}
}
