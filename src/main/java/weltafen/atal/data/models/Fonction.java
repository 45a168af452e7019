/*
 * Function codes, each a ModuleId base plus an offset. For example, ElementsBatiment is 410000 + 3
 * = 410003, Vehicules is 840000 + 5 = 840005, and Aucune is 0. All fifteen codes are distinct, so
 * EnumUtils.getValue maps each back to exactly one constant.
 */
package weltafen.atal.data.models;

public enum Fonction
{
	Aucune(0),
	Interventions(ModuleId.Intervention.getValue() + 3),
	BonsDeTravaux(ModuleId.Intervention.getValue() + 4),
	TachesBatiment(ModuleId.Batiment.getValue() + 5),
	TachesVoirie(ModuleId.Voirie.getValue() + 5),
	TachesEspaceVert(ModuleId.EspaceVert.getValue() + 9),
	OrdresDeReparation(ModuleId.ParcAuto.getValue() + 7),
	Batiments(ModuleId.Batiment.getValue() + 1),
	EspacesVerts(ModuleId.EspaceVert.getValue() + 1),
	Voiries(ModuleId.Voirie.getValue() + 1),
	Vehicules(ModuleId.ParcAuto.getValue() + 5),
	ElementsBatiment(ModuleId.Patrimoine.getValue() + 3),
	ElementsEspaceVert(ModuleId.Patrimoine.getValue() + 4),
	ElementsVoirie(ModuleId.Patrimoine.getValue() + 5),
	/**
	 * 410000 + 18 gives 410018, apart from the element codes 410003 to 410005.
	 */
	Elements(ModuleId.Patrimoine.getValue() + 18),
	DemandeFournitureStock(ModuleId.Stock.getValue() + 9);

	private final int fonction;

	Fonction(int fonction) {
		this.fonction = fonction;
	}

	public int getValue() {
		return fonction;
	}
}
