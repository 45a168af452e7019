/*
 * Edit screen for an inventaire mobilier item. ChildPatrimoinesFragment opens it when an article
 * row is clicked, passing the article and parent patrimoine ids as extras. Unlike the magasin and
 * vehicule edit activities, it adds its form fragment itself in onCreate and reads edit mode from
 * the intent.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.presenters.stock.inventaire.InventaireMobilierPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

import android.os.Bundle;

public class EditInventaireMobilierActivity  extends EditStockBaseActivity<InventaireMobilierPresenter, NewInventaireMobilierFormFragment>
{

    public EditInventaireMobilierActivity() {
        super(NewInventaireMobilierFormFragment.class);
    }

    @Override
    protected InventaireMobilierPresenter createChildPresenter()
    {
        presenter = new InventaireMobilierPresenter(this, false);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addFragment(savedInstanceState,fragmentClass);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean gives false when "isEdit" is absent, which is what the fragment sends
            // when there is no operation id.
            isEdit = extras.getBoolean("isEdit");

        }

    }

}
