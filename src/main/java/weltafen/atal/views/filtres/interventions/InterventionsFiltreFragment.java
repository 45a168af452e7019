/*
 * Sets up FiltreBaseFragment for the INT filter set. initListTitle fills the inherited titleList
 * with nine filter names. The getters pick Objet, Date_Demande and Nouvelle_Intervention for the
 * object, date and new-item roles, and all three are also in that list. getFiltreActivity points
 * back to InterventionsFiltreActivity.
 */
package weltafen.atal.views.filtres.interventions;

import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseFragment;

import java.util.ArrayList;

public class InterventionsFiltreFragment extends FiltreBaseFragment{
    @Override
    public Class<? extends FiltreBaseActivity> getFiltreActivity() {
        return InterventionsFiltreActivity.class;
    }

    @Override
    public void initListTitle() {
        // Each call assigns a fresh ArrayList, so repeated calls replace the titles instead of
        // appending to them. The order shown runs from Priorites first to Nouvelle_Intervention
        // ninth.
        titleList = new ArrayList();
        titleList.add(TypeFiltre.Priorites.getName());
        titleList.add(TypeFiltre.Etat_des_travaux.getName());
        titleList.add(TypeFiltre.Equipement.getName());
        // This list uses Nature_Activite at this position, where the BT list uses Type_Activite.
        titleList.add(TypeFiltre.Nature_Activite.getName());
        titleList.add(TypeFiltre.Service_Demandeur.getName());
        titleList.add(TypeFiltre.Service_Gestionnaire.getName());
        titleList.add(TypeFiltre.Objet.getName());
        titleList.add(TypeFiltre.Date_Demande.getName());
        titleList.add(TypeFiltre.Nouvelle_Intervention.getName());
    }

    @Override
    public TypeFiltreComplet getTypeFiltreComplet() {
        return TypeFiltreComplet.INT;
    }

    @Override
    public TypeFiltre getTypeFiltreObjet() {
        return TypeFiltre.Objet;
    }

    @Override
    public TypeFiltre getTypeFiltreDate() {
        return TypeFiltre.Date_Demande;
    }

    @Override
    public TypeFiltre getTypeFiltreNouvelleIntervention() {
        return TypeFiltre.Nouvelle_Intervention;
    }
}
