package weltafen.atal.contracts.views;

import weltafen.atal.data.models.TypeTri;

/**
 * Interface de comportements sur les tris des listes
 */
@SuppressWarnings("unused")
public interface IClickTriListe {

    /**
     * Evénement lors du choix d'un tri par l'utilisateur
     * @param typeTri   Type de tri sélectionné
     */
    void onTriChoose(final TypeTri typeTri);

    /**
     * Evénement lors du changement d'ordre d'un tri
     */
    void onChangeOrder();

}
