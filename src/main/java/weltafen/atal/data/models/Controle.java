/*
 * Describes a control on a Patrimoine, built from a ModeleControle. It holds required start and
 * end dates, alert anticipation in days and in counter units, and counts of controls done with an
 * optional maximum. It also records the last and next control by date and by counter, and two
 * periodicity strings.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.util.Calendar;

public class Controle extends Entity {

	private static final long serialVersionUID = 1L;

	@Required
	public boolean alertable;
	@Required
	public long compteurAnticipationAlerte;
	public Long compteurDernierControle;
	public Long compteurProchainControle;
	/**
	 * Optional parent control of the same type, carried both as an object and as controlePereId.
	 */
	@NotMapped
	public Controle controlePere;
	public Long controlePereId;
	@Required
	public Calendar dateDebut;
	public Calendar dateDernierControle;
	@Required
	public Calendar dateFin;
	public Calendar dateProchainControle;
	public Long dernierInterventionControleId;
	@NotMapped
	public ModeleControle modeleControle;
	@Required
	public long modeleControleId;
	@Required
	public long nbControlesEffectues;
	@Required
	public long nbJourAnticipationAlerte;
	public Long nbOccurrenceMaxi;
	@MaxLength(4000)
	public String observations;
	@NotMapped
	public Patrimoine patrimoine;
	@Required
	public long patrimoineId;
	public String periodicite1;
	public String periodicite2;

}
