/*
 * Serializable fluid-meter record with its own id and its tariff and reference strings; since it
 * declares no serialVersionUID, Java derives one from its fields.
 */
package weltafen.atal.data.models;

import java.io.Serializable;

public class CompteurFluide implements Serializable {
	public long id;
	public String codeTarif;
	public String matricule;
	public String observations;
	public String periodicite;
	public String puissance;
	public String reference;
	public String referencePdl;
	public String typeTarif;
	public String versionTarif;
}
