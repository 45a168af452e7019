/*
 * Base record shared by the operation subtypes, whose constructors only preset typeOperation. Each
 * mapped field gets its JSON name through JsonPropertyName. Required marks typeOperation, dest,
 * qte, magasinId and magasinierId, while the remaining references are boxed types or strings that
 * may stay null.
 */
package weltafen.atal.data.models.operations;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.Entity;
import weltafen.atal.data.models.TypePhotoArticle;

public class Operation extends Entity {
    private static final long serialVersionUID = 1L;

    @JsonPropertyName("TypeOperation")
    @Required
    public TypeOperation typeOperation;

    @JsonPropertyName("ArtId")
    public Long artId;

    @JsonPropertyName("Art")
    public String art;

    @JsonPropertyName("Dest")
    @Required
    public String dest;

    /**
     * Defaults to one, so a new operation counts a single unit unless set. As a boxed Float it can
     * still be set to null.
     */
    @JsonPropertyName("Qte")
    @Required
    public Float qte = 1f;

    @JsonPropertyName("MagasinId")
    @Required
    public long magasinId;

    @JsonPropertyName("MagasinierId")
    @Required
    public long magasinierId;

    /**
     * Optional extra identifier; BonInventaireLigne.ToOperation stores its line id here when that
     * id is non-zero.
     */
    @JsonPropertyName("Id2")
    public Long id2;

    @JsonPropertyName("Id3")
    public Long id3;

    @JsonPropertyName("NumInv")
    public String numInv;

    @JsonPropertyName("Description")
    public String description;

    @JsonPropertyName("ArtDescription")
    public String artDescription;

    @JsonPropertyName("Retirant")
    public String retirant;

    @JsonPropertyName("NumeroColis")
    public String numeroColis;

    @JsonPropertyName("QteCassee")
    public Float qteCassee;

    @JsonPropertyName("QtePerdue")
    public Float qtePerdue;

    @JsonPropertyName("CodeAm")
    public Long codeAm;
    /**
     * Loaded article and photo details kept beside the mapped fields and marked NotMapped.
     */
    @NotMapped
    public Article article;
    @NotMapped
    public String articlePhoto;
    @NotMapped
    public TypePhotoArticle typePhotoArticle;
}
