/*
 * Distinguishes supply articles (1) from service articles (2) by integer code.
 */
package weltafen.atal.data.models;

public enum TypeArticle {
    Fourniture(1),
    Prestation(2);

    private final int typeArticle;

    TypeArticle(int typeArticle) {
        this.typeArticle = typeArticle;
    }

    public int getValue() {
        return typeArticle;
    }
}
