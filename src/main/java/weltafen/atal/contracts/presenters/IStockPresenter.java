/*
 * Form presenter for a stock Operation, which it can turn into JSON and read back. It answers
 * questions about articles, lots and loans, and fills the bon de travaux, ordre de réparation and
 * demande de fournitures numbers from Intents. It supplies filterable lists and column names for
 * articles, inventory numbers, equipment, retirants and services. Boolean flags govern scanning.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.operations.Operation;

import android.content.Intent;
import android.database.Cursor;

import java.util.List;

public interface IStockPresenter extends IFormPresenter {

    /**
     * Parses a JSON string into an Operation; the string comes from castEntityToJson.
     */
    Operation deserializeJson(String serial);

    Operation getEntity();

    void setMagasinId(long id);
    boolean getIsGestionParLot();

    List<NatureArticle> getListNaturesArticlesSearch();

    boolean getLiaisonBonDePret();

    String getNumeroBonDeTravaux();

    String getNumeroOrdreDeReparation();

    String getNumeroDemandeDeFournitures();

    String getDescription();

    void setNumeroLot(String lot);

    /**
     * Each of these three setters takes its number from an Intent rather than a plain value.
     */
    void setNumeroDFFromIntent(Intent data);

    void setNumeroORFromIntent(Intent data);

    void setNumeroBTFromIntent(Intent data);

    boolean isArticleInventorieExists();

     boolean isArticleUnique() ;

    void tryToFindArticle(String article);

    void tryToFindArticleId();

    boolean isArticlePretable() ;

    IListDataFilter getNumerosInventaires();

    IListDataFilter getArticles();

    IListDataFilter getEquipements();

    Cursor getLocalisations();

    IListDataFilter getRetirants();

    IListDataFilter getServices();

    String get2ndColumnForRetirants();

    String getColumnForRetirants();

    String getColumnForServiceNumber();

    /**
     * Takes a primitive long, so the value is cleared through SetCodeAmNull instead.
     */
    void SetCodeAm(long codeAmMatricule);

    void SetCodeAmNull();

    /**
     * A boxed Boolean, so it may return null as well as true or false.
     */
    Boolean getRetirantIsObligatoire();

    void setIsEdit(boolean isedit);

    void SetArticleIdNull();

    void SetDescription(String description);

    void SetDescriptionNull();

    boolean getScanArticleOnCodeGesti();

    boolean getScanAgentOnMatricule();

    boolean getScanServiceOnCodeAnalytique();

    boolean getScanEquipementOnCodeInterne();

    boolean getScanArticleOnRefFabricant();

    String getCustomCodeParc();

    String getCustomCodeMairie();

    String getColumnForCodeEquipement();

    String getColumnForArticleNumber();

    String getColumnForNumeroInventaire();

    void setNumeroInventaire(String newName);

    void SetRetirant(String newName);

    void SetNumInvNull();

    void SetNumColis(String newName);

    /**
     * The article id is a primitive long here, so it is cleared through SetArticleIdNull. The
     * article text is cleared separately through SetArticleNull.
     */
    void SetArticleId(long articleId);

    void SetArticleNull();

    void SetArticle(String newName);

    void resetIdPatrimoineArticleId();

    String castEntityToJson();

    void SetDestinataire(String newName);
}
