/*
 * Exposes a list of InterventionControle entries through a single getter.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.InterventionControle;

import java.util.List;

public interface IHistoriquesControlesSupport {

    List<InterventionControle> getEntities();
}
