/*
 * Lists magasins, sets the chosen id, and gives a default id that may be null.
 */
package weltafen.atal.contracts.presenters;

import android.database.Cursor;

public interface ISortieSurStock {

    void setMagasinsId(long id);

    Cursor getMagasins();

    Long getDefaultMagasinId();
}
