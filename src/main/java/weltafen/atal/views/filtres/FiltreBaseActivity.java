package weltafen.atal.views.filtres;

import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.common.FiltrePresenter;
import weltafen.atal.presenters.common.FiltresPresenter;
import weltafen.atal.views.AtalActivity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Ecran de filtre d'une liste, démarré par la liste avec le code de requête 8. Il affiche le
 * ViewPager donné par getClassFragment (filtre courant et filtres enregistrés).
 */
public abstract class FiltreBaseActivity extends AtalActivity {

    /**
     * Runs from the AtalActivity constructor, so getMainClassActivity must not rely on fields.
     */
    @Override
    protected IPresenter createPresenter() {
        return new FiltrePresenter(this, this, getMainClassActivity());
    }

    @Override
    protected IFilterPresenter getPresenter() {
        return (IFilterPresenter) super.getPresenter();
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addPresenters(new FiltresPresenter(this, this, getMainClassActivity()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Au retour, la liste recharge son filtre complet. Elle ne l'applique que si le résultat
        // porte "search" (bouton Rechercher du filtre courant).
        setResult(Activity.RESULT_OK);

        addFragment(savedInstanceState, getClassFragment());
    }

    /**
     * @return Activité de la liste filtrée, ouverte par les filtres enregistrés.
     */
    protected abstract Class<?> getMainClassActivity();

    protected abstract Class<? extends FiltreBaseViewPagerFragment> getClassFragment();
}
