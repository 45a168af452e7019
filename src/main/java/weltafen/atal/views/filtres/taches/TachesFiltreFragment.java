/*
 * Describes the task filter form: its seven page titles and the filter types used for the object,
 * date and new-task filters.
 */
package weltafen.atal.views.filtres.taches;

import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseFragment;

import java.util.ArrayList;

public class TachesFiltreFragment extends FiltreBaseFragment {

	@Override
	public Class<? extends FiltreBaseActivity> getFiltreActivity() {
		return TachesFiltreActivity.class;
	}

	/**
	 * A new list on each call keeps titles from piling up; the last three titles are the same
	 * types that the three getters below return.
	 */
	@Override
	public void initListTitle() {
        titleList = new ArrayList<String>();
        titleList.add(TypeFiltre.Etat_des_travaux.getName());
        titleList.add(TypeFiltre.Equipement.getName());
        titleList.add(TypeFiltre.Type_Activite.getName());
        titleList.add(TypeFiltre.Nature_Activite.getName());
        titleList.add(TypeFiltre.Objet.getName());
        titleList.add(TypeFiltre.Date.getName());
        titleList.add(TypeFiltre.Nouvelle_Tache.getName());
	}

	@Override
	public TypeFiltreComplet getTypeFiltreComplet() {
		return TypeFiltreComplet.Taches;
	}

	@Override
	public TypeFiltre getTypeFiltreObjet() {
		return TypeFiltre.Objet;
	}

	@Override
	public TypeFiltre getTypeFiltreDate() {
		return TypeFiltre.Date;
	}

	/**
	 * For tasks, Nouvelle_Tache serves as the new-intervention filter type.
	 */
	@Override
	public TypeFiltre getTypeFiltreNouvelleIntervention() {
		return TypeFiltre.Nouvelle_Tache;
	}
}
