/*
 * Fragment-side view contract giving its presenter type and instance, plus back, home and
 * menu-navigation press handlers that return booleans.
 */
package weltafen.atal.contracts.views;

import weltafen.atal.contracts.presenters.IPresenter;

public interface IFragment extends IView {
    Class<?> getPresenterType();

    boolean onBackPressed();

    boolean onItemMenuNavigationPressed();

    boolean onHomeButtonPressed();

    IPresenter getPresenter();
}
