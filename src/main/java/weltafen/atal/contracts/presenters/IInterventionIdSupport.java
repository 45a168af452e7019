/*
 * Exposes the intervention id as a boxed Long, so it may be null.
 */
package weltafen.atal.contracts.presenters;

public interface IInterventionIdSupport {

    Long getInterventionId();
}
