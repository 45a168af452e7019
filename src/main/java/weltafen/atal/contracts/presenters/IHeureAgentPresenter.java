/*
 * Form presenter exposing a decimal ParametreConfigApplication, Cursors of agents and heures
 * supplementaires, a started flag and a date visibility setter.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.ParametreConfigApplication;

import android.database.Cursor;

public interface IHeureAgentPresenter extends IFormPresenter {
    ParametreConfigApplication getDecimalParameter();

    void setDecimalParameter(ParametreConfigApplication decimalParameter);

    Cursor getAgentsExecutants();

    Cursor getAgentsExecutantsDeLAtelier();

    Cursor getHeuresSupplementaires();

    boolean isStarted();

    void setDateVisible(boolean dateVisible);
}
