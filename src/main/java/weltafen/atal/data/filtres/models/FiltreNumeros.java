/*
 * Number filter with two text codes. Each code is paired with its own alphanumeric operator id,
 * and a getter resolves that id to an operator.
 */
package weltafen.atal.data.filtres.models;

import androidx.room.Entity;

@Entity
public class FiltreNumeros extends Filtre {
    public String codeAnalytique;

    public Long operatorAnalytiqueId;

    public String codeMairie;

    public Long operatorMairieId;

    /**
     * Returns null when operatorMairieId is unset; getOperatorAnalytique below does the same for
     * the analytique code.
     */
    public OperatorsFiltres.AlphanumericOperators getOperatorMairie() {
        OperatorsFiltres.AlphanumericOperators operators = null;

        if (this.operatorMairieId != null)
            operators = OperatorsFiltres.AlphanumericOperators.fromValue(this.operatorMairieId);

        return operators;
    }

    public OperatorsFiltres.AlphanumericOperators getOperatorAnalytique() {
        OperatorsFiltres.AlphanumericOperators operators = null;

        if (this.operatorAnalytiqueId != null)
            operators = OperatorsFiltres.AlphanumericOperators.fromValue(this.operatorAnalytiqueId);

        return operators;
    }
}
