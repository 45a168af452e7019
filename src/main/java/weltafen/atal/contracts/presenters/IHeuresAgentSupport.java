/*
 * Exposes a service executant id and a list of HeureAgent records.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.HeureAgent;

import java.util.List;

public interface IHeuresAgentSupport {

    long getServiceExecutantId();

    List<HeureAgent> getHeuresAgent();
}
