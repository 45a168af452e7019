/*
 * Lists delivery-point kinds coded 21 to 27 and can join all their codes into one comma-separated
 * string.
 */
package weltafen.atal.data.models;

public enum TypePDC {

    PDCElectrique(21),
    PDCEau(22),
    PDCGaz(23),
    PDCFioul(24),
    PDCChaleur(25),
    PDCCompteurFluide1(26),
    PDCCompteurFluide2(27);

    private final int codeModeleElement;

    TypePDC(int codeModeleElement) {
        this.codeModeleElement = codeModeleElement;
    }

    public int getValue() {
        return codeModeleElement;
    }

    /**
     * Appends each code and a comma in declaration order, then drops the last comma, giving
     * "21,22,23,24,25,26,27".
     */
    public static String getAllValues() {
        StringBuilder builder = new StringBuilder();
        for (TypePDC value : TypePDC.values()) {
            builder.append(value.getValue()).append(",");
        }
        // Only an enum with no constants would leave the builder empty; this check keeps setLength
        // from getting -1.
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }
}
