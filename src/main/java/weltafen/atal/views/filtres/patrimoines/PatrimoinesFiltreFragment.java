/*
 * Describes the patrimoine filter form for the shared filter base: which activity opens it, which
 * page titles it shows and which filter set it belongs to.
 */
package weltafen.atal.views.filtres.patrimoines;

import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseFragment;

import java.util.ArrayList;

public class PatrimoinesFiltreFragment extends FiltreBaseFragment {

	@Override
	public Class<? extends FiltreBaseActivity> getFiltreActivity() {
		return PatrimoinesFiltreActivity.class;
	}

	/**
	 * Builds a new titleList on every call, so repeated calls never duplicate entries; the nine
	 * titles are TypeFiltre names, in the order they are added.
	 */
	@Override
	public void initListTitle() {
        titleList = new ArrayList<String>();
        titleList.add(TypeFiltre.Types_Patrimoines.getName());
        titleList.add(TypeFiltre.Natures_Patrimoines.getName());
        titleList.add(TypeFiltre.Numeros.getName());
        titleList.add(TypeFiltre.Type_Element_Declaratif.getName());
        titleList.add(TypeFiltre.Caracteristique_1.getName());
        titleList.add(TypeFiltre.Caracteristique_2.getName());
        titleList.add(TypeFiltre.Caracteristique_3.getName());
        titleList.add(TypeFiltre.Caracteristique_4.getName());
        titleList.add(TypeFiltre.Caracteristique_5.getName());
	}

	@Override
	public TypeFiltreComplet getTypeFiltreComplet() {
		return TypeFiltreComplet.Patrimoines;
	}

	/**
	 * Patrimoine filters have no new-intervention, object or date filter type, so these three
	 * hooks return null.
	 */
	@Override
	public TypeFiltre getTypeFiltreNouvelleIntervention() {
		return null;
	}

	@Override
	public TypeFiltre getTypeFiltreObjet() {
		return null;
	}

	@Override
	public TypeFiltre getTypeFiltreDate() {
		return null;
	}
}
