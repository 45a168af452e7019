/*
 * Holds a VAT rate as a required BigDecimal, which keeps decimal rates exact.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import java.math.BigDecimal;

public class TauxDeTVA extends EntityBase {
    private static final long serialVersionUID = 1L;
    @Required
    public BigDecimal taux;
}
