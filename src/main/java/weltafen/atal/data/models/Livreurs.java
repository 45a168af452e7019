/*
 * A delivery person with a Required name and optional login, password and number strings.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class Livreurs extends EntityBase implements Serializable
{

	private static final long serialVersionUID = 1L;

	@Required
	public String name;
	
	public String password;
	
	public String login;
	
	public String number;
}
