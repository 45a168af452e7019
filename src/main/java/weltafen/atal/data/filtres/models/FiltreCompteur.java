/*
 * Counter filter: a counter value plus a numeric operator id, resolved to an operator on demand.
 */
package weltafen.atal.data.filtres.models;

import androidx.room.Entity;

@Entity
public class FiltreCompteur extends Filtre {

    public Long operatorId;

    public Long compteurValue;

    /**
     * Null when no operator id is saved; otherwise mapped by NumericOperators.fromValue.
     */
    public OperatorsFiltres.NumericOperators getOperator() {
        OperatorsFiltres.NumericOperators operators = null;

        if (this.operatorId != null)
            operators = OperatorsFiltres.NumericOperators.fromValue(this.operatorId);

        return operators;
    }
}
