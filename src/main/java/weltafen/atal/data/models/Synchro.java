/*
 * Stores, per required identifiant, the date and time of its last synchronisation.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import java.util.Calendar;

public class Synchro extends EntityBase {
    private static final long serialVersionUID = 1L;

    @Required
    public String identifiant;

    @Required
    public Calendar dateDerniereSynchronisation;

}
