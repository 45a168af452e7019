package weltafen.atal.contracts.views;

import weltafen.atal.views.CustomBreadcrumbView;

/**
 * Callback for clicks on a CustomBreadcrumbView; position is the clicked item's index.
 */
@SuppressWarnings("unused")
public interface IBreadcrumb {

    /**
     * Déclenché lors du clic sur un item du breadcrumb
     * @param breadcrumb  Breadcrumb provoquant l'évènement
     * @param position   Index de l'item cliqué
     */
    void clickOnItem(final CustomBreadcrumbView breadcrumb, final int position);

}
