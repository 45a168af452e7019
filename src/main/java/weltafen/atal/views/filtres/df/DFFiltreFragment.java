/*
 * Sets up FiltreBaseFragment for the DF filter set. initListTitle fills the inherited titleList
 * with eleven filter names. The getters pick Objet, Date_Demande and Nouvelle_DF for the object,
 * date and new-item roles, and all three are also in that list. getFiltreActivity points back to
 * DFFiltreActivity.
 */
package weltafen.atal.views.filtres.df;

import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseFragment;

import java.util.ArrayList;

public class DFFiltreFragment extends FiltreBaseFragment{
    @Override
    public Class<? extends FiltreBaseActivity> getFiltreActivity() {
        return DFFiltreActivity.class;
    }

    @Override
    public void initListTitle() {
        // Each call assigns a fresh ArrayList, so repeated calls give the same eleven entries in
        // this order instead of appending to the old list. Articles is first and Nouvelle_DF is
        // eleventh.
        titleList = new ArrayList();
        titleList.add(TypeFiltre.Articles.getName());
        titleList.add(TypeFiltre.Priorites.getName());
        titleList.add(TypeFiltre.Etat_des_travaux.getName());
        titleList.add(TypeFiltre.Etat_Demande.getName());
        titleList.add(TypeFiltre.Type_Demande.getName());
        titleList.add(TypeFiltre.Service_Demandeur.getName());
        titleList.add(TypeFiltre.Service_Gestionnaire.getName());
        titleList.add(TypeFiltre.Objet.getName());
        titleList.add(TypeFiltre.Date_Demande.getName());
        titleList.add(TypeFiltre.Date_Livraison_Souhaitee.getName());
        titleList.add(TypeFiltre.Nouvelle_DF.getName());
    }

    @Override
    public TypeFiltreComplet getTypeFiltreComplet() {
        return TypeFiltreComplet.DF;
    }

    @Override
    public TypeFiltre getTypeFiltreObjet() {
        return TypeFiltre.Objet;
    }

    /**
     * titleList holds two date filters, but only Date_Demande is returned here.
     * Date_Livraison_Souhaitee is not returned by this getter.
     */
    @Override
    public TypeFiltre getTypeFiltreDate() {
        return TypeFiltre.Date_Demande;
    }

    @Override
    public TypeFiltre getTypeFiltreNouvelleIntervention() {
        return TypeFiltre.Nouvelle_DF;
    }
}
