/*
 * Holds a project with a required label of at most 100 characters, a required number of at most 20
 * and a works state.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class Projet extends EntityBase implements Serializable {
    private static final long serialVersionUID = 1L;

    @Required
    @MaxLength(100)
    public String libelle;
    @Required
    @MaxLength(20)
    public String numero;

    public EtatDesTravaux etatTravaux;
}
