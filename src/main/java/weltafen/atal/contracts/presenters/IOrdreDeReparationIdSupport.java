/*
 * Exposes the ordre de réparation id as a boxed Long, so it may be null.
 */
package weltafen.atal.contracts.presenters;

public interface IOrdreDeReparationIdSupport {

    Long getOrdreDeReparationId();
}
