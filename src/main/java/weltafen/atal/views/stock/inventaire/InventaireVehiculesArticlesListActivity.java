/*
 * Lists the articles of an inventaire vehicule in the master_details layout, with the presenter
 * built by createPresenter and the list fragment added in onCreate. On each start, the
 * "Identifier" extra, when present, gives the parent patrimoine id to the presenter.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.stock.inventaire.InventaireVehiculesArticlesPresenter;
import weltafen.atal.views.AtalActivity;

import android.content.Intent;
import android.os.Bundle;

public class InventaireVehiculesArticlesListActivity extends AtalActivity
{
    @Override
    protected IPresenter createPresenter() {return new InventaireVehiculesArticlesPresenter(this);}

    @Override
    protected InventaireVehiculesArticlesPresenter getPresenter() { return (InventaireVehiculesArticlesPresenter) super.getPresenter();}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addListFragment(savedInstanceState, InventaireVehiculesArticlesListFragment.class);
    }

    @Override
    protected int getLayoutResID() { return R.layout.master_details; }

    @Override
    protected void onStart()
    {
        // Runs before super.onStart, so the presenter holds the parent id before the base start
        // logic runs. It runs again on every start. A present extra without a long value gives 0.
        Intent intent = getIntent();
        if (intent.hasExtra("Identifier") && getPresenter() != null) {
            long patrimoineParent = intent.getLongExtra("Identifier", 0);
            getPresenter().setPatrimoineParentId(patrimoineParent);
        }
        super.onStart();
    }
}
