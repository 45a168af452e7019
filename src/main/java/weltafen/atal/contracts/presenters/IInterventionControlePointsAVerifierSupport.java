/*
 * Exposes the InterventionControlePointAVerifier items as a list through one getter.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.InterventionControlePointAVerifier;

import java.util.List;

public interface IInterventionControlePointsAVerifierSupport {

    List<InterventionControlePointAVerifier> getPointsAVerifier();
}
