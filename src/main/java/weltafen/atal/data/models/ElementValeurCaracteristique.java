/*
 * Extends ValeurCaracteristique with a primitive patrimoineId, a reading date and a nullable
 * attachment id. The list values, the readings and the PieceJointe object are all marked
 * NotMapped. Both lists use JSON names that differ from their field names.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;

import java.util.Calendar;
import java.util.List;

public class ElementValeurCaracteristique extends ValeurCaracteristique
{
	private static final long serialVersionUID = 1L;
	public long patrimoineId;
	public Calendar dateReleve;
	@NotMapped
	@JsonPropertyName("ElementDeclaratifValeurCaracteristiqueListes")
	public List<ElementValeurCaractListe> elementValeurCaractListes;
	@NotMapped
	@JsonPropertyName("ElementDeclaratifReleveCaracteristiques")
	public List<ElementValeurCaracteristiqueReleve> elementValeurCaracteristiqueReleves;
	@NotMapped
	public PieceJointe pieceJointe;
	/**
	 * Boxed, so it can stay null when there is no attachment, unlike the primitive patrimoineId,
	 * which defaults to 0.
	 */
	public Long pieceJointeId;
}
