/*
 * Shared presenter contract for saving, fetching and deleting Filtre and FiltreComplet objects,
 * plus a getter and setter for a main activity Class.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.filtres.models.Filtre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltre;

public interface IFiltreBasePresenter extends IPresenter {
    Class<?> getMainClassActivity();

    void setMainClassActivity(Class<?> mainClassActivity);

    long saveFiltre(Filtre filtre);

    FiltreComplet getFiltreComplet(long newId);

    void deleteFiltre(Filtre filtre, TypeFiltre typeFiltre);

    void deleteFiltreComplet(FiltreComplet filtreComplet);

    long saveFiltreComplet(FiltreComplet filtreComplet);

    Filtre getFiltre(Long filtreId, TypeFiltre typeFiltre);

    /**
     * Deletes by a boxed id, alongside the overload that takes the FiltreComplet object.
     */
    void deleteFiltreComplet(Long filtreId);
}
