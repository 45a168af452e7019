/*
 * Filter on one characteristic: it stores the characteristic id, value type id, operator id and
 * the compared value as JSON text. Reading the value parses the JSON on every call. The result is
 * then converted to a date, a multi-choice list or a list object, depending on the value type id.
 */
package weltafen.atal.data.filtres.models;

import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.utils.filtre.FiltreUtil;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.Gson;

@Entity
public class FiltreCaracteristique extends Filtre {
    public Long caracteristiqueId;

    public Integer typeValeurCaracteristiqueId;

    public String valeurCaracteristique;

    public Long operatorId;

    @Ignore
    public Object valeurCaracteristiqueObject;

    /**
     * Stores the value as JSON only; the cached object field is not updated here and is rebuilt on
     * the next get.
     */
    public void setValeurCaracteristiqueObject(Object valeurCaracteristiqueObject) {
        Gson gson = new Gson();
        this.valeurCaracteristique = gson.toJson(valeurCaracteristiqueObject);
    }

    /**
     * Gson first parses into generic objects such as maps, lists, numbers and strings; the
     * conversion step then replaces them where the value type calls for it.
     */
    public Object getValeurCaracteristiqueObject() {
        Gson gson = new Gson();
        this.valeurCaracteristiqueObject = gson.fromJson(this.valeurCaracteristique, Object.class);
        deserializeComplexeObject();
        return valeurCaracteristiqueObject;
    }

    /**
     * Null when no operator id is saved; otherwise mapped by Operators.fromValue.
     */
    public OperatorsFiltres.Operators getOperator() {
        OperatorsFiltres.Operators operators = null;

        if (this.operatorId != null)
            operators = OperatorsFiltres.Operators.fromValue(this.operatorId);

        return operators;
    }

    private void deserializeComplexeObject() {
        // A missing id or a null parsed value leaves the generic Gson value in place; value types
        // not matched below also keep it.
        if (this.caracteristiqueId != null && this.typeValeurCaracteristiqueId != null && valeurCaracteristiqueObject != null) {
            if (typeValeurCaracteristiqueId == TypeValeurCaracteristique.Date.getValue() || typeValeurCaracteristiqueId == TypeValeurCaracteristique.Heure.getValue()) {
                // Date and hour values are rebuilt from the raw JSON text rather than from the
                // generic parsed object.
                this.valeurCaracteristiqueObject = FiltreUtil.getCalendarFromJson(this.valeurCaracteristique);
            } else if (typeValeurCaracteristiqueId == TypeValeurCaracteristique.ListeAChoixMultiple.getValue()) {
                this.valeurCaracteristiqueObject = FiltreUtil.getListChoixMultipleFromJson(valeurCaracteristiqueObject);
            } else if (typeValeurCaracteristiqueId == TypeValeurCaracteristique.ListeLieeCultivar.getValue() || typeValeurCaracteristiqueId == TypeValeurCaracteristique.Liste.getValue() ||
                    typeValeurCaracteristiqueId == TypeValeurCaracteristique.ListeLiee.getValue() || typeValeurCaracteristiqueId == TypeValeurCaracteristique.ListeGenre.getValue() ||
                    typeValeurCaracteristiqueId == TypeValeurCaracteristique.ListeLieeEspece.getValue() || typeValeurCaracteristiqueId == TypeValeurCaracteristique.ListeLieeVariete.getValue()) {
                this.valeurCaracteristiqueObject = FiltreUtil.getListeFromJson(valeurCaracteristiqueObject);
            }
        }

    }
}
