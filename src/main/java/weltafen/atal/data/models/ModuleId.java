/*
 * Module base codes, each a multiple of 10000. Fonction and MenuId add small offsets to them; for
 * example, Stock 150000 + 9 gives 150009.
 */
package weltafen.atal.data.models;

public enum ModuleId
{
	Intervention(140000),
	Stock(150000),
	Patrimoine(410000),
	Fluides(440000),
	Mobilier(520000),
	Batiment(800000),
	Voirie(810000),
	EspaceVert(820000),
	ParcAuto(840000);

	private final int moduleId;

	ModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public int getValue() {
		return moduleId;
	}
}
