/*
 * Maps order types to integer codes and back: getValue gives the code, and fromInt finds the
 * constant through a map filled once.
 */
package weltafen.atal.data.models;

import java.util.HashMap;
import java.util.Map;

public enum TypeBon {
    Intervention(4),
    PPA(8),
    ORV(32);
    /**
     * The static block fills this map after the constants exist, so values() is complete when it
     * runs.
     */
    private static final Map<Integer, TypeBon> intToTypeMap = new HashMap<>();

    static {
        for (TypeBon type : TypeBon.values()) {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    private final int typeBon;

    TypeBon(int typeBon) {
        this.typeBon = typeBon;
    }

    public int getValue() {
        return typeBon;
    }

    /**
     * Returns null for any code without a constant, e.g. fromInt(16).
     */
    public static TypeBon fromInt(int i) {
        return intToTypeMap.get(i);
    }
}
