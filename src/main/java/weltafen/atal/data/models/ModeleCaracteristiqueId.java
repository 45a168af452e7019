/*
 * Fixed characteristic model ids, read as int by getValue and reversible through
 * EnumUtils.getValue. The ids are not contiguous, so a code such as 9 maps to null, while the
 * CompteurFluide ids run 60 to 68 without a gap.
 */
package weltafen.atal.data.models;

public enum ModeleCaracteristiqueId
{
	CodeSIG(7),
	UrlSIG(8),
	Latitude(20),
	Longitude(21),
	CompteurFluideMatricule(60),
	CompteurFluideReference(61),
	CompteurFluideTypeDeTarif(62),
	CompteurFluideCodeTarif(63),
	CompteurFluideVersionTarifaire(64),
	CompteurFluidePuissance(65),
	CompteurFluidePeriodicite(66),
	CompteurFluideObservations(67),
	CompteurFluideReferencePDL(68);
	
	private final int mcId;
	
	ModeleCaracteristiqueId(int mcId)
	{
		this.mcId = mcId;
	}
	
	public int getValue()
	{
		return mcId;
	}
}
