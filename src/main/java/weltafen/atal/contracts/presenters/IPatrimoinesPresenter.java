/*
 * List presenter over Patrimoine items that builds a caracteristiques filter from a list of
 * distinct strings.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.Patrimoine;

import java.util.List;

public interface IPatrimoinesPresenter extends IListPresenterBase {

    Iterable<Patrimoine> getPatrimoines();

    IListDataFilter getListDataFilterCaracteristiques(List<String> distinct);
}
