/*
 * Base for stock menu screens that list string-resource ids. It renders them with
 * IntegerMenuArrayAdapter and sends each click to onItemClic. Its options menu holds a list icon
 * that opens the operations list. When operations exist, a badged variant of that icon shows their
 * count.
 */
package weltafen.atal.views.stock;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockMenuPresenter;
import weltafen.atal.views.AtalMenuListActivity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

// Classe de base des menus d'opérations de stock.
public abstract class OperationsMenuListBaseActivity extends AtalMenuListActivity<Integer> {

    @Override
    protected int getLayoutResID() {
        return R.layout.stock_list_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong returns 0 when the "magasinId" key is missing, so extras without it
            // set store id 0.
            getPresenter().setMagasinsId(extras.getLong("magasinId"));
        }
    }


    @Override
    public void initDataBindings() {
        super.initDataBindings();
        listView = findViewById(R.id.stock_list);
        listView.setAdapter(getArrayAdapter());

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position indexes listItems directly, which relies on the adapter showing
            // listItems in the same order.
            Integer item = listItems.get(position);
            onItemClic(item);
        });
    }

    @Override
    protected ArrayAdapter<Integer> getArrayAdapter() {
        return new IntegerMenuArrayAdapter(this, listItems);
    }

    @Override
    protected IStockMenuPresenter getPresenter() {
        return (IStockMenuPresenter) super.getPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stock, menu);
        setupBadge(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menuItemList || item.getItemId() == R.id.menuItemListWithBadge) {
            // The parent handler still runs afterwards for every item.
            getPresenter().startOperationsActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setupBadge(Menu menu) {
        MenuItem defaultRow = menu.findItem(R.id.menuItemList);
        MenuItem itemBadge = menu.findItem(R.id.menuItemListWithBadge);
        int operationCount = getPresenter().getCountOfOperations();
        // With no operations the plain icon shows. Otherwise the badged one replaces it.
        if (operationCount == 0) {
            defaultRow.setVisible(true);
            itemBadge.setVisible(false);
        } else {
            defaultRow.setVisible(false);
            itemBadge.setVisible(true);
            View itemOfMenu = itemBadge.getActionView();
            // A custom action view does not route its clicks through the menu callback, so they
            // are forwarded to onOptionsItemSelected by hand.
            itemOfMenu.setOnClickListener(v -> onOptionsItemSelected(itemBadge));
            TextView badgeTextViewList = itemOfMenu.findViewById(R.id.list_badge);
            if (badgeTextViewList != null) {
                // Counts above 99 use a smaller text size, and the shown value is capped. For
                // example, 1500 shows as "999" at size 8.
                if (operationCount > 99) {
                    badgeTextViewList.setTextSize(8);
                }
                String count = String.valueOf(operationCount > 999? 999 : operationCount);
                badgeTextViewList.setText(count);
            }
        }
    }
}
