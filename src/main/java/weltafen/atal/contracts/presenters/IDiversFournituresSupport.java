/*
 * Supplies a list of DiversFourniture models.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.DiversFourniture;

import java.util.List;

public interface IDiversFournituresSupport {
    List<DiversFourniture> getDiversFournitures();
}
