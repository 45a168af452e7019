/*
 * Menu codes, each a ModuleId base plus an offset. For example, ReleveFluide is 440000 + 6 =
 * 440006 and Mobilier is 520000 + 1 = 520001. Codes are distinct within this enum, but some equal
 * Fonction codes; Interventions is 140003 in both.
 */
package weltafen.atal.data.models;

public enum MenuId
{
	Interventions(ModuleId.Intervention.getValue() + 3),
	BonsDeTravaux(ModuleId.Intervention.getValue() + 4),
	BonsDeSortie(ModuleId.Stock.getValue() + 3),
	DemandeFournitureStock(ModuleId.Stock.getValue() + 18),
	OrdresDeReparation(ModuleId.ParcAuto.getValue() + 3),
	Patrimoine(ModuleId.Patrimoine.getValue() + 3),
	Mobilier(ModuleId.Mobilier.getValue() + 1),
	TachesBatiment(ModuleId.Batiment.getValue() + 8),
	TachesVoirie(ModuleId.Voirie.getValue() + 8),
	TachesEspaceVert(ModuleId.EspaceVert.getValue() + 9),
	ReleveFluide(ModuleId.Fluides.getValue() + 6);

	private final int menuId;
	
	MenuId(int menuId)
	{
		this.menuId = menuId;
	}
	
	public int getValue()
	{
		return menuId;
	}
}
