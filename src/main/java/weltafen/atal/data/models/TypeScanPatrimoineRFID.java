package weltafen.atal.data.models;

/**
 * fromValue never returns null, unlike the other code lookups here.
 */
public enum TypeScanPatrimoineRFID {
    /* Définit le type de données à l'intérieur de l'étiquette RFID. */
    /** Le 1er champ du numéro de patrimoine. */
    NumeroPatrimoine1(1),
    /** Le code analytique. */
    CodeAnalytique(2);

    private final int typeScanPatrimoineRFID;

    TypeScanPatrimoineRFID(int typeScanPatrimoineRFID) {
        this.typeScanPatrimoineRFID = typeScanPatrimoineRFID;
    }

    public int getValue() { return typeScanPatrimoineRFID; }

    /**
     * An unknown code falls back to NumeroPatrimoine1 rather than failing. A bad value is
     * therefore read as the first field.
     */
    public static TypeScanPatrimoineRFID fromValue(int typeScanPatrimoineRFID) {
        for (TypeScanPatrimoineRFID t : TypeScanPatrimoineRFID.values()) {
            if (typeScanPatrimoineRFID == t.getValue()) {
                return t;
            }
        }
        return NumeroPatrimoine1;
    }
}
