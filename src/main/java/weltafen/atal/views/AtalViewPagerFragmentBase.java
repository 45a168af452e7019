package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.presenters.IPresenter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base pour les fragments qui ont besoin du viewPager.
 * <b>Attention</b>, cette classe ne défini pas de PagerTabStrip comme un viewPager classique.
 * Il faut en créer un dans le viewPager.
 */
public abstract class AtalViewPagerFragmentBase extends AtalFragment {

    @Override
    public IFormPresenter getPresenter() {
        // Returns null instead of throwing when the presenter is not an IFormPresenter.
        IPresenter presenter = super.getPresenter(IFormPresenter.class);
        if (presenter instanceof IFormPresenter)
            return (IFormPresenter) presenter;
        return null;
    }

    /**
     * Dans le view doit être présent un ViewPager comme celui qui viendra induire
     * les pages. Il est identifié par son id R.id.viewPager.
     */
    protected ViewPager getViewPager(){
        // Looked up on each call; null before the view is created or after it is destroyed.
        View view = getView();
        if(view == null)
            return null;
        return view.findViewById(R.id.viewPager);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.viewpager;
    }
}
