/*
 * A fluid reading: a tracked Entity with a Required date and PDC patrimoine id, and an optional
 * number. Observations are capped at 4000 characters and the contact at 50. It also holds unmapped
 * links to the Patrimoine, a CompteurFluide and its FFVentilConso lines.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class FFReleve extends Entity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String numero;
	/**
	 * Column and JSON names keep the PDC capitals that the camel-cased field drops.
	 */
	@Column("PDCPatrimoineId")
	@JsonPropertyName("PDCPatrimoineId")
	@Required
	public long pdcPatrimoineId;
	@NotMapped
	public Patrimoine pdcPatrimoine;
	@JsonPropertyName("Observations")
	@MaxLength(4000)
	public String observations;
	@JsonPropertyName("Contact")
	@MaxLength(50)
	public String contact;
	@JsonPropertyName("DateReleve")
	@Required
	public Calendar dateReleve;
	@NotMapped
	public CompteurFluide compteurFluide;
	/**
	 * Not stored with the reading; each FFVentilConso points back to it through its own
	 * ffReleveId.
	 */
	@NotMapped
	public List<FFVentilConso> ventilsConso;
}
