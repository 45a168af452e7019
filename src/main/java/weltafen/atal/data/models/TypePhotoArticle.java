/*
 * Pairs each photo source with a text prefix and a display label, and recognises a description by
 * the prefix it starts with.
 */
package weltafen.atal.data.models;

public enum TypePhotoArticle {
    Article("photo", null),
    Categorie("CAT", "Photo de la catégorie"),
    SousFamille("SFA", "Photo de la sous-famille"),
    Famille("FAM", "Photo de la famille"),
    Domaine("DOM", "Photo du domaine");

    private final String typePhoto;
    private final String textAffiche;

    TypePhotoArticle(String typePhoto, String textAffiche) {
        this.typePhoto = typePhoto;
        this.textAffiche = textAffiche;
    }

    public String getValue() {
        return typePhoto;
    }
    public String getTextAffiche() { return textAffiche; }

    /**
     * Checks prefixes in declaration order and returns the first match, so "FAM12" yields Famille.
     * An empty description or one with no known prefix gives null, and a null description throws.
     */
    public static TypePhotoArticle getTypePhotoArticle(String description) {
        if (description.isEmpty()) {
            return null;
        }
        for (TypePhotoArticle type : TypePhotoArticle.values()) {
            Character c = description.charAt(0);
            if (description.startsWith(type.typePhoto)) {
                return type;
            }
        }
        return null;
    }
}
