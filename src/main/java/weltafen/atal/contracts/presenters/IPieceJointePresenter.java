/*
 * Form presenter for a single attachment that adds a file-choosing action.
 */
package weltafen.atal.contracts.presenters;

public interface IPieceJointePresenter extends IFormPresenter {

    void chooseFile();
}
