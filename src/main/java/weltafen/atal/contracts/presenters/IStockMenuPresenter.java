/*
 * Stock menu presenter that handles magasin selection, an operation count and opening operations.
 */
package weltafen.atal.contracts.presenters;

public interface IStockMenuPresenter extends IPresenter {

    void setMagasinsId(long id);

    int getCountOfOperations();

    void startOperationsActivity();

}
