/*
 * Hosts the vehicle inventory screen on the master_details layout and adds
 * InventairesVehiculesListFragment with the saved state. InventairesVehiculesPresenter is the main
 * presenter, and InventaireVehiculesArticlesPresenter is registered alongside it.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.stock.inventaire.InventaireVehiculesArticlesPresenter;
import weltafen.atal.presenters.stock.inventaire.InventairesVehiculesPresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;

public class InventairesVehiculesListActivity extends AtalActivity {

    @Override
    protected IPresenter createPresenter() {
        return new InventairesVehiculesPresenter(this);
    }

    @Override
    protected void addPresenters() {
        // The base presenters are added first, then the articles presenter next to them.
        super.addPresenters();
        addPresenters(new InventaireVehiculesArticlesPresenter(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addListFragment(savedInstanceState, InventairesVehiculesListFragment.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.master_details;
    }

}
