/*
 * Marks a control entry as a single control (0) or a group (1), with getValue for the code and
 * fromInt for the reverse.
 */
package weltafen.atal.data.models;

import java.util.HashMap;
import java.util.Map;

public enum TypeControle {
    Controle(0),
    Groupe(1);
    private static final Map<Integer, TypeControle> intToTypeMap = new HashMap<>();

    static {
        // Maps each code to its constant; codes must stay distinct or a later constant would
        // replace an earlier one.
        for (TypeControle type : TypeControle.values()) {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    private final int typeControle;

    TypeControle(int typeControle) {
        this.typeControle = typeControle;
    }

    public int getValue() {
        return typeControle;
    }

    /**
     * Gives Controle for 0 and Groupe for 1; any other value, e.g. 2, yields null.
     */
    public static TypeControle fromInt(int i) {
        return intToTypeMap.get(i);
    }
}
