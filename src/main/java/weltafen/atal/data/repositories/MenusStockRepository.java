/*
 * Binds RepositoryEntityBase to a MenusStockTable and supplies empty MenuStock instances for it to
 * fill; all other behaviour comes from the base class.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.tables.MenusStockTable;

import android.content.Context;

public class MenusStockRepository extends RepositoryEntityBase<MenuStock, MenusStockTable> {

    public MenusStockRepository(Context context) {
        super(new MenusStockTable(), context);
    }

    @Override
    protected MenuStock createEntity() {
        return new MenuStock();
    }
}
