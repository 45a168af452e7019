/*
 * Request states with short codes 0 to 6. getValue widens each code to int, which
 * EnumUtils.getValue needs to match; for example, 6 gives EnSaisie.
 */
package weltafen.atal.data.models;

public enum EtatDemande
{
	EnAttente((short) 0),
	EnEtude((short) 1),
	Acceptee((short) 2),
	Refusee((short) 3),
	Annulee((short) 4),
	Ajournee((short) 5),
	EnSaisie((short) 6);
		
    private final short etatDemande;

    EtatDemande(short etatDemande) {
        this.etatDemande = etatDemande;
    }

    public int getValue() {
        return etatDemande;
    }
}
