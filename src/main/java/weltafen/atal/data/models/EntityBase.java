/*
 * Root of every model shown: a nullable Long id stored in the _id column and named Id in JSON.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;

import java.io.Serializable;

public abstract class EntityBase implements Serializable
{	
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a compile-time constant so the annotation below can use it.
	 */
	public static final String IdJsonPropertyName = "Id";
	
	@Column("_id")
	@JsonPropertyName(IdJsonPropertyName)
	public Long id;
}
