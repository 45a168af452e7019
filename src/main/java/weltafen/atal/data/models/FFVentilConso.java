/*
 * One consumption line of an FFReleve. It links to the reading and to an FFConsommationType by
 * Required primitive ids, and records a Required closing index and a label of at most 50
 * characters. The reading number and both linked objects are kept in unmapped fields.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class FFVentilConso extends Entity implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Column("FFReleveId")
	@JsonPropertyName("FFReleveId")
	@Required
	public long ffReleveId;
	@NotMapped
	public String numero;
	@NotMapped
	public FFReleve releve;
	@Column("FFConsommationTypeId")
	@JsonPropertyName("FFConsommationTypeId")
	@Required
	public long ffConsommationTypeId;
	@NotMapped
	public FFConsommationType ffConsommationType;
	/**
	 * A float keeps about seven significant digits, so very large index values are rounded.
	 */
	@JsonPropertyName("IndexFin")
	@Required
	public float indexFin;
	@JsonPropertyName("LibelleTypeConso")
	@MaxLength(50)
	@Required
	public String libelleTypeConso;
}
