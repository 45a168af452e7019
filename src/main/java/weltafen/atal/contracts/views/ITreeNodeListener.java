package weltafen.atal.contracts.views;

import com.unnamed.b.atv.model.TreeNode;

/**
 * Interface pour le chargement des fils d'un noeud de l'arbre
 */
@SuppressWarnings("unused")
public interface ITreeNodeListener {

    /**
     * Chargement des fils d'un noeud donné
     * @param parentId      ID du parent dont charger les fils
     * @param parent        Noeud parent
     */
    void loadChildren(final long parentId, final TreeNode parent);

}
