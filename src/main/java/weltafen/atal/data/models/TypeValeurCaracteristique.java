/*
 * Numbers the kinds of value a characteristic can hold and converts a stored number back into its
 * kind. Codes run from 1 to 15 and then from 20 to 25, with no constant for 16 to 19.
 */
package weltafen.atal.data.models;

public enum TypeValeurCaracteristique {
    Decimal(1),
    Alphanumerique(2),
    Liste(3),
    ListeLiee(4),
    OuiNon(5),
    Date(6),
    ElementDeclaratif(7),
    Entier(8),
    PieceJointe(9),
    Heure(10),
    Monetaire(11),
    TableReference(12),
    Texte(13),
    Hyperlien(14),
    EMail(15),
    ListeGenre(20),
    ListeLieeEspece(21),
    ListeLieeVariete(22),
    ListeLieeCultivar(23),
    ListeAChoixMultiple(24),
    Note(25);

    private final int typeValeurCaracteristique;

    TypeValeurCaracteristique(int typeValeurCaracteristique) {
        this.typeValeurCaracteristique = typeValeurCaracteristique;
    }

    public int getValue() {
        return typeValeurCaracteristique;
    }

    /**
     * Uses an explicit switch that must stay in step with the constant list: a constant added
     * above without a matching case here can never be returned. Any number outside the listed
     * codes, including 0 and 16 to 19, gives null, so callers must check the result. For example,
     * 21 gives ListeLieeEspece and 18 gives null.
     */
    public static TypeValeurCaracteristique getTypeValeurCaracteristique(int value) {
        switch (value) {
            case 1: return TypeValeurCaracteristique.Decimal;
            case 2: return TypeValeurCaracteristique.Alphanumerique;
            case 3: return TypeValeurCaracteristique.Liste;
            case 4: return TypeValeurCaracteristique.ListeLiee;
            case 5: return TypeValeurCaracteristique.OuiNon;
            case 6: return TypeValeurCaracteristique.Date;
            case 7: return TypeValeurCaracteristique.ElementDeclaratif;
            case 8: return TypeValeurCaracteristique.Entier;
            case 9: return TypeValeurCaracteristique.PieceJointe;
            case 10: return TypeValeurCaracteristique.Heure;
            case 11: return TypeValeurCaracteristique.Monetaire;
            case 12: return TypeValeurCaracteristique.TableReference;
            case 13: return TypeValeurCaracteristique.Texte;
            case 14: return TypeValeurCaracteristique.Hyperlien;
            case 15: return TypeValeurCaracteristique.EMail;
            case 20: return TypeValeurCaracteristique.ListeGenre;
            case 21: return TypeValeurCaracteristique.ListeLieeEspece;
            case 22: return TypeValeurCaracteristique.ListeLieeVariete;
            case 23: return TypeValeurCaracteristique.ListeLieeCultivar;
            case 24: return TypeValeurCaracteristique.ListeAChoixMultiple;
            case 25: return TypeValeurCaracteristique.Note;
        }
        // Reached by every code that has no case above.
        return null;
    }
}
