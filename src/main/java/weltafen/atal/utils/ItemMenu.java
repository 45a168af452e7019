package weltafen.atal.utils;

import weltafen.atal.contracts.views.IOnClickMenu;
import weltafen.atal.data.models.TypeMenu;

/**
 * Tile of the home grid: its label (TypeMenu), its icon and the action run on click.
 */
public class ItemMenu {
    private final TypeMenu typeMenu;
    private final int idImage;
    private final IOnClickMenu listener;

    public ItemMenu(TypeMenu typeMenu, int idImage, IOnClickMenu listener) {
        this.typeMenu = typeMenu;
        this.idImage = idImage;
        this.listener = listener;
    }

    public TypeMenu getTypeMenu() {
        return typeMenu;
    }

    public int getIdImage() {
        return idImage;
    }

    public IOnClickMenu getListener() {
        return listener;
    }
}
