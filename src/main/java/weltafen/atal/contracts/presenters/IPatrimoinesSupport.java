/*
 * Exposes Patrimoine items as an Iterable rather than a List.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.Patrimoine;

public interface IPatrimoinesSupport {

    Iterable<Patrimoine> getPatrimoines();

}
