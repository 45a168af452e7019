/*
 * Sets up FiltreBaseFragment for the OR filter set. initListTitle fills the inherited titleList
 * with ten filter names. The getters pick Objet, Date_Programmation and Nouveau_OR for the object,
 * date and new-item roles, and all three are also in that list. getFiltreActivity points back to
 * OrdresDeReparationsFiltreActivity.
 */
package weltafen.atal.views.filtres.or;

import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseFragment;

import java.util.ArrayList;

public class OrdresDeReparationsFiltreFragment extends FiltreBaseFragment{
    @Override
    public Class<? extends FiltreBaseActivity> getFiltreActivity() {
        return OrdresDeReparationsFiltreActivity.class;
    }

    @Override
    public void initListTitle() {
        // Each call assigns a fresh ArrayList, so repeated calls replace the titles instead of
        // appending to them. Unlike the other filter sets, this one starts with Vehicule and
        // Compteur, and Nouveau_OR is tenth.
        titleList = new ArrayList();
        titleList.add(TypeFiltre.Vehicule.getName());
        titleList.add(TypeFiltre.Compteur.getName());
        titleList.add(TypeFiltre.Etat_des_travaux.getName());
        titleList.add(TypeFiltre.Priorites.getName());
        titleList.add(TypeFiltre.Nature_Activite.getName());
        titleList.add(TypeFiltre.Objet.getName());
        titleList.add(TypeFiltre.Service_Executant.getName());
        titleList.add(TypeFiltre.Maitre_D_Oeuvre.getName());
        titleList.add(TypeFiltre.Date_Programmation.getName());
        titleList.add(TypeFiltre.Nouveau_OR.getName());
    }

    @Override
    public TypeFiltreComplet getTypeFiltreComplet() {
        return TypeFiltreComplet.OR;
    }

    @Override
    public TypeFiltre getTypeFiltreObjet() {
        return TypeFiltre.Objet;
    }

    @Override
    public TypeFiltre getTypeFiltreDate() {
        return TypeFiltre.Date_Programmation;
    }

    @Override
    public TypeFiltre getTypeFiltreNouvelleIntervention() {
        return TypeFiltre.Nouveau_OR;
    }
}
