/*
 * A Patrimoine with observations capped at 4000 characters, plus longitude and latitude boxed so
 * they can be null when unknown.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.MaxLength;

public class Equipement extends Patrimoine
{
	private static final long serialVersionUID = 1L;
	@MaxLength(4000)
	public String observations;
	public Double longitude;
	public Double latitude;

}
