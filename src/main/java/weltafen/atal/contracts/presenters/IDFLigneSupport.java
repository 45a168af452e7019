/*
 * Supplies DemandeFournitureLigne rows, the magasin id and TypeVentil, and updates a line's float
 * quantity through an int position.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.DemandeFournitureLigne;
import weltafen.atal.data.models.TypeVentil;

import java.util.List;

public interface IDFLigneSupport {
    List<DemandeFournitureLigne> getDemandesFournituresLignes();

    Long getMagasinId();

    void updateQteLigne(int position, float qte);

    TypeVentil getTypeVentilOfDF();
}
