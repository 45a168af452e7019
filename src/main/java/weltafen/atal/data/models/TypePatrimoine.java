/*
 * Gives each constant a distinct power-of-two code and maps a code back to its constant through a
 * map filled once when the enum loads.
 */
package weltafen.atal.data.models;

import java.util.HashMap;
import java.util.Map;

public enum TypePatrimoine {
    Batiment(1),
    EspaceVert(2),
    Voirie(4),
    Vehicule(8),
    Element(16),
    Habillement(32),
    Outillage(64),
    Materiel(128),
    Controle(256),
    Site(512);

    private final int typePatrimoine;

    /**
     * Sum of three single-bit codes, 32 + 64 + 128 = 224, usable as a mask.
     */
    public static final int HOM = Habillement.getValue() + Outillage.getValue() + Materiel.getValue();
    private static final Map<Integer, TypePatrimoine> intToTypeMap = new HashMap<Integer, TypePatrimoine>();
    static {
        for (TypePatrimoine type : TypePatrimoine.values()) {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    TypePatrimoine(int typePatrimoine) {
        this.typePatrimoine = typePatrimoine;
    }

    public int getValue() {
        return typePatrimoine;
    }

    /**
     * Returns null for any code that is not exactly one constant's value, such as the sum 224.
     */
    public static TypePatrimoine fromInt(int code) {
        return intToTypeMap.get(code);
    }
}
