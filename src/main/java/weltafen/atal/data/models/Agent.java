/*
 * An Agent is a Tiers with an added hourly rate stored as a double.
 */
package weltafen.atal.data.models;

public class Agent extends Tiers {

	private static final long serialVersionUID = 1L;

	public double tauxHoraire;
}
