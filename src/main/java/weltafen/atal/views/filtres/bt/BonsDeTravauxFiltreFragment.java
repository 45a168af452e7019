/*
 * Sets up FiltreBaseFragment for the BT filter set. initListTitle fills the inherited titleList
 * with nine filter names. The getters pick Description, Date_Programmation and Nouveau_BT for the
 * object, date and new-item roles, and all three are also in that list. getFiltreActivity points
 * back to BonsDeTravauxFiltreActivity.
 */
package weltafen.atal.views.filtres.bt;

import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseFragment;

import java.util.ArrayList;

public class BonsDeTravauxFiltreFragment extends FiltreBaseFragment{
    @Override
    public Class<? extends FiltreBaseActivity> getFiltreActivity() {
        return BonsDeTravauxFiltreActivity.class;
    }

    /**
     * Each call assigns a fresh ArrayList, so repeated calls replace the titles instead of
     * appending to them. The entries keep the order shown: Priorites is first and Nouveau_BT is
     * ninth.
     */
    @Override
    public void initListTitle() {
        titleList = new ArrayList();
        titleList.add(TypeFiltre.Priorites.getName());
        titleList.add(TypeFiltre.Etat_des_travaux.getName());
        titleList.add(TypeFiltre.Equipement.getName());
        titleList.add(TypeFiltre.Type_Activite.getName());
        titleList.add(TypeFiltre.Service_Executant.getName());
        titleList.add(TypeFiltre.Service_Gestionnaire.getName());
        titleList.add(TypeFiltre.Description.getName());
        titleList.add(TypeFiltre.Date_Programmation.getName());
        titleList.add(TypeFiltre.Nouveau_BT.getName());
    }

    @Override
    public TypeFiltreComplet getTypeFiltreComplet() {
        return TypeFiltreComplet.BT;
    }

    @Override
    public TypeFiltre getTypeFiltreObjet() {
        return TypeFiltre.Description;
    }

    @Override
    public TypeFiltre getTypeFiltreDate() {
        return TypeFiltre.Date_Programmation;
    }

    @Override
    public TypeFiltre getTypeFiltreNouvelleIntervention() {
        return TypeFiltre.Nouveau_BT;
    }
}
