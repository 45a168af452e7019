/*
 * List presenter for FiltreComplet entries that also holds the id of the one being edited as a
 * nullable Long.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;

import java.util.List;

public interface IFiltresListPresenter extends IListPresenterBase, IFiltreBasePresenter {
    List<FiltreComplet> getListFiltresCompletCursor(TypeFiltreComplet typeFiltreComplet);

    Long getIdFiltreCompletEdit();

    void setIdFiltreCompletEdit(Long newId);
}
