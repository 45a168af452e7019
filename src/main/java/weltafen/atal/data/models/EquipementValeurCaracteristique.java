/*
 * Equipment version of the characteristic value: a primitive patrimoineId, a reading date and a
 * nullable attachment id. The list values, the readings and the PieceJointe object are marked
 * NotMapped. Both lists use JSON names that differ from their field names.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;

import java.util.Calendar;
import java.util.List;

public class EquipementValeurCaracteristique extends ValeurCaracteristique
{
	private static final long serialVersionUID = 1L;
	public long patrimoineId;
	public Calendar dateReleve;
	@NotMapped
	@JsonPropertyName("EquipementValeurCaracteristiqueListes")
	public List<EquipementValeurCaractListe> equipementValeurCaractListes;
	@NotMapped
	@JsonPropertyName("EquipementReleveCaracteristiques")
	public List<EquipementValeurCaracteristiqueReleve> equipementValeurCaracteristiqueReleves;
	@NotMapped
	public PieceJointe pieceJointe;
	/**
	 * Boxed, so it can be null when no attachment exists, unlike the primitive patrimoineId.
	 */
	public Long pieceJointeId;
}
