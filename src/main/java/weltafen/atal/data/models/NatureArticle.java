/*
 * Lists article natures, each tied to a distinct power-of-two code from 1 for Prestation to 128
 * for Clef, which getValue returns.
 */
package weltafen.atal.data.models;

public enum NatureArticle {
    Prestation(1),
    Consommable(2),
    Habillement(4),
    Outillage(8),
    Materiel(16),
    Fleurissement(32),
    Pepiniere(64),
    Clef(128);

    private final int natureArticle;

    NatureArticle(int natureArticle) {
        this.natureArticle = natureArticle;
    }

    public int getValue() {
        return natureArticle;
    }
}
