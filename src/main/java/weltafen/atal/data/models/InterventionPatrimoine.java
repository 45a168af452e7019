/*
 * Links a patrimoine, by a primitive id that is never null, to an optional intervention, repair
 * order or task, with an optional order.
 */
package weltafen.atal.data.models;

public class InterventionPatrimoine extends Entity 
{
	private static final long serialVersionUID = 1L;

	public Long Ordre;
	public Long interventionId;
	public Long ordreDeReparationId;
	public long patrimoineId;
	public Long tacheId;
}
