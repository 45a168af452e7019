/*
 * Short control record with the model and patrimoine ids, the number of controls performed and an
 * optional maximum of occurrences, in capitalized field names.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

public class ControlesHOM extends EntityBase {

	private static final long serialVersionUID = 1L;

	@Required
	public long ModeleControleId;
	@Required
	public long NbControlesEffectues;
	public Long NbOccurenceMaxi;
	@Required
	public long PatrimoineId;

}
