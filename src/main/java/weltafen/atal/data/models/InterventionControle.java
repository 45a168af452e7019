package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.util.Calendar;
import java.util.List;

/**
 * One control run: a Required primitive controleId plus an optional counter, comments, date, state
 * id and InterventionPatrimoine id. The Patrimoine, the managing Tiers and the list of points to
 * check sit only in unmapped fields.
 */
public class InterventionControle extends Entity
{
	private static final long serialVersionUID = 1L;

	@Required
	public long controleId;
	@NotMapped
	public Controle controle;

	public Long compteurControle;
	public String commentaires;
	public Calendar date;
	public Long etatControleId;
	@NotMapped
	public EtatControle etatControle;
	/**
	 * Nullable, so the control can exist without an InterventionPatrimoine row.
	 */
	public Long interventionPatrimoineId;
	@NotMapped
	public InterventionPatrimoine interventionPatrimoine;
	@NotMapped
	public Patrimoine patrimoine;
	@NotMapped
	public Tiers serviceGestionnaireIntervention;
	public String numeroBon;
	@NotMapped
	public List<InterventionControlePointAVerifier> pointsAVerifier;
}
