/*
 * Works states with short codes 0 to 5, Aucun being 0. getValue widens the code to int so
 * EnumUtils.getValue can match it; for example, 4 gives Termine.
 */
package weltafen.atal.data.models;

public enum EtatDesTravaux
{
	Aucun((short) 0),
	PasCommence((short) 1),
	EnCours((short) 2),
	Arrete((short) 3),
	Termine((short) 4),
	Cloture((short) 5);
	
    private final short etatDesTravaux;

    EtatDesTravaux(short etatDesTravaux) {
        this.etatDesTravaux = etatDesTravaux;
    }

    public int getValue() {
        return etatDesTravaux;
    }
}
